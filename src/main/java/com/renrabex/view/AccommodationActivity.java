/*
 * Shows three radio groups for where to stay, in what surroundings and at what price. Confirm
 * returns the text of each group's checked button as the result, and cancel closes the screen
 * without one.
 */
package com.renrabex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrabex.R;

/**
 * 住宿安排
 */
public class AccommodationActivity extends SubBaseActivity implements View.OnClickListener {
	/**
	 * Lets the user pick the place, the environment and the price of the stay and returns their
	 * labels under stay_place, stay_environment and stay_price.
	 */
	RadioGroup placeGroup;
	RadioGroup environmentGroup;
	RadioGroup priceGroup;

	ImageView cancel;
	ImageView confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accommodation);
		cancel = (ImageView) findViewById(R.id.accommodation_cancel);
		cancel.setOnClickListener(this);
		confirm = (ImageView) findViewById(R.id.accommodation_confirm);
		confirm.setOnClickListener(this);
		placeGroup = (RadioGroup) findViewById(R.id.accommodation_place_group);
		environmentGroup = (RadioGroup) findViewById(R.id.accommodation_environment_group);
		priceGroup = (RadioGroup) findViewById(R.id.accommodation_price_group);
	}

	/**
	 * getCheckedRadioButtonId gives -1 when nothing is checked, findViewById then returns null,
	 * and the extra is null. The lookup searches the whole activity, so button ids must be unique
	 * in the layout.
	 */
	private String checkedText(RadioGroup group) {
		RadioButton button = (RadioButton) findViewById(group.getCheckedRadioButtonId());
		return button == null ? null : button.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accommodation_cancel:
			// No setResult is called, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.accommodation_confirm:
			Intent intent = new Intent();
			intent.putExtra("stay_place", checkedText(placeGroup));
			intent.putExtra("stay_environment", checkedText(environmentGroup));
			intent.putExtra("stay_price", checkedText(priceGroup));
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
