// Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity), which the
// game's engine provides at run time. It is a plain Activity: no engine is rebuilt here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
	public UnityPlayerActivity() {
	}
}
