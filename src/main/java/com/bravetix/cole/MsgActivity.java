/*
 * Shows a two-tab message screen, outbox (box 0) and inbox (box 1), in one pull-to-refresh list,
 * and opens a detail screen for tapped outbox rows. Both tabs are loaded through switch2Outbox and
 * switch2Inbox. Each one restyles the two buttons, records the current box and starts a fetch task
 * for page mCurrentPage. Each task's listener appends the returned rows to that box's adapter and
 * ends the refresh. A pull from the top restarts at page 1 with both adapters cleared, while a
 * pull from the bottom asks for the next page of whichever box is current.
 */
package com.bravetix.cole;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bravetix.adapter.InboxItemAdapter;
import com.bravetix.adapter.OutboxItemAdapter;
import com.bravetix.task.FetchInboxTask;
import com.bravetix.task.FetchOutboxTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskListener;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 消息集合界面
 * 
 * 
 */

public class MsgActivity extends BaseActivity
{

	private PullToRefreshListView listView;
	private InboxItemAdapter adapterInbox;
	private OutboxItemAdapter adapterOutbox;

	/**
	 * 0 selects the outbox and 1 the inbox; the refresh, the item click and both task listeners
	 * branch on this value.
	 */
	private int mCurrentBox = 0; // 当前栏目
	/**
	 * One page index serves both boxes. Switching boxes with the buttons starts that box again at
	 * page 1.
	 */
	private int mCurrentPage = 1; // 当前所在页码

	/**
	 * Last direction seen by the pull listener; onRefresh reads it later to decide whether to
	 * restart at page 1 or page forward.
	 */
	private Mode mListViewPullMode;

	private static final String TAG = "MsgActivity";

