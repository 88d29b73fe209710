/*
 * Tests of the message screens: the outbox and inbox tabs of MsgActivity, and the receiver list of
 * OutboxItemDetailActivity. Messages are first sent through SMS so that the backend holds them.
 * The lists page twenty rows at a time: a failed pull comes first, then a pull that loads the next
 * page, and the rows are checked for their count and for repeats.
 */
package com.bravetix.cole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.HeaderViewListAdapter;

import com.bravetix.adapter.ListItemAdapter;
import com.bravetix.adapter.OutboxItemAdapter;
import com.bravetix.api.SMS;
import com.bravetix.entity.InboxItemInfo;
import com.bravetix.entity.MsgInfo;
import com.bravetix.entity.OutboxItemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MsgTest extends BackendCase {

	/**
	 * Sends a student message. An empty user string targets class 11 as a whole; otherwise the
	 * class is left empty and the string carries the recipients.
	 */
	private static void send(String content, String targetUsers) throws Exception {
		MsgInfo msg = new MsgInfo();
		msg.setType(MsgInfo.TARGET_TYPE_STUDENT);
		msg.setContent(content);
		msg.setTargetClass(targetUsers.length() == 0 ? "11" : "");
		msg.setTargetUser(targetUsers);
		new SMS().submit(msg);
	}

	/**
	 * The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter, so the row is
	 * read from the wrapped adapter, where index 0 is the first data row.
	 */
	private static Object row(PullToRefreshListView list, int index) {
		return ((ListItemAdapter<?>) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter())
				.getWrappedAdapter()).getItem(index);
	}

	@Test
	public void outboxPagesWithoutRepeatsAndTheInboxShowsItsMessages() throws Exception {
		logon("qianwei");
		for (int i = 1; i <= 25; i++) {
			send("通知" + i, "");
		}
		MsgActivity msg = start(MsgActivity.class, new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class));
		PullToRefreshListView list = (PullToRefreshListView) msg.findViewById(R.id.listView);
		assertEquals(20, rows(list));
		assertEquals("通知25", ((OutboxItemInfo) row(list, 0)).getContent());
		// After a failed pull, the next pull brings the list from 20 to 25, and the set of
		// contents shows that no message appears twice.
		failedPull(list);
		pull(list, true);
		HashSet<String> shown = new HashSet<String>();
		for (int i = 0; i < rows(list); i++) {
			shown.add(((OutboxItemInfo) row(list, i)).getContent());
		}
		assertEquals(25, rows(list));
		assertEquals(25, shown.size());

		// The inbox tab switches the same list to three incoming messages, newest first, with the
		// sender shown as name(mobile).
		click(msg, "收件箱");
		assertEquals(3, rows(list));
		InboxItemInfo newest = (InboxItemInfo) row(list, 0);
		assertEquals("请问家长会是几点开始？", newest.getContent());
		assertEquals("张德明(13600000003)", newest.getFrom());
		click(msg, "发件箱");
		assertEquals(20, rows(list));
		// After switching back, a pull with false keeps the first page's 20 rows, and the wrapped
		// adapter is the outbox's again.
		pull(list, false);
		assertEquals(20, rows(list));
		assertEquals(OutboxItemAdapter.class, ((HeaderViewListAdapter) list.getRefreshableView()
				.getAdapter()).getWrappedAdapter().getClass());

		// A single back press only warns with a toast; the screen stays open.
		msg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(msg.isFinishing());
	}

	@Test
	public void outboxDetailPagesItsReceivers() throws Exception {
		logon("qianwei");
		// The recipients string is class 11, a $, then 25 comma-separated mobiles (13700000001
		// plus 13700000010 through 13700000033), closed by |.
		StringBuilder mobiles = new StringBuilder("11$13700000001");
		for (int i = 10; i < 34; i++) {
			mobiles.append(",137000000").append(i);
		}
		send("校车明天停运。", mobiles.append("|").toString());
		// Page 1 of the outbox starts with this newest message, whose id and content the detail
		// screen needs.
		OutboxItemInfo sent = new SMS().fetchOutbox(1).get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutboxItemDetailActivity.class)
				.putExtra("id", sent.getId()).putExtra("content", sent.getContent());
		OutboxItemDetailActivity detail = start(OutboxItemDetailActivity.class, intent);
		PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.listview);
		// Receivers page like the outbox: 20 rows first, then 25 after the successful pull.
		assertEquals(20, rows(list));
		OutboxItemInfo first = (OutboxItemInfo) row(list, 0);
		assertEquals("王小明(13700000001)", first.getTo());
		assertEquals("已发送", first.getStatus());
		failedPull(list);
		pull(list, true);
		assertEquals(25, rows(list));
	}
}
