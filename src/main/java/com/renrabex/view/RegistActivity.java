/*
 * Registration screen that validates phone, password, repeated password and a four-character
 * captcha, asks the server to check the phone, then registers. Captcha loading is a chain:
 * getSessionId requests a session id, the handler's message 1 calls getImage, and its background
 * thread downloads the image for that session and posts message 0 or 2. The handler, created on
 * the main thread, sizes and shows the image and re-enables the refresh icon. The phone check and
 * the registration run one after another: a successful check calls doRegist, which sends phone,
 * password, code and the same sessionId.
 */
package com.renrabex.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.MyToast;
import com.renrabex.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.BaseResponseHandler;
import com.net.HttpRequest;
import com.net.personalcenter.CheckPhoneRequest;
import com.net.personalcenter.GetSessionIdRequest;
import com.net.personalcenter.RegistRequest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends SubBaseActivity implements View.OnClickListener {
	EditText phoneEt;
	EditText pwdEt;
	EditText repwdEt;
	EditText codeEt;
	ImageView codeImg;
	ImageView refreshCodeImg;
	ImageView backBtn;
	TextView registBtn;
	GetSessionIdRequest sessionIdRequest;
	CheckPhoneRequest checkRequest;
	RegistRequest registRequest;
	ProgressDialog loadingDialog;
	/**
	 * Null until getSessionId succeeds; a refresh click uses it to choose between a new session
	 * and just a new image, and doRegist sends it with the code.
	 */
	String sessionId;
	/**
	 * Captcha image address; getImage appends a sessionId query parameter to it.
	 */
	String validatecode = HttpRequest.rootUrl + "validatacodeApp.json";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		phoneEt = (EditText) findViewById(R.id.phone);
		pwdEt = (EditText) findViewById(R.id.pwd);
		repwdEt = (EditText) findViewById(R.id.repwd);
		codeEt = (EditText) findViewById(R.id.code);
		codeImg = (ImageView) findViewById(R.id.code_img);
		refreshCodeImg = (ImageView) findViewById(R.id.code_refresh);
		refreshCodeImg.setOnClickListener(this);
		backBtn = (ImageView) findViewById(R.id.regist_back);
		backBtn.setOnClickListener(this);
		registBtn = (TextView) findViewById(R.id.regist_btn);
		registBtn.setOnClickListener(this);
		
		// Starts the captcha chain as soon as the views exist, because getSessionId needs
		// refreshCodeImg to disable it.
		getSessionId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_back:
			finish();
			break;
		case R.id.code_refresh:
			// With no session id yet, refresh restarts the chain from the session request instead
			// of asking for an image that has no session to match.
			if (sessionId == null || "".equals(sessionId)) {
				getSessionId();
				return;
			}
			getImage();
			break;
		case R.id.regist_btn:
			checkPhoneRegist();
			break;
		default:
			break;
		}
	}

	private void checkPhoneRegist() {
		// Checks stop at the first failure: the phone needs exactly 11 characters (any characters,
		// not only digits), the password at least 6, then an equal repeat, a non-empty code, and a
		// code of exactly 4. Example: an 11-character phone with a 5-character password shows only
		// the password toast.
		if (phoneEt.getText().toString().length() != 11) {
			MyToast.showToast(getApplicationContext(), "输入手机号码错误");
		} else if(pwdEt.getText().toString().length() < 6) {
			MyToast.showToast(getApplicationContext(), "密码长度不得小于6位");
		}else if(!pwdEt.getText().toString().equals(repwdEt.getText().toString())){
			MyToast.showToast(getApplicationContext(), "两次输入密码不一致");
		} else if("".equals(codeEt.getText().toString())){
			MyToast.showToast(getApplicationContext(), "验证码不能为空");
		} else if(codeEt.getText().toString().length()!=4){
			MyToast.showToast(getApplicationContext(), "验证码输入错误");
		} else {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在验证中...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
				}
			});
			loadingDialog.show();
			// Only phone and password go to this check; the code and session id are sent later by
			// doRegist.
			checkRequest = new CheckPhoneRequest(phoneEt.getText().toString(), pwdEt.getText().toString());			
			checkRequest.sendRequest(getApplicationContext(),
					new BaseResponseHandler(getApplicationContext()) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							String success;
							String data;
							try {
								success = response.getString("success");
								data = response.getString("data");
							} catch (JSONException e) {
								MyToast.showToast(getApplicationContext(),
										R.string.common_server_exception_tip);
								
								return;
							}
							try {
								// "1" means the phone may be registered and goes straight on to
								// doRegist, which opens a second dialog; any other value shows
								// data as the message.
								if (!success.equals("1")) {
									MyToast.showToast(getApplicationContext(),
											data);
								} else {
									doRegist();
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable e, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, e,
									errorResponse);
							// Only the dialog is handled here; the user stays on the form with
							// their input kept.
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
					});
		}
	}

	/**
	 * First link of the captcha chain: a "success" of "1" stores data as sessionId and posts
	 * message 1, and every other outcome posts message 2.
	 */
	private void getSessionId() {
		// Refresh stays disabled until the captcha either loads (message 0) or it or the session id
		// fails (message 2).
		refreshCodeImg.setEnabled(false);
		sessionIdRequest = new GetSessionIdRequest();
		sessionIdRequest.sendRequest(getApplicationContext(), new BaseResponseHandler(getApplicationContext()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String success;
				String data;
				try {
					success = response.getString("success");
					data = response.getString("data");
				} catch (JSONException e) {
					// A response missing success or data counts as a failed session request.
					handler.sendEmptyMessage(2);
					return;
				}
				try {
					if (success.equals("1")) {
						sessionId = data;
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				handler.sendEmptyMessage(2);
			}
		});	
	}
	private void doRegist() {

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在注册中...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});
		loadingDialog.show();
		// sessionId is the one the currently shown captcha was fetched for, so the code the user
		// typed goes out with that session.
		registRequest = new RegistRequest(phoneEt.getText().toString(), pwdEt.getText().toString(),
				codeEt.getText().toString(), sessionId);			
		registRequest.sendRequest(getApplicationContext(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						String success;
						String data;
						try {
							success = response.getString("success");
							data = response.getString("data");
						} catch (JSONException e) {
							MyToast.showToast(getApplicationContext(),
									R.string.common_server_exception_tip);
							
							return;
						}
						try {
							// Three outcomes: "1" shows the success toast and finishes; "0" shows
							// the expired-captcha toast and ignores data; any other value shows
							// data as the message.
							if (!success.equals("1")) {
								if(success.equals("0")){
									MyToast.showToast(getApplicationContext(),
											"验证码已过期，请刷新");
									
								}else{
								MyToast.showToast(getApplicationContext(),
										data);
								}
							} else {
									MyToast.showToast(getApplicationContext(),
											"注册成功!");
									finish();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						MyToast.showToast(getApplicationContext(),
								R.string.common_server_exception_tip);
					}
				});
	}
	/**
	 * Uses a plain background thread because Android forbids network I/O on the main thread;
	 * results reach the views only through handler.
	 */
	private void getImage() {
		refreshCodeImg.setEnabled(false);
		new Thread() {
			public void run() {
				try {
					URL url = new URL(validatecode + "?" + "sessionId"
							+ "=" + sessionId);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					// A read that stalls past 5000 ms throws, which the catch below turns into
					// message 2.
					con.setReadTimeout(5000);
					con.setDoInput(true);
					con.connect();
					// decodeStream reads the response body; any exception while connecting or
					// reading also ends in message 2.
					Bitmap bm = BitmapFactory.decodeStream(con.getInputStream());
					con.getInputStream().close();
					Message msg = new Message();
					// A body that is no image decodes to null and counts as a failed load.
					msg.what = bm != null ? 0 : 2;
					msg.obj = bm;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	// 0: captcha image loaded, 1: session id received, 2: image load failed
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Bitmap bm = (Bitmap) msg.obj;
				// Width keeps the image's aspect ratio at the view's current height, then both
				// sides shrink to two thirds: a 120x40 image in a 60 px tall view gives 60*120/40
				// = 180, then 120 by 40. Integer division rounds down, and a view not yet laid out
				// has height 0, which gives 0 by 0.
				int width = codeImg.getHeight() * bm.getWidth() / bm.getHeight();
				ViewGroup.LayoutParams layoutParams = codeImg.getLayoutParams();
				layoutParams.width = width*2/3;
				layoutParams.height = codeImg.getHeight()*2/3;
				codeImg.setLayoutParams(layoutParams);
				// The captcha is set as the view's background drawable, not as its image content.
				codeImg.setBackgroundDrawable(new BitmapDrawable(bm));
				refreshCodeImg.setEnabled(true);
			} else if (msg.what == 1) {
				// Message 1 means sessionId has just been set, so the chain goes on to the image
				// while refresh stays disabled.
				getImage();
			} else if (msg.what == 2) {
				refreshCodeImg.setEnabled(true);
			}
		}
	};
}
