/*
 * Requests third-party card information for a mobile number and reads the card id, password,
 * amount and exchange rates from the reply once the PayCmd parsing has run.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class GetULE extends PayCmd{

	public String cardid;
	public String pwd;
	public double money;
	public int rate_medal;//游戏币，也叫金牌，比率
	public int rate_ule;//合众支付乐币比率
	private String cardtype = "001";
	private String mobile;
	
	private String uid;
	public GetULE(String mobile) {
		super();
		this.mobile = mobile;
		this.uid = Apis.getInstance().getUserService().getUid();
	}
	
	@Override
	public String toString(){
		return
			"<xml>" +
			"<cmd>getthirdpartcardinfo</cmd>" +
			"<uid>"+uid+"</uid>" +
			"<mobile>"+mobile+"</mobile>" +
			"<cardtype>"+cardtype+"</cardtype>" +
			"</xml>";
	}
	
	@Override
	protected void analyzeRetValueTree() {
		// Parent parsing runs first, so it handles the reply before the card fields are read.
		super.analyzeRetValueTree();
		if(retValue.containsKey("cardid"))
			cardid = ConverUtil.toStr(retValue.get("cardid"), "");
		if(retValue.containsKey("pwd"))
			pwd = ConverUtil.toStr(retValue.get("pwd"), "");
		if(retValue.containsKey("money"))
			money = ConverUtil.toDouble(retValue.get("money"), 0);
		// rate is expected as two colon-separated integers, e.g. "10:1" gives rate_medal 10 and
		// rate_ule 1; any other shape leaves both rates unchanged.
		if(retValue.containsKey("rate")&&retValue.get("rate")!=null){
			String[] rates = retValue.get("rate").toString().split(":");
			if(rates.length==2){
				rate_medal=ConverUtil.toInt(rates[0], 0);
				rate_ule=ConverUtil.toInt(rates[1], 0);
			}
		}
	}
	
}
