package com.norvavel.pkgame.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.norvavel.pkgame.MainActivity;
import com.norvavel.pkgame.TestEnv;
import com.norvavel.pkgame.apis.cmds.ExchangeULE;
import com.norvavel.pkgame.apis.cmds.ExecutePrize;
import com.norvavel.pkgame.apis.cmds.GetBattleHistory;
import com.norvavel.pkgame.apis.cmds.GetMorePKList;
import com.norvavel.pkgame.apis.cmds.GetPrizeInfo;
import com.norvavel.pkgame.apis.cmds.GetULE;
import com.norvavel.pkgame.apis.cmds.PreCheck;
import com.norvavel.pkgame.model.BattleInfo;
import com.norvavel.pkgame.model.HallData;

import gameserver.GameServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameHallServiceImplTest {

	private Activity activity;
	private GameHallService hall;
	private ShadowSmsManager sms;
	/**
	 * Unique to each test instance. register appends a name, so "a" and "b" are two users, and
	 * registering a name again returns to the same user.
	 */
	private final String device = "hall-" + System.nanoTime() + "-";

	@Before
	public void setUp() {
		TestEnv.online();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentTextMessageParams();
	}

	/** Registers the user of this test's device name (as Init does) and makes it the current one. */
	private String register(String name) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device + name);
		// Without the stored uid, init looks the user up by the device id set above instead of
		// keeping the last user.
		activity.getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().remove("uid").commit();
		Apis.getInstance().init(activity, 3, "00", "1", "00", "3");
		hall = Apis.getInstance().getGamehallService();
		return Apis.getInstance().getUserService().getUid();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hallDataIsFilledFromTheBattleList() {
		String me = register("a");
		HallData data = hall.getHallData();
		assertEquals(3, data.gameNum);
		assertEquals("本周金牌大奖：智能手机", data.headMsg);
		assertEquals(data.bigPrize, hall.getBigPrize());
		assertTrue(data.activePlayerCount > 0);
		assertFalse(data.list_challenger.isEmpty());
		for (com.norvavel.pkgame.model.User u : data.list_challenger)
			assertFalse(me.equals(u.uid));
		assertEquals(20, Apis.getInstance().getChargeService().getFee(ChargeService.TYPE_CHALLENGE_CREATE));
		assertTrue(hall.getAgreement(0).startsWith("PK游戏大厅用户协议"));
	}

	@Test
	public void aChallengeReachesTheInvitedPlayerWhoAcceptsIt() {
		// b is registered first so that it exists to be invited. Then a becomes the current user.
		String b = register("b");
		String a = register("a");
		final boolean[] forwarded = { false };
		hall.pk(activity, "敢来一战?", Arrays.asList(b), new NextUI() {
			@Override
			public void forwardTo() {
				forwarded[0] = true;
			}
		}, "c07", hall.preCheckCmd(PreCheck.CMDTYPE_PK, 1));
		assertEquals("战书已发出!", ShadowToast.getTextOfLatestToast());
		assertTrue(forwarded[0]);

		// Same device id as before, so b's uid comes back and b sees a's challenge.
		register("b");
		GetMorePKList toAccept = hall.getMorePKList(1, "c04");
		assertEquals(1, toAccept.battles.size());
		BattleInfo battle = toAccept.battles.get(0);
		assertEquals(a, battle.ownerid);
		assertEquals("敢来一战?", battle.talk);

		hall.applyChallenge(activity, battle, "c08", hall.preCheckCmd(PreCheck.CMDTYPE_APPLY, 1));
		assertEquals("应战成功!", ShadowToast.getTextOfLatestToast());
		GetBattleHistory history = hall.getChallengeHistory();
		assertEquals(battle.bid, history.receiverBattleInfo.get(0).bid);
		assertEquals("敢来一战?", hall.getChallengeDetail(battle.bid).talk);
		// An unknown bid gives null.
		assertNull(hall.getChallengeDetail("1"));
	}

	@Test
	public void owedBeansArePaidBySmsBeforeTheChallengeIsSent() throws Exception {
		String b = register("b");
		String a = register("a");
		// With no gold, preCheck reports owed beans, so pk must go through the SMS note.
		GameServer.start().setGold(a, 0);
		PreCheck owed = hall.preCheckCmd(PreCheck.CMDTYPE_PK, 1);
		assertTrue(owed.oweg > 0);

		// unpaid: the SMS failed, nothing is sent
		hall.pk(activity, "第一封", Arrays.asList(b), null, "c07", owed);
		clickNote(DialogInterface.BUTTON_POSITIVE);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals(hall.getCurrGame().getUpSmsPort(), sent.getDestinationAddress());
		// A failed send must leave no challenge. The single battle asserted below shows this.
		sent.getSentIntent().send(activity, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		idle();

		// paid: the carrier credited the beans, the challenge goes out
		hall.pk(activity, "第二封", Arrays.asList(b), null, "c07", owed);
		clickNote(DialogInterface.BUTTON_POSITIVE);
		// The gold is raised before the SMS reports success, so the challenge that resumes finds
		// the beans.
		GameServer.start().setGold(a, 100);
		sms.getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
		idle();
		assertEquals("战书已发出!", ShadowToast.getTextOfLatestToast());

		register("b");
		GetMorePKList toAccept = hall.getMorePKList(1, "c04");
		assertEquals(1, toAccept.battles.size());
		// Only the second declaration reached b.
		assertEquals("第二封", toAccept.battles.get(0).talk);
	}

	/**
	 * The first idle lets the dialog show. The second runs the work of the click.
	 */
	private void clickNote(int button) {
		idle();
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(note.isShowing());
		note.getButton(button).performClick();
		idle();
	}

	@Test
	public void bindPhoneShowsItsFeeNoteAndBindsOnlyOnceTheSmsIsSent() throws Exception {
		register("a");
		final int[] ok = { 0 }, fail = { 0 };
		PreviousOKAfterSMS okAction = new PreviousOKAfterSMS() {
			@Override
			public void nextAction() {
				ok[0]++;
			}
		};
		PreviousFailAfterSMS failAction = new PreviousFailAfterSMS() {
			@Override
			public void nextAction() {
				fail[0]++;
			}
		};
		// PrizesView's form, with the note's own words
		hall.doSendSmsProcess(activity, "大奖和你,一个手机号的距离...", 2, 1, "p04", okAction, failAction, true, "免费绑定",
				"\n绑定方便通知你领取奖品,还送200豆哦!\n\n将发送1条短信,运营商将收取0.15元短信费.", "直接进入", "继续");
		idle();
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("免费绑定", shadowOf(note).getTitle());
		assertTrue(shadowOf(note).getMessage().toString().contains("0.15元短信费"));
		assertEquals("继续", note.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Nothing is sent before the note is accepted.
		assertNull(sms.getLastSentTextMessageParams());
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals(hall.getCurrGame().getGetbeanPort(), sent.getDestinationAddress());
		assertEquals(hall.getCurrGame().getGetbeanContent(), sent.getText());
		// The OK action waits for the sent intent's result, not for the SMS to be handed over.
		assertEquals(0, ok[0]);
		sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, ok[0]);

		// MainView's form: the default note; declining it sends nothing and takes the fail path
		sms.clearLastSentTextMessageParams();
		// The overload without title and texts shows the default note.
		hall.doSendSmsProcess(activity, "大奖和你,一个手机号的距离...", 2, 1, "p01", okAction, failAction, true);
		clickNote(DialogInterface.BUTTON_NEGATIVE);
		assertNull(sms.getLastSentTextMessageParams());
		assertEquals(1, fail[0]);
		assertEquals(1, ok[0]);
	}

	@Test
	public void prizesAreDrawnWithMedalsAndShowInTheLottery() {
		register("a");
		GetPrizeInfo info = hall.getPrizeInfo("001");
		assertEquals(2, info.thisIssue.bigPrizes.size());
		// Read before the draw so the drop of costMedal (1) can be checked.
		int medals = Apis.MYSELF == null ? -1 : Apis.MYSELF.medal;
		ExecutePrize draw = hall.excutePrize("", "11", 0, 1);
		assertTrue(draw.isSucceed());
		assertFalse(draw.ticketid.isEmpty());
		assertEquals(1, draw.costMedal);
		assertEquals(medals - 1, Apis.MYSELF.medal);
		hall.getMyLottery();
		// After getMyLottery the new ticket is the first in myStandardList.
		assertEquals(draw.ticketid, Apis.MYSELF.myStandardList.get(0).id);
		assertEquals(2, hall.getPrizeHistory(1).issues.size());
		assertEquals(2, hall.getStandardInfo().standPrizes.size());
	}

	@Test
	public void theCardNeedsTheLinkedMobileAndSaysWhyNot() {
		String me = register("a");
		// "12345" is refused. Until a number is linked, getULE fails with the reason.
		assertFalse(hall.linkMobile("12345"));
		GetULE refused = hall.getULE("13800000001");
		assertFalse(refused.isSucceed());
		assertEquals("未能关联手机号", refused.getErrorMsg());

		assertTrue(hall.linkMobile("13800000001"));
		GetULE card = hall.getULE("13800000001");
		// For example, uid 90001 gives card "880090001".
		assertEquals("8800" + me, card.cardid);
		assertEquals(10, card.rate_medal);
		ExchangeULE exchange = hall.ExchangeULE("13800000001", 10);
		assertEquals(1, exchange.exchange);
		// 10 succeeds and 1000 does not.
		assertFalse(hall.ExchangeULE("13800000001", 1000).isSucceed());
		assertTrue(hall.findULESecret("13800000001"));
	}
}
