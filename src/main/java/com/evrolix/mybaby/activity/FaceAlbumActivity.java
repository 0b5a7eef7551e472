/*
 * Lists the photos stored in the database as a draggable grid, lets the user re-sort them by time
 * or smile, and returns a photo picked from the gallery to its caller. On create it restores the
 * saved sort type, highlights the matching sort control and queues AlbumLoadTask on the grid.
 * reloadImages gets rows through loadImageItems, which deletes rows whose files are gone, and then
 * sortImageItems orders them by the current type and the static sortOrder. While the album is
 * resumed, a ContentObserver watches external images and videos. A refresh spins the sort button
 * until stopRefreshAnimation is called.
 */
package com.evrolix.mybaby.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.adapter.FaceAlbumAdapter;
import com.evrolix.mybaby.cache.scanner.CacheService;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.ImageItem;
import com.evrolix.mybaby.util.PreferenceStore;
import com.evrolix.mybaby.util.QualityComparator;
import com.evrolix.mybaby.util.SmileComparator;
import com.evrolix.mybaby.util.TimeComparator;
import com.evrolix.mybaby.view.DragGridView;
import com.evrolix.mybaby.view.SortItemView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class FaceAlbumActivity extends MyBabyActivity
		implements View.OnClickListener {
	
	private static final String TAG = "FaceAlbumActivity";

	/**
	 * Sort type codes. They are the keys of sortViews and are saved under "sortTypeFaceAlbum"; any
	 * other value falls back to time order in sortImageItems.
	 */
	public static final int SORT_TIME    = 0;
	public static final int SORT_SMILE   = 1;
	public static final int SORT_QUALITY = 2;
	private static final int DEFAULT_SORT_TYPE = SORT_TIME;
	public static final int MODE_TIME  = 0;
	public static final int MODE_SMILE = 1;
	
	/**
	 * One handler shared by all instances; both postMessage and registerObservers use it.
	 */
	private static final Handler handler = new Handler();
	
	// 以应用使用的时区为准输出时间
	public static final TimeZone timeZone = TimeZone.getDefault();
	
	static Context context; // 上下文对象
	private ImageView addButton, sortButton;
	private TextView albumButton;
	private SortItemView timeSort, smileSort, qualitySort;// 排序按钮及其文字
	
	/**
	 * Static, so the order is shared across instances. A value of 0 fills the array in comparator
	 * order, and any other value reverses it.
	 */
	private static int sortOrder;     //排序顺序, 升序或者降序
	private int sortType;			  //排序类型, 时间, 巧笑等
	
	private TextView refreshText;// 刷新文字
	private ImageView refreshImage;// 刷新图标
	private RelativeLayout sortBar;
	/**
	 * Maps each sort code to its control, so updateSortViews can highlight one and reset the rest.
	 */
	private final Map<Integer, SortItemView> sortViews = new HashMap<Integer, SortItemView>();
	
	DragGridView gridView; // 照片墙
	FaceAlbumAdapter adapter; // 照片墙适配器
	
	/**
	 * Starts as an empty array before any load. Each load or sort replaces the whole array.
	 */
	static ImageItem[] imageItems = new ImageItem[0]; // 照片数据列表
	
	public static ImageItem[] getImageItems() {
		return imageItems;
	}
	
	TextView statusText; // 状态文字
	
	boolean paused = false;
	/**
	 * Static flag, set when the observer is registered and cleared when it is unregistered.
	 */
	public static boolean observing = false;
	private ContentObserver observer = null; // 观察者
	
	private boolean sortBarVisible = false; // 是否激活排序条
	private int scrollPosition = 0;
	
	public boolean isSortBarVisible() {
		return sortBarVisible;
	}

	public void setSortBarVisible(boolean sortBarVisible) {
		this.sortBarVisible = sortBarVisible;
	}

	public int getSortType() {
		return sortType;
	}
	
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}
	
	public static int getSortOrder() {
		return sortOrder;
	}
	
	public static void setSortOrder(int sortOrder) {
		FaceAlbumActivity.sortOrder = sortOrder;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facealbum);
		
		initViews();
		initListeners();
	}
	
	private void initListeners() {
		addButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		
		sortButton.setOnClickListener(this);
		timeSort.textView.setOnClickListener(this);
		timeSort.imageView.setOnClickListener(this);
		smileSort.textView.setOnClickListener(this);
		smileSort.imageView.setOnClickListener(this);
		qualitySort.textView.setOnClickListener(this);
		qualitySort.imageView.setOnClickListener(this);
		refreshImage.setOnClickListener(this);
		refreshText.setOnClickListener(this);
		
		gridView.setOnItemClickListener(new FaceAlbumItemClickListener(this));
		gridView.setOnItemLongClickListener(new FaceAlbumItemLongClickListener(this));
	}
	
	private void initViews() {
		context = this;

		addButton   = (ImageView)findViewById(R.id.buttonadd);
		albumButton = (TextView) findViewById(R.id.album);
		statusText  = (TextView) findViewById(R.id.status);
		
		sortButton = (ImageView)findViewById(R.id.buttonsort);
		sortBar    = (RelativeLayout) findViewById(R.id.sort_bar);
		
		// changeSortType runs before initSortViews so that the highlighted control matches the
		// saved type. It also writes the same value back to preferences and resets the order to
		// ascending.
		int sortTypeSaved = PreferenceStore.getInt("sortTypeFaceAlbum");
		changeSortType(sortTypeSaved);
		initSortViews();
		
		refreshText  = (TextView) findViewById(R.id.refresh_text);
		refreshImage = (ImageView) findViewById(R.id.refresh_image);
		
		gridView = (DragGridView) findViewById(R.id.dragGridView);		
		// Queued on the grid rather than run here, so the first load runs later from the UI queue.
		gridView.post(new AlbumLoadTask(this));
	}
	
	private void initSortViews() {
		TextView textTime = (TextView) findViewById(R.id.sort_time);
		ImageView imageTime = (ImageView) findViewById(R.id.sort_time_image);
		timeSort = new SortItemView(imageTime, textTime);
		sortViews.put(SORT_TIME, timeSort);
		
		TextView textSmile = (TextView) findViewById(R.id.sort_smile);
		ImageView imageSmile = (ImageView) findViewById(R.id.sort_smile_image);
		smileSort = new SortItemView(imageSmile, textSmile);
		sortViews.put(SORT_SMILE, smileSort);
		
		TextView textQuality = (TextView) findViewById(R.id.sort_quality);
		ImageView imageQuality = (ImageView) findViewById(R.id.sort_quality_image);
		qualitySort = new SortItemView(imageQuality, textQuality);
		sortViews.put(SORT_QUALITY, qualitySort);
		
		updateSortViews();
	}
	
	private void updateSortViews() {
		for (Map.Entry<Integer, SortItemView> entry : sortViews.entrySet()) {
			// The key is an Integer and sortType an int, so equals compares the boxed values.
			// Example: sortType 1 highlights smileSort in the default color with the current
			// order.
			if (entry.getKey().equals(sortType))
				entry.getValue().setSelected(getResources().getColor(R.color.mybaby_default_color), sortOrder);
			else entry.getValue().reset();
		}
	}
	
	final void startCacheScan() {
		CacheService.stopScan(this);
		CacheService.startScan(this, false);
	}
	
	private void registerObservers() {
		// This is the static handler, reached through the context field that initViews set to this
		// activity.
		Handler handler = ((FaceAlbumActivity)context).getHandler();

		observer = new AlbumContentObserver(this, handler);
		Uri photoUri = Media.EXTERNAL_CONTENT_URI;
		Uri videoUri = Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		
		// Both registrations pass true for descendants, so a change under either the image or the
		// video collection reaches the same observer.
		cr.registerContentObserver(photoUri, true, observer);
		cr.registerContentObserver(videoUri, true, observer);
		observing = true;
	}
	
	final void refreshFaces() {
		// Reloads from the database and rebuilds the adapter before the background search starts,
		// so the grid first shows what is already stored.
		reloadImages(true, true);
		startFaceSearch();
	}
	
	private void startFaceSearch() {
		startRefreshAnimation();
		statusText.setText("人脸搜索中");
		// ScanWaitTask runs off the UI thread. The animation started above keeps spinning until
		// stopRefreshAnimation is called.
		new Thread(new ScanWaitTask(this)).start();
	}
	
	// 参数一：表示是否重新从数据库加载图片列表（否则对已经有的imageItems排序）
	// 参数二：表示是否重新创建adapter，false，则只要对adapter数据更新，true，重新创建，则要考虑滚动位置
	void reloadImages(boolean reload, boolean createNewAdapter) {
		// Time order always reloads from the database, even when reload is false. The other types
		// re-sort the items already in memory.
		if (reload || sortType == SORT_TIME) {
			imageItems = loadImageItems();
		}
		if (createNewAdapter) {
			// The adapter is sized from the grid's current width and height, which are 0 until the
			// grid has been laid out.
			adapter = new FaceAlbumAdapter(context, gridView.getWidth(), gridView.getHeight(),imageItems);
			gridView.setAdapter(adapter);
			gridView.setSelection(scrollPosition);
		}
		
		// Sorting runs after any new adapter is set, so setItems is what gives the adapter the
		// sorted array.
		sortImageItems();
		adapter.setItems(imageItems);
		adapter.notifyDataSetChanged();
	}
	
	/** 从数据库加载全部图片列表数据 */
	public static ImageItem[] loadImageItems() {
		final ImageItem[] imageItems = (ImageItem[]) DBFacade.findByFieldName(ImageItem.class, null, "*");

		// 从数据库中读取图片后，检查文件夹，若文件已被删除，则从数据库中删除，同时在列表中不显示
		boolean reload = false;
		// A row whose file is missing, or whose path is null, is deleted from the database. If
		// anything was deleted, a second full read is returned. Example: with 10 rows and 2
		// missing files, both rows are deleted and the second read returns 8.
		for (int i = 0; i < imageItems.length; i++) {
			if (imageItems[i] == null) continue;
			if (imageItems[i].getImagePath() != null) {
				File imageFile = new File(imageItems[i].getImagePath());
				if (!imageFile.exists()) {
					DBFacade.delete(imageItems[i]);
					reload = true;
				}
			} else {
				DBFacade.delete(imageItems[i]);
				reload = true;
			}
		}
		if (reload) {
			// 再次全部加载
			return (ImageItem[]) DBFacade.findByFieldName(ImageItem.class, null, "*");
		} else {
			return imageItems;
		}
	}
	
	private void sortImageItems() {
		// A TreeSet keeps only the first of any items its comparator ranks as equal.
		SortedSet<ImageItem> set = null;
		switch (sortType) {
		case SORT_TIME   : set = new TreeSet<ImageItem>(new TimeComparator());    break;
		case SORT_SMILE  : set = new TreeSet<ImageItem>(new SmileComparator());   break;
		case SORT_QUALITY: set = new TreeSet<ImageItem>(new QualityComparator()); break;
		default          : set = new TreeSet<ImageItem>(new TimeComparator());    break;
		}
		if (imageItems == null || set == null) {return;}
		for (int i = 0; i < imageItems.length; i++) {
			set.add(imageItems[i]);
		}
		
		Iterator<ImageItem> it = set.iterator();
		imageItems = new ImageItem[set.size()];
		// Example: with comparator order A, B, C, a sortOrder of 0 gives [A, B, C]. Any other
		// value fills from the end and gives [C, B, A].
		if (sortOrder == 0) { 
			int i = 0;
			while (it.hasNext()) {
				imageItems[i] = it.next();
				i++;
			}
		} else {
			int i = imageItems.length - 1;
			while (it.hasNext()) {
				imageItems[i] = it.next();
				i--;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == addButton || v == albumButton) {
			Intent intent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 0);// requestCode=0系统图库
		} else if (v == sortButton) {
			// The sort bar only opens or closes while CacheService reports idle.
			if (CacheService.isIdle(false))
				toggleSortBar();
		} else if (v == timeSort.textView || v == timeSort.imageView) {
			// Clicking the current type keeps its order and just re-sorts. Switching types resets
			// the order to 0 through changeSortType.
			if (sortType != SORT_TIME) {
				changeSortType(SORT_TIME);
			}
			onSortChanged();
		} else if (v == smileSort.textView || v == smileSort.imageView) {
			if (sortType != SORT_SMILE) {
				changeSortType(SORT_SMILE);
			}
			onSortChanged();
		} else if (v == qualitySort.textView || v == qualitySort.imageView) {
			// The quality control only shows a toast, so SORT_QUALITY can be reached only through
			// a saved preference.
			Toast.makeText(context, "还在路上(*^__^*)~", Toast.LENGTH_SHORT).show();
		} else if (v == refreshText || v == refreshImage) {
			toggleSortBar();
			refreshFaces();
		}
	}

	private void onSortChanged() {
		updateSortViews();
		reloadImages(false, false);
	}
	
	/** 切换排序类型，重置为升序并保存 */
	private void changeSortType(int sortType) {
		// Every change of type starts ascending. Only the type is saved, not the order.
		sortOrder = 0;
		this.sortType = sortType;
		PreferenceStore.putInt("sortTypeFaceAlbum", sortType);
	}
	
	/** 开关排序条 */
	private void toggleSortBar() {
		if (!sortBarVisible) {
			sortBar.setVisibility(View.VISIBLE);
			sortBarVisible = true;
		} else {
			sortBar.setVisibility(View.GONE);
			sortBarVisible = false;
		}
	}
	
	private void startRefreshAnimation() {
		sortButton.setImageResource(R.drawable.refreshing);
		
		// Pivoting at half of the view's own size spins the icon about its center. It turns once
		// per 1000 ms at a linear rate and repeats until cleared.
		Animation animation = new RotateAnimation(0f, 360f, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		sortButton.startAnimation(animation);
	}
	
	final void stopRefreshAnimation() {
		if (sortButton != null) {
			sortButton.clearAnimation();
			sortButton.setImageResource(R.drawable.homebutton_red);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick does nothing.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		case 0: // 从系统图库选择照片
			// 取得选择的图片路径
			if (data != null) {
				// 1.获取图片的路径
				Uri selectedImageUri = data.getData();
		        // Asks the provider for the file-system path column of the picked image.
		        String[] filePathColumn = { MediaColumns.DATA };

		        Cursor cursor = getContentResolver().query(
		        		selectedImageUri, filePathColumn, null, null, null);
		        // a pick with no row or no file path leaves the album open
		        if (cursor == null) break;
		        String selectedImagePath = null;
		        try {
		        	boolean found = cursor.moveToFirst();

		        	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		        	if (found && columnIndex >= 0) selectedImagePath = cursor.getString(columnIndex);
		        } finally {
		        	cursor.close();
		        }
		        if (selectedImagePath == null) break;
		        // 2. 选中的图像路径回传过去
				Intent intent = new Intent();
				// The caller receives result code 2 with the path in the "imagePath" extra.
				// setResult is called through context, which is this activity.
				intent.putExtra("imagePath", selectedImagePath);
				((FaceAlbumActivity)context).setResult(2, intent);
				// 3. 销毁结束自己
				finish();
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		// paused is set before the super call so it is already current when lifecycle callbacks
		// run.
		paused = false;
		super.onResume();
		MobclickAgent.onResume(this);//友盟统计代码

		// onPause unregisters them, so gallery changes are watched whenever the album is open
		registerObservers();
	}
	
	@Override
	public void onPause() {
		// Set before super.onPause, the same order onResume uses.
		paused = true;
		super.onPause();		
		MobclickAgent.onPause(this);//友盟统计

        // 解注册ContentObserver
        unregisterObservers();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	private void unregisterObservers() {
		ContentResolver cr = context.getContentResolver();
		// The observing flag is cleared even when no observer was registered.
		if (observer != null) {
			cr.unregisterContentObserver(observer);
			cr.unregisterContentObserver(observer);
		}
		observing = false;
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public static void postMessage(String message, int duration) {
		// Posted to the shared handler, so any thread may call this without holding the activity.
		handler.post(new FaceAlbumToastRunnable(message, duration));
	}
}
