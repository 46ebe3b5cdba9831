/*
 * Bundles a view, a class reference and two PKGame callbacks into one object, with no behavior of
 * its own.
 */
package com.norvavel.pkgame.model;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.ui.AbsView;

public class Tag {

	public AbsView view;

	public Class clazz;

	public PKGame.OnMenuItemSelected pkgame_onMenuItemSelected;

	public PKGame.OnBack pkgame_onBack;
}
