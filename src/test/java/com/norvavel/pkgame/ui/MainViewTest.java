package com.norvavel.pkgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.norvavel.pkgame.Notify2PKGameReceiver;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.SystemConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

	@Test
	public void hallShowsTheUserTheServerCountsAndOffersTheUpdate() throws Exception {
		Hall.init();
		// A client older than the server's newest version is offered the update.
		SystemConst.VERSION = "4.1.0";
		// The client claims 4.1.0, older than the server's newest 4.1.1, so the update offer
		// appears; finally restores the version even when the wait fails.
		try {
			Hall.open();
			Hall.waitForText("封战书)");
		} finally {
			SystemConst.VERSION = "4.1.1";
		}
		String texts = Hall.texts();
		assertTrue(texts, texts.contains(Apis.MYSELF.name + "|"));
		assertTrue(texts, texts.contains("|500豆|"));
		assertTrue(texts, texts.contains("本周金牌大奖：智能手机"));
		assertTrue(texts, texts.contains("我要应战|(0封战书)|"));
		// The player count is matched loosely because the server keeps its users for the whole
		// JVM, so other tests can add players.
		assertTrue(texts, texts.matches(".*下战书\\|\\(\\d+个玩家\\)\\|我的战功\\|\\(0个战局\\)\\|.*"));

		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本4.1.1，是否更新？", shadowOf(update).getMessage().toString());
		// On this dialog the negative button is the one that starts the update: the last broadcast
		// must carry the update task and the server's file URL.
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Hall.idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent intent = sent.get(sent.size() - 1);
		assertEquals("com.norvavel.pkgameCMD_START_UPDATE_TASK", intent.getAction());
		assertEquals("http://games.example/download/pkgame411.apk", intent.getStringExtra("update_url"));
	}

	@Test
	public void backRefreshesThePageBelow() throws Exception {
		Hall.init();
		PKGame game = Hall.open();
		Hall.waitForText("(0封战书)");
		Hall.tap("个人资料");
		Hall.waitForText("我的个人资料");
		// Another player challenges us while the profile is open; going back shows the hall
		// reloaded with the new count.
		Hall.challenge("90002", Hall.uid(), "再来");
		game.onBackPressed();
		assertEquals("p01", game.getCurrentViewId());
		Hall.waitForText("(1封战书)");
		// The hall is the bottom page, so a second back finishes the activity.
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void aNotificationsPageOpensOverTheHall() throws Exception {
		Hall.init();
		// nanoTime makes the word unique, because challenges from other tests stay on the server
		// for the whole JVM.
		String word = "通知里的战书" + System.nanoTime();
		Hall.challenge("90001", Hall.uid(), word);
		// The push is handled before the hall opens, so the hall opens with p03 on top.
		notify("p03");
		PKGame game = Hall.open();
		Hall.waitForText(word);
		assertEquals("p03", game.getCurrentViewId());
		// The hall below stays usable.
		game.onBackPressed();
		Hall.waitForText("(1封战书)");
		Hall.tap("我要应战");
		Hall.waitForText(word);

		// SMSShareView (p14) shares the welcome's text by SMS.
		notify("p14");
		Hall.open();
		assertTrue(Hall.texts(), Hall.texts().contains("我在PK游戏大厅等你来挑战！"));
		Hall.views(Hall.page(), EditText.class).get(0).setText("13800000000");
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		Hall.tap("立即分享");
		Hall.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		assertEquals("13800000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	/** A push message naming a hall page, tapped in the notification bar. */
	private static void notify(String page) {
		// The receiver is called directly with the extras a push carries; msgtype 2 and msgid
		// 999999 are fixed test values.
		Intent push = new Intent("com.norvavel.pkgame.notify2pkgame").putExtra("packagename", "com.norvavel.pkgame")
				.putExtra("msgtype", 2).putExtra("msgid", 999999).putExtra("load_view_id", page).putExtra("msginfo", "新战书");
		new Notify2PKGameReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
	}

	@Test
	public void anEmptyListOrARefusedUserLeavesTheHallWithAWarning() throws Exception {
		Hall.init();
		Hall.open();
		Hall.waitForText("(0封战书)");
		// A new user has no challenges to accept, so the tap only warns and stays on the hall.
		Hall.tap("我要应战");
		Hall.waitFor(() -> "获取战书信息失败, 请重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("p01", PKGame._inst.getCurrentViewId());

		// A uid the server does not know: every request fails.
		Hall.login("nobody");
		Hall.open();
		// Waits for the loading dialog to close, so the blank counts below are read after the
		// failed requests.
		Hall.waitFor(() -> !((MainView) MainView.getInstance(PKGame._inst, PKGame._content)).dialog.isShowing());
		assertTrue(Hall.texts(), Hall.texts().contains("|我要应战||下战书||我的战功||"));
		Hall.tap("个人资料");
		Hall.waitFor(() -> "获取个人资料失败, 请重试!".equals(ShadowToast.getTextOfLatestToast()));
		Hall.tap("我要应战");
		Hall.waitFor(() -> "获取战书信息失败, 请重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("p01", PKGame._inst.getCurrentViewId());
	}
}
