/*
 * Plain container for lobby data: prize text, challenge and challenger lists, counts and
 * new-version details, all public fields with no behavior.
 */
package com.norvavel.pkgame.model;

import java.util.List;

public class HallData {

	public String standardPrize, bigPrize;

	public String headMsg;

	public int gameNum;

	public String defaultWord;

	public List<BattleInfo> list_challenge;

	public List<User> list_challenger;

	public int medalCount;

	public int myBatNum;

	public int activePlayerCount;

	public int challengeCount;

	public boolean hasNewVersion;

	public String newVersionInfo;

	public String newVersionURL;

}
