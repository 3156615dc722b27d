/*
 * Inflates a panel that shows the fixed service number, and starts the dialer on that number when
 * the button is tapped.
 */
package com.renrabex.view;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrabex.R;

/**
 * 客服电话: shows the service number and opens the dialer on it.
 */
public class CallFragment extends Fragment implements View.OnClickListener {
	public static final String SERVICE_NUMBER = "400-800-8026";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_call, container, false);
		((TextView) v.findViewById(R.id.call_number)).setText(SERVICE_NUMBER);
		((Button) v.findViewById(R.id.call_btn)).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only fills in the number for the user to confirm, so no call permission is
		// needed.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_NUMBER)));
	}
}
