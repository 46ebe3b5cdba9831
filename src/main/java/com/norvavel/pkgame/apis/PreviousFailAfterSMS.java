/*
 * Failure-path action, passed as action_fail to doSendSms and doSendSmsProcess.
 */
package com.norvavel.pkgame.apis;

public interface PreviousFailAfterSMS {
	void nextAction();
}
