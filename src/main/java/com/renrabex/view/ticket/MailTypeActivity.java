/*
 * Shows two checkboxes for mail items and hands their states back to the caller. Confirm puts both
 * checked states into a result intent under "mail_note" and "mail_trip_bill", sets result code 2
 * and closes. Cancel and onCancel close without setting a result, so the caller gets the default
 * canceled result.
 */
package com.renrabex.view.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.common.MLogger;
import com.renrabex.R;

public class MailTypeActivity extends Activity implements CompoundButton.OnCheckedChangeListener{

	MLogger logger = new MLogger(MailTypeActivity.class);
	
	private TextView confirmTv;
	private TextView cancelTv;
	private CheckBox mail_noteRb;
	private CheckBox mail_trip_billRb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_mail_type);
		mail_noteRb = (CheckBox) findViewById(R.id.mail_noteRb);
		mail_trip_billRb = (CheckBox) findViewById(R.id.mail_trip_billRb);
		mail_noteRb.setOnCheckedChangeListener(this);
		mail_trip_billRb.setOnCheckedChangeListener(this);
		confirmTv = (TextView) findViewById(R.id.confirm);
		confirmTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("mail_note", mail_noteRb.isChecked());
				data.putExtra("mail_trip_bill", mail_trip_billRb.isChecked());
				
				// The caller must match on result code 2. Both extras are booleans, so both keys
				// are present even when a box is unchecked.
				setResult(2, data);
				finish();
			}
		});
		
		cancelTv = (TextView) findViewById(R.id.cancel);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Its signature matches the form an XML onClick attribute binds to. Like the cancel text, it
	 * ends the screen without a result.
	 */
	public void onCancel(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.mail_noteRb:
			
			break;
			
		case R.id.mail_trip_billRb:
			
			break;
		}
	}

}
