package com.norvavel.pkgame.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidUtil {

	public static void log(String msg) {
		Log.d("pkgame", msg);
	}

	public static byte[] Base64Decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}

	/**
	 * The whole body is held in memory. The connection is disconnected even when the read throws.
	 */
	public static byte[] getImageFromNet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// This waits 5 s to connect and up to 10 s between reads.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	public static boolean isSIMStateReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A device without a telephony service counts as not ready.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * With no sent intent, the caller never learns the carrier's result.
	 */
	public static void sendSMS(String phone, String text, Context context) {
		sendSMS(phone, text, context, null);
	}

	/**
	 * sent receives the carrier's result for the message (Activity.RESULT_OK when it went out).
	 */
	public static void sendSMS(String phone, String text, Context context, PendingIntent sent) {
		// No delivery-report intent is requested, and the null service centre uses the default.
		SmsManager.getDefault().sendTextMessage(phone, null, text, sent, null);
	}
}
