/*
 * Lets the user pick three flight-list filters (departure time slot, airline and cabin) and
 * returns them to the caller. The incoming intent may carry the airline names and the current
 * three values. Each tab of the top radio group rebuilds the lower group with its options and
 * checks the option matching the stored value. Checking an option updates that tab's summary text
 * and its stored value, which confirm puts in the result under the same keys onCreate reads. Time
 * is stored as a range code from timeList, while airline and cabin are stored as their shown text.
 */
package com.renrabex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TableLayout.LayoutParams;
import android.widget.TextView;

import com.renrabex.R;

import java.util.ArrayList;

/**
 * 机票列表过滤条件界面
 */
public class ScreenActivity extends Activity implements OnClickListener {

	RadioGroup conditionMenu, conditionBody;
	TextView conditionCancel, conditionConfirm;
	ImageView conditionClean;
	RadioButton conditionTimeBtn, conditionPlanBtn, conditionSeatBtn;
	TextView conditionTimeTxt, conditionPlanTxt, conditionSeatTxt;

	/**
	 * timeList and timeTxtList are parallel arrays: the same index gives a range code and its
	 * shown text, and index 0 means no limit. For example, index 2 pairs "0600-1200" with the
	 * 06:00-12:00 label.
	 */
	String[] timeList = { "0000-2400", "0000-0600", "0600-1200", "1200-1300",
			"1300-1800", "1800-2400" };
	String[] timeTxtList = { "不限", "凌晨(00:00-06:00)", "上午(06:00-12:00)", "中午(12:00-13:00)", "下午(13:00-18:00)",
			"晚上(18:00-24:00)" };
	/**
	 * Airline names from the caller. After onCreate, index 0 is always the no-limit entry.
	 */
	ArrayList<String> airList = new ArrayList<String>();
	String[] cabinList = { "不限", "经济舱", "高端经济舱" };

