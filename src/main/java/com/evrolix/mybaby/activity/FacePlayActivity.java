/*
 * Plays a face-morph sequence across a list of faces and encodes it to a GIF that can be saved or
 * shared. onCreate gets the faces from PlayEditActivity when fromEdit is set, or otherwise from
 * the VideoItem whose id arrives as "video_id". It then opens the GIF output, wires the buttons
 * and starts a MorphThread. nativeFaceMorph2Mat receives a Mat by its native address. Volatile
 * flags such as keepRunning, faceDetected and morphReady are shared between threads. startWork
 * runs only once: it starts GIF generation and, when faces and morph are both ready, a progress
 * dialog updated by ProgressPollTask.
 */
package com.evrolix.mybaby.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.db.DBFacade;
import com.evrolix.mybaby.db.model.FaceImageItem;
import com.evrolix.mybaby.db.model.VideoItem;
import com.evrolix.mybaby.util.GifEncoder;
import com.evrolix.mybaby.util.MorphThread;
import com.evrolix.mybaby.util.PathUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class FacePlayActivity extends MyBabyActivity {
	
	private static final int MODE_DEFAULT = 0;
	private static final int MODE_EDIT = 1;
	
    static Context context; // 上下文对象
	ImageView imageShow;		// 图片展示面板
	RelativeLayout optionsLayout;	// 相应点击会隐藏或显示的部分
	
	protected boolean started;
    protected long startTime;
    protected volatile boolean generating;
    double durationSeconds;

    private ImageView playImage, closeImage, saveImage, shareImage, shareVideo;
	MorphThread morphThread;

    private int videoId;
    private File gifFile;
    FileOutputStream gifStream;
    GifEncoder gifEncoder;
    
    /**
     * 7 frames per second.
     */
    int frameRate = 7;	// 7帧每秒

	/**
	 * Mat(rows, cols) gives 640 rows by 480 columns, the same shape as canvasBitmap at 480 wide by
	 * 640 high. CV_8UC4 uses four bytes per pixel, like ARGB_8888.
	 */
	Bitmap frame; Mat mat = new Mat(640, 480, CvType.CV_8UC4);
	List<FaceImageItem> faceItems;
	int frameIndex = 0;
	/**
	 * Volatile because these flags are written and read on different threads. keepRunning is
	 * cleared when back is pressed.
	 */
	volatile boolean ready = false, keepRunning = true,
			faceDetected = false, morphReady = false;
	ProgressDialog progressDialog = null;
	final Handler uiHandler = new PlayHandler(this);
    Bitmap canvasBitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
    volatile boolean initialized = false;
    
	static {
		// The FaceMorphCpp library is loaded only when OpenCV initialises successfully.
		if (OpenCVLoader.initDebug()) {
			System.loadLibrary("FaceMorphCpp");
		}
	}
	
	/**
	 * Created when the class loads; postMessage posts toasts through it from any thread.
	 */
	public static Handler handler;
	static {
		handler = new Handler();
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_play);
		initViews();
		
		bindClickListeners();
		startMorphThread();
	}
	
	private void bindClickListeners() {
        imageShow.setOnClickListener(new ToggleControlsClickListener(this));
        playImage.setOnClickListener(new HideControlsClickListener(this));
        saveImage.setOnClickListener(new SaveImageClickListener(this));
        closeImage.setOnClickListener(new ExitClickListener(this));
        shareImage.setOnClickListener(new ShareImageClickListener(this));
        shareVideo.setOnClickListener(new ShareVideoClickListener(this));
	}
	
	public static void postMessage(String message, int duration) {
		handler.post(new FacePlayToastRunnable(message, duration));
	}
	
	protected void shareGif() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gifFile));
		startActivity(Intent.createChooser(share, "分享GIF图片"));
	}
	
	/**
	 * 启动人脸变形线程
	 */
	private void startMorphThread() {
		morphThread = new MorphThread(new FaceMorphRunnable(this));
		morphThread.start();
	}
	
	final void dismissProgress() {
		if (progressDialog != null) {
			// The dialog is cancelled later on the UI thread, but the field is cleared at once on
			// the calling thread.
			runOnUiThread(new DialogCancelTask(this));
		}
		progressDialog = null;
	}
	
	final void startGeneration() {
		// 在UI线程弹出显示剩余时间的对话框
		runOnUiThread(new ShowGifProgressTask(this));
		
		// Set before the poll thread starts, so that thread begins with the flag already true.
		generating = true;
		new Thread(new ProgressPollTask(this)).start();
	}

	final void updateProgressMessage() {
		// startTime must come from System.nanoTime. Example: with startTime 3.4 s ago and
		// durationSeconds of 10, remains is 6.6 and shows as "6秒". Once past the estimate it stays
		// at 1. progressDialog must be set before this is called.
		double elapsed = (System.nanoTime() - startTime) / 1000000000.0;
		double remains = Math.max(1, durationSeconds - elapsed);
		String progress = (int)remains + "秒";
		progressDialog.setMessage("大约需要" + progress + "的时间，\n请稍候……");
	}
	
	protected void startWork() {
		// The started flag makes repeat calls do nothing. The GIF task starts even when the dialog
		// condition is false.
		if (!started) {
			if (faceDetected && morphReady) {
				startGeneration();
			}
			started = true;
			new Thread(new GifGenerateTask(this)).start();
		}
	}

    private void generateFrame(int type) {
        new Thread(new FrameRenderTask(this, type)).start();
    }

    /**
     * Implemented in the FaceMorphCpp library. It takes a face index, two image paths, a Mat's
     * native address, an alpha, the frame rate and two pairs of x and y coordinate arrays.
     */
    protected native int nativeFaceMorph2Mat(int faceIndex, String img1, String img2,
                                           long matAddr, int alpha, int frameRate,
                                           int[] p1x, int[] p1y, int[] p2x, int[] p2y);

	String buildFramePath(int type, int frameIndex) {
		// Example: type 2 and frame 5 give the cache path followed by 2_3_5.jpg.
		return getCachePath() + type + "_" + (type + 1) + "_" + frameIndex + ".jpg";
	}

	private String getCachePath() {
        String sdkPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String savePath = sdkPath+"/Android/data/com.evrolix.facemorphcpp/cache/";
		File saveFile = new File(savePath);
		// A failed mkdirs is only logged, and the path is returned either way.
		if(!saveFile.isDirectory())
			if(!saveFile.mkdirs())
				Log.i("create Directory", saveFile.isDirectory()+"");
		return savePath;
	}

	private void initViews() {
		context = this;
		imageShow = (ImageView)findViewById(R.id.imageshow);
		optionsLayout = (RelativeLayout)findViewById(R.id.options);
		playImage = (ImageView) findViewById(R.id.play_image);
		closeImage = (ImageView) findViewById(R.id.close_image);
		shareImage = (ImageView) findViewById(R.id.share_image);
		shareVideo = (ImageView) findViewById(R.id.share_video);
		saveImage = (ImageView) findViewById(R.id.save_image);
		
		// -1 means no stored video. If fromEdit is also false, faceItems stays null.
		videoId = getIntent().getIntExtra("video_id", -1);
		boolean fromEdit = getIntent().getBooleanExtra("fromEdit", false);
		if (fromEdit) {
			faceItems = PlayEditActivity.getSelectedFaces();
		} else if (videoId != -1) {
			VideoItem videoItem = (VideoItem) DBFacade.findById(VideoItem.class, "itemId", videoId);
			// Each stored id is looked up with its own findById call, and the faces keep the
			// stored order.
			List<Integer> faceIds = videoItem.getFaceItemIds();
	    	
	    	faceItems = new ArrayList<FaceImageItem>();
	    	for (int i = 0; i < faceIds.size(); i++) {
	    		FaceImageItem faceItem = (FaceImageItem) DBFacade.findById(FaceImageItem.class, "itemId", faceIds.get(i));
	    		faceItems.add(faceItem);
	    	}
		}
    	
    	// Marks that setup got this far; onDestroy checks it before closing the GIF stream.
    	initialized = true;
    	
		openGifFile();
	}
	
	final void openGifFile() {
        // The file is named after videoId, so a run without a stored video writes -1.gif in the
        // root directory.
        gifFile = new File(PathUtils.getRootDir()  + videoId + ".gif");
        gifStream = null;
        
        try {
            gifStream = new FileOutputStream(gifFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        
        if (gifStream != null) {
            gifEncoder = new GifEncoder();
            gifEncoder.setOutput(gifStream);
            gifEncoder.setRepeat(0);
        }
	}
	
	@Override
	public void onBackPressed() {
		// keepRunning asks the morph work to stop. The thread is not joined, and finish runs right
		// away.
		if (morphThread.isAlive()) {
			keepRunning = false;
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// left before the first ring was complete: no GIF is written, so its empty file goes
		if (initialized && gifStream != null) {
			try {
				gifStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			gifFile.delete();
		}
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
