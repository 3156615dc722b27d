/*
 * Displays one tab's list of trip plans for PersonalTripPlanActivity. It gets its data only from
 * the com.tripplan.tab broadcast: the receiver replaces the held list, records its size in mSize
 * and tells the adapter to redraw. MyAdapter reads triporders and mSize and fills recycled rows
 * through a ViewHolder. Every instance listens for the same action, so both tab fragments receive
 * each list the activity sends.
 */
package com.renrabex.modle.personal;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MyToast;
import com.common.Utils;
import com.renrabex.R;

import java.text.ParseException;
import java.util.ArrayList;

public class PersonalTripPlanTabFragment extends Fragment {

	private LayoutInflater inflater;
	private ArrayList<Triporders> triporders = new ArrayList<Triporders>();
    /**
     * The row count reported to the ListView; it changes only in the receiver, together with
     * triporders.
     */
    private int mSize = 0;
    private MyAdapter myAdapter = new MyAdapter();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it keeps
        // receiving while the fragment's view is torn down.
        IntentFilter intentFilter = new IntentFilter("com.tripplan.tab");
        // 只接收本应用发出的广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	getActivity().registerReceiver(receiver, intentFilter);
        }
        
		// Kept for MyAdapter.getView, which inflates rows only after onCreate has run.
		inflater = LayoutInflater.from(getActivity());
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_tripplanl_list,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both views are looked up through the activity. The ViewStub shows in place of the list
		// while getCount returns 0, that is, before any list arrives or when the tab has no
		// orders.
		final ListView listView = (ListView) getActivity().findViewById(R.id.personal_listview);
		ViewStub empty_view = (ViewStub) getActivity().findViewById(R.id.empty_view);
		listView.setEmptyView(empty_view);
		listView.setAdapter(myAdapter);
	}
    
	@Override
    public void onDestroyView() {
            super.onDestroyView();
     }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate on the same activity.
		getActivity().unregisterReceiver(receiver);
	}
	
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Uses mSize rather than triporders.size(); the receiver updates both at the same
			// time.
			return mSize;
		}

		@Override
		public Triporders getItem(int position) {
			return triporders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in; the holder stored as the
			// tag saves repeating the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_persnoal_tripplan_list_item, null);
				holder.trip_plan_data = (TextView) convertView.findViewById(R.id.trip_plan_data);
				holder.trip_plan_number = (TextView) convertView.findViewById(R.id.trip_plan_number);
				holder.trip_plan_toCity = (TextView) convertView.findViewById(R.id.trip_plan_toCity);
				holder.trip_plan_fromCity = (TextView) convertView.findViewById(R.id.trip_plan_fromCity);
				holder.trip_plan_days = (TextView) convertView.findViewById(R.id.trip_plan_days);
				holder.trip_plan_startoff_data = (TextView) convertView.findViewById(R.id.trip_plan_startoff_data);
				holder.trip_plan_delete = (ImageView) convertView.findViewById(R.id.trip_plan_delete);
				// Tapping the delete icon only shows the personal_tripplan_error_tip toast and
				// prints a line; no order is removed.
				holder.trip_plan_delete.setOnClickListener(new View.OnClickListener() {
			    @Override
				public void onClick(View v) {
			    	MyToast.showToast(getActivity(),R.string.personal_tripplan_error_tip);
			    	System.out.println("-------\u5220\u9664\u8ba2\u5355---------");
				}
		       });
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// position is always below mSize, because getCount returns mSize, so the modulo leaves
			// it unchanged; for example, row 2 of 5 stays 2.
			final Triporders trip = this.getItem(position%mSize);
			if (trip.getInputdate() != null) {
					try {
						// Parses and reformats with the same Utils.sdf. If the text does not
						// parse, or the input date is null, the date field keeps whatever text the
						// recycled row held before.
						holder.trip_plan_data.setText(Utils.sdf.format(Utils.sdf.parse(trip.getInputdate())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
			}
			// Count and day values get fixed unit suffixes.
			holder.trip_plan_number.setText(trip.getPerson_number() + "人");
			holder.trip_plan_toCity.setText(trip.getDestination());
			holder.trip_plan_fromCity.setText(trip.getStartplace());
			holder.trip_plan_days.setText(trip.getTripdays() + "天");
			holder.trip_plan_startoff_data.setText(trip.getStartdate());
			
			return convertView;
		}
		
		private class ViewHolder {
			public TextView trip_plan_data;
			public TextView trip_plan_number;
			public TextView trip_plan_toCity;
			public TextView trip_plan_fromCity;
			public TextView trip_plan_days;
			public TextView trip_plan_startoff_data;
			public ImageView trip_plan_delete;
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		 
		@SuppressWarnings("unchecked")
		@Override     
		public void onReceive(Context context, Intent intent) {
			// Intents without the bundle extra are ignored, with no redraw.
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle == null) {
				return;
			}
			// The instanceof test also rejects a missing list; in that case the adapter just
			// redraws the data it already has.
			if (bundle.get("Triporders") instanceof ArrayList) {
				triporders = (ArrayList<Triporders>) bundle.get("Triporders");
				// mSize follows the new list, so getCount and getItem stay within range.
				mSize = triporders.size();
			}
			myAdapter.notifyDataSetChanged();
		}
	};
}
