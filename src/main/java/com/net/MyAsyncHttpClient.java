/*
 * Wraps one shared AsyncHttpClient, created on the first getInstance call, and posts requests
 * through it, turning any exception thrown while starting a post into a logged message and a null
 * handle.
 */
package com.net;

import android.content.Context;

import com.common.MLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 用于访问网络的工具类
 * 
 */
public class MyAsyncHttpClient {
	
	private static MyAsyncHttpClient instance;// 此类为单例模式
	AsyncHttpClient asyncHttpClient;
	private static final MLogger logger = new MLogger(
			MyAsyncHttpClient.class);

	private MyAsyncHttpClient() {
		asyncHttpClient = new AsyncHttpClient();
		// The timeout is in milliseconds, so 20 seconds.
		asyncHttpClient.setTimeout(20000);
	}

	public static MyAsyncHttpClient getInstance() {
		if (instance == null) {
			instance = new MyAsyncHttpClient();
		}
		return instance;
	}
	public RequestHandle post(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		try {
			return asyncHttpClient.post(context, url, params, responseHandler);
		} catch (Exception e) {
			logger.debug(e.getLocalizedMessage());
			// HttpRequest.send stores this null, so a later delete has nothing to cancel.
			return null;
		}
	}
	
	
	
	

}
