/*
 * Lets a logged-in member change the password. Tapping the confirm image runs checkInputData,
 * which copies the trimmed fields into oldPass and newPass and validates them. Only if that passes
 * does memberInfoEditposs send them with the stored member id and session id. A progress dialog is
 * shown while the request runs. The response handler dismisses it; on success it saves the
 * returned member with the old session id through PersonalCenter and closes the screen. The check
 * box switches all three fields between masked and visible text.
 */
package com.renrabex.modle.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.MLogger;
import com.common.MyToast;
import com.common.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.personalcenter.MemberInfoEditpassRequest;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoEditPsdActivity extends Activity implements android.view.View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private static final MLogger logger = new MLogger(PersonalInfoEditPsdActivity.class);
	private ImageView btn_back = null;
	private EditText password_old = null;
	private EditText password_new = null;
	private EditText password_confirm = null;
	private ImageView password_confirm_edit = null;
	private CheckBox password_hide = null;
	/**
	 * Filled by checkInputData and read by memberInfoEditposs, so the check must run before every
	 * submit.
	 */
	private String oldPass = null;
	private String newPass = null;
	/**
	 * Holds the dialog while a request is running. Both response callbacks dismiss it and set it
	 * back to null.
	 */
	private ProgressDialog loadingDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_password_edit);
		initlayout();
	}
	
	private void initlayout(){
		btn_back = (ImageView) findViewById(R.id.btn_back);
		password_old =(EditText) findViewById(R.id.personal_edit_password_old);
		password_new =(EditText) findViewById(R.id.personal_edit_password_new);
		password_confirm =(EditText) findViewById(R.id.personal_edit_password_confirm);
		password_confirm_edit =(ImageView) findViewById(R.id.personal_edit_password_confirm_img);
		password_hide = (CheckBox) findViewById(R.id.personal_edti_password_hide);
		
		btn_back.setOnClickListener(this);
		password_confirm_edit.setOnClickListener(this);
		password_hide.setOnCheckedChangeListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		initdata();
	}
	
	private void initdata(){
		
	}
	
	/**
	 * Shows the dialog first and then sends the request. The member id and session id come from
	 * the member that PersonalCenter stored at login.
	 */
	private void memberInfoEditposs() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("密码修改中...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		loadingDialog.show();
		
		String memberId = PersonalCenter.getInstance().getMember().getMemberId();
		String sessionId = PersonalCenter.getInstance().getMember().getSessionId();
		IHttpRequest memEditPossRequest = new MemberInfoEditpassRequest(memberId,oldPass,newPass,sessionId);
		
		// onFailure only shows a generic server tip. onSuccess means a JSON reply arrived, and the
		// reply's own success field still decides the outcome.
		memEditPossRequest.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				if(loadingDialog != null){
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				MyToast.showToast(PersonalInfoEditPsdActivity.this.getApplicationContext(), R.string.common_server_exception_tip);	
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(loadingDialog != null){
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				String result = null;
				String data = null;
				try {
					// The reply must carry both success and data. If either key is missing, the
					// server tip is shown and nothing else changes.
					result = response.getString("success");
					data = response.getString("data");
				} catch (JSONException e) {
					logger.error(e.toString());
					MyToast.showToast(PersonalInfoEditPsdActivity.this.getApplicationContext(), R.string.common_server_exception_tip);
					return;			
				}
				
				try {
					// Any success value other than "1" counts as a refusal. For example, a success
					// of "0" shows the data text as the toast and leaves the screen open.
					if(!result.equals("1")) {
							MyToast.showToast(PersonalInfoEditPsdActivity.this.getApplicationContext(), data);
							logger.error("success is not 1");
					} else {
						logger.debug("[MemberInfoEditpassRequest]"+data);
						// data is parsed into a Member. The session id is taken from the stored
						// member rather than from the reply, and then setMember saves the member
						// and marks the user as logged in.
						Gson gson = new GsonBuilder().serializeNulls().create(); 
						Type type = new TypeToken<Member>(){}.getType();
						Member member = gson.fromJson(data, type);
						member.setSessionId(PersonalCenter.getInstance().getMember().getSessionId());
						PersonalCenter.getInstance().setMember(member);
						finish();
						MyToast.showToast(PersonalInfoEditPsdActivity.this.getApplicationContext(), "密码修改成功");
					}
				} catch(Exception e) {
					logger.error("[memberInfoEditpassApp] " + e.getLocalizedMessage());
				}
			}	
		});
	}
		
	private boolean checkInputData(){
		// The checks run in order and only the first failure shows its tip: an empty old password,
		// then new and confirm text that differ, then the format rule in Utils.IsPassword. For
		// example, a new password "abc" with confirm "abd" fails the second check whatever its
		// format.
		boolean result = false;
		oldPass = password_old.getText().toString().trim();
		newPass = password_new.getText().toString().trim();
		String comfirmPass = password_confirm.getText().toString().trim();
		
		// 原密码由服务器核对，设备上不保存密码
		if(oldPass.isEmpty()){
			MyToast.showToast(getApplicationContext(), R.string.personal_edit_password_old_equals_error_tip);	
		}else if(!newPass.equals(comfirmPass)){
			MyToast.showToast(getApplicationContext(), R.string.personal_edit_password_equals_error_tip);	
		}else if(Utils.IsPassword(newPass)&&Utils.IsPassword(comfirmPass)){
			result = true;
		}else{
			MyToast.showToast(getApplicationContext(), R.string.personal_edit_password_error_tip);	
		}
		
		return result;
	}
	
	
	@Override
	public void onClick(View view) {
		// Only the back button and the confirm image are registered for clicks, so no other id
		// reaches this switch.
		switch(view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.personal_edit_password_confirm_img:
			if(checkInputData()){
				memberInfoEditposs();
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checked) {
		// Each input type pairs TYPE_CLASS_TEXT with a variation. The visible-password variation
		// shows the characters, and the password variation masks them again.
		if(checked==true){
			password_old.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			password_new.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			password_confirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			password_old.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			password_new.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			password_confirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	
	}
}
