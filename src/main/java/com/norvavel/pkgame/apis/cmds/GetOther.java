/*
 * Looks up another user's profile by ouid and copies the reply into the public other field. The
 * request also carries the caller's uid and a gold value, which is the string form of the charge
 * service's getFee(5).
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.User;
import com.norvavel.pkgame.utils.ConverUtil;

public class GetOther extends BaseXmlReader{

	private String uid;
	private String ouid;//对方用户id
	private String gold;
	
	public User other;
	
	public GetOther(String ouid){
		this.ouid = ouid;
		uid = Apis.getInstance().getUserService().getUid();
		gold = new StringBuilder().append(Apis.getInstance().getChargeService().getFee(5)).toString();
	}
	@Override
	public String toString() {
		return "<xml><a>getotherv05</a><cmd>getotherv05</cmd><uid>"+uid+"</uid><ouid>"+ouid+"</ouid><gold>"+gold+"</gold></xml>";
	}

	@Override
	protected void analyzeRetValueTree() {
		if(retValue.containsKey("ouid")){
			// An existing User object is reused, so every field below is overwritten. Keys missing
			// from the reply get the "" or 0 defaults passed to ConverUtil. Nothing is read when
			// the reply has no ouid.
			if(other==null){
				other = new User();
			}
			other.uid = ConverUtil.toStr(retValue.get("ouid"), "");
			other.name = ConverUtil.toStr(retValue.get("on"), "");
			other.mobile = ConverUtil.toStr(retValue.get("om"), "");
			other.gold = ConverUtil.toInt(retValue.get("og"), 0);
			other.medal = ConverUtil.toInt(retValue.get("ofg"), 0);/*勋章*/
			other.yuanbao = ConverUtil.toStr(retValue.get("ob"), "");//元宝
			other.sex = ConverUtil.toStr(retValue.get("os"), "");
			other.age = ConverUtil.toStr(retValue.get("oa"), "");
			other.score = ConverUtil.toStr(retValue.get("ole"), "");
			other.level_score = ConverUtil.toStr(retValue.get("olen"), "");
			other.state = ConverUtil.toStr(retValue.get("ot"), "");
			other.isOpen = ConverUtil.toStr(retValue.get("oiso"), "");
			other.qq = ConverUtil.toStr(retValue.get("oqq"), "");
			other.address = ConverUtil.toStr(retValue.get("oadd"), "");
			other.setIsFriend(ConverUtil.toStr(retValue.get("of"), ""));
		}
	}

}
