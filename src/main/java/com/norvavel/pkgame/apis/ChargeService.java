/*
 * Declares the charging contract; ChargeServiceImpl uses the TYPE_ constants as indexes into its
 * fee table.
 */
package com.norvavel.pkgame.apis;

import android.app.Activity;

import com.norvavel.pkgame.model.User;

public interface ChargeService {
	int TYPE_SINGLE_ACTIVATE = 0;
	int TYPE_SINGLE_SUBMIT = 1;
	int TYPE_CHALLENGE_CREATE = 2;
	int TYPE_CHALLENGE_ACCEPT = 3;
	int TYPE_CHALLENGE_CREATE_ONLOSE = 4;
	int TYPE_CHECK_OTHER = 5;
	void setFee(String str);
	int getFee(int type);
	//true: can charge, false: can't
	boolean charge(int type);
	void pay4gold(Activity activity, int fee, User self, NextUI nextui);
	void setRid(String rid);
	String getRid();
}
