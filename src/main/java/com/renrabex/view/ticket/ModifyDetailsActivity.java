/*
 * Shows the text passed in the "ModifyDetails" extra. Any touch that reaches the activity closes
 * it, and the method returns true to consume the event.
 */
package com.renrabex.view.ticket;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renrabex.R;

public class ModifyDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_details);
		TextView detailTv = (TextView)findViewById(R.id.details);		
		detailTv.setText(getIntent().getStringExtra("ModifyDetails"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
}
