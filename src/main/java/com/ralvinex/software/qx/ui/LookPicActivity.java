/*
 * Shows the image at the "imageurl" extra, scaled for this screen, and closes on a tap.
 * ImageFetcher loads it, showing a placeholder until it arrives.
 */
package com.ralvinex.software.qx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.utils.ImageUtils;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;

/**
 * 查看大图:显示intent中imageurl的整张图片,点击关闭
 */
public class LookPicActivity extends Activity {
	private ImageView imageView;
	private ImageFetcher imageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_pic);
		imageView = (ImageView) findViewById(R.id.look_pic_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 按屏幕大小取图
		imageFetcher = new ImageFetcher(this,
				Math.max(ImageUtils.getScreenWidth(this), ImageUtils.getScreenHeight(this)));
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.loadImage(getIntent().getStringExtra("imageurl"), imageView);
	}
}
