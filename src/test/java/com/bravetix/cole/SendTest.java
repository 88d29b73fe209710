/*
 * Tests of sending. ComposeActivity gets its recipients from PickClassItemActivity and its content
 * from PickTemplateActivity or dictation, then sends at once or at a picked time. Each picker must
 * have finished before returnTo passes its result code and intent into compose. The tests then
 * read the receivers, content and status that the backend stored.
 */
package com.bravetix.cole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import com.bravetix.api.SMS;
import com.bravetix.entity.OutboxItemInfo;
import com.bravetix.widget.DateTimePickerDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SendTest extends BackendCase {

	/**
	 * The target extra picks the recipient kind. From the tests, 1 sends to students and 2 to
	 * guardians, while 0 opens dictation first and then asks which kind.
	 */
	private static ComposeActivity compose(int target) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class);
		return start(ComposeActivity.class, intent.putExtra("target", target));
	}

	/** Opens the recipient screen from compose and chooses "all" (0) or "part" (1). */
	private static PickClassItemActivity pick(ComposeActivity compose, int allOrPart) {
		click(compose, "选择收件人");
		PickClassItemActivity pick = next(compose, PickClassItemActivity.class);
		// The picker opens with a choice dialog whose item decides "all" or "part"; idling lets
		// the class list load before it is used.
		shadowOf((AlertDialog) dialog()).clickOnItem(allOrPart);
		idle();
		return pick;
	}

	/** Hands the recipient screen's answer back to compose, as the system does. */
	private static void returnTo(ComposeActivity compose, Activity from) {
		ShadowActivity shadow = shadowOf(from);
		assertTrue(from.isFinishing());
		// The result code and intent passed on are the ones the picker set before finishing.
		shadowOf(compose).receiveResult(started, shadow.getResultCode(),
				shadow.getResultIntent());
	}

	/** Picks 初一(1)班 whole as the recipients. */
	private static void pickFirstClass(ComposeActivity compose) {
		PickClassItemActivity pick = pick(compose, 0);
		// In "all" mode, tapping child 0 of group 0 selects that class as a whole.
		tapChild((ExpandableListView) pick.findViewById(R.id.listView_class), 0, 0);
		click(pick, "完成");
		returnTo(compose, pick);
	}

	private JSONObject sent() throws Exception {
		// Reads the first entry of the backend's outbox array.
		return backend.data.getJSONArray("outbox").getJSONObject(0);
	}

	@Test
	public void classOfGuardiansGetsTheMessageAndTheOutboxShowsIt() throws Exception {
		logon("qianwei");
		ComposeActivity compose = compose(2);
		pickFirstClass(compose);
		// A whole class shows in the target field by its name.
		assertEquals("初一(1)班", compose.mEditTextTarget.getText().toString());

		compose.mEditTextContent.setText("明天下午召开家长会。");
		compose.mEditTextSignature.setText("钱老师");
		click(compose, "立即发送");
		assertEquals("短信发送成功！", toast());
		assertTrue(compose.isFinishing());

		MsgActivity msg = start(MsgActivity.class, new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class));
		PullToRefreshListView list = (PullToRefreshListView) msg.findViewById(R.id.listView);
		assertEquals(1, rows(list));
		tapRow(list.getRefreshableView(), 1);	// the row under the list's loading header
		OutboxItemDetailActivity detail = next(msg, OutboxItemDetailActivity.class);
		PullToRefreshListView receivers = (PullToRefreshListView) detail.findViewById(R.id.listview);
		// Three receiver rows, one for each guardian in the class.
		assertEquals(3, rows(receivers));
		JSONObject sent = sent();
		// The signature is appended to the content after a single space.
		assertEquals("明天下午召开家长会。 钱老师", sent.getString("content"));
		JSONArray to = sent.getJSONArray("receivers");
		assertEquals("王建国(13600000001)", to.getJSONObject(0).getString("receiver"));
		// An immediate send stores its receivers as sent, unlike the scheduled case below, where
		// they wait.
		assertEquals("已发送", to.getJSONObject(2).getString("status"));
	}

	@Test
	public void emptyRecipientsOrContentGiveTheTaskMessage() throws Exception {
		logon("qianwei");
		ComposeActivity compose = compose(1);
		compose.mEditTextContent.setText("明天放假。");
		click(compose, "立即发送");
		// Recipients are checked before content. Whitespace-only content counts as empty, and no
		// message reaches the outbox.
		assertEquals("收件人不能为空.", toast());
		pickFirstClass(compose);
		compose.mEditTextContent.setText("  ");
		click(compose, "立即发送");
		assertEquals("短信内容不能为空.", toast());
		assertFalse(compose.isFinishing());
		assertEquals(0, backend.data.getJSONArray("outbox").length());
	}

	@Test
	public void scheduledMessageKeepsItsTimeAndItsReceiversWait() throws Exception {
		logon("qianwei");
		ComposeActivity compose = compose(1);
		pickFirstClass(compose);
		compose.mEditTextContent.setText("下周一开学。");
		click(compose, "定时发送");
		DateTimePickerDialog picker = (DateTimePickerDialog) dialog();
		// Using next year keeps the time in the future. DatePicker months start at 0, so month 1,
		// day 3 is stored as -02-03.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((DatePicker) picker.findViewById(R.id.date)).updateDate(year, 1, 3);
		((TimePicker) picker.findViewById(R.id.time)).setHour(7);
		((TimePicker) picker.findViewById(R.id.time)).setMinute(30);
		// Confirming the picker sends the message; the toast is the same as for an immediate send.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("短信发送成功！", toast());

		OutboxItemInfo row = new SMS().fetchOutbox(1).get(0);
		assertEquals(year + "-02-03 07:30", row.getScheduleTime());
		ArrayList<OutboxItemInfo> receivers = new SMS().fetchOutboxDetail(row.getId(), 1);
		// The scheduled message keeps all three class receivers, each waiting to be sent.
		assertEquals(3, receivers.size());
		assertEquals("等待发送", receivers.get(0).getStatus());
	}

	@Test
	public void pickedMembersAreTheReceivers() throws Exception {
		logon("qianwei");
		ComposeActivity compose = compose(1);
		pickFirstClass(compose);	// then members in place of the class
		PickClassItemActivity pick = pick(compose, 1);
		tapChild((ExpandableListView) pick.findViewById(R.id.listView_class), 0, 0);
		ListView members = (ListView) pick.findViewById(R.id.listView_classitem);
		LinearLayout chips = (LinearLayout) pick.findViewById(R.id.selected_layout);
		tapRow(members, 0);	// 王小明, taken back by its chip
		// Clicking a chip takes its member back out, so with none left the picker refuses to
		// finish and shows its toast.
		click(chips.getChildAt(0));
		click(pick, "完成");
		assertEquals("请至少选择一个收件对象", toast());
		tapRow(members, 0);	// 王小明
		tapRow(members, 1);	// 李小红
		assertEquals(2, chips.getChildCount());
		click(chips.getChildAt(0));	// the newest chip, 李小红
		tapRow(members, 2);	// 张小军
		click(pick, "完成");
		returnTo(compose, pick);
		// The target lists the remaining picked names, joined by commas, in the order they were
		// picked.
		assertEquals("王小明,张小军", compose.mEditTextTarget.getText().toString());

		compose.mEditTextContent.setText("请到办公室来一趟。");
		click(compose, "立即发送");
		JSONArray to = sent().getJSONArray("receivers");
		assertEquals(2, to.length());
		assertEquals("王小明(13700000001)", to.getJSONObject(0).getString("receiver"));
		assertEquals("张小军(13700000003)", to.getJSONObject(1).getString("receiver"));
		// The stored receiver field holds the same names as the target field.
		assertEquals("王小明,张小军", sent().getString("receiver"));
	}

	@Test
	public void templateByCategoryPagedAndPicked() throws Exception {
		logon("qianwei");
		ComposeActivity compose = compose(2);
		click(compose, "短信模板");
		PickTemplateActivity pick = next(compose, PickTemplateActivity.class);
		ExpandableListView categories = (ExpandableListView) pick.findViewById(R.id.listView_category);
		// Three categories; with none chosen, all templates page, from 20 rows to 29 after the
		// successful pull.
		assertEquals(3, categories.getExpandableListAdapter().getGroupCount());
		PullToRefreshListView templates = (PullToRefreshListView) pick.findViewById(R.id.listView);
		assertEquals(20, rows(templates));
		failedPull(templates);
		pull(templates, true);
		assertEquals(29, rows(templates));

		categories.expandGroup(0);
		tapChild(categories, 0, 1);	// 中秋
		// Choosing a category limits the list to its six templates.
		assertEquals(6, rows(templates));
		tapRow(templates.getRefreshableView(), 0);
		// Tapping a template finishes the picker with that text, which compose places in the
		// content field.
		returnTo(compose, pick);
		assertEquals("祝老师们中秋节快乐，阖家安康！", compose.mEditTextContent.getText().toString());
	}

	@Test
	public void dictationFillsTheContentThenTheTargetIsChosen() throws Exception {
		logon("qianwei");
		ComposeActivity compose = compose(0);
		// Target 0 opens the dictation dialog first; the test types into its field in place of
		// speech.
		AlertDialog dictation = (AlertDialog) dialog();
		field(dictation.getWindow().getDecorView()).setText("明天上午九点开家长会");
		dictation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("明天上午九点开家长会", compose.mEditTextContent.getText().toString());
		shadowOf((AlertDialog) dialog()).clickOnItem(0);	// 发送给家长
		assertEquals("向家长发送短信", compose.mTextViewTitle.getText().toString());

		pickFirstClass(compose);
		click(compose, "立即发送");
		// Choosing the guardian item makes the stored type 2, and the receivers are the guardians'
		// mobiles.
		assertEquals(2, sent().getInt("type"));
		assertEquals("王建国(13600000001)", sent().getJSONArray("receivers").getJSONObject(0).getString("receiver"));
	}

	@Test
	public void replyOpensAsTheStudentComposeScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class).putExtra("target", 1);
		// ReplyActivity with target 1 shows the same student title as compose.
		assertEquals("向学生发送短信", start(ReplyActivity.class, intent).mTextViewTitle.getText().toString());
	}
}
