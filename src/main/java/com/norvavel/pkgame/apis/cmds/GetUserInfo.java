/*
 * Sends getuserinfov05 for the current uid and, on reply, stamps that uid onto the inherited user
 * object.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;

public class GetUserInfo extends BaseXmlReader{
	private String uid;
	public GetUserInfo() {
		uid = Apis.getInstance().getUserService().getUid();
	}
	@Override
	public String toString(){
		return  "<xml><a>getuserinfov05</a><cmd>getuserinfov05</cmd>" +
				"<uid>"+uid+"</uid></xml>";
	}
	@Override
	protected void analyzeRetValueTree() {
		this.user.uid = this.uid;
	}
}
