/*
 * The home screen. On creation it loads the profile, checks for a new version, and fetches the
 * weather each time a city is picked. The other public methods are button handlers: compose and
 * manage open screens chosen by the button's tag, and feedback submits a dialog's text. Each
 * network job is a GenericTask whose listener updates this screen on completion.
 */
package com.bravetix.cole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetix.MyApplication;
import com.bravetix.entity.FeedbackInfo;
import com.bravetix.entity.ProfileInfo;
import com.bravetix.task.AppUpdater;
import com.bravetix.task.FetchProfileTask;
import com.bravetix.task.FetchWeatherTask;
import com.bravetix.task.SubmitFeedbackTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

/**
 * Home: the profile, the weather of a chosen city, and a button for every job.
 */
public class MainActivity extends BaseActivity {

	private TextView mProfileView;
	private TextView mWeatherView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mLoading.init();

		mProfileView = (TextView) findViewById(R.id.profile);
		mWeatherView = (TextView) findViewById(R.id.weather);
		Spinner city = (Spinner) findViewById(R.id.city);
		// A Spinner reports its first selection once laid out, so the weather of the first city is
		// fetched at start, not only after a change.
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				fetchWeather((String) parent.getItemAtPosition(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The profile load shows the busy indicator; a failure leaves the profile view unchanged
		// and shows a toast instead.
		FetchProfileTask task = new FetchProfileTask(this);
		task.setListener(new TaskAdapter() {
			@Override
			public void onPreExecute(GenericTask task) {
				mLoading.start("正在读取数据...");
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				mLoading.done();
				FetchProfileTask myTask = (FetchProfileTask) task;
				if (result == TaskResult.OK) {
					ProfileInfo profile = myTask.getProfile();
					// The name comes first, then one line per school listing its classes. For
					// example, name "A" with school "S" holding classes "C1" and "C2" gives
					// "A\nS：C1 C2 ", and trim drops the final space.
					StringBuilder text = new StringBuilder(profile.getName());
					for (ProfileInfo.SchoolInfo school : profile.getSchools()) {
						text.append("\n").append(school.getName()).append("：");
						for (ProfileInfo.ClassInfo info : school.getClasses()) {
							text.append(info.getName()).append(" ");
						}
					}
					mProfileView.setText(text.toString().trim());
				} else {
					Toast.makeText(MainActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		task.execute();

		// The startup check passes true, while the check-update button passes false.
		new AppUpdater(this, true).versionCheck();
	}

	private void fetchWeather(String city) {
		FetchWeatherTask task = new FetchWeatherTask(this);
		TaskParams params = new TaskParams();
		params.put("city", city);
		task.setListener(new TaskAdapter() {
			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				FetchWeatherTask myTask = (FetchWeatherTask) task;
				// Success and failure both write to the same view, so an error replaces any
				// weather shown before.
				mWeatherView.setText(result == TaskResult.OK ? myTask.getData() : myTask.getErrorMessage());
			}
		});
		task.execute(params);
	}

	/**
	 * Compose buttons carry their "target" in android:tag: 1 students, 2 guardians, 3 colleagues,
	 * 0 voice dictation first.
	 */
	public void compose(View v) {
		Intent intent = new Intent(this, ComposeActivity.class);
		// The tag must be a numeric string; any other tag makes parseInt throw.
		intent.putExtra("target", Integer.parseInt((String) v.getTag()));
		startActivity(intent);
	}

	/**
	 * Member management buttons carry their "type" in android:tag: 1 students, 2 guardians, 3
	 * teachers.
	 */
	public void manage(View v) {
		Intent intent = new Intent(this, ClassTreeActivity.class);
		// The tag is parsed exactly as in compose.
		intent.putExtra("type", Integer.parseInt((String) v.getTag()));
		startActivity(intent);
	}

	public void openMsg(View v) {
		startActivity(new Intent(this, MsgActivity.class));
	}

	public void checkUpdate(View v) {
		new AppUpdater(this, false).versionCheck();
	}

	public void feedback(View v) {
		// The field is final so that the OK handler can read its text when the button is pressed.
		final EditText content = new EditText(this);
		new AlertDialog.Builder(this).setTitle("意见反馈").setView(content)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FeedbackInfo info = new FeedbackInfo();
						// Feedback from this dialog is always sent with type 1 and the logged-in
						// user's id.
						info.setType(1);
						info.setContent(content.getText().toString());
						// The id is read when OK is pressed, from the current login.
						info.setUser_id(MyApplication.getInstance().getUserId());
						submitFeedback(info);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void submitFeedback(FeedbackInfo info) {
		SubmitFeedbackTask task = new SubmitFeedbackTask(this);
		TaskParams params = new TaskParams();
		params.put("data", info);
		task.setListener(new TaskAdapter() {
			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				// On success a thank-you is shown; otherwise the task's error message is shown.
				Toast.makeText(MainActivity.this, result == TaskResult.OK ? "反馈已提交，谢谢！"
						: ((SubmitFeedbackTask) task).getErrorMessage(), Toast.LENGTH_LONG).show();
			}
		});
		task.execute(params);
	}

	public void logout(View v) {
		// The session is dropped before the login screen opens, and finishing this screen keeps
		// back from returning here.
		MyApplication.getInstance().logout();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
