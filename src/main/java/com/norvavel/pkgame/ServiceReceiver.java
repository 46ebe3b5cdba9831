/*
 * Listens for download-finished broadcasts and passes the finished file name to the listener given
 * at construction, with empty or zero values for the other arguments. The expected action is the
 * app package name followed by ACTION_DOWNLOAD_FINISH, built through Tool.getPackageName.
 */
package com.norvavel.pkgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class ServiceReceiver extends BroadcastReceiver{
	public static final String ACTION_DOWNLOAD_FINISH="ACTION_DOWNLOAD_FINISH";
	private IServiceReceiverListener iServiceReceiverListener;
	private Handler mHandler = new Handler();
	
	public ServiceReceiver(IServiceReceiverListener iSReceiverListener){
		iServiceReceiverListener = iSReceiverListener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Prefixing the package name means only broadcasts carrying this app's own action string
		// match; an intent without a "FileName_Key" extra is ignored.
		if(action.equals(Tool.getPackageName()+ACTION_DOWNLOAD_FINISH)){
			String name = intent.getStringExtra("FileName_Key");
			if(name!=null){
				iServiceReceiverListener.onDownloadFinish(name,"","",0,0,"","");
			}
		}
	}
	public void UpdateTheDownloadStatus(String gid, int percentComplete){
		
	}
}
