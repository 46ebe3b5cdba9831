/*
 * Requests a random id, with related port, content and fee strings and a free count, for the
 * current user, and exposes each as a public field.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class GetRandomId extends BaseXmlReader {
	private String uid;
	public String upPort;
	public String upContent;
	public String activatePort;
	public String activateContent;
	public String getbeanPort;
	public String getbeanContent;
	public String rid;
	public String fee;
	public int freeCount;

	public GetRandomId() {
		uid = Apis.getInstance().getUserService().getUid();
	}

	@Override
	public String toString() {
		return "<xml><a>getrandomidv05</a><cmd>getrandomidv05</cmd><uid>" + uid
				+ "</uid></xml>";
	}

	@Override
	protected void analyzeRetValueTree() {
		// Each field is set only when its key is in the reply. An absent key keeps the previous
		// value, which is null for the strings and 0 for freeCount on a new command.
		if (retValue.containsKey("rid"))
			rid = ConverUtil.toStr(retValue.get("rid"), "");
		if (retValue.containsKey("s"))
			upPort = ConverUtil.toStr(retValue.get("s"), "");
		if (retValue.containsKey("c"))
			upContent = ConverUtil.toStr(retValue.get("c"), "");
		if (retValue.containsKey("acts"))
			activatePort = ConverUtil.toStr(retValue.get("acts"), "");
		if (retValue.containsKey("actc"))
			activateContent = ConverUtil.toStr(retValue.get("actc"), "");
		if (retValue.containsKey("ms"))
			getbeanPort = ConverUtil.toStr(retValue.get("ms"), "");
		if (retValue.containsKey("mc"))
			getbeanContent = ConverUtil.toStr(retValue.get("mc"), "");
		if (retValue.containsKey("fee"))
			fee = ConverUtil.toStr(retValue.get("fee"), "");
		if (retValue.containsKey("fac")) {
			// Apis.mFreeCount is passed as the ConverUtil default for fac.
			freeCount = ConverUtil.toInt(retValue.get("fac"), Apis.mFreeCount);
		}
	}

}
