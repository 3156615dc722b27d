/*
 * Shows the flights the server returns for one route and date, and lets the user sort them, filter
 * them and step the date. onResume triggers doRefreshData, which fills ticketList with all results
 * and oderList with what the list shows. It also triggers getDatePrice, which fills datePriceMap
 * with the lowest price per day for the neighbouring-day buttons and the calendar. Sorting and
 * filtering only rework oderList in memory, and refreshListByOderType keeps oderType in step with
 * its current order. Choosing a flight stores it in PersonalCenter and opens MoreCabinsActivity;
 * onDestroy clears those PersonalCenter selections.
 */
package com.renrabex.view.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MLogger;
import com.common.MyToast;
import com.common.Utils;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.Flight;
import com.renrabex.modle.ticket.MonthLowestPrice;
import com.renrabex.view.CalendarActivity;
import com.renrabex.view.ScreenActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.ticket.GetPriceForCalendarRequest;
import com.net.ticket.SearchTicketRequest;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketListActivity extends Activity implements View.OnClickListener {
	private static final MLogger logger = new MLogger(TicketListActivity.class);
	private SearchTicketRequest request;
	/**
	 * Every flight of the last successful search, kept in price-key order; each filter run starts
	 * again from here.
	 */
	private List<Flight> ticketList = new ArrayList<Flight>();
	/**
	 * The list on screen: ticketList after the current filter, in the order named by oderType. A
	 * reversal replaces it with a new list, and the adapter sees that because it reads this field
	 * rather than keeping its own reference.
	 */
	private List<Flight> oderList = new ArrayList<Flight>();
	private TicketAdapter ticketsAdapter;
	private ListView ticketsView;
	private ImageView backBtn;  // 返回按钮
	private TextView listTitle; 	// 标题
	private TextView countTitle;
	private TextView oderByTimeBtn;
	private TextView oderByPriceBtn;
	private TextView screenBtn;
	private TextView beforeDayTxt;
	private TextView toDayTxt;
	private TextView nextDayTxt;
	private TextView ticketlist_gototv;//往返
	private ImageView calendarImg;
	private String fromCity;
	private boolean isRoundTrip=false;
	
	private String arrCity;
	private String date;
	/**
	 * Distinct airline names from the last search, in first-seen order, offered as choices on the
	 * filter screen.
	 */
	private ArrayList<String> flightinfoList=new ArrayList<String>();
	/**
	 * Order that oderList is currently in; refreshListByOderType relies on this being accurate to
	 * choose between reversing and re-sorting.
	 */
	private int oderType=ODER_PRICE;
	/**
	 * Each ascending/descending pair sums to 1 (price) or 5 (time), which refreshListByOderType
	 * uses to detect a plain reversal.
	 */
	public final static int ODER_PRICE=0;
	public final static int ODER_DES_PRICE=1;
	public final static int ODER_TIME=2;
	public final static int ODER_DES_TIME=3;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	public final static int CHOOSE_DATE_RESULT=0;
	public final static int SCREEN_DATA_RESULT=1;
	
	/**
	 * Lowest price per day, keyed by the formatted date string, filled by getDatePrice and also
	 * handed to the calendar screen.
	 */
	HashMap<String,String> datePriceMap=new HashMap<String,String>();
	/**
	 * Becomes true once a price response has delivered data, so onResume stops asking again.
	 */
	boolean isGetPrice=false;
	
	/**
	 * Last filter choices from ScreenActivity, sent back to it so it can show them; each new
	 * search resets them to null.
	 */
	private String conditionTime;
	private String conditionPlan;
	private String conditionSeat;
	/**
	 * Time the last search started; 0 forces the next onResume to search, as on first start or
	 * after a new date is picked.
	 */
	private long systemTimeMillis  =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketlist);	
		listTitle=(TextView)findViewById(R.id.ticketlist_title_from2);
		countTitle=(TextView)findViewById(R.id.ticketlist_title_number);
		
		backBtn=(ImageView)findViewById(R.id.ticketlist_title_back);
		backBtn.setOnClickListener(this);
		ticketsView=(ListView)findViewById(R.id.ticketlist_listview);
		ticketsAdapter=new TicketAdapter(getApplicationContext(), oderList);
		ticketsView.setAdapter(ticketsAdapter);
		
		ticketsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
		
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen flight is kept in PersonalCenter as the outbound choice as well as
				// being sent with the Intent.
				PersonalCenter.getInstance().setGoto_Flight(oderList.get(position));
				Intent intent=new Intent(getApplicationContext(), MoreCabinsActivity.class);
				// Flight implements Parcelable (and not Serializable), so this is the
				// Parcelable putExtra.
				intent.putExtra("Flight", oderList.get(position));
				startActivity(intent);
				
			}
		});
		
		oderByTimeBtn=(TextView)findViewById(R.id.ticketlist_time);
		oderByTimeBtn.setOnClickListener(this);
		oderByPriceBtn=(TextView)findViewById(R.id.ticketlist_price);
		oderByPriceBtn.setOnClickListener(this);
		screenBtn=(TextView)findViewById(R.id.ticketlist_screen);
		screenBtn.setOnClickListener(this);
		beforeDayTxt=(TextView)findViewById(R.id.ticketlist_beforeday);
		beforeDayTxt.setOnClickListener(this);
		toDayTxt=(TextView)findViewById(R.id.ticketlist_today);
		nextDayTxt=(TextView)findViewById(R.id.ticketlist_nextday);
		nextDayTxt.setOnClickListener(this);
		calendarImg=(ImageView)findViewById(R.id.ticketlist_calendar);
		calendarImg.setOnClickListener(this);
		
		
		
		Intent intent=getIntent();
		if (intent!=null) {
			fromCity=intent.getStringExtra("fromCity");
			arrCity=intent.getStringExtra("arrCity");
			date=intent.getStringExtra("date");
			isRoundTrip=intent.getBooleanExtra("isRoundTrip", false);
		}
		// No search can be made without a route and date, so the screen closes with a prompt to
		// choose again.
		if (fromCity==null||"".equals(fromCity)||arrCity==null||"".equals(arrCity)||date==null||"".equals(date)) {
			MyToast.showToast(getApplicationContext(), "请重新选择");
			finish();
		}
		listTitle.setText(fromCity+"-"+arrCity);
		
				
				
		ticketlist_gototv = (TextView)findViewById(R.id.ticketlist_gototv);
		if(isRoundTrip){
			ticketlist_gototv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Searches again only if more than five minutes have passed since the last search began;
		// for example, returning after six minutes reloads, but returning after two does not.
		long time = System.currentTimeMillis();
		if (time -systemTimeMillis> 5*60*1000) { // 五分钟
			systemTimeMillis = time;
			doRefreshData();
		}
		// The price calendar is requested again on each resume until one response has delivered
		// data.
		if (!isGetPrice) {
			getDatePrice();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flight and cabin choices held in PersonalCenter, so a later booking starts
		// from nothing.
		PersonalCenter.getInstance().setRound_type(-1);
		PersonalCenter.getInstance().setGoto_Cabin(null);
		PersonalCenter.getInstance().setGoto_Flight(null);
		PersonalCenter.getInstance().setBack_Flight(null);
		PersonalCenter.getInstance().setBack_Cabin(null);
		// Dismissing here avoids leaving the dialog attached to a finished activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
	}
	
	
	
	/**
	 * Asks for the lowest daily prices on the route, passing a date five months from today, and
	 * merges each day into datePriceMap. It broadcasts the whole map under com.calendar.price and
	 * then updates the neighbouring-day labels. Any parse error is swallowed, leaving isGetPrice
	 * false so a later resume tries again.
	 */
	private void getDatePrice(){
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.MONTH, 5);
		GetPriceForCalendarRequest request = new GetPriceForCalendarRequest(fromCity,arrCity,Utils.sdf.format(ca.getTime()));
		request.sendRequest(this.getApplicationContext(), new JsonHttpResponseHandler(){
			public void onSuccess(int httpCode, org.json.JSONObject json) {
				super.onSuccess(httpCode, json);
				try {
					// A missing success field counts as -1, which is treated as failure.
					int success = (json.isNull("success") ? -1 : json.getInt("success"));
					if (success == 1) {
						JSONArray datePriceArray = (json.isNull("data")?null:json.getJSONArray("data"));
						if (datePriceArray != null) {
							for (int i = 0;i <datePriceArray.length();i ++){
								MonthLowestPrice monthLowestPrice = MonthLowestPrice.parseJson(datePriceArray.getJSONObject(i));
								datePriceMap.put(monthLowestPrice.date, monthLowestPrice.price);
							}
							isGetPrice=true;
							//发广播
							Intent it=new Intent("com.calendar.price");
							Bundle b=new Bundle();
							b.putSerializable("datePrice", datePriceMap);
							it.putExtras(b);
							sendBroadcast(it);
						}
						setPriceText();
					}
				} catch(Exception e) {
					
				}
			};

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}
		});
	}
	
	private ProgressDialog loadingDialog = null;
	/**
	 * Starts a search for the current date and shows a progress dialog, with both day buttons
	 * disabled until the response arrives. Either outcome dismisses the dialog and sets the
	 * buttons again through refreshNearestBtn.
	 */
	private void doRefreshData() {
		// 查询信息

		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setMessage("正在加载中...");
		this.loadingDialog.setIndeterminate(true);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setIndeterminate(true);
		this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		loadingDialog.show();
		countTitle.setText("正在加载中...");
		request = new SearchTicketRequest(fromCity,arrCity,date,"");
		toDayTxt.setText(date);
		beforeDayTxt.setEnabled(false);
		nextDayTxt.setEnabled(false);
		request.delete();
		request.sendRequest(getApplicationContext(), new JsonHttpResponseHandler() {
			public void onSuccess(int httpCode, org.json.JSONObject json) {
				super.onSuccess(httpCode, json);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				try {
					int success = (json.isNull("success") ? -1 : json.getInt("success"));
					if (success == 1) {
						logger.debug("[SearchTicketRequest]" + json.getJSONArray("data").toString());
						// Both lists and the airline names are rebuilt from nothing, so no flight
						// from the previous date remains.
						ticketList.clear();
						oderList.clear();
						flightinfoList.clear();
						// A new result set drops any filter. It is sorted cheapest first (sort key 0)
						// and then put into the chosen order below.
						Flight.oderBy(ODER_PRICE);
						conditionTime=null;
						conditionPlan=null;
						conditionSeat=null;
						JSONArray ticketsArray = (json.isNull("data")?null:json.getJSONArray("data"));
						if (ticketsArray != null) {
							for (int i = 0;i < ticketsArray.length();i ++){
								Flight ticket = Flight.parseJson(ticketsArray.getJSONObject(i));
								ticketList.add(ticket);
								oderList.add(ticket);
								// Only airline names not yet seen are added, which keeps
								// flightinfoList free of duplicates.
								if (!flightinfoList.contains(ticket.airsimplename.airname)) {
									flightinfoList.add(ticket.airsimplename.airname);
								}
							}
							countTitle.setText("共"+oderList.size()+"个航班");
							
							Collections.sort(ticketList);
							Collections.sort(oderList);
							// oderType is set to the price order the lists now have, so the call
							// below moves them into the user's chosen order. That means no change
							// for price, a reversal for descending price, and a re-sort for either
							// time order.
							int chosen=oderType;
							oderType=ODER_PRICE;
							refreshListByOderType(chosen);
						}
						
					}
				} catch(Exception e) {
					
				}
				// Runs even when the response is not a success, so the day buttons disabled at the
				// start are set again.
				refreshNearestBtn();
			};

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				refreshNearestBtn();
			}
		});
		
	}
	
	
	
	
	
	/**
	 * Looks up the days before and after date in datePriceMap and shows each price under its
	 * label, or the bare label if no price is known. For example, for the 10th it uses the 9th,
	 * then the 9th plus two days, the 11th. A date that cannot be parsed leaves both labels
	 * unchanged.
	 */
	private void setPriceText(){
		try {
			Calendar calendar=Calendar.getInstance();
			Date mdate= Utils.sdf.parse(date);
			calendar.setTime(mdate);
			calendar.add(Calendar.DATE, -1);
			String beforeDayStr=Utils.sdf.format(calendar.getTime());
			String beforeDayPrice=datePriceMap.get(beforeDayStr);
			
			if (beforeDayPrice!=null&&!"".equals(beforeDayPrice)) {
				beforeDayTxt.setText("前一天"+"\n"+"¥"+beforeDayPrice);
			}else {
				beforeDayTxt.setText("前一天"+"\n");
			}
			// Moving two days forward from the day before lands on the day after date.
			calendar.add(Calendar.DATE, 2);
			String nextDayStr=Utils.sdf.format(calendar.getTime());
			String nextDayPrice=datePriceMap.get(nextDayStr);
			if (nextDayPrice!=null&&!"".equals(nextDayPrice)) {
				nextDayTxt.setText("后一天"+"\n"+"¥"+nextDayPrice);
			}else {
				nextDayTxt.setText("后一天"+"\n");
			}
			
		} catch (Exception e) {
		}
	}
	
	/*
	 * 根据所选日期，激活相应的按钮
	 */
	private void refreshNearestBtn(){
		// The previous-day button is enabled only when date is a later calendar day than today, so
		// stepping back never goes before today. A date that cannot be parsed is treated as now,
		// which disables the button. The next-day button is always enabled.
		Calendar today= Calendar.getInstance();
		Calendar theday=Calendar.getInstance();
		Date mdate=null;
		try {
			mdate=Utils.sdf.parse(date);
		} catch (Exception e) {
		}
		if (mdate==null) {
			mdate=new Date();
		}
		theday.setTime(mdate);
		// Comparing the formatted days as well ensures a date on today's day never counts as
		// later, whatever its time of day.
		boolean isafter=theday.after(today);
		String d1= Utils.sdf.format(today.getTime());
		String d2= Utils.sdf.format(theday.getTime());
		boolean isequal=d1.equals(d2);
		
		if (isafter&&!isequal) {
			beforeDayTxt.setEnabled(true);
		}else {
			beforeDayTxt.setEnabled(false);
		}
		
		nextDayTxt.setEnabled(true);
	}
	
	@Override
	public void onClick(View v) {
		// Back closes the screen; its id matches no case in the switch below.
		if (v.getId()==R.id.ticketlist_title_back) {
			finish();
		}
		switch (v.getId()) {
		case R.id.ticketlist_calendar:
			
			// The known daily prices go along, so the calendar can show them without fetching
			// again.
			Bundle abundle=new Bundle();
			abundle.putSerializable("datePrice", datePriceMap);
			Intent intent=new Intent();
			intent.putExtra("needPrice", true);
			intent.putExtras(abundle);
			intent.setClass(getApplicationContext(), CalendarActivity.class);
			startActivityForResult(intent,CHOOSE_DATE_RESULT);
			
			break;

		case R.id.ticketlist_beforeday:
//			日期前移
			try {
				// Moves date back one day and searches again; the button is only enabled when the
				// result stays on today or later.
				Date mdate=Utils.sdf.parse(date);
				Calendar calendar=Calendar.getInstance();
				calendar.setTime(mdate);
				calendar.add(Calendar.DATE, -1);
				date=Utils.sdf.format(calendar.getTime());
				doRefreshData();
				setPriceText();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.ticketlist_nextday:
//			日期后移
			try {
				// Moves date forward one day and searches again; nothing here sets an upper limit.
				Date mdate=Utils.sdf.parse(date);
				Calendar calendar=Calendar.getInstance();
				calendar.setTime(mdate);
				calendar.add(Calendar.DATE, 1);
				date=Utils.sdf.format(calendar.getTime());
				doRefreshData();
				setPriceText();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ticketlist_time:
	//时间排序
			if (oderList.size()>=2) {
				if (oderType<ODER_TIME) {
					refreshListByOderType(ODER_TIME);
				}else if (oderType==ODER_TIME) {
					refreshListByOderType(ODER_DES_TIME);
				}else {
					refreshListByOderType(ODER_TIME);
				}
				
			}
			
			break;
		case R.id.ticketlist_price:
			//价格排序
			if (oderList.size()>=2) {
				// From either time order the first tap gives cheapest first, and later taps toggle
				// between cheapest and dearest first.
				if (oderType>ODER_DES_PRICE) {
					refreshListByOderType(ODER_PRICE);
				}else if (oderType==ODER_PRICE) {
					refreshListByOderType(ODER_DES_PRICE);
				}else {
					refreshListByOderType(ODER_PRICE);
				}
				
			}
			
			break;
		case R.id.ticketlist_screen:
			//筛选
			Intent screenIntent=new Intent();
			Bundle bundle=new Bundle();
			// The airline names and any earlier filter choices go along, so the filter screen can
			// offer and preselect them.
			bundle.putSerializable("airNameList", flightinfoList);
			if (conditionTime!=null) {
				bundle.putString("conditionTime", conditionTime);
			}
			if (conditionPlan!=null) {
				bundle.putString("conditionPlan", conditionPlan);
			}
			if (conditionSeat!=null) {
				bundle.putString("conditionSeat", conditionSeat);
			}
			screenIntent.putExtras(bundle);
			screenIntent.setClass(getApplicationContext(), ScreenActivity.class);
			startActivityForResult(screenIntent, SCREEN_DATA_RESULT);
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked date is only stored here; resetting systemTimeMillis makes the onResume that
		// follows the calendar run the search.
		if (requestCode==CHOOSE_DATE_RESULT) {
			if (data!=null) {
				String date1=data.getStringExtra("date");
				if (date1!=null&&!"".equals(date1)) {
					this.date=date1;
					systemTimeMillis=0;
					setPriceText();
				}
			}
		}else if (requestCode==SCREEN_DATA_RESULT) {//筛选
			if (data!=null) {
				// conditionTime is read as two integers joined by '-' and compared with each
				// flight's dptTime as an integer. For example, 1200-1800 keeps a departure stored
				// as 1200 but drops one at 1800.
				conditionTime=data.getStringExtra("conditionTime");
				conditionPlan=data.getStringExtra("conditionPlan");
				conditionSeat=data.getStringExtra("conditionSeat");
				String planTxt=conditionPlan;
				// 不限 becomes an empty string, which every airline name contains, so no flight is
				// dropped by airline.
				if (planTxt.equals("不限")) {
					planTxt="";
				}
				String seatTxt=conditionSeat;
				String[] times=conditionTime.split("-");
				int startTime=Integer.parseInt(times[0]);
				int endTime=Integer.parseInt(times[1]);
				oderList.clear();
				// Filtering starts from the full ticketList, so filters replace each other instead
				// of stacking; the result comes in ticketList's order (cheapest first) and is put
				// back into the chosen order below.
				for (int i = 0; i < ticketList.size(); i++) {
					Flight flight=ticketList.get(i);
					if (flight.airsimplename.airname.contains(planTxt)) {
						// The start is inclusive and the end exclusive, so a departure exactly at
						// a boundary falls into the later window.
						if (Integer.parseInt(flight.dptTime)>=startTime&&Integer.parseInt(flight.dptTime)<endTime) {
							if (checkSeat(flight.lowCodeName, seatTxt)) {
								oderList.add(flight);
							}
						}
					}
				}
				
				countTitle.setText("共"+oderList.size()+"个航班");
				// As after a search, oderType is set to the price order the filtered list takes
				// from ticketList, so the chosen order is applied again.
				int chosen=oderType;
				oderType=ODER_PRICE;
				refreshListByOderType(chosen);
				
			}
		}
		
		
		
		
	}
	
	// actualSeat：实际舱位，requiredSeat：筛选要求
	private boolean checkSeat(String actualSeat,String requiredSeat){
		// A requirement of 不限 accepts every flight, and a requirement of 经济舱 accepts only an exact
		// 经济舱 match. Any other requirement accepts every flight whose lowest cabin is not 经济舱;
		// requiring 商务舱, for example, rejects 经济舱 but accepts any other cabin name.
		boolean can=true;
		if (requiredSeat.equals("经济舱")) {//按经济舱筛选
			if (!actualSeat.equals(requiredSeat)) {
				can=false;
			}
		}else {//不限或按商务舱筛选
			if (!requiredSeat.equals("不限")&&actualSeat.equals("经济舱")) {
//				商务舱不选经济舱
				can=false;
			}
		}
		return can;
	}
	
	
//	排序
	private void refreshListByOderType(int newType){
		// Nothing is reordered when the type is unchanged, but the list is still redrawn.
		if (oderType!=newType) {//排序方式不同，重新排序
			// Only the two directions of one key sum to 1 (0+1) or 5 (2+3); since the list is
			// already in one of those directions, it just needs reversing. Every other change
			// sorts afresh; for example, going from 1 to 2 sums to 3 and sorts by the time key.
			if (oderType+newType==1||oderType+newType==5) {//倒序
				oderType=newType;
				List<Flight> temporaryList=new ArrayList<Flight>();
				for (int i = oderList.size(); i >0; i--) {
					temporaryList.add(oderList.get(i-1));
				}
				oderList=temporaryList;
			} else {//正序
				oderType=newType;
				// Flight.oderBy receives the new type just before Collections.sort, which orders
				// the list by Flight's natural ordering.
				Flight.oderBy(newType);
				Collections.sort(oderList);
			}
		}
		ticketsAdapter.refreshData(oderList);
	}
	
	
	/**
	 * Row adapter that reads the outer oderList field rather than the list passed to it, so it
	 * follows the new list made by a reversal.
	 */
	private class TicketAdapter extends BaseAdapter {

		public LayoutInflater mInflater;
		
		
		public TicketAdapter(Context context, List<Flight> list) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return oderList.size();
		}

		@Override
		public Flight getItem(int position) {
			return oderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated and its text views cached in a ViewHolder only
			// when there is no view to reuse.
			try {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.ticket_item, null);
					holder = new ViewHolder();
					holder.planeCode = (TextView)convertView.findViewById(R.id.ticket_item_airname_code);
					holder.dptTime = (TextView)convertView.findViewById(R.id.ticket_item_dpttime);
					holder.dptName = (TextView)convertView.findViewById(R.id.ticket_item_dptName);
					holder.arrTime = (TextView)convertView.findViewById(R.id.ticket_item_arrtime);
					holder.arrName = (TextView)convertView.findViewById(R.id.ticket_item_arrName);
					holder.discount = (TextView)convertView.findViewById(R.id.ticket_item_discount);
					holder.price = (TextView)convertView.findViewById(R.id.ticket_item_price);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder)convertView.getTag();
				}
				holder.planeCode.setText(oderList.get(position).shortairname+oderList.get(position).code+"|"+oderList.get(position).plantype);
				// Times are four-digit strings such as 0830, shown as 08:30.
				holder.dptTime.setText(oderList.get(position).dptTime.substring(0,2)+":"+oderList.get(position).dptTime.substring(2,4));
				holder.arrTime.setText(oderList.get(position).arrTime.substring(0,2)+":"+oderList.get(position).arrTime.substring(2,4));
				holder.dptName.setText(oderList.get(position).dptName);
				holder.arrName.setText(oderList.get(position).arrName);
				// A fractional discount such as 0.85 becomes 8.50 after multiplying by ten and is
				// cut to its first three characters, giving 8.5折. Any value not starting with 0.
				// is shown as 全价.
				if (oderList.get(position).lowZk.startsWith("0.")) {
					BigDecimal bd=new BigDecimal(oderList.get(position).lowZk);
					String disstr=bd.multiply(new BigDecimal(10)).toString();
					disstr=disstr.substring(0, 3)+"折";
					holder.discount.setText(disstr);
				}else {
					holder.discount.setText("全价");
				}
				
				holder.price.setText("¥" + oderList.get(position).price);
			} catch(Exception e) {
				
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView planeCode;
			TextView dptTime;
			TextView dptName;
			TextView arrTime;
			TextView arrName;
			TextView discount;
			TextView price;
		}
		
		
		/**
		 * Notifying is enough, because getCount and getView read oderList directly.
		 */
		public void refreshData(List<Flight> list){
			notifyDataSetChanged();
		}
		
	}
}
