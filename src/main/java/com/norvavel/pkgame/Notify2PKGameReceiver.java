package com.norvavel.pkgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.norvavel.pkgame.apis.cmds.GetWelcome;
import com.norvavel.pkgame.apis.cmds.SendClientCmd;
import com.norvavel.pkgame.model.ClientPushCmd;

public class Notify2PKGameReceiver extends BroadcastReceiver{

	@Override
	public void onReceive( Context context, Intent intent) {
		String pname=intent.getStringExtra("packagename");
		
		String packname=context.getPackageName();
		// Only broadcasts naming this app's package are handled. A missing packagename also fails
		// this check.
		if(!packname.equals(pname))return;
		int msgtype=intent.getIntExtra("msgtype", -1);
		// msgtype -1 means the extra was absent, and then nothing is stored or sent.
		if(msgtype!=-1&&pname!=null&&pname.length()>0){
			String msginfo=intent.getStringExtra("msginfo");
			String load_view_id=intent.getStringExtra("load_view_id");
			
			// load_view_param is reset to empty so a value from an earlier push does not remain.
			context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString("load_view_param", "").commit();
			context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString("load_view_id", load_view_id).commit();
			context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString("msginfo", msginfo).commit();
			context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putInt("openType", 1).commit();
			// This path stores "#B", where EntryTwoActivity stores "B".
			context.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString(GetWelcome.GETWELCOME_FROM, "#B").commit();
			// A failed launch is swallowed so the report below is still sent.
			try {
				//打开主程
					PackageManager pman = context.getPackageManager();
					Intent intetnn = new Intent(pman.getLaunchIntentForPackage(pname));
					intetnn.addCategory(Intent.CATEGORY_LAUNCHER);
					intetnn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intetnn);
			} catch (Exception e) {
			}
			
			int msgid=intent.getIntExtra("msgid", 0);
			ClientPushCmd cmd = new ClientPushCmd(msgtype + "", msgid + "");
			
			 new SendClientCmd(context, cmd).sendCmdInThread();
		}
		
	}

}
