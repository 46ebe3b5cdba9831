package com.norvavel.pkgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetCheckReceiver extends BroadcastReceiver { 
	private static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	public  Context netContext;
	public  NetCheckReceiver(Context context){
		netContext=context;
	}
	 
	/**
	 * onReceive is empty, so connectivity broadcasts delivered here have no effect.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}  
}
