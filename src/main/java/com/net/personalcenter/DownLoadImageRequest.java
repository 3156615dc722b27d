/*
 * Posts a member id and session id to downloadImage.json through the shared base-class send, and
 * cancels that post on stopRequest.
 */
package com.net.personalcenter;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

/**
 * 下载图片请求
 * 
 * 
 */
public class DownLoadImageRequest extends HttpRequest implements IHttpRequest {

	String subUrl = "downloadImage.json";

	/**
	 * Both values go into params now, before sendRequest reads them.
	 */
	public DownLoadImageRequest(String memberId, String sessionId) {
		params.put("memberId", memberId);
		params.put("sessionId", sessionId);
	}

	@Override
	public void sendRequest(Context context,
			ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
