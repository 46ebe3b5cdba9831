package com.norvavel.pkgame.model;

import java.util.List;

/**
 * A player as the server describes him; sorted by uid so lists built from a HashMap keep one order.
 */
public class User implements Comparable<User> {

	public String uid, name, mobile, yuanbao, sex, age, score, level_score, level_gift, state, isOpen, qq, address;

	public int gold, medal, standardPrizeCount, bigPrizeCount;

	public List<Ticket> myBigList, myStandardList;

	public boolean isFriend;

	public User() {
	}

	/**
	 * "1" marks a friend.
	 */
	public void setIsFriend(String f) {
		isFriend = "1".equals(f);
	}

	public String getSex() {
		if ("1".equals(sex))
			return "女";
		if ("2".equals(sex))
			return "男";
		return "保密";
	}

	@Override
	public int compareTo(User o) {
		String a = uid == null ? "" : uid;
		String b = o == null || o.uid == null ? "" : o.uid;
		return a.compareTo(b);
	}
}
