package com.norvavel.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.GetWelcome;
import com.norvavel.pkgame.model.Game;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		TestEnv.online();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.newPhone();
		// These statics would otherwise carry over from an earlier test.
		GetWelcome.welcome = null;
		UnityPlayer.MESSAGES.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initRegistersTheUserAndFetchesTheGreeting() throws Exception {
		TestEnv.init(activity);
		String uid = activity.getSharedPreferences("pkgame", Context.MODE_PRIVATE).getString("uid", "");
		assertFalse(uid.isEmpty());
		assertEquals(uid, Apis.getInstance().getUserService().getUid());
		assertNotNull(Apis.getInstance().getChargeService().getRid());
		// The greeting includes the registered uid.
		assertEquals("欢迎来到PK游戏大厅，玩家" + uid + "！", Apis.getGreet(activity));
	}

	@Test
	public void tomPayAnswersTheGameWithTheSmsSentResult() throws Exception {
		TestEnv.init(activity);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		Game game = Apis.getInstance().getGamehallService().getCurrGame();

		// paid: Android reports the SMS sent
		MainActivity.TomPay(activity, 61);
		idle();
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals(game.getUpSmsPort(), sent.getDestinationAddress());
		assertEquals(game.getUpSmsContent(), sent.getText());
		// The game hears nothing until the sent result arrives.
		assertTrue(UnityPlayer.MESSAGES.isEmpty());
		// This acts as the carrier reporting the message sent.
		sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
		idle();
		assertEquals(Arrays.asList("Control.OnBillingResult(1)"), UnityPlayer.MESSAGES);

		// unpaid: any other sent result
		sms.clearLastSentTextMessageParams();
		MainActivity.TomPay(activity, 64);
		idle();
		// Any result other than RESULT_OK reports the code asserted below.
		sms.getLastSentTextMessageParams().getSentIntent().send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		idle();
		assertEquals("Control.OnBillingResult(14)", UnityPlayer.MESSAGES.get(1));

		// no answer yet: nothing is paid
		MainActivity.TomPay(activity, 40);
		idle();
		assertEquals(2, UnityPlayer.MESSAGES.size());
	}

	@Test
	public void initWithoutNetworkRegistersNobodyAndSaysSo() throws Exception {
		// Without a network, no uid is stored, a dialog says so, and there is no greeting.
		TestEnv.offline();
		TestEnv.init(activity);
		idle();
		assertEquals("", activity.getSharedPreferences("pkgame", Context.MODE_PRIVATE).getString("uid", ""));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("连接游戏服务器失败"));
		assertNull(Apis.getGreet(activity));
	}
}
