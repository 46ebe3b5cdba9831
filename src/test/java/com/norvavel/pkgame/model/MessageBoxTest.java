package com.norvavel.pkgame.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	@Test
	public void keepsOneCopyOfARepeatedMessageAndCountsOnlyVisibleNewOnes() {
		MessageBox box = new MessageBox();
		box.add("你赢了|对手应战了");
		// Already in the box, so the count stays at 2.
		box.add("对手应战了");
		assertEquals(2, box.getContent().size());
		assertEquals("中奖信息", box.getContent().get(0).getTitle());
		assertEquals(2, box.getNewMsgCount());

		box.setRead(0);
		assertFalse(box.getContent().get(0).isNew);
		// After one message is read and the other deleted, no new message is left.
		box.del(1);
		assertEquals(0, box.getNewMsgCount());
	}
}
