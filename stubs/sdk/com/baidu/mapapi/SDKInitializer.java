/* Stand-in for the Baidu map SDK's initialiser (Baidu's SDK and servers can't be had here):
 * it keeps the application context and the android.location.Geocoder that the GeoCoder stand-in
 * asks (a test sets that one's answers with Robolectric's ShadowGeocoder). */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
	static Context context;
	static Geocoder geocoder;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
		geocoder = new Geocoder(SDKInitializer.context);
	}

	public static Geocoder getGeocoder() {
		return geocoder;
	}

	public static Context getContext() {
		return context;
	}
}
