package com.norvavel.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.OnPayFinish;
import com.norvavel.pkgamepayment.TomPaymentStartup;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MainActivity extends UnityPlayerActivity {
	private static int count = 0;
	private static MyHandler myHandler;
	/**
	 * act, money and moneyType are static, so the latest TomPay call overwrites the values a
	 * pending payment result reads.
	 */
	private static Activity act;
	private static int moneyType = 0;
	private static int money;
	/**
	 * Reads tompkgame.properties from assets. If it cannot be read, every value falls back to its
	 * default, e.g. free count 0 and game id "1".
	 */
	public static void Init(Activity act){
		Properties properties = new Properties();
		try{
			InputStream in = act.getAssets().open("tompkgame.properties");
			properties.load(in);
		}
		catch(IOException e){
			e.printStackTrace();
		}
		
		
		// parseInt throws if the property is present but not an integer.
		int freecount = Integer.parseInt(properties.getProperty("tompkgamefreecount", "0"));
		String cpid = properties.getProperty("tompkgamecpid","00");
		String gameid = properties.getProperty("tompkgamegameid","1");
		String channelid = properties.getProperty("tompkgamechannelid","00");
		String version = properties.getProperty("tompkgameversion","3");
		Apis.switch_push=properties.getProperty("switchpush", "0");
		
		// Looper.prepare throws if the calling thread already has a looper, so Init can run only
		// once per thread.
		Looper.prepare();
		Apis.getInstance().init(act,freecount,cpid,gameid,channelid,version);
		act.startService(new Intent(act, MsgPushInfoService.class));
		Apis.getGreet(act);
		
		TomPaymentStartup.startUpNotify(act);
	}
	public static void TomPay(Activity act0,int money0){
		Log.e("Unity", "fuckkkkkkkkkkkkkkkk");
		act = act0;
		// Maps money0 to an amount: 64 gives 2, while 40 and 60–63 give 4. Any other value keeps
		// the previous money.
		if (money0 == 64)
		{
			money = 2;
		}
		else if (money0 == 60 || money0 == 61 || money0 == 62 || money0 == 63)
		{
			money = 4;
		}
		else if (money0 == 40)
		{
			money = 4;
		}
		
		moneyType = money0;
		count++;
		new MainActivity().Pay();
	}
	
	public void Pay() {
		Log.e("Unity", "payyyyyyyyyyy");
		String str = "initPKGame"; 
		Looper looper = Looper.getMainLooper(); 
		// The handler is bound to the main looper, so the payment call runs on the UI thread.
		myHandler = new MyHandler(looper); 
		myHandler.removeMessages(0); 
		Message msg = myHandler.obtainMessage(1, 1, 1, str); 
		myHandler.sendMessage(msg);
	}
	
	@Override
	protected void onDestroy() { 
		super.onDestroy(); 
		Apis.getInstance().onClientClose();
		} 
	private class MyHandler extends Handler { 
		
		public MyHandler(Looper looper) {
		super(looper); 
		} 
		
		@Override 
		public void handleMessage(Message msg) { 
			super.handleMessage(msg); 
			int tem = 0;
			// tem is 1 only when money is 2, and 0 otherwise.
			if (money == 6 || money == 4)
			{
				tem = 0;
			}
			else if (money == 2)
			{
				tem = 1;
			}
			Log.e("Unity", "<<<<<<<<<<<>>>>>>>>>>");
			Apis.PaywithNOTip(act, money, new OnPayFinish() {
				int result = 0;
	    	    public void onPayFinish(boolean payState) {
	    	    	Log.e("Unity", "获得了支付结果");
	    	    	Log.e("Unity", "moneyType:"+moneyType);
	    	        if (payState) {
	    	        	Log.e("Unity", "get the success message");
	    	        	// On success, 60 or 40 gives 0 and 61–64 give 1–4. Failure adds 10, e.g. a
	    	        	// failed 62 sends 12. Any other moneyType sends 0.
	    	        	if (moneyType == 60 || moneyType == 40) {
	    	        		result = 0;
	    	        	}
	    	        	else if (moneyType == 61) {
	    	        		result = 1;
	    	        	}
	    	        	else if (moneyType == 62) {
	    	        		result = 2;
	    	        	}
	    	        	else if (moneyType == 63) {
	    	        		result = 3;
	    	        	}
	    	        	else if (moneyType == 64) {
	    	        		result = 4;
	    	        	}
	    	        	
	    	        }
	    	        else {
	    	        	Log.e("Unity", "get the failure message");
	    	        	if (moneyType == 60 || moneyType == 40) {
	    	        		result = 10;
	    	        	}
	    	        	else if (moneyType == 61) {
	    	        		result = 11;
	    	        	}
	    	        	else if (moneyType == 62) {
	    	        		result = 12;
	    	        	}
	    	        	else if (moneyType == 63) {
	    	        		result = 13;
	    	        	}
	    	        	else if (moneyType == 64) {
	    	        		result = 14;
	    	        	}
	    	        	
	    	        }
	    	        Log.e("Unity", "reply the message to the unity");
	    	        Log.e("Unity", "result:"+result);
	    	        // The result reaches Unity's "Control" object as a string argument to
	    	        // OnBillingResult.
	    	        UnityPlayer.UnitySendMessage("Control", "OnBillingResult", ""+result);
	    	        
	    	        myHandler = null;
	    	    }
	        },tem);
		}
	}
}
