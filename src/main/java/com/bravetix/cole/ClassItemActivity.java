/*
 * Lists the students, parents or teachers of one class, chosen by the type, class id and class
 * name extras that ClassTreeActivity passes. The list is fetched in onStart rather than onCreate,
 * so it reloads each time the screen comes back into view. That includes the return after
 * AddClassItemActivity adds an entry and finishes. addnewItem forwards the same three extras to
 * that add screen.
 */
package com.bravetix.cole;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetix.adapter.ClassItemAdapter;
import com.bravetix.task.FetchClassItemListTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskListener;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class ClassItemActivity extends BaseActivity {

	private ListView mListViewClassItem;
	private ClassItemAdapter mClassItemAdapter;

	private int mType = -1;
	private int mClassId = 0;
	private String mClassName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_class_item);

		Bundle bundle = getIntent().getExtras();
		if (null == bundle) {
			finish();
			return;
		}

		mClassItemAdapter = new ClassItemAdapter(this);
		mListViewClassItem = (ListView) findViewById(R.id.listview);
		mListViewClassItem.setAdapter(mClassItemAdapter);

		mType = bundle.getInt("type");
		mClassId = bundle.getInt("class_id");
		mClassName = bundle.getString("class_name");

		TextView title = (TextView) findViewById(R.id.lab_title);
		switch (bundle.getInt("type")) {
		case 1:
			title.setText(mClassName + "学生");
			break;
		case 2:
			title.setText(mClassName + "家长");
			break;
		case 3:
			title.setText(mClassName + "教师");
			break;
		default:
			finish();
			return;
		}

		mLoading.init();
		
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		
		FetchClassItemListTask task = new FetchClassItemListTask(this);
		TaskParams params = new TaskParams();
		// Requests from index 0 on every start, together with the class id and type read in
		// onCreate; the result is handed to the adapter with setData in the listener below.
		params.put("index", 0);
		params.put("class_id", mClassId);
		params.put("type", mType);
		task.setListener(mFetchClassItemListener);
		task.execute(params);
		
	}
	
	public void addnewItem(View view) {
		
		Intent intent = new Intent(this, AddClassItemActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", mType);
		bundle.putInt("class_id", mClassId);
		bundle.putString("class_name", mClassName);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	private TaskListener mFetchClassItemListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			mLoading.start("正在读取数据...");
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			
			FetchClassItemListTask myTask = (FetchClassItemListTask) task;
			if (result == TaskResult.OK) {
				// On OK the fetched items go to the adapter and the list redraws; on failure the
				// old items stay and the task's error message is toasted. The loading view is
				// closed in both cases.
				mClassItemAdapter.setData(myTask.getData());
				mClassItemAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(ClassItemActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
			}
			mLoading.done();
		
		}
		
	};

}
