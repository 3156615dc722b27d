/* Stand-in for the UnionPay plugin's pay screen (a billing service that can't be had here): it
 * takes no payment and answers "cancel" in the extra "pay_result". Only a test's own call to
 * answerForTest may make it answer otherwise. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	public static final int REQUEST_CODE = 10;
	private static String answer = "cancel";

	public static void answerForTest(String result) {
		answer = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", answer);
		setResult(RESULT_OK, data);
		finish();
	}
}
