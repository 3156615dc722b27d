/* Stand-in for the UnionPay payment plugin (a billing service that can't be had here): it opens
 * the stand-in pay screen for the transaction number, which answers unpaid. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, PayActivity.REQUEST_CODE);
		return PLUGIN_VALID;
	}
}
