/*
 * Baby album with a swipeable photo page and video page, both filled from the database. onCreate
 * reads the records, builds the pager and posts the loaders for the two grids. A gallery content
 * observer and a connectivity receiver both lead to refreshAlbum, which rescans the gallery and
 * spins the refresh icon. The photo array, the adapters and the context are static, so the
 * slideshow reads the same sorted photos.
 */
package com.evrolix.mybaby.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.adapter.ImageGridAdapter;
import com.evrolix.mybaby.adapter.VideoGridAdapter;
import com.evrolix.mybaby.cache.scanner.CacheService;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.BabyImageItem;
import com.evrolix.mybaby.db.model.VideoItem;
import com.evrolix.mybaby.util.BabyTimeComparator;
import com.evrolix.mybaby.view.DragGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Collections;

/**
 * <p><b>功能描述</b>：宝宝相册，两页：宝宝照片与视频</p>
 */
public class MergeBabyAlbumActivity extends MyBabyActivity implements View.OnClickListener {

	/**
	 * Static, so postMessage can queue toasts without an instance.
	 */
	private static final Handler handler = new Handler();

	static Context context;
	/**
	 * Starts as an empty array rather than null, so readers such as SlidesActivity can check its
	 * length before onCreate loads it.
	 */
	static BabyImageItem[] babyImages = new BabyImageItem[0];
	static ImageGridAdapter imageAdapter;
	static VideoGridAdapter videoAdapter;

	LayoutInflater inflater;
	GridView imageGrid;		// 照片页
	DragGridView videoGrid;	// 视频页
	VideoItem[] videoItems = new VideoItem[0];
	int currentPage = 0;			// 当前页
	/**
	 * Restored whenever a new photo adapter is installed, and after returning from request 4.
	 */
	int currentItemIndex = 0;	// 照片页的滚动位置
	TextView statusText;
	private TextView titleText;
	private ImageView refreshImage;
	private ContentObserver observer;
	private final BroadcastReceiver networkReceiver = new AlbumNetworkReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyalbum);
		context = this;
		inflater = getLayoutInflater();

		titleText = (TextView) findViewById(R.id.title);
		statusText = (TextView) findViewById(R.id.status);
		refreshImage = (ImageView) findViewById(R.id.refresh_image);
		refreshImage.setOnClickListener(this);

		View imagePage = inflater.inflate(R.layout.image_list, null);
		View videoPage = inflater.inflate(R.layout.video_list, null);
		imageGrid = (GridView) imagePage.findViewById(R.id.images_list);
		videoGrid = (DragGridView) videoPage.findViewById(R.id.dragGridView);
		imageGrid.setOnItemClickListener(new AlbumItemClickListener(this));
		imageGrid.setOnItemLongClickListener(new AlbumItemLongClickListener(this));
		videoGrid.setOnItemClickListener(new AlbumVideoClickListener(this));
		videoGrid.setOnItemLongClickListener(new AlbumVideoLongClickListener(this));

		ViewPager pager = (ViewPager) findViewById(R.id.vPager);
		pager.setAdapter(new AlbumPagerAdapter(imagePage, videoPage));
		pager.setOnPageChangeListener(new AlbumPageChangeListener(this));
		updateTitleForPage(0);

		babyImages = loadBabyImages();
		videoItems = loadVideoItems();
		// The reload methods size new adapters from the grids' width and height, which stay 0
		// until layout. For that reason the loaders are posted to the grids instead of being run
		// here.
		imageGrid.post(new AlbumGridLoader(this));
		videoGrid.post(new AlbumListLoader(this));

		observer = new AlbumChangeObserver(this, handler);
		// Passing true also watches descendant URIs. Both registrations are undone in onDestroy.
		getContentResolver().registerContentObserver(Media.EXTERNAL_CONTENT_URI, true, observer);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 刷新照片页：重新扫描图库，显示进度直到扫描及上传结束
	 */
	void refreshAlbum() {
		// Shows the current database content at once with the existing adapter. A scan that is
		// already running is stopped before the new one starts.
		reloadImages(true, false);
		CacheService.stopScan(this);
		CacheService.startScan(this, false);
		startRefreshAnimation();
		new Thread(new CacheWaitRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		refreshAlbum();
	}

	void updateTitleForPage(int page) {
		titleText.setText(page == 0 ? "宝宝照片" : "宝宝视频");
	}

	/**
	 * reload re-reads the database. A new adapter is built when asked for or when none exists yet,
	 * and the scroll position is then restored. In every case the adapter receives the current
	 * array and redraws. For example, (true, false) after a deletion keeps the adapter and the
	 * scroll and only swaps the data.
	 */
	void reloadImages(boolean reload, boolean createNewAdapter) {
		if (reload) babyImages = loadBabyImages();
		if (createNewAdapter || imageAdapter == null) {
			imageAdapter = new ImageGridAdapter(context, imageGrid.getWidth(), imageGrid.getHeight(), babyImages);
			imageGrid.setAdapter(imageAdapter);
			imageGrid.setSelection(currentItemIndex);
		}
		imageAdapter.setItems(babyImages);
		imageAdapter.notifyDataSetChanged();
	}

	void reloadVideos(boolean reload, boolean createNewAdapter) {
		if (reload) videoItems = loadVideoItems();
		if (createNewAdapter || videoAdapter == null) {
			videoAdapter = new VideoGridAdapter(context, videoGrid.getWidth(), videoGrid.getHeight(), videoItems);
			videoGrid.setAdapter(videoAdapter);
		}
		videoAdapter.setItems(videoItems);
		videoAdapter.notifyDataSetChanged();
	}

	/** 新的在前：按拍摄时间，时间相同时后存的在前 */
	private static BabyImageItem[] loadBabyImages() {
		BabyImageItem[] items = (BabyImageItem[]) DBFacade.findByFieldName(BabyImageItem.class, null, "*");
		// Arrays.asList is a view, so this reverses the array itself. Arrays.sort on objects is
		// stable, so items with equal times keep this reversed order: records A, B, C read with
		// one shared time come out C, B, A.
		Collections.reverse(Arrays.asList(items));
		Arrays.sort(items, new BabyTimeComparator());
		return items;
	}

	private static VideoItem[] loadVideoItems() {
		VideoItem[] items = (VideoItem[]) DBFacade.findByFieldName(VideoItem.class, null, "*");
		// Only reversed, not sorted by time.
		Collections.reverse(Arrays.asList(items));
		return items;
	}

	private void startRefreshAnimation() {
		// Spins about its own centre at one turn per second, forever and at a constant speed,
		// until stopRefreshAnimation clears it.
		Animation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		refreshImage.startAnimation(animation);
	}

	final void stopRefreshAnimation() {
		refreshImage.clearAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request that ends with RESULT_OK re-reads the videos; a cancelled one changes
		// nothing.
		if (requestCode == 4) {
			// 从幻灯片返回，回到原来的滚动位置
			imageGrid.setSelection(currentItemIndex);
		} else if (resultCode == RESULT_OK) {
			reloadVideos(true, false);
		}
	}

	public static void postMessage(String message, int duration) {
		handler.post(new AlbumToastRunnable(message, duration));
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs each registration made in onCreate; leaving either one in place
		// would keep delivering calls to a destroyed activity.
		getContentResolver().unregisterContentObserver(observer);
		unregisterReceiver(networkReceiver);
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
