package com.wp.lexun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wp.lexun.activity.LoginActivity;
import com.wp.lexun.activity.MainActivity;
import com.wp.lexunparent.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import school.SchoolServer;

/** Runs each test against a freshly seeded stand-in school server, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String ACCOUNT = "13800000001";
	protected static final String PASSWORD = "123456";

	@Before
	public void startServer() {
		// start() stops any running server, reloads the seed and clears all tokens, so each test
		// begins with the same data and nobody logged in.
		SchoolServer.start();
	}

	@After
	public void stopServer() {
		// Frees port 8000 so the next test's server can bind it.
		SchoolServer.stop();
	}

	/** Runs the main looper until the condition holds: loopj answers on its own threads first. */
	protected static void waitFor(BooleanSupplier condition) {
		// Five seconds at most; past that the test fails instead of hanging.
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			// Idling runs whatever the HTTP threads posted to the main looper. The short sleep
			// gives those threads time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared, so a toast left over with the same text satisfies
		// this at once. Consecutive steps therefore need different texts.
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	protected static void waitForToast(Activity activity, int text) {
		waitForToast(activity.getString(text));
	}

	/** The screen that the activity opened next, as the app starts it. */
	protected static <T extends Activity> T opened(Activity from, Class<T> type) {
		// Waits because the start often comes from a network callback. getNextStartedActivity then
		// consumes it, so each started screen can be taken only once.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The new screen is built from the captured intent. The activity that started it stays as
		// it is.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	protected static void logIn(LoginActivity login, String account, String password) {
		type(login.findViewById(R.id.et_account_input), account);
		type(login.findViewById(R.id.et_password_input), password);
		// This only clicks. The answer comes later through the looper, so callers follow it with
		// waitForToast or opened.
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in through the login screen; returns the main screen that it opens. */
	protected static MainActivity mainScreen() {
		LoginActivity login = loginScreen();
		logIn(login, ACCOUNT, PASSWORD);
		return opened(login, MainActivity.class);
	}

	protected static void type(View editText, String text) {
		((EditText) editText).setText(text);
	}

	protected static String text(View textView) {
		return ((TextView) textView).getText().toString();
	}

	/** Row view of a list's item at the given position (the header counts). */
	protected static View row(ListView list, int position) {
		// A new, detached row view is built on every call. Position 0 is the list's first row, not
		// the first item.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void clickRow(ListView list, int position) {
		// Passes the adapter's item id, as a real tap would.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}
}
