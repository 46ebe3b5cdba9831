/*
 * Submits a battle for the current user with the stage, gold, invited player ids and a message,
 * then reads the created battle id from the reply after PayCmd's fields. The request has two
 * shapes, chosen by type.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;

public class SubmitBattle extends PayCmd {
	private String type;
	private String stageId;
	private String gold;
	private String createFee;
	private String ids[];
	private String word;
	private String uid;
	private String from;

	public String bid;

	public SubmitBattle(String _type, String _stageId, String _gold, String leifee, String[] fid, String _word,
			String _from) {
		type = _type;
		stageId = _stageId;
		gold = _gold;
		createFee = leifee;
		ids = fid;
		word = _word;
		uid = Apis.getInstance().getUserService().getUid();
		from = _from;
	}

	public String toString() {
		// Type "1" leaves out the leifee element; any other type, null included, sends it, so type
		// "2" with leifee "10" adds <leifee>10</leifee>. Only the message word is escaped.
		if ("1".equals(type))
			return "<xml><a>submitbattlev05</a><cmd>submitbattlev05</cmd><uid>" + uid + "</uid><from>" + from + "</from><t>" + type + "</t><g>"
					+ stageId + "</g><gold>" + gold + "</gold><u>" + getPlayerIdStr(ids) + "</u><c>" + escapeXml(word) + "</c></xml>";
		else
			return "<xml><a>submitbattlev05</a><cmd>submitbattlev05</cmd><uid>" + uid + "</uid><from>" + from + "</from><t>" + type + "</t><g>"
					+ stageId + "</g><gold>" + gold + "</gold><leifee>" + createFee + "</leifee><u>" + getPlayerIdStr(ids)
					+ "</u><c>" + escapeXml(word) + "</c></xml>";
	}

	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Joins the ids with commas and no trailing separator, so {"7","9","12"} gives "7,9,12"; an
	 * empty array gives "" and a null array throws NullPointerException.
	 */
	public String getPlayerIdStr(String[] ids) {
		StringBuilder temp = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			temp.append(ids[i]);
			if (i < ids.length - 1) {
				temp.append(",");
			}
		}
		return temp.toString();
	}

	@Override
	protected void analyzeRetValueTree() {
		super.analyzeRetValueTree();
		// bid is read with toString, so a null value under this key would throw; when the key is
		// absent, bid stays null.
		if (retValue.containsKey("bid"))
			bid = retValue.get("bid").toString();

	}

}
