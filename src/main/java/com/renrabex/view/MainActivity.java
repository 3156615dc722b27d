/*
 * Hosts the app's four tabs through a TabManager and clears global personal data when it is
 * destroyed. onCreate gets the TabHost from the TabManager, then adds the first, specialTicket,
 * call and personalCenter tabs, each with its own inflated indicator layout. onStart selects
 * "first" once per instance by handing a Bundle with a "tab" key to handleViewStateRestored. Saved
 * and restored instance state pass through the same TabManager handlers. As FirstFragment's tab
 * listener, onChange lets that fragment switch tabs by tag.
 */
package com.renrabex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.common.MLogger;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.yinlian.TestYinlianActivity;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements FirstFragment.FirstFragmentTabLisneter {

	TabManager mTabManager;
	/**
	 * Per instance, so a recreated activity has it true again; onStart then selects "first", and
	 * onRestoreInstanceState, which Android calls after onStart, applies the saved bundle over
	 * that choice.
	 */
	boolean isFirstStart = true;
	private TabHost host = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLogger.init(getApplicationContext());
		setContentView(R.layout.activity_main);

		mTabManager = new TabManager(this, getFragmentManager(),
				R.id.realtabcontent, null);
		// handleCreateView supplies the TabHost whose newTabSpec builds every tab below, so it
		// must run before any addTab.
		host = mTabManager.handleCreateView(getWindow().getDecorView());

		// Setup tab fragments
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View indicator = layoutInflater.inflate(
				R.layout.tab_indicator_first, null);
		mTabManager.addTab(
				host.newTabSpec("first").setIndicator(indicator),
				FirstFragment.class, null);
		
		indicator = layoutInflater.inflate(
				R.layout.tab_indicator_special_ticket, null);
		mTabManager.addTab(
				host.newTabSpec("specialTicket").setIndicator(indicator),
				SpecialTicketFragment.class, null);
		
		indicator = layoutInflater.inflate(
				R.layout.tab_indicator_call, null);
		mTabManager.addTab(
				host.newTabSpec("call").setIndicator(indicator),
				CallFragment.class, null);
		
		indicator = layoutInflater.inflate(
				R.layout.tab_indicator_personal_center, null);
		mTabManager.addTab(
				host.newTabSpec("personalCenter").setIndicator(indicator),
				PersonalCenterFragment.class, null);
		
	}

	@Override
	protected void onStart() {
		if (isFirstStart) {
			Bundle arg = new Bundle();
			// Uses the same restore call as onRestoreInstanceState, with a bundle naming the tag
			// to show.
			arg.putString("tab", "first");
			mTabManager.handleViewStateRestored(arg);
			isFirstStart = false;
		}
		super.onStart();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mTabManager.handleSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mTabManager.handleViewStateRestored(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tab views are torn down first, then the flight and login data on the PersonalCenter
		// instance are cleared, including the member LoginActivity stored.
		mTabManager.handleDestroyView();
		//应用退出时清除一些全局数据
		PersonalCenter.getInstance().clearFlight();
		PersonalCenter.getInstance().clearLogin();
	}

	/**
	 * Public with a single View parameter, the signature a layout onClick attribute needs; it
	 * opens TestYinlianActivity.
	 */
	public void toYinlian(View v) {
		Intent i=new Intent(this,TestYinlianActivity.class);
		startActivity(i);
	}
	@Override
	public void onChange(String tag) {
		// tag should be one of the four set in onCreate: first, specialTicket, call or
		// personalCenter.
		host.setCurrentTabByTag(tag);
	}
}
