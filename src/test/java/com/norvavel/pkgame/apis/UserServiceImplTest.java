package com.norvavel.pkgame.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.norvavel.pkgame.MainActivity;
import com.norvavel.pkgame.TestEnv;
import com.norvavel.pkgame.apis.cmds.GetUserInfo;
import com.norvavel.pkgame.model.User;
import com.norvavel.pkgame.utils.HttpExecutor;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserServiceImplTest {

	private UserService users;
	private Activity activity;

	@Before
	public void setUp() {
		TestEnv.online();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestEnv.newPhone();
		// A new phone, so a new user whose friend list starts empty.
		Apis.getInstance().init(activity, 3, "00", "1", "00", "3");
		users = Apis.getInstance().getUserService();
	}

	@Test
	public void friendsAndProfileGoToTheServerAndComeBack() {
		assertTrue(users.addFriend("90001"));
		List<User> friends = users.getPlayerList();
		assertEquals(1, friends.size());
		assertEquals("小明", friends.get(0).name);
		assertTrue(users.getPlayerInfo("90001").isFriend);

		User me = users.getUserInfo();
		me.name = "风之子";
		// "2" comes back from getSex as "男".
		me.sex = "2";
		assertTrue(users.updateUserInfo(me));
		assertEquals("风之子", users.getUserInfo().name);
		assertEquals("男", Apis.MYSELF.getSex());

		assertTrue(users.delFriend("90001"));
		// An empty friend list comes back as null, not as an empty list.
		assertNull(users.getPlayerList());
		assertFalse(users.getPlayerInfo("90001").isFriend);
		// A user cannot add themself as a friend.
		assertFalse(users.addFriend(users.getUid()));
	}

	@Test
	public void aReplyThatIsNoXmlOrNoReplyAtAllIsAFailure() throws Throwable {
		// a 404's body is no XML
		GetUserInfo info = new GetUserInfo();
		// httpExec returns without throwing here, but the command is marked as failed.
		HttpExecutor.getInst().httpExec(activity, "http://games.example/cogame/v04/none.jsp", info);
		assertFalse(info.isSucceed());
		// nothing answers, the first time nor the second
		try {
			// Nothing listens on port 1, so every attempt fails and an ErrorMsg with the
			// network-error text is thrown.
			HttpExecutor.getInst().httpExec(activity, "http://games.example:1/cogame/v04/op.jsp", new GetUserInfo());
			fail("no ErrorMsg");
		} catch (ErrorMsg e) {
			assertEquals("网络错误，请稍候重试...", e.toString());
		}
	}
}
