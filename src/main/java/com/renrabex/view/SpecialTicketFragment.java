/*
 * Shows a list of discounted flights fetched with SpecialTicketRequest, and opens a one-way search
 * for a tapped flight. onResume runs doRefresh when the list is empty or the last fetch started
 * more than two minutes ago. The JSON reply is parsed into Flight objects that replace the
 * contents of flightList. The adapter reads flightList directly, so refilling that one list and
 * calling notifyDataSetChanged is how new data reaches the screen.
 */
package com.renrabex.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrabex.R;
import com.renrabex.modle.ticket.Flight;
import com.renrabex.view.ticket.TicketListActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.ticket.SpecialTicketRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SpecialTicketFragment extends Fragment implements OnClickListener {

	private List<Flight> flightList = new ArrayList<Flight>();
	private SpecialTicketRequest request;
	private ListView listView;
	private SpecialAdapter mAdapter;
	private TextView notice;
	private TextView hotTitle;
	/**
	 * Start time of the last fetch. Starting at 0 makes the first onResume always fetch.
	 */
	private long systemTimeMillis = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request = new SpecialTicketRequest();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_special_ticket, container,
				false);
		listView = (ListView) v.findViewById(R.id.special_listview);
		mAdapter = new SpecialAdapter(getActivity(), flightList);
		listView.setAdapter(mAdapter);
		notice = (TextView) v.findViewById(R.id.special_notice);
		hotTitle = (TextView) v.findViewById(R.id.special_ticket_hot);
		return v;
	}

	public void onResume() {
		super.onResume();
		long time = System.currentTimeMillis();
		// 2 * 60 * 1000 = 120000 ms. For example, resuming 90 s after a fetch that left rows skips
		// the fetch, but an empty list fetches anyway. The time is stored before any reply
		// arrives, so a failed fetch also restarts the interval.
		if (time - systemTimeMillis > 2 * 60 * 1000 || flightList.size() == 0) {
			systemTimeMillis = time;
			doRefresh();
		}

	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	private class SpecialAdapter extends BaseAdapter {
		public LayoutInflater mInflater;

		/**
		 * The list argument is not kept; every method reads the fragment's flightList.
		 */
		public SpecialAdapter(Context context, List<Flight> list) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return flightList.size();
		}

		public Flight getItem(int position) {
			return flightList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			try {
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.special_ticket_item, null);
					holder = new ViewHolder();
					// The listener is attached once, when the row is first inflated, not on each
					// reuse.
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The row is reused for other positions, so the position it shows
							// now is read from its holder.
							int shown = ((ViewHolder) v.getTag()).position;
							Intent intent = new Intent();
							intent.putExtra("fromCity",
									flightList.get(shown).fromcity);
							intent.putExtra("arrCity",
									flightList.get(shown).arrcity);
							intent.putExtra("date",
									flightList.get(shown).date);
							intent.putExtra("isRoundTrip", false);
							intent.setClass(getActivity(),
									TicketListActivity.class);
							startActivity(intent);
						}
					});
					holder.planeCode = (TextView) convertView
							.findViewById(R.id.special_item_airname_code);
					holder.from2arr = (TextView) convertView
							.findViewById(R.id.special_item_from_to);
					holder.date = (TextView) convertView
							.findViewById(R.id.special_item_date);
					holder.lowZk = (TextView) convertView
							.findViewById(R.id.special_item_discount);
					holder.price = (TextView) convertView
							.findViewById(R.id.special_item_price);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Set on every bind, new or reused, so the click listener sees the row's current
				// position.
				holder.position = position;

				holder.planeCode.setText(flightList.get(position).shortairname
						+ flightList.get(position).code);
				holder.from2arr.setText(flightList.get(position).fromcity
						+ "-" + flightList.get(position).arrcity);
				holder.date.setText(flightList.get(position).date);
				// A value starting with "0." is a fraction shown in tenths. For example, "0.85"
				// times 10 gives "8.50", which is cut to "8.5" plus the discount suffix. Any other
				// value shows the full-price text.
				if (flightList.get(position).lowZk.startsWith("0.")) {
					BigDecimal bd = new BigDecimal(flightList.get(position).lowZk);
					String str = bd.multiply(new BigDecimal(10)).toString();
					//截取前三位
					str = str.substring(0, 3)+ "折";
					holder.lowZk.setText(str);
				} else {
					holder.lowZk.setText("全价");
				}
				holder.price.setText("¥"
						+ flightList.get(position).price);
			} catch (Exception e) {
				// Any binding error is printed, and the row is returned as far as it was filled.
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * The argument is ignored: the adapter already reads flightList, so it only needs to be
		 * told the data changed.
		 */
		public void refreshData(List<Flight> list) {
			notifyDataSetChanged();
		}

		class ViewHolder {
			public TextView planeCode, from2arr, date, lowZk;
			public TextView price;
			public int position;
		}
	}

	private void doRefresh() {
		// The loading text stays until either handler sets the title back.
		hotTitle.setText("正在加载中...");
		request.sendRequest(getActivity(), new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				hotTitle.setText("大连");
				try {
					// -1 stands for an absent flag, so only an explicit success of 1 changes the
					// list.
					int success = -1;
					if (!response.isNull("success")) {
						success = response.getInt("success");
					}
					if (success == 1) {
						JSONArray jray = null;
						if (!response.isNull("data")) {
							jray = response.getJSONArray("data");
						}
						// Old rows are cleared before parsing, so the new reply fully replaces
						// them.
						flightList.clear();
						if (jray == null)
							return;
						for (int i = 0; i < jray.length(); i++) {
							Flight flight = Flight.parseJson(jray
									.getJSONObject(i));
							flightList.add(flight);
						}
						// An empty result hides the list and shows the notice view in its place.
						if (flightList.size() == 0) {
							listView.setVisibility(View.GONE);
							notice.setVisibility(View.VISIBLE);
						} else {
							listView.setVisibility(View.VISIBLE);
							notice.setVisibility(View.GONE);
						}
						mAdapter.refreshData(flightList);
					}
				} catch (Exception e) {
					// A bad entry ends the loop; the rows read before it are shown.
					mAdapter.refreshData(flightList);
				}
			}

			// On failure only the title is reset; flightList and the views keep their earlier
			// contents.
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				hotTitle.setText("大连");
			}
		});
	}
}
