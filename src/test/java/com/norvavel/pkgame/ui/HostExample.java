package com.norvavel.pkgame.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import com.example.generateguid.MyService;
import com.norvavel.pkgame.MainActivity;
import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.TestEnv;
import com.norvavel.pkgame.apis.Apis;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The README's start: does the host's part under Robolectric (the Android host here) and prints
 * what the program shows. Android starts MainActivity; the game's scripts, on the engine's thread,
 * call Init, TomPay and GenerateUniqueID and embed ArenaView, whose tap opens the hall. Not part of
 * the normal test run: mvn -B -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	/** The engine's own thread: the game's scripts make every call on it, Init first. */
	private final ExecutorService engine = Executors.newSingleThreadExecutor();

	/**
	 * Waits for the call to finish on the engine thread; get() rethrows anything the call threw,
	 * so a failing call fails the run before Hall.idle() runs.
	 */
	private void onEngineThread(Runnable call) throws Exception {
		engine.submit(call).get();
		Hall.idle();
	}

	@Test
	public void run() throws Exception {
		TestEnv.online();
		final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		onEngineThread(() -> MainActivity.Init(game));
		System.out.println("greeting: " + Apis.getGreet(game));

		onEngineThread(() -> MainActivity.TomPay(game, 60));
		// No carrier here: the payment SMS is answered as not sent.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		System.out.println("payment SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
		// The result code given to send() is what the game's sent-SMS receiver reads; Hall.idle()
		// then lets the game handle it.
		sms.getSentIntent().send(game, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		Hall.idle();

		onEngineThread(() -> com.example.generateguid.MainActivity.GenerateUniqueID(game, "obj"));
		// Robolectric only records started services, so each queued start is drained here and
		// MyService's are created and started by hand (flags 0, start id 1).
		for (Intent service; (service = shadowOf(game).getNextStartedService()) != null;) {
			if (service.getComponent().getClassName().equals(MyService.class.getName())) {
				Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
			}
		}
		// MESSAGES holds every UnitySendMessage from all the calls above, in order.
		System.out.println("the game was told: " + UnityPlayer.MESSAGES);

		Hall.tapArena(game);
		// The arena tap only records the PKGame start; the activity is built from that recorded
		// intent.
		Robolectric.buildActivity(PKGame.class, shadowOf(game).getNextStartedActivity()).setup();
		Hall.waitForText("个玩家)");
		System.out.println("hall page " + PKGame._inst.getCurrentViewId() + ": " + Hall.texts());
	}
}
