// Stand-in for the payment component's start-up class (com.norvavel.pkgamepayment), which is not part
// of this code. It starts no billing: it only logs that the game called it, and it never reports a
// payment as made.
package com.norvavel.pkgamepayment;

import android.app.Activity;
import android.util.Log;

public class TomPaymentStartup {

	public static void startUpNotify(Activity activity) {
		Log.i("TomPaymentStartup", "startUpNotify (billing stand-in: nothing started)");
	}
}
