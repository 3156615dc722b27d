/*
 * Starts the logger, shows the splash layout and sends a city request whose reply or failure is
 * only written to the log, with nothing kept.
 */
package com.renrabex.view;

import android.app.Activity;
import android.os.Bundle;

import com.common.MLogger;
import com.renrabex.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.CityRequest;

import org.apache.http.Header;
import org.json.JSONObject;

public class TestActivity extends Activity{
	
	MLogger logger = new MLogger(TestActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before getCities starts the request whose handlers write to the log.
		MLogger.init(getApplicationContext());
		setContentView(R.layout.activity_splash);
		getCities();
	}
	
	public void getCities(){
		IHttpRequest request = new CityRequest();
		request.sendRequest(this, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				logger.error("[onFailure] statusCode:"+statusCode+" errorResponse:"+errorResponse);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				logger.debug("[getCities]"+response.toString());
			}
		});
	}
	
	
	
}
