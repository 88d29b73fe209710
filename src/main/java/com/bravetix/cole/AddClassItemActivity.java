/*
 * Collects one student, parent or teacher for a class and posts it to the server; the kind is the
 * integer type 1, 2 or 3 in the launching extras. onCreate reads the type, class id and class name
 * and titles the screen. Only for type 2 it shows the student-name field and fills the relation
 * spinner. The gender and spinner listeners write their picks into mGender and mRelation.
 * submitClassItem, wired as a click handler, validates those fields, builds a ClassItemInfo and
 * runs SubmitClassItemTask, and it closes the screen once the task reports OK.
 */
package com.bravetix.cole;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetix.entity.ClassItemInfo;
import com.bravetix.task.SubmitClassItemTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class AddClassItemActivity extends BaseActivity {

	/**
	 * Person kind from the extras: 1 student, 2 parent, 3 teacher; any other value closes the
	 * screen in onCreate.
	 */
	private int mType = -1;
	private int mClassId = 0;
	private String mClassName = "";

	private EditText mNameView;
	private EditText mMobileView;
	private EditText mStudentNameView;
	private Spinner mRelationSpinner;
	private ArrayAdapter mRelationAdapter;

	private int mGender = 0;
	/**
	 * Relation text picked in the spinner; for types 1 and 3 it stays empty and is still sent as
	 * the link relation.
	 */
	private String mRelation = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_class_item);

		Bundle bundle = getIntent().getExtras();
		if (null == bundle) {
			finish();
			return;
		}

		mType = bundle.getInt("type");
		mClassId = bundle.getInt("class_id");
		mClassName = bundle.getString("class_name");

		TextView title = (TextView) findViewById(R.id.lab_title);
		// Switches on the same extra already stored in mType, so the title and the later type-2
		// checks agree.
		switch (bundle.getInt("type")) {
		case 1:
			title.setText("添加学生到" + mClassName);
			break;
		case 2:
			title.setText("添加家长到" + mClassName);
			break;
		case 3:
			title.setText("添加教师到" + mClassName);
			break;
		default:
			finish();
			return;
		}

		mNameView = (EditText) findViewById(R.id.name);
		mMobileView = (EditText) findViewById(R.id.mobile);
		RadioGroup gender = (RadioGroup) findViewById(R.id.gender);
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// mGender is the checked button's position plus one: 1 男, 2 女. 0 means no gender
				// chosen: a cleared group reports -1, which finds no button and fails the check in
				// submitClassItem.
				mGender = group.indexOfChild(group.findViewById(id)) + 1;
			}

		});
		mStudentNameView = (EditText) findViewById(R.id.student_name);
		mRelationSpinner = (Spinner) findViewById(R.id.relation);
		if (mType == 2) {
			// 填写学生名字和同家长关系
			mRelationAdapter = ArrayAdapter.createFromResource(this,
					R.array.relations, android.R.layout.simple_spinner_item);
			mRelationAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mRelationSpinner.setAdapter(mRelationAdapter);
			mRelationSpinner.setOnItemSelectedListener(mRelationListener);
		} else {
			mRelationSpinner.setVisibility(View.GONE);
			mStudentNameView.setVisibility(View.GONE);
		}

		mLoading.init();

	}

	/**
	 * Copies the label at the picked position into mRelation; onNothingSelected leaves the
	 * previous pick in place.
	 */
	AdapterView.OnItemSelectedListener mRelationListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mRelation = (String) mRelationAdapter.getItem(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	public void submitClassItem(View view) {

		// Checks run in a fixed order and stop at the first failure with a toast: name, gender,
		// mobile, then, for parents only, student name and relation. Example: a parent with name
		// and mobile filled in but no gender sees only the gender toast.
		String name = mNameView.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "请输入姓名！", Toast.LENGTH_LONG).show();
		} else {
			if (mGender == 0) {
				Toast.makeText(this, "请选择性别！", Toast.LENGTH_LONG).show();
			} else {
				String mobile = mMobileView.getText().toString().trim();
				if (mobile.length() == 0) {
					Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
				} else {
					// Read for every type; for students and teachers the field is hidden, but its
					// text is still copied into the link name below.
					String studentName = mStudentNameView.getText().toString()
							.trim();

					if (mType == 2) {
						// 家长需要添加学生名字和同家长关系
						if (studentName.length() == 0) {
							Toast.makeText(this, "请输入学生姓名！", Toast.LENGTH_LONG)
									.show();
							return;
						} else {
							if (mRelation.length() == 0) {
								Toast.makeText(this, "请选择同家长关系！",
										Toast.LENGTH_LONG).show();
								return;
							}
						}
					}

					// Every field is copied whatever the type, so one ClassItemInfo shape serves
					// all three kinds; the task receives it under the key "data".
					ClassItemInfo data = new ClassItemInfo();
					data.setType(mType);
					data.setClassId(mClassId);
					data.setGender(mGender);
					data.setName(name);
					data.setMobileNumber(mobile);
					data.setLinkName(studentName);
					data.setLinkRelation(mRelation);

					// 提交到服务器
					SubmitClassItemTask task = new SubmitClassItemTask(this);
					TaskParams params = new TaskParams();
					params.put("data", data);
					task.setListener(new TaskAdapter() {

						@Override
						public void onPreExecute(GenericTask task) {
							super.onPreExecute(task);
							mLoading.start("正在提交...");
						}

						@Override
						public void onPostExecute(GenericTask task,
								TaskResult result) {
							super.onPostExecute(task, result);

							// On OK the screen closes before the loading view is marked done; on
							// failure the task's own error message is shown and the form stays
							// filled for another try.
							SubmitClassItemTask myTask = (SubmitClassItemTask) task;
							if (result == TaskResult.OK) {
								Toast.makeText(AddClassItemActivity.this,
										"添加成功！", Toast.LENGTH_LONG).show();
								finish();
							} else {
								Toast.makeText(AddClassItemActivity.this,
										myTask.getErrorMessage(),
										Toast.LENGTH_LONG).show();
							}
							mLoading.done();
						}

					});

					task.execute(params);

				}
			}
		}
	}

}
