/*
 * City picker that returns the chosen name to its caller under the extra CITY, echoing the
 * caller's requestCode extra as the result code. On creation it requests the city list over HTTP
 * and parses it with Gson into cityList. It then signals the handler, which builds the list
 * adapter on first load. Typing filters cityList into searchList by prefix, and the adapter
 * switches between the two lists, which the click handler must mirror. Meanwhile the device
 * location is reverse geocoded, and the resulting city appears in a label that can be tapped to
 * choose it.
 */
package com.renrabex.view.ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.common.MLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.renrabex.modle.ticket.TicketCityInfo;
import com.renrabex.view.SubBaseActivity;
import com.welbelio.LocManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.CityRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 选择城市
 * 包括：定位，searchView搜索
 *
 */
public class SearchCityActivity extends SubBaseActivity implements
		SearchView.OnQueryTextListener {
	private static final MLogger logger = new MLogger(
			SearchCityActivity.class);
	SearchView mSearchView;
	IHttpRequest cityRequest = new CityRequest();
	/**
	 * Message codes for the handler; only UPDATE_LOC_LIST does any work.
	 */
	final int UPDATE_LOC = 0;
	final int UPDATE_LOC_LIST = 1;
	ListView lv;
	TextView locTv;
	CitiesAdapter citiesAdapter;
	/**
	 * Replaced wholesale by the parsed response; searchList is instead cleared and refilled in
	 * place, so an adapter holding it sees the new contents.
	 */
	List<TicketCityInfo> cityList = new ArrayList<TicketCityInfo>();	
	List<TicketCityInfo> searchList = new ArrayList<TicketCityInfo>();
	
	String lastEntryText;
	LocManager loc;
	
	GeoCoder mSearch;
    int requestCode;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LOC:
				break;
			case UPDATE_LOC_LIST:
				// First load creates the adapter over the current cityList and attaches the click
				// listener; until then onQueryTextChange returns false and no filtering happens.
				if(citiesAdapter == null){
					citiesAdapter = new CitiesAdapter(cityList);
					lv.setAdapter(citiesAdapter);
					lv.setOnItemClickListener(itemClickListener);
				}else{
					citiesAdapter.notify();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Defaults to 0 when the caller passes no requestCode extra; it is reused as the result
        // code on finish.
        requestCode= getIntent().getIntExtra("requestCode",0);
		setContentView(R.layout.activity_city_select);
		
		initTitle(getResources().getString(R.string.from));
		lv = (ListView) findViewById(R.id.cityListView);
		
		mSearchView = (SearchView) findViewById(R.id.search_view);
		locTv = (TextView)findViewById(R.id.selfLoct);
		locTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String city = locTv.getText().toString();
				// Taps are ignored while the label holds either of the two fixed strings checked
				// here rather than a city from geocoding.
				if(city.equals("未定到位")||city.equals("正在定位...")){
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("CITY", city);
				setResult(requestCode, intent);
				finish();
			}
			
		});
		setupSearchView();
		getCities();
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		loc = new LocManager(getApplicationContext(),new MyBaiDuLocationListenner());
		loc.startLocating();
		initMsearch();
	}

	private void setupSearchView() {
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setSubmitButtonEnabled(false);
	}

	private void getCities() {
		cityRequest.sendRequest(this, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable e, JSONObject errorResponse) {
				logger.error("[onFailure] statusCode:" + statusCode
						+ " errorResponse:" + errorResponse);
			}

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				try {
					// data is read before the success flag, so a response lacking it throws
					// JSONException and is logged below. A success value of -1 is also logged and
					// leaves the list unchanged.
					String data = response.getString("data");
					if (response.getInt("success") == -1) {
						logger.error("[onSuccess] statusCode:" + statusCode
								+ " response:" + response);
					} else {
						Gson gson = new Gson();
						Type type = new TypeToken<List<TicketCityInfo>>() {}.getType();
						cityList = gson.fromJson(data, type);
						// The adapter is built in the handler rather than here, keeping view work
						// on the thread the handler was created on.
						handler.sendEmptyMessage(UPDATE_LOC_LIST);
						
						
					}
				} catch (JSONException e) {
					logger.error("[onSuccess] statusCode:" + statusCode
							+ " response:" + response + " Error:"
							+ e.getLocalizedMessage());
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		loc.stopLocating();
	}
	LayoutInflater mInflater;

	class CitiesAdapter extends BaseAdapter {
		public static final int ALL_CITIES = 0;
		public static final int SELECTED_CITIES = 1;
		/**
		 * Tells onItemClick which list a row position indexes: ALL_CITIES for cityList,
		 * SELECTED_CITIES for searchList.
		 */
		int listType = ALL_CITIES;
		List<TicketCityInfo> list ;

		public CitiesAdapter(List<TicketCityInfo> list) {			
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		public void setData(List<TicketCityInfo> list,int type){
			this.list = list;
			listType = type;
			notifyDataSetChanged();
		}
		
		public int getType(){
			return listType;
		}

		@Override
		public TicketCityInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row layout is a bare TextView, stored as its own tag so recycled rows skip the
			// lookup.
			TextView holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_text,
						null);
				holder = (TextView) convertView;
				convertView.setTag(holder);
			} else {
				holder = (TextView) convertView.getTag();
			}
			holder.setText(list.get(position).getName());
			
			return convertView;
		}

	}
	@SuppressLint("DefaultLocale")
	@Override
	public boolean onQueryTextChange(String newText) {
		if(citiesAdapter!=null){
			
			searchList.clear();
			// Empty or null text restores the full list and ends the search.
			if(newText==null||newText.equals("")){
				
				citiesAdapter.setData(cityList,CitiesAdapter.ALL_CITIES);
				return true;
			}
			lastEntryText = newText;
		
			// A city is added once, on the first of three prefix tests that passes. The name is
			// tested against the raw text, then pinyin and short pinyin against the lowercased
			// text, so those fields must be lowercase to match. For example, typing BJ becomes bj
			// and matches a city whose shortpy starts with bj.
			for (TicketCityInfo info : cityList) {
				if(info.name.startsWith(newText)){
					searchList.add(info);
					continue;
				}
				if(info.pinyin.startsWith(newText.toLowerCase())){
					searchList.add(info);
					continue;
				}
				if(info.shortpy.startsWith(newText.toLowerCase())){
					searchList.add(info);
					continue;
				}
			}
			citiesAdapter.setData(searchList,CitiesAdapter.SELECTED_CITIES);;
			return true;
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
	
	public void initMsearch() {
		 mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				} else {
					String city = result.getAddressDetail().city;
					// A trailing 市 is cut, so a name of n characters ending in it is shown as its
					// first n-1; a failed or null result leaves the label as it was.
					if(city!=null && city.endsWith("市")){
						city = city.substring(0,city.length()-1);
					}
					locTv.setText(city);
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				
			}
		});
	}
	
	public class MyBaiDuLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				LatLng ptCenter = new LatLng(latitude, longitude);
				// Each location fix issues a reverse geocode whose answer arrives in the listener
				// set in initMsearch.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));	
			}
		}

		public void onReceivePoi(BDLocation poi) {

		}
		
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// The adapter type selects the list, so the clicked position maps to the same entry
			// the row displayed.
			if(citiesAdapter.getType() ==CitiesAdapter.ALL_CITIES){
				intent.putExtra("CITY", cityList.get(position).getName());
			}else{
				intent.putExtra("CITY", searchList.get(position).getName());
			}
			setResult(requestCode, intent);
			finish();
		}
	};
}
