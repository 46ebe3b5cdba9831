/*
 * Submits the current user's single-player score and text together with the fee from the charge
 * service. It then reads PayCmd's fields plus a coupon id, two prize values and four discount
 * figures from the reply. Every field keeps its initial value when its key is absent.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class SubmitSingleScore extends PayCmd {
	private String score;
	private String text;
	private String uid;
	/**
	 * Starts as an empty string, which remains when the reply has no couponid.
	 */
	public String ticketid = "";
	public boolean isFirst = false;
	public String standardPrize;
	public String bigPrize;
	public int medalDiscountOnSubmit;
	public int beanDiscountOnSubmit;
	public int medalDiscountOnPK;
	public int beanDiscountOnPK;

	public SubmitSingleScore(String _score, String _text) {
		score = _score;
		text = _text;
		uid = Apis.getInstance().getUserService().getUid();
	}

	public String getScore() {
		return score;
	}

	@Override
	public String toString() {
		// getFee(1) is called each time the request is built, so the gold value reflects the
		// charge service when toString runs, not when the object was created.
		return "<xml><a>submitsinglescorev05</a><cmd>submitsinglescorev05</cmd><uid>" + uid + "</uid><s>" + score
				+ "</s><t>" + escapeXml(text) + "</t><gold>" + Apis.getInstance().getChargeService().getFee(1) + "</gold></xml>";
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

	@Override
	protected void analyzeRetValueTree() {
		super.analyzeRetValueTree();
		if (retValue.containsKey("couponid")) {
			ticketid = ConverUtil.toStr(retValue.get("couponid"), "");
		}
		if (retValue.containsKey("wkpzs")) {
			// Both prize values are read with toString, so a null value under these keys would
			// throw; when the keys are absent, the values stay null.
			standardPrize = retValue.get("wkpzs").toString();
		}
		if (retValue.containsKey("wkpzb")) {
			bigPrize = retValue.get("wkpzb").toString();
		}
		if (retValue.containsKey("ucfg")) {
			// Each discount is converted from its value's string form with 0 as the fallback, and
			// the four keys fill four separate fields.
			medalDiscountOnSubmit = ConverUtil.toInt(retValue.get("ucfg").toString(), 0);
		}
		if (retValue.containsKey("ucg")) {
			beanDiscountOnSubmit = ConverUtil.toInt(retValue.get("ucg").toString(), 0);
		}
		if (retValue.containsKey("pkfg")) {
			medalDiscountOnPK = ConverUtil.toInt(retValue.get("pkfg").toString(), 0);
		}
		if (retValue.containsKey("pkg")) {
			beanDiscountOnPK = ConverUtil.toInt(retValue.get("pkg").toString(), 0);
		}
	}

}
