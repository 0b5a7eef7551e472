/*
 * Holds what a request needs (url, body entity, parameters, parser and callback) and by default
 * runs it as an HTTP POST on a new thread through HttpTask. The setters must be called before
 * execute, because the task reads these fields on its own thread. The client and post fields are
 * filled in by that task. The callback receives the parsed models together with the parser's
 * success flag.
 */
package com.evrolix.mybaby.request;

import com.evrolix.mybaby.api.client.RequestBuilder;
import com.evrolix.mybaby.parser.ResponseParser;
import com.evrolix.mybaby.db.utils.Model;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class BaseRequest {
	
	/**
	 * Values are in milliseconds: the connection timeout bounds how long connecting may take, and
	 * the socket timeout bounds waiting for data.
	 */
	private static final int CONNECTION_TIMEOUT = 30000;
	private static final int SOCKET_TIMEOUT = 60000;
	
	private HttpEntity entity;
	protected RequestBuilder params;
	protected String url;

	protected ResponseParser parser;
		
	/**
	 * Package-private and assigned by HttpTask when it runs, not at construction.
	 */
	HttpClient client;
	HttpPost post;
	
	protected Callback callback;
	
	/**
	 * Returns at once; the result arrives later through the callback on the background thread, so
	 * the parser and callback must already be set.
	 */
	public void execute() {
		
		new Thread(new HttpTask(this)).start();
	}
	
	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}
	
	public void setParams(RequestBuilder params) {
		this.params = params;
	}
	
	protected HttpClient createClient() {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setIntParameter("http.socket.timeout", SOCKET_TIMEOUT);
		client.getParams().setIntParameter("http.connection.timeout", CONNECTION_TIMEOUT);
		return client;
	}
	
	protected HttpPost createPost() {
		// url is set by the subclass constructor, and entity is whatever setEntity last stored.
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return post;
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	public void setParser(ResponseParser parser) {
		this.parser = parser;
	}

	public interface Callback {
		/**
		 * Invoked on the worker thread, not the caller's thread; results is null whenever the
		 * request fails before parsing.
		 */
		void onResult(List<Model> results, boolean isSuccess);
	}
}
