/*
 * Tests the followed-city editor end to end. Cities are seeded through FocusServiceImpl, the edit
 * page is opened from the weather page's add button, and a city is picked by search, dragged and
 * removed. After each change, the rows on screen are compared with the order stored in the
 * database. The edit page lists only the non-current cities, the database keeps the current city
 * first, and destroying the editor rebuilds one weather page per followed city.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.entity.FocusCity;
import com.ralvinex.software.qx.widget.drag.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * 从天气页的加号编辑关注的城市：热门城市、按名称搜索、选中关注；拖动排序、删除
 */
@RunWith(RobolectricTestRunner.class)
public class AddCityTest {

	private FocusServiceImpl focus;

	/** 数据库里关注的城市名，当前城市在前 */
	private String followed() {
		// Builds the list from the database in getFocus order, so the current city comes first.
		List<String> names = new ArrayList<String>();
		for (FocusCity c : focus.getFocus()) {
			names.add(c.getName());
		}
		return names.toString();
	}

	/** 列表里显示的城市名 */
	private static String shown(ListView list) {
		// Reads the list's attached child views rather than its adapter, so it reflects what is
		// actually drawn.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		return names.toString();
	}

	/** 在第 row 行的 part 上按下，移到第 toRow 行，抬起 */
	private static void touch(DragSortListView list, int row, int part, int toRow) {
		// Finds the centre of part in list coordinates, then moves by the difference between the
		// two rows' tops. When toRow equals row, the gesture is a tap on part.
		Rect r = new Rect();
		View v = list.getChildAt(row).findViewById(part);
		v.getDrawingRect(r);
		list.offsetDescendantRectToMyCoords(v, r);
		float toY = r.centerY() + list.getChildAt(toRow).getTop() - list.getChildAt(row).getTop();
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one timestamp, and the idle afterwards runs any work the list
		// posted during the drop.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, r.centerX(), toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addsSearchedCityThenReordersAndRemoves() {
		focus = new FocusServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		// One current city and two others, so the weather page has three pages and the edit list
		// shows only the two non-current cities.
		focus.addCityFocus("101190101", 1);
		focus.addCityFocus("101190401", 0);
		focus.addCityFocus("101190601", 0);
		MainActivity main = TestServer.launch();

		// 天气页每城一页，点加号
		ViewGroup weather = (ViewGroup) TestServer.page(main);
		assertEquals(3, weather.getChildCount());
		main.findViewById(R.id.s_m_add).performClick();
		ActivityController<AddCityActivity> edit = Robolectric.buildActivity(AddCityActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AddCityActivity add = edit.get();
		// The current city is shown in its own label, apart from the draggable list.
		assertEquals("南京", ((TextView) add.findViewById(R.id.text)).getText().toString());
		DragSortListView list = (DragSortListView) add.findViewById(android.R.id.list);
		assertEquals("[苏州, 扬州]", shown(list));

		// 添加：热门城市，搜索“无”只剩无锡，选中后关注并关闭
		add.findViewById(R.id.s_m_add).performClick();
		Intent next = shadowOf(add).getNextStartedActivity();
		AddCityListActivity pick = Robolectric.buildActivity(AddCityListActivity.class, next).setup().get();
		ListView cities = (ListView) pick.findViewById(R.id.city_list);
		// Four hot cities are listed before searching; typing the search text filters the same
		// adapter in place.
		assertEquals(4, cities.getAdapter().getCount());
		((EditText) pick.findViewById(R.id.search_city)).setText("无");
		assertEquals(1, cities.getAdapter().getCount());
		shadowOf(cities).performItemClick(0);
		assertTrue(pick.isFinishing());
		// The picked city is stored after the existing ones.
		assertEquals("[南京, 苏州, 扬州, 无锡]", followed());
		// Pausing and resuming the edit activity makes its list show the newly followed city
		// before it is read again.
		edit.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[苏州, 扬州, 无锡]", shown(list));

		// 把无锡拖到最前
		touch(list, 2, R.id.drag_handle, 0);
		assertEquals("[无锡, 苏州, 扬州]", shown(list));
		assertEquals("[南京, 无锡, 苏州, 扬州]", followed());
		// 删掉苏州、扬州
		touch(list, 1, R.id.click_remove, 1);
		assertEquals("[无锡, 扬州]", shown(list));
		assertEquals("[南京, 无锡, 扬州]", followed());
		// After the first removal 扬州 moved up into row 1, so the same tap removes it as well.
		touch(list, 1, R.id.click_remove, 1);
		assertEquals("[无锡]", shown(list));
		// 关掉编辑页：天气页重建，剩南京、无锡两页
		edit.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, weather.getChildCount());
	}
}
