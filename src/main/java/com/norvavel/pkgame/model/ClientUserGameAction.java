/*
 * Builds a user-action record carrying device identifiers and renders it to XML in toString. The
 * constructor first copies non-null arguments over the empty defaults. It then overwrites Imei,
 * Imsi and mac with values read from the telephony and Wi-Fi system services, so the arguments
 * passed for those three have no lasting effect.
 */
package com.norvavel.pkgame.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class ClientUserGameAction extends ClientAct {

	public static final String CMD = "clientusergameaction";

	public String action = "";

	public String mac = "";

	/**
	 * toString never reads this field; the uid element comes from getUid() instead.
	 */
	public String uid = "";

	public String sdkvsn = "";

	public String Imsi = "";

	public String Imei = "";

	public String from = "";

	public String apkname = "";

	public ClientUserGameAction(Context c, String action, String mac,
			String sdkvsn, String Imsi, String Imei, String from, String apkname) {
		super();

		if (action != null) {
			this.action = action;
		}
		if (mac != null) {
			this.mac = mac;
		}
		if (sdkvsn != null) {
			this.sdkvsn = sdkvsn;
		}
		if (Imsi != null) {
			this.Imsi = Imsi;
		}
		if (Imei != null) {
			this.Imei = Imei;
		}
		if (from != null) {
			this.from = from;
		}
		if (apkname != null) {
			this.apkname = apkname;
		}

		// The Context must be able to supply both system services. getDeviceId and getSubscriberId
		// are each called twice: once for the null check and once for the value.
		TelephonyManager mTelephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		this.Imei = mTelephonyManager.getDeviceId() == null ? "" : mTelephonyManager.getDeviceId();
		this.Imsi = mTelephonyManager.getSubscriberId() == null ? "" : mTelephonyManager.getSubscriberId();
		
		WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info = wifi.getConnectionInfo();
		// mac keeps whatever the Wi-Fi service returns, including null, whereas Imei and Imsi fall
		// back to empty strings.
		this.mac = info.getMacAddress();
	}

	@Override
	public String toString() {
		// Element order is uid, action, mac, sdkvsn, imsi, imei, apkname, from, and a space
		// precedes the from element inside the XML text.
		return "<xml><a>" + CMD + "</a><cmd>" + CMD + "</cmd>" + "<uid>"
				+ getUid() + "</uid>" + "<action>" + action + "</action>"
				+ "<mac>" + mac + "</mac>" + "<sdkvsn>" + sdkvsn + "</sdkvsn>" + "<imsi>" + Imsi
				+ "</imsi>" + "<imei>" + Imei + "</imei>" + "<apkname>"
				+ apkname + "</apkname>" + " <from>" + from + "</from>"
				+ "</xml>";
	}

	@Override
	public String getCmd() {
		return CMD;
	}

}
