/*
 * Gathers stateless helpers for the screens: arithmetic on dates and on the shared yyyy-MM-dd
 * format, a password rule, and turning a bitmap into a round avatar or saving it as a PNG named
 * after the member id.
 */
package com.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.renrabex.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Utils {
	private static final MLogger logger = new MLogger(Utils.class);

	/**
	 * Shared by dateDistanceCurrent and by CalendarActivity, which formats its returned dates and
	 * price keys with it.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 航班时长。调用方用 "HHmm" 解析 "0830" 这样的时刻：0830 到 1045 为 "2小时15分"。
	 * 到达早于出发时按次日到达计算。
	 */
	public static String twoDateDistanceFormat(Date start, Date end) {
		// Integer division drops leftover seconds. An overnight flight from 2230 to 0115 gives
		// -1275 minutes, plus 1440 is 165, shown as 2小时45分; a 45-minute flight gives just 45分.
		long minutes = (end.getTime() - start.getTime()) / 60000;
		if (minutes < 0) {
			minutes += 24 * 60;
		}
		long hours = minutes / 60;
		minutes = minutes % 60;
		if (hours == 0) {
			return minutes + "分";
		}
		return hours + "小时" + minutes + "分";
	}

	/**
	 * 日期（按 sdf 解析）减去当前时间的毫秒数，过去的日期为负。
	 */
	public static long dateDistanceCurrent(String date) throws ParseException {
		// The date parses to local midnight, so today's date gives minus the time elapsed since
		// midnight; text not matching yyyy-MM-dd throws ParseException.
		return sdf.parse(date).getTime() - System.currentTimeMillis();
	}

	/**
	 * 密码为 6 到 20 位字母或数字。
	 */
	public static boolean IsPassword(String password) {
		// Null fails, as do a 5-character password and any space or punctuation.
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}

	/**
	 * 把头像以 PNG 写入应用的 files 目录，文件名为会员号。
	 */
	public static File createIconFile(String memberId, Bitmap bitmap) {
		// An existing file for the same member is overwritten.
		File file = new File(MyApplication.mContext.getFilesDir(), memberId + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			logger.error("[createIconFile] " + e.getLocalizedMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.error("[createIconFile] " + e.getLocalizedMessage());
				}
			}
		}
		// The File is returned whether or not writing succeeded; failures are only logged.
		return file;
	}

	/**
	 * 取中间的正方形，裁成圆形。
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// A 200x300 bitmap gives size 200, left 0 and top 50, so the source square runs from row
		// 50 to row 249.
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// With SRC_IN the next draw keeps bitmap pixels only where the opaque circle was painted,
		// and the corners stay transparent from drawARGB.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
