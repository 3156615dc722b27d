/*
 * Sends a custom trip-planning request to tripApp.json. The constructor copies twenty strings into
 * params under keys equal to their parameter names. They cover destination, dates, group size,
 * contact details, session and the preferences for lodging, food, vehicles, shopping, guide,
 * entertainment and sights. sendRequest then passes them to the inherited send.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class TripPlanRequest extends HttpRequest  implements IHttpRequest{

	final String subUrl = "tripApp.json";
	
	/**
	 * All twenty arguments are positional Strings, so swapping two at a call site still compiles
	 * and sends each value under the other's key.
	 */
	public TripPlanRequest(String destination,String startplace,String startdate,String tripdays,
			String person_number,String service,String email,String telphone,String user_id,
			String stay_place,String stay_price,String stay_environment,String stay_other,
			String foodservice,String carservice,String shopping,String guide,String amusement,
			String local_attractions,String sessionId) {
		params.put("destination", destination);
		params.put("startplace", startplace);
		params.put("startdate", startdate);
		params.put("tripdays", tripdays);
		params.put("person_number", person_number);
		params.put("service", service);
		params.put("email", email);
		params.put("telphone", telphone);
		params.put("user_id", user_id);
		
		//住宿要求
		params.put("stay_place", stay_place);
		params.put("stay_price", stay_price);
		params.put("stay_environment", stay_environment);
		params.put("stay_other", stay_other);
		
		//饮食要求
		params.put("foodservice", foodservice);
		
		//车型要求
		params.put("carservice", carservice);
		
		//购物安排
		params.put("shopping", shopping);
		
		//导游地陪
		params.put("guide", guide);
		
		//娱乐安排
		params.put("amusement", amusement);
		
		//本地风景
		params.put("local_attractions", local_attractions);
		
		params.put("sessionId", sessionId);
	}

	@Override
	public void sendRequest(Context context,
			ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
	}

}
