/*
 * Asks the server what an action will cost the current user before it runs, sending the action
 * type and a quantity. On top of the oweg and sms values from PayCmd, it reads cost and balance
 * figures. The request XML is logged every time toString is called.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.L;
import com.norvavel.pkgame.utils.ConverUtil;

public class PreCheck extends PayCmd {
	/**
	 * Codes sent in the cmdtype element to select the action being priced.
	 */
	public static final  int CMDTYPE_PK=1;
	public static final int CMDTYPE_APPLY=2 ;
	public static final  int CMDTYPE_SUBMITSINGLESCORE=5;
	public static final   int CMDTYPE_DaoJu=6;
	
	
	private String uid;
	private int cmdtype;
	private int num=0;
	public int costg;
	public int costfg;
	public int owfg;

	public PreCheck(int _cmdtype,int num) {
		cmdtype = _cmdtype;
		uid = Apis.getInstance().getUserService().getUid();
		this.num=num;
	}

	public String toString() {
		String xml = "<xml><a>getcmdcostinfov05</a><cmd>getcmdcostinfov05</cmd><uid>" + uid + "</uid><cmdtype>"
				+ cmdtype + "</cmdtype><num>"+num+"</num></xml>";
		L.d(xml);
		return xml;
	}

	/**
	 * super runs first so oweg and sms are filled; costg, costfg and owfg each stay 0 unless the
	 * reply carries them.
	 */
	protected void analyzeRetValueTree() {
		super.analyzeRetValueTree();
		if (retValue.containsKey("costg")) {
			costg = ConverUtil.toInt(retValue.get("costg"), 0);
		}
		if (retValue.containsKey("costfg")) {
			costfg = ConverUtil.toInt(retValue.get("costfg"), 0);
		}
		if (retValue.containsKey("owfg")) {
			owfg = ConverUtil.toInt(retValue.get("owfg"), 0);
		}
	}

}
