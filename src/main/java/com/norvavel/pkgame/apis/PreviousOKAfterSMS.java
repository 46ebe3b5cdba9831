/*
 * Success-path action, passed as action_ok to the doSendSms methods, as pay4gold does.
 */
package com.norvavel.pkgame.apis;

public interface PreviousOKAfterSMS {
	void nextAction();
}
