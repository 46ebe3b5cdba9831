/*
 * Describes one battle: its owner, medal costs, countdown time, winner and the players taking
 * part. addPlayer builds a PKer from its arguments and appends it to pkers, creating the list on
 * the first call, so pkers stays null until a player is added.
 */
package com.norvavel.pkgame.model;

import java.util.ArrayList;
import java.util.List;

public class BattleInfo {

	/**
	 * A countdown of zero hours, minutes and seconds, written in the same "hh:mm:ss" form that
	 * battleTime uses.
	 */
	public static final String BATTLESTATE_OVER = "00:00:00";

	public static final int BATTLETYPE_INVITE = 0;

	public static final int BATTLETYPE_RECEIVER = 1;

	public static final String BATTLESTATE_UNKNOWN = "-1";

	public boolean hasEnd;

	public int num;

	public int medalCount;

	/**
	 * Only ownername gets a default placeholder name; ownerid, bid, talk and bbid start null.
	 */
	public String ownerid, ownername = "无名英雄", bid, talk, bbid;

	public int currentNum;

	public int type;

	public int battleType;

	public int discountMedal;// 折扣价格

	public int medalCountNow;

	public String battleTime;// 战局倒计时时间

	public List<PKer> pkers;

	public String winner;

	public String winuid;

	public void addPlayer(String uid, boolean hasStart, int score, String name) {
		if (pkers == null) {
			pkers = new ArrayList<BattleInfo.PKer>();
		}

		PKer vser = new PKer();
		vser.uid = uid;
		vser.hasStarted = hasStart;
		vser.score = score;
		vser.name = name;

		pkers.add(vser);
	}

	/**
	 * PKer is a non-static inner class, so each instance needs an enclosing BattleInfo; addPlayer
	 * creates them from inside one.
	 */
	public class PKer {
		public String uid;

		public String name;

		public boolean hasStarted;

		public int score;
	}
}
