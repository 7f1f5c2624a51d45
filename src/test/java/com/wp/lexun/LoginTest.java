/*
 * Covers the login screen: the toasts for empty fields, the server's refusal of a wrong password,
 * and a successful login whose main screen greets the parent and switches among four tabs. It also
 * checks that the recharge button opens the recharge screen without logging in.
 */
package com.wp.lexun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.wp.lexun.activity.LoginActivity;
import com.wp.lexun.activity.MainActivity;
import com.wp.lexun.activity.RechargeActivity;
import com.wp.lexunparent.R;

import org.junit.Test;

public class LoginTest extends AppTestCase {

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		LoginActivity login = loginScreen();
		// Each empty field gets its own string-resource toast. No started activity afterwards
		// shows that neither attempt moved on.
		logIn(login, "", PASSWORD);
		waitForToast(login, R.string.please_input_mobile);
		logIn(login, ACCOUNT, "");
		waitForToast(login, R.string.please_input_password);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() throws Exception {
		LoginActivity login = loginScreen();
		logIn(login, ACCOUNT, "wrong");
		waitForToast("用户名或密码错误");
		// The sleep and idle give any late answer time to be handled, so a main screen started
		// after the toast would still be caught by the null check.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginOpensTheMainScreenWithFourTabs() {
		MainActivity main = mainScreen();
		assertEquals("王芳", text(main.findViewById(R.id.tv_welcome_name)));
		assertTrue(main.findViewById(R.id.btn_item_one).isSelected());

		// switching before the children's answer arrives: the homework tab still takes it
		int[] tabs = { R.id.btn_item_two, R.id.btn_item_three, R.id.btn_item_four, R.id.btn_item_one };
		int[] shown = { R.id.lv_message_manage, R.id.lv_announcement, R.id.tv_change_password, R.id.spinner_student_name };
		// Each click is followed by idling the looper so the tab's view is shown before the check.
		// The last click returns to the homework tab, whose spinner must still end up with both
		// children.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.findViewById(shown[i]).isShown());
			assertTrue(main.findViewById(tabs[i]).isSelected());
		}
		Spinner children = (Spinner) main.findViewById(R.id.spinner_student_name);
		waitFor(() -> children.getCount() == 2);
	}

	@Test
	public void rechargeButtonOpensTheRechargeScreen() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btn_recharge).performClick();
		opened(login, RechargeActivity.class);
	}
}
