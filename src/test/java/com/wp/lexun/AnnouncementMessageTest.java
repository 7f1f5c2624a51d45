/*
 * Robolectric tests that drive the announcement and message tabs against SchoolServer data. Each
 * test opens a tab from the main screen and waits until its list has six data rows. It then
 * clicks, types and touches views, and checks either what the views show or the messages the
 * server has stored. Row counts leave out the header and footer that RefreshListview adds.
 */
package com.wp.lexun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.wp.lexun.activity.AddMessageActivity;
import com.wp.lexun.activity.AnnouncementManageActivity;
import com.wp.lexun.activity.MessageDetailActivity;
import com.wp.lexunparent.R;

import org.junit.Test;

import school.SchoolServer;

public class AnnouncementMessageTest extends AppTestCase {

	private Activity main;

	private ListView tab(int button, int list) {
		main = mainScreen();
		main.findViewById(button).performClick();
		// Running the queued main-thread work commits the tab's fragment transaction before its
		// list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) main.findViewById(list);
		waitFor(() -> rows(lv) == 6);
		return lv;
	}

	/** Data rows: the header and the footer are not counted. */
	private static int rows(ListView list) {
		// Header and footer are the two rows removed; for example, an adapter count of 8 means 6
		// data rows.
		return list.getAdapter().getCount() - 2;
	}

	private static View more(ListView list) {
		// The last adapter position is the footer, which holds the more view.
		return row(list, list.getAdapter().getCount() - 1).findViewById(R.id.more);
	}

	private void search(String title, ListView list, int expected) {
		type(main.findViewById(R.id.et_message_title), title);
		main.findViewById(R.id.btn_query).performClick();
		// Hands waitFor the condition that the list has been replaced by the expected number of
		// matches.
		waitFor(() -> rows(list) == expected);
	}

	private static JsonObject message(int index) {
		return SchoolServer.data().getAsJsonArray("messages").get(index).getAsJsonObject();
	}

	@Test
	public void announcementsShowDatesNarrowByTitleAndOpen() {
		ListView list = tab(R.id.btn_item_three, R.id.lv_announcement);
		assertEquals("暑假安全提醒", text(row(list, 1).findViewById(R.id.tv_announcement_title)));
		assertEquals("2024年07月01日", text(row(list, 1).findViewById(R.id.tv_announcement_time)));

		search("考试", list, 2);
		assertEquals("期末考试安排", text(row(list, 1).findViewById(R.id.tv_announcement_title)));
		clickRow(list, 1);
		AnnouncementManageActivity detail = opened(main, AnnouncementManageActivity.class);
		waitFor(() -> text(detail.findViewById(R.id.tv_announcement_manage_content)).equals("期末考试于6月28日举行。"));
		assertEquals("期末考试安排", text(detail.findViewById(R.id.tv_announcement_manage_title)));
	}

	@Test
	public void searchAfterTheLastPageStartsOverAndCanPageAgain() {
		ListView list = tab(R.id.btn_item_three, R.id.lv_announcement);
		// Clicking more loads the next page: rows go from 6 to 8, a load_full toast appears, and
		// more is hidden, as setResultSize does for a short page.
		more(list).performClick();
		waitFor(() -> rows(list) == 8);
		waitForToast(main, R.string.load_full);
		assertEquals(View.GONE, more(list).getVisibility());

		search("考试", list, 2);
		// An empty title brings back the first page, and more is visible again.
		search("", list, 6);
		assertEquals(View.VISIBLE, more(list).getVisibility());
		more(list).performClick();
		waitFor(() -> rows(list) == 8);

		// pulled down and released, the list starts over at the first page
		long t = SystemClock.uptimeMillis();
		// The drag goes from y 10 to 400, so the header top becomes 390 / 3 = 130 minus the header
		// height. That is zero or more unless the header is taller than 130 pixels, so the release
		// refreshes.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> rows(list) == 6);
	}

	@Test
	public void messagesShowTheirStatusAndAReplyIsStored() {
		ListView list = tab(R.id.btn_item_two, R.id.lv_message_manage);
		assertEquals(main.getString(R.string.replyed), text(row(list, 1).findViewById(R.id.tv_message_status_value)));
		assertEquals(main.getString(R.string.not_reply), text(row(list, 2).findViewById(R.id.tv_message_status_value)));

		clickRow(list, 2);
		MessageDetailActivity detail = opened(main, MessageDetailActivity.class);
		assertEquals("请督促小明按时背诵古诗。", text(detail.findViewById(R.id.tv_content)));
		detail.findViewById(R.id.btn_reply).performClick();
		waitForToast(detail, R.string.please_input_reply_content);
		// A blank reply sends nothing, so message 6 keeps status 2.
		assertEquals("2", message(6).get("status").getAsString());

		type(detail.findViewById(R.id.et_reply_content), "好的，会督促他。");
		detail.findViewById(R.id.btn_reply).performClick();
		waitFor(detail::isFinishing);
		// After the reply is stored, status changes from 2 to 1 and the text is saved as reply.
		assertEquals("1", message(6).get("status").getAsString());
		assertEquals("好的，会督促他。", message(6).get("reply").getAsString());
	}

	@Test
	public void addButtonSendsANewMessageForTheChosenChild() {
		ListView list = tab(R.id.btn_item_two, R.id.lv_message_manage);
		View add = ((View) list.getParent()).findViewById(R.id.public_topbar_right_button);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		AddMessageActivity screen = opened(main, AddMessageActivity.class);
		Spinner children = (Spinner) screen.findViewById(R.id.spinner_student_name);
		waitFor(() -> children.getCount() == 2);

		screen.findViewById(R.id.btn_submit).performClick();
		waitForToast(screen, R.string.please_input_message_content);

		children.setSelection(1);
		// Idling the main looper runs the pending selection callback, so studentId is set before
		// submit.
		shadowOf(Looper.getMainLooper()).idle();
		type(screen.findViewById(R.id.et_message_content), "小红明天需要带什么？");
		screen.findViewById(R.id.btn_submit).performClick();
		waitFor(screen::isFinishing);
		// The new message is the tenth one, at index 9.
		assertEquals(10, SchoolServer.data().getAsJsonArray("messages").size());
		JsonObject sent = message(9);
		assertEquals("小红明天需要带什么？", sent.get("content").getAsString());
		assertEquals("张小红", sent.getAsJsonObject("student").get("name").getAsString());
		assertEquals("2", sent.get("status").getAsString());
		assertEquals("赵老师", sent.getAsJsonObject("receiver").get("name").getAsString());
	}
}
