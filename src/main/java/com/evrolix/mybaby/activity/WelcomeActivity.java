/*
 * Shows a full-screen splash, then after one second opens HomePageActivity and finishes. While the
 * "needSampleImagesPrepared" preference is true, it copies five sample images from assets and
 * saves five face items with fixed point lists. It also saves one video listing those five faces,
 * and then clears the flag. Crash reporting is set up and the cache service is started on every
 * launch. The back key is ignored, so the splash cannot be left early.
 */
package com.evrolix.mybaby.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.evrolix.kp.mybaby.thr.WewHandler;
import com.evrolix.mybaby.R;
import com.evrolix.mybaby.common.ApiConfig;
import com.evrolix.mybaby.util.CrashReporter;
import com.evrolix.mybaby.util.ImageUtils;
import com.evrolix.mybaby.util.PreferenceStore;
import com.evrolix.mybaby.util.StoragePaths;
import com.evrolix.mybaby.cache.image.SampleImageCache;
import com.evrolix.mybaby.cache.scanner.CacheService;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.FaceImageItem;
import com.evrolix.mybaby.db.model.VideoItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>功能描述</b>：欢迎界面</p>
 * <p><b>类名</b>：WelcomeActivity.java</p>
 */
public class WelcomeActivity extends MyBabyActivity {

	/** 延时首页时间长度 */
	private static final int SPLASH_DELAY_MS = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏显示
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_welcome);

		CrashReporter.getInstance().init(getBaseContext(),
				ApiConfig.crashReportUrl);

		// Created in onCreate, so it runs HomeLauncher on the main thread after SPLASH_DELAY_MS.
		Handler handler = new Handler();

		if (PreferenceStore.getBoolean("needSampleImagesPrepared")) {
			new SampleImageCache(this);
			// The images are written before initSampleData, which records their paths in the
			// database.
			saveSampleImages();
			initSampleData();
			// The flag is cleared only after the data is written, so a crash before this point
			// repeats the setup on the next launch.
			PreferenceStore.putBoolean("needSampleImagesPrepared", false);
		}

		startCacheService();

		// 在主线程中执行跳转
		handler.postDelayed(new HomeLauncher(), SPLASH_DELAY_MS);
	}

	/**
	 * 初始化示例数据
	 */
	private void initSampleData() {
		// Each row is one sample face; its eleven x values pair by index with the row of the same
		// number in yPoints.
		int[][] xPoints = {
				new int[]{316, 308, 294, 281, 358, 438, 433, 427, 418, 508, 508},
				new int[]{312, 314, 316, 319, 409, 476, 480, 484, 485, 579, 591},
				new int[]{274, 283, 288, 296, 358, 434, 442, 448, 448, 536, 539},
				new int[]{248, 252, 258, 257, 321, 384, 387, 387, 387, 460, 455},
				new int[]{180, 176, 168, 164, 221, 261, 258, 251, 246, 312, 305}
		};
		int[][] yPoints = {
				new int[]{73, 172, 315, 414, 245, 97, 198, 291, 388, 213, 279},
				new int[]{65, 158, 333, 419, 238, 92, 160, 298, 379, 174, 280},
				new int[]{119, 213, 387, 473, 301, 116, 230, 343, 437, 236, 313},
				new int[]{117, 219, 339, 404, 295, 137, 242, 324, 372, 254, 317},
				new int[]{164, 219, 302, 340, 266, 177, 228, 302, 335, 238, 300}
		};
		List<Integer> faceItemIds = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			int id;
			FaceImageItem faceImageItem = new FaceImageItem();
			// The first item is saved without an id and reads back the id the database gave it.
			// The others take their id from the preference and advance it; e.g. a first id of 7
			// gives 8 to 11, leaving 12 stored.
			if (i == 0) {
				faceImageItem.setImagePath(sampleImagePath(i));
				faceImageItem.setX_points(xPoints[i]);
				faceImageItem.setY_points(yPoints[i]);
				faceImageItem.setTimeScore(System.currentTimeMillis());
				DBFacade.save(faceImageItem);

				// 读取数据库为第一项分配的ID
				id = ((FaceImageItem[]) DBFacade.findByFieldName(
						FaceImageItem.class, "imagePath", sampleImagePath(i)))[0].getItemId();
				PreferenceStore.putInt("faceImageItemId", id + 1);
			} else {
				id = PreferenceStore.getInt("faceImageItemId");
				faceImageItem.setItemId(id);
				PreferenceStore.putInt("faceImageItemId", id + 1);

				faceImageItem.setImagePath(sampleImagePath(i));
				faceImageItem.setX_points(xPoints[i]);
				faceImageItem.setY_points(yPoints[i]);
				faceImageItem.setTimeScore(System.currentTimeMillis());
				DBFacade.save(faceImageItem);
			}
			faceItemIds.add(id);
		}


		VideoItem videoItem = new VideoItem();
		videoItem.setFaceItemIds(faceItemIds);
		videoItem.setImagePath(sampleImagePath(0));
		DBFacade.save(videoItem);
		// Stores one more than the first saved video's id; PlayEditActivity reads this for a new
		// video.
		PreferenceStore.putInt("videoId", ((VideoItem[]) DBFacade.findByFieldName(
				VideoItem.class, null, "*"))[0].getItemId() + 1);
	}

	private void saveSampleImages() {
		Bitmap bitmap;
		for (int i = 0; i < 5; i++) {
			bitmap = ImageUtils.loadAssetBitmap(this, "images/" + i + ".jpg");
			ImageUtils.saveBitmap(sampleImagePath(i), bitmap);
		}
	}

	private String sampleImagePath(int index) {
		// The name depends only on the index, so saveSampleImages and initSampleData reach the
		// same file.
		return StoragePaths.getImageDir()
				+ ("image" + index).hashCode();
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// 不做任何操作
	}

	/**
	 * 跳转到主页
	 */
	class HomeLauncher implements Runnable {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(WelcomeActivity.this, HomePageActivity.class);
			startActivity(intent);
			// Finishing keeps the splash out of the back stack.
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 启动缓存服务
	 */
	private void startCacheService() {
		// The service is set up before it is started.
		CacheService.init(this);
		CacheService.start(this, false);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		WewHandler.attach(newBase);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
