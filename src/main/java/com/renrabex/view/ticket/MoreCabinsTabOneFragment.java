/*
 * Lists the cabins for the flight shown by the hosting activity and starts a booking from a chosen
 * row. Its data arrives only through the com.cabins.tab.first broadcast, which swaps the cabins
 * list and refreshes the adapter. Each row's booking button branches on login and on the shared
 * round-trip state held in PersonalCenter.
 */
package com.renrabex.view.ticket;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MyToast;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.Cabin;
import com.renrabex.modle.ticket.Flight;
import com.renrabex.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreCabinsTabOneFragment extends Fragment {

	/**
	 * The receiver replaces this list outright instead of editing it in place. It starts empty, so
	 * no rows show before the first broadcast.
	 */
	private List<Cabin> cabins = new ArrayList<Cabin>();

	/**
	 * Set in onCreate from the activity; getView inflates rows with this field, not the
	 * onCreateView parameter.
	 */
	LayoutInflater inflater;

	private MyAdapter myAdapter = new MyAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered in onCreate, before any view exists, so an early broadcast still updates
		// cabins. The matching unregister is in onDestroy.
		IntentFilter filter = new IntentFilter("com.cabins.tab.first");
		getActivity().registerReceiver(receiver, filter);
		inflater = LayoutInflater.from(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView v = (ListView) inflater.inflate(R.layout.fragment_cabins,
				container, false);
		v.setAdapter(myAdapter);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cabins.size();
		}

		@Override
		public Object getItem(int position) {
			return cabins.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Listeners are created only for a newly inflated row and are reused on every later
			// bind of that view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.fragment_cabins_item, null);
				holder.priceTv = (TextView) convertView
						.findViewById(R.id.price);
				holder.saleTv = (TextView) convertView
						.findViewById(R.id.onSale);
				holder.orderingBtn = (Button) convertView
						.findViewById(R.id.ordering);
				holder.orderingBtn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The row's current position, set on every bind.
								int position = (Integer) v.getTag();
								Intent intent = new Intent();

								// 机票预定, 登录判断
								if (!PersonalCenter.getInstance().isLogin()) {
									// A user who is not logged in sees a tip and is sent to login;
									// nothing is stored for the chosen cabin.
									MyToast.showToast(getActivity(), R.string.common_no_login_tip);
									intent.setClass(getActivity(),
											LoginActivity.class);
								} else {
									// round_type 0 means the outbound leg is being chosen. The
									// return search swaps the outbound flight's cities and uses
									// the end date.
									if (PersonalCenter.getInstance().getRound_type() == 0) {
										// 返回列表页 并是往返机票

										intent.setClass(getActivity(),
												TicketBackListActivity.class);

										// 准备参数
										// 返程的出发时间
										// 返程的出发地
										// 返程的目的地
										// 组装参数
										Flight go_Flight = PersonalCenter.getInstance().getGoto_Flight();

										Cabin cabin = cabins.get(position);
										PersonalCenter.getInstance().setGoto_Cabin(cabin);
										// Setting 1 here makes the next cabin picked on this
										// screen, for the return flight, take the branch below.
										PersonalCenter.getInstance().setRound_type(1);

										intent.putExtra("fromCity", go_Flight.arrcity);
										intent.putExtra("arrCity", go_Flight.fromcity);
										intent.putExtra("date",  PersonalCenter.getInstance().getEndDate());
										intent.putExtra("isRoundTrip", true);
									} else if(PersonalCenter.getInstance().getRound_type() == 1) {
										// Return leg: the outbound flight and cabin come from
										// PersonalCenter, and the return flight is this screen's
										// own "Flight" extra.
										PersonalCenter.getInstance().setBack_Cabin(cabins.get(position));
										intent.setClass(getActivity(), OrderingTicketActivity.class);
										intent.putExtra("isRoundTrip", true);
										intent.putExtra("Flight", PersonalCenter.getInstance().getGoto_Flight());
										intent.putExtra("Cabin", PersonalCenter.getInstance().getGoto_Cabin());
										intent.putExtra("Back_Flight", (Parcelable) getActivity().getIntent().getParcelableExtra("Flight"));
										intent.putExtra("Back_Cabin", cabins.get(position)); 
									} else {
										// For any other round_type, only this screen's flight and
										// the chosen cabin are passed on.
										PersonalCenter.getInstance().setBack_Cabin(cabins.get(position));
										intent.setClass(getActivity(),
												OrderingTicketActivity.class);

										Flight flight = getActivity()
												.getIntent().getParcelableExtra(
														"Flight");

										Cabin cabin = cabins.get(position);
										intent.putExtra("Flight", flight);
										intent.putExtra("Cabin", cabin);

									}
								}
								startActivity(intent);
							}
						});
				holder.modifyDetailsBtn = (TextView) convertView
						.findViewById(R.id.rule);
				holder.modifyDetailsBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						Intent intent = new Intent(
								getActivity(), ModifyDetailsActivity.class);
						// Opens the cabin's getTpgd text, which ModifyDetailsActivity reads from
						// this extra.
						intent.putExtra("ModifyDetails", cabins.get(position).getTpgd());
						startActivity(intent);
					}
				});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row's buttons act on the cabin now at this position.
			holder.orderingBtn.setTag(position);
			holder.modifyDetailsBtn.setTag(position);
			holder.priceTv.setText("￥"+cabins.get(position).getPrice());

			// getZk is scaled by 10 onto the 折 scale, e.g. 0.75 gives 7.5 and the label reads
			// 经济舱7.5折. A value of 10 or more reads as full price.
			double sale = Double.valueOf(cabins.get(position).getZk()) * 10;
			if (sale >= 10)
				holder.saleTv.setText("经济舱全价");
			else {
				String saleStr = String.valueOf(sale);
				// sale is below 10 here, so three characters are one digit, the point and one
				// decimal. For example, a value printed as 7.000000000000001 contains "00" and
				// becomes "7.0".
				if (saleStr.contains("00"))
					saleStr = saleStr.substring(0, 3);
				holder.saleTv.setText("经济舱" + saleStr + "折");
			}

			return convertView;
		}

		class ViewHolder {
			TextView priceTv;
			TextView saleTv;
			TextView modifyDetailsBtn;
			Button orderingBtn;
		}
	}

	/**
	 * A bundle without cabins keeps the current list but still refreshes. A received ArrayList
	 * becomes the adapter's data directly.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mbundle = intent.getBundleExtra("bundle");
			if(mbundle.get("cabins") != null) {
				cabins  = (ArrayList<Cabin>) mbundle.get("cabins");
			}
			myAdapter.notifyDataSetChanged();
		}
	};
}
