/*
 * Contract each request class fulfils: send with a response handler, or stop.
 */
package com.net;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;

public interface IHttpRequest {
	public abstract void sendRequest(Context context,ResponseHandlerInterface responseHandler);
	public abstract void stopRequest();
	
}
