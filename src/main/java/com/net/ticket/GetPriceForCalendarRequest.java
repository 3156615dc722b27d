/*
 * Asks thirdtyDayTicketForApp.json for ticket prices on one route. It sends the departure city,
 * arrival city and a start date.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class GetPriceForCalendarRequest extends HttpRequest implements IHttpRequest{


	String subUrl = "thirdtyDayTicketForApp.json";

	/**
	 * @param fromCity
	 * @param arrCity
	 * @param date yyyy-mm-dd
	 */
	public GetPriceForCalendarRequest(String fromCity, String arrCity,String date) {
		// The constructor's fromCity and arrCity go under the server keys fromcity and tocity;
		// date is passed as given, so it must already be in yyyy-mm-dd form.
		params.put("fromcity", fromCity);
		params.put("tocity", arrCity);
		params.put("date", date);
	}

	@Override
	public void sendRequest(Context context,ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
