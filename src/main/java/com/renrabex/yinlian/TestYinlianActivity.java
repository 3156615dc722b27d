/*
 * Fetches a UnionPay transaction number for an order, starts the payment plugin with it, and
 * reports the plugin's result before closing. The request's callback either hands off to the
 * plugin and keeps the screen open, or shows the error and finishes; onActivityResult then shows
 * the outcome and finishes.
 */
package com.renrabex.yinlian;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.common.MLogger;
import com.common.MyToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.UPPayGetTnRequest;
import com.renrabex.R;
import com.renrabex.modle.ticket.TicketOrder;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付: asks the back end for the transaction number of the order it is handed
 * ("ticketOrder", "total_price_money" in fen), hands it to the UnionPay plugin and tells the user
 * the plugin's answer.
 */
public class TestYinlianActivity extends Activity {
	private static final MLogger logger = new MLogger(TestYinlianActivity.class);
	/** "00" is UnionPay's live mode, "01" its test mode. */
	private static final String MODE = "01";
	ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry ticketOrder, since its order number is read right away; a missing
		// total_price_money is sent as 0.
		TicketOrder order = (TicketOrder) getIntent().getParcelableExtra("ticketOrder");
		int price = getIntent().getIntExtra("total_price_money", 0);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在获取交易流水号...");
		loadingDialog.show();
		IHttpRequest request = new UPPayGetTnRequest(order.getOrderNumber(), String.valueOf(price));
		request.sendRequest(getApplicationContext(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				loadingDialog.dismiss();
				try {
					// Both data and success must be present, or a JSONException leads to the
					// generic error toast.
					String data = response.getString("data");
					if ("1".equals(response.getString("success"))) {
						logger.debug("[tn] " + data);
						// On success the activity stays open, so the plugin's answer reaches
						// onActivityResult.
						UPPayAssistEx.startPay(TestYinlianActivity.this, null, null, data, MODE);
						return;
					}
					// Otherwise data is shown to the user as the server's message.
					MyToast.showToast(getApplicationContext(), data);
				} catch (JSONException e) {
					MyToast.showToast(getApplicationContext(), R.string.common_server_exception_tip);
				}
				finish();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				loadingDialog.dismiss();
				MyToast.showToast(getApplicationContext(), R.string.common_server_exception_tip);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Anything other than success or fail, including no data at all, counts as a cancel.
		String result = data == null ? null : data.getStringExtra("pay_result");
		if ("success".equalsIgnoreCase(result)) {
			MyToast.showToast(getApplicationContext(), "支付成功！");
		} else if ("fail".equalsIgnoreCase(result)) {
			MyToast.showToast(getApplicationContext(), "支付失败！");
		} else {
			MyToast.showToast(getApplicationContext(), "您取消了支付");
		}
		finish();
	}
}
