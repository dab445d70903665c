/*
 * Shows the user's followed cities for editing: the entry flagged as the current location goes
 * into a text view, and the rest go into a drag-sort list backed by a MatrixCursor. loadCity
 * rebuilds both the list field and the cursor from the focus service, on create and again on every
 * resume. The remove and drag listeners index into that list field, so list positions must match
 * its order. On destroy, a broadcast asks the weather view to refresh.
 */
package com.ralvinex.software.qx.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.entity.FocusCity;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.View_Util;
import com.ralvinex.software.qx.widget.drag.DragSortListView;
import com.ralvinex.software.qx.widget.drag.SimpleDragSortCursorAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddCityActivity extends BaseCommonActivity {

	private ImageButton addCityBtn;
	private SimpleDragSortCursorAdapter adapter;
	private FocusServiceImpl focusServiceImpl;
	List<FocusCity> list = new ArrayList<FocusCity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_city);
		super.onCreate(savedInstanceState);
		findViews();
		
	}
	
	
	private void findViews() {
		initTitle("城市编辑");
		addCityBtn = (ImageButton) findViewById(R.id.s_m_add);
		addCityBtn.setVisibility(View.VISIBLE);
		addCityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<FocusCity> allList = focusServiceImpl.getFocus();
				// The count includes the current-location entry, so 6 stored entries show the
				// limit toast and 5 still open the city picker.
				if (allList.size()>5) {
					Toast.makeText(AddCityActivity.this, "城市添加只能添加5个城市", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(AddCityActivity.this,AddCityListActivity.class);
					startActivity(intent);
					Utils.enterAnim(AddCityActivity.this);
				}
				
			}
		});

		String[] columnNames = { "name" };

		int[] layoutFieldIDs = {R.id.text };

		// The adapter starts with no cursor; loadCity supplies one through changeCursor.
		adapter = new MAdapter(this, R.layout.list_item_click_remove, null, columnNames, layoutFieldIDs, 0);

		DragSortListView dslv = (DragSortListView) findViewById(android.R.id.list);
		dslv.setAdapter(adapter);
		dslv.setRemoveListener(new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				// which is a list position; getCount and the cursor rows both follow the list
				// field's order, so the position picks the matching city, whose id is deleted
				// before the list and cursor are rebuilt.
				focusServiceImpl.removeCityFoucus(list.get(which).getId());
				loadCity();
				adapter.notifyDataSetChanged();
			}
		});
		dslv.setDragListener(new DragSortListView.DragListener() {
			@Override
			public void drag(int from, int to) {
				// Only the two end rows trade order ids, for example 3 and 7 becoming 7 and 3,
				// while rows between them keep theirs; both are written back, but the cursor is
				// not rebuilt here.
				FocusCity fromCity = list.get(from);
				FocusCity toCity = list.get(to);
				int temp = fromCity.getOrderid();
				fromCity.setOrderid(toCity.getOrderid());
				toCity.setOrderid(temp);
				list.set(from, toCity);
				list.set(to, fromCity);
				focusServiceImpl.updateFocusOrderNumber(fromCity);
				focusServiceImpl.updateFocusOrderNumber(toCity);
			}
		});
		// The service must exist before loadCity runs; the listeners above only use it once the
		// user acts.
		focusServiceImpl = new FocusServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		loadCity();
	}
	private void loadCity(){
		List<FocusCity> allList = focusServiceImpl.getFocus();
		FocusCity currentCity = new FocusCity();
		list.clear();
		// Cursor adapters need an _id column; here it holds the index in allList, not in the list
		// field.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name" });
		for(int i=0;i<allList.size();i++){
			// Entries whose flag is 0 become list rows; any other flag marks the current city, and
			// the last such entry wins.
			if(allList.get(i).getIscurrentcity()==0){
				list.add(allList.get(i));
				cursor.newRow().add(i).add(allList.get(i).getName());
			}else{
				currentCity = allList.get(i);
			}
		}
		TextView tv = (TextView) findViewById(R.id.text);
		tv.setText(currentCity.getName());
		adapter.changeCursor(cursor);
	}
	
	@Override
	protected void onDestroy() {
		Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
		intent.putExtra("refreshdata", new RefreshData(View_Util.Weather,true));
		sendBroadcast(intent);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		loadCity();
		super.onResume();
	}
	private class MAdapter extends SimpleDragSortCursorAdapter {
		private Context mContext;
		public MAdapter(Context ctxt, int rmid, Cursor c, String[] cols, int[] ids, int flags) {
			super(ctxt, rmid, c, cols, ids, flags);
			mContext = ctxt;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			View tv = v.findViewById(R.id.text);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
				}

			});
			return v;
		}
		
		
		@Override
		public int getCount() {
			return list.size();
		}
		
	}
}
