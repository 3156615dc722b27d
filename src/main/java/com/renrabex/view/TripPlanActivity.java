/*
 * Collects a custom trip request from a form and submits it for the logged-in member. onCreate
 * binds the fields and sets the departure date to today. onClick either validates and sends the
 * request, or opens child screens for date, lodging, transport and meals, whose answers
 * onActivityResult writes into the option fields. The option fields and the showDetailInfo flag
 * are shared between these methods: a submit sends the gathered options only while the detail
 * panel is shown, and sends empty strings in their place otherwise. The progress dialog is created
 * for each submit and cleared by whichever response callback runs.
 */
package com.renrabex.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Utils;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.ticket.TripPlanRequest;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制行程
 *
 */
public class TripPlanActivity extends SubBaseActivity implements View.OnClickListener{

    /**
     * Request codes for startActivityForResult; each child screen gets its own value so
     * onActivityResult can tell which one returned.
     */
    final public static int CHOOSE_DATE_RESULT = 0;
    final public static int ACCOMMODATION_RESULT = 1;
    final public static int DRIVINGARRANGEMENT_RESULT = 2;
    final public static int CATERING_RESULT = 3;
    RelativeLayout accommodationButton,drivingArrangementButton,cateringButton;
    CheckBox shoppingCb,guideCb;
    TextView dptDate;
    ImageView detailBtn;
    LinearLayout detailInfoList;
    ImageView counselingBtn,confirmBtn;
    EditText dptName,arrName,tripDay,headCount,email,phone,serviceEt;  // 出发地，目的地，行程天数，出行人数，email，手机
    ProgressDialog loadingDialog;
    TripPlanRequest request;

