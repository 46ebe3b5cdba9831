/*
 * Builds a command record that renders itself as an XML string in toString; null constructor
 * arguments leave the empty-string defaults in place. When a key is set, an MD5 digest over the
 * uid, the fields and the key is written into the md5 element.
 */
package com.norvavel.pkgame.model;

import com.norvavel.pkgame.utils.StringUtils;

public class ClientCmd extends ClientAct {
	public static final String CMD = "clientcmdrecorder";
	public String cmdCode = "";// 操作


	public String cmdInfo = "";
	public String openId = "";
	public String pageId = "";

	public String key = "";

	public ClientCmd(String openId, String pageId, String cmdcode,
			String cmdinfo, String key) {
		super();
		if (openId != null) {
			this.openId = openId;
		}
		if (pageId != null) {
			this.pageId = pageId;
		}
		if (cmdcode != null) {
			this.cmdCode = cmdcode;
		}
		if (cmdinfo != null) {
			this.cmdInfo = cmdinfo;
		}
		if (key != null) {
			this.key = key;
		}
	}

	@Override
	public String toString() {
		// With a null or empty key no digest is computed, so the md5 element is sent empty.
		String MD5 = "";
		if (key != null && !key.equals("")) {
			// Hash input order is uid, cmdCode, cmdInfo, pageId, openId, key; changing the order
			// changes the digest.
			MD5 = StringUtils.MD5Encrypt(getUid() + cmdCode + cmdInfo + pageId
					+ openId + key);
		}
		// cmdInfo sits inside CDATA, so it can hold markup characters; the other values are
		// inserted as they are.
		return "<xml><a>"
				+ CMD
				+ "</a><cmd>"
				+ CMD
				+ "</cmd>"
				+ "<uid>"
				+ getUid()
				+ "</uid>"
				+ "<cmdcode>"
				+ cmdCode
				+ "</cmdcode>"
				+ "<pageid>"
				+ pageId
				+ "</pageid>"
				+ "<openid>"
				+ openId
				+ "</openid>"
				+ "<cmdinfo><![CDATA["
				+ cmdInfo
				+ "]]></cmdinfo>"
				+ "<md5>"
				+ MD5 + "</md5></xml>";
	}

	@Override
	public String getCmd() {
		return CMD;
	}


}
