/*
 * Sends the current user's s and t values for an existing battle bid; reply parsing is inherited
 * from GetBattleInfoCmd. All four values are inserted as given.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;

public class SubmitBattleScore extends GetBattleInfoCmd {
	private String bid;
	private String s;
	private String t;
	private String uid;

	public SubmitBattleScore(String _bid, String _s, String _t) {
		bid = _bid;
		s = _s;
		t = _t;
		uid = Apis.getInstance().getUserService().getUid();
	}

	public String toString() {
		return "<xml><a>submitbattlescorev05</a><cmd>submitbattlescorev05</cmd><uid>" + uid + "</uid><bid>" + bid
				+ "</bid><s>" + s + "</s><t>" + t + "</t></xml>";
	}

}
