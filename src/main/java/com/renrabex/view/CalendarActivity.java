/*
 * Builds a month grid whose first seven cells are weekday headers and whose remaining cells come
 * from days, with null blanks padding the first week. showMonth rebuilds days from month, and the
 * arrows move month and call it again. DayAdapter.isEnabled decides both a cell's colour and
 * whether a tap on it returns a date. Each day's price is looked up by its yyyy-MM-dd text in
 * datePrice, which the receiver can replace while the screen is open.
 */
package com.renrabex.view;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.common.MLogger;
import com.common.Utils;
import com.renrabex.R;

/**
 * 日期选择: one month at a time, days before today can't be chosen. A tap returns the extra
 * "date" (yyyy-MM-dd). With "needPrice" each day shows its price from "datePrice", and newer
 * prices arrive by the broadcast "com.calendar.price".
 */
public class CalendarActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final MLogger logger = new MLogger(CalendarActivity.class);
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	TextView topDate;
	GridView calendarGv;
	boolean needPrice;
	/**
	 * Keyed by dates in Utils.sdf form; it starts empty, so lookups work when no prices are given.
	 */
	HashMap<String, String> datePrice = new HashMap<String, String>();
	/** First day of the month shown. */
	Calendar month;
	/**
	 * Midnight of the current day, so days cloned from month compare equal to it rather than
	 * earlier.
	 */
	Calendar today;
	/** The month's days in grid order; null for the blank cells before the first. */
	List<Calendar> days = new ArrayList<Calendar>();
	DayAdapter adapter = new DayAdapter();

	BroadcastReceiver priceReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The whole map is replaced, not merged, and the redraw shows the new prices.
			HashMap<String, String> prices = (HashMap<String, String>) intent.getSerializableExtra("datePrice");
			if (prices != null) {
				datePrice = prices;
				adapter.notifyDataSetChanged();
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		needPrice = getIntent().getBooleanExtra("needPrice", false);
		if (needPrice) {
			HashMap<String, String> prices = (HashMap<String, String>) getIntent().getSerializableExtra("datePrice");
			if (prices != null) {
				datePrice = prices;
			}
			// Registered only when needPrice is set; onDestroy unregisters under the same flag, so
			// the two checks must stay in step.
			registerReceiver(priceReceiver, new IntentFilter("com.calendar.price"));
		}
		today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// month is a copy, so moving it never changes today.
		month = (Calendar) today.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		topDate = (TextView) findViewById(R.id.Top_Date);
		findViewById(R.id.btn_pre_month).setOnClickListener(this);
		findViewById(R.id.btn_next_month).setOnClickListener(this);
		calendarGv = (GridView) findViewById(R.id.calendar);
		calendarGv.setAdapter(adapter);
		calendarGv.setOnItemClickListener(this);
		showMonth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (needPrice) {
			unregisterReceiver(priceReceiver);
		}
	}

	private void showMonth() {
		topDate.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		days.clear();
		// One blank per weekday before the first: a month starting on Wednesday (DAY_OF_WEEK 4)
		// gets three, for Sunday, Monday and Tuesday.
		for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
			days.add(null);
		}
		int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= count; d++) {
			// Each day is its own clone at midnight, so list entries share no state.
			Calendar day = (Calendar) month.clone();
			day.set(Calendar.DAY_OF_MONTH, d);
			days.add(day);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pre_month) {
			// Months before this one hold no choosable day.
			if (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) > today.get(Calendar.YEAR) * 12
					+ today.get(Calendar.MONTH)) {
				// The check compares year*12+month rather than MONTH alone, so January of a later
				// year (Y*12+0) still counts as after December of the year before (Y*12-1).
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		} else if (v.getId() == R.id.btn_next_month) {
			// There is no upper limit, so the next arrow can move forward without end.
			month.add(Calendar.MONTH, 1);
			showMonth();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Headers, blanks and past days are ignored here as well.
		if (!adapter.isEnabled(position)) {
			return;
		}
		// Subtracting the seven header cells maps the grid position to its day.
		String date = Utils.sdf.format(days.get(position - WEEK.length).getTime());
		logger.debug("[onItemClick] " + date);
		Intent intent = new Intent();
		intent.putExtra("date", date);
		setResult(RESULT_OK, intent);
		finish();
	}

	class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Seven header cells, plus the blanks and the days of the month.
			return WEEK.length + days.size();
		}

		@Override
		public Object getItem(int position) {
			return position < WEEK.length ? WEEK[position] : days.get(position - WEEK.length);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Reports false so the grid checks isEnabled for each cell.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < WEEK.length) {
				return false;
			}
			Calendar day = days.get(position - WEEK.length);
			// A null blank or a day before today is disabled; today itself is enabled.
			return day != null && !day.before(today);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells get their gravity, height, colour and text set again each time, so no
			// earlier content carries over.
			TextView cell = convertView == null ? new TextView(CalendarActivity.this) : (TextView) convertView;
			cell.setGravity(Gravity.CENTER);
			cell.setMinHeight(120);
			// Headers and enabled days are black; blanks and past days are grey.
			cell.setTextColor(isEnabled(position) || position < WEEK.length ? Color.BLACK : Color.LTGRAY);
			if (position < WEEK.length) {
				cell.setText(WEEK[position]);
				return cell;
			}
			Calendar day = days.get(position - WEEK.length);
			if (day == null) {
				cell.setText("");
				return cell;
			}
			String text = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
			String price = datePrice.get(Utils.sdf.format(day.getTime()));
			// A price shows only when prices were asked for, the day can be chosen and its entry
			// is non-empty.
			if (needPrice && isEnabled(position) && price != null && !"".equals(price)) {
				text += "\n￥" + price;
			}
			cell.setText(text);
			return cell;
		}
	}
}
