/*
 * JSON response handler that shows the common server-exception toast after any HTTP failure, and
 * after a success whenever the reply lacks a "success" or "data" key or "success" is not the
 * string "1".
 */
package com.net;

import android.content.Context;

import com.common.MLogger;
import com.common.MyToast;
import com.renrabex.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseHandler extends JsonHttpResponseHandler{
	private Context context;
	MLogger logger=new MLogger(BaseResponseHandler.class);
	public BaseResponseHandler(Context context){
		this.context=context;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		MyToast.showToast(context, R.string.common_server_exception_tip);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		String success="";
		
		try {
			success=response.getString("success");//服务器是否处理成功
			// The value is discarded; the call only makes a reply without "data" fall into the
			// catch below.
			response.getString("data");//返回的业务数据
			
		} catch (JSONException e) {
			MyToast.showToast(context, R.string.common_server_exception_tip);
			return;
		}
		if (success==null||!success.equals("1")) {
			MyToast.showToast(context, R.string.common_server_exception_tip);
		}
	}

}
