/*
 * Shows the cabins of one flight and turns a tap on a row's order button into the next booking
 * screen. A broadcast with action com.cabins.tab.second replaces the cabin list and refreshes the
 * adapter. The receiver is registered on the host activity in onCreate and removed in onDestroy.
 * Each row shows a price and a discount. Its order button reads the shared PersonalCenter state
 * (login, round type) to open login, the return-flight list or the order form. Its rule link opens
 * ModifyDetailsActivity with the cabin's tpgd text.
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

public class MoreCabinsTabTwoFragment extends Fragment{


	LayoutInflater inflater;
	/**
	 * Replaced as a whole by the receiver; the adapter reads this field on every call, so a new
	 * list shows once notifyDataSetChanged runs.
	 */
	List<Cabin> cabins = new ArrayList<Cabin>();
	MyAdapter myAdapter = new MyAdapter();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		
		 IntentFilter filter = new IntentFilter("com.cabins.tab.second");
		 // Registered against the activity, so the same receiver object is unregistered from the
		 // activity in onDestroy.
		 getActivity().registerReceiver(receiver, filter);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// The inflated root itself is cast, so the layout's root element must be a ListView.
		ListView v = (ListView)inflater.inflate(R.layout.fragment_cabins, container, false);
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

	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the extra "bundle" to hold the list under key "cabins"; the old list is
			// dropped, not merged.
			Bundle bundle = intent.getBundleExtra("bundle");
			cabins = (ArrayList<Cabin>)bundle.get("cabins");
			myAdapter.notifyDataSetChanged();
			
		}
	};
	
	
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				ViewHolder holder = null;

				if (convertView == null) {
					holder = new ViewHolder();
					// Listeners are attached only when a row is first inflated; recycled rows keep
					// them and find their cabin through the position tag set on each bind.
					convertView = inflater.inflate(R.layout.fragment_cabins_item, null);
					holder.priceTv = (TextView)convertView.findViewById(R.id.price);
					holder.saleTv = (TextView)convertView.findViewById(R.id.onSale);
					holder.orderingBtn = (Button)convertView.findViewById(R.id.ordering);
					holder.orderingBtn.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							// The row's current position, set on every bind.
							int position = (Integer) v.getTag();
							Intent intent = new Intent();

							// When not logged in, a toast shows and the login screen opens; no
							// cabin is stored.
							if(!PersonalCenter.getInstance().isLogin())//如果未登陆
							{
								MyToast.showToast(getActivity(), R.string.common_no_login_tip);
								intent.setClass(getActivity(), LoginActivity.class);
								
							}else{
								// Round type 0 means the outbound leg is being chosen. The cabin
								// is saved as the outbound one and the round type moves to 1. The
								// return list opens with the cities swapped, so outbound A to B
								// searches B to A on the end date.
								if(PersonalCenter.getInstance().getRound_type() == 0){
									//去程
									intent.setClass(getActivity(), TicketBackListActivity.class);
									Flight flight = PersonalCenter.getInstance().getGoto_Flight();
									PersonalCenter.getInstance().setGoto_Cabin(cabins.get(position));
									PersonalCenter.getInstance().setRound_type(1);
									
									intent.putExtra("fromCity", flight.arrcity );
									intent.putExtra("arrCity", flight.fromcity);
									intent.putExtra("date", PersonalCenter.getInstance().getEndDate());
									intent.putExtra("isRoundTrip",true);
								}else if(PersonalCenter.getInstance().getRound_type() == 1){
									//返程
									PersonalCenter.getInstance().setBack_Cabin(cabins.get(position));
									// Round type 1 completes a round trip: the outbound flight and
									// cabin come from PersonalCenter, the return flight from the
									// host activity's "Flight" extra and the return cabin from
									// this row.
									intent.setClass(getActivity(), OrderingTicketActivity.class);
									intent.putExtra("isRoundTrip", true);
									intent.putExtra("Flight",PersonalCenter.getInstance().getGoto_Flight());
									intent.putExtra("Cabin", PersonalCenter.getInstance().getGoto_Cabin());
									intent.putExtra("Back_Flight", (Parcelable)(getActivity().getIntent().getParcelableExtra("Flight")));
									intent.putExtra("Back_Cabin", cabins.get(position));

								}else{
									//单程
									PersonalCenter.getInstance().setBack_Cabin(cabins.get(position));
									// Any other round type is a one-way booking with the host
									// activity's flight and this row's cabin.
									intent.setClass(getActivity(), OrderingTicketActivity.class);
									intent.putExtra("Flight", (Parcelable)(getActivity().getIntent().getParcelableExtra("Flight")));
									intent.putExtra("Cabin", cabins.get(position));

								}
							}
							// Every branch reaches this call, so exactly one screen opens per tap.
							startActivity(intent);
						}
					});
					holder.modifyDetailsBtn = (TextView)convertView.findViewById(R.id.rule);
					holder.modifyDetailsBtn.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							int position = (Integer) v.getTag();
							Intent intent = new Intent(getActivity(),ModifyDetailsActivity.class);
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

				// zk is scaled by ten into discount notation: 0.75 becomes 7.5, shown as 头等舱7.5折,
				// while 1.0 or more counts as full fare.
				double sale = Double.valueOf(cabins.get(position).getZk())*10;
				
				if(sale >= 10){
					holder.saleTv.setText("头等舱全价");
				}else {
					String saleStr = String.valueOf(sale);
					// trim floating point noise to one decimal place
					if (saleStr.contains("00")) {
						// Below 10, a non-negative sale has a one-digit integer part, so three
						// characters keep digit, point and one decimal; for example,
						// 7.000000000000001 becomes 7.0.
						saleStr = saleStr.substring(0, 3);
					}
					holder.saleTv.setText("头等舱"+saleStr+"折");
				}
				
				return convertView;
			}
			class ViewHolder {
				TextView priceTv;
				TextView saleTv;
				Button orderingBtn;
				TextView modifyDetailsBtn;
			}
		}

}
