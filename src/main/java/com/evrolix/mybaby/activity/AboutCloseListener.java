/*
 * Finishes the about screen it was given whenever the view it listens to is clicked.
 */
package com.evrolix.mybaby.activity;

import android.view.View;

/**
 * 关闭按钮的点击事件
 */
class AboutCloseListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutCloseListener(AboutActivity ac) {
		activity = ac;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