    /**
     * True while the detail panel is visible; changeShowDetail flips it and onClick reads it to
     * choose which request to build.
     */
    boolean showDetailInfo = false;
    /**
     * Options gathered for the detail panel, null until a child screen or checkbox sets them. They
     * keep their values while the panel is hidden, so showing it again before submitting sends
     * them again.
     */
    String stay_place;
    String stay_environment;
    String stay_price;
    String stay_other;
    String foodservice;
    String carservice;
    String shopping;
    String guide;
    String amusement;
    String local_attractions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tripplan);
        initTitle(getResources().getString(R.string.title_tripplan));
        dptName = (EditText) findViewById(R.id.tripplan_dptname);
        arrName = (EditText) findViewById(R.id.tripplan_arrname);
        dptDate = (TextView) findViewById(R.id.tripplan_dptdate);
        dptDate.setOnClickListener(this);
        tripDay = (EditText) findViewById(R.id.tripplan_tripday);
        headCount = (EditText) findViewById(R.id.tripplan_headcount);
        email = (EditText) findViewById(R.id.tripplan_email);
        phone = (EditText) findViewById(R.id.tripplan_phone);
        detailBtn = (ImageView) findViewById(R.id.detail_img);
        detailBtn.setOnClickListener(this);
        detailInfoList = (LinearLayout) findViewById(R.id.detail_info);
        accommodationButton = (RelativeLayout) findViewById(R.id.tripplan_accommodation);
        accommodationButton.setOnClickListener(this);
        drivingArrangementButton = (RelativeLayout) findViewById(R.id.tripplan_drivingarrangement);
        drivingArrangementButton.setOnClickListener(this);
        cateringButton = (RelativeLayout) findViewById(R.id.tripplan_catering);
        cateringButton.setOnClickListener(this);
        // Starts the departure date at today, formatted by Utils.sdf; a date picked in
        // CalendarActivity replaces it in onActivityResult.
        dptDate.setText(Utils.sdf.format(new Date()));
        shoppingCb = (CheckBox) findViewById(R.id.tripplan_shopping);
        // The field holds the checkbox's own label text while ticked and null while not, so the
        // request carries the label rather than a boolean. Example: ticking then unticking leaves
        // shopping null.
        shoppingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    shopping = shoppingCb.getText().toString();
                }else{
                    shopping = null;
                }
            }
        });
        guideCb = (CheckBox) findViewById(R.id.tripplan_guide);
        guideCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    guide = guideCb.getText().toString();
                }else{
                    guide = null;
                }
            }
        });
        counselingBtn = (ImageView) findViewById(R.id.counseling_btn);
        counselingBtn.setOnClickListener(this);
        confirmBtn = (ImageView) findViewById(R.id.confirm_oder_btn);
        confirmBtn.setOnClickListener(this);

        // serviceEt is read only when the detail panel is shown; otherwise the request gets an
        // empty string in its place.
        serviceEt = (EditText)findViewById(R.id.tripplan_amusement);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id that onCreate gave this listener.
        switch (v.getId()){
            case R.id.confirm_oder_btn:
                // Checks run in order and stop at the first empty field, so only one toast shows.
                // Example: with departure and phone both empty, only the departure message
                // appears. Only an exactly empty string fails; a field holding a single space
                // passes.
                if ("".equals(dptName.getText().toString())){
                    Toast.makeText(getApplicationContext(),"出发地不能为空",Toast.LENGTH_SHORT).show();
                }else if ("".equals(arrName.getText().toString())){
                    Toast.makeText(getApplicationContext(),"目的地不能为空",Toast.LENGTH_SHORT).show();
                }else if ("".equals(tripDay.getText().toString())){
                    Toast.makeText(getApplicationContext(),"行程天数不能为空",Toast.LENGTH_SHORT).show();
                }else if ("".equals(headCount.getText().toString())){
                    Toast.makeText(getApplicationContext(),"出行人数不能为空",Toast.LENGTH_SHORT).show();
                }else if ("".equals(email.getText().toString())){
                    Toast.makeText(getApplicationContext(),"Email必须要填写",Toast.LENGTH_SHORT).show();
                }else if ("".equals(phone.getText().toString())){
                    Toast.makeText(getApplicationContext(),"手机号必须要填写",Toast.LENGTH_SHORT).show();
                }else{
                    // A member who is not logged in is sent to LoginActivity and nothing is
                    // submitted; confirm has to be tapped again afterwards.
                    if (PersonalCenter.getInstance().isLogin()){
                        // A new dialog is made for each submit and kept in the field so the
                        // response callbacks can dismiss it.
                        loadingDialog = new ProgressDialog(this);
                        loadingDialog.setMessage("提交订单中...");
                        loadingDialog.setIndeterminate(true);
                        // Touching outside the dialog does not close it. The dialog stays up until
                        // onSuccess or onFailure dismisses it.
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setIndeterminate(true);
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {

                            }
                        });
                        loadingDialog.show();
                        // With the panel shown, the gathered options are passed as they stand,
                        // including nulls for any never set; with it hidden, every option and the
                        // service text become empty strings. Both calls pass destination before
                        // departure and end with the member's session id.
                        if (showDetailInfo){
                            request = new TripPlanRequest(arrName.getText().toString(),
                                    dptName.getText().toString(),
                                    dptDate.getText().toString(),
                                    tripDay.getText().toString(),
                                    headCount.getText().toString(),
                                    serviceEt.getText().toString(),
                                    email.getText().toString(),
                                    phone.getText().toString(),
                                    PersonalCenter.getInstance().getMember().getId().toString(),
                                    stay_place, stay_price, stay_environment, stay_other, foodservice, carservice, shopping
                                    ,guide,amusement,local_attractions,PersonalCenter.getInstance().getMember().getSessionId());
                        }else{
                            request = new TripPlanRequest(arrName.getText().toString(),
                                    dptName.getText().toString(),
                                    dptDate.getText().toString(),
                                    tripDay.getText().toString(),
                                    headCount.getText().toString(),
                                    "",
                                    email.getText().toString(),
                                    phone.getText().toString(),
                                    PersonalCenter.getInstance().getMember().getId().toString(),
                                    "","","","","","","","","","",
                                    PersonalCenter.getInstance().getMember()
                                    .getSessionId());
                        }
                        // The callbacks run after the request completes; both dismiss the dialog
                        // first, so it closes whatever the response holds.
                        request.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){

                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                super.onSuccess(statusCode, response);
                                // Dismissing before parsing means a malformed reply still closes
                                // the dialog; nulling the field stops a later callback from
                                // dismissing it a second time.
                                if (loadingDialog != null){
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                String result = null;
                                // Both "success" and "data" must be present; if either is missing,
                                // getString throws and the method returns without any toast.
                                try {
                                    result = response.getString("success");
                                    response.getString("data");
                                } catch (JSONException e) {
                                    return;
                                }
                                // Only the value "1" shows the success toast; any other value ends
                                // silently.
                                if (result.equals("1")){
                                    Toast.makeText(getApplicationContext(), "订单生成成功!", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                                super.onFailure(statusCode, e, errorResponse);
                                if (loadingDialog != null){
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                // Every failure, whatever the status code, shows the same generic
                                // server error text.
                                Toast.makeText(getApplicationContext(), R.string.common_server_exception_tip, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        Intent dIntent = new Intent();
                        dIntent.setClass(getApplicationContext(),LoginActivity.class);
                        startActivity(dIntent);
                    }
                }
                break;
            case R.id.tripplan_dptdate:{
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),CalendarActivity.class);
                // CHOOSE_DATE_RESULT is the branch that onActivityResult uses to read the
                // chosen date.
                startActivityForResult(intent, CHOOSE_DATE_RESULT);
            }

                break;
            case R.id.detail_img:
                changeShowDetail();
                break;
            case R.id.tripplan_accommodation:{
                Intent aIntent = new Intent();
                aIntent.setClass(getApplicationContext(),AccommodationActivity.class);
                // The answer from this screen arrives in onActivityResult under
                // ACCOMMODATION_RESULT, which reads three stay_ extras.
                startActivityForResult(aIntent, ACCOMMODATION_RESULT);
            }

                break;
            case R.id.tripplan_catering:{
                Intent cIntent = new Intent();
                cIntent.setClass(getApplicationContext(),CateringActivity.class);
                startActivityForResult(cIntent, CATERING_RESULT);
            }

                break;
            case R.id.tripplan_drivingarrangement:{
                Intent bIntent = new Intent();
                bIntent.setClass(getApplicationContext(), DrivingArrangementActivity.class);
                startActivityForResult(bIntent, DRIVINGARRANGEMENT_RESULT);
            }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked, so any returned Intent is read, and a child that finishes
        // without one leaves the earlier values in place.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_DATE_RESULT){
            if (data != null){
                String date = data.getStringExtra("date");
                // A null or empty date keeps the date already shown.
                if (date != null && !"".equals(date)){
                    dptDate.setText(date);
                }
            }
        }else if (requestCode == ACCOMMODATION_RESULT){
            if (data != null){
                // getStringExtra yields null for a missing extra, so a returned Intent without one
                // of these keys clears the stored value.
                stay_place = data.getStringExtra("stay_place");
                stay_environment = data.getStringExtra("stay_environment");
                stay_price = data.getStringExtra("stay_price");
            }

        }else if (requestCode == DRIVINGARRANGEMENT_RESULT){
            if (data != null){
                carservice = data.getStringExtra("carservice");
            }
        }else if (requestCode == CATERING_RESULT){
            if (data != null){
                foodservice = data.getStringExtra("foodservice");
            }
        }

    }

    /**
     * Keeps the panel's visibility and the button image in step with the flag. Hiding the panel
     * does not clear the gathered options.
     */
    private void changeShowDetail(){
        if (showDetailInfo){
            showDetailInfo = false;
            detailInfoList.setVisibility(View.GONE);
            detailBtn.setBackgroundResource(R.drawable.tripplan_noinfo);
        }else{
            showDetailInfo = true;
            detailInfoList.setVisibility(View.VISIBLE);
            detailBtn.setBackgroundResource(R.drawable.tripplan_info);
        }
    }
}
