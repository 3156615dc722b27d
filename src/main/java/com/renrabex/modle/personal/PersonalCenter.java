/*
 * Keeps the logged-in member and the current flight booking choices in MySharedPreference, so they
 * outlive the process. Member, Flight and Cabin objects are stored as Gson JSON strings under
 * fixed keys and parsed again on every get. The round type and the start and end dates are stored
 * as plain values. Every method reads the static MyApplication.mContext, so MyApplication.onCreate
 * must have run first. clearLogin and clearFlight reset their keys to empty values, which the
 * getters read back as null, -1 or an empty string.
 */
package com.renrabex.modle.personal;

import com.common.MySharedPreference;
import com.google.gson.Gson;
import com.renrabex.MyApplication;
import com.renrabex.modle.ticket.Cabin;
import com.renrabex.modle.ticket.Flight;

public class PersonalCenter {
	/**
	 * Created on the first getInstance call and reused after that. The instance holds only the
	 * Gson converter; all data lives in preferences.
	 */
	private static PersonalCenter instance = null;
	private Gson gson = new Gson();
	/**
	 * Preference keys. MEMBER, GO_FLIGHT, BACK_FLIGHT, GO_CABIN and BACK_CABIN hold JSON text,
	 * ISLOGIN holds a boolean, ROUND_TYPE holds an int, and the date keys hold plain strings.
	 */
	public final static String MEMBER = "member";
	public final static String ISLOGIN = "isLogin";
	
	public final static String GO_FLIGHT = "goto_flight";
	public final static String BACK_FLIGHT = "back_flight";
	public final static String GO_CABIN = "goto_cabin";
	public final static String BACK_CABIN = "back_cabin";
	public final static String ROUND_TYPE = "round_type";
	public final static String START_DATE = "start_date";
	public final static String END_DATE = "end_date";
	
	
	public static PersonalCenter getInstance() {
		if (instance == null) {
			instance = new PersonalCenter();
		}
		return instance;
	}

	/**
	 * 设置Member
	 * 
	 * @param member
	 */
	public void setMember(Member member) {
		// The login flag follows the argument. A null member stores false here, and Gson then
		// writes the text null, which getMember reads back as null.
		if (member ==null) {
			MySharedPreference.putBoolean(MyApplication.mContext, ISLOGIN, false);
		} else {
			MySharedPreference.putBoolean(MyApplication.mContext, ISLOGIN, true);
			// 密码不保存在设备上
			member.setPassword(null);
		}
		
		// This Gson instance leaves out null fields, so after the password is cleared the stored
		// JSON has no password entry at all.
		MySharedPreference.putString(MyApplication.mContext, MEMBER,
				gson.toJson(member));
	}

	/**
	 * 是否是登录状态
	 * @return
	 */
	public boolean isLogin() {
		return MySharedPreference.getBoolean(MyApplication.mContext, ISLOGIN, false);
	}
	
	/**
	 * 得到Member
	 * 
	 * @return
	 */
	public Member getMember() {
		String json = MySharedPreference.getString(MyApplication.mContext,
				MEMBER, "");
		// Gson returns null for the empty default and for the empty string left by clearLogin, so
		// callers get null whenever no member is stored.
		Member member = gson.fromJson(json, Member.class);
		return member;
	}
	

	// 退出登录
		public void clearLogin() {
			// Both keys are reset together so that isLogin and getMember agree after logout.
			MySharedPreference.putString(MyApplication.mContext,
					MEMBER, "");
			MySharedPreference.putBoolean(MyApplication.mContext, ISLOGIN, false);
		}
		
		
		
		
		/**
		 * 得到去Flight
		 * @return
		 */
		public Flight getGoto_Flight() {
			// As with getMember, this yields null when nothing or an empty string is stored. The
			// same holds for the other flight and cabin getters.
			String json = MySharedPreference.getString(MyApplication.mContext,
					GO_FLIGHT, "");
			Flight goto_flight = gson.fromJson(json, Flight.class);
			return goto_flight;
		}
		
		/**
		 * 设置Go Flight
		 */
		public void setGoto_Flight(Flight goto_flight){
			MySharedPreference.putString(MyApplication.mContext, GO_FLIGHT, gson.toJson(goto_flight));
		}
		
		
		
		/**
		 * 得到Back Flight
		 * @return
		 */
		public Flight getBack_Flight() {
			String json = MySharedPreference.getString(MyApplication.mContext,
					BACK_FLIGHT, "");
			Flight back_flight = gson.fromJson(json, Flight.class);
			return back_flight;
		}
		
		/**
		 * 设置Back Flight
		 */
		public void setBack_Flight(Flight back_flight){
			MySharedPreference.putString(MyApplication.mContext, BACK_FLIGHT, gson.toJson(back_flight));
		}
		
		
		
		
		/**
		 * 获取去程舱位
		 * @return
		 */
		public Cabin getGoto_Cabin() {
			String json = MySharedPreference.getString(MyApplication.mContext,
					GO_CABIN, "");
			Cabin goto_cabin = gson.fromJson(json, Cabin.class);
			return goto_cabin;
		}
		
		/**
		 * 设置Go Cabin
		 */
		public void setGoto_Cabin(Cabin goto_cabin){
			MySharedPreference.putString(MyApplication.mContext, GO_CABIN, gson.toJson(goto_cabin));
		}
		
		
		
		public Cabin getBack_Cabin() {
			String json = MySharedPreference.getString(MyApplication.mContext,
					BACK_CABIN, "");
			Cabin back_cabin = gson.fromJson(json, Cabin.class);
			return back_cabin;
		}
		
		/**
		 * 设置Back Cabin
		 */
		public void setBack_Cabin(Cabin back_cabin){
			MySharedPreference.putString(MyApplication.mContext, BACK_CABIN, gson.toJson(back_cabin));
		}
		
		
		
		
		public int getRound_type() {
			// -1 is returned when no round type has been set. It is also the value that
			// clearFlight writes back.
			int roundType = MySharedPreference.getInt(MyApplication.mContext,
					ROUND_TYPE, -1);
			return roundType;
		}
		
		/**
		 * 设置往返类型
		 */
		public void setRound_type(int round_type){
			MySharedPreference.putInt(MyApplication.mContext, ROUND_TYPE, round_type);
		}
		
		
		
		public void clearFlight() {
			// Resets every booking key. The JSON keys become empty strings, so their getters
			// return null; the round type goes back to -1; both dates become empty strings.
			MySharedPreference.putString(MyApplication.mContext,
					GO_FLIGHT, "");
			MySharedPreference.putString(MyApplication.mContext, GO_CABIN, "");
			MySharedPreference.putString(MyApplication.mContext, BACK_FLIGHT, "");
			MySharedPreference.putString(MyApplication.mContext, BACK_CABIN, "");
			MySharedPreference.putInt(MyApplication.mContext, ROUND_TYPE, -1);
			MySharedPreference.putString(MyApplication.mContext, START_DATE, "");
			MySharedPreference.putString(MyApplication.mContext, END_DATE, "");
		}
		
		public String getStartDate(){
			return MySharedPreference.getString(MyApplication.mContext, START_DATE, "");
		}
		
		public void setStartDate(String start_date){
			MySharedPreference.putString(MyApplication.mContext, START_DATE, start_date);
		}
		
		
		public String getEndDate(){
			return MySharedPreference.getString(MyApplication.mContext, END_DATE, "");
		}
		
		public void setEndDate(String end_date){
			MySharedPreference.putString(MyApplication.mContext, END_DATE, end_date);
		}
		
		
		
}
