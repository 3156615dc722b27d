/*
 * Extends AsyncHttpClient with url and memberId fields and a two-argument constructor.
 */
package com.net.personalcenter;

import com.loopj.android.http.AsyncHttpClient;

public class GetImageAndSaveRequest extends AsyncHttpClient {

	String url;
	String memberId;

	public GetImageAndSaveRequest(String url, String memberId) {

	}
}
