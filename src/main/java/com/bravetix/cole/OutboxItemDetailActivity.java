/*
 * Shows one outbox message: its text comes from the launching intent, and a pull-to-refresh list
 * below it is filled page by page with detail rows fetched for that message's id. onCreate wires
 * the pull listeners and loads page 1. Each later refresh calls loadData again, after a top pull
 * has reset to page 1 and cleared the adapter, or after a bottom pull has moved to the next page.
 * The pull direction stored by onPullEvent is what onRefresh uses to choose between these.
 */
package com.bravetix.cole;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetix.adapter.OutboxItemDetailAdapter;
import com.bravetix.task.FetchOutboxDetailTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 发件箱详细界面
 * 
 */
public class OutboxItemDetailActivity extends BaseActivity
{

	private PullToRefreshListView mListview;
	private OutboxItemDetailAdapter mAdapter;
	/**
	 * Id of the message, read from the "id" extra; every fetch sends it as main_id.
	 */
	private int mMainId = 0;
	private int mCurrentPage = 1; // 当前所在页码

	private Mode mListViewPullMode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outboxitem_detail);

		Bundle bundle = getIntent().getExtras();
		// Without extras there is no id or content to show, so the screen closes at once and sets
		// up no listeners or fetch.
		if (bundle == null)
		{
			finish();
			return;
		}

		// Bundle.getInt returns 0 when the extra is absent.
		mMainId = bundle.getInt("id");

		TextView tv = (TextView) findViewById(R.id.content);
		tv.setText(bundle.getString("content"));

		mLoading.init();

		mListview = (PullToRefreshListView) findViewById(R.id.listview);

		mAdapter = new OutboxItemDetailAdapter(this);

		mListview.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh));
		mListview.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_refresh));
		mListview.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));

		mListview.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>()
		{
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
			{
				mListViewPullMode = direction;

				if (mListViewPullMode.equals(Mode.PULL_FROM_START))
				{
					mListview.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh));
					mListview.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_refresh));
				}
				else if (mListViewPullMode.equals(Mode.PULL_FROM_END))
				{
					mListview.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_nextpage));
					mListview.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_nextpage));
				}

				if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH))
				{
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.updated) + " : " + label);
				}
			}
		});

		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// 更新最后一次刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Example: on page 2 a top pull sets page 1 and empties the list before loading; a
				// bottom pull requests page 3 and appends to the rows already shown.
				if (mListViewPullMode.equals(Mode.PULL_FROM_START))
				{
					mCurrentPage = 1;
					mAdapter.clearData();
				}
				else if (mListViewPullMode.equals(Mode.PULL_FROM_END))
				{
					mCurrentPage += 1;
				}

				loadData();
			}
		});

		// The first load uses page 1, the field's initial value.
		loadData();
	}

	/**
	 * Starts one fetch for mMainId at mCurrentPage. Its listener appends the rows to mAdapter on
	 * success, or shows the error and steps the page back on failure, then ends the refresh and
	 * loading views.
	 */
	private void loadData()
	{
		FetchOutboxDetailTask task = new FetchOutboxDetailTask(this);
		TaskParams param = new TaskParams();
		param.put("main_id", mMainId);
		param.put("page_index", mCurrentPage);
		task.setListener(new TaskAdapter()
		{
			@Override
			public void onPreExecute(GenericTask task)
			{
				super.onPreExecute(task);
				mLoading.start("正在读取数据...");
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result)
			{
				super.onPostExecute(task, result);
				FetchOutboxDetailTask myTask = (FetchOutboxDetailTask) task;
				if (result == TaskResult.OK)
				{
					// Because the adapter is attached here, the list has no adapter until a fetch
					// succeeds.
					mListview.setAdapter(mAdapter);
					mAdapter.AddData(myTask.getData());
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(OutboxItemDetailActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
					// the page that failed is asked for again by the next pull
					mCurrentPage = Math.max(1, mCurrentPage - 1);
				}
				// Called on failure too, otherwise the pull indicator would stay in its refreshing
				// state.
				mListview.onRefreshComplete();
				mLoading.done();
			}
		});
		task.execute(param);
	}
}
