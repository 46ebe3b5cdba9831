/*
 * Requests a further list of challengers of the given type, tagged with an origin string. After
 * the base class reads any battles, it takes the user's announcement from talk, a header message
 * from headmsg, and challengers from the iu children of the lu node, sorted by User's natural
 * order.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.User;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMorePKList extends GetBattleInfoCmd {
	
	public List<User> availableChallengers;
	public String myAnounce;
	public String headmsg;
	
	private String pt = "1";
	private String type;
	private String from;
	private String uid = Apis.getInstance().getUserService().getUid();
	
	public GetMorePKList(int type, String from) {
		// type is sent as its decimal string; for example, 2 becomes "2".
		this.type = type + "";
		this.from = from;
	}
	/**指令名称
	uid : 下指令用户的id*/
	@Override
	public String toString() {
		return "<xml><a>getmorepklistv05</a><cmd>getmorepklistv05</cmd><uid>" + uid + 				
				"</uid><type>" + type + "</type><pt>" + pt + 
				"</pt><size>1</size>" +
				"<from>"+from+"</from></xml>";
	}
	@Override
	protected void analyzeRetValueTree() {
		super.analyzeRetValueTree();
		if(retValue.containsKey("talk"))
			myAnounce = ConverUtil.toStr(retValue.get("talk"), "");
		
		if (retValue.containsKey("headmsg"))
			headmsg = ConverUtil.toStr(retValue.get("headmsg"), "");
		
		if (retValue.containsKey("lu")) {
			HashMap<String, Object> challengeList = (HashMap<String, Object>) retValue.get("lu");
			
			// parseInt throws on a non-numeric ac, and a count of zero or less leaves
			// availableChallengers null. Each challenger's uid is taken from vid.
			if(Integer.parseInt(challengeList.get("ac").toString())>0){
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
