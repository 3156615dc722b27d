/*
 * Holds the one-way flight search form (origin, destination and date) and starts the flight list
 * search. SearchCityActivity fills the city fields under request codes 1 and 2, and
 * CalendarActivity fills the date under code 3; onActivityResult handles each result. The date
 * defaults to tomorrow in yyyy-MM-dd form and is kept in dateStr, which the search sends along
 * with both city texts.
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

public class OneWayTicket extends Fragment implements  View.OnClickListener
{

	LinearLayout fromCity ;
	LinearLayout toCity ;
	LinearLayout dateLl ;
	ImageButton exchangeCity;
	ImageButton searchBtn;
	TextView fromCityTv;
	TextView toCityTv;
	TextView nextDateTv;
	String dateStr ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_one_way_ticket,
				container, false);
		
		fromCity = (LinearLayout)v.findViewById(R.id.fromCity);
		fromCity.setOnClickListener(OneWayTicket.this);
		fromCityTv = (TextView)v.findViewById(R.id.fromCityTv);
		toCity = (LinearLayout)v.findViewById(R.id.toCity);
		toCity.setOnClickListener(OneWayTicket.this);
		toCityTv = (TextView)v.findViewById(R.id.toCityTv);
		searchBtn = (ImageButton)v.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(OneWayTicket.this);
		exchangeCity = (ImageButton)v.findViewById(R.id.exchangeCity);
		exchangeCity.setOnClickListener(OneWayTicket.this);
		dateLl = (LinearLayout)v.findViewById(R.id.dateLl);
		dateLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Asks the calendar for plain dates, without fares.
				intent.putExtra("needPrice", false);
				intent.setClass(getActivity(), CalendarActivity.class);
				startActivityForResult(intent,3);
				
			}
		});
		
		
		nextDateTv = (TextView)v.findViewById(R.id.nextDate);
		
        Calendar  c = new GregorianCalendar();
		// The default travel date is one day after the device's current date.
		c.add(Calendar.DATE, 1);
		Date date = c.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		dateStr = formatter.format(date);
		
		nextDateTv.setText(dateStr);
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The request code alone picks the field that receives the result; a null data Intent
		// leaves that field as it was.
		switch (requestCode) {
		case 1:
			if(data == null){
				
			}else{
				String city = data.getStringExtra("CITY");
				fromCityTv.setText(city);
			}
			break;
		case 2:
			if(data == null){
				
			}else{
				String city = data.getStringExtra("CITY");
				toCityTv.setText(city);
			}
			break;
		case 3:
			if (data == null) {

			} else {
				dateStr = data.getStringExtra("date");
				// Only a non-empty date replaces the shown text.
				if (dateStr != null && !"".equals(dateStr)) {
					nextDateTv.setText(dateStr);
				}
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.exchangeCity:
			// Swaps the two city texts in place; no new lookup is made.
			String fromCityE = fromCityTv.getText().toString();
			String toCityE = toCityTv.getText().toString();
			fromCityTv.setText(toCityE);
			toCityTv.setText(fromCityE);
			break;
		case R.id.fromCity:
			Intent intent = new Intent(getActivity(),SearchCityActivity.class);
			intent.putExtra("requestCode",1);
			startActivityForResult(intent, 1);
			break;
		case R.id.toCity:
			Intent intent2 = new Intent(getActivity(),SearchCityActivity.class);
			intent2.putExtra("requestCode",2);
			startActivityForResult(intent2, 2);
			break;
		case R.id.searchBtn:
			
			String fromCity = fromCityTv.getText().toString();
			String toCity = toCityTv.getText().toString();
			// Identical city texts stop the search and show a notice whose button only dismisses
			// it.
			if(fromCity.equals(toCity)){
				AlertDialogUtil.getInstance().show(getActivity()," ","出发到达城市不能相同",null,null,"确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
					}
				});
				return;
			}
			Intent searchIntent = new Intent(getActivity(),TicketListActivity.class);
			searchIntent.putExtra("fromCity", fromCity );
			searchIntent.putExtra("arrCity", toCity );
			searchIntent.putExtra("date", dateStr);
			// Marks the search as one-way for the list screen.
			searchIntent.putExtra("isRoundTrip",false);
			// Clears the flight state held in PersonalCenter before the new search starts.
			PersonalCenter.getInstance().clearFlight();
			
			getActivity().startActivity(searchIntent);
			break;
		default:
			break;
		}
	
	}
	
	


}
