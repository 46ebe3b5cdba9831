package com.norvavel.pkgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MsgPushInfoReceiver extends BroadcastReceiver {

	/**
	 * Broadcasts delivered here cause no action.
	 */
	@Override
	public void onReceive(Context context, Intent mintent) {
	}

}
