/*
 * Checks what the picture page's feedback panel sends to the server for text and video reports.
 * The helpers find the ListView inside the latest popup, click an item by its label, and read
 * which item carries the checked drawable. openPanel launches the app, opens the panel and taps
 * one entry, leaving the next started activity on the main activity for the test to build. Each
 * test then fills a form and waits for it to finish or for a toast. Finally it compares the record
 * the server stored, read through Feed.record, field by field.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.http.HttpRequestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 图片页反馈面板里的文字反馈和视频反馈：送到服务器的内容
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	/** 弹出的选择框里的列表 */
	private static ListView popupList() {
		// Only the most recent popup window is searched. choose and checked must therefore be
		// called right after the click that opens the selection box.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup box = (ViewGroup) popup.findViewById(R.id.title_layouts);
		// The list is found by type among the direct children of title_layouts. If none of them is
		// a ListView, null is returned.
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof ListView) {
				return (ListView) box.getChildAt(i);
			}
		}
		return null;
	}

	/** 在弹出的选择框里点一项 */
	static void choose(String text) {
		ListView list = popupList();
		// Every item whose label equals text is clicked, so duplicate labels are each clicked. A
		// label that is absent clicks nothing.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				// The click goes to the check view inside a freshly built row view, not to the row
				// itself.
				list.getAdapter().getView(i, null, list).findViewById(R.id.check).performClick();
			}
		}
	}

	/** 弹出的选择框里打勾的一项 */
	private static String checked() {
		ListView list = popupList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView check = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.check);
			// An item counts as checked when its left compound drawable was created from
			// writing_checks. The first such item is returned.
			if (shadowOf(check.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.writing_checks) {
				return check.getText().toString();
			}
		}
		return null;
	}

	/** 启动应用，在图片页打开反馈面板点一项 */
	static MainActivity openPanel(int entry) {
		MainActivity main = TestServer.launch();
		View page = Feed.open(main);
		// The share button opens the panel. The entry id clicked next decides which screen or
		// camera starts.
		page.findViewById(R.id.share).performClick();
		page.findViewById(entry).performClick();
		return main;
	}

	@Test
	public void textReportSendsChosenOptionsAndAddress() throws Exception {
		String city = Feed.city();
		MainActivity main = openPanel(R.id.writing_feedback);
		final WritingFeedbackActivity form = Robolectric.buildActivity(WritingFeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// 冰雹：大小选“核桃大”，地点另开一页填写
		form.findViewById(R.id.weather_phenomena).performClick();
		// Choosing hail sets which options the condition rows offer, so it must come before
		// condition_3 and condition_4 are clicked.
		choose("冰雹");
		form.findViewById(R.id.condition_3).performClick();
		choose("核桃大");
		assertEquals("核桃大", ((TextView) form.findViewById(R.id.item3)).getText().toString());
		form.findViewById(R.id.condition_4).performClick();
		// The address page is started for a result, so its reply has to be delivered back to the
		// form by hand.
		Intent where = shadowOf(form).getNextStartedActivityForResult().intent;
		DisasterAddressActivity address = Robolectric.buildActivity(DisasterAddressActivity.class, where).setup().get();
		((EditText) address.findViewById(R.id.desaster_address)).setText("梅岭街道");
		address.findViewById(R.id.finish_button).performClick();
		assertTrue(address.isFinishing());
		// Hands the address page's result code and intent back to the form, and that is what fills
		// item4.
		shadowOf(form).receiveResult(where, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("梅岭街道", ((TextView) form.findViewById(R.id.item4)).getText().toString());

		((EditText) form.findViewById(R.id.feedback_desc)).setText("冰雹砸坏了车");
		form.findViewById(R.id.finish_button).performClick();
		// Submitting is asynchronous. The form finishing is the sign that the server replied.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> r = Feed.record("writing");
		assertEquals("冰雹", r.get("type"));
		assertEquals("核桃大", r.get("hail_size"));
		assertEquals("梅岭街道", r.get("address"));
		assertEquals("冰雹砸坏了车", r.get("otherremark"));
		assertEquals(city, r.get("position"));
		// The report is expected to carry latitude 32.05 and longitude 118.78 alongside the
		// position string.
		assertEquals("32.05", r.get("latitude"));
		assertEquals("118.78", r.get("longitude"));
		// With no login, the report is still tagged with the current user's id.
		assertEquals(QXApplication.getInstance().getCurrentUser().getDbId(), r.get("userid"));
	}

	@Test
	public void textReportOfLoggedInUserWithAFixWaitsForSubmit() throws Exception {
		Feed.city();
		final MainActivity main = TestServer.launch();
		// A time-based passport keeps repeated runs from clashing with an existing account.
		String passport = "w" + (System.currentTimeMillis() % 100000000);
		String id = TestServer.register(passport, "小雪", "secret1");
		TestServer.loginFromMenu(main, passport, "secret1");
		// 扬州有定位：写反馈的页面一打开就定位，登录用户的位置上传到服务器
		TestServer.locate(LocationManager.NETWORK_PROVIDER, 32.39, 119.41, 0);
		main.findViewById(R.id.pic_layout).performClick();
		View page = TestServer.page(main);
		page.findViewById(R.id.share).performClick();
		page.findViewById(R.id.writing_feedback).performClick();
		final WritingFeedbackActivity form = Robolectric.buildActivity(WritingFeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Polls until the stored last latitude reads 32.39, which shows the fix reached the
		// preferences.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "32.39".equals(SharedPreferenceUtils.getString(main, "QX-SP", "last_latitude"));
			}
		});
		// 之后发出的请求有了回复，位置上传的回复也早已到了：页面还开着
		TestServer.login(passport, "secret1");
		// The login call just made returns after the location upload's reply. The form still being
		// open therefore shows that this reply did not close it.
		assertFalse(form.isFinishing());
		form.findViewById(R.id.weather_phenomena).performClick();
		choose("冰雹");
		((EditText) form.findViewById(R.id.feedback_desc)).setText("扬州下冰雹");
		form.findViewById(R.id.finish_button).performClick();
		TestServer.waitToast("反馈成功");
		assertTrue(form.isFinishing());
		Map<String, String> r = Feed.record("writing");
		assertEquals("扬州下冰雹", r.get("otherremark"));
		// The report goes out under the logged-in account's id.
		assertEquals(id, r.get("userid"));
	}

	@Test
	public void textReportDropsChoicesOfAnotherKind() throws Exception {
		Feed.city();
		MainActivity main = openPanel(R.id.writing_feedback);
		WritingFeedbackActivity form = Robolectric.buildActivity(WritingFeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// 标题栏左边是关闭本页的“返回”
		assertEquals(R.drawable.back_btn, shadowOf(form.findViewById(R.id.flip).getBackground()).getCreatedFromResId());
		// 冰雹选了时间和大小，又改成雾霭
		form.findViewById(R.id.weather_phenomena).performClick();
		choose("冰雹");
		// The time and size are filled while hail is chosen, so the test can check that switching
		// kind clears them.
		form.findViewById(R.id.condition_1).performClick();
		choose("10分钟前");
		form.findViewById(R.id.condition_3).performClick();
		choose("核桃大");
		form.findViewById(R.id.weather_phenomena).performClick();
		choose("雾霭");
		// 灾害等级的选择框勾着显示的第一项，不是冰雹时这一行选过的第三项
		form.findViewById(R.id.condition_1).performClick();
		assertEquals("大雾（能见度200-500米，建筑物模糊）", checked());
		choose("大雾（能见度200-500米，建筑物模糊）");
		form.findViewById(R.id.finish_button).performClick();
		TestServer.waitToast("反馈成功");
		Map<String, String> r = Feed.record("writing");
		assertEquals("雾霭", r.get("type"));
		assertEquals("大雾（能见度200-500米，建筑物模糊）", r.get("disastertype"));
		// Choices made for hail are sent as empty strings once the kind has changed.
		assertEquals("", r.get("hail_size"));
		assertEquals("", r.get("starttime"));
	}

	@Test
	public void recordedVideoIsUploaded() throws Exception {
		String city = Feed.city();
		MainActivity main = openPanel(R.id.video_feedback);
		// The video entry starts the camera for a result rather than opening a form.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MCamera.class.getName(), camera.getComponent().getClassName());
		// 录像机交回一个文件（代替真的录像）
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write("not really a video".getBytes("UTF-8"));
		out.close();
		// The result carries the file path under "filename" and the length under "video_size". The
		// main activity reacts by starting the detail screen.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("filename", video.getPath()).putExtra("video_size", "00:05"));
		Intent next = shadowOf(main).getNextStartedActivity();
		VedioFeedbackDetialActivity detail = Robolectric.buildActivity(VedioFeedbackDetialActivity.class, next).setup().get();
		// The duration appears as the video_size extra after a fixed label.
		assertEquals("视频时长：00:05", ((TextView) detail.findViewById(R.id.video_time)).getText().toString());
		((EditText) detail.findViewById(R.id.etWeatherInfo)).setText("龙卷风过境");
		detail.findViewById(R.id.send_message).performClick();
		TestServer.waitToast("上传完成");
		Map<String, String> r = Feed.record("videofeedback");
		assertEquals("龙卷风过境", r.get("otherremark"));
		assertEquals(city, r.get("position"));
		assertEquals("32.05", r.get("latitude"));
		assertEquals("118.78", r.get("longitude"));
		assertEquals(QXApplication.getInstance().getCurrentUser().getDbId(), r.get("userid"));
		// Fetching the stored video URL returns exactly the bytes written, which shows the file
		// itself was uploaded.
		assertEquals("not really a video", HttpRequestUtil.sendGetRequest(r.get("video"), null));
	}
}
