/*
 * The entry screen: it fills the fields from the remembered user, runs the expiry check, and on a
 * tap logs in through LoginTask. A successful login stores the user and moves to MainActivity,
 * while a failure shows the task's message.
 */
package com.bravetix.cole;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravetix.MyApplication;
import com.bravetix.entity.UserInfo;
import com.bravetix.task.ExpireValidTask;
import com.bravetix.task.LoginTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

/**
 * The launcher: checks the expiry date, then logs in with username and password.
 */
public class LoginActivity extends BaseActivity {

	private EditText mUsernameView;
	private EditText mPasswordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The busy indicator is prepared here, before any task's onPreExecute can start it.
		mLoading.init();

		mUsernameView = (EditText) findViewById(R.id.username);
		mPasswordView = (EditText) findViewById(R.id.password);
		// A remembered user pre-fills both fields, so the user can log in again with one tap.
		UserInfo user = MyApplication.getInstance().getCurrentUser();
		if (user != null) {
			mUsernameView.setText(user.getUsername());
			mPasswordView.setText(user.getPassword());
		}

		// An expired answer carries the message to show; the app then closes.
		ExpireValidTask task = new ExpireValidTask(this);
		task.setListener(new TaskAdapter() {
			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				String msg = ((ExpireValidTask) task).getErrorMessage();
				// A failed check, or an OK one with no message, leaves the screen open for login.
				if (result == TaskResult.OK && msg != null) {
					Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});
		task.execute();
	}

	/**
	 * The fields are read when the button is tapped, not when the task runs.
	 */
	public void login(View v) {
		LoginTask task = new LoginTask(this);
		TaskParams params = new TaskParams();
		params.put("username", mUsernameView.getText().toString());
		params.put("password", mPasswordView.getText().toString());
		task.setListener(new TaskAdapter() {

			@Override
			public void onPreExecute(GenericTask task) {
				mLoading.start("正在登录...");
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				// The indicator is closed before branching, so both the success and the failure
				// path end with it hidden.
				mLoading.done();
				LoginTask myTask = (LoginTask) task;
				if (result == TaskResult.OK) {
					MyApplication.getInstance().logon(myTask.getUser(), true, true);
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					// Finishing removes the login screen from the back stack once the home screen
					// is started.
					finish();
				} else {
					Toast.makeText(LoginActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
				}
			}

		});
		task.execute(params);
	}

	public void resetPassword(View v) {
		startActivity(new Intent(this, ResetPasswordActivity.class));
	}
}
