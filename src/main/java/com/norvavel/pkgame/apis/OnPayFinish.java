/*
 * Callback told whether a payment succeeded; one doSendSms overload takes it.
 */
package com.norvavel.pkgame.apis;

public interface OnPayFinish {
	//true: success
	void onPayFinish(boolean ret);
}
