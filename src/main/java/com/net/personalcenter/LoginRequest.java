/*
 * Posts a user name, sent under the key "phone", and a password to validataloginApp.json;
 * stopRequest cancels the post.
 */
package com.net.personalcenter;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

/**
 * 登录功能网络请求类
 * 
 */
public class LoginRequest extends HttpRequest implements IHttpRequest {

	String subUrl = "validataloginApp.json";

	public LoginRequest(String userName, String password) {
		// The userName argument is sent under the key phone.
		params.put("phone", userName);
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