	private Button mBtnInbox;
	private Button mBtnOutbox;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_msg);

		// Prepared before any fetch starts, since each task's onPreExecute calls mLoading.start.
		mLoading.init();

		mBtnOutbox = (Button) findViewById(R.id.btn_outbox);
		mBtnInbox = (Button) findViewById(R.id.btn_inbox);
		// The outbox starts marked as the selected tab, matching mCurrentBox = 0 below.
		mBtnOutbox.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_mark), null, null, null);
		mCurrentBox = 0;

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapterInbox = new InboxItemAdapter(this);
		adapterOutbox = new OutboxItemAdapter(this);
		// The screen opens on the outbox and fetches mCurrentPage, which is 1 here. null is
		// passed, as a refresh does.
		switch2Outbox(null);

		listView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh));
		listView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_refresh));
		listView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));

		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>()
		{
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
			{
				Log.d(TAG, "onPullEvent() : " + state.name() + ", direction:" + direction);
				mListViewPullMode = direction;

				// A bottom pull switches the labels to next-page wording, so the user sees which
				// action releasing will take.
				if (mListViewPullMode.equals(Mode.PULL_FROM_START))
				{
					listView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh));
					listView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_refresh));
				}
				else if (mListViewPullMode.equals(Mode.PULL_FROM_END))
				{
					listView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_nextpage));
					listView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_nextpage));
				}

				// The last-updated label is set only in the pull state, so it shows the time the
				// pull began.
				if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH))
				{
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.updated) + " : " + label);
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// 更新最后一次刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Example: on page 3 a top pull resets to page 1 and empties both adapters, though
				// only the current box is reloaded; a bottom pull on page 3 requests page 4 and
				// appends it to the rows already shown.
				if (mListViewPullMode.equals(Mode.PULL_FROM_START))
				{
					mCurrentPage = 1;
					adapterInbox.clearData();
					adapterOutbox.clearData();
				}
				else if (mListViewPullMode.equals(Mode.PULL_FROM_END))
				{
					mCurrentPage += 1;
				}

				// 重新加载当前栏目
				if (mCurrentBox == 0)
				{
					switch2Outbox(null);
				}
				else
				{
					switch2Inbox(null);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Taps on inbox rows do nothing; only box 0 opens a detail screen, passing the
				// message id and content it needs to show and to fetch its detail pages.
				if (mCurrentBox == 0)
				{
					Intent intent = new Intent(MsgActivity.this, OutboxItemDetailActivity.class);
					Bundle bundle = new Bundle();
					// The row id, not the position, is used as the index into adapterOutbox.
					bundle.putInt("id", adapterOutbox.getItem((int) id).getId());
					bundle.putString("content", adapterOutbox.getItem((int) id).getContent());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Highlights the outbox button and fetches page mCurrentPage of the outbox. A tap on the button
	 * (a view) starts the outbox again at page 1; a refresh passes null.
	 */
	public void switch2Outbox(View v)
	{
		if (v != null)
		{
			mCurrentPage = 1;
			adapterOutbox.clearData();
		}
		mCurrentBox = 0;
		mBtnOutbox.setBackgroundResource(R.drawable.segment_left_pressed);
		mBtnOutbox.setTextColor(Color.WHITE);
		mBtnOutbox.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_mark), null, null, null);
		mBtnInbox.setBackgroundResource(R.drawable.segment_right_normal);
		mBtnInbox.setTextColor(Color.BLACK);
		mBtnInbox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		// A new task is made per call; its listener applies the result whichever tab is current
		// when it finishes.
		FetchOutboxTask task = new FetchOutboxTask(this);
		TaskParams param = new TaskParams();
		param.put("page_index", mCurrentPage);
		task.setListener(mFetchOutboxListener);
		task.execute(param);
	}

	/**
	 * Shared by every outbox fetch. On success it appends rows; on failure it shows the task's
	 * error and steps the page back. In both cases it closes the pull indicator and the loading
	 * view.
	 */
	private TaskListener mFetchOutboxListener = new TaskAdapter()
	{

		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			FetchOutboxTask myTask = (FetchOutboxTask) task;
			if (result == TaskResult.OK)
			{
				// The list shows the outbox only while it is the current box.
				if (mCurrentBox == 0)
					listView.setAdapter(adapterOutbox);
				// Rows are appended, not replaced, so a bottom pull grows the list; clearing
				// happens only on a top pull or a tab tap.
				adapterOutbox.AddData(myTask.getData());
				adapterOutbox.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(MsgActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
				// the page that failed is asked for again by the next pull
				mCurrentPage = Math.max(1, mCurrentPage - 1);
			}
			listView.onRefreshComplete();
			mLoading.done();
		}

		@Override
		public void onPreExecute(GenericTask task)
		{
			mLoading.start("正在读取发件箱...");
		}
	};

	/**
	 * Inbox counterpart of switch2Outbox: a tap (non-null view) restarts at page 1 with the inbox
	 * cleared, while null keeps the page; it then marks the inbox button as selected and fetches
	 * page mCurrentPage.
	 */
	public void switch2Inbox(View v)
	{
		if (v != null)
		{
			mCurrentPage = 1;
			adapterInbox.clearData();
		}
		mCurrentBox = 1;
		mBtnOutbox.setBackgroundResource(R.drawable.segment_left_normal);
		mBtnOutbox.setTextColor(Color.BLACK);
		mBtnOutbox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		mBtnInbox.setBackgroundResource(R.drawable.segment_right_pressed);
		mBtnInbox.setTextColor(Color.WHITE);
		mBtnInbox.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_mark), null, null, null);

		FetchInboxTask task = new FetchInboxTask(this);
		TaskParams param = new TaskParams();
		param.put("page_index", mCurrentPage);
		task.setListener(mFetchInboxListener);
		task.execute(param);
	}

	private TaskListener mFetchInboxListener = new TaskAdapter()
	{

		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			FetchInboxTask myTask = (FetchInboxTask) task;
			if (result == TaskResult.OK)
			{
				// If the user has switched back to the outbox before this finishes, the rows are
				// still added to adapterInbox, but the list keeps showing the outbox.
				if (mCurrentBox == 1)
					listView.setAdapter(adapterInbox);
				adapterInbox.AddData(myTask.getData());
				adapterInbox.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(MsgActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
				// Example: a failed page 3 sets the page to 2, so the next bottom pull asks for
				// page 3 again; a failed page 1 stays at 1.
				mCurrentPage = Math.max(1, mCurrentPage - 1);
			}
			listView.onRefreshComplete();
			mLoading.done();
		}

		@Override
		public void onPreExecute(GenericTask task)
		{
			mLoading.start("正在读取收件箱...");
		}
	};

	/**
	 * Time of the last back press that showed the exit hint; 0 means there has been none yet.
	 */
	private long exitTime = 0L;

	// 两秒内连按两次返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Example: a press at time t shows the hint; a second press within 2000 ms finishes
			// and ends the process, while a later one shows the hint again and restarts the
			// window.
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
			else
			{
				finish();
				System.exit(0);
			}
			// The back key is consumed either way, so the default back action never runs on this
			// screen.
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}
