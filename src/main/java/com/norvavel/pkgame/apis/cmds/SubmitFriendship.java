/*
 * Sends operation op on user fid for the current user. The uid initializer runs before the
 * constructor body, so the user service is read as soon as the object is created. The reply is not
 * read.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;

public class SubmitFriendship extends BaseXmlReader {
	private final String fid;
	private final String op;
	private final String uid = Apis.getInstance().getUserService().getUid();

	public SubmitFriendship(String fid, String op) {
		this.fid = fid;
		this.op = op;
	}

	@Override
	public String toString() {
		return "<xml><a>submitfriendshipv05</a><cmd>submitfriendshipv05</cmd><uid>" + uid + "</uid><fuid>" + fid
				+ "</fuid><op>" + op + "</op></xml>";
	}

	@Override
	protected void analyzeRetValueTree() {

	}

}
