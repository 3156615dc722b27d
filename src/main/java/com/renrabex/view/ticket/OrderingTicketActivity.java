/*
 * Lets a member review one chosen flight, or an outbound and return pair, pick passengers,
 * contacts, insurance and mailing, watch the running total, and submit a ticket order. onCreate
 * reads the Cabin and Flight extras (plus the Back_ ones for a round trip) and fills the views.
 * Each child screen is opened with startActivityForResult and reports back through
 * onActivityResult under its own request code; that case replaces one shared list or flag and
 * calls calculateMoney. The lists passengers, contectors and insurances, the two fee fields and
 * the mail switch are the state that calculateMoney, the two list adapters and onPayNew all read.
 * onPayNew turns that state into a TicketOrderInfoParamForApp and posts it; on a parsed reply it
 * hands the order and total to the payment screen and closes itself.
 */
package com.renrabex.view.ticket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.IdcardUtils;
import com.common.MLogger;
import com.common.MySharedPreference;
import com.common.MyToast;
import com.common.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.Cabin;
import com.renrabex.modle.ticket.CommonPassenger;
import com.renrabex.modle.ticket.CommonReceipt;
import com.renrabex.modle.ticket.Flight;
import com.renrabex.modle.ticket.Passenger;
import com.renrabex.modle.ticket.Segment;
import com.renrabex.modle.ticket.TicketOrder;
import com.renrabex.modle.ticket.TicketOrderInfoParamForApp;
import com.renrabex.view.LoginActivity;
import com.renrabex.view.SubBaseActivity;
import com.renrabex.yinlian.TestYinlianActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.GetPassengerRequest;
import com.net.ticket.OrderingTicketRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every clickable view wired in initView, and onClick
 * dispatches on the view id.
 */
