/*
 * Drives the homework and exam tabs of the main screen under Robolectric against SchoolServer,
 * logging in with the base class's account and checking both what the screens show and what
 * SchoolServer.data() holds afterwards. The private homework helper chooses a child in the spinner
 * and waits for that child's list to load. homeworkOnServer then reads a record from the server's
 * live data to confirm that a request really changed it. Expected counts and texts follow the seed
 * data that startServer loads before each test.
 */
package com.wp.lexun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.wp.lexun.activity.HomeworkDetailActivity;
import com.wp.lexun.activity.LoginActivity;
import com.wp.lexun.activity.MainActivity;
import com.wp.lexun.activity.UpdateHomeworkActivity;
import com.wp.lexun.adapter.TeacherCourseListAdapter;
import com.wp.lexun.model.TeacherCourseModel;
import com.wp.lexun.util.JsonUtil;
import com.wp.lexunparent.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import school.SchoolServer;

public class HomeworkTest extends AppTestCase {

	/** Chooses the child on the homework tab and waits for its list to hold that many rows. */
	private static ListView homework(MainActivity main, int child, int rows) {
		// Children arrive from the server after the screen opens, so setSelection waits until the
		// spinner has an entry at that position.
		Spinner children = main.findViewById(R.id.spinner_student_name);
		waitFor(() -> children.getCount() > child);
		children.setSelection(child);
		// The list holds two entries besides the homework rows, so homework sits at positions 1 to
		// rows. The null check covers the time before the list view is in the hierarchy.
		waitFor(() -> main.findViewById(R.id.lv_work_manage) != null
				&& ((ListView) main.findViewById(R.id.lv_work_manage)).getCount() == rows + 2);
		return main.findViewById(R.id.lv_work_manage);
	}

	/**
	 * Scans the live homework array by id. If no record matches, the AssertionError carrying the
	 * id fails the test.
	 */
	private static JsonObject homeworkOnServer(int id) {
		for (var hw : SchoolServer.data().getAsJsonArray("homework"))
			if (hw.getAsJsonObject().get("id").getAsInt() == id) return hw.getAsJsonObject();
		throw new AssertionError(id);
	}

	@Test
	public void secondChildListsItsHomeworkAndLoadsMore() {
		MainActivity main = mainScreen();
		// Child 1 first shows six homework rows. The more button brings the count to eight, and
		// the load-full view then shows. Position 8 is therefore the last loaded homework, which
		// the detail screen must show.
		ListView list = homework(main, 1, 6);
		assertEquals("阅读课外书30分钟", text(row(list, 1).findViewById(R.id.tv_work_content_value)));
		list.findViewById(R.id.more).performClick();
		waitFor(() -> list.getCount() == 8 + 2);
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
		clickRow(list, 8);
		HomeworkDetailActivity detail = opened(main, HomeworkDetailActivity.class);
		assertEquals("口算练习一页", text(detail.findViewById(R.id.tv_work_content_value)));
	}

	@Test
	public void signIsStoredAndASecondSignRefused() {
		MainActivity main = mainScreen();
		ListView list = homework(main, 0, 3);
		// Row 1 of child 0 maps to homework id 3 in the seed. The first sign must set signed on
		// the server, and a second click on the same row must bring back the server's refusal as a
		// toast.
		row(list, 1).findViewById(R.id.btn_lookover_sign).performClick();
		waitForToast("签字成功");
		assertTrue(homeworkOnServer(3).get("signed").getAsBoolean());
		row(list, 1).findViewById(R.id.btn_lookover_sign).performClick();
		waitForToast("该作业已签字");
	}

