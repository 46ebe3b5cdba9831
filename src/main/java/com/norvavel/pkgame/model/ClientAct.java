/*
 * Base for outgoing commands; getUid asks the shared user service for the current user id on every
 * call.
 */
package com.norvavel.pkgame.model;

import com.norvavel.pkgame.apis.Apis;

public abstract class ClientAct {
	public abstract String getCmd();

	public String getUid() {
		return Apis.getInstance().getUserService().getUid();
	}
}
