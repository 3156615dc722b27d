/*
 * Shows the home screen's entry links and routes each tap either to a new activity or to the
 * hosting activity. onAttach captures the host as a FirstFragmentTabLisneter when it implements
 * that interface. onCreateView inflates the layout and makes the fragment the click listener for
 * all five links. onClick then starts the login, ticket search or trip plan screen, or asks the
 * host to switch tabs by name.
 */
package com.renrabex.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.MyToast;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.view.ticket.SearchTicketActivity;

public class FirstFragment extends Fragment implements View.OnClickListener {
	TextView ticketTv;
	TextView tripPlanTv;
	TextView loginTv;
	TextView special_ticketTv;
	TextView personal_centerTv;
	public FirstFragmentTabLisneter lisneter;

	/**
	 * Implemented by the host activity to switch tabs; receives "specialTicket" or
	 * "personalCenter".
	 */
	public static interface FirstFragmentTabLisneter {
		void onChange(String name);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The two tab-switching links require a host that implements the interface; otherwise
		// lisneter is left unset.
		if (activity instanceof FirstFragmentTabLisneter) {
			lisneter = (FirstFragmentTabLisneter) activity;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_first, container, false);
		ticketTv = ((TextView) v.findViewById(R.id.ticketSearchTv));
		ticketTv.setOnClickListener(this);
		tripPlanTv = ((TextView) v.findViewById(R.id.tripPlanTv));
		tripPlanTv.setOnClickListener(this);
		loginTv = ((TextView) v.findViewById(R.id.loginTv));
		loginTv.setOnClickListener(this);
		special_ticketTv = ((TextView) v.findViewById(R.id.special_ticketTv));
		special_ticketTv.setOnClickListener(this);
		personal_centerTv = ((TextView) v
				.findViewById(R.id.personal_centerTv));
		personal_centerTv.setOnClickListener(this);
		return v;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginTv:
			// A user who is already logged in gets a toast saying so instead of a second login
			// screen.
			if (PersonalCenter.getInstance().isLogin()) {
				MyToast.showToast(getActivity(), "已登陆");
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.ticketSearchTv:
			startActivity(new Intent(getActivity(), SearchTicketActivity.class));
			break;
		case R.id.tripPlanTv:
			startActivity(new Intent(getActivity(), TripPlanActivity.class));
			break;
		case R.id.special_ticketTv:
			lisneter.onChange("specialTicket");
			break;
		case R.id.personal_centerTv:
			lisneter.onChange("personalCenter");
			break;
		default:
			break;
		}
	}

}
