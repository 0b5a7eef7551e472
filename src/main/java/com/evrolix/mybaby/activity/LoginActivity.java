/*
 * Login screen where the two social buttons each start a login on a worker thread, and the third
 * button goes straight to the home page. fetchUserInfo saves the authorized account to preferences
 * and asks the server for its record. postLoginInfo then posts the account's smart mode while a
 * progress dialog that cannot be cancelled is shown. Both go through send, which builds a UTF-8
 * form request from the factory and runs it with the given callback. dismissProgressDialog ends
 * the wait.
 */
package com.evrolix.mybaby.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.factory.ApiFactory;
import com.evrolix.mybaby.factory.SetUserInfoFactory;
import com.evrolix.mybaby.factory.UserInfoFactory;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

/**
 * <p><b>功能描述</b>：登录界面</p>
 * Signs in through QQ or Sina, reads the user's record from the user server (message 88 or 77),
 * sends the login info back (76 or 75), then opens the home page.
 */
public class LoginActivity extends MyBabyActivity implements View.OnClickListener {

	/**
	 * Set in onCreate from getApplicationContext, so it outlives this activity instance.
	 */
	static Context appContext;

	UMSocialService socialService;
	LoginHandler handler;
	LoginAuthListener authListener;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		appContext = getApplicationContext();
		handler = new LoginHandler(this);
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		authListener = new LoginAuthListener(this);

		findViewById(R.id.QQLogin).setOnClickListener(this);
		findViewById(R.id.weiboLogin).setOnClickListener(this);
		findViewById(R.id.tryBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.QQLogin) {
			new Thread(new QqLoginRunnable(this)).start();
		} else if (v.getId() == R.id.weiboLogin) {
			new Thread(new SinaLoginRunnable(this)).start();
		} else {
			enterHomePage();
		}
	}

	/**
	 * 保存授权的账号，并从服务器读取该用户的信息
	 */
	void fetchUserInfo() {
		// Stored first, so that postLoginInfo and the settings screen read the uid from
		// preferences rather than from the social service.
		PreferenceStore.put("uid", UMSocialService.getUid());
		PreferenceStore.put("userName", UMSocialService.getScreenName());
		PreferenceStore.put("avatarUrl", UMSocialService.getAvatarUrl());
		send(new UserInfoFactory(), new UserInfoFetchedCallback(this),
				new BasicNameValuePair("userId", UMSocialService.getUid()));
	}

	/**
	 * 将登录信息同步到服务器
	 */
	void postLoginInfo() {
		// There is at most one dialog: a repeated call reuses the one already showing, and
		// dismissProgressDialog clears the field so the next login creates a new one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在登录……");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		send(new SetUserInfoFactory(), new SyncResultCallback(this),
				new BasicNameValuePair("userId", PreferenceStore.getString("uid")),
				new BasicNameValuePair("isSmartMode", PreferenceStore.getBoolean("isSmartMode") ? "1" : "0"));
	}

	/**
	 * Each call builds a fresh request from the factory and pairs it with that factory's parser.
	 * If UTF-8 encoding fails, nothing is sent and message 77 goes to the handler instead.
	 */
	private void send(ApiFactory factory, BaseRequest.Callback callback, BasicNameValuePair... form) {
		BaseRequest request = factory.newRequest();
		try {
			List<BasicNameValuePair> params = Arrays.asList(form);
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			handler.sendEmptyMessage(77);
			return;
		}
		request.setParser(factory.newParser());
		request.setCallback(callback);
		request.execute();
	}

	void enterHomePage() {
		startActivity(new Intent(this, HomePageActivity.class));
		// Finishing takes the login screen off the back stack.
		finish();
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session is paused here and resumed in onResume, so the two calls must stay
		// paired.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
