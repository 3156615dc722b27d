/*
 * Queries saved contacts or passengers from selectCommonPassengerForApp.json. The category string
 * is stored in params together with the user id and session, and that category chooses which list
 * is returned.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class GetPassengerRequest extends HttpRequest implements IHttpRequest {

	String subUrl = "selectCommonPassengerForApp.json";

	/**
	 * Category values for the constructor are strings because category is put into params
	 * unconverted: "0" for contacts and "1" for passengers.
	 */
	public static final String CATEGORY_CONTECTS = "0";
	public static final String CATEGORY_PASSENGER = "1";

	/**
	 * 获取常用联系人，常用乘机人
	 */
	public GetPassengerRequest(String userId, String category, String sessionId) {
		params.put("user_id", userId);
		params.put("category", category);
		params.put("sessionId", sessionId);
	}

	@Override
	public void sendRequest(Context context,ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
