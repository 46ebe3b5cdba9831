/*
 * Builds the request for one battle's details, named by bid and sent with the current user's uid.
 * The reply is parsed by the battle-list reading inherited from GetBattleInfoCmd.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;

public class GetBattleDetail extends GetBattleInfoCmd {

	private String bid;
	private String uid = Apis.getInstance().getUserService().getUid();
	
	public GetBattleDetail(String bid) {
		this.bid = bid;
	}
	/**指令名称
	uid : 下指令用户的id*/
	@Override
	public String toString() {
		return "<xml><a>getbattledetailv05</a><cmd>getbattledetailv05</cmd><uid>" + uid + "</uid><bid>" + bid + "</bid></xml>";
	}


}
