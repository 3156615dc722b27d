/*
 * Shows one flight's header details, loads every cabin for it and splits the loaded cabins across
 * two tabs. The flight arrives as the "Flight" parcelable extra, and onStart sends a request keyed
 * by its hbs field. On success, cabins whose code name contains 头等舱 move into firstClassCabins and
 * the rest stay in list. Each tab fragment gets its data only through a package-scoped broadcast:
 * com.cabins.tab.first carries list and com.cabins.tab.second carries firstClassCabins, each
 * inside a Bundle under "bundle" with the key "cabins". A broadcast goes out when a load
 * completes, for the tab then showing, and again whenever a tab is selected.
 */
package com.renrabex.view.ticket;

import android.annotation.SuppressLint;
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
import com.common.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.renrabex.modle.ticket.Cabin;
import com.renrabex.modle.ticket.Flight;
import com.renrabex.view.MyOnTabChangeListener;
import com.renrabex.view.SubBaseActivity;
import com.renrabex.view.TabManager;
import com.net.BaseResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.MoreCabinsRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多舱位
 * 
 */
@SuppressLint("SimpleDateFormat")
public class MoreCabinsActivity extends SubBaseActivity {

	private static final MLogger logger = new MLogger(MoreCabinsActivity.class);

	/**
	 * After a successful load this holds only the cabins that are not first class. It is null
	 * until then, and each load replaces it rather than appending to it.
	 */
	ArrayList<Cabin> list;   //跳转到该页的获取到的所有机票列表
	/**
	 * Never reassigned; each successful load clears it and refills it.
	 */
	ArrayList<Cabin> firstClassCabins = new ArrayList<Cabin>(); //头等舱

	Flight flight;  //航班对象
	
	TextView fromAirportTv;//出发机场
	TextView toAirportTv; //目的机场
	TextView fromTimeTv; //出发时间
	TextView toTimeTv; //到达时间
	
	TextView fromDateTv;//出发日期
	TextView toDateTv; //目的日期

	TextView airNameTv;
	TextView planenameTv;
	TextView taxTv;
	TextView times; //耗费时间
	ImageView tabOneMarkIcon, tabTwoMarkIcon;
	TextView tabOneText, tabTwoText;

	/**
	 * Its current tab tag decides which broadcast a completed load sends.
	 */
	TabManager mTabManager;

	// 格式化时间
	SimpleDateFormat sdf=new SimpleDateFormat("HHmm"); 
	SimpleDateFormat sdfTime=new SimpleDateFormat("HH:mm"); 
	
