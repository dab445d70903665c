/*
 * Shared helpers for Robolectric tests of the app. start runs the in-process server once. waitFor
 * drives the main looper until a condition holds, and every other helper waits through it. Reply
 * turns the app's HTTP callbacks into a blocking get. launch builds on these by starting the
 * server and then the launcher activity, register and login call the API through Reply, and
 * locate, push and jpeg set up positions, broadcasts and photo files.
 */
package com.ralvinex.software.qx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.ui.MainActivity;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;

/**
 * 测试用：在本进程启动替代服务器（127.0.0.1:9058），并空转主线程直到条件成立；各测试共用的步骤
 */
public class TestServer {

	/** 启动一次；服务器类由系统类加载器加载，各 Robolectric 沙箱共用；端口已被占用则失败 */
	public static synchronized void start() {
		try {
			ClassLoader loader = ClassLoader.getSystemClassLoader();
			// Reflection through the system class loader loads the server class outside each
			// sandbox's loader; startOnce receives the port, and any failure is rethrown unchecked
			// so the test fails.
			loader.loadClass("com.ralvinex.software.qx.server.QXServer").getMethod("startOnce", int.class).invoke(null, 9058);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 反复空转主线程，直到条件成立；约 10 秒后失败 */
	public static void waitFor(Callable<Boolean> condition) {
		try {
			// 按次数计时：沙箱里的时钟是假的
			for (int i = 0; !Boolean.TRUE.equals(condition.call()); i++) {
				if (i > 500) {
					// fail throws an AssertionError, which is an Error, so the catch of Exception
					// below does not wrap it.
					fail("等待超时");
				}
				// Idling runs tasks posted to the main thread, such as HTTP callbacks and UI
				// updates, which the paused looper would otherwise hold.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 等服务器的回复；取走后可用于下一个请求 */
	public static class Reply implements AsyncHttpGet.HttpGetCallBack, AsyncHttpPost.HttpPostCallBack {
		private String result;

		public void callBackFunction(String result, int requestCode) {
			// A null answer becomes "" so that get can tell an empty answer apart from no answer
			// yet, which is null.
			this.result = result == null ? "" : result;
		}

		public String get() {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return result != null;
				}
			});
			String r = result;
			// Clearing the result lets the same Reply wait for the next request; requestCode is
			// ignored.
			result = null;
			return r;
		}
	}

	/** 从桌面启动应用，等到拿到游客账号 */
	public static MainActivity launch() {
		start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralvinex.software.qx");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return QXApplication.getInstance().getCurrentUser() != null;
			}
		});
		return main;
	}

	/** 主界面菜单旁当前显示的页面 */
	public static View page(MainActivity main) {
		// Takes the first child of the content view and then that child's second child, which the
		// tests use as the page shown next to the menu.
		return ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	/** 在服务器上注册志愿者，返回其编号 */
	public static String register(String passport, String name, String password) throws Exception {
		Reply reply = new Reply();
		QXApi.register(reply, 1, passport, name, Utils.md5(password), "test");
		return new JSONObject(reply.get()).getString("result");
	}

	/** 用账号密码登录服务器，返回回复 */
	public static String login(String passport, String password) {
		Reply reply = new Reply();
		QXApi.login(reply, 2, passport, Utils.md5(password), UserInfo.USERTYPE[1], "test");
		return reply.get();
	}

	/** 在菜单“我的空间”的登录页登录，等我的空间出来 */
	public static void loginFromMenu(final MainActivity main, String passport, String password) {
		// Opens my space, fills the login form and taps login, then waits until the head image
		// view exists, which means the space page is showing.
		main.findViewById(R.id.myspace_layout).performClick();
		((EditText) main.findViewById(R.id.editUserName)).setText(passport);
		((EditText) main.findViewById(R.id.editPassword)).setText(password);
		main.findViewById(R.id.zyzBtnLogin).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.ivHeadUrl) != null;
			}
		});
	}

	/** 等最新的提示是 text */
	public static void waitToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** 某种定位最后的位置，是 age 毫秒前定的 */
	public static void locate(String provider, double latitude, double longitude, long age) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Back-dates the time by age, so code that checks how old the last position is sees it as
		// age milliseconds old; 0 means just now.
		fix.setTime(System.currentTimeMillis() - age);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(provider, fix);
	}

	/** 极光推送把消息广播给应用 */
	public static void push(String action, String message) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(action);
		// An intent with a category only matches receivers whose filter lists that category, here
		// the app's package name.
		intent.addCategory(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		app.sendBroadcast(intent);
		// Idling delivers the broadcast to receivers before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 写一张 40x30 的 JPEG 测试照片 */
	public static void jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A solid colour fill gives a valid, non-empty JPEG.
		bitmap.eraseColor(0xff3080c0);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
