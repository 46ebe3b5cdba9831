/*
 * Serializable ticket record; status holds one of ST_INCOMING, ST_WIN or ST_LOSE (0, 1 or 2).
 */
package com.norvavel.pkgame.model;

import java.io.Serializable;

public class Ticket implements Serializable {
	
	public static final int ST_INCOMING = 0, ST_WIN = 1, ST_LOSE = 2;
	
	public String ticket, prize, id;
	
	public int status, type, winnum;
	
}
