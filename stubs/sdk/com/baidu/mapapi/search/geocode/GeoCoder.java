/* Stand-in for the Baidu map SDK's geocoder (Baidu's servers can't be had here): reverse
 * geocoding hands on to android.location.Geocoder, whose locality is the city. */
package com.baidu.mapapi.search.geocode;

import java.util.List;

import android.location.Address;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		try {
			List<Address> addresses = SDKInitializer.getGeocoder().getFromLocation(
					option.location.latitude, option.location.longitude, 1);
			if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
				result.getAddressDetail().city = addresses.get(0).getLocality();
				result.error = SearchResult.ERRORNO.NO_ERROR;
			}
		} catch (Exception e) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		if (listener != null) {
			listener.onGetReverseGeoCodeResult(result);
		}
		return true;
	}
}
