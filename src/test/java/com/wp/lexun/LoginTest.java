package com.wp.lexun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.Spinner;

import com.wp.lexun.activity.LoginActivity;
import com.wp.lexun.activity.MainActivity;
import com.wp.lexun.activity.RechargeActivity;
import com.wp.lexun.fragment.AnnouncementFragment;
import com.wp.lexun.fragment.MessageManageFragment;
import com.wp.lexun.fragment.PersonalCenterFragment;
import com.wp.lexun.fragment.WorkManageFragment;
import com.wp.lexunparent.R;

import org.junit.Test;

public class LoginTest extends AppTestCase {

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		LoginActivity login = loginScreen();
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
		Thread.sleep(100);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginOpensTheMainScreenWithFourTabs() {
		MainActivity main = mainScreen();
		assertEquals("王芳", text(main.findViewById(R.id.tv_welcome_name)));
		Spinner children = (Spinner) main.findViewById(R.id.spinner_student_name);
		waitFor(() -> children.getCount() == 2);
		assertTrue(main.findViewById(R.id.btn_item_one).isSelected());

		int[] tabs = { R.id.btn_item_two, R.id.btn_item_three, R.id.btn_item_four, R.id.btn_item_one };
		Class<?>[] screens = { MessageManageFragment.class, AnnouncementFragment.class,
				PersonalCenterFragment.class, WorkManageFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.ll_content);
			assertEquals(screens[i], shown.getClass());
			assertTrue(main.findViewById(tabs[i]).isSelected());
		}
	}

	@Test
	public void rechargeButtonOpensTheRechargeScreen() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btn_recharge).performClick();
		opened(login, RechargeActivity.class);
	}
}
