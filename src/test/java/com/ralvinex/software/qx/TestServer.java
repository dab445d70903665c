package com.ralvinex.software.qx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.os.Looper;

/**
 * 测试用：在本进程启动替代服务器（127.0.0.1:9058），并空转主线程直到条件成立
 */
public class TestServer {

	/** 启动一次；服务器类由系统类加载器加载，各 Robolectric 沙箱共用；端口已被占用则失败 */
	public static synchronized void start() {
		try {
			ClassLoader loader = ClassLoader.getSystemClassLoader();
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
					fail("等待超时");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
