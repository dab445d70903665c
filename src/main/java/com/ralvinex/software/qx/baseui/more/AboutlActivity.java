/*
 * Shows the "about us" screen: the provider text and phone number arrive as intent extras, and a
 * server request runs only when no text was passed. The reply comes back through callBackFunction
 * under request code aboutcode, and only its "introduce" field is parsed, so the phone shown is
 * always the one from the extras.
 */
package com.ralvinex.software.qx.baseui.more;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.ui.BaseCommonActivity;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.utils.http.AsyncUploadFile;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutlActivity extends BaseCommonActivity implements
		View.OnClickListener, AsyncHttpPost.HttpPostCallBack, AsyncUploadFile.HttpHandler {
	private TextView about_context;
	private String aboutcontext = "";
	private TextView text_phone;
	private String phone;
	/**
	 * Request code passed to QXApi.getWeatherOfficeInfo; callBackFunction ignores replies carrying
	 * any other code.
	 */
	private final int aboutcode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about);
		super.onCreate(savedInstanceState);
		application = (QXApplication) getApplication();
		findViews();
		initData();
	}

	private void initData() {
		initTitle("关于我们");
		// Either extra may be missing, and then getStringExtra leaves the field null; both cases
		// are handled by the null/empty checks below.
		aboutcontext = getIntent().getStringExtra("aboutcontext");
		phone = getIntent().getStringExtra("phone");
		if (phone != null && !"".equals(phone)) {
			text_phone.setText("tel:" + phone);
		}
		if (aboutcontext != null && !"".equals(aboutcontext)) {
			about_context.setText("数据由" + aboutcontext + "提供");
		} else {
			Toast.makeText(this, "正在加载关于我们数据", Toast.LENGTH_SHORT).show();
			// The last saved latitude and longitude from the "QX-SP" preferences are sent with the
			// request.
			QXApi.getWeatherOfficeInfo(
					this,
					aboutcode,
					SharedPreferenceUtils.getString(this, "QX-SP",
							"last_latitude"),
					SharedPreferenceUtils.getString(this, "QX-SP",
							"last_longitude"));
		}
	}

	private void findViews() {
		about_context = (TextView) findViewById(R.id.about_context);
		text_phone = (TextView) findViewById(R.id.text_phone);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void callBackFunction(String result, int requestCode) {
		Log.i("wlh", "关于我们" + result);
		if (requestCode == aboutcode) {
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// If parsing fails, aboutcontext keeps the value initData read. When that was
					// null, the label is left unchanged; when it was "", the label is filled with
					// empty text.
					aboutcontext = jsonObject.getString("introduce");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (aboutcontext != null) {
					about_context.setText("数据由" + aboutcontext + "提供");
				}
				if (phone != null) {
					text_phone.setText("tel:" + phone);
				}
			} else {
				Toast.makeText(this, "暂时没有获得数据，带给你的不便表示歉意", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
