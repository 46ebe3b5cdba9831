/*
 * Submits a prize redemption code with its prize id, type and amount for the current user. From
 * the reply it reads the coupon id, the prize time and the medal cost. The uid is taken at
 * construction, so the user service must already hold one.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class ExecutePrize extends BaseXmlReader{

	/**
	 * 用户帐号
	 */
	private String uid;
	/**
	 * 兑换码
	 */
	private String code;
	/**
	 * 奖品id
	 */
	private String prizeid;
	/**
	 * 奖品类型
	 */
	private int type;
	/**
	 * 数量
	 */
	private int amount;
	
	public String ticketid;
	public String openTime;
	/**
	 * Each public field stays null or 0 when its tag is absent from the reply.
	 */
	public int costMedal;

	/**
	 * 用户兑换奖品构造器
	 * @param code 用户输入的key码
	 * @param prizeid key码对应的奖品id
	 * @param type 奖品类型
	 * @param amount 数量
	 */
	public ExecutePrize(String code, String prizeid, int type, int amount){
		this.code = code;
		this.prizeid = prizeid;
		this.type = type;
		this.amount = amount;
		uid = Apis.getInstance().getUserService().getUid();
	}
	
	/**
	 * cs: <xml><cmd>submitgoldcoupontransv05</cmd><uid>用户帐号</uid><code>兑换code</code><pzid>奖品ID</pzid><type>奖品类型</type ><num>数量</num></xml>
	 */
	@Override
	public String toString() {
		return "<xml><cmd>submitgoldcoupontransv05</cmd><uid>" + uid + "</uid>"
				+ "<code>" + code + "</code>"
				+ "<pzid>" + prizeid + "</pzid>"
				+ "<type>" + type + "</type >"
				+ "<num>" + amount + "</num></xml>";
	}


	@Override
	protected void analyzeRetValueTree() {
		// Response tags map as couponid to ticketid, prizetime to openTime and cstfg to costMedal.
		if (this.retValue.containsKey("couponid"))
			ticketid = ConverUtil.toStr(this.retValue.get("couponid"), "");
		if (this.retValue.containsKey("prizetime"))
			this.openTime = ConverUtil.toStr(this.retValue.get("prizetime"), "");
		if (this.retValue.containsKey("cstfg"))
			this.costMedal = ConverUtil.toInt(this.retValue.get("cstfg").toString(), 0);
	}

}
