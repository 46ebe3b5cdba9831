package com.example.generateguid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenerateUniqueIDTest {

	/** Runs the service the call started, as Android would, and returns what the game was told. */
	private String generate(Activity act) {
		// Messages are cleared so that index 0 is this call's message.
		UnityPlayer.MESSAGES.clear();
		MainActivity.GenerateUniqueID(act, "obj");
		// Running the posted work makes the service start get recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(act).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services, so this one is built and started by hand with
		// startId 1.
		Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
		assertEquals(1, UnityPlayer.MESSAGES.size());
		return UnityPlayer.MESSAGES.get(0);
	}

	@Test
	public void theGameObjectReceivesADifferentIdEachCall() {
		Activity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		String first = generate(act);
		String second = generate(act);
		// The 36 hex digits and hyphens are the length of a textual UUID.
		assertTrue(first, first.matches("obj\\.OnUniqueID\\([0-9a-f-]{36}\\)"));
		assertNotEquals(first, second);
	}
}
