/*
 * Resets a password in two steps: getCheckCode asks the server to send a check code for the
 * entered username, and submit sends the username with the typed code. Each step runs its own task
 * with an inline listener that shows the loading indicator while it runs and a toast with the
 * outcome afterwards. A successful submit closes the screen, while failures keep it open for
 * another try.
 */
package com.bravetix.cole;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravetix.task.FetchCheckCodeTask;
import com.bravetix.task.ResetPasswordTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class ResetPasswordActivity extends BaseActivity {
    private EditText mUsernameView;
    private EditText mCheckCodeView;

    private Button mCheckCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        mLoading.init();

        mCheckCodeButton = (Button)findViewById(R.id.button);

        mUsernameView = (EditText)findViewById(R.id.username);
        mCheckCodeView = (EditText)findViewById(R.id.checkcode);
    }

    public void getCheckCode(View v) {
        FetchCheckCodeTask task = new FetchCheckCodeTask(this);
        TaskParams params = new TaskParams();
        // The username is trimmed, so spaces typed around it are not sent.
        params.put("username", mUsernameView.getText().toString().trim());

        task.setListener(new TaskAdapter() {

            @Override
            public void onPreExecute(GenericTask task) {
                super.onPreExecute(task);
                mUsernameView.clearFocus();
                // The button stays disabled after a successful request and is enabled again only
                // on failure, so it allows no further request once a code has been sent.
                mCheckCodeButton.setEnabled(false);
                mLoading.start("正在请求验证码...");
            }

            @Override
            public void onPostExecute(GenericTask task, TaskResult result) {
                super.onPostExecute(task, result);
                FetchCheckCodeTask myTask = (FetchCheckCodeTask) task;
                if (result == TaskResult.OK) {
                    Toast.makeText(ResetPasswordActivity.this, "验证码已经发送到手机,请将收到验证码输入到文本框！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ResetPasswordActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
                    mCheckCodeButton.setEnabled(true);
                }
                mLoading.done();
            }

        });

        task.execute(params);
    }

    public void submit(View v) {
        ResetPasswordTask task = new ResetPasswordTask(this);
        TaskParams params = new TaskParams();
        // submit does not rely on getCheckCode having run; it sends whatever the two fields hold
        // when it is called.
        params.put("username", mUsernameView.getText().toString().trim());
        params.put("check_code", mCheckCodeView.getText().toString().trim());
        task.setListener(new TaskAdapter() {

            @Override
            public void onPreExecute(GenericTask task) {
                super.onPreExecute(task);
                mLoading.start("正在提交...");
            }

            @Override
            public void onPostExecute(GenericTask task, TaskResult result) {
                super.onPostExecute(task, result);
                ResetPasswordTask myTask = (ResetPasswordTask) task;
                if (result == TaskResult.OK) {
                    Toast.makeText(ResetPasswordActivity.this, "重置密码成功，稍候新密码放发送到您的手机！", Toast.LENGTH_LONG).show();
                    // The screen closes only on success; on failure it stays open with the entered
                    // values kept.
                    finish();
                } else {
                    Toast.makeText(ResetPasswordActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
                // done is called on both outcomes, matching the start made in onPreExecute.
                mLoading.done();
            }

        });

        task.execute(params);
    }
}
