/*
 * Sends a request that links a mobile number to the current user; the reply is not read, so
 * analyzeRetValueTree is empty.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;

public class LinkMobile extends BaseXmlReader {
	private String mobile;
	private String uid;

	public LinkMobile(String _mobile) {
		mobile = _mobile;
		uid = Apis.getInstance().getUserService().getUid();
	}

	@Override
	public String toString() {
		return "<xml><cmd>linkmobile</cmd><mobile>" + escapeXml(mobile) + "</mobile><uid>" + uid + "</uid></xml>";
	}

	/**
	 * Replaces the five XML special characters with entities, so "a<b" becomes "a&lt;b"; null
	 * comes back as null, which the concatenation writes as the text null.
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
