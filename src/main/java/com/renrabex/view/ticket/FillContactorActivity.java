/*
 * Collects a contact's name and phone, rejects either one if empty, and posts them as a new
 * CommonPassenger for the signed-in member through AddPassengerRequest. The reply is handled as in
 * FillAddressActivity: "1" closes, "-1" or "0" toasts the server's "data", and an HTTP failure
 * toasts a generic message.
 */
package com.renrabex.view.ticket;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.common.MLogger;
import com.common.MyToast;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.CommonPassenger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.AddPassengerRequest;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FillContactorActivity extends Activity {
	private static final MLogger logger = new MLogger(FillContactorActivity.class);
	EditText nameEt;
	EditText enterNumEt;
	ProgressBar waitPb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_contactor);
		nameEt = (EditText) findViewById(R.id.nameEt);
		enterNumEt = (EditText) findViewById(R.id.enterNumEt);
		waitPb = (ProgressBar) findViewById(R.id.waitPb);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClose(View v) {
		finish();
	}

	public void ok(View v) {
		String name = nameEt.getText().toString();
		// The name is checked before the phone. Neither is trimmed, so a value made only of spaces
		// passes.
		if (name.equals("")) {
			MyToast.showToast(getApplicationContext(), R.string.nameNull);
			return;
		}
		String contact_telphone = enterNumEt.getText().toString();
		if (contact_telphone.equals("")) {
			MyToast.showToast(getApplicationContext(), R.string.tel_tips);
			return;
		}
		int userId = PersonalCenter.getInstance().getMember().getId();
		// Built like the passenger in FillPassengerActivity, except that the certificate code is
		// empty and the phone is filled in.
		CommonPassenger passenger = new CommonPassenger(0, name, 1, "NI", "", "", contact_telphone, "", userId, "", "");
		String sessionId=PersonalCenter.getInstance().getMember().getSessionId();
		// Differs from the request in FillPassengerActivity only in the third argument, which is 0
		// here and 1 there.
		IHttpRequest addPassengerRequest = new AddPassengerRequest(sessionId,userId,0,passenger);
		addPassengerRequest.sendRequest(this.getApplicationContext(),
			new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable,
						org.json.JSONObject errorResponse) {
					// Either cause may be null, so each is logged only when present.
					if (throwable != null) {
						logger.error(throwable.getLocalizedMessage());
					}
					if (errorResponse != null) {
						logger.error(errorResponse.toString());
					}
					MyToast.showToast(getApplicationContext(),R.string.addFail);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// Starts as "", so a reply without "success" matches no branch and the screen
					// stays open.
					String result="";
					try {
						result = response.getString("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(result.equals("1")){
						finish();
					}else if(result.equals("-1")){
						String data=null;
						try {
							data = response.getString("data");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// If "data" is missing, no toast appears and the form stays open for
						// another try.
						if(data!=null){
							MyToast.showToast(getApplicationContext(),data);
						}
					}else if(result.equals("0")){
						String data=null;
						try {
							data = response.getString("data");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if(data!=null){
							MyToast.showToast(getApplicationContext(),data);
						}
					}
				}
		});
	}

	public void cancelBtn(View v) {
		finish();
	}
}
