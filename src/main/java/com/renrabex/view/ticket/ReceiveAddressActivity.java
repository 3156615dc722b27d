/*
 * Lets a logged-in member pick a saved postal address and return it to the calling screen.
 * GetAddressRequest fetches the list each time the activity starts and again after
 * FillAddressActivity returns. Gson parses it into commonReceiAddress, which myAdapter shows in
 * single-choice mode. Confirm returns the checked address under the extra selectedAddress with
 * result code 3. Cancel, or confirm with nothing checked, just closes.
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
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.CommonReceipt;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.GetAddressRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveAddressActivity extends Activity {

	TextView addBtn;
	LayoutInflater inflater;
	ListView addressLv;
	TextView confirmTv;
	TextView cancelTv;
	
	MLogger logger = new MLogger(ReceiveAddressActivity.class);
	
	MyAdapter myAdapter = new MyAdapter();
	
	List<CommonReceipt> commonReceiAddress = new ArrayList<CommonReceipt>();
	MyAdapter adapter = new MyAdapter();
	/**
	 * Holds the address chosen on confirm; starts as an empty object.
	 */
	private CommonReceipt selectedAddress = new CommonReceipt();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		
		addBtn = (TextView)findViewById(R.id.addTv);
		addBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						FillAddressActivity.class);

				// Request code 1 makes onActivityResult reload the list when the form closes.
				startActivityForResult(intent, 1);
			}
		});
		
		inflater = LayoutInflater.from(getApplicationContext());
		addressLv = (ListView) findViewById(R.id.addressLv);
		addressLv.setAdapter(myAdapter);
		
		// Single choice lets getCheckedItemPosition name the one address that confirm returns.
		addressLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		confirmTv = (TextView)findViewById(R.id.confirm);
		confirmTv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// With no address, or none checked, it closes without a choice.
				if(commonReceiAddress.size() == 0 || addressLv.getCheckedItemPosition() == ListView.INVALID_POSITION){
					finish();
				}else{
					Intent data = new Intent();
					// The checked list position indexes commonReceiAddress, matching the adapter's
					// row order.
					selectedAddress = commonReceiAddress.get(addressLv.getCheckedItemPosition());
					data.putExtra("selectedAddress",
							selectedAddress);
					// Result code 3 tells the caller an address was chosen.
					setResult(3, data);
					finish();
				}
				
			}
		});
		
		cancelTv = (TextView)findViewById(R.id.cancel);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here fetches the list again whenever the screen comes back into view.
		refreshDate();
	}
	
	public void onCancel(View v) {
		finish();
	}
	
	private void refreshDate() {

		// Without a member, nothing is fetched and the list stays as it was.
		if(PersonalCenter.getInstance().getMember() != null){
			int userId = PersonalCenter.getInstance().getMember().getId();
			String sessionId = PersonalCenter.getInstance().getMember().getSessionId();
			
			
			IHttpRequest getAddress = new GetAddressRequest(sessionId, userId);
			
			getAddress.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){
	
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable e, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, e, errorResponse);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(response != null){
						logger.debug("[8、查询常用邮寄地址] statusCode"+statusCode+"  [JSONObject]"+response.toString());
						String data = null;
						try {
							// The "data" field is taken as raw JSON text and parsed below; a
							// missing key leaves data null and the list unchanged.
							data = response.get("data").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (data == null || data.equals("")) {
							
	
						} else {
							
							Gson gson = new Gson();
							// The TypeToken keeps the generic element type, so Gson builds
							// CommonReceipt objects rather than maps.
							Type type = new TypeToken<List<CommonReceipt>>() {
							}.getType();
	
							try {
								commonReceiAddress = gson.fromJson(data, type);
								// A JSON null "data" parses to null: no address.
								if (commonReceiAddress == null) {
									commonReceiAddress = new ArrayList<CommonReceipt>();
								}
								myAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								// Data that fails to parse empties the list rather than keeping
								// the previous rows.
								commonReceiAddress = new ArrayList<CommonReceipt>();
								myAdapter.notifyDataSetChanged();
								e.printStackTrace();
							}
							
						}
					}else{
						logger.debug("[8、查询常用邮寄地址] statusCode"+statusCode);
					}
				}
			});
		}
		
	}
	

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commonReceiAddress.size();
		}

		@Override
		public Object getItem(int position) {
			return commonReceiAddress.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are built with the application-context inflater created in onCreate.
				convertView = inflater.inflate(
						R.layout.activity_add_address_item, null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name);
				holder.phoneTv = (TextView) convertView.findViewById(R.id.phone);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.addressRb = (CheckedTextView) convertView.findViewById(R.id.addressRb);

				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.nameTv.setText(commonReceiAddress.get(position).receipt_name);
			holder.phoneTv.setText(
					"("+commonReceiAddress.get(position).receipt_phone+")");
			holder.address.setText(commonReceiAddress.get(position).receipt_address);
			// The holder is tagged again on every bind; a newly built row gets its first tag here,
			// which the recycled branch reads back.
			convertView.setTag(holder);
			return convertView;
		}

		
		class ViewHolder {
			TextView nameTv;
			TextView phoneTv;
			TextView address;
			CheckedTextView addressRb;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only the add-address form's return reloads the list; other request codes go to the
			// default handling.
			refreshDate();
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
