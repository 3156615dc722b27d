/*
 * Lets the user choose which of the caller's passengers get insurance and shows the running cost.
 * The toggle decides whether the list holds the intent's "passengers" extra or nothing.
 * refreshDate reloads the list and clears the selection and total on every toggle change and every
 * onStart. Row checkboxes add and remove passengers in selectedPassengers and move total_money in
 * steps of 20. Confirm returns the selection under "InsurancePassngers" with result code 4.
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
import android.widget.ToggleButton;

import com.common.MLogger;
import com.renrabex.R;
import com.renrabex.modle.ticket.CommonPassenger;

import java.util.ArrayList;
import java.util.List;

public class InsuranceActivity extends Activity{
	MLogger logger = new MLogger(InsuranceActivity.class);
	/**
	 * The adapter set on passengerLv, and the one refreshDate notifies.
	 */
	MyAdapter myAdapter=new MyAdapter();
	LayoutInflater inflater;
	ListView passengerLv;
	TextView confirmTv,cancelTv;
	List<CommonPassenger> passengers = new ArrayList<CommonPassenger>();
	MyAdapter adapter=new MyAdapter();
	/**
	 * Passengers ticked for insurance; each refreshDate replaces it with an empty list.
	 */
	ArrayList<CommonPassenger> selectedPassengers = new ArrayList<CommonPassenger>();
	private ToggleButton insurance_tb;
	/**
	 * Always equals 20 times the number of ticked passengers, because the two are reset together
	 * and change together.
	 */
	private double total_money = 0;
	private TextView insurance_money_tv=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_insurance);
		//根据乘客选择添加保险
		insurance_tb = (ToggleButton) findViewById(R.id.insurance_tb);
		// Any change of the toggle reloads the list and drops the earlier ticks and total.
		insurance_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				refreshDate();
			}
		});
		insurance_money_tv = (TextView) findViewById(R.id.insurance_money_tv);
		
		inflater = LayoutInflater.from(getApplicationContext());
		passengerLv = (ListView) findViewById(R.id.passengerLv);
		passengerLv.setAdapter(myAdapter);
		confirmTv = (TextView) findViewById(R.id.confirm);
		confirmTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putParcelableArrayListExtra("InsurancePassngers", selectedPassengers);
				// The caller must read this result by result code 4 and the key spelled exactly
				// "InsurancePassngers".
				setResult(4, data);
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
		// Because refreshDate clears the selection, coming back to this screen after it was
		// stopped starts over with nothing ticked.
		refreshDate();
	}
	
	public void onCancel(View v){
		finish();
	}
	
	private void refreshDate() {
		if(insurance_tb.isChecked()){
			//乘机人保险
			passengers=getIntent().getParcelableArrayListExtra("passengers");
			myAdapter.notifyDataSetChanged();
		}else{
			passengers = new ArrayList<CommonPassenger>();
			myAdapter.notifyDataSetChanged();
		}
		total_money = 0;
		// A double is printed with its decimal part, so the label reads "￥0.0" here and "￥40.0"
		// after two ticks.
		insurance_money_tv.setText("￥"+total_money);
		// A new empty list replaces the old one. Rows drawn after this read their tick from it, so
		// they show unticked.
		selectedPassengers = new ArrayList<CommonPassenger>();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.activity_add_insurance_item, null);
				holder.nameTv=(TextView) convertView.findViewById(R.id.name);
				holder.passengerCb=(CheckBox) convertView.findViewById(R.id.passengerCb);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.nameTv.setText(passengers.get(position).name);
			// The tick shows whether the passenger now at this position is insured (the former
			// row's listener is taken off first), and the listener is set again on every bind, so a
			// recycled row's checkbox acts on the passenger now at this position.
			holder.passengerCb.setOnCheckedChangeListener(null);
			holder.passengerCb.setChecked(selectedPassengers.contains(passengers.get(position)));
			holder.passengerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// each insured passenger adds 20 to the total
					if(isChecked){
						selectedPassengers.add(passengers.get(position));
						// Example: ticking two rows brings the total to 40.0, and unticking one
						// brings it back to 20.0.
						total_money+=20;
						insurance_money_tv.setText("￥"+total_money);
					}else{
						selectedPassengers.remove(passengers.get(position));
						total_money-=20;
						insurance_money_tv.setText("￥"+total_money);
					}
				}	
			});
			convertView.setTag(holder);
			return convertView;
		}
		
		/**
		 * Holds the row's name and checkbox views, reused through the row's tag.
		 */
		class ViewHolder{
			TextView nameTv;
			CheckBox passengerCb;
		}
	}

}
