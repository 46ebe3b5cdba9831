package com.norvavel.pkgame.apis;

import android.util.Log;

/**
 * DEBUG部分的LOG日志信息<br/>
 * TAG = PKGAME-SDK <br/>
 */
public class L{

	/**
	 * LOG TAG
	 */
	public static String TAG = "PKGAME-SDK";
	
	/**
	 * 是否关闭LOG功能
	 */
	public static boolean disable = false;
	
	/**
	 * 记录debug的具体信息
	 * @param str
	 */
	public static void d(String str){
		// Setting disable to true turns off all debug output that goes through d.
		if (!disable) {
			Log.d(TAG, str);
		}
	}
}