@SuppressLint("SimpleDateFormat")
public class OrderingTicketActivity extends SubBaseActivity implements
		View.OnClickListener {
	
	private static final MLogger logger = new MLogger(OrderingTicketActivity.class);
	
	
	TextView detailsTv;
	
	TextView fromAirportTv;
	TextView toAirportTv;
	TextView fromAirportTv_back;
	TextView toAirportTv_back;
	/**
	 * Total shown in total_price, in the units of the fare strings. initView first sets it to one
	 * traveller's fares; every calculateMoney call overwrites it; a successful order reads it
	 * again when handing off to payment.
	 */
	private double total_price_money;
	private TextView ticket_total_time;
	private TextView ticket_total_time_back;

	ImageView addContectorBtn;

	TextView toTimeTv;
	TextView fromTimeTv;
	TextView fromTimeTv_back;
	TextView toTimeTv_back;
	TextView toDateTv;
	TextView fromDateTv;
	TextView fromDateTv_back;
	TextView toDateTv_back;
	TextView airNameTv;
	TextView planenameTv;
	TextView codeNameTv;
	TextView airNameTv_back;
	TextView planenameTv_back;
	TextView codeNameTv_back;
	TextView ticketPriceTv;
	TextView childTicketPriceTv;
	TextView airTaxTv;
	TextView oilTaxTv;
	private TextView times;
	private TextView times_back;
	ListView passengerLv;
	private ListView contectorLv = null;
	LinearLayout ordering_back_linear;
	LinearLayout round_backgound_linear;
	ImageView addPassengerBtn;
	private Button payBtn;
	TextView ticketInsuranceTv;
	private CheckBox declarationCB;
	private TextView total_price;
	private TextView additionalMoney ;
	private TextView totalPeople;
	private RelativeLayout relative_ticketInsurance;
	private ToggleButton switchBtn;
	private RelativeLayout relative_address;
	private TextView receiveAddressInfo;
	private TextView receiveAddress;
	private TextView mailType;
	private TextView ticketInsuranceInfo;
	/**
	 * Choices returned by the mail type screen (request 2). Either one being true sets mail_money
	 * to 20 and makes onPayNew require a complete address.
	 */
	private boolean mail_note;
	private boolean mail_trip_bill;

	LayoutInflater inflater;
	/**
	 * Read from the isRoundTrip extra. When true, cabin_back and flight_back must also be present,
	 * because initBackTicket, calculateMoney and onPayNew dereference them.
	 */
	boolean isRoundTrip = false;
	
	/**
	 * Parses four-digit time strings and reformats them with a colon. For example, "0830" parses
	 * as 08 hours and 30 minutes and prints as "08:30". Both formats depend on the same two-field
	 * pattern, so change them together.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("HHmm");
	SimpleDateFormat sdfTime=new SimpleDateFormat("HH:mm");  
	  
	/**
	 * Both adapters read the activity's list fields on every call. Assigning a new list to
	 * passengers or contectors and then calling notifyDataSetChanged is therefore enough to show
	 * it.
	 */
	PassengerAdapter passengerAdapter = new PassengerAdapter();
	private ContectorAdapter contectorAdapter = new ContectorAdapter();
	
	/**
	 * Fees are kept apart from the fares so calculateMoney can add them to any passenger count,
	 * including zero. mail_money is counted only while switchBtn is checked.
	 */
	private double insurance_money = 0;
	private double mail_money = 0;
	
	/** 常用乘客数据集合 */
	ArrayList<CommonPassenger> passengers = new ArrayList<CommonPassenger>();
	/**常用联系数据集合*/
	ArrayList<CommonPassenger> contectors = new ArrayList<CommonPassenger>();
	
	/**投保乘客数据集合*/
	ArrayList<CommonPassenger> insurances = new ArrayList<CommonPassenger>();
	
	/**
	 * Selected cabin and flight for the outbound leg. Their price and tax fields are strings,
	 * parsed with Double.parseDouble wherever a sum is needed, so a non-numeric value throws
	 * NumberFormatException at that point.
	 */
	Cabin cabin;
	Cabin cabin_back;
	Flight flight_back, flight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordering_ticket);
		// The extras are read before initView because it dereferences flight and cabin straight
		// away.
		cabin = getIntent().getParcelableExtra("Cabin");
		flight = getIntent().getParcelableExtra("Flight");
		isRoundTrip  = getIntent().getBooleanExtra("isRoundTrip", false);
		cabin_back = getIntent().getParcelableExtra("Back_Cabin");
		flight_back = getIntent().getParcelableExtra("Back_Flight");
		initView();
		
		if (isRoundTrip) {
			// Must run after initView, which looks up the return-leg views this method fills.
			initBackTicket();
		}
		
		// The adapters use inflater in getView. Rows are first drawn after onCreate returns, and
		// setListViewHeightBasedOnChildren runs only from onActivityResult, so setting it last
		// here is still early enough.
		inflater = LayoutInflater.from(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, including on return from every child screen,
		// so both lookups in initData are sent again each time.
		initData();
	}
	
	
	/**
	 * Finds and fills the outbound-leg views, registers click handlers, and shows a first total
	 * for one traveller. Time, price and tax values come straight from flight and cabin.
	 */
	private void initView() {
		detailsTv = (TextView)findViewById(R.id.modifyDetails);
		detailsTv.setOnClickListener(this);
		initTitle(flight.fromcity + "-" + flight.arrcity );
		
		fromAirportTv = (TextView)findViewById(R.id.fromAirport);
		toAirportTv = (TextView)findViewById(R.id.toAirport);
		fromTimeTv = (TextView)findViewById(R.id.fromTime);
		toTimeTv = (TextView)findViewById(R.id.toTime);
		fromDateTv = (TextView)findViewById(R.id.fromDate);
		toDateTv = (TextView)findViewById(R.id.toDate);
		airNameTv = (TextView)findViewById(R.id.airName);
		planenameTv = (TextView)findViewById(R.id.planename);
		codeNameTv = (TextView)findViewById(R.id.codeName);
		
		fromAirportTv_back = (TextView)findViewById(R.id.fromAirport_back);
		toAirportTv_back = (TextView)findViewById(R.id.toAirport_back);
		fromTimeTv_back = (TextView)findViewById(R.id.fromTime_back);
		toTimeTv_back = (TextView)findViewById(R.id.toTime_back);
		fromDateTv_back = (TextView)findViewById(R.id.fromDate_back);
		toDateTv_back = (TextView)findViewById(R.id.toDate_back);
		airNameTv_back = (TextView)findViewById(R.id.airName_back);
		planenameTv_back = (TextView)findViewById(R.id.planename_back);
		codeNameTv_back = (TextView)findViewById(R.id.codeName_back);
		ordering_back_linear = (LinearLayout)findViewById(R.id.ordering_back_linear);
		round_backgound_linear = (LinearLayout)findViewById(R.id.round_backgound_linear);
		ticket_total_time = (TextView)findViewById(R.id.ticket_total_time);
		ticket_total_time_back = (TextView)findViewById(R.id.ticket_total_time_back);
		
		
		
		times = (TextView)findViewById(R.id.times);
		times_back = (TextView)findViewById(R.id.times_back);
		ticketPriceTv = (TextView)findViewById(R.id.ticketPrice);
		childTicketPriceTv = (TextView)findViewById(R.id.childTicketPrice);
		airTaxTv = (TextView)findViewById(R.id.constructionPrice);
		oilTaxTv = (TextView)findViewById(R.id.oilTax);
		airTaxTv.setText("￥"+flight.airTax);
		oilTaxTv.setText("￥"+flight.tax);
		passengerLv = (ListView)findViewById(R.id.passengerLv);
		passengerLv.setAdapter(passengerAdapter);
		
		contectorLv = (ListView) findViewById(R.id.contectorLv);
		contectorLv.setAdapter(contectorAdapter);
		fromAirportTv.setText(flight.dptName);
		toAirportTv.setText(flight.arrName);
		ticketInsuranceTv = (TextView)findViewById(R.id.ticketInsurance);
		
		mailType = (TextView)findViewById(R.id.mailType);
		receiveAddress = (TextView)findViewById(R.id.receiveAddress);
		receiveAddressInfo = (TextView)findViewById(R.id.receiveAddressInfo);
		relative_address = (RelativeLayout)findViewById(R.id.relative_address);
		ticketInsuranceInfo = (TextView)findViewById(R.id.ticketInsuranceInfo);
		relative_ticketInsurance = (RelativeLayout)findViewById(R.id.relative_ticketInsurance);
		relative_ticketInsurance.setOnClickListener(this);
		mailType.setOnClickListener(this);
		relative_address.setOnClickListener(this);
		
		switchBtn = (ToggleButton)findViewById(R.id.switchBtn);
		// Mail type and address are made clickable only while the switch is on; onClick checks the
		// switch again before opening their screens.
		switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning mailing off or on recalculates, so the mail fee drops out of the total
				// or comes back into it.
				if (isChecked) {
					calculateMoney();
					mailType.setTextColor(getResources().getColor(R.color.ticket_mail_txt_selectcolor));
					receiveAddress.setTextColor(getResources().getColor(R.color.ticket_mail_txt_selectcolor));
					receiveAddressInfo.setTextColor(getResources().getColor(R.color.ticket_mail_txt_address_selectcolor));
					mailType.setClickable(true);
					relative_address.setClickable(true);
				} else {
					calculateMoney();
					mailType.setTextColor(getResources().getColor(R.color.ticket_mail_txt_unselectcolor));
					receiveAddress.setTextColor(getResources().getColor(R.color.ticket_mail_txt_unselectcolor));
					receiveAddressInfo.setTextColor(getResources().getColor(R.color.ticket_mail_txt_unselectcolor));
					mailType.setClickable(false);
					relative_address.setClickable(false);
				}
			}
		});
		
		// If either time fails to parse, these empty defaults stay, the exception is logged, and
		// the remaining views are still filled.
		String dptTime = "";
		String arrTime = "";
		try {
			Date startDate=sdf.parse(flight.dptTime);
			dptTime = sdfTime.format(startDate);
	    	
	    	Date endDate = sdf.parse(flight.arrTime); 
	    	arrTime = sdfTime.format(endDate);
		
		
		// split is only logged. Both times parse onto the same day, so an arrival clock time
		// earlier than the departure (e.g. 2330 to 0110) gives -1.
		int split = endDate.compareTo(startDate);
		
		times.setText("约" + Utils.twoDateDistanceFormat(startDate, endDate));
		ticket_total_time.setText("总时长" + Utils.twoDateDistanceFormat(startDate, endDate));
		
		logger.debug("------------------"+split+"------------------");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
		fromTimeTv.setText(dptTime);
		toTimeTv.setText(arrTime);
		// Departure and arrival labels both show flight.date; the flight offers no separate
		// arrival date here.
		fromDateTv.setText(flight.date);
		toDateTv.setText(flight.date);
		
		airNameTv.setText(flight.airsimplename.airname + "" + flight.code);
		
		// Prefers the plane model's name and falls back to plantype when planemodel is null.
		if (flight.planemodel != null ) {
			planenameTv.setText(flight.planemodel.planename);
		} else {
			planenameTv.setText(flight.plantype);
		}
		
		codeNameTv.setText(cabin.getCodeName());
		
		ticketPriceTv.setText("￥"+cabin.getPrice());
		// The child price label shows the same cabin price as the adult one.
		childTicketPriceTv.setText("￥"+cabin.getPrice());
		airTaxTv.setText("￥"+flight.airTax);
		
		addPassengerBtn = (ImageView)findViewById(R.id.addPassengerBtn);
		addPassengerBtn.setOnClickListener(this);
		
		addContectorBtn = (ImageView)findViewById(R.id.addContector);
		addContectorBtn.setOnClickListener(this);
		
		payBtn = (Button)findViewById(R.id.payBtn);
		payBtn.setOnClickListener(this);
		
		declarationCB = (CheckBox)findViewById(R.id.declarationCB);
		
		total_price = (TextView) findViewById(R.id.price);
		
		// Example: price "800", airTax "50", tax "0" give 850. A round trip with return values
		// "700", "50", "0" gives 1600. calculateMoney replaces this with passenger-based totals.
		total_price_money = Double.parseDouble((cabin.getPrice())) + Double.parseDouble((flight.airTax)) + Double.parseDouble((flight.tax));
		if (isRoundTrip) {
			total_price_money = total_price_money + Double.parseDouble((cabin_back.getPrice())) + Double.parseDouble((flight_back.airTax)) + Double.parseDouble((flight_back.tax));
		}
		total_price.setText("￥" + total_price_money);
		
		totalPeople = (TextView) findViewById(R.id.totalPeople);
		additionalMoney = (TextView) findViewById(R.id.additionalMoney);
	}
	
	/**
	 * Reveals the return-leg layouts and fills them from flight_back and cabin_back in the same
	 * way initView fills the outbound leg. The date, time, duration and plane-name rules are the
	 * same.
	 */
	private void initBackTicket() {
		ordering_back_linear.setVisibility(View.VISIBLE);
		round_backgound_linear.setVisibility(View.VISIBLE);
		fromAirportTv_back.setText(flight_back.dptName);
		toAirportTv_back.setText(flight_back.arrName);
		String dptTime = "";
		String arrTime = "";
		try {
			Date startDate = sdf.parse(flight_back.dptTime);
			dptTime = sdfTime.format(startDate);
	    	
	    	Date endDate = sdf.parse(flight_back.arrTime); 
	    	arrTime = sdfTime.format(endDate);
		
		
		int split = endDate.compareTo(startDate);
		
		times_back.setText("约" + Utils.twoDateDistanceFormat(startDate, endDate));
		ticket_total_time_back.setText("总时长" + Utils.twoDateDistanceFormat(startDate, endDate));
		
		logger.debug("------------------"+split+"------------------");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
		fromTimeTv_back.setText(dptTime);
		toTimeTv_back.setText(arrTime);
		fromDateTv_back.setText(flight_back.date);
		toDateTv_back.setText(flight_back.date);
		
		airNameTv_back.setText(flight_back.airsimplename.airname + "" + flight_back.code);
		
		if (flight_back.planemodel != null ) {
			planenameTv_back.setText(flight_back.planemodel.planename);
		} else {
			planenameTv_back.setText(flight_back.plantype);
		}
		
		codeNameTv_back.setText(cabin_back.getCodeName());
	}
	
	/**
	 * Sends two lookups when a member is logged in and does nothing otherwise.
	 */
	private void initData() {
		if (PersonalCenter.getInstance().getMember() != null) {
			int userId = PersonalCenter.getInstance().getMember().getId();
			String sessionId = PersonalCenter.getInstance().getMember().getSessionId();
			// The second argument is "1" here and "0" below; the log labels mark the first as the
			// passenger lookup and the second as the contact lookup.
			IHttpRequest getPassenger = new GetPassengerRequest(String.valueOf(userId), "1", sessionId);
			getPassenger.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if(null != errorResponse) logger.error("[获取乘机人]"+" statusCode:"+statusCode+"  errorResponse:"+errorResponse.toString());
					if(null != throwable) logger.error("[获取乘机人]"+" statusCode:"+statusCode+"  Throwable:" + throwable.getLocalizedMessage());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(null != response) logger.debug("[获取乘机人]"+" statusCode"+statusCode+"  [JSONObject]"+response.toString());
					else logger.debug("[获取乘机人]"+" statusCode"+statusCode);
				}
				
			});
			
			IHttpRequest getContactor = new GetPassengerRequest(String.valueOf(userId), "0", sessionId);
			getContactor.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if(null != errorResponse) logger.error("[获取联系人]"+" statusCode:"+statusCode+"  errorResponse:"+errorResponse.toString());
					if(null != throwable) logger.error("[获取联系人]"+" statusCode:"+statusCode+"  Throwable:" + throwable.getLocalizedMessage());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(null != response) logger.debug("[获取联系人]"+" statusCode"+statusCode+"  [JSONObject]"+response.toString());
					else logger.debug("[获取联系人]"+" statusCode"+statusCode);
				}
				
			});
			
		}
		
		
	}

	/**
	 * Uses request code 1, like the addPassengerBtn branch of onClick, so its result goes through
	 * the same passenger case. Being public with a View argument fits an android:onClick
	 * attribute.
	 */
	public void toAddPassenger(View v){
		Intent intent = new Intent(getApplicationContext(), AddPassengerActivity.class);
		startActivityForResult(intent, 1);
	}
	
	
	
	/**
	 * resultCode is never checked; each case acts only on whether data is non-null. Codes 0 to 4
	 * match the startActivityForResult calls in this class, and any other code goes to the
	 * superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch(requestCode) {
			case 0:
				if(null != data) {
					
					// The list reference is replaced, not merged, so the returned list must hold
					// every contact to keep.
					contectors = data.getParcelableArrayListExtra("Contactor");
					contectorAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(contectorLv);
				}
				break;
			case 1:
				if(null != data){
					// The extra key "Passngers" must match the key the add-passenger screen
					// writes, spelling included.
					passengers = data.getParcelableArrayListExtra("Passngers");
					// Insurance was chosen for the former passengers, so it starts again empty.
					insurances = new ArrayList<CommonPassenger>();
					insurance_money = 0;
					ticketInsuranceInfo.setText("");
					passengerAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(passengerLv);
				}
				// Runs even when data is null, such as a cancelled child screen, so the total is
				// refreshed from unchanged state.
				calculateMoney();
				break;
			case 2:
				if (null != data) {
					mail_note = data.getBooleanExtra("mail_note", false);
					mail_trip_bill = data.getBooleanExtra("mail_trip_bill", false);
					// The fee is flat, not per item: one option or both gives 20, and neither
					// gives 0.
					if (mail_note || mail_trip_bill) {
						mail_money = 20;
					} else {
						mail_money = 0;
					}
					calculateMoney();
				}
				break;
			case 3:
				if (null != data) {
					// The address is only stored and shown here; onPayNew checks its three fields
					// at submission.
					selectedAddress = data.getParcelableExtra("selectedAddress");
					receiveAddressInfo.setText(selectedAddress.receipt_name + "\n" + selectedAddress.receipt_phone + "\n" + selectedAddress.receipt_address);
				}
				break;
			case 4:
				if (null != data) {
					insurances = data.getParcelableArrayListExtra("InsurancePassngers");
					// Example: three insured passengers give insurance_money 60 and a label ending
					// with a count of 3.
					if (insurances != null && insurances.size() > 0) {
						ticketInsuranceInfo.setText("航空意外险 ￥20 x " + insurances.size() + "份");
						insurance_money = insurances.size() * 20;
					} else {
						ticketInsuranceInfo.setText("");
						insurance_money = 0;
						ticketInsuranceInfo.setText("");
					}
					calculateMoney();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
		
	}
	
	/**
	 * 价格计算公式 
	 * 当 乘客人数 > 0（乘客数据集合大小）
	 * (往返机票价 = 机票价 + 建设费 + 燃油费)  + (去程机票价 = 机票价 + 建设费+ 燃油费)
	 * 人数 X 往返票价总和 + 保险价格总和 + 寄递价格总和
	 * 当 乘客人数 = 0
	 * 机票价格总和 = 0（已选的保险、寄递价格保留，仍计入）
	 * 机票 + 燃油费 + 保险 + 快递费
	 */
	private void calculateMoney() {
		// With no passengers the fare part is 0, but insurance and mail fees still count.
		if (passengers != null && passengers.size() > 0) {
			double ticket_price = Double.parseDouble(cabin.getPrice());
    		double airAndtax = Double.parseDouble(flight.airTax) + Double.parseDouble(flight.tax);
    		if (isRoundTrip) {
    			ticket_price = ticket_price + Double.parseDouble(cabin_back.getPrice());
        		airAndtax = airAndtax + Double.parseDouble(flight_back.airTax) + Double.parseDouble(flight_back.tax);
			}
    		// Per-person amount is fare plus both taxes for every leg. Example: one-way 800 + 50 +
    		// 0 = 850; two passengers give 1700; two insured add 40 for 1740; mail on with 20
    		// gives 1760.
    		final double people_money = ticket_price + airAndtax;
    		total_price_money = passengers.size() * people_money;
    		totalPeople.setText("共" + passengers.size() + "人");
		} else {
			total_price_money = 0;
			totalPeople.setText("共0人");
		}
		total_price_money = total_price_money + insurance_money;
		if (switchBtn.isChecked()) {
			total_price_money = total_price_money + mail_money; 
		}
		total_price.setText("￥"+total_price_money);
		// The mail fee shows 0 while the switch is off, but mail_money keeps its value, so
		// switching back on restores it.
		additionalMoney.setText("含保险：￥" + insurance_money + ", " + "快递费：￥" + (switchBtn.isChecked() ? mail_money : 0));
	}
	
	/**
	 * Address picked on the receive address screen (request 3); null until one is chosen.
	 */
	private CommonReceipt selectedAddress;
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.modifyDetails:
			Intent intent = new Intent(getApplicationContext(), ModifyDetailsActivity.class);
			// Started without a result, so the details screen never feeds back into this one.
			intent.putExtra("ModifyDetails", cabin.getTpgd());
			startActivity(intent);
			break;
		case R.id.addPassengerBtn:
			Intent addPassengerIntent = new Intent(getApplicationContext(), AddPassengerActivity.class);
			startActivityForResult(addPassengerIntent, 1);
			break;
		case R.id.addContector:
			Intent addContectorIntent = new Intent(getApplicationContext(), AddContactorActivity.class);
			startActivityForResult(addContectorIntent, 0);
			break;
		case R.id.relative_ticketInsurance:
			// Insurance is chosen per passenger, so the screen won't open with none and passes the
			// current list to choose from.
			if (passengers == null || passengers.size() == 0) {
				MyToast.showToast(getApplicationContext(), R.string.passenger_is_null_error_tip);
			} else {
				Intent insuranceIntent = new Intent(getApplicationContext(), InsuranceActivity.class);
				insuranceIntent.putParcelableArrayListExtra("passengers", passengers);
				startActivityForResult(insuranceIntent, 4);
			}
			break;
		case R.id.mailType:
			// Mail type and address can be picked only while the mail switch is on.
			if (!switchBtn.isChecked()) {
				MyToast.showToast(getApplicationContext(), R.string.onpay_error_mail_tip);
			} else {
				Intent mailTypeIntent = new Intent(getApplicationContext(), MailTypeActivity.class);
				startActivityForResult(mailTypeIntent, 2);
			}
			break;
		case R.id.relative_address:
			if (!switchBtn.isChecked()) {
				MyToast.showToast(getApplicationContext(), R.string.onpay_error_mail_tip);
			} else {
				Intent receiveAddressIntent = new Intent(getApplicationContext(), ReceiveAddressActivity.class);
				startActivityForResult(receiveAddressIntent, 3);
			}
			break;
		case R.id.payBtn :
			onPayNew();
			break;
		}
	
	}
	
	/**
	 * Builds and submits the order. It needs at least one contactor, at least one passenger, the
	 * declaration checked and a logged-in member; without one it opens the login screen.
	 */
	private void onPayNew() {
		// Checks run in order: lists, then declaration, then login. Only the first failing check
		// shows its toast. contectors is only checked for being non-empty; none of its entries go
		// into the order.
		if ((contectors == null || passengers == null) || (contectors.size() == 0 || passengers.size() == 0)) {
			MyToast.showToast(getApplicationContext(), R.string.onpay_error_tip);
			return;
		} else if(!declarationCB.isChecked()) {
			MyToast.showToast(getApplicationContext(), R.string.onpay_error_declaration_tip);
			return;
		} else if (PersonalCenter.getInstance().getMember() == null) {
			MyToast.showToast(getApplicationContext(), R.string.common_no_login_tip);
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			return;
		}
		
		String sessionId = PersonalCenter.getInstance().getMember().getSessionId();
		String memberId = PersonalCenter.getInstance().getMember().getMemberId();
		TicketOrderInfoParamForApp info = new TicketOrderInfoParamForApp();
		info.setSessionId(sessionId);
		info.setMemberId(memberId);
		info.setDptDate(flight.date);
		
		// Round trips send trip type "2" with the return date; one-way sends "1" and no return
		// date.
		if (isRoundTrip) {
			info.setBakDate(flight_back.date);
			info.setTripType("2");
		} else {
			info.setTripType("1");
		}
		
		// Every selected passenger is counted as an adult, matching the passenger type set in the
		// loop below.
		info.setAdultNumber(String.valueOf(passengers.size()));
		if (switchBtn.isChecked()) {
			// Mail details are sent only when the switch is on and a mail option was picked. A
			// missing address or any null field then stops submission with a toast. The post price
			// "20" matches mail_money.
			if (mail_note || mail_trip_bill) {
				if (selectedAddress == null || selectedAddress.receipt_name == null || selectedAddress.receipt_phone == null || selectedAddress.receipt_address == null) {
					MyToast.showToast(getApplicationContext(), R.string.onpay_error_mail_address_error_tip);
					return;
				}
				info.setRoute("0");
				info.setRecipient(selectedAddress.receipt_name);
				info.setRcptAddress(selectedAddress.receipt_address);
				info.setPostPrice("20");
				// The contact mobile is the recipient's phone from the chosen address.
				info.setContactMobile(selectedAddress.receipt_phone);
			}
		}
		
		
		if (insurances != null && insurances.size() > 0) {
			// Example: two insured passengers give 40.0, sent as the string "40.0" because
			// String.valueOf of a double keeps the decimal.
			double price = insurances.size() * 20;
			info.setInsurancePrice(String.valueOf(price));
		}
		
		
		
		info.setCompid("XHHK");
		info.setDeptid("KFB");
		info.setUserid("901");
		
		// One segment per leg, outbound first. Each takes its cabin code from the cabin of the
		// same leg.
		List<Segment> segments = new ArrayList<Segment>();
		Segment segment = new Segment();
		segment.dpt =  flight.dpt;
		segment.arr =  flight.arr;
		segment.dptTime =  flight.dptTime;
		segment.arrTime =  flight.arrTime;
		segment.airLine =  flight.code;
		segment.carrier = flight.carrier;
		segment.code = cabin.getCode();
		segment.planType = flight.plantype;
		
		segments.add(segment);
		
		if (isRoundTrip) {
			Segment segment_back = new Segment();
			segment_back.dpt =  flight_back.dpt;
			segment_back.arr =  flight_back.arr;
			segment_back.dptTime =  flight_back.dptTime;
			segment_back.arrTime =  flight_back.arrTime;
			segment_back.airLine =  flight_back.code;
			segment_back.carrier = flight_back.carrier;
			segment_back.code = cabin_back.getCode();
			segment_back.planType = flight_back.plantype;
			segments.add(segment_back);
		}
		info.setSegments(segments);
		
		List<Passenger> currentPassengers = new ArrayList<Passenger>();
		for(int i = 0; i < passengers.size(); i++) {
			CommonPassenger comPassenger = passengers.get(i);
			Passenger passenger = new Passenger();
			passenger.setName(comPassenger.name);
			
			// Sex and birth date come from certificate_code through IdcardUtils; the birth date is
			// year, month and day joined with hyphens.
			final String sex = IdcardUtils.getGenderByIdCard(comPassenger.certificate_code);
			final String birth_date = IdcardUtils.getYearByIdCard(comPassenger.certificate_code) + "-" + IdcardUtils.getMonthByIdCard(comPassenger.certificate_code) + "-" + IdcardUtils.getDateByIdCard(comPassenger.certificate_code);
			
			
			passenger.setSex(sex);
			passenger.setCountry("中国");
			passenger.setZjyxq("");
			
			passenger.setCsrq(birth_date);
			passenger.setCertificateType("NI");
			passenger.setCertificateNumber(comPassenger.certificate_code);
			passenger.setPassengerType("1");
			// Insurance is flagged by name through isInsured; passengers not found are sent with
			// the flag unset.
			if (isInsured(comPassenger.name)) {
				passenger.setInsuranceDeal("1");
			}
			
			// Each passenger carries per-person outbound fares. Return fares go in the setters
			// ending in 1, filled only for round trips.
			passenger.setPrice(cabin.getPrice());
			passenger.setAirTax(flight.airTax);
			passenger.setTax(flight.tax);
			if (isRoundTrip) {
				passenger.setPrice1(cabin_back.getPrice());
				passenger.setAirTax1(flight_back.airTax);
				passenger.setTax1(flight_back.tax);
			}
			currentPassengers.add(passenger);
		}
		info.setPassengers(currentPassengers);
		
		
		IHttpRequest request = new OrderingTicketRequest(info);
		request.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){

			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				
				System.out.println(errorResponse);
				// On failure the user is told and the form stays open for another try.
				MyToast.showToast(getApplicationContext(), R.string.common_server_exception_tip);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(null != response) {
					logger.debug("[提交订单]"+" statusCode"+statusCode+"  [JSONObject]"+response.toString());
					String data = null;
					try {
						// A missing "data" field is caught here. data then stays null, the user is
						// told, and the form stays open.
						data = response.get("data").toString();
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.showToast(getApplicationContext(), R.string.common_server_exception_tip);
					}
					
					// An empty or missing data string ends here with no navigation; only a missing
					// field has already shown a toast.
					if(data!=null && !data.equals("")) {  
						Gson gson = new Gson(); 
					    Type type = new TypeToken<TicketOrder>() {}.getType(); 
					    TicketOrder order;
						try {
							// A reply that doesn't parse into TicketOrder is caught below, so the
							// form stays open.
							order = gson.fromJson(data,type);
							Intent intent = new Intent(OrderingTicketActivity.this, TestYinlianActivity.class);
					        intent.putExtra("ticketOrder", order);
					        // The total is sent in hundredths as an int, multiplied by 100 and
					        // truncated toward zero. Example: 1740.5 becomes 174050.
					        int price = (int) (total_price_money*100);
					        intent.putExtra("total_price_money", price);
					        startActivity(intent);
					        // Closing this screen keeps the back button from returning to an order
					        // already submitted.
					        finish();
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.showToast(getApplicationContext(), R.string.common_server_exception_tip);
						}
					    
					    
					}  
					
				}
				else logger.debug("[提交订单]"+" statusCode"+statusCode);
			}
			
		});
		
	}
	
	/**
	 * Linear scan comparing names only. Two passengers with the same name are both reported
	 * insured if either name is in insurances.
	 */
	private boolean isInsured(String name) {
		for (int i = 0; i < insurances.size(); i++) {
			if (name.equals(insurances.get(i).name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a one-passenger, one-way order from constant fields and the outbound flight's fare,
	 * then posts it. Both callbacks only call the superclass, so nothing is shown or stored
	 * afterwards.
	 */
	public void onPay(View v) {
		String sessionId = MySharedPreference.getString(getApplicationContext(), "sessionId", "");
		TicketOrderInfoParamForApp info = new TicketOrderInfoParamForApp();
		info.setSessionId(sessionId);
		info.setDptDate(flight.date);
		info.setTripType("1");
		info.setAdultNumber("1");
		info.setContactName("张三");
		info.setContactMobile("13800000000");
		info.setUserid("901");
		
		List<Segment> segments = new ArrayList<Segment>();
		Segment segment = new Segment();
		segment.dpt =  flight.dpt;
		segment.arr =  flight.arr;
		segment.dptTime =  flight.dptTime;
		segment.arrTime =  flight.arrTime;
		segment.airLine =  flight.code;
		segment.code = cabin.getCode();
		segment.planType = flight.plantype;
		segments.add(segment);
		info.setSegments(segments);
		
		Passenger passenger = new Passenger();
		passenger.setName("张三");
		passenger.setSex("男");
		passenger.setCountry("中国");
		passenger.setZjyxq("");
		passenger.setCsrq("1990-01-01");// birthday
		passenger.setCertificateType("NI");
		passenger.setCertificateNumber("110101199001010000");
		passenger.setPassengerType("1");
		
		passenger.setPrice(flight.price);
		passenger.setAirTax(flight.airTax);
		passenger.setTax(flight.tax);
		
		List<Passenger> passengers = new ArrayList<Passenger>();
		passengers.add(passenger);
		info.setPassengers(passengers);
		
		IHttpRequest request = new OrderingTicketRequest(info);
		request.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
			}
			
		});
		
	}	
	
	/**
	 * Display-only rows for passengers, showing name and certificate number. It reads the
	 * passengers field on each call.
	 */
	class PassengerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return passengers.size();
		}

		@Override
		public Object getItem(int position) {
			return passengers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered; otherwise the
			// ViewHolder in the tag saves the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_add_passenger_item, null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name);
				holder.idCardNumTv = (TextView) convertView.findViewById(R.id.idCardNum);
				holder.passengerCb = (CheckBox) convertView.findViewById(R.id.passengerCb);
				// The row layout's checkbox is hidden because selection happens on the
				// add-passenger screen, not here.
				holder.passengerCb.setVisibility(View.GONE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.nameTv.setText(passengers.get(position).name);
			holder.idCardNumTv.setText(passengers.get(position).certificate_code);
			
			return convertView;
		}
		class ViewHolder{
			TextView nameTv;
			TextView idCardNumTv;
			CheckBox passengerCb;
		}
	}
	
	/**
	 * Display-only rows for contacts, reading contectors on each call, with the same recycling
	 * scheme as PassengerAdapter.
	 */
	class ContectorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contectors.size();
		}

		@Override
		public Object getItem(int position) {
			return contectors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_add_contactor_item, null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name);
				holder.contactor_name = (TextView) convertView.findViewById(R.id.contactor_name);
				holder.contactorCb = (CheckBox) convertView.findViewById(R.id.contactorCb);
				holder.contactorCb.setVisibility(View.GONE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			CommonPassenger cp = contectors.get(position);
			
			holder.nameTv.setText(cp.name);
			// The phone number goes into the view with id contactor_name.
			holder.contactor_name.setText(cp.contact_telphone);
			return convertView;
		}
		class ViewHolder{
			TextView nameTv;
			CheckBox contactorCb;
			TextView contactor_name;
		}
	}
	
	
	/**
	 * Gives the list a fixed height equal to all its rows plus dividers, so every row shows
	 * without the list scrolling itself. The adapter must be a BaseAdapter, as both in this class
	 * are.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // Passing null makes getView inflate a fresh row for each item just for measuring.
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes MeasureSpec.UNSPECIFIED on both axes, so each row reports
                // the size it wants with no width limit.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // A divider sits between rows only. Example: three rows of 120 px and a 2 px divider
            // give 360 + 2 × 2 = 364; an empty list gives 0.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }
	
}
