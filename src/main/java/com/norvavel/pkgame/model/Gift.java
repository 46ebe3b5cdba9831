/*
 * Serializable prize record with costs, a type flag and a winner list. addWinner creates that list
 * on its first call, so winners is null until a winner is added.
 */
package com.norvavel.pkgame.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Gift implements Serializable {

	private static final long serialVersionUID = 4784312818993187302L;

	/**
	 * The values type may hold: 1 for the big prize, 0 for a standard one.
	 */
	public static final int TYPE_BIGPRIZE = 1, TYPE_STANDARD = 0;

	public int id, amount, type;

	public int lottery_medal, lottery_cost, exchange_medal;

	public String name, pzDesc;

	public List<Winner> winners;

	public List<String> winids;

	public void addWinner(String phone, int ticket, int winnums) {
		if (winners == null) {
			winners = new ArrayList<Gift.Winner>();
		}

		winners.add(new Winner(phone, ticket, winnums));
	}

	/**
	 * Winner is a non-static inner class, so serializing a Winner also serializes its enclosing
	 * Gift; Winner declares no serialVersionUID of its own.
	 */
	public class Winner implements Serializable {

		public Winner(String phone, int ticket, int winnums) {
			this.phone = phone;
			this.ticket = ticket;
			this.winNums = winnums;
		}

		public String phone;// 手机号

		public int ticket;

		public int winNums;// 中奖号码
	}
}
