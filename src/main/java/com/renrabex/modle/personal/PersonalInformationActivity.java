/*
 * Shows the signed-in member's profile from the PersonalCenter singleton, refreshes it from the
 * server and lets the user replace the avatar. On each resume the views are filled from the cached
 * member, a member-info request replaces that cached member, and mHandler's UPDATE_VIEW message
 * redraws the text rows. The avatar is fetched in two steps: first its URL, then the image bytes.
 * Tapping the avatar opens a picker with cropping, and onActivityResult saves the returned bitmap,
 * shows it and passes the file to uploadFile, whose worker thread reports back through handler.
 * getMemberInfo and uploadFile share loadingDialog, each dismissing any current dialog before
 * showing its own.
 */
package com.renrabex.modle.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.MLogger;
import com.common.MyToast;
import com.common.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.BaseResponseHandler;
import com.net.HttpRequest;
import com.net.IHttpRequest;
import com.net.personalcenter.DownLoadImageRequest;
import com.net.ticket.MemberInfoRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页
 */

public class PersonalInformationActivity extends Activity implements
		View.OnClickListener {

	private static final MLogger logger = new MLogger(
			PersonalInformationActivity.class);
	private ImageView btn_back=null;
	private TextView tv_title=null;
	private ImageButton btn_edit=null;
	private Button personal_exit_login = null;
	private TextView txt_name=null;
	private ProgressDialog loadingDialog = null;
	private TextView txt_second_name=null;
	private TextView txt_phone=null;
	private TextView txt_email=null;
	private TextView txt_password=null;
	private ImageView headIcon;
	/**
	 * Message code that mHandler turns into a call to initdata, so text rows are redrawn from the
	 * cached member.
	 */
	private static final int UPDATE_VIEW = 0x100;
	/**
	 * Created in initlayout on the main thread; its callback handles only UPDATE_VIEW.
	 */
	private Handler mHandler = null;
	/**
	 * Runs on the main thread because it is created during construction. What 0 closes the upload
	 * dialog and shows the success toast, posted from the upload thread; what 2 closes it and
	 * shows the failure toast. What 1 expects a Bitmap in obj.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 0){
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				Toast.makeText(getApplicationContext(), "头像上传成功!", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 2){
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				Toast.makeText(getApplicationContext(), "头像上传失败!", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 1){
				Bitmap bm = (Bitmap) msg.obj;
				headIcon.setImageBitmap(bm);
			}
		};
	};
	/**
	 * Holds the avatar URL taken from the getHeadIcon response, which the nested image GET then
	 * reads.
	 */
	String data;

	// 头像上传地址
	String actionUrl = HttpRequest.rootUrl + "uploadImage.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_xingming);
		// initlayout also queues the first UPDATE_VIEW once every view reference is set.
		initlayout();
	}
	/**
	 * 初始化界面
	 */
	private void initlayout() {
		btn_back = (ImageView) findViewById(R.id.backIb);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_tv_title);
		headIcon = (ImageView) findViewById(R.id.personal_icon);
		headIcon.setOnClickListener(this);
		txt_name=(TextView)findViewById(R.id.personal_name);
		txt_second_name=(TextView)findViewById(R.id.personal_second_name);
		txt_phone=(TextView)findViewById(R.id.personal_phone);
		txt_email=(TextView)findViewById(R.id.personal_email);
		txt_password=(TextView)findViewById(R.id.personal_modify_password);
		btn_edit=(ImageButton)findViewById(R.id.personal_edit);
		personal_exit_login=(Button)findViewById(R.id.personal_exit_login);
		btn_back.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		personal_exit_login.setOnClickListener(this);
		txt_password.setOnClickListener(this);
		// Returning false lets the message go on to Handler.handleMessage, which is not overridden
		// here and so does nothing.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == UPDATE_VIEW) {
					initdata();
				}
				return false;
			}
		});
		// Queued rather than called, so initdata runs on a later pass of the main looper.
		mHandler.sendEmptyMessage(UPDATE_VIEW);
	}
	
	/*
	 * 设置页面数据
	 */
	private void initdata(){
		// A null member leaves every field untouched, and a null value keeps that row's previous
		// text.
		if (PersonalCenter.getInstance().getMember()!=null) {
			if (PersonalCenter.getInstance().getMember().getName()!=null) {
				txt_name.setText(PersonalCenter.getInstance().getMember().getName());
			}
			if (PersonalCenter.getInstance().getMember().getNickname()!=null) {
				txt_second_name.setText(PersonalCenter.getInstance().getMember().getNickname());
			}
			if (PersonalCenter.getInstance().getMember().getPhone()!=null) {
				txt_phone.setText(PersonalCenter.getInstance().getMember().getPhone());
			}
			if (PersonalCenter.getInstance().getMember().getEmail()!=null) {
				txt_email.setText(PersonalCenter.getInstance().getMember().getEmail());
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		// 初始化数据
		initdata();
		// Rows first show the cached member through initdata. The request then refreshes that
		// member and posts its own UPDATE_VIEW when it succeeds. The message queued on the next
		// line redraws from whatever member is cached at the moment it runs.
		getMemberInfo();
		mHandler.sendEmptyMessage(UPDATE_VIEW);
		// 获取头像
		getHeadIcon();
	}
	
	/**
	 * Requires a non-null cached member, whose memberId and sessionId go into the request. A
	 * success of "1" replaces the cached member and redraws. Any other value shows the server's
	 * data text as a toast. A network failure or a missing key shows the generic server-error tip.
	 */
	public void getMemberInfo(){
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("数据拉取中...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setIndeterminate(true);
		// Only outside touches are blocked, so Back can still cancel the dialog. The listener does
		// nothing, so the request keeps running and its callbacks dismiss whichever dialog is
		// current.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {

			}
		});
		loadingDialog.show();
		IHttpRequest memberinfoRequest=new MemberInfoRequest(PersonalCenter.getInstance().getMember().getMemberId(), PersonalCenter.getInstance().getMember().getSessionId());
		memberinfoRequest.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){


			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				MyToast.showToast(getApplicationContext(), R.string.common_server_exception_tip);
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				String result=null;
				// Local variable that shadows the data field, so the avatar URL is left untouched.
				String data=null;
				try {
					result = response.getString("success");
					data=response.getString("data");				
				} catch (JSONException e) {
					MyToast.showToast(getApplicationContext(), R.string.common_server_exception_tip);
					logger.error(e.toString());
					return;
				}
				try {
					// getString coerces values. For example, {"success":1,"data":{"name":"a"}}
					// gives result "1" and gives data as the object's JSON text, which Gson then
					// parses into a Member.
					if(result.equals("1")){
						logger.debug("[MemberInfoRequest]"+data);
						Gson gson = new GsonBuilder().serializeNulls().create();
						Type type = new TypeToken<Member>() {
						}.getType();
						Member member=gson.fromJson(data,type);
						// The parsed member gets the session id of the member it replaces, so
						// later requests keep using that session.
						member.setSessionId(PersonalCenter.getInstance()
								.getMember().getSessionId());
						PersonalCenter.getInstance().setMember(member);
						mHandler.sendEmptyMessage(UPDATE_VIEW);
					}
					else{
						logger.error("success is not 1");
						MyToast.showToast(getApplicationContext(), data);					
					}
				} catch (Exception e) {
					logger.error("[memberInfoApp] "+e.getLocalizedMessage());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one the picker is started with in onClick. data is null when the
		// user backs out without choosing.
		if(requestCode==0&&data!=null){
		 	Bitmap iconBm = data.getParcelableExtra("data");
		  	// The square bitmap from the "data" extra is written to a file keyed by memberId, and
		  	// that file path is what gets uploaded. Rounding happens afterwards, so only the
		  	// on-screen copy is round.
		  	String picturePath = Utils.createIconFile(PersonalCenter
					.getInstance().getMember().getMemberId(), iconBm).getPath();
		 	iconBm = Utils.toRoundBitmap(iconBm);
			headIcon.setImageBitmap(iconBm);
			uploadFile(picturePath);
		}
	}

	/**
	 * Sends the raw file bytes as the POST body, with memberId and sessionId in the query string.
	 * Network work stays off the main thread, and completion comes back through handler message 0
	 * after 100 ms when the server answers success "1", else through message 2.
	 */
	public void uploadFile(final String imageFilePath){
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("上传头像中...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});
		loadingDialog.show();
		new Thread(){
			public void run(){
					try {
						// memberId and sessionId come from the cached member at the moment the
						// thread runs, so that member must still be set then.
						URL url = new URL(actionUrl+"?memberId="+PersonalCenter.getInstance().getMember().getMemberId()+"&sessionId="+PersonalCenter.getInstance().getMember().getSessionId());
						HttpURLConnection con = (HttpURLConnection)url.openConnection();						
						/* 允许Input、Output，不使用Cache */
						con.setDoInput(true);
						con.setDoOutput(true);
						con.setUseCaches(false);
						/* 设置传送的method=POST */
						con.setRequestMethod("POST");
						/* 设置DataOutputStream */
						DataOutputStream ds =  new DataOutputStream(con.getOutputStream());
					    /* 取得文件的FileInputStream */ 
						File file=new File(imageFilePath);
					    FileInputStream fStream = new FileInputStream(file);

					    /* 设置每次写入1024bytes */
					    int bufferSize = 1024;
					    // Each read returns how many bytes it filled, and only that many are
					    // written. For example, a 2500-byte file goes out as 1024, 1024 and 452
					    // bytes.
					    byte[] buffer = new byte[bufferSize];

					    int length = -1;
					    /* 从文件读取数据至缓冲区 */
					    while((length = fStream.read(buffer)) != -1)
					    {
					      /* 将资料写入DataOutputStream中 */						      
					      ds.write(buffer, 0, length);
					    }
					    /* close streams */
					    fStream.close();
					    // Flushes the request body before getInputStream, which sends the request
					    // and waits for the reply.
					    ds.flush();
					    /* 取得Response内容 */
					    InputStream is = con.getInputStream();
					    int ch;
					    // Reads the reply one byte at a time until end of stream, turning each
					    // byte into one char.
					    StringBuffer b = new StringBuffer();
					    while( ( ch = is.read() ) != -1 )
					    {
					      b.append( (char)ch );
					    }
					    // A reply that is not JSON, or that has no "success" key, throws and ends
					    // in message 2.
					    String result = new JSONObject(b.toString()).getString("success");
					    /* 关闭DataOutputStream */
					    ds.close();
					    		
					    handler.sendEmptyMessageDelayed(result.equals("1") ? 0 : 2, 100);
					    
					} catch (Exception e) {
					    e.printStackTrace();
					    // Also reached when getInputStream throws, as HttpURLConnection does for
					    // error status codes, so every failure path still closes the dialog.
					    handler.sendEmptyMessage(2);
					}
				
			}
		}.start();
	}
	
	

	/**
	 * Asks the server for the avatar URL, then GETs that URL with a new AsyncHttpClient. A 200
	 * reply is decoded, rounded and shown in headIcon. Failures are only printed, so the current
	 * image stays.
	 */
	private void getHeadIcon() {
		DownLoadImageRequest dlr = new DownLoadImageRequest(PersonalCenter
				.getInstance().getMember().getMemberId(), PersonalCenter
				.getInstance().getMember().getSessionId());
		dlr.sendRequest(getApplicationContext(), new BaseResponseHandler(
				getApplicationContext()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String result = null;
				try {
					result = response.getString("success");
					data = response.getString("data");
				} catch (JSONException e) {
					// A reply without "success" or "data" is dropped silently and leaves the
					// avatar as it is.
					return;
				}
				try {
					if (result.equals("1")) {
						AsyncHttpClient client = new AsyncHttpClient();
						client.get(data, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// Only a 200 reply is decoded. Any other success status leaves the
								// image unchanged.
								if (statusCode == 200) {
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(responseBody, 0,
													responseBody.length);
									bitmap = Utils.toRoundBitmap(bitmap);
									headIcon.setImageBitmap(bitmap);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								error.printStackTrace();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				// Failure handling is left entirely to BaseResponseHandler.
				super.onFailure(statusCode, headers, e, errorResponse);
			}
		});		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.personal_icon:
        	// The dialog is not cancelable, so it closes only through one of its two buttons. "是"
        	// is placed in the negative slot and starts the picker, and "否" only closes the
        	// dialog.
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle("提示");
        	builder.setMessage("是否修改头像?");
        	builder.setCancelable(false);
        	builder.setNegativeButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Asks the picker to crop to a 1:1 image sized to headIcon's current pixel
						// width and height, and to return the bitmap in the "data" extra that
						// onActivityResult reads.
						Intent cropIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				        cropIntent.setType("image/*");
				        cropIntent.putExtra("crop", "true");
				        cropIntent.putExtra("aspectX", 1);
				        cropIntent.putExtra("aspectY", 1);
				        cropIntent.putExtra("outputX", headIcon.getWidth());
				        cropIntent.putExtra("outputY", headIcon.getHeight());
				        cropIntent.putExtra("return-data", true);
				        startActivityForResult(cropIntent, 0);
					}
				});
			builder.setPositiveButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create();
			builder.show();
			break;
		case R.id.personal_edit:
			Intent intent=new Intent(PersonalInformationActivity.this,PersonalInformationEditActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_modify_password:
			Intent psdIntent=new Intent(PersonalInformationActivity.this,PersonalInfoEditPsdActivity.class);
			startActivity(psdIntent);
			break;
		case R.id.personal_exit_login:
			// Clears the cached member before closing, which ends the signed-in session held by
			// PersonalCenter.
			PersonalCenter.getInstance().setMember(null);
			finish();		
			break;
		case R.id.backIb:
			finish();
			break;
		default:
			break;
		}
	}
}
