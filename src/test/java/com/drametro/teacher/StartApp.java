/*
 * Walks a new user's path through the app and prints each screen: splash, the guide, login with
 * the teacher account, and finally the main screen once its chat badge shows. Each step takes the
 * intent the previous activity started and builds that activity from it. show prints the window's
 * visible texts and hints in view-tree order.
 */
package com.drametro.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.teacher.ui.activity.SplashActivity;
import com.drametro.unicom.teacher.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command (mvn -B -ntp test -Dtest=StartApp): a new user's way from launch to the main screen. */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		// Advances the main looper's clock three seconds so that work the splash posted with a
		// delay has run before its started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity guide = open(splash);
		show(guide);
		// Pressing the guide's start button starts the login screen.
		guide.findViewById(R.id.whatsnew_start).performClick();
		Activity login = open(guide);
		show(login);
		((TextView) login.findViewById(R.id.login_phone)).setText(TEACHER);
		((TextView) login.findViewById(R.id.login_password)).setText(PASSWORD);
		login.findViewById(R.id.login_button).performClick();
		// The login answer arrives on a worker thread, so the looper is pumped until an activity
		// has been started.
		waitUntil(() -> startedClass(login) != null);
		Activity main = open(login);
		// The badge becomes visible only after the chat-count answer is handled, so printing waits
		// for it.
		waitUntil(() -> main.findViewById(R.id.main_chat_count).isShown());
		show(main);
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, and building with it passes its extras to
		// the new activity.
		Intent i = shadowOf(from).getNextStartedActivity();
		Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + " ==");
		print(a.getWindow().getDecorView());
	}

	/** Visible TextViews (buttons, fields) in order: the text, or [hint] for an empty field. */
	private static void print(View v) {
		// isShown is false when this view or any ancestor is hidden, so hidden subtrees are
		// skipped whole.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Buttons are TextViews too. Empty fields print their hint in brackets, and empty
			// views without a hint print nothing.
			if (t.length() > 0) {
				System.out.println(t.getText());
			} else if (t.getHint() != null) {
				System.out.println("[" + t.getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
