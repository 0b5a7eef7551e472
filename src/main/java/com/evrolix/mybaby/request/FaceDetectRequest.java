/*
 * Runs face detection through an ApiClient built from the configured key and secret, on a new
 * thread via FaceDetectTask instead of the plain HTTP path.
 */
package com.evrolix.mybaby.request;

import com.evrolix.mybaby.api.client.ApiClient;
import com.evrolix.mybaby.common.ApiConfig;

public class FaceDetectRequest extends BaseRequest {

	final ApiClient cloudClient = new ApiClient(ApiConfig.apiKey, ApiConfig.apiSecret, true, true);

	@Override
	public void execute() {
		
		new Thread(new FaceDetectTask(this)).start();
	}

}
