/*
 * Base activity whose initTitle sets the title text and makes the back image close the activity.
 */
package com.renrabex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrabex.R;

public class SubBaseActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Must be called after setContentView with a layout that holds tv_title and backIb.
	 */
	public void initTitle(String title){
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText(title);
		ImageView btn = (ImageView) findViewById(R.id.backIb);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
