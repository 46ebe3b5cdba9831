/*
 * Requests the user's battle list. The base class fills battles, and this class then reads the win
 * and loss counts and splits battles by battleType into invitations (0) and received challenges
 * (1).
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.BattleInfo;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.ArrayList;
import java.util.List;

public class GetBattleHistory extends GetBattleInfoCmd {

	public int winCount;
	public int loseCount;
	public List<BattleInfo> inviteBattleInfo;
	public List<BattleInfo> receiverBattleInfo;
	private String uid = Apis.getInstance().getUserService().getUid();
	/**指令名称
	uid : 下指令用户的id*/
	@Override
	public String toString() {
		return "<xml><a>getbattlelistmorev05</a><cmd>getbattlelistmorev05</cmd><uid>" + uid + "</uid><pt>1</pt></xml>";
	}
	@Override
	protected void analyzeRetValueTree() {
		// The super call must come first because it fills battles, which the split below reads.
		super.analyzeRetValueTree();
		if (retValue.containsKey("w")) //挑战赢次数
			winCount = ConverUtil.toInt(retValue.get("w"), 0);
		if (retValue.containsKey("f")) //挑战输次数
			loseCount = ConverUtil.toInt(retValue.get("f"), 0);
		// Both lists stay null when there are no battles, and a battle with any other battleType
		// lands in neither list.
		if (battles != null && battles.size() > 0) {
			inviteBattleInfo = new ArrayList<BattleInfo>();
			receiverBattleInfo = new ArrayList<BattleInfo>();
			for (BattleInfo tempBattleInfo : battles) {
				if (tempBattleInfo.battleType == 0) {
					inviteBattleInfo.add(tempBattleInfo);
				} else if (1 == tempBattleInfo.battleType) {
					receiverBattleInfo.add(tempBattleInfo);
				}
			}
		}
				
	}


}
