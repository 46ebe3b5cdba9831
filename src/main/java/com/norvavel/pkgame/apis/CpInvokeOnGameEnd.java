/*
 * Callback through which a game reports its final score and rid.
 */
package com.norvavel.pkgame.apis;

import android.app.Activity;

public interface CpInvokeOnGameEnd {
	void submitScore(Activity activity, int score, String rid);
}
