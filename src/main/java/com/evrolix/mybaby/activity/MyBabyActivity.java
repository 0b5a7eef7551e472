package com.evrolix.mybaby.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.PreferenceStore;
import com.umeng.update.UmengUpdateAgent;

/**
 * Base of every screen: sets up preferences, the database, app info and the stored smart mode
 * before the screen's own code runs, and checks once per run for a newer version.
 */
public class MyBabyActivity extends Activity {

	/** 智能模式：开启后不在移动网络下上传图片 */
	public static boolean smartMode;

	/**
	 * Static, so the update check runs once per process, not once per screen.
	 */
	private static boolean updateChecked = false;

	/** 每个入口（界面、广播）先准备好偏好设置、数据库、应用信息与保存的智能模式 */
	public static void init(Context context) {
		PreferenceStore.init(context);
		DBFacade.init(context);
		AppInfo.init(context);
		smartMode = PreferenceStore.getBoolean("isSmartMode");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so everything after it finds preferences, database and
		// smartMode ready.
		init(this);
		super.onCreate(savedInstanceState);

		if (!updateChecked) {
			// Set before checking, so screens created while the check runs do not start another.
			updateChecked = true;
			UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this));
			UmengUpdateAgent.update(this);
		}
	}
}
