/*
 * Asks the server to exchange fgnum medals for a card of type "001" for the given mobile. After
 * PayCmd's parsing, it reads the card id, exchange result, money, medals used and the medal-to-ULE
 * rate.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class ExchangeULE extends PayCmd{
	
	/**
	 * 兑换奖品的用户的uid
	 */
	private String uid;
	/**
	 * 用户移动号码
	 */
	private String mobile;
	/**
	 * 卡种类,目前为001
	 */
	private String cardtype = "001"; 
	private int fgnum;
	public String cardid;
	public int exchange; 
	public double money;
	public int xf_fgnum;
	public int rate_medal;
	public int rate_ule;
	

	public ExchangeULE(String mobile, int fgnum){
		this.mobile = mobile;
		this.fgnum = fgnum;
		uid = Apis.getInstance().getUserService().getUid();
	}
	
	/**
	 * <xml><cmd>billtransaction</cmd><uid>用户帐号</uid><mobile>手机号</mobile><cardtype>
	 * 卡种</cardtype><fgnum>徽章数</fgnum></xml>
	 */
	@Override
	public String toString() {
		return "<xml><cmd>billtransaction</cmd><uid>" + uid + "</uid><mobile>" + mobile + "</mobile>" 
				+ "<cardtype>" + cardtype + "</cardtype>" 
				+ "<fgnum>" + fgnum + "</fgnum></xml>";
	}


	@Override
	protected void analyzeRetValueTree() {
		super.analyzeRetValueTree();
		if (this.retValue.containsKey("cardid"))
			this.cardid = ConverUtil.toStr(this.retValue.get("cardid"), "");
		if (this.retValue.containsKey("exchange"))
			this.exchange = ConverUtil.toInt(this.retValue.get("exchange"), 0);
		if (this.retValue.containsKey("money"))
			this.money = ConverUtil.toDouble(this.retValue.get("money"), 0.0);
		// The response's fgnum goes into xf_fgnum so the requested fgnum is not overwritten.
		if (this.retValue.containsKey("fgnum"))
			this.xf_fgnum = ConverUtil.toInt(this.retValue.get("fgnum"), 0);
		if (this.retValue.containsKey("rate") && retValue.get("rate") != null) {
			// A rate such as "10:1" gives rate_medal 10 and rate_ule 1; a value that does not
			// split into exactly two parts leaves both at their previous values.
			String[] rates = ConverUtil.toStr(this.retValue.get("rate"), "").split(":");
			if (rates.length == 2) {
				rate_medal = ConverUtil.toInt(rates[0], 0);
				rate_ule = ConverUtil.toInt(rates[1], 0);
			}
		}
	}
	
}
