/*
 * Requests the topboard ranking for the current user, tagged with a caller-supplied source, and
 * parses the reply into the caller's own name, rank and score text plus a list of ranked players
 * sorted by rank. The constructor seeds userName from Apis.MYSELF so the name survives a reply
 * that lacks a nickname. analyzeRetValueTree must run before the other getters and rankUserList
 * return anything but null.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.User;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetStandingsList extends BaseXmlReader{
	private String _from;
	private String uid;
	private String notification;
	private String userName;
	private String announce;
	private String userRank;
	private String userScore;
	public class RankUser{
		public User user;
		public int rank;
		public boolean isShow=true;
		public boolean isChecked=false;
		
		public RankUser(User user, int rank){
			this.user=user;
			this.rank=rank;
		}
	}
	public String getNotification() {
		return notification;
	}

	public String getUserName() {
		return userName;
	}
	public String getAnnounce(){
		return announce;
	}
	public String getUserRank(){
		return userRank;
	}
	public String getUserScore(){
		return userScore;
	}
	public ArrayList<RankUser> rankUserList;
	public String getUid(){
		return uid;
	}
	
	public String toString(){
		// 排行榜信息
		return  "<xml><a>topboard</a><cmd>topboard</cmd>" +
				"<uid>"+uid+"</uid>" +
				"<from>"+_from+"</from>" +
				"</xml>";
		
	}
	public GetStandingsList(String from){
		this._from = from;
		uid = Apis.getInstance().getUserService().getUid();
		if (Apis.MYSELF!=null)
		{
			userName = Apis.MYSELF.name;
		}
	}
	
	@Override
	protected void analyzeRetValueTree() {
		
		if(retValue.containsKey("self")){ //自己的排名信息
			HashMap<String,Object> self = (HashMap<String,Object>)retValue.get("self");
			userName = ConverUtil.toStr(self.get("nickname"), userName);
			userRank = "排名:"+ConverUtil.toStr(self.get("rank"), "");
			// Produces text such as "积分:120", falling back to "积分" for the label and "..." for a
			// missing score.
			userScore = ConverUtil.toStr(self.get("scoreinfo"), "积分")+":"+ConverUtil.toStr(self.get("score"), "...");
		}
		
		if(retValue.containsKey("top")){
			HashMap<String,Object> standingslist = (HashMap<String,Object>)retValue.get("top");
			rankUserList = new ArrayList<RankUser>();
			
			// utalk is read from the top level of the reply, but only when a top node exists.
			announce = ConverUtil.toStr(retValue.get("utalk"), "???");
			
			notification = ConverUtil.toStr(standingslist.get("topname"), "");
			for(Map.Entry<String,Object> children : standingslist.entrySet()){
				if(children.getKey().startsWith("pker")){
					final HashMap<String,String> vser = (HashMap<String,String>)children.getValue();
					User user = new User();
					user.uid = ConverUtil.toStr(vser.get("uid"), "");
					user.name = ConverUtil.toStr(vser.get("name"), "");
					user.score = ConverUtil.toStr(vser.get("levelscore"), "");
					user.sex = ConverUtil.toStr(vser.get("gender"), "");
					// A missing or non-numeric rank makes Integer.valueOf throw
					// NumberFormatException.
					final int rank  = Integer.valueOf(ConverUtil.toStr(vser.get("rank"), ""));
					
					ConverUtil.toStr(vser.get("photo"), "");
					
					rankUserList.add(new RankUser(user,rank));
				}
			}
			// Selection sort into ascending rank: each pass finds the smallest rank from i onward,
			// removes it by reference and reinserts it at i, so ranks 3,1,2 become 1,3,2 and then
			// 1,2,3. Strict > keeps the earliest of equal ranks first.
			int count = rankUserList.size();
			for(int i=0;i<count;i++){
				RankUser rank = rankUserList.get(i);
				for(int j=i+1;j<count;j++){
					if(rank.rank>rankUserList.get(j).rank){
						rank = rankUserList.get(j);
					}
				}
				rankUserList.remove(rank);
				rankUserList.add(i,rank);
			}
		}
	}

}
