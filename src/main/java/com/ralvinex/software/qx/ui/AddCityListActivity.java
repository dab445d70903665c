/*
 * Lets the user pick a city to follow. The list shows hot cities while the search box is empty and
 * name matches otherwise. Each keystroke replaces the list contents. Tapping a row adds a focus
 * for that city's id and closes the screen.
 */
package com.ralvinex.software.qx.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.dao.impl.CityServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加城市：显示热门城市，按城市名搜索，选中后关注该城市并关闭
 */
public class AddCityListActivity extends BaseCommonActivity {
	private EditText searchEdit;
	private CityServiceImpl cityServiceImpl;
	private FocusServiceImpl focusServiceImpl;
	/**
	 * The adapter's backing list; search clears and refills this same object, because the adapter
	 * keeps a reference to it.
	 */
	private List<Map<String, Object>> citys = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, as BaseCommonActivity requires.
		setContentView(R.layout.add_city_list);
		super.onCreate(savedInstanceState);
		initTitle("添加城市");
		cityServiceImpl = new CityServiceImpl(getDB());
		focusServiceImpl = new FocusServiceImpl(getDB());

		ListView cityList = (ListView) findViewById(R.id.city_list);
		// Each row shows the map's "show" value.
		adapter = new SimpleAdapter(this, citys, android.R.layout.simple_list_item_1, new String[] { "show" },
				new int[] { android.R.id.text1 });
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the row map's "id" value as text; a row without "id" would throw here.
				focusServiceImpl.addCityFocus(citys.get(position).get("id").toString(), 0);
				finish();
			}
		});

		searchEdit = (EditText) findViewById(R.id.search_city);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so input of only spaces shows the hot cities again.
				search(s.toString().trim());
			}
		});
		// Fills the list once before any typing.
		search("");
	}

	/**
	 * 没有输入时显示热门城市，否则按名称搜索
	 */
	private void search(String name) {
		citys.clear();
		// Each call queries the database on the UI thread, once per text change.
		if (name.length() == 0) {
			citys.addAll(cityServiceImpl.getHotCities(-1));
		} else {
			citys.addAll(cityServiceImpl.likeSearch(name));
		}
		// Without this the list would keep showing the old rows.
		adapter.notifyDataSetChanged();
	}
}
