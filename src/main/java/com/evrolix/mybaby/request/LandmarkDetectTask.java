/*
 * Calls landmark detection with the request's params, parses the reply and reports the models plus
 * the validity flag to the callback.
 */
package com.evrolix.mybaby.request;

import com.evrolix.mybaby.db.utils.Model;

import java.util.List;

class LandmarkDetectTask implements Runnable {

	final LandmarkDetectRequest request;
	
	LandmarkDetectTask(LandmarkDetectRequest request) { 
		this.request = request;
	}
	
	@Override
	public void run() {
		try {
			String response = request.cloudClient.detectLandmark(request.params).toString();
			List<Model> results = request.parser.parse(response);
			boolean isSuccess = request.parser.isValid(response);
			request.callback.onResult(results, isSuccess);
		} catch (Exception e) {
			// Any exception thrown in the try block, even one from the callback, leads to one more
			// callback call reporting null and failure.
			request.callback.onResult(null, false);
		}
	}

}
