/*
 * Exercises the picture feed page. Twelve posts exist on the server before launch, and the page
 * shows the newest ten. The footer loads the older two. A camera post appears first once My space
 * has stored it, and a pull at the top fetches a post made later. pull builds the touch gesture,
 * and Media answers the media store call made in the camera step.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.widget.waterfall.me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 图片页：服务器上的反馈新的在前，底部取更旧的，下拉取更新的；拍照发一条反馈后出现在列表里，看过我的空间也一样
 */
@RunWith(RobolectricTestRunner.class)
public class PicListTest {

	/** 手指在列表顶部慢慢往下拉再松开 */
	static void pull(XListView list) {
		// Touches down at y 50, then moves every 20 pixels from 70 to 450 with event time t plus
		// y, then lifts at 450 half a second after the start: a slow 400-pixel drag from the top.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 70; y <= 450; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	/** 手机的媒体库：登记相机的输出文件，原样交回它的地址 */
	public static class Media extends ContentProvider {
		/**
		 * Returning true marks the provider as ready.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Whatever path is given comes back as a file Uri under EXTRA_STREAM, so the caller gets
		 * an address for that same file.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The other operations are not used by this flow and return null or 0.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void feedPagesAndPhotoPostShowsAfterPull() throws Exception {
		// The server must be up before the twelve posts are made ahead of the launch.
		TestServer.start();
		String city = Feed.city();
		for (int i = 1; i <= 12; i++) {
			Feed.post(city, "第" + i + "条");
		}
		MainActivity main = TestServer.launch();
		String tag = "" + System.currentTimeMillis() % 100000000;
		TestServer.register("p" + tag, "小雨", "secret1");
		TestServer.loginFromMenu(main, "p" + tag, "secret1");
		main.findViewById(R.id.pic_layout).performClick();
		View page = TestServer.page(main);
		XListView list = (XListView) page.findViewById(R.id.list);

		// 打开时取最新的 10 条，新的在前
		Feed.waitCount(list, 10);
		// 没往下拉时看不到“下拉刷新”
		assertEquals(0, list.getChildAt(0).getHeight());
		// Newest first: index 0 is post 12, and index 9 is post 3, the tenth newest.
		assertEquals("第12条", Feed.item(list, 0).getContent());
		assertEquals("第3条", Feed.item(list, 9).getContent());
		// Builds row 0 from the wrapped adapter, leaving out the list's header and footer.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("第12条", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
		// 图片从服务器取来（40x30）
		final ImageView pic = (ImageView) row.findViewById(R.id.news_pic);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the 40 by 30 image from the server has been decoded into the picture
				// view.
				return pic.getDrawable().getIntrinsicWidth() == 40 && pic.getDrawable().getIntrinsicHeight() == 30;
			}
		});
		// 回复里没有宽度：按图片本身的比例显示
		row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		// At an exact width of 400 with no width in the reply, the height follows the image ratio:
		// 400 × 30 / 40 = 300.
		assertEquals(300, pic.getMeasuredHeight());
		// 点底部“查看更多”：更旧的接在后面
		ListAdapter all = list.getAdapter();
		((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
		// The last adapter item is the footer; clicking its first child loads the older page,
		// bringing the count to 12 with post 1 last.
		Feed.waitCount(list, 12);
		assertEquals("第1条", Feed.item(list, 11).getContent());
		final FeedbackServiceImpl db = new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		// All twelve posts are also stored in the local database.
		assertEquals(12, db.getFeedBackListInfo(null).size());

		// 打开反馈面板，拍照；相机把照片存到给它的文件
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		// share opens the feedback panel, and photograph_feedback in it starts the camera.
		page.findViewById(R.id.share).performClick();
		page.findViewById(R.id.photograph_feedback).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a JPEG to the file named by EXTRA_OUTPUT, as a camera would, before RESULT_OK is
		// reported with no data.
		TestServer.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// After the camera result the app starts the detail activity where the text is entered.
		Intent next = shadowOf(main).getNextStartedActivity();
		final CurrentWeatherDetialActivity detail = Robolectric.buildActivity(CurrentWeatherDetialActivity.class, next).setup().get();
		((EditText) detail.findViewById(R.id.etWeatherInfo)).setText("拍到彩虹");
		detail.findViewById(R.id.send_message).performClick();
		// The upload is asynchronous; the toast marks that it completed.
		TestServer.waitToast("上传完成");
		assertTrue(detail.isFinishing());
		// 看一眼我的空间（它把新发的这条先存进数据库），再回图片页
		main.findViewById(R.id.myspace_layout).performClick();
		// My space stores the user's new post locally, and the current user's count reaching 1
		// shows that this has happened.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return db.getFeedBackListInfo(QXApplication.getInstance().getCurrentUser().getDbId()).size() == 1;
			}
		});
		main.findViewById(R.id.pic_layout).performClick();
		// Back on the picture page the list has 13 entries, with the user's post first, ahead of
		// post 12.
		Feed.waitCount(list, 13);
		assertEquals("拍到彩虹", Feed.item(list, 0).getContent());
		assertEquals(QXApplication.getInstance().getCurrentUser().getDbId(), Feed.item(list, 0).getUserid());
		assertEquals("第12条", Feed.item(list, 1).getContent());

		// 别人又发了一条，下拉刷新：在最前
		Feed.post(city, "第13条");
		// A post made after loading shows only after the pull, which adds it at the top for a
		// count of 14.
		pull(list);
		Feed.waitCount(list, 14);
		assertEquals("第13条", Feed.item(list, 0).getContent());
	}
}
