package com.ralvinex.software.qx.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralvinex.software.qx.db.entity.DateFeedBackInfo;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void changDateMakesServerTimesSortable() {
		assertEquals("2014-05-06 09:05:03", Utils.getIntents().changDate("2014/5/6 9:05:03"));
		assertEquals("2014-05-06 09:05:03", Utils.getIntents().changDate("2014-05-06 9:05:03"));
		assertEquals("昨天", Utils.getIntents().changDate("昨天"));
	}

	@Test
	public void changefeedbackGroupsPostsByDay() {
		List<FeedBackInfo> posts = new ArrayList<FeedBackInfo>();
		for (String senddat : new String[] { "2014-05-06 21:00:00", "2014/5/6 9:05:03", "2014-05-05 23:59:59" }) {
			FeedBackInfo info = new FeedBackInfo();
			info.setSenddat(senddat);
			posts.add(info);
		}
		List<DateFeedBackInfo> days = Utils.getIntents().changefeedback(posts);
		assertEquals(2, days.size());
		assertEquals("2014-05-06", days.get(0).getDate());
		assertEquals(2, days.get(0).getList().size());
		assertEquals("2014-05-05", days.get(1).getDate());
		assertEquals(1, days.get(1).getList().size());
	}
}
