/*
 * Round-trip flight search form: it shows origin and destination city labels plus start and end
 * dates, and opens the city picker and calendar screens to change them. onActivityResult routes
 * each result by the request code used at launch: 1 and 2 for the cities, 3 and 4 for the dates.
 * It writes the value into the matching label, and for dates into the date field as well. The
 * search button reads the labels and date fields and rejects identical cities. It then records the
 * dates in the shared PersonalCenter singleton and opens the ticket list.
 */
package com.renrabex.view.ticket;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AlertDialogUtil;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.view.CalendarActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RoundTripTicket extends Fragment implements View.OnClickListener{
	
	/**
	 * The city labels are read back as the search values, so whatever text they hold, including
	 * the result of a swap, is what gets searched.
	 */
	TextView fromCityTv,toCityTv,startingDate_tv,endingDate_tv;
	LinearLayout fromCity,toCity,startingDate_linear,endingDate_linear;
	ImageButton exchangeCity;
	ImageButton searchBtn;
	/**
	 * Dates kept as yyyy-MM-dd strings; the search uses these fields, not the label texts.
	 */
	String startdateStr,enddateStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_round_trip, container, false);
        
		fromCity = (LinearLayout) v.findViewById(R.id.fromCity);
		fromCity.setOnClickListener(this);
		fromCityTv = (TextView) v.findViewById(R.id.fromCityTv);
		
		toCity = (LinearLayout) v.findViewById(R.id.toCity);
		toCity.setOnClickListener(this);
		toCityTv = (TextView) v.findViewById(R.id.toCityTv);
		
		searchBtn = (ImageButton)v.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		
		exchangeCity = (ImageButton)v.findViewById(R.id.exchangeCity);
		exchangeCity.setOnClickListener(this);
		
		
		startingDate_tv = (TextView)v.findViewById(R.id.startingDate_tv);
		endingDate_tv= (TextView)v.findViewById(R.id.endingDate_tv);
		
		startingDate_linear = (LinearLayout)v.findViewById(R.id.startingDate_linear);
		endingDate_linear =(LinearLayout)v.findViewById(R.id.endingDate_linear);
		
		// Default dates come from today's clock: adding one day gives the start, then two more on
		// the same calendar give the end. So if today is day D, the start is D+1 and the end is
		// D+3.
		Calendar  calendar = new GregorianCalendar(); 
		calendar.add(Calendar.DATE,1);
		Date date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		startdateStr = formatter.format(date);
		startingDate_tv.setText(startdateStr);

		calendar.add(Calendar.DATE,2);
		date = calendar.getTime();
		enddateStr = formatter.format(date);
		endingDate_tv.setText(enddateStr);
		
		startingDate_linear.setOnClickListener(this);
		endingDate_linear.setOnClickListener(this);
		
		
		return v;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on requestCode only and ignores resultCode; a null data intent leaves every
		// field untouched.
		switch (requestCode) {
		case 1:
			if(data!=null){
				String city = data.getStringExtra("CITY");
				fromCityTv.setText(city);
			}
			break;
		case 2:
			if(data!=null){
				String city = data.getStringExtra("CITY");
				toCityTv.setText(city);
			}
			break;
		case 3:
			// The date field takes the extra as returned, but the label is only rewritten for a
			// non-empty string.
			if(data!=null){
				startdateStr = data.getStringExtra("date");
				if(startdateStr!=null&&!"".equals(startdateStr)){
					startingDate_tv.setText(startdateStr);
				}
			}
			break;
		case 4:
			if(data!=null){
				enddateStr = data.getStringExtra("date");
				if(enddateStr!=null&&!"".equals(enddateStr)){
					endingDate_tv.setText(enddateStr);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.exchangeCity:
			// Swaps the two label texts in place; no other state holds the cities.
			String fromCityE = fromCityTv.getText().toString();
			String toCityE =toCityTv.getText().toString();
			
			fromCityTv.setText(toCityE);
			toCityTv.setText(fromCityE);
			break;
		case R.id.endingDate_linear:
			Intent enddateIntent = new Intent();
            enddateIntent.putExtra("needPrice", false);
            enddateIntent.setClass(getActivity(), CalendarActivity.class);
            startActivityForResult(enddateIntent, 4);
			break;
		case R.id.fromCity:
			Intent intent = new Intent(getActivity(),SearchCityActivity.class);
			intent.putExtra("requestCode", 1);
			startActivityForResult(intent,1);
			break;
		case R.id.toCity:
			Intent toCityIntent = new Intent(getActivity(),SearchCityActivity.class);
			toCityIntent.putExtra("requestCode", 2);
			startActivityForResult(toCityIntent,2);
			break;
		case R.id.searchBtn:
			String fromCity =fromCityTv.getText().toString();
			String toCity = toCityTv.getText().toString();
			
			// Exact string comparison of the labels; on a match an alert with a no-op button is
			// shown and no search starts.
			if(fromCity.equals(toCity)){
				AlertDialogUtil.getInstance().show(getActivity(), " ", "出发到达城市不能相同", null,null,"确定" , new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				return ;
			}
			Intent searchIntent = new Intent(getActivity(),TicketListActivity.class);
			searchIntent.putExtra("fromCity", fromCity);
			searchIntent.putExtra("arrCity", toCity);
			// Only the start date travels in the intent; the end date is stored only in
			// PersonalCenter below.
			searchIntent.putExtra("date", startdateStr);			
			searchIntent.putExtra("isRoundTrip", true);			
			// The earlier flight selection is cleared and the round type set to 0 before the dates
			// are stored, then the list screen is started from the host activity.
			PersonalCenter.getInstance().clearFlight();
			PersonalCenter.getInstance().setRound_type(0);
			PersonalCenter.getInstance().setStartDate(startdateStr);
			PersonalCenter.getInstance().setEndDate(enddateStr);
			getActivity().startActivity(searchIntent);
			break;
		case R.id.startingDate_linear:
			Intent startdateIntent = new Intent();
            startdateIntent.putExtra("needPrice", false);
            startdateIntent.setClass(getActivity(), CalendarActivity.class);
            startActivityForResult(startdateIntent, 3);
			break;
		}
	}

}
