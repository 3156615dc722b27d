/*
 * Posts only a phone number to getPwdApp.json; stopRequest cancels the pending post.
 */
package com.net.personalcenter;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

/**
 * 密码找回请求
 * 
 * 
 */
public class GetPwdRequest extends HttpRequest implements IHttpRequest {
	String subUrl = "getPwdApp.json";

	/**
	 * The phone is the sole parameter; the request carries nothing else.
	 */
	public GetPwdRequest(String phone){
		params.put("phone", phone);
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
