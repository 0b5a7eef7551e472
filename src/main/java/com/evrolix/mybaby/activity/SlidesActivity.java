/*
 * Slideshow over the baby album's static photo array, starting at the fromItem index. The activity
 * is itself the Runnable: once startSlides runs, it advances one photo and reposts itself every
 * two seconds. Leaving by back or by destruction removes the pending callback.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.db.model.BabyImageItem;
import com.evrolix.mybaby.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * <p><b>功能描述</b>：宝宝照片幻灯片，从点击的照片开始；播放按钮自动逐张播放</p>
 */
public class SlidesActivity extends MyBabyActivity implements Runnable {

	/** 自动播放时每张照片显示的时间 */
	private static final int SLIDE_DELAY_MS = 2000;

	private final Handler handler = new Handler();
	private ImageView display;
	private int current;
	private boolean playing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slides);
		display = (ImageView) findViewById(R.id.display1);
		findViewById(R.id.playbtn).setOnClickListener(new SlidesClickListener(this));
		current = getIntent().getIntExtra("fromItem", 0);
		showImage();
	}

	private void showImage() {
		BabyImageItem[] images = MergeBabyAlbumActivity.babyImages;
		if (images.length > 0) {
			// Wraps past the end so the show loops: with 5 photos, current 5 becomes 0. An empty
			// album shows nothing and leaves current as it is.
			current %= images.length;
			display.setImageBitmap(ImageUtils.decodeBitmap(images[current].getImagePath(), 1024));
		}
	}

	/**
	 * 开始自动播放
	 */
	void startSlides() {
		// The guard stops repeated presses from queuing a second chain of callbacks.
		if (!playing) {
			playing = true;
			handler.postDelayed(this, SLIDE_DELAY_MS);
		}
	}

	/** 下一张 */
	@Override
	public void run() {
		current++;
		showImage();
		handler.postDelayed(this, SLIDE_DELAY_MS);
	}

	@Override
	public void onBackPressed() {
		handler.removeCallbacks(this);
		Intent data = new Intent();
		// Returns the position the album passed in, unchanged.
		data.putExtra("firstVisiblePosition", getIntent().getIntExtra("firstVisiblePosition", 0));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
