/*
 * Lets the user build the face list of a new or stored video, shown as a horizontal strip of
 * selected faces above a grid of all saved faces. A face joins the strip either by a tap in the
 * grid or from a new picture taken with the camera or picked from the album. A new picture goes
 * through the system crop tool, is scaled to 480x640, saved at imagePath and uploaded for face
 * detection. faceItemIds and selectedFaces are parallel lists kept in step by index. The static
 * activity field is set in initViews, and cancelEdit and showProgress read it, so both need
 * initViews to have run first.
 */
package com.evrolix.mybaby.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.adapter.FaceItemAdapter;
import com.evrolix.mybaby.api.client.RequestBuilder;
import com.evrolix.mybaby.util.ImageUtils;
import com.evrolix.mybaby.util.PreferenceStore;
import com.evrolix.mybaby.util.StoragePaths;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.FaceImageItem;
import com.evrolix.mybaby.db.model.VideoItem;
import com.evrolix.mybaby.factory.ApiFactory;
import com.evrolix.mybaby.factory.FaceFactory;
import com.evrolix.mybaby.factory.LandmarkFactory;
import com.evrolix.mybaby.parser.ResponseParser;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>功能描述</b>：可编辑的播放界面</p>
 * <p><b>类名</b>：PlayEditActivity.java</p>
 */
public class PlayEditActivity extends MyBabyActivity {

	/** 已选脸部图片列表 */
	static List<FaceImageItem> selectedFaces;

	/**
	 * 获取已选脸部图片列表
	 * @return
	 */
	public static List<FaceImageItem> getSelectedFaces() {
		// Returns the live static list, which loadSelectedFaces replaces with a new object, so a
		// reference taken earlier stops seeing later changes.
		return selectedFaces;
	}

	/** 所有保存的脸部图片列表 */
	List<FaceImageItem> allFaces;

	/** 顶部按钮：取消 */
	private ImageView cancelButton;
	/** 顶部按钮：完成 */
	private ImageView finishButton;
	/** “开始合成”按钮 */
	private Button morphButton;

	/** 相册按钮 */
	private Button albumButton;
	/** 拍照按钮 */
	private Button cameraButton;

	/** 拍照请求ID */
	public static final int REQUEST_TAKE_PHOTO = 1;
	/** 选取相册照片请求ID */
	public static final int REQUEST_PICK_IMAGE = 0;
	/** 从所有脸部图片中选择 */
	public static final int REQUEST_CHOOSE_FACE = 2;
	/** 图像裁切请求ID */
	public static final int REQUEST_CROP = 3;

	/** 已选脸部 */
	HorizontalListView faceListView;
	/** 已选脸部适配器 */
	FaceItemAdapter faceListAdapter;
	/** 所有脸部 */
	GridView faceGridView;
	/** 所有脸部适配器 */
	FaceItemAdapter allFacesAdapter;

	/** 当前视频ID */
	int videoId;

	/**
	 * 选中脸部ID列表
	 */
	List<Integer> faceItemIds;

	/** 当前视频 */
	VideoItem video;

	/** 当前是创建一个新视频还是编辑已有视频 */
	boolean isNewVideo = true;

	/**
	 * Set to true by removeFaceAt and selectFace whenever the selection is altered; nothing in
	 * this class resets it.
	 */
	boolean changed = false;

	/**
	 * Source image for the crop tool, set from either the album result or the camera result.
	 */
	Uri inputUri;

	/**
	 * Destination the crop tool writes to; it points at the file named by imagePath.
	 */
	Uri outputUri;

	/**
	 * Set by createImageFile; on REQUEST_CROP this file is scaled and uploaded, and it is kept in
	 * the instance state so a recreated screen still finds the crop.
	 */
	String imagePath;

	/**
	 * Only held while the cropped image is being checked and scaled, and recycled straight after.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_faceedit);
		initViews();
		// Must follow initViews, because the listeners are attached to views that initViews looks
		// up.
		setListeners();
		// a screen made again while the camera or the crop tool was open keeps the crop's file
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
	}

	private void setListeners() {
		// The back key also reaches this listener, through performClick in onBackPressed.
		cancelButton.setOnClickListener(new PlayEditBackClickListener(this)); // 取消按钮点击事件
		finishButton.setOnClickListener(new SaveClickListener(this)); // 完成按钮点击事件
		faceListView.setOnItemClickListener(new PlayEditItemClickListener(
				this)); // 已选脸部项目点击事件
		// 从所有脸部图片中选择
		faceGridView.setOnItemClickListener(new FaceImageItemClickListener(this));

		// 点击“开始合成”按钮
		morphButton.setOnClickListener(new PlayButtonClickListener(this));

		// 选择相册按钮点击事件
		albumButton.setOnClickListener(new AddFaceClickListener(this));
		cameraButton.setOnClickListener(new CameraClickListener(this));
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Sends the back key down the same path as the cancel button, so both leave the screen the
		// same way.
		cancelButton.performClick();
	}

	/**
	 * Static reference to the last instance that ran initViews; cancelEdit and showProgress read
	 * it.
	 */
	static Context activity;

