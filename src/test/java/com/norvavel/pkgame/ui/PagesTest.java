package com.norvavel.pkgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 个人资料, and the pages that open only through AbsView.jump. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Test
	public void profileIsEditedAndSavedAndShowsTheNewValues() throws Exception {
		Hall.init();
		Hall.open();
		Hall.waitForText("封战书)");
		Hall.tap("个人资料");
		Hall.waitForText("我的个人资料");
		assertTrue(Hall.texts(), Hall.texts().contains("昵称:        |" + Apis.MYSELF.name + "|"));
		assertTrue(Hall.texts(), Hall.texts().contains("性别:        |保密|"));

		Hall.tap("修  改");
		Hall.waitForText("年龄:");
		// The edit page's field order matters: 0 is the nickname, 6 the age and 7 the address;
		// radio button 0 is 女.
		java.util.List<EditText> fields = Hall.views(Hall.page(), EditText.class);
		fields.get(0).setText("Shadow");
		fields.get(6).setText("25");
		fields.get(7).setText("北京");
		Hall.views(Hall.page(), RadioButton.class).get(0).performClick();
		Hall.tap("修  改");
		Hall.waitForText("昵称:        |Shadow|");
		assertEquals("更新个人信息成功", ShadowToast.getTextOfLatestToast());
		String texts = Hall.texts();
		assertTrue(texts, texts.contains("年龄:        |25|性别:        |女|住址:        |北京|"));
		// The edit page replaced the profile page: the hall is right below.
		assertEquals(2, PKGame._content.getChildCount());
	}

	@Test
	public void jumpOpensTheBeanUserAndPaymentPages() throws Exception {
		Hall.init();
		PKGame game = Hall.open();
		Hall.waitForText("封战书)");
		AbsView hall = MainView.getInstance(game, PKGame._content);

		// 充tom豆: the amount is rounded up to 200s, paid by SMS, then the page goes back.
		hall.jump(GoldExchangeView.class, true, Apis.MYSELF);
		assertTrue(Hall.texts(), Hall.texts().contains("您目前拥有的tom豆数为500"));
		// 350 is rounded up to the next multiple of 200: 400.
		Hall.views(Hall.page(), EditText.class).get(0).setText("350");
		Hall.tap("确认");
		assertEquals("您需要充的tom豆数为:400", Hall.dialogText());
		Hall.press(AlertDialog.BUTTON_POSITIVE);
		Hall.waitForDialog("将发送1条短信");
		Hall.press(AlertDialog.BUTTON_POSITIVE);
		Hall.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		// RESULT_OK on the sent intent makes the game treat the activation SMS as delivered.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(game, Activity.RESULT_OK, null);
		Hall.waitForDialog("发送激活短信成功");
		Hall.press(AlertDialog.BUTTON_POSITIVE);
		Hall.waitForDialog("充豆已成功");
		// The page goes back after a delay, which three seconds of idling covers.
		Hall.idleFor(Duration.ofSeconds(3));
		assertEquals("p01", game.getCurrentViewId());

		// Another player's page, followed and unfollowed through its button.
		User xiaoming = Apis.getInstance().getUserService().getPlayerInfo("90001");
		hall.jump(UserView.class, true, xiaoming);
		assertTrue(Hall.texts(), Hall.texts().contains("小明|等级:高手|tom豆:" + xiaoming.gold + "|"));
		Hall.tap("关注");
		Hall.waitForText("取消关注");
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		hall.jump(PaymentView.class, true, null);
		assertTrue(Hall.texts(), Hall.texts().contains("|payment|"));
	}
}
