package com.net;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public abstract class HttpRequest {
	
	public static String rootUrl = "http://api.example:8026/";
	protected RequestParams params = new RequestParams();
	String url;
	ResponseHandlerInterface responseHandler;
	public void send(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		this.url = rootUrl + url;
		this.responseHandler=responseHandler;
		MyAsyncHttpClient.getInstance().post(context, this.url, params, responseHandler);

	}
	public void delete() {	
		MyAsyncHttpClient.getInstance().delete(url, responseHandler);
	}
	
}
