/*
 * Notified when a game starts, receiving the callback that submits its score.
 */
package com.norvavel.pkgame.apis;

public interface PKGameListener {
	void onStartGame(CpInvokeOnGameEnd end);
}
