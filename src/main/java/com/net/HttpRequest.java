/*
 * Base for the request classes: a subclass fills params, then send posts them to rootUrl plus a
 * relative path through the shared client, and keeps the handle that delete cancels.
 */
package com.net;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public abstract class HttpRequest {
	
	public static String rootUrl = "https://api.example:8026/";
	protected RequestParams params = new RequestParams();
	String url;
	RequestHandle requestHandle;
	public void send(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		this.url = rootUrl + url;
		// The handle is null when the shared client caught an exception, which delete tolerates.
		requestHandle = MyAsyncHttpClient.getInstance().post(context, this.url, params, responseHandler);

	}
	// Stops the request still under way; a finished one has nothing left to stop.
	public void delete() {	
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
	}
	
}
