/*
 * Keeps a list of messages, which add fills from a pipe-separated string. Texts already in the
 * list are skipped, even hidden ones. Deleting only clears isVisible, so deleted messages stay in
 * the list and keep blocking duplicates. Each successful add re-sorts the list so unread messages
 * come before read ones.
 */
package com.norvavel.pkgame.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MessageBox {

	private static final int MAX_SIZE = 20;

	private List<Message> messages;

	public MessageBox() {
		messages = new ArrayList<Message>();
	}

	public void add(String msg) {
		if (msg == null || msg.length() == 0) {
			return;
		}

		// The argument is a regex, so the pipe is escaped. Example: "a|b|c" adds a with title type
		// 0, then b and c with title type 1.
		String[] msgarr = msg.split("\\|");
		for (int i = 0; i < msgarr.length; ++i) {
			if (i == 0) {
				addSingle(msgarr[i], 0);
			} else {
				addSingle(msgarr[i], 1);
			}
		}
	}

	private boolean addSingle(String msg, int titleType) {
		// 如果消息已存在,则不加入
		if (this.messages.size() > 0) {
			// Hidden messages are checked too, so text from a deleted message cannot be added
			// again.
			Iterator<Message> iterator = messages.iterator();
			while (iterator.hasNext()) {
				Message m = iterator.next();
				if (m.msg.equals(msg)) {
					return false;
				}
			}
		}

		// 如果超出最大消息数,则先删除其中一条
		int visibleCount = 0;
		for (Message m : messages) {
			if (m.isVisible) {
				visibleCount++;
			}
		}

		// The cap counts visible messages only. Once 20 or more are visible, the entry at index 0
		// is removed, whether it is visible or not.
		if (visibleCount >= MessageBox.MAX_SIZE) {
			this.messages.remove(0);
		}

		messages.add(new Message(msg, titleType));
		// Collections.sort is stable, so unread messages and read messages each keep their
		// insertion order within their group.
		refresh();
		return true;
	}

	public int getNewMsgCount() {
		int newCount = 0;
		for (Message m : messages) {
			if (m.isNew && m.isVisible) {
				newCount++;
			}
		}
		return newCount;
	}

	public void deleteAll() {
		for (Message msg : messages) {
			msg.isVisible = false;
		}
	}

	/**
	 * Matches through Message.equals, which means by text. The nested loop costs size times
	 * msgs.size() comparisons.
	 */
	public void delete(List<Message> msgs) {
		for (Message msg1 : messages) {
			for (Message msg2 : msgs) {
				if (msg1.equals(msg2)) {
					msg1.isVisible = false;
				}
			}
		}
	}

	/**
	 * idx is a position in the sorted list returned by getContent; a later add may reorder that
	 * list.
	 */
	public void del(int idx) {
		messages.get(idx).isVisible = false;
	}

	public void setRead(int idx) {
		messages.get(idx).isNew = false;
	}

	/**
	 * Returns the live list, hidden entries included; callers see hidden messages unless they
	 * check isVisible.
	 */
	public List<Message> getContent() {
		return messages;
	}

	private void refresh() {
		Collections.sort(this.messages, new Comparator<Message>() {

			@Override
			public int compare(Message m1, Message m2) {
				return (m1.isNew == m2.isNew) ? 0 : (m1.isNew ? -1 : 1);
			}
		});
	}
}
