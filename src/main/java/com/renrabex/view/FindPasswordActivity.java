/*
 * Requests a password recovery for a phone number and shows the server's reply. A click on the
 * send button runs doFind, which checks the typed number locally. When the number passes, doFind
 * sends a GetPwdRequest whose JSON handler updates the status text or shows a toast. The status
 * TextView findPwdTxt links the request start and both callbacks: it shows a pending message
 * before sending and is hidden again when the server rejects the request or the call fails.
 */
package com.renrabex.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.MLogger;
import com.common.MyToast;
import com.renrabex.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.personalcenter.GetPwdRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends SubBaseActivity implements
        View.OnClickListener {
    private static final MLogger logger = new MLogger(
            FindPasswordActivity.class);
    EditText findPwdPhone;
    TextView findPwdBtn;
    ImageView findPwdBack;
    TextView findPwdTxt;
    GetPwdRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);

        findPwdPhone = (EditText) findViewById(R.id.findpwd_phone);
        findPwdBtn = (TextView) findViewById(R.id.findpwd_btn);
        findPwdBtn.setOnClickListener(this);
        findPwdBack = (ImageView) findViewById(R.id.findpwd_back);
        findPwdBack.setOnClickListener(this);
        findPwdTxt = (TextView) findViewById(R.id.findpwd_text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findpwd_back) {
            finish();
        } else if (v.getId() == R.id.findpwd_btn) {
            doFind();
        }
    }

    /**
     * Validates only emptiness and length: "1380013800" has 10 characters and is rejected, while
     * any 11-character string, digits or not, is sent.
     */
    private void doFind() {
        String phone = findPwdPhone.getText().toString();
        if ("".equals(phone)) {
            MyToast.showToast(getApplicationContext(), "手机号码不能为空");
        }else if(phone.length()!=11){
        	 MyToast.showToast(getApplicationContext(), "输入的手机号码错误");
        } else {
            findPwdTxt.setText("正在发送请求中...");
            findPwdTxt.setVisibility(View.VISIBLE);
            request = new GetPwdRequest(findPwdPhone.getText().toString());
            request.sendRequest(getApplicationContext(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            super.onSuccess(statusCode, response);
                            String result;
                            String data;
                            // Both "success" and "data" must be present; if either lookup throws,
                            // the error is logged and the callback returns without touching the
                            // status text.
                            try {
                                result = response.getString("success");
                                data = response.getString("data");
                            } catch (JSONException e) {
                                logger.error(e.toString());
                                return;
                            }

                            try {
                                // Any success value other than "1" counts as a rejection: data is
                                // shown as the toast message and the status text is hidden.
                                if (!result.equals("1")) {
                                    MyToast.showToast(
                                            getApplicationContext(),
                                            data);
                                    findPwdTxt.setVisibility(View.INVISIBLE);
                                    logger.error("success is not 1");
                                } else {
                                    if (data != null
                                            ) {

                                        // On success the reply's data replaces the pending message
                                        // in the still-visible status text.
                                        findPwdTxt.setText(data);
                                    }
                                }

                            } catch (Exception e) {
                                findPwdTxt.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            super.onFailure(e, errorResponse);
                            // A network or server failure shows the shared server-exception string
                            // resource rather than any message from the server.
                            MyToast.showToast(getApplicationContext(),
                                    R.string.common_server_exception_tip);
                            findPwdTxt.setVisibility(View.INVISIBLE);
                        }

                    });
        }
    }
}
