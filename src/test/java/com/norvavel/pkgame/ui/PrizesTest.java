package com.norvavel.pkgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 奖品专区: draw, my tickets, the standard prize, last issue's winners, and the ULE card page. */
@RunWith(RobolectricTestRunner.class)
public class PrizesTest {

	/**
	 * Waits for the hall to load before tapping, then for the prize page.
	 */
	static void openPrizes() throws Exception {
		Hall.open();
		Hall.waitForText("封战书)");
		Hall.tap("奖品专区");
		Hall.waitForText("期金牌大奖");
	}

	@Test
	public void aDrawGivesATicketThatTheTicketsAndHistoryPagesShow() throws Exception {
		Hall.init();
		openPrizes();
		// A user without a phone is offered the binding first.
		assertTrue(Hall.dialogText(), Hall.dialogText().contains("绑定方便通知你领取奖品"));
		Hall.press(AlertDialog.BUTTON_NEGATIVE);
		String texts = Hall.texts();
		assertTrue(texts, texts.contains("*第12期金牌大奖|"));
		// The server's big prize costs 5 medals to draw and 100 to exchange.
		assertTrue(texts, texts.contains(". 智能手机|抽奖需要5块金牌| 抽 奖 |兑奖需要100块金牌|"));
		assertTrue(texts, texts.contains("|普通奖| 第12期我的抽奖券 |"));
		// No ticket and no winner yet in this issue: the last issue's winners still show.
		Hall.tap("第11期中奖名单");
		Hall.waitForText("开奖日期");
		assertTrue(Hall.texts(), Hall.texts().contains("智能手机"));
		PKGame._inst.onBackPressed();
		Hall.waitForText("期金牌大奖");

		Hall.tap("查看详情");
		Hall.waitForDialog("邮乐卡使用方法");
		Hall.press(AlertDialog.BUTTON_POSITIVE);

		Hall.tap("抽 奖");
		// On this dialog the negative button performs the draw.
		assertTrue(Hall.dialogText(), Hall.dialogText().matches("抽奖需要消耗\\d块金牌"));
		Hall.press(AlertDialog.BUTTON_NEGATIVE);
		Hall.waitForDialog("您的金牌奖券的号码是");
		// A new user starts with 10 medals; the 5-medal draw leaves 5.
		assertTrue(Apis.MYSELF.medal < 10);

		Hall.tap("第12期我的抽奖券");
		Hall.waitForDialog("●金牌奖券 (1)");
		Hall.press(AlertDialog.BUTTON_POSITIVE);
		Hall.waitForText("开奖日期");
		assertTrue(Hall.texts(), Hall.texts().contains("智能手机"));
	}

	@Test
	public void theCardPageExchangesMedalsAndRecoversThePassword() throws Exception {
		Hall.init();
		// Links a mobile on the server directly: the card commands refuse a user without one.
		Hall.post("<xml><cmd>linkmobile</cmd><mobile>13800000000</mobile><uid>" + Hall.uid() + "</uid></xml>");
		openPrizes();
		Hall.tap("兑 换");
		Hall.waitForText("今日10块金牌可兑换1元邮乐卡");

		// 10 medals at 10 per yuan gives a 1-yuan card, all of a new user's medals.
		Hall.views(Hall.page(), EditText.class).get(0).setText("10");
		Hall.tap("兑换");
		Hall.waitForDialog("您已用金牌成功兑换1元");
		assertTrue(Hall.texts(), Hall.texts().contains("1.0元"));

		Hall.tap("取回邮乐卡密码");
		Hall.waitForDialog("密码找回成功");
	}
}
