/*
 * Login screen that checks the username and password fields are non-empty and sends them through a
 * LoginRequest. onCreate routes every clickable view to the single onClick. onClick either opens
 * registration or password recovery, closes the screen, or calls doLogin. doLogin shows a progress
 * dialog and keeps the request in loginRequst, so a later attempt or a dialog cancel can call
 * delete on it. When the response's "success" is "1", it parses "data" into a Member, stores it in
 * PersonalCenter and finishes; every other outcome leaves the screen open with a toast or a log
 * line.
 */
package com.renrabex.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.MLogger;
import com.common.MyToast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.renrabex.modle.personal.Member;
import com.renrabex.modle.personal.PersonalCenter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.personalcenter.LoginRequest;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SubBaseActivity implements View.OnClickListener {
	private static final MLogger logger = new MLogger(LoginActivity.class);
	TextView registButton;
	TextView findPassword;
	EditText usernameEt;
	EditText passwordEt;
	TextView loginBtn;
	ImageView cancel;
	ImageView confirm;
	/**
	 * Dialog of the current attempt; both response callbacks dismiss it and set it to null, and
	 * the null check keeps a second dismissal from happening.
	 */
	ProgressDialog loadingDialog;
	/**
	 * Most recent login request, kept so that the next doLogin or a cancel of the loading dialog
	 * can call delete on it.
	 */
	LoginRequest loginRequst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		registButton = (TextView) findViewById(R.id.regist_button);
		registButton.setOnClickListener(this);
		
		findPassword = (TextView) findViewById(R.id.find_password);
		findPassword.setOnClickListener(this);
		
		usernameEt = (EditText) findViewById(R.id.username);
		passwordEt = (EditText) findViewById(R.id.password);
		
		loginBtn = (TextView) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
			
		cancel = (ImageView) findViewById(R.id.login_cancel);
		cancel.setOnClickListener(this);
		
		confirm = (ImageView) findViewById(R.id.login_confirm);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built on every click but only used by the registration and find-password cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.regist_button:
			
			intent.setClass(getApplicationContext(), RegistActivity.class);
			startActivity(intent);
			
			break;
		case R.id.find_password:
			
			intent.setClass(getApplicationContext(), FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			doLogin();
			break;
		case R.id.login_cancel:
			finish();
			break;
		case R.id.login_confirm:
			doLogin();
			break;
		default:
			break;
		}
	}
	/**
	 * Username is checked before password, so with both empty only the username toast shows;
	 * neither field is trimmed, so input made only of spaces passes both checks.
	 */
	private void doLogin() {
		if("".equals(usernameEt.getText().toString())){
			MyToast.showToast(getApplicationContext(), "账号不能为空");
		} else if("".equals(passwordEt.getText().toString())) {
			MyToast.showToast(getApplicationContext(), "密码不能为空");
		} else {

			// A repeated login first calls delete on the previous request object before the field
			// is replaced below.
			if(loginRequst != null){
				loginRequst.delete();
			}
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在登录中...请稍等");
			loadingDialog.setIndeterminate(true);
			// Touching outside does not close the dialog; the back key can still cancel it, which
			// runs the listener below.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					if (loginRequst != null) {
						loginRequst.delete();
					}
				}
			});
			loadingDialog.show();
			loginRequst = new LoginRequest(usernameEt.getText().toString(), passwordEt.getText().toString());			
			loginRequst.sendRequest(getApplicationContext(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							String success;
							String data;
							// Both keys must be present; a missing one throws JSONException, shows
							// the generic server error toast and returns with the screen still
							// open.
							try {
								success = response.getString("success");
								data = response.getString("data");
							} catch (JSONException e) {
								MyToast.showToast(getApplicationContext(),
										R.string.common_server_exception_tip);
								
								logger.error(e.toString());
								return;
							}
							try {
								// Any success value other than "1" is a refusal, and data then
								// carries the text shown to the user.
								if (!success.equals("1")) {
									MyToast.showToast(getApplicationContext(),
											data);
								} else {

									Gson gson = new GsonBuilder()
											.serializeNulls().create();
									// data is itself JSON describing the member, so it goes
									// through Gson a second time with a TypeToken for Member.
									Type type = new TypeToken<Member>() {
									}.getType();
									Member member = gson.fromJson(data, type);
									// The member is kept on the shared PersonalCenter instance,
									// whose login data MainActivity clears in its onDestroy.
									PersonalCenter.getInstance().setMember(member);
									finish();
								}
							} catch (Exception e) {
								logger.error("[getCabins] " + e.getLocalizedMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable e, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, e,
									errorResponse);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							// Any HTTP or network failure gets the same generic server error
							// toast; the fields keep their text so the user can try again.
							MyToast.showToast(getApplicationContext(), R.string.common_server_exception_tip);
						}
					});
		}
	}
}
