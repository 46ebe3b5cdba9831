package com.norvavel.pkgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvavel.pkgame.TestEnv;
import com.norvavel.pkgame.model.OtherGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** More games, the hall's first entry when the welcome reply enables it. */
@RunWith(RobolectricTestRunner.class)
public class OtherGameTest {

	@Test
	public void theListShowsTheGamesAndATapStartsTheDownloadOnlyWithANetwork() throws Exception {
		Hall.init();
		Hall.open();
		// The server's game list has three games, so the hall's first entry shows (3款游戏).
		Hall.waitForText("精彩游戏|(3款游戏)|");
		Hall.tap("精彩游戏");
		Hall.waitForText("精彩游戏推荐");
		String texts = Hall.texts();
		assertTrue(texts, texts.contains("连连看|"));
		assertTrue(texts, texts.contains("斗地主|"));

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		int before = sent.size();
		// Without a network the tap must send no broadcast; finally restores the network for the
		// steps below and for other tests.
		TestEnv.offline();
		try {
			Hall.tap("下  载");
		} finally {
			TestEnv.online();
		}
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

		Hall.tap("下  载");
		sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent start = sent.get(sent.size() - 1);
		assertEquals("com.norvavel.pkgameCMD_START_DOWNLOAD_TASK", start.getAction());
		// The download broadcast carries the chosen game as an OtherGameValue under
		// DisplayInfo_Key.
		OtherGameValue game = (OtherGameValue) start.getSerializableExtra("DisplayInfo_Key");
		assertTrue(game.otherGameValueDownUrl, game.otherGameValueDownUrl.endsWith(".apk"));
	}
}
