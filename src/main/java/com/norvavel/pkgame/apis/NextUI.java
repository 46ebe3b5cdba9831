/*
 * Callback that pay4gold runs after its success dialog is confirmed.
 */
package com.norvavel.pkgame.apis;

public interface NextUI {
	void forwardTo();
}
