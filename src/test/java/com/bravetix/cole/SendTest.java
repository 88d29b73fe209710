package com.bravetix.cole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SendTest extends BackendCase {

	private static ComposeActivity compose(int target) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class);
		return start(ComposeActivity.class, intent.putExtra("target", target));
	}

	/** Opens the recipient screen from compose and chooses "all" (0) or "part" (1). */
	private static PickClassItemActivity pick(ComposeActivity compose, int allOrPart) {
		click(compose, "选择收件人");
		PickClassItemActivity pick = next(compose, PickClassItemActivity.class);
		shadowOf((AlertDialog) dialog()).clickOnItem(allOrPart);
		idle();
		return pick;
	}

	/** Hands the recipient screen's answer back to compose, as the system does. */
	private static void returnTo(ComposeActivity compose, Activity from) {
		ShadowActivity shadow = shadowOf(from);
		assertTrue(from.isFinishing());
		shadowOf(compose).receiveResult(started, shadow.getResultCode(),
				shadow.getResultIntent());
	}

	@Test
	public void classOfGuardiansGetsTheMessageAndTheOutboxShowsIt() throws Exception {
		logon("qianwei");
		ComposeActivity compose = compose(2);
		PickClassItemActivity pick = pick(compose, 0);
		tapChild((ExpandableListView) pick.findViewById(R.id.listView_class), 0, 0);
		click(pick, "完成");
		returnTo(compose, pick);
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
		assertEquals(3, rows(receivers));
		JSONObject sent = backend.data.getJSONArray("outbox").getJSONObject(0);
		assertEquals("明天下午召开家长会。 钱老师", sent.getString("content"));
		JSONArray to = sent.getJSONArray("receivers");
		assertEquals("王建国(13600000001)", to.getJSONObject(0).getString("receiver"));
		assertEquals("已发送", to.getJSONObject(2).getString("status"));
	}
}