	/**
	 * Current selections. These defaults are the no-limit values, and the clean button restores
	 * them.
	 */
	String conditionTime = "0000-2400";
	String conditionPlan = "不限";
	String conditionSeat = "不限";

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_screen);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// An absent extra gives null, which is replaced by an empty list so the no-limit entry
			// can still be added.
			airList = (ArrayList<String>) bundle.getSerializable("airNameList");
			if (airList == null) {
				airList = new ArrayList<String>();
			}
			conditionTime = bundle.getString("conditionTime", "0000-2400");
			conditionPlan = bundle.getString("conditionPlan", "不限");
			conditionSeat = bundle.getString("conditionSeat", "不限");
		}
		// Added whether or not extras came, so the airline tab always offers at least this option.
		airList.add(0, "不限");

		conditionCancel = (TextView) this.findViewById(R.id.screen_cancel);
		conditionCancel.setOnClickListener(this);

		conditionClean = (ImageView) this.findViewById(R.id.screen_clean);
		conditionClean.setOnClickListener(this);

		conditionConfirm = (TextView) this.findViewById(R.id.screen_confirm);
		conditionConfirm.setOnClickListener(this);

		conditionMenu = (RadioGroup) this.findViewById(R.id.condition_menu);

		conditionTimeBtn = (RadioButton) this.findViewById(R.id.condition_time);
		conditionPlanBtn = (RadioButton) this.findViewById(R.id.condition_plan);
		conditionSeatBtn = (RadioButton) this.findViewById(R.id.condition_seat);

		conditionTimeTxt = (TextView) this
				.findViewById(R.id.condition_time_txt);
		conditionPlanTxt = (TextView) this
				.findViewById(R.id.condition_plan_txt);
		conditionSeatTxt = (TextView) this
				.findViewById(R.id.condition_seat_txt);

		conditionBody = (RadioGroup) this.findViewById(R.id.condition_body);

		conditionMenu
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {

						refreshConditionBody(checkedId);
					}
				});

		conditionBody
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {

						RadioButton btn = (RadioButton) group
								.findViewById(checkedId);
						String txt = btn.getText().toString();
						refreshConditionData(txt);
					}
				});

		// Each setChecked fires the menu listener, which builds that tab's options and checks the
		// stored one. That in turn fires the body listener and fills that tab's summary text. So
		// all three summaries start from the passed-in values, and time, checked last, is the tab
		// left open.
		conditionPlanBtn.setChecked(true);
		conditionSeatBtn.setChecked(true);
		conditionTimeBtn.setChecked(true);
	}

	/**
	 * 选择不同筛选对象,填充自定义单选按钮
	 */
	private void refreshConditionBody(int id) {
		// Old options are removed first, so only the current tab's options exist after each
		// switch.
		conditionBody.removeAllViews();
		if (id == R.id.condition_time) {

			for (int i = 0; i < timeList.length; i++) {

				RadioButton btn = (RadioButton) LayoutInflater.from(this)
						.inflate(R.layout.radiobutton, null);
				btn.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				btn.setText(timeTxtList[i]);

				conditionBody.addView(btn);

				// Matching is on the range code, not the shown text. With the default "0000-2400",
				// only index 0 is checked.
				if (timeList[i].contains(conditionTime)) {
					btn.setChecked(true);
				}
			}

		} else if (id == R.id.condition_plan) {

			for (int i = 0; i < airList.size(); i++) {
				RadioButton btn = (RadioButton) LayoutInflater.from(this)
						.inflate(R.layout.radiobutton, null);
				btn.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				btn.setText(airList.get(i));

				conditionBody.addView(btn);
				// The plan match needs exact equality, as the seat list below does.
				if (airList.get(i).equals(conditionPlan)) {
					btn.setChecked(true);
				}
			}
		} else if (id == R.id.condition_seat) {

			for (int i = 0; i < cabinList.length; i++) {

				RadioButton btn = (RadioButton) LayoutInflater.from(this)
						.inflate(R.layout.radiobutton, null);
				btn.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				btn.setText(cabinList[i]);
				conditionBody.addView(btn);

				if (cabinList[i].equals(conditionSeat)) {
					btn.setChecked(true);
				}
			}
		}
	}

	/**
	 * 更改文本框数据
	 */
	private void refreshConditionData(String txt) {
		// Finds the option by its text and stores the code at the same index. For example, the
		// 06:00-12:00 option stores "0600-1200" and shows only the text before "(". Index 0 hides
		// the summary instead.
		if (conditionTimeBtn.isChecked()) { // 时间段改变
			for (int i = 0; i < timeList.length; i++) {
				if (timeTxtList[i].contains(txt)) {
					if (i == 0) {
						conditionTimeTxt.setVisibility(View.INVISIBLE);
					} else {
						conditionTimeTxt.setVisibility(View.VISIBLE);
						conditionTimeTxt.setText(timeTxtList[i].substring(0,
								timeTxtList[i].indexOf("(")));
					}
					conditionTime = timeList[i];
					return;
				}
			}
		}
		// Airline and cabin store the chosen text itself, and the no-limit text hides the summary.
		if (conditionPlanBtn.isChecked()) {
			if ("不限".equals(txt)) {
				conditionPlanTxt.setVisibility(View.INVISIBLE);
			} else {
				conditionPlanTxt.setVisibility(View.VISIBLE);
				conditionPlanTxt.setText(txt);
			}
			conditionPlan = txt;
		} else if (conditionSeatBtn.isChecked()) {
			if ("不限".equals(txt)) {
				conditionSeatTxt.setVisibility(View.INVISIBLE);
			} else {
				conditionSeatTxt.setVisibility(View.VISIBLE);
				conditionSeatTxt.setText(txt);
			}
			conditionSeat = txt;
		}
	}

	@Override
	public void onClick(View v) {

		// The extras use the same keys onCreate reads, so a caller can pass the result back to
		// reopen with the same selection.
		if (v.getId() == R.id.screen_confirm) {
			Intent intent = new Intent();
			intent.putExtra("conditionTime", conditionTime);
			intent.putExtra("conditionPlan", conditionPlan);
			intent.putExtra("conditionSeat", conditionSeat);
			this.setResult(RESULT_OK, intent);
			this.finish();
		} else if (v.getId() == R.id.screen_cancel) {
			// No result is set here, so the caller receives RESULT_CANCELED.
			this.finish();
		} else if (v.getId() == R.id.screen_clean) {

			// Same defaults as the field initialisers.
			conditionTime = "0000-2400";
			conditionPlan = "不限";
			conditionSeat = "不限";
			// Clearing and re-checking the tabs rebuilds their options from the reset values, also
			// for the tab that was open, and the time tab ends up open.
			conditionMenu.clearCheck();
			conditionPlanBtn.setChecked(true);
			conditionSeatBtn.setChecked(true);
			conditionTimeBtn.setChecked(true);
		}
	}

}
