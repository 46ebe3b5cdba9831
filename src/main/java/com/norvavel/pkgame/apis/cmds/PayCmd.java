/*
 * Base for paid commands: reads the reply keys oweg and sms as integers with 0 as the fallback,
 * for subclasses that call super first.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.utils.ConverUtil;

public abstract class PayCmd extends BaseXmlReader {

	public int oweg;
	public int smsCount;

	protected void analyzeRetValueTree() {
		if (retValue.containsKey("oweg")) {
			oweg = ConverUtil.toInt(retValue.get("oweg"), 0);
		}

		if (retValue.containsKey("sms")) {
			smsCount = ConverUtil.toInt(retValue.get("sms"), 0);
		}
	}

}
