/*
 * Recharges a card from the login screen without logging in. Querying with no parent name gives a
 * toast; with a name, the spinner lists that parent's two children. A deposit for the second child
 * changes only that child's balance, and using the same card again is refused and leaves the
 * balance as it was.
 */
package com.wp.lexun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.wp.lexun.activity.LoginActivity;
import com.wp.lexun.activity.RechargeActivity;
import com.wp.lexunparent.R;

import com.google.gson.JsonArray;

import org.junit.Test;

import school.SchoolServer;

public class RechargeTest extends AppTestCase {

	/**
	 * Students are numbered from 1 here, so student 2 is the second entry of the server's students
	 * array.
	 */
	private static String balance(int student) {
		JsonArray students = SchoolServer.data().getAsJsonArray("students");
		return students.get(student - 1).getAsJsonObject().get("balance").getAsString();
	}

	@Test
	public void queryChildrenThenDepositACardOnce() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btn_recharge).performClick();
		RechargeActivity screen = opened(login, RechargeActivity.class);
		screen.findViewById(R.id.btn_query_child).performClick();
		waitForToast(screen, R.string.please_input_parent_name);

		type(screen.findViewById(R.id.et_parent_name), "王芳");
		screen.findViewById(R.id.btn_query_child).performClick();
		Spinner children = (Spinner) screen.findViewById(R.id.spinner_child);
		waitFor(() -> children.getCount() == 2);
		assertEquals("张小明", children.getItemAtPosition(0));
		assertEquals("张小红", children.getItemAtPosition(1));
		children.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		type(screen.findViewById(R.id.et_recharge_card), "100001");
		type(screen.findViewById(R.id.et_recharge_password), "111111");
		screen.findViewById(R.id.btn_deposit).performClick();
		waitForToast("充值成功");
		// Only the chosen second child's balance changes; the first child's stays at "0".
		assertEquals("50", balance(2));
		assertEquals("0", balance(1));
		screen.findViewById(R.id.btn_deposit).performClick();
		waitForToast("该充值卡已使用");
		assertEquals("50", balance(2));
	}
}
