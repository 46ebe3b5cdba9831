package com.norvavel.pkgame.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.SystemConst;
import com.norvavel.pkgame.apis.cmds.SendClientCmd;
import com.norvavel.pkgame.model.ClientUserGameAction;

/**
 * On a package install, reports the new package name and the current view id to the server.
 */
public class NewInstallReceiver extends BroadcastReceiver {

	private Handler mHandler = new Handler();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form "package:<name>", so "package:com.example.app" gives
			// "com.example.app".
			String packName = intent.getDataString().substring(
					"package:".length());

			intent.getIntExtra("runType", -1);
			intent.getIntExtra("groupIndex", -1);
			// "p00" is used when no PKGame instance exists or the game has finished.
			String pid = "p00";

			if(PKGame._inst!=null){
				pid = PKGame._inst.getCurrentViewId();
				if (PKGame.isFinish){
					pid= "p00";
				}
			}

			final ClientUserGameAction aClientUserGameAction = new ClientUserGameAction(
					context, "3", null, SystemConst.VERSION, null, null, pid,
					packName);
			// The send is posted to this receiver's Handler instead of running inline in
			// onReceive.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					SendClientCmd sendClientCmd = new SendClientCmd(Apis.getInstance().getContext(), aClientUserGameAction);
					sendClientCmd.sendCmdInThreadAction();
				}
			});
		}
	}

	protected ClientUserGameAction ClientUserGameAction(String action, Object mac, String sdkvsn, Object imsi,
			Object imei, Object from) {
		return null;
	}

}
