/*
 * Requests a page of downloadable games of one type, sending the user id, Android release, device
 * model, a density size code, gtype and page. The reply's games node holds one child per category
 * (keys starting with "game"), each with a name and one li child per game. addGames turns these
 * into OtherGameTypes that hold OtherGameValue lists.
 */
package com.norvavel.pkgame.apis.cmds;

import android.util.DisplayMetrics;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.OtherGameTypes;
import com.norvavel.pkgame.model.OtherGameValue;
import com.norvavel.pkgame.ui.Global;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGameDownlist extends BaseXmlReader {
	@Override
	protected void analyzeRetValueTree() {
		if (retValue.containsKey("games")) {
			addGames("games");
		}
	}

	private void addGames(String root) {
		HashMap<String, Object> gameList = (HashMap<String, Object>) retValue
				.get(root);

		// The category count comes from ac inside games, but ghead is read from the top level of
		// the reply.
		otherGameTypesSize = ConverUtil.toInt(gameList.get("ac").toString(), 0);
		otherGameTypeGhead = ConverUtil.toStr(retValue.get("ghead"), "");

		// A zero count leaves otherGameTypesList null even if game children exist; otherwise
		// categories are added in HashMap iteration order.
		if (otherGameTypesSize > 0) {
			otherGameTypesList = new ArrayList<OtherGameTypes>();
			for (Map.Entry<String, Object> children : gameList.entrySet()) {
				if (children.getKey().startsWith("game")) {
					HashMap<String, Object> mOtherGameTypes = (HashMap<String, Object>) children
							.getValue();
					OtherGameTypes otherGameTypes = new OtherGameTypes();

					otherGameTypes.otherGameTypesSize = ConverUtil.toInt(
							mOtherGameTypes.get("ac"), 0);
					otherGameTypes.otherGameTypesName = ConverUtil.toStr(
							mOtherGameTypes.get("gtypename"), "");

					// A category whose own ac is zero is still added, with a null
					// otherGameValuesList, so readers must check for it.
					if (otherGameTypes.otherGameTypesSize > 0) {
						otherGameTypes.otherGameValuesList = new ArrayList<OtherGameValue>();
						for (Map.Entry<String, Object> mChild : mOtherGameTypes
								.entrySet()) {
							if (mChild.getKey().startsWith("li")) {
								HashMap<String, Object> gameValues = (HashMap<String, Object>) mChild
										.getValue();
								OtherGameValue otherGameValue = new OtherGameValue();

								otherGameValue.otherGameValueID = ConverUtil
										.toInt(gameValues.get("gameid"), 0);
								otherGameValue.otherGameValueName = ConverUtil
										.toStr(gameValues.get("gname"), "");
								otherGameValue.otherGameValueSysinfo = ConverUtil
										.toStr(gameValues.get("sysinfo"), "");
								otherGameValue.otherGameValueSize = ConverUtil
										.toStr(gameValues.get("size"), "");
								otherGameValue.otherGameValueStar = ConverUtil
										.toStr(gameValues.get("star"), "");
								otherGameValue.otherGameValueLength = ConverUtil
										.toInt(gameValues.get("pkgsize"), 0);
								otherGameValue.otherGameValueImg = ConverUtil
										.toStr(gameValues.get("img"), "");
								otherGameValue.otherGameValueDownCount = ConverUtil
										.toStr(gameValues.get("dcount"), "");
								otherGameValue.otherGameValueDownUrl = ConverUtil
										.toStr(gameValues.get("downurl"), "");
								// isfree is converted from its string form with true as the
								// default. It is dereferenced with toString(), so each li entry
								// needs it.
								otherGameValue.otherGameValueisfree = ConverUtil
										.toBoolFromStr(gameValues.get("isfree").toString(), true);
								otherGameValue.otherGameValueprice = ConverUtil
										.toStr(gameValues.get("price"), "");
								otherGameValue.otherGameValueSort = ConverUtil
										.toInt(gameValues.get("sort"), 0);
								otherGameTypes.otherGameValuesList
										.add(otherGameValue);
							}
						}
					}
					otherGameTypesList.add(otherGameTypes);
				}
			}
		}
	}

	/**
	 * Filled by addGames; otherGameTypesList stays null until a reply with a positive category
	 * count is read.
	 */
	public int otherGameTypesSize;
	public String otherGameTypeGhead;
	public List<OtherGameTypes> otherGameTypesList;

	private String size = "M";
	private String uid;
	private int gType;
	private int page;

	/**
	 * Density maps to the size code as L, M or H for low, medium or high, and M otherwise. uid is
	 * captured when the command is built.
	 */
	public GetGameDownlist(int gtype, int page) {
		this.gType = gtype;
		this.page = page;
		this.uid = Apis.getInstance().getUserService().getUid();
		if (Global.metric != null) {
			switch (Global.metric.densityDpi) {// screen density selects the size code
			case DisplayMetrics.DENSITY_LOW:
				size = "L";
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				size = "M";
				break;

			case DisplayMetrics.DENSITY_HIGH:
				size = "H";
				break;
			}
		}
	}

	@Override
	public String toString() {

		return "<xml><a>getgamedownlistv05</a><cmd>getgamedownlistv05</cmd><uid>"
				+ uid
				+ "</uid><sysinfo>"
				+ android.os.Build.VERSION.RELEASE
				+ "</sysinfo><size>"
				+ size
				+ "</size>"
				+ "<mType>"
				+ android.os.Build.MODEL
				+ "</mType>"
				+ "<gtype>"
				+ gType
				+ "</gtype>"
				+ "<pn>"
				+ page
				+ "</pn></xml>";
	}
}
