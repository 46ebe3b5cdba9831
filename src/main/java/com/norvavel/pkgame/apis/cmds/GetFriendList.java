/*
 * Requests the current user's friend list and builds playerList from the reply's lu node, or from
 * l when lu is absent. Entries are the children whose key starts with "i", and the list is sorted
 * by User's natural order.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetFriendList extends BaseXmlReader {
	
	public List<User> playerList;
	String uid = Apis.getInstance().getUserService().getUid();

	@Override
	public String toString() {
		return "<xml><a>getfriendlistv05</a><cmd>getfriendlistv05</cmd><uid>" + uid + "</uid></xml>";
	}

	@Override
	protected void analyzeRetValueTree() {

		if (retValue.containsKey("lu")) {
			addPlayerList("lu");
		}else if(retValue.containsKey("l")){
			addPlayerList("l");
		}

	}
	
	private void addPlayerList(String type){
		HashMap<String, Object> challengeList = (HashMap<String, Object>) retValue.get(type);
		// Integer.parseInt throws on a non-numeric ac, and playerList stays null when ac is zero
		// or less. The "i" prefix also matches longer keys such as iu.
		if(Integer.parseInt(challengeList.get("ac").toString())>0){
			playerList = new ArrayList<User>();
			for (Map.Entry<String, Object> children : challengeList.entrySet()) {
			    if (children.getKey().startsWith("i")) { // i represents an individual user
			    	HashMap<String, String> aChallenger = (HashMap<String, String>)children.getValue();
			    	User u = new User();
			    	u.uid = aChallenger.get("uid");
			    	u.name = aChallenger.get("n");
			    	u.setIsFriend(aChallenger.get("f"));
			    	u.sex = aChallenger.get("s");
			    	playerList.add(u);
			    }
			}
			
			Collections.sort(playerList);
		}
	}

}
