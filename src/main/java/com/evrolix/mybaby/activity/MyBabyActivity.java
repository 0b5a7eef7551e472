package com.evrolix.mybaby.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.PreferenceStore;
import com.umeng.update.UmengUpdateAgent;

/**
 * Base of every screen: sets up preferences, the database and app info before the screen's own
 * code runs, and checks once per run for a newer version.
 */
public class MyBabyActivity extends Activity {

	/** 智能模式：开启后不在移动网络下上传图片 */
	public static boolean smartMode;

	private static boolean updateChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferenceStore.init(this);
		DBFacade.init(this);
		AppInfo.init(this);
		smartMode = PreferenceStore.getBoolean("isSmartMode");
		super.onCreate(savedInstanceState);

		if (!updateChecked) {
			updateChecked = true;
			UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this));
			UmengUpdateAgent.b(this);
		}
	}
}
