/*
 * Builds the form fields for saving a common receipt address from a CommonReceipt plus the session
 * and user id, then hands them with the addCommonuseReceiptForApp.json sub-URL to the inherited
 * send. Fields are fixed at construction, so sendRequest only passes what the constructor stored.
 */
package com.net.ticket;

import android.content.Context;

import com.renrabex.modle.ticket.CommonReceipt;
import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class AddAddressRequest extends HttpRequest  implements IHttpRequest {

	final String subUrl = "addCommonuseReceiptForApp.json";
	
	/**
	 * 添加常用地址
	 * @param address 地址实体
	 */
	public AddAddressRequest(CommonReceipt address,String sessionId,int user_id) {
		params.put("sessionId", sessionId);
		params.put("user_id", String.valueOf(user_id));
		params.put("receipt_name",address.getReceipt_name());
		params.put("receipt_phone",address.getReceipt_phone());
		params.put("receipt_address",address.getReceipt_address());
		// receipt_price is the same constant on every request and is not read from the address; it
		// is put as an int while the other fields are strings.
		params.put("receipt_price",20);
	}

	@Override
	public void sendRequest(Context context,ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		
	}

}
