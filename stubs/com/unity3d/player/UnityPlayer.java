// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage hands a message to a game object.
// There is no engine here, so each message is logged and kept, to show what the game was told.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** Every message sent so far, as "object.method(message)". */
	public static final List<String> MESSAGES = new ArrayList<String>();

	public static void UnitySendMessage(String obj, String method, String msg) {
		String line = obj + "." + method + "(" + msg + ")";
		Log.i("Unity", line);
		synchronized (MESSAGES) {
			MESSAGES.add(line);
		}
	}
}
