/*
 * Shared reply parser for battle commands. When the reply has a battleinfo node, it reads that
 * node's counts and turns each child whose key starts with "lu" into a BattleInfo appended to
 * battles. Each battle's pker node then supplies its players through addPlayer. The subclasses
 * shown that override the parse call super first and then read their own keys.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.model.BattleInfo;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GetBattleInfoCmd extends PayCmd {

	public List<BattleInfo> battles;
	public int totalBattlesCount;
	public int currentBattlesCount;

	@Override
	protected void analyzeRetValueTree() {
		if (retValue.containsKey("battleinfo")) {
			readBattlelist("battleinfo");
		}

	}

	/**
	 * ac goes into currentBattlesCount and aic into totalBattlesCount. The list is rebuilt only
	 * when aic is positive, and that count gates the loop without bounding it. For example, aic 3
	 * with two lu children yields two battles, and aic 0 leaves battles as it was.
	 */
	private void readBattlelist(String root) {
		HashMap<String, Object> battlelist = (HashMap<String, Object>) retValue.get(root);
		currentBattlesCount = ConverUtil.toInt(battlelist.get("ac").toString(), 0);
		totalBattlesCount = ConverUtil.toInt(battlelist.get("aic").toString(), 0);
		if (totalBattlesCount > 0) {
			battles = new ArrayList<BattleInfo>();// every battle is a <lu> entry
			// A HashMap iterates in hash order, not reply order, so battles come out in that
			// order.
			for (Map.Entry<String, Object> children : battlelist.entrySet()) {
				if (children.getKey().startsWith("lu")) { // lu represents
															// an individual battle
					readBattle((HashMap<String, Object>) children.getValue());
				}
			}
		}
	}
	
	/**
	 * Returns early when the root node is missing or empty. Only a positive ac adds players: one
	 * per child whose key starts with "li", built from uid, isa (1 means started), score s and
	 * uname, with 无名英雄 as the fallback name.
	 */
	private void getPKer(BattleInfo b, HashMap<String, Object> abattle, String root){
		if (b != null) {
			HashMap<String, Object> aPker = (HashMap<String, Object>) abattle.get(root);
			if( aPker==null || aPker.size()<1 ){
				return;
			}
			int count=ConverUtil.toInt(aPker.get("ac").toString(), 0);
			
			if(count>0){
				for(Map.Entry<String, Object> children : aPker.entrySet()){
					if (children.getKey().startsWith("li")) {
						HashMap<String, String> vser = (HashMap<String, String>) children.getValue();
						String uid = ConverUtil.toStr(vser.get("uid"), "");
						int hasStarted=ConverUtil.toInt(vser.get("isa"), 0);
						int score=ConverUtil.toInt(vser.get("s"), 0);
						String name=ConverUtil.toStr(vser.get("uname"), "无名英雄");
						b.addPlayer(uid, hasStarted==1, score, name);
					}
				}
			}
		}
	}

	/**
	 * Copies each key that is present into a new BattleInfo, so absent keys leave fields at their
	 * defaults. It relies on readBattlelist having created battles first.
	 */
	private void readBattle(HashMap<String, Object> abattle) {
		if (abattle != null) {
			BattleInfo b = new BattleInfo();
			if (abattle.containsKey("btype")) {
				b.battleType = ConverUtil.toInt(abattle.get("btype"), 0);
			}
			if(abattle.containsKey("type")) { //出题类型
				b.type = ConverUtil.toInt(abattle.get("type"), 0);
			}
			if (abattle.containsKey("bid")) {
				b.bid = ConverUtil.toStr(abattle.get("bid"), "");
			}
			if(abattle.containsKey("bbid")) {
				b.bbid = ConverUtil.toStr(abattle.get("bbid"), "");
			}
			if (abattle.containsKey("fg")) {
				b.medalCount = ConverUtil.toInt(abattle.get("fg"), 0);
			}
			if (abattle.containsKey("fgn")) {
				b.medalCountNow = ConverUtil.toInt(abattle.get("fgn"), 0);
			}
			if (abattle.containsKey("bffg")) {
				b.discountMedal = ConverUtil.toInt(abattle.get("bffg"), 0);
			}
			if (abattle.containsKey("ownname")) {
				b.ownername = ConverUtil.toStr(abattle.get("ownname"), "");
			}
			if (abattle.containsKey("ownuid")) {
				b.ownerid = ConverUtil.toStr(abattle.get("ownuid"), "");
			}
			if (abattle.containsKey("winner")) {
				b.winner = ConverUtil.toStr(abattle.get("winner"), "");
			}
			if (abattle.containsKey("winuid")) {
				b.winuid = ConverUtil.toStr(abattle.get("winuid"), "");
			}
			if (abattle.containsKey("talk")) {
				b.talk = ConverUtil.toStr(abattle.get("talk"), "");
			}
			if (abattle.containsKey("num")) {
				b.num = ConverUtil.toInt(abattle.get("num"), 0);
			}
			if (abattle.containsKey("anum")) {
				b.currentNum = ConverUtil.toInt(abattle.get("anum"), 0);
			}
			if (abattle.containsKey("blt")) {
				b.battleTime = ConverUtil.toStr(abattle.get("blt"), "");
				// hasEnd is set only for "00:00:00" or "-1"; any other time leaves it at its
				// default.
				if("00:00:00".equals(b.battleTime) || "-1".equals(b.battleTime))
				b.hasEnd = true;// 准备挑战战斗到最后时间点
			}
			if (abattle.containsKey("pker")) {
				getPKer(b, abattle, "pker");
			}
			battles.add(b);
		}
	}

}
