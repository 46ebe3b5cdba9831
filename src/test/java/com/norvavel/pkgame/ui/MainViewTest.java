package com.norvavel.pkgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.SystemConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

	@Test
	public void hallShowsTheUserTheServerCountsAndOffersTheUpdate() throws Exception {
		Hall.init();
		// A client older than the server's newest version is offered the update.
		SystemConst.VERSION = "4.1.0";
		try {
			Hall.open();
			Hall.waitForText("封战书)");
		} finally {
			SystemConst.VERSION = "4.1.1";
		}
		String texts = Hall.texts();
		assertTrue(texts, texts.contains(Apis.MYSELF.name + "|平民|500豆|"));
		assertTrue(texts, texts.contains("本周金牌大奖：智能手机"));
		assertTrue(texts, texts.contains("我要应战|(0封战书)|"));
		assertTrue(texts, texts.contains("下战书|(3个玩家)|"));

		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本4.1.1，是否更新？", shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Hall.idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent intent = sent.get(sent.size() - 1);
		assertEquals("com.norvavel.pkgameCMD_START_UPDATE_TASK", intent.getAction());
		assertEquals("http://games.example/download/pkgame411.apk", intent.getStringExtra("update_url"));
	}
}
