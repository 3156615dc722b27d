/*
 * Collects a passenger's name and identity card number, checks the number with
 * IdcardUtils.validateCard, and posts a new CommonPassenger for the signed-in member.
 * AddPassengerActivity opens it with request code 1. It finishes without setting a result, and
 * that activity's onActivityResult still reloads its list. Replies pass through
 * BaseResponseHandler, and its own handlers run first. After that, "1" closes the screen and "-1"
 * or "0" toasts the server's "data".
 */
package com.renrabex.view.ticket;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.common.IdcardUtils;
import com.common.MLogger;
import com.common.MyToast;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.CommonPassenger;
import com.net.BaseResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.AddPassengerRequest;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FillPassengerActivity extends Activity {
	private static final MLogger logger = new MLogger(FillPassengerActivity.class);
	EditText nameEt;
	EditText enterNumEt;
	ProgressBar waitPb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_passenger);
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
		// The name is checked first; if it is empty, a toast shows and the card number is never
		// read.
		if (name.equals("")) {
			MyToast.showToast(getApplicationContext(), R.string.nameNull);
			return;
		}
		String certificate_code = enterNumEt.getText().toString();
		// Empty and invalid numbers get different toasts. Validation runs only on a non-empty
		// value, and the value is not trimmed.
		if(certificate_code.equals("")){
			MyToast.showToast(getApplicationContext(), R.string.idCardNull);
			return;
		}else if(!IdcardUtils.validateCard(certificate_code)){
			MyToast.showToast(getApplicationContext(), R.string.idCardTips);
			return;
		}
		int userId = PersonalCenter.getInstance().getMember().getId();
		// No contact phone is asked for on this screen, so the field is sent empty.
		String contact_telphone = "";
		CommonPassenger passenger = new CommonPassenger(0, name, 1, "NI", certificate_code, "", contact_telphone, "", userId, "", "");
		String sessionId=PersonalCenter.getInstance().getMember().getSessionId();
		// The third argument is 1 here and 0 in FillContactorActivity; the passenger carries the
		// card number.
		IHttpRequest addPassengerRequest = new AddPassengerRequest(sessionId,userId,1,passenger);
		addPassengerRequest.sendRequest(this.getApplicationContext(),
			new BaseResponseHandler(this.getApplicationContext()){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable,
						org.json.JSONObject errorResponse) {
					// Runs the base handler's failure handling before logging and showing the
					// add-failed toast.
					super.onFailure(statusCode,headers,throwable,errorResponse);
					if (throwable != null) {
						logger.error(throwable.getLocalizedMessage());
					}
					if (errorResponse != null) {
						logger.error(errorResponse.toString());
					}
					MyToast.showToast(FillPassengerActivity.this.getApplicationContext(),R.string.addFail);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode,headers,response);
					// Starts as "", so a reply without "success" matches no branch and the screen
					// stays open.
					String result="";
					try {
						result = response.getString("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(result.equals("1")){
						// Qualified with the activity so the call closes the activity and not a
						// like-named member of the handler.
						FillPassengerActivity.this.finish();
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
							MyToast.showToast(FillPassengerActivity.this.getApplicationContext(),data);
						}
					}else if(result.equals("0")){
						String data=null;
						try {
							data = response.getString("data");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if(data!=null){
							MyToast.showToast(FillPassengerActivity.this.getApplicationContext(),data);
						}
					}
				}
		});
	}

	public void cancelBtn(View v) {
		finish();
	}
}
