/*
 * Requests the main battle list for the current user, sending the SDK version, a size code taken
 * from screen density and a one-shot origin string. After the base class reads battles, this class
 * reads the banner and prize texts, the version notice, counts, medal values and the challenger
 * list. Any fee in the reply is passed on to the charge service.
 */
package com.norvavel.pkgame.apis.cmds;

import android.util.DisplayMetrics;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.User;
import com.norvavel.pkgame.ui.Global;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBattleList extends GetBattleInfoCmd {

	public List<User> availableChallengers;
	public String defaultWord;
	public String headMsg;
	public String bigPrize;
	public String standardPrize;
	public boolean hasNewVersion;
	public String newVersionInfo;
	public String newVersionURL;
	public int gameNum = 0;
	public int myBatNum = 0;
	public int[] medalsInfo;
	
	public int totalChallengerCount;
	private String pt = "1";
	private String uid = Apis.getInstance().getUserService().getUid();
	private String size="M";
	
	/**
	 * The size code defaults to M, and low, medium and high density map to L, M and H. Other
	 * densities, or a null Global.metric, keep M; an extra-high density screen, for example, sends
	 * M.
	 */
	public GetBattleList(){
		if(Global.metric != null) {
			switch (Global.metric.densityDpi) {// screen density selects the size code
				case DisplayMetrics.DENSITY_LOW:
					size = "L";
					break;

				case DisplayMetrics.DENSITY_MEDIUM:
					size = "M";
					break;

				case DisplayMetrics.DENSITY_HIGH:
					size = "H";
					break;
			}
		}
	}
	
	@Override
	public String toString() {
		// PKGame_from is read and cleared in the same call, so only the first request string built
		// after it is set carries it. Any later toString call, including one made for logging,
		// sends an empty from.
		String pk_from = PKGame.PKGame_from;
		PKGame.PKGame_from = "";
		if(pk_from == null){
			pk_from = "";
		}
		
		return "<xml><a>getbattlelistv05</a><cmd>getbattlelistv05</cmd><uid>" + uid + "</uid><pt>" + pt + 
				"</pt><sdkvsn>" + Apis.getSDKVersion() + "</sdkvsn><size>" + size + "</size>" +
						"<from>"+pk_from+"</from></xml>";
	}

	
	@Override
	protected void analyzeRetValueTree() {
		super.analyzeRetValueTree();
		if (retValue.containsKey("headmsg")) 
			headMsg = ConverUtil.toStr(retValue.get("headmsg"), "");
		if (retValue.containsKey("utk")) 
			defaultWord = ConverUtil.toStr(retValue.get("utk"), "");
		if (retValue.containsKey("wkpzb"))
			bigPrize = ConverUtil.toStr(retValue.get("wkpzb"), "");
		if (retValue.containsKey("wkpzs"))
			standardPrize = ConverUtil.toStr(retValue.get("wkpzs"), "");
		if (retValue.containsKey("hasnews"))
			hasNewVersion = ConverUtil.toBoolFromStr(retValue.get("hasnews").toString(), false);
		if (retValue.containsKey("news"))
			newVersionInfo = ConverUtil.toStr(retValue.get("news"), "");
		if (retValue.containsKey("newsurl"))
			newVersionURL = ConverUtil.toStr(retValue.get("newsurl"), "");
		// gameNum and myBatNum become -1 when their key is absent, which keeps a missing value
		// apart from a reported zero.
		if (retValue.containsKey("gamenum")) {
			gameNum = ConverUtil.toInt(retValue.get("gamenum").toString(), 0);
		} else {
			gameNum = -1;
		}
		if (retValue.containsKey("mybatnum")) {
			myBatNum = ConverUtil.toInt(retValue.get("mybatnum").toString(), 0);
		} else {
			myBatNum = -1;
		}
		if (retValue.containsKey("fee")) {
			Apis.getInstance().getChargeService().setFee(retValue.get("fee").toString());
		}
		
		//勋章
		medalsInfo = new int[6];
		if (retValue.containsKey("ucfg")) {
			medalsInfo[0] = ConverUtil.toInt(retValue.get("ucfg").toString(), 0);
		}
		if (retValue.containsKey("ucfg")) {
			medalsInfo[1] = ConverUtil.toInt(retValue.get("ucfg").toString(), 0);
		}
		if (retValue.containsKey("ucfg")) {
			medalsInfo[2] = ConverUtil.toInt(retValue.get("ucfg").toString(), 0);
		}
		if (retValue.containsKey("ucfg")) {
			medalsInfo[3] = ConverUtil.toInt(retValue.get("ucfg").toString(), 0);
		}
		if (retValue.containsKey("ucfg")) {
			medalsInfo[4] = ConverUtil.toInt(retValue.get("ucfg").toString(), 0);
		}
		if (retValue.containsKey("ucfg")) {
			medalsInfo[5] = ConverUtil.toInt(retValue.get("ucfg").toString(), 0);
		}
		
		
		// Challengers come from lu children whose key starts with iu, with uid taken from vid. The
		// list stays null unless aic is positive, and it is sorted by User's natural order once
		// every entry is added.
		if (retValue.containsKey("lu")) {
			HashMap<String, Object> challengeList = (HashMap<String, Object>) retValue.get("lu");
			totalChallengerCount=ConverUtil.toInt(challengeList.get("aic"), 0);
			if(totalChallengerCount>0){
				availableChallengers = new ArrayList<User>();
				for (Map.Entry<String, Object> children : challengeList.entrySet()) {
				    if (children.getKey().startsWith("iu")) { // iu represents an individual user
				    	HashMap<String, String> aChallenger = (HashMap<String, String>)children.getValue();
				    	User u = new User();
				    	u.uid = aChallenger.get("vid");
				    	u.name = aChallenger.get("n");
				    	u.setIsFriend(aChallenger.get("f"));
				    	u.sex = aChallenger.get("s");
				    	availableChallengers.add(u);
				    }
				}
				
				Collections.sort(availableChallengers);
			}
		}
	}

}
