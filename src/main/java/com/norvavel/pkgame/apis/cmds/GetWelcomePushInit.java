/*
 * Builds the welcome and init request for the current user, then reads the reply map retValue into
 * instance fields, static fields and the current game held by the game hall service. The uid is
 * taken once, in the constructor, so the request always carries the user who was logged in when
 * the object was created. Every key is checked with containsKey before it is read, so a key
 * missing from the reply leaves the earlier value and game setting as they were.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class GetWelcomePushInit extends BaseXmlReader {
	private String uid;
	public String fee;

	public String upMsgContent;
	public String upMsgPort;

	/**
	 * These are static, so every instance shares them and they keep their values after this
	 * command is gone; each reply overwrites only the keys it contains.
	 */
	public static String activateMsgContent;
	public static String activateMsgPort;
	public static String welcome;
	public static boolean isShowGameDownlist = false;

	public GetWelcomePushInit() {
		this.uid = Apis.getInstance().getUserService().getUid();
	}

	@Override
	public String toString() {
		return "<xml><a>pushinitgetwelcomev05</a><cmd>pushinitgetwelcomev05</cmd><uid>" + uid + "</uid><sdkvsn>"
				+ Apis.getSDKVersion() + "</sdkvsn></xml>";
	}

	@Override
	protected void analyzeRetValueTree() {
		if (retValue.containsKey("fee")) {
			fee = ConverUtil.toStr(retValue.get("fee"), "");
		}
		if (retValue.containsKey("greet")) {
			welcome = ConverUtil.toStr(retValue.get("greet"), "");
		}

		// The keys s, c, acts and actc are stored both here and on the current game, so
		// getCurrGame() must return a game when a reply containing them is analyzed.
		if (retValue.containsKey("s")) {
			upMsgPort = ConverUtil.toStr(retValue.get("s"), "");
			Apis.getInstance().getGamehallService().getCurrGame().setUpSmsPort(upMsgPort);// 上行端口
		}
		if (retValue.containsKey("c")) {
			upMsgContent = ConverUtil.toStr(retValue.get("c"), "");
			Apis.getInstance().getGamehallService().getCurrGame().setUpSmsContent(upMsgContent);// 上行指令
		}
		if (retValue.containsKey("acts")) {
			activateMsgPort = ConverUtil.toStr(retValue.get("acts"), "");
			Apis.getInstance().getGamehallService().getCurrGame().setActivateUpSmsPort(activateMsgPort);// 激活端口
		}
		if (retValue.containsKey("actc")) {
			activateMsgContent = ConverUtil.toStr(retValue.get("actc"), "");
			Apis.getInstance().getGamehallService().getCurrGame().setActivateUpSmsContent(activateMsgContent);// 激活上行短信
		}
		if (retValue.containsKey("fac")) {
			// Apis.mFreeCount is the fallback passed to toInt for this value.
			int freeCount = ConverUtil.toInt(retValue.get("fac"), Apis.mFreeCount);
			Apis.getInstance().getGamehallService().getCurrGame().setFreeCount(freeCount);
		}
		if (retValue.containsKey("hasgd")) {
			// toString() is called on the raw value before conversion, so this key must map to a
			// non-null object.
			isShowGameDownlist = ConverUtil.toBoolFromStr(retValue.get("hasgd").toString(), false);
		}
	}
}
