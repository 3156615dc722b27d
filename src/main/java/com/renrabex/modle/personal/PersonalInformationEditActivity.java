/*
 * Edits the cached member's nickname and email and saves them to the server. The form is filled
 * from PersonalCenter's member in onCreate. On save, modifyData copies the two editable fields
 * into that Member and sends it with MemberInfoEditRequest. If the server answers success "1", the
 * member it returns, with the previous session id, becomes the cached member and the screen
 * closes. Name and phone are shown but never copied back.
 */
package com.renrabex.modle.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.MLogger;
import com.common.MyToast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.net.BaseResponseHandler;
import com.net.IHttpRequest;
import com.net.personalcenter.MemberInfoEditRequest;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息-编辑页
 */
public class PersonalInformationEditActivity extends Activity implements
		View.OnClickListener {
	private static final MLogger logger = new MLogger(
			PersonalInformationEditActivity.class);
	private ImageView btn_back = null;
	private TextView tv_title = null;
	private Button personal_edit_save = null;
	private ProgressDialog loadingDialog = null;
	private EditText edit_name;
	private EditText edit_second_name;
	private EditText edit_phone;
	private EditText edit_email;
	/**
	 * Starts as the cached member and is replaced by the server's Member after a successful save.
	 */
	private Member member = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_edit);
		initlayout();
		// Must follow initlayout because it writes into the EditTexts, and it needs a non-null
		// cached member.
		initdata();
	}

	/**
	 * 初始化界面
	 */
	private void initlayout() {
		btn_back = (ImageView) findViewById(R.id.backIb);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_edit_tv_title);
		edit_name = (EditText) findViewById(R.id.personal_name);
		edit_second_name = (EditText) findViewById(R.id.personal_second_name);
		edit_phone = (EditText) findViewById(R.id.personal_phone);
		edit_email = (EditText) findViewById(R.id.personal_email);
		personal_edit_save = (Button) findViewById(R.id.personal_edit_save);

		btn_back.setOnClickListener(this);
		personal_edit_save.setOnClickListener(this);

	}

	private void initdata() {
		member = PersonalCenter.getInstance().getMember();
		if (member.getName() != null) {
			edit_name.setText(member.getName());
		}
		if (member.getNickname() != null) {
			edit_second_name.setText(member.getNickname());
		}
		if (member.getPhone() != null) {
			edit_phone.setText(member.getPhone());
		}
		if (member.getEmail() != null) {
			edit_email.setText(member.getEmail());
		}
	}

	/**
	 * Copies only nickname and email, both trimmed. An empty field gives an empty string, not
	 * null.
	 */
	private void modifyData() {
		if (edit_second_name.getText() != null) {
			member.setNickname(edit_second_name.getText().toString().trim());
		}
		if (edit_email.getText().toString().trim() != null) {
			member.setEmail(edit_email.getText().toString().trim());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.personal_edit_save:
			// A new dialog is shown for each tap on save, and both callbacks dismiss it.
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("数据修改中...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
				}
			});
			loadingDialog.show();
			modifyData();
			// Built after modifyData so the request carries the edited values.
			IHttpRequest memberinfoEditRequest = new MemberInfoEditRequest(member);
			memberinfoEditRequest.sendRequest(getApplicationContext(),new BaseResponseHandler(getApplicationContext()) {

						@Override
						public void onFailure(int statusCode, Header[] headers,Throwable e, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, e,errorResponse);
							// Error reporting is left to BaseResponseHandler. Here the dialog is
							// only closed, and the screen stays open for another try.
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response)
						{
							super.onSuccess(statusCode, headers, response);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							String result = null;
							String data = null;
							try 
							{
								result = response.getString("success");
								data = response.getString("data");
								
							} catch (JSONException e) 
							{
								MyToast.showToast(getApplicationContext(),R.string.common_server_exception_tip);
								logger.error(e.toString());
								return;
							}
							
							try 
							{
								if (result.equals("1"))
								{
									logger.debug("[MemberInfoEditRequest]"+ data);
									Gson gson = new GsonBuilder().serializeNulls().create();
									Type type = new TypeToken<Member>() {
									}.getType();
									// The server's version replaces the local member. The session
									// id is copied over because the cached member is replaced by
									// this object.
									member = gson.fromJson(data, type);
									member.setSessionId(PersonalCenter
											.getInstance().getMember()
											.getSessionId());
									PersonalCenter.getInstance().setMember(member);
									
									// The screen closes only on success. The profile screen then
									// reloads from the server in its onResume.
									PersonalInformationEditActivity.this.finish();	
								}
								else
								{
									// Any success value other than "1" shows the generic tip and
									// keeps the edits on screen.
									MyToast.showToast(getApplicationContext(),R.string.common_server_exception_tip);
									logger.error("success is not 1");
								}
							} 
							catch (Exception e)
							{
								// A parse failure of the returned member is only logged. The
								// screen stays open and the cached member is left as it was.
								logger.error("[memberInfoEditApp] "+ e.getLocalizedMessage());
							}
						}
					});
			break;
		case R.id.backIb:
			finish();
			break;
		default:
			break;
		}
	}

}