	/**
	 * 处理退出事件
	 */
	final void cancelEdit() {
		// 直接退出
		((PlayEditActivity) activity).setResult(RESULT_CANCELED, null);
		// The result is set before finish so the caller receives RESULT_CANCELED with no data.
		finish();
	}

	/**
	 * 移除脸部项目
	 *
	 * @param position
	 */
	protected void removeFaceAt(int position) {
		// position must be valid for both parallel lists, because List.remove(int) throws
		// otherwise; an int argument picks the index overload, not remove(Object).
		changed = true;
		faceItemIds.remove(position);
		selectedFaces.remove(position);
		faceListAdapter.setFaces(selectedFaces);
		faceListAdapter.notifyDataSetChanged();
		// Keeps the same index, which now shows the next face; e.g. with 3 faces, removing index 2
		// leaves size 2, so index 1 is selected; nothing is selected when the list becomes empty.
		if (position >= 0 && position < faceItemIds.size()) {
			faceListView.setSelection(position);
		} else if (faceItemIds.size() > 0) {
			faceListView.setSelection(faceItemIds.size() - 1);
		}
	}

	private void initViews() {
		activity = this;

		cancelButton = (ImageView) findViewById(R.id.buttoncancel);
		finishButton = (ImageView) findViewById(R.id.buttonfinish);

		// 初始化顶部所选脸部列表
		faceListView = (HorizontalListView) findViewById(R.id.horizontalScrollView);
		// A missing "isNew" extra counts as a new video.
		isNewVideo = getIntent().getBooleanExtra("isNew", true);
		// isNewVideo为true，新播放
		if (isNewVideo) {
			// WelcomeActivity stores under this key one more than the first saved video's id.
			videoId = PreferenceStore.getInt("videoId");
			video = new VideoItem();
		} else {
			videoId = getIntent().getIntExtra("video_id", 0);
			video = (VideoItem) DBFacade.findById(VideoItem.class, "itemId",
					videoId);
		}
		// Must be set before loadSelectedFaces, which looks up one face per id in this list.
		faceItemIds = video.getFaceItemIds();
		// 初始化已选脸部
		loadSelectedFaces();
		// Posting defers the adapter setup until the view's message queue runs it, after onCreate
		// has returned.
		faceListView.post(new DelayedThumbnailAdapterSetter(this));

		// 初始化所有脸部列表
		faceGridView = (GridView) findViewById(R.id.gridView);
		loadAllFaces();
		faceGridView.post(new DelayedFaceAdapterSetter(this));

		morphButton = (Button) findViewById(R.id.startmorphing);
		albumButton = (Button) findViewById(R.id.album);
		cameraButton = (Button) findViewById(R.id.camera);
	}

	/**
	 * 载入所有脸部
	 */
	private void loadAllFaces() {
		// Copied in reverse order of the query result, which matches addToAllFaces putting new
		// faces at index 0.
		FaceImageItem[] items = (FaceImageItem[]) DBFacade.findByFieldName(
				FaceImageItem.class, null, "*");
		allFaces = new ArrayList<FaceImageItem>();
		for (int i = items.length - 1; i >= 0; i--) {
			allFaces.add(items[i]);
		}
	}

	/**
	 * 初始化所选脸部列表
	 */
	private void loadSelectedFaces() {
		// Builds a new list in faceItemIds order, so the same index refers to the same face in
		// both lists, as removeFaceAt needs.
		selectedFaces = new ArrayList<FaceImageItem>();
		for (int i = 0; i < faceItemIds.size(); i++) {
			FaceImageItem item = (FaceImageItem) DBFacade.findById(
					FaceImageItem.class, "itemId", faceItemIds.get(i));
			selectedFaces.add(item);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 相册的返回结果 返回码2 判断是否需要显示图片裁切提示框
			case REQUEST_PICK_IMAGE:
				// Result code 2 from the album picker carries the chosen file in the "imagePath"
				// extra.
				if (resultCode == 2) {
					String chosenFilePath = data.getStringExtra("imagePath");
					inputUri = Uri.fromFile(new File(chosenFilePath));
					// createImageFile also sets imagePath, which the REQUEST_CROP branch later
					// reads.
					outputUri = Uri.fromFile(createImageFile(chosenFilePath));

					if (PreferenceStore.getBoolean("needShowCropHint")) {
						new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("脸部区域占裁剪框的比例越大，变形效果越好哦~")
								.setPositiveButton("我知道啦", new CropHintConfirmListener(this)).create()
								.show();
					} else {
						// 480x640 keeps the 3:4 aspect ratio that startCrop asks for.
						startCrop(inputUri, outputUri, 480, 640, REQUEST_CROP);
					}
				}
				break;

			// 拍照的返回结果 返回码-1 裁切相片
			case REQUEST_TAKE_PHOTO:
				if (resultCode == RESULT_OK) {
					// Reads the photo from temp.jpg at the external storage root.
					inputUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "temp.jpg"));
					// The name is mixed with the current time, so each crop gets a fresh file.
					outputUri = Uri.fromFile(createImageFile("temp.jpg"));
					startCrop(inputUri, outputUri, 480, 640, REQUEST_CROP);
				}
				break;

