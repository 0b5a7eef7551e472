/*
 * Settings screen that wires each row to its own listener. It shows the smart mode switch and, for
 * a logged-in user, the stored name and avatar. The smart mode choice is applied only when the
 * screen pauses: the stored preference is compared with the static smartMode. A change updates
 * smartMode and, when the user is logged in, is posted to the server with the same form the login
 * screen uses. onLogoutSuccess ends the pending logout and returns to the login screen.
 */
package com.evrolix.mybaby.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.factory.ApiFactory;
import com.evrolix.mybaby.factory.SetUserInfoFactory;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * <p><b>功能描述</b>：设置界面</p>
 */
public class SettingActivity extends MyBabyActivity {

	Context context;
	/** 连续点击标题的次数，第六次打开登录界面 */
	int clickCount = 0;
	/** 注销进行中，防止重复点击 */
	boolean logoutPending = false;
	ImageView avatarView;
	Bitmap avatarBitmap;
	Handler settingHandler;
	CheckBox smartModeView;
	UMSocialService socialController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		context = this;
		settingHandler = new SettingHandler(this);
		socialController = UMServiceFactory.getUMSocialService("com.umeng.login");

		findViewById(R.id.backbutton).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.title).setOnClickListener(new TitleTapListener(this));
		findViewById(R.id.aboutsetting).setOnClickListener(new AboutClickListener(this));
		findViewById(R.id.checksetting).setOnClickListener(new UpdateClickListener(this));
		findViewById(R.id.feedbacksetting).setOnClickListener(new FeedbackClickListener(this));
		findViewById(R.id.logoutsetting).setOnClickListener(new LogoutClickListener(this));
		findViewById(R.id.layout_personal).setOnClickListener(new SsoLoginClickListener(this));

		smartModeView = (CheckBox) findViewById(R.id.smart_mode);
		boolean smart = PreferenceStore.getBoolean("isSmartMode");
		// The checked state and background are set before the listener is attached, so loading the
		// stored value does not fire it.
		smartModeView.setChecked(smart);
		smartModeView.setBackgroundResource(smart ? R.drawable.on : R.drawable.off);
		smartModeView.setOnCheckedChangeListener(new SmartModeCheckListener(this));

		avatarView = (ImageView) findViewById(R.id.img_personal);
		// The avatar is fetched off the UI thread, and only when a URL was stored at login.
		if (AppInfo.isLoggedIn()) {
			((TextView) findViewById(R.id.personal1)).setText(PreferenceStore.getString("userName"));
			String avatarUrl = PreferenceStore.getString("avatarUrl");
			if (avatarUrl != null) {
				new Thread(new AvatarLoader(this, avatarUrl)).start();
			}
		}
	}

	/**
	 * 注销成功后回到登录界面
	 */
	void onLogoutSuccess() {
		logoutPending = false;
		startActivity(new android.content.Intent(this, LoginActivity.class));
		// Finishing means that back from the login screen does not return to settings.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 智能模式的设置在离开时生效，并同步到服务器
		boolean smart = PreferenceStore.getBoolean("isSmartMode");
		// Compares the stored preference, not the checkbox. Toggling on and then off again before
		// leaving sends nothing.
		if (smart != smartMode) {
			smartMode = smart;
			if (AppInfo.isLoggedIn()) {
				postSmartMode(smart);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * If encoding fails the method returns silently: smartMode has already been updated locally,
	 * but nothing reaches the server.
	 */
	private void postSmartMode(boolean smart) {
		ApiFactory factory = new SetUserInfoFactory();
		BaseRequest request = factory.newRequest();
		try {
			request.setEntity(new UrlEncodedFormEntity(Arrays.asList(
					new BasicNameValuePair("userId", PreferenceStore.getString("uid")),
					new BasicNameValuePair("isSmartMode", smart ? "1" : "0")), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return;
		}
		request.setParser(factory.newParser());
		request.setCallback(new SmartModePostCallback(this));
		request.execute();
	}
}
