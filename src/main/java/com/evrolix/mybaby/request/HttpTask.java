/*
 * Carries out a BaseRequest's POST on whatever thread runs it (BaseRequest.execute starts a new
 * one) and hands the parsed reply and its validity to the callback.
 */
package com.evrolix.mybaby.request;

import com.evrolix.mybaby.db.utils.Model;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

class HttpTask implements Runnable {

	final BaseRequest request;

	HttpTask(BaseRequest request) { 
		this.request = request;
	}

	@Override
	public void run() {
		// The client and post are built here, at run time, so any url and entity set before
		// execute take effect.
		request.client = request.createClient();
		request.post = request.createPost();
		
		try {
			HttpResponse response = request.client.execute(request.post);
			
			// Only status 200 is parsed; any other status reports null and failure without reading
			// the body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The body is decoded as UTF-8, and the same string is passed to both parse and
				// isValid.
				String str = EntityUtils.toString(response.getEntity(), "UTF-8");
				List<Model> results = request.parser.parse(str);
				boolean isSuccess = request.parser.isValid(str);
				request.callback.onResult(results, isSuccess);
			}
			else {
				request.callback.onResult(null, false);
			}
			
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			request.callback.onResult(null, false);
		} catch (IOException e2) {
			e2.printStackTrace();
			request.callback.onResult(null, false);
		}	
	}
}
