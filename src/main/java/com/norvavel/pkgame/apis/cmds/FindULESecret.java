/*
 * Requests a reset of the card password for the given mobile and card type "001", and reads back
 * the card id and new password.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class FindULESecret extends BaseXmlReader {


	private String uid;
	private String mobile;
	private String cardtype = "001";
	
	public String cardid;
	public String pwd;
	
	public FindULESecret(String mobile){
		this.mobile = mobile;
		uid = Apis.getInstance().getUserService().getUid();
	}
	
	/**
	 * <xml><cmd>resetcardpassword</cmd><uid>用户帐号</uid><mobile>手机号</mobile><cardtype>
	 * 卡种</cardtype></xml>
	 */
	@Override
	public String toString() {
		return "<xml><cmd>resetcardpassword</cmd><uid>" + uid + "</uid><mobile>" + mobile + "</mobile>" +
				"<cardtype>" + cardtype + "</cardtype></xml>"; 
	}


	/**
	 * cardid and pwd stay null when the reply lacks those tags.
	 */
	@Override
	protected void analyzeRetValueTree() {
		if (this.retValue.containsKey("cardid"))
			this.cardid = ConverUtil.toStr(this.retValue.get("cardid"), "");
		if (this.retValue.containsKey("pwd"))
			this.pwd = ConverUtil.toStr(this.retValue.get("pwd"), "");		
	}

}
