/*
 * Tests the DAO implementations directly against the application's SQLite database. They cover
 * followed cities with one current city and a stored order, users where the flagged current user
 * wins, and feedback posts sorted by send time. They also cover one-per-user likes and weather
 * tags matched from text. Each test builds its DAOs from db(flag) and checks results through small
 * string joiners, so a whole ordering is compared in one assertion.
 */
package com.ralvinex.software.qx.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.db.dao.impl.CurrentCityWeatherServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.ZanServiceImpl;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.db.entity.FocusCity;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.db.entity.ZanFeedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的几项工作：经 DAO 读写应用打开的 assets 库
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {

	/**
	 * Passes the flag straight to QXApplication.getSqliteDatabase. The tests mostly use 1 and read
	 * the current city once with 2, showing that the flag-2 handle sees the rows written through
	 * flag 1.
	 */
	private SQLiteDatabase db(int flag) {
		return QXApplication.getInstance().getSqliteDatabase(flag);
	}

	/**
	 * Joins names in list order and marks the current city with a star. An empty list gives an
	 * empty string after the trim.
	 */
	private String names(List<FocusCity> list) {
		String s = "";
		for (FocusCity city : list) {
			s += city.getName() + (city.getIscurrentcity() == 1 ? "*" : "") + " ";
		}
		return s.trim();
	}

	@Test
	public void followCitiesReorderAndDrop() {
		FocusServiceImpl focus = new FocusServiceImpl(db(1));
		assertTrue(focus.addCityFocus("101190401", 0));
		assertTrue(focus.addCityFocus("101190801", 0));
		assertTrue(focus.addCityFocus("101191001", 0));
		assertTrue(focus.addCityFocus("101190101", 1));
		// A code that is already followed is refused, so the list still has four entries.
		assertFalse(focus.addCityFocus("101190801", 0));
		assertEquals("南京* 苏州 徐州 连云港", names(focus.getFocus()));
		// 其他界面用 flag 2 读当前城市
		assertEquals("101190101", new FocusServiceImpl(db(2)).getCurrentFocus().getId());

		// 拖动交换，和 AddCityActivity 一样
		List<FocusCity> list = focus.getFocus();
		// Swaps the stored orderid values of rows 1 and 3 and saves both rows. Saving only one
		// would leave the two moved rows sharing one orderid.
		FocusCity from = list.get(1), to = list.get(3);
		int temp = from.getOrderid();
		from.setOrderid(to.getOrderid());
		to.setOrderid(temp);
		focus.updateFocusOrderNumber(from);
		focus.updateFocusOrderNumber(to);
		assertEquals("南京* 连云港 徐州 苏州", names(focus.getFocus()));

		// Returns the number of deleted rows, 1 here. The remaining cities keep their relative
		// order.
		assertEquals(1, focus.removeCityFoucus("101190801"));
		assertEquals("南京* 连云港 苏州", names(focus.getFocus()));

		// 新的定位城市取代旧的，已关注的城市也可成为当前城市
		assertTrue(focus.addCityFocus("101190401", 1));
		// The already-followed city becomes current without a duplicate row, and the previous
		// current city is dropped rather than demoted, so only two entries remain.
		assertEquals("苏州* 连云港", names(focus.getFocus()));
		assertEquals("苏州", focus.getCurrentFocus().getName());
	}

	@Test
	public void currentUserAfterGuest() {
		FeedbackServiceImpl service = new FeedbackServiceImpl(db(1));
		UserInfo guest = new UserInfo();
		guest.setDbId("g-1");
		guest.setUserType(UserInfo.USERTYPE[2]);
		guest.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
		service.insertUserInfo(guest);
		// With only the guest flagged current, findUser(null) returns the guest.
		assertEquals("g-1", service.findUser(null).getDbId());

		UserInfo user = new UserInfo();
		user.setDbId("v-7");
		user.setName("张三");
		user.setScore(12);
		user.setUserType(UserInfo.USERTYPE[1]);
		user.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
		service.insertUserInfo(user);
		// Both rows are now flagged current, and findUser(null) returns the user inserted later,
		// as the name check on the next line shows.
		QXApplication.getInstance().setUser(service.findUser(null));
		assertEquals("张三", QXApplication.getInstance().getCurrentUser().getName());
		assertTrue(QXApplication.getInstance().isLogin());
		// findUser with an id looks that row up directly, and the stored score survives the round
		// trip.
		assertEquals(12, service.findUser("v-7").getScore());

		// 注销后当前用户回到游客
		user.setIsCurrentUser(0);
		// Clearing the flag and updating the row makes findUser(null) fall back to the guest row.
		service.updateUserInfo(user);
		assertEquals("g-1", service.findUser(null).getDbId());
	}

	@Test
	public void postsNewestFirstAndLikeOnce() {
		FeedbackServiceImpl service = new FeedbackServiceImpl(db(1));
		List<FeedBackInfo> posts = new ArrayList<FeedBackInfo>();
		posts.add(post("11", "u1", "2014/5/3 9:07:00", 3));
		posts.add(post("12", "u2", "2014/5/12 10:00:00", 5));
		// The separators are mixed, and the expected order 12, 13, 11 shows that senddat is
		// compared as a time. Compared as plain text, the single-digit day would sort above the
		// two-digit ones.
		posts.add(post("13", "u1", "2014-05-12 8:30:00", 4));
		service.insertFeedBackListInfo(posts);
		// 再次收到同一条只替换
		service.addFeedback(post("11", "u1", "2014/5/3 9:07:00", 3));
		// Post 11 appears only once even though it was stored twice.
		assertEquals("12 13 11", ids(service.getFeedBackListInfo(null)));
		assertEquals("13 11", ids(service.getFeedBackListInfo("u1")));
		// Given a descending order clause, returns the largest ordinal as a string: 5, from post
		// 12.
		assertEquals("5", service.getFeedbackOrdinal(" desc "));

		ZanServiceImpl zanService = new ZanServiceImpl(db(1));
		ZanFeedback zan = new ZanFeedback();
		zan.setUserid("u2");
		zan.setFeedbackid("11");
		assertFalse(zanService.isZan(zan));
		assertTrue(zanService.insertZanFeedback(zan));
		// A second like by the same user for the same post is refused and returns false.
		assertFalse(zanService.insertZanFeedback(zan));
		assertTrue(zanService.isZan(zan));
		service.updateZan("1", "11");
		// u1's list is post 13 then post 11, so index 1 is post 11, now carrying the updated zan
		// value.
		assertEquals("1", service.getFeedBackListInfo("u1").get(1).getZan());
		zan.setUserid("u1");
		// Likes are kept per user, so u2's like does not count for u1.
		assertFalse(zanService.isZan(zan));
	}

	@Test
	public void weatherTagsOfEachKindInText() {
		// “雨夹雪”含“雨”和“雪”两类：取到雨的 6 个和雪的 5 个细分标签
		assertEquals(11, new CurrentCityWeatherServiceImpl(db(1)).getcurrentcityweather("雨夹雪").size());
	}

	private FeedBackInfo post(String id, String userid, String senddat, int ordinal) {
		FeedBackInfo info = new FeedBackInfo();
		info.setFeedbackinfoid(id);
		info.setUserid(userid);
		info.setSenddat(senddat);
		info.setOrdinal(ordinal);
		info.setZan("0");
		return info;
	}

	/**
	 * Joins post ids in list order so a whole ordering can be compared as one string.
	 */
	private String ids(List<FeedBackInfo> list) {
		String s = "";
		for (FeedBackInfo info : list) {
			s += info.getFeedbackinfoid() + " ";
		}
		return s.trim();
	}
}
