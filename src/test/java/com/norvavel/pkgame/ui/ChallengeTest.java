package com.norvavel.pkgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 我要应战, 下战书 and 我的战功, from the hall. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

	@Test
	public void aChallengeToTheUserShowsWithItsDetailAndIsAcceptedAfterTheCostCheck() throws Exception {
		Hall.init();
		// The time suffix keeps the word unique, so waitForText cannot match a challenge from
		// another test.
		String word = "小明等你来战" + System.nanoTime();
		// Posted straight to the server before the hall opens, so the first load lists it.
		Hall.challenge("90001", Hall.uid(), word);
		Hall.open();
		Hall.waitForText("(1封战书)");

		Hall.tap("我要应战");
		Hall.waitForText(word);
		assertTrue(Hall.texts().contains("共有1封战书等你应战|"));
		Hall.tap(word);
		Hall.waitForText("战书详情");
		// Texts are joined with "|", so this checks a whole text ending in " :".
		assertTrue(Hall.texts(), Hall.texts().contains("小明 :|"));
		assertTrue(Hall.texts(), Hall.texts().contains("本战书共有玩家 2 名"));
		assertTrue(Hall.texts(), Hall.texts().contains("本周金牌大奖: \n\n智能手机|"));

		Hall.tap("马上应战");
		assertTrue(Hall.dialogText(), Hall.dialogText().contains("应战需要消耗 20 豆"));
		Hall.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("应战成功!", ShadowToast.getTextOfLatestToast());
		// 480 is what is left after the 20 beans asked for above.
		assertEquals(480, Apis.MYSELF.gold);
	}

	@Test
	public void theChallengedPlayerSeesTheDeclarationSentFromInvite() throws Exception {
		Hall.init();
		Hall.open();
		Hall.waitForText("个玩家)");
		Hall.tap("下战书");
		Hall.waitForText("输入您的挑战宣言");
		// Only 小明 is ticked.
		for (CheckBox box : Hall.views(Hall.page(), CheckBox.class)) {
			// Ticks only the box tagged with 小明's uid and unticks all others.
			box.setChecked("90001".equals(box.getTag()));
		}
		String word = "来战" + System.nanoTime();
		((EditText) Hall.find(Hall.page(), "敢来挑战我吗？")).setText(word);
		Hall.tap("挑  战");
		assertEquals("战书已发出!", ShadowToast.getTextOfLatestToast());

		// Reopens the hall as the invited player to see the same declaration from that side.
		Hall.login("90001");
		Hall.open();
		Hall.waitForText("封战书)");
		Hall.tap("我要应战");
		Hall.waitForText(word);
	}

	@Test
	public void historyShowsTheBattlesWonAndABattlesDetail() throws Exception {
		Hall.init();
		String me = Hall.uid();
		String bid = Hall.challenge("90002", me, "比比看");
		// The bbid from the accept reply is needed to submit this user's score.
		String bbid = Hall.leaf(Hall.post("<xml><cmd>applybattlev05</cmd><uid>" + me + "</uid><bid>" + bid + "</bid><bbid></bbid><ouid>90002</ouid><from>c08</from></xml>"), "bbid");
		Hall.post("<xml><cmd>submitbattlescorev05</cmd><uid>90002</uid><bid>" + bid + "</bid><s>10</s><t>60</t></xml>");
		// 30 against 10, so this user wins the battle.
		Hall.post("<xml><cmd>applybattlescorev05</cmd><uid>" + me + "</uid><bbid>" + bbid + "</bbid><s>30</s><t>60</t></xml>");
		// Left unaccepted, so it must not appear in the history.
		Hall.challenge("90003", me, "未应战");
		Hall.open();
		Hall.waitForText("(0个战局)");

		Hall.tap("我的战功");
		Hall.waitForText("参与战局");
		String texts = Hall.texts();
		assertTrue(texts, texts.contains("获胜战局: 1战"));
		// 阿强's challenge, not accepted, is not among 我接受的战书.
		assertTrue(texts, !texts.contains("阿强"));
		Hall.tap("小红  ( 2人 ) - 已结束");
		Hall.waitForText("战功详情");
		assertTrue(Hall.texts(), Hall.texts().contains("您获得了胜利"));
		assertTrue(Hall.texts(), Hall.texts().contains("小红的游戏得分:10"));
	}
}
