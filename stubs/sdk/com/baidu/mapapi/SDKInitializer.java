/* Stand-in for the Baidu map SDK's initialiser (Baidu's SDK and servers can't be had here):
 * it keeps the application context for the GeoCoder stand-in. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
