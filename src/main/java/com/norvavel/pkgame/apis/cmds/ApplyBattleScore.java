/*
 * Builds the applybattlescorev05 request from the uid taken at construction plus bbid, s and t;
 * reading the response is left to GetBattleInfoCmd.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;

public class ApplyBattleScore extends GetBattleInfoCmd {

	private String uid;
	private String bbid;
	private String s;
	private String t;

	public ApplyBattleScore(String bbid, String s, String t) {
		this.bbid = bbid;
		this.s = s;
		this.t = t;
		uid = Apis.getInstance().getUserService().getUid();
	}

	@Override
	public String toString() {
		return "<xml><a>applybattlescorev05</a><cmd>applybattlescorev05</cmd>" +
				"<uid>" + uid + "</uid>" +
				"<bbid>" + bbid + "</bbid>" +
				"<s>" + s + "</s>" +
				"<t>" + t + "</t>" +
				"</xml>";
	}

}
