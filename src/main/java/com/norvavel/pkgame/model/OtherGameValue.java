/*
 * Serializable record for one entry of an OtherGameTypes list, mostly strings as received.
 */
package com.norvavel.pkgame.model;

import java.io.Serializable;

public class OtherGameValue implements Serializable{

	private static final long serialVersionUID = -6168034262691737060L;

	public boolean otherGameValueisfree;

	public int otherGameValueID;

	public int otherGameValueSort;

	public String otherGameValueImg;

	public String otherGameValueStar;

	public String otherGameValueName;

	public String otherGameValueDownUrl;

	public String otherGameValueDownCount;
	
	public String otherGameValueSize;
	
	public String otherGameValueSysinfo;
	
	public String otherGameValueprice;

	public int otherGameValueLength;
	
	/**
	 * The only field with an initializer: downstate starts as the string "0", while the other
	 * fields start null, false or 0.
	 */
	public String downstate="0";

}
