/*
 * Stores and reads single string, long, int and boolean values in one private preferences file for
 * any caller that passes a Context. Each method gets the file again from the Context, then reads
 * or writes one key. Writers use commit, which writes synchronously and returns whether the value
 * was stored. All methods are static and synchronized on the class, so calls from different
 * threads run one at a time.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {
	/**
	 * Every method opens this same file, so all keys in the app share one namespace. A key must be
	 * read with the same type it was written with, because SharedPreferences throws
	 * ClassCastException otherwise.
	 */
	private static final String PROP_FILE = "GpsCard"; //属性文件名

	public static synchronized boolean putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PROP_FILE, Context.MODE_PRIVATE);
		// commit blocks until the change is written and returns false if the write failed; callers
		// in this document ignore the result.
		return sp.edit().putString(key, value).commit();
	}

	public static synchronized String getString(Context context, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PROP_FILE, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
	
	public static synchronized boolean putLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(PROP_FILE, Context.MODE_PRIVATE);
		return sp.edit().putLong(key, value).commit();
	}

	public static synchronized long getLong(Context context, String key, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PROP_FILE, Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}
	
	public static synchronized boolean putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PROP_FILE, Context.MODE_PRIVATE);
		return sp.edit().putInt(key, value).commit();
	}

	public static synchronized int getInt(Context context, String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PROP_FILE, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}
	
	public static synchronized boolean putBoolean(Context context,String key,boolean value){
		SharedPreferences sp = context.getSharedPreferences(PROP_FILE, Context.MODE_PRIVATE);
		return sp.edit().putBoolean(key, value).commit();
	}

	public static synchronized boolean getBoolean(Context context,String key,boolean defaultValue){
		SharedPreferences sp = context.getSharedPreferences(PROP_FILE, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}
}
