package com.drametro.teacher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.drametro.teacher.ui.activity.LoginAct;
import com.drametro.teacher.ui.activity.MainActivity;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SchoolServer;

/** Robolectric with the stub server in-process; the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String TEACHER = "13800000001";
	public static final String HEADMASTER = "13800000002";
	public static final String PASSWORD = "123456";

	protected SchoolServer server;
	private HttpServer broken;
	private volatile int brokenCode;
	private volatile String brokenBody;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.start(0);
		ConstantValue.BaseURL = server.baseUrl();
		ConstantValue.IMAGE_HOST = "http://127.0.0.1:" + server.port();
	}

	/**
	 * Leaves nothing that can touch this test's views once it has ended: pending picture displays are
	 * dropped, HTTP answers are awaited and handled while the application still stands, and the
	 * windows are closed so that work no one can stop (such as FindPassword's countdown) lays out nothing.
	 */
	@After
	public void stopServer() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
		waitUntil(() -> {
			if (!HttpUtils.isIdle()) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			return HttpUtils.isIdle();
		});
		WindowManagerGlobal.getInstance().closeAll(null, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		if (broken != null) {
			broken.stop(0);
		}
	}

	/** Points the app at a server that answers every request with this code and body (500: a failed request). */
	protected void answerAll(int code, String body) throws IOException {
		brokenCode = code;
		brokenBody = body;
		if (broken == null) {
			broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			broken.createContext("/", ex -> {
				byte[] b = brokenBody.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(brokenCode, b.length == 0 ? -1 : b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			broken.start();
		}
		ConstantValue.BaseURL = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from worker threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Types a login into LoginAct and presses 登录; returns the activity, which has started MainActivity. */
	protected static LoginAct login(String phone) {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) act.findViewById(R.id.login_phone)).setText(phone);
		((EditText) act.findViewById(R.id.login_password)).setText(PASSWORD);
		act.findViewById(R.id.login_button).performClick();
		waitUntil(() -> startedClass(act) != null);
		return act;
	}

	/** The class name of the activity that {@code act} started last, or null. */
	protected static String startedClass(Activity act) {
		Intent next = shadowOf(act).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	protected static boolean started(Activity act, Class<?> cls) {
		return cls.getName().equals(startedClass(act));
	}

	protected static void loginTeacher() {
		if (!started(login(TEACHER), MainActivity.class)) {
			fail("login refused");
		}
	}
}
