/*
 * Command record that holds a message type and id, which toString writes into XML together with
 * the current uid.
 */
package com.norvavel.pkgame.model;

public class ClientPushCmd extends ClientAct {

	public static final String CMD = "msgpushalter";
	
	public String msgType = "";

	public String msgID = "";

	public ClientPushCmd(String msgType, String msgID) {
		super();
		// Unlike ClientCmd, null arguments are stored as given, and string concatenation then
		// writes them as the text null.
		this.msgType = msgType;
		this.msgID = msgID;
	}

	@Override
	public String toString() {
		return "<xml><a>" + CMD + "</a><cmd>" + CMD + "</cmd>" + "<uid>"
				+ getUid() + "</uid>" + "<msgtype>" + msgType + "</msgtype>"
				+ "<msgid>" + msgID + "</msgid>" + "</xml>";
	}

	@Override
	public String getCmd() {
		return CMD;
	}
	
}
