/*
 * Initializes the Baidu map SDK when the process starts and keeps the application Context in a
 * static field for code that has no Context of its own.
 */
package com.renrabex;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

public class MyApplication extends Application{
	public static Context mContext = null;

	
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		mContext = getApplicationContext();
		
	}

	
}
