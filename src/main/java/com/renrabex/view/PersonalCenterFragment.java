/*
 * Shows the member's display name each time the fragment resumes and sends each of the three
 * entries to its screen, checking the login state through PersonalCenter at the moment of the
 * click.
 */
package com.renrabex.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.MyToast;
import com.renrabex.R;
import com.renrabex.modle.personal.Member;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.personal.PersonalInformationActivity;
import com.renrabex.modle.personal.PersonalTicketsActivity;
import com.renrabex.modle.personal.PersonalTripPlanActivity;

/**
 * 个人中心: the member's name and the entries to the personal screens; logged out, each entry
 * opens the login screen instead.
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {
	TextView nameTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_personal_center, container, false);
		nameTv = (TextView) v.findViewById(R.id.personal_center_name);
		v.findViewById(R.id.personal_center_info).setOnClickListener(this);
		v.findViewById(R.id.personal_center_tickets).setOnClickListener(this);
		v.findViewById(R.id.personal_center_tripplan).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on each return, since login and logout happen in other screens.
		if (PersonalCenter.getInstance().isLogin()) {
			Member member = PersonalCenter.getInstance().getMember();
			// An empty or null nickname falls back to the phone number.
			nameTv.setText(TextUtils.isEmpty(member.getNickname()) ? member.getPhone() : member.getNickname());
		} else {
			nameTv.setText("未登录");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Login is checked before the view id, so a tap on any entry while logged out opens
		// LoginActivity after the toast.
		if (!PersonalCenter.getInstance().isLogin()) {
			MyToast.showToast(getActivity(), R.string.common_no_login_tip);
			intent.setClass(getActivity(), LoginActivity.class);
		} else if (v.getId() == R.id.personal_center_info) {
			intent.setClass(getActivity(), PersonalInformationActivity.class);
		} else if (v.getId() == R.id.personal_center_tickets) {
			intent.setClass(getActivity(), PersonalTicketsActivity.class);
		} else {
			// Only the trip-plan entry reaches this branch, since only three views carry this
			// listener.
			intent.setClass(getActivity(), PersonalTripPlanActivity.class);
		}
		// One startActivity serves every branch, because each branch only sets the target class.
		startActivity(intent);
	}
}
