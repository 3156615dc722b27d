/*
 * Shows the signed-in member's saved passengers as a checklist and returns the ticked ones to the
 * caller. refreshDate fetches the list on each onStart and again after FillPassengerActivity
 * returns, replacing passengers. MyAdapter reads passengers and selectedPassengers on every call,
 * so the network callback, the rows and the confirm button all share these two lists. Confirm
 * hands selectedPassengers back; cancel closes with no result.
 */
package com.renrabex.view.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.CommonPassenger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.GetPassengerRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPassengerActivity extends Activity{
	MLogger logger = new MLogger(AddPassengerActivity.class);
	/**
	 * The adapter set on passengerLv, and the one refreshDate notifies after each reload.
	 */
	MyAdapter myAdapter=new MyAdapter();
	LayoutInflater inflater;
	ListView passengerLv;
	TextView confirmTv,cancelTv,addBtn;
	/**
	 * refreshDate replaces this list and never edits it in place; it starts empty, so the list
	 * shows no rows until the first reply arrives.
	 */
	List<CommonPassenger> passengers = new ArrayList<CommonPassenger>();
	MyAdapter adapter=new MyAdapter();
	/**
	 * Passengers ticked in the list, kept in the order they were ticked; the row checkboxes add
	 * and remove them, and the confirm button returns the list.
	 */
	ArrayList<CommonPassenger> selectedPassengers = new ArrayList<CommonPassenger>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_passenger);
		addBtn = (TextView) findViewById(R.id.addTv);
		addBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),FillPassengerActivity.class);
				// Request code 1 is the code onActivityResult matches to reload the list.
				startActivityForResult(intent,1);
			}
			
		});
		inflater = LayoutInflater.from(getApplicationContext());
		passengerLv = (ListView) findViewById(R.id.passengerLv);
		passengerLv.setAdapter(myAdapter);
		confirmTv = (TextView) findViewById(R.id.confirm);
		confirmTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Whoever reads this result must use the key exactly as spelled here, "Passngers".
				data.putParcelableArrayListExtra("Passngers", selectedPassengers);
				setResult(1, data);
				finish();
			}
			
		});
		cancelTv = (TextView) findViewById(R.id.cancel);
		cancelTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list is fetched again every time the activity starts or comes back after being
		// stopped.
		refreshDate();
	}
	
	public void onCancel(View v){
		finish();
	}
	
	private void refreshDate(){
		// The member id and session come from the PersonalCenter singleton, and getMember() is
		// dereferenced directly, so a member must already be set there.
		int userId = PersonalCenter.getInstance().getMember().getId();
		String sessionId=PersonalCenter.getInstance().getMember().getSessionId();
		IHttpRequest getPassenger = new GetPassengerRequest(String.valueOf(userId),"1",sessionId);
		getPassenger.sendRequest(this.getApplicationContext(),new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable,
					org.json.JSONObject errorResponse) {
				// A failed request leaves passengers and the selection unchanged.
				super.onFailure(statusCode, headers, throwable,
						errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(response!=null){
					logger.debug("[获取联系人] statusCode"+statusCode+"  [JSONObject]"+response.toString());
					String data=null;
					try {
						// A reply without "data" throws here; data stays null and the list is left
						// unchanged.
						data = response.get("data").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// An empty "data" string also leaves the list as it is.
					if(data!=null&&!data.equals("")){
						Gson gson=new Gson();  
				        Type type=new TypeToken<List<CommonPassenger>>(){}.getType();  
				        try {
							// Replaces the whole list; the adapter reads passengers on each call,
							// so notifying is enough to redraw. A JSON null "data" is no passenger.
							passengers=gson.fromJson(data, type); 
							if (passengers == null) {
								passengers = new ArrayList<CommonPassenger>();
							}
							// The ticked passengers carry over to the reloaded ones with the same id.
							selectedPassengers = CommonPassenger.withIdsOf(passengers, selectedPassengers);
							myAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							// If the data cannot be parsed, the list is shown empty.
							passengers = new ArrayList<CommonPassenger>();
							myAdapter.notifyDataSetChanged();
							e.printStackTrace();
						}
					}
				}else{
					logger.debug("[获取联系人] statusCode"+statusCode);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode, Intent data) {
		// Only request code 1 is handled, and resultCode is ignored. FillPassengerActivity
		// finishes without calling setResult, so it returns RESULT_CANCELED, and checking for that
		// would skip the reload.
		switch (requestCode) {
		case 1:
			refreshDate();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return passengers.size();
		}

		@Override
		public Object getItem(int position) {
			return passengers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no id of their own here, so the position serves as the id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A new row inflates the item layout and keeps its views in a ViewHolder. A recycled
			// row gets its holder back from the tag, which is set below on every bind.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.activity_add_passenger_item, null);
				holder.nameTv=(TextView) convertView.findViewById(R.id.name);
				holder.idCardNumTv=(TextView) convertView.findViewById(R.id.idCardNum);
				holder.passengerCb=(CheckBox) convertView.findViewById(R.id.passengerCb);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Shows the name and certificate code of the passenger at this position.
			holder.nameTv.setText(passengers.get(position).name);
			holder.idCardNumTv.setText(passengers.get(position).certificate_code);
			// The tick shows whether the passenger now at this position is chosen (the former
			// row's listener is taken off first), and the listener is set again on every bind, so a
			// recycled row's checkbox acts on the passenger now at this position.
			holder.passengerCb.setOnCheckedChangeListener(null);
			holder.passengerCb.setChecked(selectedPassengers.contains(passengers.get(position)));
			holder.passengerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						selectedPassengers.add(passengers.get(position));
					}else{
						selectedPassengers.remove(passengers.get(position));
					}
				}	
			});
			convertView.setTag(holder);
			return convertView;
		}
		
		/**
		 * Holds the row's child views so that recycled rows skip findViewById.
		 */
		class ViewHolder{
			TextView nameTv;
			TextView idCardNumTv;
			CheckBox passengerCb;
		}
	}

}
