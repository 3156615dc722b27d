/*
 * Collects a receipt name, phone and address, rejects any empty one, and posts them as a
 * CommonReceipt for the signed-in member. If the reply's "success" is "1", the screen closes. If
 * it is "-1" or "0", the server's "data" text is shown as a toast. An HTTP failure shows a generic
 * add-failed toast.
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
import com.renrabex.modle.ticket.CommonReceipt;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.AddAddressRequest;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FillAddressActivity extends Activity {
	private static final MLogger logger = new MLogger(FillAddressActivity.class);
	private EditText nameEt;
	private EditText phoneEt;
	private EditText addressEt;
	private ProgressBar waitPb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_address);
		nameEt = (EditText) findViewById(R.id.nameEt);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		addressEt = (EditText) findViewById(R.id.addressEt);
		waitPb = (ProgressBar) findViewById(R.id.waitPb);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Takes a View so a layout's android:onClick can call it. Like cancelBtn, it closes without
	 * saving.
	 */
	public void onClose(View v) {
		finish();
	}

	public void ok(View v) {
		String name = nameEt.getText().toString();
		// The fields are checked in the order name, phone, address, and the first empty one stops
		// the save with its own toast. Only the address is trimmed, so a name or phone made of
		// spaces passes.
		if (name.equals("")) {
			MyToast.showToast(getApplicationContext(), R.string.nameNull);
			return;
		}
		String phone = phoneEt.getText().toString();
		if (phone.equals("")) {
			MyToast.showToast(getApplicationContext(), R.string.tel_tips);
			return;
		}
		String address = addressEt.getText().toString().trim();
		if (address.equals("")) {
			MyToast.showToast(getApplicationContext(), R.string.address_tips);
			return;
		}
		CommonReceipt cr= new CommonReceipt();
		cr.setReceipt_name(name);
		cr.setReceipt_phone(phone);
		cr.setReceipt_address(address);
		// The member id and session come from PersonalCenter, whose member must already be set.
		int userId=PersonalCenter.getInstance().getMember().getId();
		String sessionId=PersonalCenter.getInstance().getMember().getSessionId();
		IHttpRequest addAddressRequest = new AddAddressRequest(cr,sessionId,userId);
		addAddressRequest.sendRequest(this.getApplicationContext(),
			new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable,
						org.json.JSONObject errorResponse) {
					// Either cause may be null, so each is logged only when present; the toast
					// shows in every case.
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
					// Starts as "", so a reply without "success" matches no branch: nothing is
					// shown and the screen stays open.
					String result="";
					try {
						result = response.getString("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only "1" closes the screen, and it returns no result to the caller.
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
