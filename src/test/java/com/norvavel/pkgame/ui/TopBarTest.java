package com.norvavel.pkgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.CheckBox;

import com.norvavel.pkgame.PKGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The top bar: 排行榜, and 信息 with the new-message count. */
@RunWith(RobolectricTestRunner.class)
public class TopBarTest {

	@Test
	public void standingsListThePlayersAndSendAChallenge() throws Exception {
		Hall.init();
		Hall.open();
		Hall.waitForText("封战书)");
		Hall.tap("排行榜");
		Hall.waitForText("积分排行榜");
		String texts = Hall.texts();
		assertTrue(texts, texts.contains("小明|"));
		// Every user has the same default challenge text.
		assertTrue(texts, texts.contains("敢来挑战我吗？"));

		Hall.tap("挑  战");
		assertEquals("战书已发出!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messagesShowTheirCountOpenAndAreDeletedInEditMode() throws Exception {
		Hall.init();
		// nanoTime keeps the word unique, because earlier messages stay on the server for the
		// whole JVM.
		String word = "看招" + System.nanoTime();
		Hall.challenge("90003", Hall.uid(), word);
		PKGame game = Hall.open();
		Hall.waitForText("信  息   |1|");

		Hall.tap("信  息");
		Hall.waitForText(word);
		Hall.tap(word);
		Hall.waitForText("信息详情");
		assertTrue(Hall.texts(), Hall.texts().contains("阿强向你发起了挑战"));
		game.onBackPressed();
		assertEquals("p99", game.getCurrentViewId());
		// Reading the message clears the new-message count.
		assertFalse(Hall.texts(), Hall.texts().contains("信  息   |1|"));

		// A RoboMenu drives the options menu; its first item, 编辑, switches to edit mode, where a
		// tap checks a message instead of opening it.
		RoboMenu menu = new RoboMenu(game);
		game.onPrepareOptionsMenu(menu);
		assertEquals("编辑", menu.getItem(0).getTitle().toString());
		game.onOptionsItemSelected(menu.getItem(0));
		Hall.tap(word);
		assertTrue(Hall.views(Hall.page(), CheckBox.class).get(0).isChecked());
		Hall.tap("删除");
		assertFalse(Hall.texts(), Hall.texts().contains(word));
	}
}
