/*
 * Shows the signed-in member's trip plans in two tabs that use the same fragment class and differ
 * only in which orders they list. Each load happens on onStart and on every tab switch. A load
 * shows a shared progress dialog, fetches all of the member's orders over HTTP, keeps those whose
 * input date falls on the chosen side of a 90-day threshold, and stores them in triporders. The
 * list reaches the fragments only by broadcast: the handler sends a com.tripplan.tab intent,
 * limited to this package, with triporders in a bundle. The tab listener also recolours the tab
 * labels and broadcasts whatever list is held at that moment.
 */
package com.renrabex.modle.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.MLogger;
import com.common.MyToast;
import com.common.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.renrabex.view.MyOnTabChangeListener;
import com.renrabex.view.TabManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.MemberTripRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PersonalTripPlanActivity extends Activity implements View.OnClickListener {
	private TextView tv_title = null;
	private ImageView btn_back = null;
	
    private TabManager mTabManager;
	private static final MLogger logger = new MLogger(PersonalTripPlanActivity.class);
	private ArrayList<Triporders> triporders = new ArrayList<Triporders>();
	private ProgressDialog loadingDialog = null;
	private TextView tabOneText;
	private TextView tabTwoText;
	private ImageView tabOneMarkIcon;
	private ImageView tabTwoMarkIcon;
	
	/**
	 * Distinct flags passed to getMemberTripPlan to choose the filter; only equality with these
	 * values is ever tested.
	 */
	private static final int TAB_ONE_POSITION = 0x0100;
	private static final int TAB_TWO_POSITION = 0x0200;
	/**
	 * Minus 90 days in milliseconds: -90 × 86,400,000 = -7,776,000,000. The L suffix makes the
	 * product a long; as an int it would go below Integer.MIN_VALUE (about -2.1 billion) and wrap.
	 */
	private static final long TIME_THREE_MONTH = -90L * 24 * 60 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_my_trip_plan);
		// Tabs are built before onStart runs, so mTabManager already exists when initData reads
		// the current tab tag.
		creatTab(savedInstanceState);
		initLayout();
	}

	private void initLayout(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.trip_plan_tv_title);
		btn_back = (ImageView) findViewById(R.id.backIb);
		btn_back.setOnClickListener(this);
	}

	private void initData() {
		// 重新回到页面时拉取当前所在标签页的行程
		getMemberTripPlan("TAB_TWO".equals(mTabManager.getmCurrentTabTag()) ? TAB_TWO_POSITION : TAB_ONE_POSITION);
	}

	@Override
	protected void onStart() {
		super.onStart();
	    initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Hands teardown to the TabManager created in creatTab.
        mTabManager.handleDestroyView();
	}

    private void creatTab(Bundle savedInstanceState) {
    	LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View tabOneView = inflater.inflate(R.layout.tab_indicator_cabins_one, null);
    	tabOneText = (TextView) tabOneView.findViewById(R.id.titleText);
    	tabOneText.setText(R.string.my_ticket_one);
    	tabOneMarkIcon = (ImageView) tabOneView.findViewById(R.id.markIcon);
    	
    	View tabTwoView = inflater.inflate(R.layout.tab_indicator_cabins_two, null);
    	tabTwoText = (TextView) tabTwoView.findViewById(R.id.titleText);
    	tabTwoText.setText(R.string.my_ticket_two);
    	tabTwoMarkIcon = (ImageView) tabTwoView.findViewById(R.id.markIcon);
    	
    	// The listener field is already set here, because field initialisers run when the activity
    	// is constructed, before onCreate.
    	mTabManager = new TabManager(this, getFragmentManager(), R.id.realtabcontent, listener);
    	TabHost tabHost = mTabManager.handleCreateView(getWindow().getDecorView());
    	// Both tabs get PersonalTripPlanTabFragment with no arguments; the tags TAB_ONE and
    	// TAB_TWO are the strings that OnTabChange and initData compare against.
    	mTabManager.addTab(tabHost.newTabSpec("TAB_ONE").setIndicator(tabOneView),
    			PersonalTripPlanTabFragment.class, null);
    	mTabManager.addTab(tabHost.newTabSpec("TAB_TWO").setIndicator(tabTwoView),
    			PersonalTripPlanTabFragment.class, null);
    	Bundle bundle = new Bundle();
    	bundle.putString("tab", "TAB_ONE");
       // The saved state is passed on only after both tabs have been added.
       mTabManager.handleViewStateRestored(savedInstanceState);
     }
    
    MyOnTabChangeListener listener = new MyOnTabChangeListener() {
		
		@Override
		public void OnTabChange(String tabId) {
	          // Any tag other than TAB_ONE is handled as TAB_TWO.
	          if(tabId.equals("TAB_ONE")){
	        	  getMemberTripPlan(TAB_ONE_POSITION);
	        	  tabOneText.setTextColor(getResources().getColor(R.color.tab_text_select));
	              tabOneMarkIcon.setVisibility(View.VISIBLE);
	              tabTwoText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
	              tabTwoMarkIcon.setVisibility(View.INVISIBLE);
	          }
	          else{
	        	  getMemberTripPlan(TAB_TWO_POSITION);
	        	  tabTwoText.setTextColor(getResources().getColor(R.color.tab_text_select));
	              tabTwoMarkIcon.setVisibility(View.VISIBLE);
	              tabOneText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
	              tabOneMarkIcon.setVisibility(View.INVISIBLE);
	          }
	          // This is sent at once with the list held now, before the request started above has
	          // answered; the filtered result comes later through handler. setPackage keeps the
	          // broadcast inside this app.
	          Intent intent = new Intent("com.tripplan.tab");
	          intent.setPackage(getPackageName());
			  Bundle bundle = new Bundle();
			  bundle.putParcelableArrayList("Triporders",triporders);
			  intent.putExtra("bundle", bundle);
			  sendBroadcast(intent);
	          
	          
		}
	};
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there; the message contents are
	 * ignored, and each message just broadcasts the current triporders.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent("com.tripplan.tab");
			intent.setPackage(getPackageName());
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("Triporders",triporders);
			intent.putExtra("bundle", bundle);
			sendBroadcast(intent);
		}
	};

	/**
	 * Loads every order of the member and keeps those for one tab. position must be
	 * TAB_ONE_POSITION or TAB_TWO_POSITION; any other value leaves the list empty. The result is
	 * published only through handler and never returned.
	 */
	private void getMemberTripPlan(final int position) {

		// The first tab and onStart both load at once: they share one dialog, which the first answer closes.
		if (loadingDialog == null) loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("数据拉取中...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {

			}
		});
		loadingDialog.show();

		// Reads the member id and session id from the PersonalCenter singleton, so it relies on a
		// member being held there.
		IHttpRequest request = new MemberTripRequest(PersonalCenter
				.getInstance().getMember().getId().toString(), PersonalCenter
				.getInstance().getMember().getSessionId());
		request.sendRequest(getApplicationContext(),
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The shared dialog may already be dismissed and cleared by the other
						// request's answer, hence the null check.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						MyToast.showToast(getApplicationContext(),
								R.string.common_server_exception_tip);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}

						final String success;
						final String data;
						// If the success or data key is missing, the method returns here without a
						// broadcast, so the fragments keep their last list.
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
							// When the server reports failure, the unchanged triporders is still
							// broadcast before the error toast is shown.
							if (!success.equals("1")) {
								handler.sendEmptyMessage(0);
								MyToast.showToast(getApplicationContext(),
										R.string.common_server_exception_tip);
								logger.error("success is not 1");
								return;
							}
							logger.debug("[MemberTripRequest]"+data);
							Gson gson = new GsonBuilder().serializeNulls()
									.create();
							Type listType = new TypeToken<List<Triporders>>() {
							}.getType();
							// Gson returns null for a JSON null data value; the check below then
							// leaves an empty list.
							ArrayList<Triporders> temp = gson.fromJson(data, listType);
							
							// A fresh list replaces the old one on every load, so orders from an
							// earlier load or from the other tab never carry over.
							triporders = new ArrayList<Triporders>();
							if (temp != null && temp.size() > 0) {
								// The value from Utils.dateDistanceCurrent is compared with
								// -7,776,000,000. For example, -2,592,000,000 (30 days) is greater
								// and goes to tab one, while -8,640,000,000 (100 days), or exactly
								// -7,776,000,000, goes to tab two.
								if (position == TAB_ONE_POSITION) {
									for (int i = 0; i < temp.size(); i++) {
										Triporders triporder = temp.get(i);
										// Orders with no input date are dropped from both tabs.
										if (triporder.getInputdate() != null && Utils
												.dateDistanceCurrent(triporder.getInputdate()) > TIME_THREE_MONTH) {
											triporders.add(triporder);
										}
									}
								}else if(position == TAB_TWO_POSITION){
									for (int i = 0; i < temp.size(); i++) {
										Triporders triporder = temp.get(i);
										if (triporder.getInputdate() != null && Utils
												.dateDistanceCurrent(triporder.getInputdate()) <= TIME_THREE_MONTH) {
											triporders.add(triporder);
										}
									}
								}
							}
							
							// The filtered list reaches the fragments through this message.
							handler.sendEmptyMessage(0);

						} catch (Exception e) {
							MyToast.showToast(getApplicationContext(),
									R.string.common_server_exception_tip);
							logger.error("[" + "memberTicketApp" + "] "
									+ e.getLocalizedMessage());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, and it closes the page.
		switch (v.getId()) {
		case R.id.backIb:
			finish();
			break;
		}
		
	}
}
