package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图 MapView 的替身：一个普通 View，不取地图图片。
 * 记住中心、级别和图层；跨度由大小和级别算出；布局好后调用一次 onMapLoadFinish；
 * 画出各图层的标记，点中的标记交给它图层的 onTap。
 */
public class MapView extends View {
	private MapController controller = new MapController(this);
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapViewListener listener;
	private boolean loadFinished;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** 替身不画缩放按钮 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void refresh() {
		invalidate();
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
		if (getWidth() > 0)
			loadFinish();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadFinish();
	}

	/**
	 * 有了大小和监听器后，告知一次加载完成
	 */
	private void loadFinish() {
		if (loadFinished || listener == null)
			return;
		loadFinished = true;
		final MKMapViewListener l = listener;
		post(new Runnable() {
			@Override
			public void run() {
				l.onMapLoadFinish();
			}
		});
	}

	public float getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** 纬度跨度，微度 */
	public int getLatitudeSpan() {
		return (int) (getHeight() * degreesPerPixel() * 1e6);
	}

	/** 经度跨度，微度 */
	public int getLongitudeSpan() {
		return (int) (getWidth() * degreesPerPixel() * 1e6);
	}

	/** 每像素的度数：级别加一，比例放大一倍 */
	private double degreesPerPixel() {
		// Equal scale for latitude and longitude; Baidu's map is Mercator, so real latitude spans
		// shrink away from the equator. Zoom 12: 360/(256×4096) ≈ 0.000343° a pixel.
		return 360 / (256 * Math.pow(2, zoom));
	}

	/** 标记在屏幕上的位置：坐标点落在锚点上 */
	private Rect bounds(OverlayItem item, Drawable marker) {
		double dpp = degreesPerPixel();
		int x = getWidth() / 2
				+ (int) ((item.point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 / dpp);
		int y = getHeight() / 2
				- (int) ((item.point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 / dpp);
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		int left = x - (int) (w * item.anchorX);
		int top = y - (int) (h * item.anchorY);
		return new Rect(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlay;
				for (OverlayItem item : itemized.items) {
					Drawable marker = itemized.getMarker(item);
					marker.setBounds(bounds(item, marker));
					marker.draw(canvas);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No dragging or pinching, unlike Baidu's MapView; every event is consumed and only a
		// finger lift is tested as a marker tap.
		if (event.getAction() == MotionEvent.ACTION_UP)
			return tap((int) event.getX(), (int) event.getY());
		return true;
	}

	/**
	 * 从最上面的图层找点中的标记，交给它的 onTap
	 */
	private boolean tap(int x, int y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlays.get(i);
				for (int j = itemized.items.size() - 1; j >= 0; j--) {
					OverlayItem item = itemized.items.get(j);
					if (bounds(item, itemized.getMarker(item)).contains(x, y))
						return itemized.onTap(j);
				}
			}
		}
		return false;
	}
}
