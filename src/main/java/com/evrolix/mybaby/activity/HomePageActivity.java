/*
 * Home screen that shows saved morph videos as a grid, in the reverse of the order the database
 * returns them. Rows are read in initViews, and the adapter is built by a task posted on the grid.
 * A RESULT_OK from a launched screen reloads the list into the existing adapter. Listener classes
 * open settings or a new video and handle clicks and long-presses on grid items.
 */
package com.evrolix.mybaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.adapter.VideoGridAdapter;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.VideoItem;
import com.evrolix.mybaby.view.DragGridView;
import com.umeng.analytics.MobclickAgent;

public class HomePageActivity extends MyBabyActivity {
	
	protected static final int MODE_FIRST = 0;
	protected static final int MODE_SECOND = 1;
	
	/**
	 * Shared by all instances; postMessage posts toasts through it.
	 */
	private static final Handler handler;
	static {
		handler = new Handler();
	}
	
	static Context context; // 上下文对象
	LayoutInflater inflater;
	// 设置按钮, 添加视频
	private ImageView menuButton, addButton;

	DragGridView gridView;			// 主页视屏网格
	VideoGridAdapter adapter;	// 主页视屏网格适配器
	
	/**
	 * Static, so every user reads the same array. Each loadVideoItems call replaces it.
	 */
	static VideoItem[] videoItems;
	private int scrollPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		initViews();
		bindListeners();
	}
	
	private void bindListeners() {
		menuButton.setOnClickListener(new SettingClickListener(this));
		addButton.setOnClickListener(new NewVideoClickListener(this));
		
		// 重写点击事件，播放视屏
        gridView.setOnItemClickListener(new VideoItemClickListener(this));
        gridView.setOnItemLongClickListener(new VideoItemLongClickListener(this));
	}
	
	void reloadVideos(boolean reload, boolean createNewAdapter) {
		if (reload) loadVideoItems();
		// A new adapter is attached and scrolled to scrollPosition. Otherwise the existing adapter
		// just gets the new array.
		if (createNewAdapter) {
			adapter = new VideoGridAdapter(context, gridView.getWidth(), gridView.getHeight(), videoItems);
			gridView.setAdapter(adapter);
			gridView.setSelection(scrollPosition);
		}
		
		// When no adapter exists yet, one is built here but not set on the grid.
		if (adapter == null) {
			adapter = new VideoGridAdapter(context, gridView.getWidth(), gridView.getHeight(), videoItems);
		}
		
		adapter.setItems(videoItems);
		adapter.notifyDataSetChanged();
	}
	
	private void initViews() {
		context = this;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		menuButton = (ImageView) findViewById(R.id.buttonmenu);
		addButton = (ImageView) findViewById(R.id.buttonadd);
		
		gridView = (DragGridView) findViewById(R.id.dragGridView);
		loadVideoItems();
		gridView.post(new HomeAdapterLoader(this));
	}
	
	private void loadVideoItems() {
		videoItems = (VideoItem[]) DBFacade.findByFieldName(VideoItem.class, null, "*");
    	// 倒序排序
    	int length = videoItems.length;
    	// Reverses the array in place. For 5 items it swaps index 0 with 4 and 1 with 3, and
    	// leaves index 2 where it is. A length of 0 or 1 makes no swaps.
    	for (int i = 0; i < length / 2; i++) {
    		VideoItem temp = videoItems[i];
			videoItems[i] = videoItems[length - 1 - i];
			videoItems[length - 1 - i] = temp;
    	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads, and requestCode is ignored, so any screen that returns OK
		// refreshes the grid.
		switch (resultCode) {
		case RESULT_OK:// 重新加载视频列表
			reloadVideos(true, false);
			break;
		default:
			break;
		}
	}

	public Handler getHandler() {
		return handler;
	}
	
	public static void postMessage(String message, int duration) {
		handler.post(new HomeToastRunnable(message, duration));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//友盟统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//友盟统计
	}

}
