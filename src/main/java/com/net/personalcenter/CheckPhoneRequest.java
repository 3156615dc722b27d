/*
 * Posts a phone number and password to checkPhoneApp.json; stopRequest cancels the post if it was
 * sent.
 */
package com.net.personalcenter;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

/**
 * 手机号码是否被注册
 * 
 */
public class CheckPhoneRequest extends HttpRequest implements IHttpRequest {
	String subUrl = "checkPhoneApp.json";

	/**
	 * Parameters are fixed at construction; sendRequest posts them unchanged.
	 */
	public CheckPhoneRequest(String phone, String password) {
		params.put("phone", phone);
		params.put("password", password);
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
