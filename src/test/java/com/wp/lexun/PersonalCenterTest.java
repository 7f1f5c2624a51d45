/*
 * Exercises the fourth tab of the main screen: the password-change checks and the change itself,
 * the update check with the server up and after it is stopped, and logout ending the token on the
 * server. A last test has LogUtils.point append dated lines to a log file under a temporary
 * folder.
 */
package com.wp.lexun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.wp.lexun.activity.ChangePwdActivity;
import com.wp.lexun.activity.LoginActivity;
import com.wp.lexun.activity.MainActivity;
import com.wp.lexun.util.LogUtils;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexunparent.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowEnvironment;

import school.SchoolServer;

public class PersonalCenterTest extends AppTestCase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Logs in, switches to the fourth tab and idles the looper so the tab's views can be clicked.
	 */
	private static MainActivity personalCenter() {
		MainActivity main = mainScreen();
		main.findViewById(R.id.btn_item_four).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void submit(ChangePwdActivity screen, String old, String pwd, String again) {
		type(screen.findViewById(R.id.et_oldpwd), old);
		type(screen.findViewById(R.id.et_newpwd), pwd);
		type(screen.findViewById(R.id.et_newpwd_again), again);
		screen.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void changePasswordRefusesThenChangesIt() {
		MainActivity main = personalCenter();
		main.findViewById(R.id.tv_change_password).performClick();
		ChangePwdActivity screen = opened(main, ChangePwdActivity.class);
		// Three refusals come from string resources. The wrong old password is then refused by the
		// server and must leave the screen open, and only the valid change finishes it.
		submit(screen, "", "abc", "abc");
		waitForToast(screen, R.string.old_pwd_not_null);
		submit(screen, PASSWORD, "", "");
		waitForToast(screen, R.string.new_pwd_not_null);
		submit(screen, PASSWORD, "abc", "abd");
		waitForToast(screen, R.string.pwd_not_same);
		submit(screen, "wrong", "abc", "abc");
		waitForToast("原密码错误");
		assertFalse(screen.isFinishing());
		submit(screen, PASSWORD, "abc", "abc");
		waitForToast("密码修改成功");
		assertTrue(screen.isFinishing());

		// A fresh login proves the server kept the change: the old password is now refused and
		// "abc" opens the main screen.
		LoginActivity login = loginScreen();
		logIn(login, ACCOUNT, PASSWORD);
		waitForToast("用户名或密码错误");
		logIn(login, ACCOUNT, "abc");
		opened(login, MainActivity.class);
	}

	@Test
	public void updateCheckSaysNoneOrTimeout() {
		MainActivity main = personalCenter();
		main.findViewById(R.id.tv_update_version).performClick();
		waitForToast("暂无更新");
		// With the server stopped, the second update check gets no answer and must show the
		// timeout toast.
		SchoolServer.stop();
		main.findViewById(R.id.tv_update_version).performClick();
		waitForToast("请求超时，请检查网络后重试");
	}

	@Test
	public void logoutOpensLoginAndEndsTheToken() throws Exception {
		MainActivity main = personalCenter();
		String token = TAPreferenceConfig.getPreferenceConfig(main).getString("AccessToken", "");
		assertFalse(token.isEmpty());
		main.findViewById(R.id.btn_logout).performClick();
		opened(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// Requests a logged-in route directly with the saved token as cookie; a 401 shows that
		// logout removed the token on the server.
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://school-api.example:8000/APIS/V1/parent/student/list/").openConnection();
		c.setRequestProperty("Cookie", "access_token=" + token);
		assertEquals(401, c.getResponseCode());
	}

	@Test
	public void pointAppendsDatedLines() throws Exception {
		// Marks external storage as mounted before point writes under the folder's root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String root = folder.getRoot().getPath() + "/";
		LogUtils.point(root, "tag", "one");
		LogUtils.point(root, "tag", "two");
		String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// The log file path is the root plus today's date as yyyy/MM/dd with ".log" appended, so
		// the day's file sits in year and month folders.
		List<String> lines = Files.readAllLines(new File(root + day + ".log").toPath());
		assertEquals(2, lines.size());
		// Each line must be the date with dashes and a time in brackets, then the tag, then the
		// text. Two calls giving two lines shows that point appends to the day's file.
		String stamp = "\\[" + day.replace('/', '-') + " \\d\\d:\\d\\d:\\d\\d\\] tag ";
		assertTrue(lines.get(0), lines.get(0).matches(stamp + "one"));
		assertTrue(lines.get(1), lines.get(1).matches(stamp + "two"));
	}
}
