package com.norvavel.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norvavel.pkgame.apis.Apis;

import gameserver.GameServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class MsgPushInfoServiceTest {

	private Application app;

	@Before
	public void setUp() {
		TestEnv.online();
		app = RuntimeEnvironment.getApplication();
		TestEnv.newPhone();
	}

	/**
	 * Polls up to 1000 times, 10 ms apart, idling the main looper each round so posted work runs.
	 * The last check fails the test if the condition never held.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	@Test
	public void initStartsThePollingThatTurnsQueuedMessagesIntoNotifications() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.init(activity);
		// Init must have asked for MsgPushInfoService. The same intent is used below to build the
		// service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MsgPushInfoService.class.getName(), started.getComponent().getClassName());
		// Pushes are queued for the uid that Init stored in the "pkgame" preferences.
		String uid = app.getSharedPreferences("pkgame", 0).getString("uid", "");
		GameServer.start().queuePush(uid, MsgPushInfoService.MSGPUSH_MSGTYPE_PRIZES, "新奖品上架", null, "p04");
		GameServer.start().queuePush(uid, MsgPushInfoService.MSGPUSH_MSGTYPE_OTHERGAME, "好玩的连连看",
				GameServer.gameUrl(101), "p09");
		GameServer.start().queuePush(uid, MsgPushInfoService.MSGPUSH_MSGTYPE_UPDATE, "新版本", GameServer.UPDATE_URL, "p01");

		// The service is created only after all three pushes are queued, so its first poll can
		// bring all of them.
		Robolectric.buildService(MsgPushInfoService.class, started).create();
		final ShadowNotificationManager nm = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// One notification per queued message.
		waitFor(() -> nm.size() == 3);
		Notification prize = null, game = null;
		for (Notification n : nm.getAllNotifications()) {
			if (n.tickerText.toString().contains("新奖品上架")) {
				prize = n;
			} else if (n.tickerText.toString().contains("好玩的连连看")) {
				game = n;
			}
		}
		// the other game opens EntryTwoActivity to download it
		ShadowPendingIntent download = shadowOf(game.contentIntent);
		assertTrue(download.isActivityIntent());
		assertEquals(EntryTwoActivity.class.getName(), download.getSavedIntent().getComponent().getClassName());
		assertEquals(GameServer.gameUrl(101), download.getSavedIntent().getStringExtra("download_url"));
		assertEquals("连连看", download.getSavedIntent().getStringExtra("load_view_data"));

		// the prize message goes to Notify2PKGameReceiver: reported, page stored, game opened
		assertTrue(shadowOf(prize.contentIntent).isBroadcastIntent());
		// The msgid is read before sending so that the report can be matched to this message.
		final int msgid = shadowOf(prize.contentIntent).getSavedIntent().getIntExtra("msgid", 0);
		prize.contentIntent.send();
		waitFor(() -> reported("<cmd>msgpushalter</cmd>", "<msgid>" + msgid + "</msgid>"));
		assertEquals("p04", app.getSharedPreferences("pkgame", 0).getString("load_view_id", ""));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

		// the next poll, after its delay, brings a message queued since
		GameServer.start().queuePush(uid, MsgPushInfoService.MSGPUSH_MSGTYPE_PK, "有人向你下战书", null, "p03");
		// Nine seconds of looper time must cover the service's delay before its next poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		waitFor(() -> nm.size() == 4);
	}

	@Test
	public void anInstalledPackageIsReportedWithTheCurrentPage() throws Exception {
		Apis.switch_push = "0";
		Robolectric.buildService(MsgPushInfoService.class).create();
		final PKGame hall = Robolectric.buildActivity(PKGame.class).setup().get();
		// The hall must be on p01 before the broadcast, because the report carries that page as
		// its from.
		waitFor(() -> "p01".equals(hall.getCurrentViewId()));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game")));
		waitFor(() -> reported("<cmd>clientusergameaction</cmd>", "<apkname>com.other.game</apkname>",
				"<from>p01</from>"));
	}

	/**
	 * True only when a single report holds every part. Parts spread over different reports do not
	 * count.
	 */
	static boolean reported(String... parts) {
		for (String r : GameServer.start().reports()) {
			boolean all = true;
			for (String p : parts) {
				all &= r.contains(p);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}
}
