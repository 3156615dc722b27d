/*
 * Posts to getSessionIdAsCode.json with no parameters, since no constructor adds any to the
 * inherited params, and cancels on stopRequest.
 */
package com.net.personalcenter;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

/**
 * 获取新会话 ID(无参数)
 * 
 */
public class GetSessionIdRequest extends HttpRequest implements IHttpRequest {
	String subUrl = "getSessionIdAsCode.json";

	@Override
	public void sendRequest(Context context,
			ResponseHandlerInterface responseHandler) {
		// params is still the empty set created by the base class.
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
