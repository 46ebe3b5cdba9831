/*
 * Requests one page of agreement text for the game that is current in the game hall service, and
 * stores the reply's "aginfo" text in agreement. The constructor copies cpid, gameid and qid once,
 * so each request carries the game that was current when the command was built.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class GetAgreement extends BaseXmlReader {

	public String agreement;
	private String cpid;
	private String gameid;
	private String qid;
	private int page;
	
	public GetAgreement(int page) {
		this.page = page;
		this.cpid = Apis.getInstance().getGamehallService().getCurrGame().getCpid();
		this.gameid = Apis.getInstance().getGamehallService().getCurrGame().getGameid();
		this.qid = Apis.getInstance().getGamehallService().getCurrGame().getQid();
	}
	
	@Override
	public String toString() {
		return "<xml><a>getagreementv05</a><cmd>getagreementv05</cmd>" 
		+ "<cpid>" + cpid + "</cpid>" 
		+ "<gid>" + gameid + "</gid>"  
		+ "<qid>" + qid + "</qid>"
		+ "<pn>" + page + "</pn>"
		+ "</xml>";
	}
	
	
	@Override
	protected void analyzeRetValueTree() {
		// agreement stays null when the reply has no aginfo key.
		if (retValue.containsKey("aginfo"))
			agreement = ConverUtil.toStr(retValue.get("aginfo"), "");
	}

}
