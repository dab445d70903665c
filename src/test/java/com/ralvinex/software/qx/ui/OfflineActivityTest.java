/*
 * Opens offline maps from More and checks three things. The city field defaults to the city from
 * Feed.city, and starting a download adds that city at 100% to the state text. A blank name is
 * refused with a toast.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.baseui.more.OfflineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 更多 → 离线地图：默认是本机所在城市，下载后列出城市和进度；没填城市名时提示
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {

	@Test
	public void downloadsCityAndShowsProgress() {
		MainActivity main = TestServer.launch();
		String city = Feed.city();
		main.findViewById(R.id.more_layout).performClick();
		main.findViewById(R.id.cityMap).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OfflineActivity.class.getName(), next.getComponent().getClassName());
		OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class, next).setup().get();
		EditText name = (EditText) offline.findViewById(R.id.offline_city);
		TextView state = (TextView) offline.findViewById(R.id.offline_state);
		assertEquals(city, name.getText().toString());
		// Before the download the state text must not mention the city, so the later check sees a
		// new entry.
		assertFalse(state.getText().toString().contains(city));

		// 下载本城市
		offline.findViewById(R.id.offline_start).performClick();
		// Two spaces separate the city and the percentage in the state text.
		assertTrue(state.getText().toString().contains(city + "  100%"));

		// 城市名为空
		name.setText("  ");
		offline.findViewById(R.id.offline_start).performClick();
		assertEquals("没有找到该城市的离线地图", ShadowToast.getTextOfLatestToast());
	}
}
