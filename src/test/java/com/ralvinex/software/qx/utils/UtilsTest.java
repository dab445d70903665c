/*
 * Covers three behaviours of Utils and the image fetcher. changDate turns server date strings into
 * a padded yyyy-MM-dd HH:mm:ss form and leaves non-dates alone. changefeedback groups posts by the
 * day of that normalised date. ImageFetcher.downloadBitmap hands a file to every one of several
 * concurrent requests for the same URL.
 */
package com.ralvinex.software.qx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.entity.DateFeedBackInfo;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void changDateMakesServerTimesSortable() {
		// Slashes become dashes, and a single-digit month, day or hour gets a leading zero, so the
		// strings compare in date order.
		assertEquals("2014-05-06 09:05:03", Utils.getInstance().changDate("2014/5/6 9:05:03"));
		assertEquals("2014-05-06 09:05:03", Utils.getInstance().changDate("2014-05-06 9:05:03"));
		// Text that is not a date, such as 昨天, comes back unchanged.
		assertEquals("昨天", Utils.getInstance().changDate("昨天"));
	}

	@Test
	public void changefeedbackGroupsPostsByDay() {
		List<FeedBackInfo> posts = new ArrayList<FeedBackInfo>();
		// There are two posts on 5/6 in different formats and one on 5/5. Both 5/6 posts land in
		// one group because dates are normalised before grouping.
		for (String senddat : new String[] { "2014-05-06 21:00:00", "2014/5/6 9:05:03", "2014-05-05 23:59:59" }) {
			FeedBackInfo info = new FeedBackInfo();
			info.setSenddat(senddat);
			posts.add(info);
		}
		List<DateFeedBackInfo> days = Utils.getInstance().changefeedback(posts);
		assertEquals(2, days.size());
		// The 5/6 group comes first with two posts, and the 5/5 group follows with one.
		assertEquals("2014-05-06", days.get(0).getDate());
		assertEquals(2, days.get(0).getList().size());
		assertEquals("2014-05-05", days.get(1).getDate());
		assertEquals(1, days.get(1).getList().size());
	}

	/** 同一张图同时下载几次（格子会重复要图）：每一次都拿到缓存里的文件 */
	@Test
	public void pictureDownloadedSeveralTimesAtOnceReachesEach() throws Exception {
		TestServer.start();
		// The nanoTime parameter makes the URL new on each run, so no earlier cached file exists.
		final String url = Common.SERVER + "materialid.aspx?materialid=2&t=" + System.nanoTime();
		// Eight threads request the same URL at once.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<File>> downloads = new ArrayList<Future<File>>();
		for (int i = 0; i < 8; i++) {
			downloads.add(pool.submit(new Callable<File>() {
				public File call() {
					return ImageFetcher.downloadBitmap(RuntimeEnvironment.getApplication(), url);
				}
			}));
		}
		for (Future<File> download : downloads) {
			// Every download returns a non-null file, so no caller goes without a file while
			// another is writing the cache.
			assertNotNull(download.get());
		}
		pool.shutdown();
	}
}
