/*
 * Writes debug and error lines through android.util.Log under each instance's class tag, gated by
 * one static flag that every instance shares; init(null) turns the output off again.
 */
package com.common;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具：经 android.util.Log 输出，标签为类的简单名。
 * 进程内调用 init 之后才输出，之前的日志被丢弃。
 */
public class MLogger {
	private static boolean enabled = false;

	private final String tag;

	public MLogger(Class<?> clazz) {
		tag = clazz.getSimpleName();
	}

	public static void init(Context context) {
		enabled = context != null;
	}

	public void debug(String msg) {
		if (enabled) {
			// String.valueOf logs a null message as the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public void error(String msg) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
