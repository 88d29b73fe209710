/*
 * Shows classes as an expandable tree so that a manager can open the people list of one class for
 * a given person type. onCreate rejects accounts whose type is not 4 or 5, and for teacher
 * management (type 3) accepts only 5. Only then does it build the list and start
 * FetchClassTreeTask. Both the group data and the child data from the task go into
 * ClassTreeAdapter. Tapping a child opens ClassItemActivity with the type and that child's id and
 * title as class id and class name.
 */
package com.bravetix.cole;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetix.MyApplication;
import com.bravetix.adapter.ClassTreeAdapter;
import com.bravetix.entity.TreeItemInfo;
import com.bravetix.task.FetchClassTreeTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskListener;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class ClassTreeActivity extends BaseActivity {

	private ExpandableListView mListview;
	private ClassTreeAdapter mAdapter;

	private int mType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_tree);

		Bundle bundle = getIntent().getExtras();
		if (null == bundle) {
			finish();
			return;
		}
		
		// The account type is checked before the type extra is read: 4 or 5 pass here, and case 3
		// below narrows teacher management to 5 alone. Example: account type 4 with extra type 3
		// gets the second toast and the screen closes.
		int userType = MyApplication.getInstance().getCurrentUser().getType();
		if (userType != 4 && userType != 5) {
			Toast.makeText(this, "您的帐号非学校管理员或班主任，没有权限使用该功能！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		mType = bundle.getInt("type");

		TextView title = (TextView) findViewById(R.id.lab_title);
		switch (mType) {
		case 1:
			title.setText("学生资料管理");
			break;
		case 2:
			title.setText("家长资料管理");
			break;
		case 3:
			title.setText("教师资料管理");
			if (userType != 5) {
				Toast.makeText(this, "您的帐号非学校管理员，没有权限使用该功能！", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			break;
		default:
			finish();
			return;
		}

		mLoading.init();

		mAdapter = new ClassTreeAdapter(this);
		mListview = (ExpandableListView) findViewById(R.id.listview);
		mListview.setAdapter(mAdapter);
		// Hides the default group arrow.
		mListview.setGroupIndicator(null);
		mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				
				TreeItemInfo item = (TreeItemInfo) mAdapter.getChild(groupPosition, childPosition);
				
				Intent intent = new Intent(ClassTreeActivity.this, ClassItemActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", mType);
				bundle.putInt("class_id", item.getId());
				bundle.putString("class_name", item.getTitle());
				intent.putExtras(bundle);
				startActivity(intent);
				
				// Returns false, so the click is not reported as consumed even though the list
				// screen has been launched.
				return false;
			}
		});

		FetchClassTreeTask task = new FetchClassTreeTask(this);
		task.setListener(mFetchClassTreeListener);
		task.execute();

	}

	private TaskListener mFetchClassTreeListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			mLoading.start("正在读取数据...");
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			FetchClassTreeTask myTask = (FetchClassTreeTask) task;
			if (result == TaskResult.OK) {
				mAdapter.setData(myTask.getData());
				mAdapter.setChildrenData(myTask.getChildrenData());
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(ClassTreeActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
			}
			mLoading.done();
		}

	};

}
