/*
 * Sends an applybattlev05 challenge request for the current user against ouid, and adds the bbid
 * the server returns to the fields PayCmd parses.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class ApplyChallenge extends PayCmd {
	private String uid;
	private String bid;
	private String subBid;
	private String from;
	private String ouid;

	public ApplyChallenge(String bid, String bbid, String ouid, String from) {
		this.bid = bid;
		subBid = bbid;
		uid = Apis.getInstance().getUserService().getUid();
		this.ouid = ouid;
		this.from = from;
	}

	@Override
	public String toString() {
		return "<xml><a>applybattlev05</a><cmd>applybattlev05</cmd>" +
				"<uid>" + uid + "</uid>" +
				"<bid>" + bid + "</bid>" + 
				"<bbid>" + subBid + "</bbid>" +
				"<ouid>" + ouid + "</ouid>" +
				"<from>" + from + "</from>" +
				"</xml>";
	}

	/**
	 * Filled from the response; the request's bbid is held separately in subBid.
	 */
	public String bbid;

	@Override
	protected void analyzeRetValueTree() {
		// PayCmd's parsing runs first, so its fields are set before bbid is read.
		super.analyzeRetValueTree();
		if (this.retValue.containsKey("bbid"))
			bbid = ConverUtil.toStr(this.retValue.get("bbid"), "");
	}
}
