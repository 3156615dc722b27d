/*
 * Asks uppay_tn.json for a UnionPay transaction number for an order. The order number and price
 * are passed as strings and are neither formatted nor checked here.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class UPPayGetTnRequest extends HttpRequest  implements IHttpRequest {

	final String subUrl = "uppay_tn.json";
			
	/**
	 * 获取银联支付交易流水号
	 */
	public UPPayGetTnRequest(String orderNumber, String price) {
		params.put("orderNumber", orderNumber);
		params.put("price", price);
	}

	@Override
	public void sendRequest(Context context, ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
