package com.norvavel.pkgame;

import android.app.Activity;

/**
 * The hall's activity (issue 5 writes it); here only the "from" that GetBattleList sends.
 */
public class PKGame extends Activity {
	public static String PKGame_from;
}
