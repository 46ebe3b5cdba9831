/*
 * Named group of OtherGameValue entries, with a size count stored next to the list.
 */
package com.norvavel.pkgame.model;

import java.util.List;

public class OtherGameTypes {

	public	String otherGameTypesName;
	public	int otherGameTypesSize;
	public	List<OtherGameValue> otherGameValuesList;	

}
