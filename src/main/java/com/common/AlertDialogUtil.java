/*
 * Builds and immediately shows an alert dialog with up to two buttons, using one lazily created
 * shared instance and leaving out any button whose text is null.
 */
package com.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtil {
	private static AlertDialogUtil instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AlertDialogUtil getInstance() {
		if (instance == null) {
			instance = new AlertDialogUtil();
		}
		return instance;
	}

	/**
	 * 按钮文字为 null 时不显示该按钮。
	 */
	public void show(Context context, String title, String message,
			String negativeText, DialogInterface.OnClickListener negativeListener,
			String positiveText, DialogInterface.OnClickListener positiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		// The dialog is not returned, so callers can't dismiss it from code; a button with a null
		// listener still closes the dialog when tapped.
		builder.show();
	}
}
