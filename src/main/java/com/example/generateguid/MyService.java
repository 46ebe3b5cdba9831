package com.example.generateguid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;

/**
 * Generates a unique id (a GUID) and sends it to the game object MainActivity.objName, then stops.
 */
public class MyService extends Service {
	/** The game object's method that receives the id. */
	public static final String RECEIVER_METHOD = "OnUniqueID";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String id = UUID.randomUUID().toString();
		Log.d("GenerateUniqueID", id);
		UnityPlayer.UnitySendMessage(MainActivity.objName, RECEIVER_METHOD, id);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
