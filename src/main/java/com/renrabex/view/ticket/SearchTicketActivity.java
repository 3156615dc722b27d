/*
 * Ticket search screen that hosts two fragment tabs, one-way and round trip, through TabManager in
 * the layout's realtabcontent container. Custom indicator views are inflated first so the tab
 * change listener can restyle them, showing the selected tab's image and title colour and hiding
 * the other's.
 */
package com.renrabex.view.ticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.renrabex.R;
import com.renrabex.view.MyOnTabChangeListener;
import com.renrabex.view.SubBaseActivity;
import com.renrabex.view.TabManager;

public class SearchTicketActivity extends SubBaseActivity  {

	 TabManager mTabManager;
	 TextView onwWayTabTv ,roundTabTv;
	 ImageView oneWayTabIv,roundTabIv;
	 /**
	  * Matches on the tab tags passed to newTabSpec below; any other tag changes nothing, so
	  * renaming a tag requires updating both places.
	  */
	 MyOnTabChangeListener listener = new MyOnTabChangeListener(){
		@Override
		public void OnTabChange(String tabId) {
			if(tabId.equals("OneWayTicket")){
				roundTabIv.setVisibility(View.INVISIBLE);
				oneWayTabIv.setVisibility(View.VISIBLE);
				onwWayTabTv.setTextColor(getResources().getColor(R.color.titleSelectColor));
				roundTabTv.setTextColor(getResources().getColor(R.color.titleUnselectColor));
			}else if(tabId.equals("RoundTripTicket")){
				roundTabIv.setVisibility(View.VISIBLE);
				oneWayTabIv.setVisibility(View.INVISIBLE);
				onwWayTabTv.setTextColor(getResources().getColor(R.color.titleUnselectColor));
				roundTabTv.setTextColor(getResources().getColor(R.color.titleSelectColor));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_ticket);
		initTitle(getResources().getString(R.string.ticket_search));
		mTabManager = new TabManager(this,getFragmentManager(), R.id.realtabcontent, listener);
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent so the views can be handed to setIndicator; the image and
		// title references kept from them are what the listener restyles.
		View oneWayTab = mInflater.inflate(
				R.layout.tab_indicator_ticket_one_way, null);
		oneWayTabIv = (ImageView)oneWayTab.findViewById(R.id.oneWayIv);
		onwWayTabTv = (TextView) oneWayTab.findViewById(R.id.title);

		
		View roundTab = mInflater.inflate(
				R.layout.tab_indicator_ticket_search_round, null);
		roundTabIv = (ImageView)roundTab.findViewById(R.id.roundIv);
		roundTabTv =(TextView) roundTab.findViewById(R.id.title);
	
		// Tabs are added only after handleCreateView supplies the TabHost, and saved state is
		// restored only after both tabs exist.
		TabHost  tabHost = mTabManager.handleCreateView(getWindow().getDecorView());
		mTabManager.addTab(tabHost.newTabSpec("OneWayTicket")
				.setIndicator(oneWayTab), OneWayTicket.class, null);
		mTabManager.addTab(tabHost.newTabSpec("RoundTripTicket")
				.setIndicator(roundTab), RoundTripTicket.class, null);
		Bundle b = new Bundle();
		b.putString("tab", "OneWayTicket");
		mTabManager.handleViewStateRestored(savedInstanceState);

		

	}
	
	@Override
	protected void onDestroy() {
		// TabManager's view teardown runs before the activity's own destroy.
		mTabManager.handleDestroyView();
		super.onDestroy();
	}


}