			// 裁切 返回码-1 上传至服务器
			case REQUEST_CROP:
				if (resultCode == RESULT_OK) {
					// The dialog stays up until dismissProgress is called.
					showProgress();
					// 将图片缩放至480x640并保存
					bitmap = ImageUtils.loadBitmap(imagePath);
					// Scales only when the size is off; e.g. a 600x800 crop is scaled to 480x640
					// and saved over the same file.
					if (bitmap.getHeight() != 640 || bitmap.getWidth() != 480) {
						bitmap = Bitmap.createScaledBitmap(bitmap, 480, 640, false);
						ImageUtils.saveBitmap(imagePath, bitmap);
					}
					// Recycling is possible before the upload because uploadCroppedImage reads the
					// file, not the bitmap.
					bitmap.recycle();
					uploadCroppedImage();
				}
				break;
		}
	}

	/**
	 * Lets any thread queue a toast on mainHandler's thread.
	 */
	public static void postToUi(String msg, int duration) {
		mainHandler.post(new ToastRunnable(msg, duration));
	}

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that loads this
	 * class.
	 */
	private final static Handler mainHandler = new Handler();

	/**
	 * Asks the cloud API for the landmarks of the face that a detection reply named.
	 * @param faceId
	 */
	protected void detectLandmarks(String faceId) {
		// The factory supplies a matching request and parser for the landmark call.
		ApiFactory factory = new LandmarkFactory();
		BaseRequest request = factory.newRequest();
		ResponseParser responseParser = factory.newParser();
		// 设置请求参数
		request.setParams(new RequestBuilder()
				.setFaceId(faceId));
		request.setCallback(new FaceDetectedCallback(this));
		request.setParser(responseParser);
		request.execute();
	}

	/**
	 * 将新脸部图片项目添加到所有脸部列表
	 * @param item
	 */
	protected void addToAllFaces(FaceImageItem item) {
		// Inserted at index 0 so the newest face comes first, the same order loadAllFaces builds.
		allFaces.add(0, item);
		allFacesAdapter.setFaces(allFaces);

		// The notification is posted to the UI thread, so this method can be called from other
		// threads.
		runOnUiThread(new NotifyAdapterRunnable(this));
	}
	/**
	 * 选择脸部
	 * @param item
	 */
	protected void selectFace(FaceImageItem item) {
		// A face whose id is already selected is ignored, so the list holds no duplicates.
		if(!faceItemIds.contains(item.getItemId())){
			changed = true;

			faceItemIds.add(item.getItemId());
			selectedFaces.add(item);
			faceListAdapter.setFaces(selectedFaces);
			runOnUiThread(new ScrollToEndRunnable( this));
		}
	}

	/**
	 * Uploads the file at imagePath, which must already hold the scaled 480x640 crop.
	 */
	private void uploadCroppedImage(){
		ApiFactory factory = new FaceFactory();
		BaseRequest request = factory.newRequest();
		ResponseParser responseParser = factory.newParser();
		// 设置请求参数
		request.setParams(new RequestBuilder()
				.setImageFile(new File(imagePath)));
		request.setCallback(new FaceInfoCallback(this));
		request.setParser(responseParser);
		request.execute();
}

	private File createImageFile(String fileName) {
		// The hash can be negative; e.g. a result of -12345 gives a file named "-12345" in the
		// image directory.
		imagePath = StoragePaths.getImageDir()
				+ (fileName + System.currentTimeMillis()).hashCode();
		return new File(imagePath);
	}

	//裁切图片
	final void startCrop(Uri inputUri, Uri outputUri, int outputWidth,
			int outputHeight, int requestCode) {
		// Asks the crop tool for a 3:4 JPEG at the given size, written to outputUri instead of
		// being returned in the result data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", outputWidth);
		intent.putExtra("outputY", outputHeight);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	private ProgressDialog progressDialog = null;
	/**
	 * Calling this with no dialog open only clears the field.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = null;
	}

	private void showProgress() {
		// At most one dialog exists at a time, and it cannot be cancelled, so the user waits for
		// dismissProgress.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍候……");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause here pairs with the resume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