	/**
	 * Set to null after every dismissal, so later checks skip a dialog that is already gone.
	 */
	private ProgressDialog loadingDialog = null;  //正在加载
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent("com.cabins.tab.second");
			intent.setPackage(MoreCabinsActivity.this.getPackageName());
			Bundle mbundle = new Bundle();
			mbundle.putParcelableArrayList("cabins", firstClassCabins);
			intent.putExtra("bundle", mbundle);
			sendBroadcast(intent);
		};
	};

	/**
	 * Tab切换时标题等显示切换
	 */
	MyOnTabChangeListener listener = new MyOnTabChangeListener() {

		@Override
		public void OnTabChange(String tag) {
			// These tags match the ones given to addTab in creatTab. Any tag other than TAB_ONE is
			// treated as the second tab.
			if (tag.equals("TAB_ONE")) {
				tabOneText.setTextColor(getResources().getColor(
						R.color.tab_text_select));
				tabOneMarkIcon.setVisibility(View.VISIBLE);
				tabTwoText.setTextColor(getResources().getColor(
						R.color.tab_text_unselect));
				tabTwoMarkIcon.setVisibility(View.INVISIBLE);
				
				// Re-sends the stored list on every switch back to the first tab. Before the first
				// successful load list is null, and the first tab's receiver then keeps its old
				// rows and only refreshes.
				Intent intent = new Intent("com.cabins.tab.first");
				intent.setPackage(MoreCabinsActivity.this.getPackageName());
				Bundle mbundle = new Bundle();
				mbundle.putParcelableArrayList("cabins", list);
				intent.putExtra("bundle", mbundle);
				sendBroadcast(intent);
			} else {
				tabTwoText.setTextColor(getResources().getColor(
						R.color.tab_text_select));
				tabTwoMarkIcon.setVisibility(View.VISIBLE);
				tabOneText.setTextColor(getResources().getColor(
						R.color.tab_text_unselect));
				tabOneMarkIcon.setVisibility(View.INVISIBLE);
				
				// When there are no first-class cabins, no broadcast goes to the second tab.
				if(firstClassCabins.size() != 0) {
					handler.sendEmptyMessageDelayed(0, 500);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cabins);
		// The tabs are built before the header views are filled in. The cabin request waits until
		// onStart.
		creatTab(savedInstanceState);
		initView();
	}

	private void initView() {
		// The caller must pass a Flight under "Flight"; the title and every header field below are
		// read from it.
		flight = getIntent().getParcelableExtra("Flight");
		initTitle(flight.fromcity +"-"+flight.arrcity);
		fromAirportTv = (TextView) findViewById(R.id.fromAirport);
		toAirportTv = (TextView) findViewById(R.id.toAirport);
		fromTimeTv = (TextView) findViewById(R.id.fromTime);
		toTimeTv = (TextView) findViewById(R.id.toTime);
		fromDateTv = (TextView) findViewById(R.id.fromDate);
		toDateTv = (TextView) findViewById(R.id.toDate);

		airNameTv = (TextView) findViewById(R.id.airName);
		planenameTv = (TextView) findViewById(R.id.planename);
		taxTv = (TextView) findViewById(R.id.tax);
		times = (TextView) findViewById(R.id.times);

		fromAirportTv.setText(flight.dptName);
		toAirportTv.setText(flight.arrName);
		
		// Both default to empty strings, so a parse failure leaves the time views blank instead of
		// stopping setup.
		String dptTime="";
		String arrTime="";
		try {
			// If either time fails to parse, the catch logs it and the duration text is skipped.
			// dptTime is already set if only the arrival parse fails.
			Date startDate = sdf.parse(flight.dptTime);
			dptTime=sdfTime.format(startDate);
			Date endDate = sdf.parse(flight.arrTime);
			arrTime=sdfTime.format(endDate);

			int dateDiff = endDate.compareTo(startDate);
			// HHmm carries no date, so both parsed values fall on the same day and the duration
			// comes from clock times alone.
			times.setText("约" + Utils.twoDateDistanceFormat(startDate, endDate));
			logger.debug("------------------"+dateDiff+"------------------");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	
		fromTimeTv.setText(dptTime);
		toTimeTv.setText(arrTime);

		// The same flight.date is shown as both the departure and the arrival date.
		fromDateTv.setText(flight.date);
		toDateTv.setText(flight.date);

		// The airline's short name is followed directly by the flight code, with no separator.
		airNameTv.setText(flight.airsimplename.airname+flight.code);

		// Uses the plane model's name when there is one, otherwise the raw plane type string.
		if (flight.planemodel != null) {
			planenameTv.setText(flight.planemodel.planename);
		} else {
			planenameTv.setText(flight.plantype);
		}

		String taxFormat = getResources().getString(R.string.tax);

		// The two taxes are joined as text with a plus sign, not summed, and the result is
		// substituted into the R.string.tax format.
		String money = (flight.airTax + "+" + flight.tax);

		String tax = String.format(taxFormat, money);

		taxTv.setText(tax);
	}

	/**
	 * 创建tab
	 * 
	 * @param savedInstanceState
	 */
	@SuppressLint("InflateParams")
	private void creatTab(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tabOneView = inflater.inflate(
				R.layout.tab_indicator_cabins_one, null);
		tabOneText = (TextView) tabOneView.findViewById(R.id.titleText);
		tabOneMarkIcon = (ImageView) tabOneView.findViewById(R.id.markIcon);

		View tabTwoView = inflater.inflate(
				R.layout.tab_indicator_cabins_two, null);
		tabTwoText = (TextView) tabTwoView.findViewById(R.id.titleText);
		tabTwoMarkIcon = (ImageView) tabTwoView.findViewById(R.id.markIcon);

		// Tab changes reach the listener above, which restyles the indicators and resends data.
		mTabManager = new TabManager(this, getFragmentManager(),
				R.id.realtabcontent, listener);
		TabHost mTabHost = mTabManager.handleCreateView(getWindow()
				.getDecorView());

		mTabManager.addTab(mTabHost.newTabSpec("TAB_ONE")
				.setIndicator(tabOneView), MoreCabinsTabOneFragment.class, null);
		mTabManager.addTab(mTabHost.newTabSpec("TAB_TWO")
				.setIndicator(tabTwoView), MoreCabinsTabTwoFragment.class,
				null);

		Bundle b = new Bundle();
		b.putString("tab", "TAB_ONE");
		// On first creation savedInstanceState is null.
		mTabManager.handleViewStateRestored(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to this screen reloads the cabins and rebuilds
		// both lists.
		getCabins(getApplication());
	}

	private void getCabins(Context context) {
		// Dismisses a dialog left from an earlier call, so two loading dialogs never stack.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在加载中...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setIndeterminate(true);
		// The listener is empty, so cancelling the dialog, e.g. with back, does not stop the
		// request; its response still updates the lists.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}

		});
		loadingDialog.show();

		IHttpRequest getMoreCabins = new MoreCabinsRequest(flight.hbs);
		getMoreCabins.sendRequest(context, new BaseResponseHandler(
				getApplicationContext()) {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

				// A failure only logs and closes the dialog; both lists and both tabs keep their
				// previous contents.
				if (errorResponse != null) {
					logger.error("[MoreCabinsRequest] statusCode"
							+ errorResponse.toString());
				}
				
				if (throwable != null) {
					logger.error("[MoreCabinsRequest] statusCode"
							+ throwable.toString());
				}

				// 进度
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				// 进度
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				String success = "";
				String data = "";

				// Both fields are read as strings. If either is missing, the handler returns and
				// the lists stay as they were.
				try {
					success = response.getString("success");
					data = response.getString("data");
				} catch (JSONException e) {
					logger.error(e.toString());
					return;
				}

				try {
					// Only the string "1" counts as success.
					if (success.equals("1")) {
						logger.debug("[MoreCabinsRequest]" + data);
						Gson mGson = new GsonBuilder().serializeNulls()
								.create();
						Type type = new TypeToken<List<Cabin>>() {
						}.getType();
						
						// The assignment needs the parsed object to be an ArrayList, which is what
						// Gson builds for a List type by default.
						list = mGson.fromJson(data, type);
                        
						List<Integer> firstClassIndexes = new ArrayList<Integer>();
						
						// Indexes are collected first instead of removing entries while iterating.
						// Example: code names [经济舱, 头等舱, 公务舱, 头等舱] give indexes [1, 3]; those two
						// cabins move to firstClassCabins in order, and list keeps [经济舱, 公务舱].
						for(int i=0; i<list.size(); i++) {
							if(list.get(i).getCodeName().contains("头等舱")) {
								   firstClassIndexes.add(i);
							}
						}
						//首先清空
						firstClassCabins.clear();
						if(firstClassIndexes.size() > 0) {
							for(int i : firstClassIndexes) {
								firstClassCabins.add(list.get(i));
							}
							// 从后往前删除, 避免下标偏移
							for(int j = firstClassIndexes.size() - 1; j >= 0; j--) {
								// The (int) cast selects remove(int index); passing the Integer
								// would call remove(Object) and search for an equal element
								// instead.
								list.remove((int) firstClassIndexes.get(j));
							}
						}
							
						// 发送广播 告诉第一个TAB更新布局数据
						if (mTabManager.getmCurrentTabTag().equals("TAB_ONE")) {
							Intent intent = new Intent("com.cabins.tab.first");
							intent.setPackage(MoreCabinsActivity.this.getPackageName());
							Bundle mbundle = new Bundle();
							mbundle.putParcelableArrayList("cabins", list);
							intent.putExtra("bundle", mbundle);
							sendBroadcast(intent);
						} else {
							if(firstClassCabins.size() != 0) {
								Intent intent = new Intent("com.cabins.tab.second");
								intent.setPackage(MoreCabinsActivity.this.getPackageName());
								Bundle mbundle = new Bundle();
								mbundle.putParcelableArrayList("cabins", firstClassCabins);
								intent.putExtra("bundle", mbundle);
								sendBroadcast(intent);
							}
						}
					} else {
						logger.error("success is not 1");
					}
				} catch (Exception e) {
					logger.error("[getCabins] " + e.getLocalizedMessage());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still open when the activity is destroyed, so it does not outlive the
		// window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		mTabManager.handleDestroyView();
	}
}
