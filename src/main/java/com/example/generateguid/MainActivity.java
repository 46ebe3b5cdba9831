package com.example.generateguid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	public static String objName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Stores obj in the static objName, then starts MyService from the given activity's UI thread.
	 */
	public static void GenerateUniqueID(final Activity act, String obj) {
		objName = obj;
		Log.e("xxxxxxxxxxxx", "GenerateUniqueID");
	
		act.runOnUiThread(
			new Runnable(){
				@Override
				public void run() {
					// This instance only carries the StartService call and is never started as an
					// activity.
					new MainActivity().StartService(act);
				}
				
			}
		);
		
	}
	public void StartService(Activity act){
		Log.e("Test", "test success");
		
		act.startService(new Intent(act, MyService.class));
		
	}
	
}
