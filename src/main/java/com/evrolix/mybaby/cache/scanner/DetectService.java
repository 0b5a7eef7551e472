/*
 * Holds the static state shared by the detection services: the pending image array, a pending
 * counter, the hashes already claimed and the boxed status codes. The codes are compared with
 * equals, not ==.
 */
package com.evrolix.mybaby.cache.scanner;

import android.app.IntentService;
import android.content.Intent;

import com.evrolix.mybaby.db.model.DetectImage;

import java.util.HashMap;
import java.util.Map;

public class DetectService extends IntentService {

	protected static DetectImage[] images = null;
	protected static int pendingCount = 0;
	protected static Map<String, Boolean> seenHashes = new HashMap<String, Boolean>();
	protected static Integer STATUS_NONE = 0;
	protected static Integer STATUS_OK = 1;
	protected static Integer STATUS_FAILED = 2;
	
	public DetectService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}
	
	public static boolean isBusy(){
		// Busy when the image array holds at least one entry or pendingCount is above zero; a null
		// or empty array with zero pending means idle.
		return (!(images == null || images.length <= 0) || pendingCount > 0);
	}
	
	/**
	 * Returns true only the first time an id hash is seen and records it, so a duplicate image
	 * gets false and can be skipped.
	 */
	protected static boolean claimImage(DetectImage image){
		boolean result = true;
		if (seenHashes.containsKey(image.getIdHashcode())) {
			result = false;
		}else{
			seenHashes.put(image.getIdHashcode(), true);
		}
		return result;
	}
	
	public static int getPendingCount(){
		return pendingCount;
	}

}
