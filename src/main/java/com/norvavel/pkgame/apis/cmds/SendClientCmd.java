/*
 * Posts a ClientAct to a fixed report endpoint through HttpExecutor, using the act's own toString
 * as the request body. The two threaded methods do the same report on a new background thread,
 * while sendCmd runs on the caller's thread.
 */
package com.norvavel.pkgame.apis.cmds;

import android.content.Context;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.ClientAct;
import com.norvavel.pkgame.utils.HttpExecutor;

public class SendClientCmd extends BaseXmlReader {

	Context context;
	ClientAct cmd;
	String uid;

	public SendClientCmd(Context context, ClientAct _cmd) {
		this.context = context;
		cmd = _cmd;
		uid = Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected void analyzeRetValueTree() {
	}

	public String toString() {
		return cmd.toString();
	}

	/**
	 * Each call starts a new thread that nothing waits on, so the caller never sees the result.
	 */
	public void sendCmdInThread() {
		new Thread() {
			@Override
			public void run() {
				HttpExecutor.getInst().reportAct("http://g.example/cogame/v04/op.jsp", SendClientCmd.this, context);
			}
		}.start();
	}

	public void sendCmdInThreadAction() {
		new Thread() {
			@Override
			public void run() {
				HttpExecutor.getInst().reportAct("http://g.example/cogame/v04/op.jsp", SendClientCmd.this, context);
			}
		}.start();
	}

	/**
	 * Synchronous counterpart of the two threaded senders.
	 */
	public void sendCmd() {
		HttpExecutor.getInst().reportAct("http://g.example/cogame/v04/op.jsp", this, context);
	}

}
