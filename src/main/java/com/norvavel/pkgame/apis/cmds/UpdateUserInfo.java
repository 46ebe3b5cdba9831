/*
 * Sends the current user's profile edits: name, age, sex, qq, address and an open flag. Every text
 * field is escaped, the flag is sent as "1" or "0", and the reply is not read.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;

public class UpdateUserInfo extends BaseXmlReader {

	private String name;
	private String age;
	private String sex;
	private String qq;
	private String add;
	private boolean isOpen;
	private String uid;

	public UpdateUserInfo(String _name, String _age, String _sex, String _qq, String _add, boolean _isOpen) {
		name = _name;
		age = _age;
		sex = _sex;
		qq = _qq;
		add = _add;
		isOpen = _isOpen;
		uid = Apis.getInstance().getUserService().getUid();
	}

	@Override
	public String toString() {
		// Age goes into an element named a, the same tag that holds the action name at the head of
		// the document. A null field passes through escapeXml as null, and StringBuilder.append
		// writes it as the text null.
		return new StringBuilder("<xml><a>updateuserinfov05</a><cmd>updateuserinfov05</cmd><uid>").append(uid)
				.append("</uid><n>").append(escapeXml(name)).append("</n><s>").append(escapeXml(sex)).append("</s><a>").append(escapeXml(age)).append("</a><qq>")
				.append(escapeXml(qq)).append("</qq><add>").append(escapeXml(add)).append("</add><iso>").append(isOpen ? "1" : "0").append("</iso></xml>").toString();
	}

	/**
	 * Each character is looked at once, so an existing entity is escaped again; "Tom & 'Jo'"
	 * becomes "Tom &amp; &apos;Jo&apos;".
	 */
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

	@Override
	protected void analyzeRetValueTree() {

	}

}
