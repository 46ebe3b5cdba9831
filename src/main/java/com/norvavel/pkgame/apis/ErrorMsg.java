/*
 * Throwable whose toString returns the given string; getMessage stays null because super receives
 * no message.
 */
package com.norvavel.pkgame.apis;

public class ErrorMsg extends Throwable {

	private static final long serialVersionUID = -8086389138737270086L;
	private String errorStr;
	public ErrorMsg(String e){
		errorStr = e;
	}
	public String toString(){
		return errorStr;
	}
}
