/*
 * Drives the feedback detail screen end to end under Robolectric. openPost puts a post on the
 * local server, opens the image list page and clicks its first row, then builds the detail
 * activity from the intent that click records. One test picks the third entry of the share dialog
 * and checks the toast and what the WeChat platform's store holds. The other clicks the picture,
 * follows the intent to the full-picture screen, waits for the download and closes the screen with
 * a click. Both tests depend on the main and list fields, so openPost must run before either field
 * is read.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.widget.waterfall.me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * 反馈详情：分享到所选平台；点图片看整张大图
 */
@RunWith(RobolectricTestRunner.class)
public class PostShareAndPictureTest {

	/**
	 * Set by openPost. showsWholePicture reads list later to compare the first item's image URL
	 * with the one in the intent.
	 */
	private MainActivity main;
	private XListView list;

	/** 别人发了一条图片反馈，从图片页打开它 */
	private FeedbackShowInfoActivity openPost() throws Exception {
		TestServer.start();
		String city = Feed.city();
		Feed.post(city, "大雾");
		main = TestServer.launch();
		list = (XListView) Feed.open(main).findViewById(R.id.list);
		// Waits until the list holds one item, so the click on row 0 below has a row to hit.
		Feed.waitCount(list, 1);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
		// The row click only records an intent on the main activity. Building an activity from
		// that intent is what opens the detail screen.
		return Robolectric.buildActivity(FeedbackShowInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void sharesToChosenPlatform() throws Exception {
		FeedbackShowInfoActivity info = openPost();
		// 还没分享就收到一个页面结果：照常
		info.onActivityResult(1, Activity.RESULT_CANCELED, null);
		info.findViewById(R.id.share).performClick();
		AlertDialog sheet = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView platforms = sheet.getListView();
		// Three platforms are offered, and index 2 is the WeChat entry that is chosen below.
		assertEquals(3, platforms.getAdapter().getCount());
		assertEquals("微信", platforms.getAdapter().getItem(2));
		shadowOf(sheet).clickOnItem(2);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// 微信收到的是这条反馈的内容，标题按微信改过
		PlatformDb wechat = ShareSDK.getPlatform(info, Wechat.NAME).getDb();
		assertEquals("大雾", wechat.get("sharedText"));
		assertEquals("微信分享", wechat.get("sharedTitle"));
	}

	@Test
	public void showsWholePicture() throws Exception {
		FeedbackShowInfoActivity info = openPost();
		info.findViewById(R.id.feedbackImage).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(LookPicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Feed.item(list, 0).getImageurl(), next.getStringExtra("imageurl"));
		final LookPicActivity look = Robolectric.buildActivity(LookPicActivity.class, next).setup().get();
		final ImageView image = (ImageView) look.findViewById(R.id.look_pic_image);
		// 下载完显示原大小（40x30）的整张图
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = image.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 30;
			}
		});
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(40, bitmap.getWidth());
		// 点图片关闭
		image.performClick();
		assertTrue(look.isFinishing());
	}
}
