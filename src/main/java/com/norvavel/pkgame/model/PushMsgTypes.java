/*
 * Named group of PushMsgValue entries with a separate size count.
 */
package com.norvavel.pkgame.model;

import java.util.List;

public class PushMsgTypes {

	public String pushMsgTypesName;

	public int pushMsgTypesSize;

	public List<PushMsgValue> pushMsgValueList;
}
