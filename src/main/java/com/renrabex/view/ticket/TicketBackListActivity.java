/*
 * Lists return flights for a round trip between the cities and date given in the intent, searching
 * only the carrier of the outbound flight held in the PersonalCenter singleton. onResume loads the
 * list when more than five minutes have passed since the last load, and fetches a per-date
 * lowest-price map until one arrives; that map feeds the previous/next-day labels, the calendar
 * screen and a broadcast. The full result stays in ticketList, while oderList holds the screened
 * and ordered rows the adapter reads. The sort buttons and the screen page rewrite oderList
 * through refreshListByOderType, which records the current order in oderType. Tapping a row stores
 * it as the return flight and opens the cabin list.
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

public class TicketBackListActivity extends Activity implements  View.OnClickListener{
	private static final MLogger logger = new MLogger(TicketBackListActivity.class);
	private ListView ticketsView;
	/**
	 * Every flight from the last successful search, kept sorted cheapest first; the screen filter
	 * always starts from this list.
	 */
	private List<Flight> ticketList=new ArrayList<Flight>();
	/**
	 * Rows the adapter shows: ticketList after screening, in the order named by oderType. It is
	 * swapped for a new list when reversed, which works because the adapter reads this field each
	 * time.
	 */
	private List<Flight> oderList=new ArrayList<Flight>();
	/**
	 * Distinct airline names from the current result, in first-seen order, passed to the screen
	 * page as its choices.
	 */
	private ArrayList<String> flightinfoList=new ArrayList<String>();
	
	private TicketAdapter ticketsAdapter;
	private TextView countTitle,listTitle,oderByTimeBtn,oderByPriceBtn,screenBtn;
	private TextView beforeDayTxt,toDayTxt,nextDayTxt;
	private ImageView backBtn,calendarImg;
	private SearchTicketRequest request;
	private String fromCity,arrCity,date;
	private boolean isRoundTrip=false;
	/**
	 * Last choices returned by the screen page; cleared on each successful reload and sent back to
	 * the screen page when it is opened again.
	 */
	private String conditionTime,conditionPlan,conditionSeat;
	private TextView round_start_info;
	
	public static final int CHOOSE_DATE_RESULT = 0;
	public static final int SCREEN_DATA_RESULT = 1;
	/**
	 * Current order of oderList, one of the four ODER_ constants; it starts at ascending price,
	 * matching the sort done after each load.
	 */
	private int oderType=ODER_PRICE;
	public static final int ODER_PRICE=0;
	public static final int ODER_DES_PRICE=1;
	public static final int ODER_TIME=2;
	public static final int ODER_DES_TIME=3;
	
	/**
	 * Lowest price per day, keyed by Utils.sdf-formatted dates; filled by getDatePrice, read by
	 * setPriceText and handed to the calendar screen.
	 */
	HashMap<String, String>datePriceMap = new HashMap<String,String>();
	/**
	 * Set only after a price response that carries a data array, so onResume keeps retrying the
	 * fetch until then.
	 */
	boolean isGetPrice=false;
	
	/**
	 * Time of the last list load started from onResume; zero makes the next onResume reload.
	 */
	private long systemTimeMillis=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketbacklist);
		listTitle=(TextView) findViewById(R.id.ticketlist_title_from2);
		countTitle=(TextView) findViewById(R.id.ticketlist_title_number);
		backBtn=(ImageView) findViewById(R.id.ticketlist_title_back);
		backBtn.setOnClickListener(this);
		
		ticketsView=(ListView) findViewById(R.id.ticketlist_listview);
		ticketsAdapter=new TicketAdapter(getApplicationContext(), oderList);
		ticketsView.setAdapter(ticketsAdapter);
		
		oderByTimeBtn=(TextView) findViewById(R.id.ticketlist_time);
		oderByTimeBtn.setOnClickListener(this);
		oderByPriceBtn=(TextView) findViewById(R.id.ticketlist_price);
		oderByPriceBtn.setOnClickListener(this);
		screenBtn=(TextView) findViewById(R.id.ticketlist_screen);
		screenBtn.setOnClickListener(this);
		
		beforeDayTxt=(TextView) findViewById(R.id.ticketlist_beforeday);
		beforeDayTxt.setOnClickListener(this);
		toDayTxt=(TextView) findViewById(R.id.ticketlist_today);
		nextDayTxt=(TextView) findViewById(R.id.ticketlist_nextday);
		nextDayTxt.setOnClickListener(this);
		calendarImg=(ImageView) findViewById(R.id.ticketlist_calendar);
		calendarImg.setOnClickListener(this);
		
		Intent intent=getIntent();
		if (intent!=null) {
			fromCity=intent.getStringExtra("fromCity");
			arrCity=intent.getStringExtra("arrCity");
			date=intent.getStringExtra("date");
			isRoundTrip=intent.getBooleanExtra("isRoundTrip", false);
		}
		
		// All three extras must be non-empty; otherwise a toast asks the user to choose again and
		// the activity is finished.
		if (fromCity==null||"".equals(fromCity)||arrCity==null||"".equals(arrCity)||date==null||"".equals(date)) {
			MyToast.showToast(getApplicationContext(), "请重新选择");
			finish();
		}
		listTitle.setText(fromCity+"-"+arrCity);
		round_start_info=(TextView) findViewById(R.id.round_start_info);
		Flight goFlight=PersonalCenter.getInstance().getGoto_Flight();
		if (goFlight!=null) {
			round_start_info.setVisibility(View.VISIBLE);
			// Times are read as HHmm, so "0830" is shown as "08:30".
			String goTime=goFlight.dptTime.substring(0, 2)+":"+goFlight.dptTime.substring(2, 4);
			String arriveTime=goFlight.arrTime.substring(0, 2)+":"+goFlight.arrTime.substring(2, 4);
			round_start_info.setText("去程："+goTime+goFlight.dptName+"-"+arriveTime+goFlight.arrName+"("+goFlight.code+")");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		long time = System.currentTimeMillis();
		// Reloads only after five minutes (300000 ms), so coming back from the cabin page keeps
		// the list as it was; the first onResume always loads because the field starts at zero.
		if(time-systemTimeMillis>5*60*1000){
			systemTimeMillis = time;
			doRefreshData();
		}
	
		// 如果刷新价格列表没有成功，就再尝试一次（价格日历）
		if (!isGetPrice) {
			getDatePrice();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the round-trip type, both chosen cabins and the return flight in PersonalCenter;
		// the outbound flight is left in place.
		PersonalCenter.getInstance().setRound_type(0);
		PersonalCenter.getInstance().setGoto_Cabin(null);
		PersonalCenter.getInstance().setBack_Flight(null);
		PersonalCenter.getInstance().setBack_Cabin(null);
	}

	// 获取日历里面的机票最低价格
	private void getDatePrice() {
		Calendar calendar = Calendar.getInstance();
		// Prices are requested from now up to five months ahead, with the end date formatted by
		// Utils.sdf.
		calendar.add(Calendar.MONTH, 5);
		GetPriceForCalendarRequest calendarReq = new GetPriceForCalendarRequest(
				fromCity, arrCity, Utils.sdf.format(calendar.getTime()));
		calendarReq.sendRequest(
				getApplicationContext(),
				new com.loopj.android.http.JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							int success = -1;
							if (!response.isNull("success")) {
								success = response.getInt("success");
							}
							if (success == 1) {
								JSONArray data = null;
								if (!response.isNull("data")) {
									data = response.getJSONArray("data");
								}

								if (data != null) {
									for (int i = 0; i < data.length(); i++) {
										MonthLowestPrice monthPrice = MonthLowestPrice.parseJson(data.getJSONObject(i));
										// A later fetch overwrites the price for the same date;
										// the map is never cleared.
										datePriceMap.put(monthPrice.date,monthPrice.price);
									}
									isGetPrice = true;
									// 处理日历数据
									Intent intent=new Intent("com.calendar.price");
									Bundle abundle=new Bundle();
									abundle.putSerializable("datePrice", datePriceMap);
									intent.putExtras(abundle);
									sendBroadcast(intent);
								}
								// Runs on every success response, even one without data, to
								// refresh the previous/next-day labels.
								setPriceText();
							}
						} catch (Exception e) {}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}

				});
	}

	private ProgressDialog loadingDialog=null;
	private void doRefreshData(){
		Flight flight=PersonalCenter.getInstance().getGoto_Flight();
		// Without an outbound flight there is no carrier to search with, so no list is loaded.
		if (flight==null) {
			return;
		}
		loadingDialog = new ProgressDialog(TicketBackListActivity.this);
		loadingDialog.setMessage("正在加载中...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {}
		});
		loadingDialog.show();
		
		countTitle.setText("正在加载中...");
		// The search is limited to the carrier of the outbound flight.
		request = new SearchTicketRequest(fromCity, arrCity, date,flight.carrier);
		toDayTxt.setText(date);
		//重置最早日期按钮
		beforeDayTxt.setEnabled(false);
		// Both day buttons stay disabled while the search runs; refreshNearestBtn enables them
		// again after success or failure.
		nextDayTxt.setEnabled(false);
		
		request.delete();
		request.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (loadingDialog!=null) {
					// The dialog is dismissed before parsing, so a parse error cannot leave it on
					// screen.
					loadingDialog.dismiss();
					loadingDialog=null;
				}
				try {
					int success=-1;
					if (!response.isNull("success")) {
						success=response.getInt("success");
					}
					if (success==1) {
						logger.debug("[SearchTicketRequest]"+response.getJSONArray("data").toString());
						ticketList.clear();
						oderList.clear();
						flightinfoList.clear();
						// The screen conditions are cleared, because a new result set invalidates the
						// old filter. It is sorted cheapest first (sort key 0) and then put into the
						// chosen order below.
						Flight.oderBy(ODER_PRICE);
						conditionTime=null;conditionPlan=null;conditionSeat=null;
						
						JSONArray data=null;
						if (!response.isNull("data")) {
							data=response.getJSONArray("data");
						}
						if (data!=null) {
							for (int i = 0; i < data.length(); i++) {
								Flight aflight=Flight.parseJson(data.getJSONObject(i));
								ticketList.add(aflight);
								oderList.add(aflight);
								// Each airline is collected once for the screen page.
								if (!flightinfoList.contains(aflight.airsimplename.airname)) {
									flightinfoList.add(aflight.airsimplename.airname);
								}
							}
							countTitle.setText("共"+oderList.size()+"个航班");
							// Both lists hold the same Flight objects and are sorted here by the
							// price key set above.
							Collections.sort(ticketList);
							Collections.sort(oderList);
							int chosen=oderType;
							// oderType is set to match the fresh price sort, then
							// refreshListByOderType moves to the order the user had; with
							// ODER_DES_TIME (3) chosen, 0 and 3 are not a reversal pair, so the
							// list is re-sorted by key 3.
							oderType=ODER_PRICE;
							refreshListByOderType(chosen);
						}
					}
				} catch (Exception e) {}
				// Runs even when parsing throws, so the day buttons are enabled again after any
				// success response.
				refreshNearestBtn();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
					loadingDialog=null;
				}
				refreshNearestBtn();
			}
		});
	}
	
	/**
	 * Shows the lowest price for the day before and the day after date from datePriceMap; a
	 * missing or empty price leaves just the label.
	 */
	private void setPriceText(){
		try {
			// 前一天和后一天的价格显示
			Calendar calendar=Calendar.getInstance();
			Date mdate=Utils.sdf.parse(date);
			calendar.setTime(mdate);
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			String dayStr = Utils.sdf.format(calendar.getTime());
			String price = datePriceMap.get(dayStr);
			if (price != null && !"".equals(price)) {
				beforeDayTxt.setText("前一天\n" + "¥" + price);
			} else {
				beforeDayTxt.setText("前一天\n");
			}

			// Two days on from the day before is the day after date.
			calendar.add(Calendar.DAY_OF_MONTH, 2);
			dayStr = Utils.sdf.format(calendar.getTime());
			price = datePriceMap.get(dayStr);
			if (price != null && !"".equals(price)) {
				nextDayTxt.setText("后一天\n" + "¥" + price);
			} else {
				nextDayTxt.setText("后一天\n");
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Enables the previous-day button only when date is a later day than today, so the search
	 * cannot move into the past; the next-day button is always enabled, and an unreadable date
	 * counts as today.
	 */
	private void refreshNearestBtn(){
		Calendar today=Calendar.getInstance();
		Calendar theday=Calendar.getInstance();
		Date mdate=null;
		try {
			mdate=Utils.sdf.parse(date);
		} catch (Exception e) {}
		if (mdate==null) {
			mdate=new Date();
		}
		
		theday.setTime(mdate);
		boolean isafter=theday.after(today);
		// A date whose Utils.sdf text matches today's counts as not later.
		boolean isequal=Utils.sdf.format(today.getTime()).equals(Utils.sdf.format(theday.getTime()));
		
		if (isafter&&!isequal) {
			beforeDayTxt.setEnabled(true);
		}else {
			beforeDayTxt.setEnabled(false);
		}
		nextDayTxt.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.ticketlist_title_back) {
			// No return follows, but the back button's id matches no case below, so the switch
			// falls to default.
			finish();
		}
		
		switch (v.getId()) {
		case R.id.ticketlist_calendar:
			Bundle abundle = new Bundle(); 
			abundle.putSerializable("datePrice", datePriceMap); 
			Intent intent = new Intent();
			// The calendar gets the price map to show with each day; the chosen date comes back in
			// onActivityResult.
			intent.putExtra("needPrice", true);
			intent.putExtras(abundle);
			intent.setClass(getApplicationContext(), CalendarActivity.class);
			startActivityForResult(intent, CHOOSE_DATE_RESULT);
			break;
		case R.id.ticketlist_beforeday:
			try {
				Date mdate=Utils.sdf.parse(date);
				Calendar calendar=Calendar.getInstance();
				calendar.setTime(mdate);
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				// The day moves back by one and is reloaded at once; the price labels for the new
				// date come from the map already held.
				date=Utils.sdf.format(calendar.getTime());
				doRefreshData();
				setPriceText();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.ticketlist_nextday:
			try {
				Date mdate=Utils.sdf.parse(date);
				Calendar calendar=Calendar.getInstance();
				calendar.setTime(mdate);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				// The day moves on by one and is reloaded at once, the same way as the
				// previous-day button.
				date=Utils.sdf.format(calendar.getTime());
				doRefreshData();
				setPriceText();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.ticketlist_time:
			// With fewer than two flights every order looks the same, so the tap is ignored.
			if (oderList.size()<2) {
				return;
			}
			// From either price order the first tap sorts by ascending time; further taps switch
			// between ascending and descending.
			if (oderType<ODER_TIME) {
				refreshListByOderType(ODER_TIME);
			}else if (oderType==ODER_TIME) {
				refreshListByOderType(ODER_DES_TIME);
			}else {
				refreshListByOderType(ODER_TIME);
			}
	
			break;
		case R.id.ticketlist_price:
			if (oderList.size()<2) {
				return;
			}
			// From either time order the first tap sorts by ascending price; further taps switch
			// between ascending and descending.
			if (oderType>ODER_DES_PRICE) {
				refreshListByOderType(ODER_PRICE);
			}else if (oderType==ODER_PRICE) {
				refreshListByOderType(ODER_DES_PRICE);
			}else {
				refreshListByOderType(ODER_PRICE);
			}
			
			break;
		case R.id.ticketlist_screen:
			Intent screenIntent = new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("airNameList", flightinfoList);
			// Only conditions already chosen are sent, so the screen page can show the current
			// filter.
			if (conditionTime!=null) {bundle.putString("conditionTime", conditionTime);}
			if (conditionPlan!=null) {bundle.putString("conditionPlan", conditionPlan);}
			if (conditionSeat!=null) {bundle.putString("conditionSeat", conditionSeat);}
			screenIntent.putExtras(bundle);
			screenIntent.setClass(getApplicationContext(), ScreenActivity.class);
			startActivityForResult(screenIntent, SCREEN_DATA_RESULT);
			break;

		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==CHOOSE_DATE_RESULT){
			if (data!=null) {
				String date = data.getStringExtra("date");
				if (date!=null&&!"".equals(date)) {
					this.date=date;
					// onActivityResult runs before onResume, so zeroing the time makes the coming
					// onResume reload the list for the new date.
					systemTimeMillis=0;
					setPriceText();
				}
			}
		}else if (requestCode==SCREEN_DATA_RESULT) {
			if (data!=null) {
				conditionTime=	data.getStringExtra("conditionTime");
				conditionPlan=	data.getStringExtra("conditionPlan");
				conditionSeat=	data.getStringExtra("conditionSeat");
			}else {
				// Leaving the screen page without a result keeps the current list and conditions.
				return;
			}
			String planTxt=conditionPlan;
			// The "any" choice becomes an empty string, which every airline name contains, so no
			// airline is filtered out.
			if (planTxt.equals("不限")) {
				planTxt="";
			}
			String seatTxt=conditionSeat;

			// conditionTime holds two HHmm numbers joined by "-", so "0600-1200" gives 600 and
			// 1200, compared with dptTime parsed the same way.
			String[] times= conditionTime.split("-");
			int startTime=Integer.parseInt(times[0]);
			int endTime=Integer.parseInt(times[1]);
			Flight aflight=null;
			oderList.clear();
			// The filter always starts from the full ticketList, so applying the screen again
			// replaces the previous filter instead of narrowing it. The result comes in
			// ticketList's order (cheapest first) and is put back into the chosen order below.
			for (int i = 0; i < ticketList.size(); i++) {
				aflight=ticketList.get(i);
				if (aflight.airsimplename.airname.contains(planTxt)) {
					// The start is inclusive and the end exclusive. With "0600-1200", a departure
					// at "0600" (600) is kept and one at "1200" is left to the next window.
					if ( (Integer.parseInt(aflight.dptTime)>=startTime)&&(Integer.parseInt(aflight.dptTime)<endTime)) {
						if (checkSeat(aflight.lowCodeName, seatTxt)) {
							oderList.add(aflight);
						}
					}
				}
			}
			countTitle.setText("共"+oderList.size()+"个航班");
			int chosen=oderType;
			oderType=ODER_PRICE;
			refreshListByOderType(chosen);
		}
	}
	
	/**
	 * Tests a flight's lowest-cabin name against the seat choice: the economy choice keeps only
	 * economy, "any" keeps every flight, and any other choice keeps all but economy.
	 */
	private boolean checkSeat(String seat,String text){
		boolean retFlag=true;
		if (text.equals("经济舱")) {
			if (!seat.equals(text)) {
				retFlag=false;
			}
		}else if (!text.equals("不限")) {
			// 选了经济舱以外的舱位时排除经济舱
			if (seat.equals("经济舱")) {
				retFlag=false;
			}
		}
		return retFlag;
	}
	
	/**
	 * Puts oderList into the given order. Switching between the ascending and descending form of
	 * one key (types summing to 1 for price, 5 for time) reverses the list into a new one, which
	 * is right because oderList is already in the opposite order. Any other change sorts in place
	 * by the new key. The adapter is told to redraw even when the order did not change.
	 */
	private void refreshListByOderType(int oderType){
		if (this.oderType!=oderType) {
			if ((this.oderType+oderType==1)||(this.oderType+oderType==5)) {
				this.oderType=oderType;
				List<Flight> temporaryList=new ArrayList<Flight>();
				for (int i = oderList.size(); i > 0 ; i--) {
					temporaryList.add(oderList.get(i-1));
				}
				oderList=temporaryList;
			}else {
				this.oderType=oderType;
				// Flight.oderBy is called before the sort so that Collections.sort uses the
				// requested key.
				Flight.oderBy(oderType);
				Collections.sort(oderList);
			}
		}
		ticketsAdapter.refreshData(oderList);
	}
	
	private class TicketAdapter extends BaseAdapter{  
	    /**
	     * Every method reads the activity's oderList field directly, so a reassigned list is seen
	     * on the next redraw.
	     */
	    public TicketAdapter(Context context,List<Flight> data) { 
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
	    public View getView(final int position, View convertView, ViewGroup parent) {  
	    	try {
		        ViewHolder holder=null;
		        // A new row gets its click handler and holder once; a recycled row reuses both.
		        if (convertView==null) {
		        	convertView=mInflater.inflate(R.layout.ticket_item, null);
		        	holder=new ViewHolder();
		        	convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The chosen return flight is stored before opening the cabin list and
							// is also passed in the intent. The row is reused for other positions,
							// so the position it shows now is read from its holder.
							int shown=((ViewHolder) v.getTag()).position;
							PersonalCenter.getInstance().setBack_Flight(oderList.get(shown));
							Intent intent=new Intent(getApplicationContext(), MoreCabinsActivity.class);
							intent.putExtra("Flight", oderList.get(shown));
							startActivity(intent);
						}
					});
		        	holder.planeCode=(TextView) convertView.findViewById(R.id.ticket_item_airname_code);
		        	holder.dptTime=(TextView) convertView.findViewById(R.id.ticket_item_dpttime);
					holder.dptName=(TextView) convertView.findViewById(R.id.ticket_item_dptName);
					holder.arrTime=(TextView) convertView.findViewById(R.id.ticket_item_arrtime);
					holder.arrName=(TextView) convertView.findViewById(R.id.ticket_item_arrName);
					holder.discount=(TextView) convertView.findViewById(R.id.ticket_item_discount);
					holder.price=(TextView) convertView.findViewById(R.id.ticket_item_price);
					convertView.setTag(holder);
				}else {
					holder=(ViewHolder) convertView.getTag();
				}
				// Updated on every bind so the click handler opens the flight the row shows now.
				holder.position=position;
				
				holder.planeCode.setText(oderList.get(position).shortairname+oderList.get(position).code+"|"+oderList.get(position).plantype);
				holder.dptTime.setText(oderList.get(position).dptTime.substring(0, 2)+":"+oderList.get(position).dptTime.substring(2, 4));
				holder.arrTime.setText(oderList.get(position).arrTime.substring(0, 2)+":"+oderList.get(position).arrTime.substring(2, 4));
				holder.dptName.setText(oderList.get(position).dptName);
				holder.arrName.setText(oderList.get(position).arrName);
				
				// lowZk is a fraction such as "0.75"; times ten gives 7.50, cut to three
				// characters "7.5" plus 折. A value not starting with "0." is shown as full price.
				if (oderList.get(position).lowZk.startsWith("0.")) {
					BigDecimal bd=new BigDecimal(oderList.get(position).lowZk);
					String disstr=bd.multiply(new BigDecimal(10)).toString();
					disstr=disstr.substring(0, 3)+"折";
					holder.discount.setText(disstr);
				}else {
					holder.discount.setText("全价");
				}
				holder.price.setText("¥"+oderList.get(position).price);
			} catch (Exception e) {}
	        return convertView;  
	    }

	    /**
	     * notifyDataSetChanged makes the ListView read oderList again; the list argument plays no
	     * part.
	     */
	    public void refreshData(List<Flight> list){
			notifyDataSetChanged();
		}
	    
	    private LayoutInflater mInflater; 
	    class ViewHolder {
	    	TextView planeCode,dptName,arrName,dptTime,arrTime,discount,price;
	    	int position;
	    }
	} 
	
	 
	
}
