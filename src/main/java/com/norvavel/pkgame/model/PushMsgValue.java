/*
 * Public-field record for one push message: two numeric fields plus page, text, URL, version and
 * time strings.
 */
package com.norvavel.pkgame.model;

public class PushMsgValue {

	public int msgType;

	public int pushMsgID;

	public String pushMagPageId;

	public String pushMsgInfo;

	public String pushMsgUrl;

	public String pushMsgVsn;

	public String pushMagPageData;

	public String pushMsgisFp;

	public String pushMsgpTime;

	public String pushMsgeTime;

	public String pushMsgeTitle;

}
