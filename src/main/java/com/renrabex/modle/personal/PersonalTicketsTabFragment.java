/*
 * Shows one tab's ticket orders in a list and lets the user cancel an order from its row. The list
 * arrives by the "com.myticket.tab" broadcast, which replaces orderInfos and mSize, and MyAdapter
 * draws its rows from those two fields. A delete tap records the row in deletePosition and posts
 * DELETE_ITEM to mHandler, which calls deleteTicketOrder. The request's callbacks post
 * DELETE_ITEM_ONSUCCESS or DELETE_ITEM_ONFAILURE back, and the success case removes that row. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it listens for the
 * fragment's whole lifetime, not just while its view exists.
 */
package com.renrabex.modle.personal;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.personalcenter.MemberTicketCancelRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTicketsTabFragment extends Fragment {
	
	/**
	 * Message codes handled by mHandler's callback; they only need to be distinct.
	 */
	private static final int DELETE_ITEM = 0x100;
	private static final int DELETE_ITEM_ONSUCCESS = 0x200;
	private static final int DELETE_ITEM_ONFAILURE = 0x300;
	
	private LayoutInflater inflater;

	private List<TicketOrderInfo> orderInfos = new ArrayList<TicketOrderInfo>();
	
	/**
	 * Row count returned by getCount; it must change together with orderInfos, as the receiver and
	 * the success case both do.
	 */
	private int mSize = 0;
	
	private MyAdapter myAdapter = new MyAdapter();
	
	private ProgressDialog loadingDialog = null;
	
	private Handler mHandler = null;
	
	/**
	 * Index of the row whose delete was tapped, or -1 before any tap. deleteTicketOrder reads it
	 * to pick the order and the success case reads it to remove the row, so it must still point at
	 * that row when the answer arrives.
	 */
	private int deletePosition = -1;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a list keeps the current list but still refreshes the adapter.
			Bundle mBundle = intent.getBundleExtra("bundle");
			if (mBundle.get("TicketOrderInfo") != null) {
				orderInfos = (ArrayList<TicketOrderInfo>) mBundle.get("TicketOrderInfo");
				mSize = orderInfos.size();
			}
			myAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter mIntentFilter = new IntentFilter("com.myticket.tab");
	    // 只接收本应用发出的广播
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	    	getActivity().registerReceiver(receiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
	    	getActivity().registerReceiver(receiver, mIntentFilter);
	    }
	    inflater = LayoutInflater.from(getActivity());
	    // Row taps and network callbacks both route list changes through this handler, built here
	    // on the thread running onCreate. Returning false lets Handler's own handleMessage run
	    // too, which is empty in the base class.
	    mHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case DELETE_ITEM:
					deleteTicketOrder ();
					break;
				case DELETE_ITEM_ONSUCCESS:
					// Removes by index, then mSize follows the new size. Example: with 4 rows and
					// deletePosition 2, row 2 goes, row 3 shifts to index 2, and getCount returns
					// 3.
					orderInfos.remove(deletePosition);
					mSize = orderInfos.size();
					myAdapter.notifyDataSetChanged();
					break;
				case DELETE_ITEM_ONFAILURE:
					MyToast.showToast(getActivity(), R.string.common_server_exception_tip);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_ticket_detail_list,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up through the activity. The ViewStub is set as the empty view, so it
		// is shown instead of the list whenever getCount returns 0.
		ListView v = (ListView) getActivity()
				.findViewById(R.id.personal_listview);
		ViewStub mViewStub = (ViewStub) getActivity().findViewById(
				R.id.empty_view);
		v.setEmptyView(mViewStub);
		v.setAdapter(myAdapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws, so the two calls must stay paired.
		getActivity().unregisterReceiver(receiver);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Uses mSize rather than orderInfos.size(), so the count changes only when mSize is
			// updated.
			return mSize;
		}

		@Override
		public TicketOrderInfo getItem(int position) {
			return orderInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// IDs are positions, so they shift when a row is deleted.
			return position;
		}

		@SuppressLint({ "SimpleDateFormat", "InflateParams" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are found and cached only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.fragment_persnoal_ticket_detail_list_item,
						null);
				holder.ticket_order_data = (TextView) convertView
						.findViewById(R.id.ticket_order_data);
				holder.personal_ticket_play = (ImageView) convertView
						.findViewById(R.id.personal_ticket_play);
				holder.ticketPrice = (TextView) convertView
						.findViewById(R.id.ticketPrice);
				holder.ticket_fromAirport = (TextView) convertView
						.findViewById(R.id.ticket_fromAirport);

				holder.ticket_toAirport = (TextView) convertView
						.findViewById(R.id.ticket_toAirport);
				holder.ticket_fromCity = (TextView) convertView
						.findViewById(R.id.ticket_fromCity);
				holder.ticket_arriveCity = (TextView) convertView
						.findViewById(R.id.ticket_arriveCity);
				holder.ticket_startoff_data = (TextView) convertView
						.findViewById(R.id.ticket_startoff_data);
				holder.ticket_startoff_data_time = (TextView) convertView
						.findViewById(R.id.ticket_startoff_data_time);
				holder.ticket_arrive_data = (TextView) convertView
						.findViewById(R.id.ticket_arrive_data);
				holder.ticket_arrive_data_time = (TextView) convertView
						.findViewById(R.id.ticket_arrive_data_time);
				holder.ticket_startoff_airName = (TextView) convertView
						.findViewById(R.id.ticket_startoff_airName);
				holder.ticket_orderID = (TextView) convertView
						.findViewById(R.id.ticket_orderID);
				holder.ticket_order_delete = (ImageView) convertView
						.findViewById(R.id.ticket_order_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// rebound on every call so recycled rows delete their current item
			holder.ticket_order_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deletePosition = position;
					mHandler.sendEmptyMessage(DELETE_ITEM);
				}
			});
			
			// position is always below mSize because getCount returns mSize, so the modulo leaves
			// it unchanged: with 5 rows, position 3 gives 3 % 5 = 3.
			TicketOrderInfo mInfo = getItem(position % mSize);
			// With no booking date, or one Utils.sdf cannot parse, the text keeps whatever it held
			// before, which on a recycled row is an earlier item's date.
			if(mInfo.getBookingDate() != null) {
				try {
					holder.ticket_order_data.setText(Utils.sdf.format(Utils.sdf.parse(mInfo.getBookingDate())));
				} catch (ParseException e) {
					e.printStackTrace();
				} 

			}
			// The else branch clears the image so a recycled row does not keep the previous item's
			// icon.
			if (mInfo.getPayNo() != null && mInfo.getPayNo().equals("1")) {
				holder.personal_ticket_play.setImageResource(R.drawable.personal_play);
			} else {
				holder.personal_ticket_play.setImageDrawable(null);
			}
			holder.ticketPrice.setText("￥"+mInfo.getFareTotal());
			holder.ticket_fromAirport.setText(mInfo.getFormCityAirPort());
			holder.ticket_toAirport.setText(mInfo.getArrivalCityAirPort());
			holder.ticket_fromCity.setText(mInfo.getDepartureCityName());
			holder.ticket_arriveCity.setText(mInfo.getArrivalCityName());
			holder.ticket_startoff_data.setText(mInfo.getDepartureDate());
			holder.ticket_startoff_data_time.setText(mInfo.getCfsj());
			// 到达时间早于起飞时间的航班次日到达
			String arriveDate = mInfo.getDepartureDate();
			// Times are compared as strings, which orders them correctly only when both use the
			// same zero-padded layout. For a departure at "23:10" and an arrival at "01:20",
			// "01:20" sorts first, so the date moves forward one day. If the departure date does
			// not parse, the departure date itself is shown.
			if (arriveDate != null && mInfo.getCfsj() != null && mInfo.getDdsj() != null && mInfo.getDdsj().compareTo(mInfo.getCfsj()) < 0) {
				try {
					Calendar next = Calendar.getInstance();
					next.setTime(Utils.sdf.parse(arriveDate));
					// Calendar.add carries into the next month or year, so the last day of a month
					// becomes the first day of the next.
					next.add(Calendar.DATE, 1);
					arriveDate = Utils.sdf.format(next.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			holder.ticket_arrive_data.setText(arriveDate);
			holder.ticket_arrive_data_time.setText(mInfo.getDdsj());
			holder.ticket_startoff_airName.setText(mInfo.getFlightNumber());
			holder.ticket_orderID.setText(mInfo.getOrderNumber());
			
			return convertView;
		}
		
		

		private class ViewHolder {
			public TextView ticket_order_data;
			public ImageView personal_ticket_play;
			public TextView ticketPrice;
			public TextView ticket_fromAirport;
			public TextView ticket_toAirport;
			public TextView ticket_fromCity;
			public TextView ticket_arriveCity;
			public TextView ticket_startoff_data;
			public TextView ticket_startoff_data_time;
			public TextView ticket_arrive_data;
			public TextView ticket_arrive_data_time;
			public TextView ticket_startoff_airName;
			public TextView ticket_orderID;
			public ImageView ticket_order_delete;
		}
	}

	/**
	 * Called from mHandler on DELETE_ITEM. Shows a new dialog, sends a cancel request for the
	 * order at deletePosition with the member's session id, and reports back through mHandler.
	 */
	public void deleteTicketOrder () {
		
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setMessage("数据拉取中...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		loadingDialog.show();
		
		TicketOrderInfo mInfo = orderInfos.get(deletePosition);
		
		String orderNumber =  mInfo.getOrderNumber();
		String sessionID = PersonalCenter.getInstance().getMember().getSessionId();
		
		IHttpRequest mRequest = new MemberTicketCancelRequest(orderNumber, sessionID);
		mRequest.sendRequest(getActivity(), new JsonHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Each callback nulls the field after dismissing, so a later callback finds
				// nothing to close.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				mHandler.sendEmptyMessage(DELETE_ITEM_ONFAILURE);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
							
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
								
				String success;
				String data;
				// A missing key toasts and returns, and the row stays.
				try {
					success = response.getString("success");
					data = response.getString("data");
				} catch (JSONException e) {
					MyToast.showToast(getActivity(),R.string.common_server_exception_tip);
					return;
				}

				try {
					// Any success value other than "1" shows the server's data text as the message
					// and leaves the row in place; only "1" reaches the removal message.
					if (!success.equals("1")) {
						MyToast.showToast(getActivity(), data);
						return;
					} 
				} catch (Exception e) {}
				mHandler.sendEmptyMessage(DELETE_ITEM_ONSUCCESS);
			}
		});
	}
}
