/*
 * A message with its text, read and visibility flags, and a title picked by index.
 */
package com.norvavel.pkgame.model;

public class Message {

	private static final String[] TITLES = { "中奖信息", "信息信息" };

	public String msg;

	public boolean isNew, isVisible;

	private int titleType;

	/**
	 * titleType must be 0 or 1. getTitle uses it to index TITLES, so any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Message(String msg, int titleType) {
		this.msg = msg;
		this.isNew = true;
		this.isVisible = true;
		this.titleType = titleType;
	}

	public String getTitle() {
		return TITLES[this.titleType];
	}

	@Override
	public boolean equals(Object o) {
		// Compares class names, then msg text only. o must not be null.
		if (o.getClass().getName().equals(this.getClass().getName())) {
			return ((Message) o).msg.equals(this.msg);
		} else {
			return false;
		}
	}
}