	@Test
	public void detailOpensAndModifyChangesTheHomework() {
		MainActivity main = mainScreen();
		ListView list = homework(main, 0, 3);
		row(list, 2).findViewById(R.id.btn_lookover).performClick();
		HomeworkDetailActivity detail = opened(main, HomeworkDetailActivity.class);
		assertEquals("完成练习册第12页", text(detail.findViewById(R.id.tv_work_content_value)));
		assertEquals("2024-03-05 08:00:00", text(detail.findViewById(R.id.tv_sign_limit)));
		detail.findViewById(R.id.btn_submit).performClick();
		UpdateHomeworkActivity update = opened(detail, UpdateHomeworkActivity.class);
		Spinner courses = update.findViewById(R.id.tv_homework_course);
		// The course spinner is filled from a request after the screen opens, so the test waits
		// for both courses before editing.
		waitFor(() -> courses.getCount() == 2);
		type(update.findViewById(R.id.et_work_content), "完成练习册第13页");
		update.findViewById(R.id.tv_sign_limit).performClick();
		// Cancelling the first date dialog and idling the looper lets its callbacks run, so the
		// next click shows whether a fresh dialog appears after a cancel.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		update.findViewById(R.id.tv_sign_limit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(2024, 4, 6);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "2024-05-06".equals(text(update.findViewById(R.id.tv_sign_limit))));
		update.findViewById(R.id.btn_submit).performClick();
		waitForToast("修改成功");
		assertEquals("完成练习册第13页", homeworkOnServer(2).get("content").getAsString());
		assertEquals("2024-05-06", homeworkOnServer(2).get("sign_limit").getAsString());
	}

	@Test
	public void examQueryShowsTheChosenExamsScores() {
		MainActivity main = mainScreen();
		// Choosing child 1 first makes the exam query run for that child.
		homework(main, 1, 6);
		main.findViewById(R.id.btn_exam_manage).performClick();
		// The exam views exist only after the exam tab is shown, so waitForView polls for the
		// spinner.
		Spinner exams = waitForView(main, R.id.spinner_exam_name);
		waitFor(() -> exams.getCount() == 2);
		exams.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_query).performClick();
		ListView scores = main.findViewById(R.id.lv_exam_manage);
		waitFor(() -> scores.getAdapter() != null);
		// Each score row repeats the exam's name and time next to one course and its score.
		View first = row(scores, 0);
		assertEquals("期末考试", text(first.findViewById(R.id.exam_name)));
		assertEquals("2024-06-28", text(first.findViewById(R.id.exam_time)));
		assertEquals("语文：", text(first.findViewById(R.id.course_name)));
		assertEquals("89", text(first.findViewById(R.id.course_score)));
		assertEquals("99", text(row(scores, 1).findViewById(R.id.course_score)));
	}

	@Test
	public void queryWithoutAnExamAsksForOne() {
		LoginActivity login = loginScreen();
		logIn(login, "13800000002", "654321");
		MainActivity main = opened(login, MainActivity.class);
		// The second account's child has no homework and no exam to pick, so pressing query must
		// bring up the toast that asks for an exam.
		homework(main, 0, 0);
		main.findViewById(R.id.btn_exam_manage).performClick();
		Spinner exams = waitForView(main, R.id.spinner_exam_name);
		waitFor(() -> exams.getAdapter() != null);
		main.findViewById(R.id.btn_query).performClick();
		waitForToast("请选择考试名称");
	}

	@Test
	public void checkedCourseGivesItsIdAndUncheckedNone() {
		// Builds the adapter directly, with no screen, from a two-course JSON list.
		TeacherCourseListAdapter adapter = new TeacherCourseListAdapter(RuntimeEnvironment.getApplication(),
				JsonUtil.convertJsonToList("[{\"id\":1,\"name\":\"语文\"},{\"id\":2,\"name\":\"数学\"}]",
						TeacherCourseModel.class));
		View second = adapter.getView(1, null, null);
		assertEquals("数学", text(second.findViewById(R.id.tv_course_name)));
		((CheckBox) second.findViewById(R.id.cb_course_name)).setChecked(true);
		// Checking the second row's box reports its id as the string "2". Unchecking it must make
		// getCourseId return null again.
		assertEquals("2", adapter.getCourseId());
		((CheckBox) second.findViewById(R.id.cb_course_name)).setChecked(false);
		assertNull(adapter.getCourseId());
	}

	/**
	 * Polls until the view exists; the return type comes from the assignment at the call site.
	 */
	private static <T extends View> T waitForView(MainActivity main, int id) {
		waitFor(() -> main.findViewById(id) != null);
		return main.findViewById(id);
	}
}
