/*
 * Encodes every file in the cache-2 folder under the base directory into test.gif, in path order,
 * with the whole sequence repeated four times, when the screen opens.
 */
package com.evrolix.mybaby.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.GifEncoder;
import com.evrolix.mybaby.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

public class TestActivity extends MyBabyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);

		saveGif();
	}

	private void saveGif() {
		String[] cacheFrames = listCacheFrames();

		// 开始写文件
		File file = new File(AppInfo.getBaseDir() + "/test.gif");
		FileOutputStream output = null;
		try {
			// If the file cannot be opened, output stays null and nothing is encoded.
			output = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		if (output != null) {
			GifEncoder encoder = new GifEncoder();
			encoder.start(output);
			encoder.setRepeat(0);

			Bitmap scaledFrame = null;
			for (int loop = 0; loop < 4; loop++) {
				for (int i = 0, len = cacheFrames.length; i < len; i++) {
					// Each frame is loaded, added and recycled in turn, so only one scaled bitmap
					// is held at a time.
					scaledFrame = ImageUtils.loadScaledBitmap(cacheFrames[i], 320);
					encoder.addFrame(scaledFrame);
					scaledFrame.recycle();
					System.gc();
					Log.i("TestActivity", loop + cacheFrames[i]);
					// The delay is set after each addFrame, with 1500 chosen at the second-to-last
					// index; e.g. with 5 frames that is i == 3.
					if (i == len - 2) {
						encoder.setDelay(1500);
					} else {
						encoder.setDelay(0);
					}
				}
			}
			encoder.finish();
			Toast.makeText(this, "Saved.", Toast.LENGTH_SHORT).show();
		}
	}

	private String[] listCacheFrames() {
		// 载入缓存
		File folder = new File(AppInfo.getBaseDir() + "/cache-2");
		String[] fileList = folder.list();
		String dir = folder.getAbsolutePath();
		// folder.list() returns null when the folder is missing: no frames then
		if (fileList == null) {
			fileList = new String[0];
		}
		for (int i = 0; i < fileList.length; i++) {
			fileList[i] = dir + "/" + fileList[i];
		}
		// 排序
		Arrays.sort(fileList);
		return fileList;
	}
}
