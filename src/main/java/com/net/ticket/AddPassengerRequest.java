/*
 * Copies a CommonPassenger's fields, with the session, user id and category, into params at
 * construction, and passes them with the addCommonusePassengerForApp.json sub-URL to the inherited
 * send when sendRequest runs.
 */
package com.net.ticket;

import android.content.Context;

import com.renrabex.modle.ticket.CommonPassenger;
import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class AddPassengerRequest extends HttpRequest implements IHttpRequest {

	String subUrl = "addCommonusePassengerForApp.json";

	/**
	 * 添加常用联系人/乘机人，修改联系人也用到
	 * 
	 * @param sessionId
	 *            , 必填
	 * @param userId
	 *            必填 
	 * @param category
	 *            分类，必填
	 * @param passenger
	 *            乘机人信息
	 */
	public AddPassengerRequest(String sessionId,int userId,int category, CommonPassenger passenger) {
		params.put("sessionId", sessionId);
		// The int arguments are turned into text with String.valueOf, so a user id of 3 is sent as
		// "3".
		params.put("user_id", String.valueOf(userId));
		params.put("category", String.valueOf(category));
		// Passenger fields are read directly as public fields, not through getters, and go to
		// params.put unchanged.
		params.put("name", passenger.name);
		params.put("type", String.valueOf(passenger.type));
		params.put("certificate", passenger.certificate);
		params.put("certificate_code", passenger.certificate_code);
		params.put("birth_date", passenger.birth_date);
		params.put("contact_telphone", passenger.contact_telphone);
		params.put("contact_email", passenger.contact_email);
	}

	@Override
	public void stopRequest() {
		// Defers entirely to the inherited delete.
		delete();
	}

	@Override
	public void sendRequest(Context context,ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

}
