/*
 * Serializable record grouping a date, an index, an open flag, two Gift lists and a list of the
 * user's Ticket entries.
 */
package com.norvavel.pkgame.model;

import java.io.Serializable;
import java.util.List;

public class Issue implements Serializable {
	private static final long serialVersionUID = -6921183489862624750L;

	public String date;

	public int index;

	public boolean isOpen;

	public List<Gift> standardPrizes;

	public List<Gift> bigPrizes;

	public String pzDesc;

	public List<Ticket> myPrizes;

}
