/*
 * Shows a fixed about screen. The version line is built from AppUtils.getVersionName, and the
 * description text is set in code rather than in the layout. The on-screen back arrow and the
 * system back key both end in the same AboutCloseListener, and pause and resume are reported to
 * the analytics agent.
 */
package com.evrolix.mybaby.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends MyBabyActivity {
	
	private TextView versionText;
	private TextView avatarText;
	private ImageView backButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature can only be requested before content is added, so this must come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_about);
		
		versionText = (TextView)this.findViewById(R.id.version);
		versionText.setText("脸趣：V " + AppUtils.getVersionName(this));
		
		avatarText = (TextView)this.findViewById(R.id.text_avatar);
		avatarText.setText("　　脸趣是一款聚焦人脸应用的娱乐软件，目前她可以帮您实现人脸合成，人脸变形功能。您只要在手机上选择若干张照片，应用会自动帮您生成合成照片，并且您可以看到连续的变形过程，同时您还可以一键分享到社区。赶紧选择您的亲人、明星试试吧！");
		
		backButton = (ImageView)this.findViewById(R.id.button_back);
		backButton.setOnClickListener(new AboutCloseListener(this));
	}
	
	@Override
	public void onBackPressed() {
		// Sends the system back key through the back arrow's listener, so both ways out behave the
		// same.
		backButton.performClick();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//友盟分析
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//友盟分析
	}
}
