/*
 * Composes a short text message in one MsgInfo, mMsg, which gathers recipients, type, content,
 * signature and an optional schedule time before SubmitMsgTask sends it. The target extra picks
 * the recipient kind up front. Target 0 instead opens the speech dialog at once and asks for the
 * kind in a list after the final recognition result. pickTarget and pickTemplate start picker
 * screens, and onActivityResult writes their results into mMsg and the text fields. submitImme
 * sends now, submitSchedule sends after a date and time are chosen, and the screen closes on
 * success.
 */
package com.bravetix.cole;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetix.entity.MsgInfo;
import com.bravetix.task.SubmitMsgTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskListener;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;
import com.bravetix.util.JsonParser;
import com.bravetix.widget.DateTimePickerDialog;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

public class ComposeActivity extends BaseActivity {

	private static final String APP_KEY = "YOUR_APP_ID";

	private RecognizerDialog mIATDialog;
	public TextView mTextViewTitle;
	public EditText mEditTextTarget;
	public EditText mEditTextContent;
	public EditText mEditTextSignature;

	/**
	 * Recipient kind: 1 students, 2 parents, 3 colleagues, 0 not yet chosen. It is passed to the
	 * recipient picker and tells the speech listener whether to ask for a kind.
	 */
	public int target = 0;
	private MsgInfo mMsg = new MsgInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compose);
		mLoading.init();

		mEditTextTarget = (EditText) findViewById(R.id.txt_target);
		mEditTextContent = (EditText) findViewById(R.id.txt_content);
		mEditTextSignature = (EditText) findViewById(R.id.txt_signature);

		// Logs in the speech user and sets up the dictation dialog before the extras are read, so
		// target 0 can show it right away; the login listener ignores all of its callbacks.
		SpeechUser.getUser().login(this, null, null, "appid=" + APP_KEY,
				listener);
		// 创建RecognizerDialog对象
		mIATDialog = new RecognizerDialog(this);
		// 设置参数
		mIATDialog.setParameter("cloud_grammar", null);
		mIATDialog.setParameter("language", "zh_cn");
		mIATDialog.setParameter("domain", "iat");
		mIATDialog.setParameter("sample_rate", "16000");
		mIATDialog.setListener(recognizerDialogListener);

		mTextViewTitle = (TextView) findViewById(R.id.lab_title);
		Bundle bundle = getIntent().getExtras();
		if (null == bundle) {
			finish();
			return;
		}

		// This local shadows the field until the last line of onCreate; an unknown value leaves
		// mMsg's type unset and the title unchanged.
		int target = bundle.getInt("target");
		switch (target) {
		case 0:
			// 跳入编写短信页面，将直接启动语音听写，返回后选择发送目标
			mIATDialog.show();
			break;
		case 1:
			mTextViewTitle.setText("向学生发送短信");
			mMsg.setType(MsgInfo.TARGET_TYPE_STUDENT);
			break;
		case 2:
			mTextViewTitle.setText("向家长发送短信");
			mMsg.setType(MsgInfo.TARGET_TYPE_GUARDIAN);
			break;
		case 3:
			mTextViewTitle.setText("向同事发送短信");
			mMsg.setType(MsgInfo.TARGET_TYPE_TEACHER);
			break;
		default:
			break;
		}
		this.target = target;

	}

	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		public void onResult(RecognizerResult results, boolean isLast) {
			// Each result is appended rather than replacing the text, so several utterances build
			// up the content.
			String text = JsonParser.parseIatResult(results.getResultString());
			mEditTextContent.append(text);
			// 选择发送目标
			if (isLast && target == 0) {
				// Only the last result of a session, and only while no kind is chosen, asks for
				// one; after a kind is set, later dictation sessions just append text.
				DialogInterface.OnClickListener sendTypeListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// List positions map to kinds in a different order from the target codes:
						// position 0 parents gives 2, position 1 students gives 1, and position 2
						// colleagues gives 3.
						switch (which) {
						case 0:
							target = 2;
							mTextViewTitle.setText("向家长发送短信");
							mMsg.setType(MsgInfo.TARGET_TYPE_GUARDIAN);
							break;
						case 1:
							target = 1;
							mTextViewTitle.setText("向学生发送短信");
							mMsg.setType(MsgInfo.TARGET_TYPE_STUDENT);
							break;
						case 2:
							target = 3;
							mTextViewTitle.setText("向同事发送短信");
							mMsg.setType(MsgInfo.TARGET_TYPE_TEACHER);
							break;
						default:
							break;
						}
					}
				};
				new AlertDialog.Builder(ComposeActivity.this)
						.setTitle(null)
						.setItems(
								new String[] { "发送给家长", "发送给学生", "发送给同事" },
								sendTypeListener).setNegativeButton(null, null)
						.show();
			}
		}

		public void onError(SpeechError error) {

		}

	};

	public void openIatDialog(View view) {
		mIATDialog.show();
	}

	public void pickTarget(View view) {
		Intent intent = new Intent();
		intent.putExtra("target", target);
		intent.setClass(this, PickClassItemActivity.class);
		startActivityForResult(intent, 1);
	}

	public void pickTemplate(View view) {
		Intent intent = new Intent();
		intent.setClass(this, PickTemplateActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (requestCode == 1) {
				// 选择联系人或教学班组
				String itemText = bundle.getString("item_text");
				String classText = bundle.getString("class_text");
				String showText;
				// A non-empty item_text means people were ticked by hand; it takes priority over
				// class_text, and each branch clears the other recipient field on mMsg so only one
				// recipient set is sent.
				if (itemText.length() > 0) {
					// 手动勾选，显示string包含“,”
					showText = itemText;
					// 计算前三个手动选择返回的联系人名字
					String au = "";
					// Builds a short accept-user label from the first three names. Example:
					// "A,B,C,D,E" gives "A,B,C,..."; "A,B" gives "A,B," and the trailing comma is
					// then cut, leaving "A,B".
					String[] arr = itemText.split(",");
					for (int i = 0; i < arr.length; i++) {
						if (i >= 3) {
							au += "...";
							break;
						}
						au += arr[i] + ",";
					}
					if (au.charAt(au.length() - 1) == ',') {
						au = au.substring(0, au.length() - 1);
					}
					mMsg.setTargetUser(bundle.getString("item_data"));
					mMsg.setTargetClass("");
					mMsg.setAcceptUser(au);
				} else {
					// 选择班级
					showText = classText;
					mMsg.setTargetClass(bundle.getString("class_data"));
					mMsg.setTargetUser("");
					mMsg.setAcceptUser("");
				}
				// Drops one trailing comma from the shown text, so a result of "X," shows as "X".
				if (showText.charAt(showText.length() - 1) == ',') {
					showText = showText.substring(0, showText.length() - 1);
				}
				mEditTextTarget.setText(showText);
			} else if (requestCode == 2) {
				// 选择模板填充短信内容
				mEditTextContent.setText(bundle.getString("content"));
			}

		}
	}

	public void submitImme(View view) {

		// Content and signature are read at send time. Recipients and type were set on mMsg
		// earlier. The send button (a view) sends at once; submitSchedule passes null.
		if (view != null)
			mMsg.setScheduleTime("");
		mMsg.setContent(mEditTextContent.getText().toString());
		mMsg.setSignature(mEditTextSignature.getText().toString());
		SubmitMsgTask task = new SubmitMsgTask(this);
		TaskParams param = new TaskParams();
		param.put("msg", mMsg);
		task.setListener(mSubmitListener);
		task.execute(param);

	}

	/**
	 * Stores the chosen time on mMsg and then sends through submitImme. The time stays on mMsg until
	 * the send button is used.
	 */
	public void submitSchedule(View view) {

		DateTimePickerDialog dialog = new DateTimePickerDialog(this);
		dialog.setListener(new DateTimePickerDialog.DateTimePickerDialogListener() {

			@Override
			public void OnDatetimeSetListener(String datetime) {
				mMsg.setScheduleTime(datetime);
				submitImme(null);
			}

		});
		dialog.show();

	}

	private TaskListener mSubmitListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			mLoading.start("正在发送...");
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On OK a toast is shown and the screen closes; on failure mMsg keeps all its fields,
			// so sending again reuses the same recipients and content.
			SubmitMsgTask myTask = (SubmitMsgTask) task;
			if (result == TaskResult.OK) {
				Toast.makeText(ComposeActivity.this, "短信发送成功！",
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(ComposeActivity.this, myTask.getErrorMessage(),
						Toast.LENGTH_LONG).show();
			}
			mLoading.done();
		}

	};

	/**
	 * 语音用户登录监听。
	 */
	private SpeechListener listener = new SpeechListener() {

		public void onData(byte[] data) {
		}

		public void onCompleted(SpeechError error) {
		}

		public void onEvent(int eventType, Bundle params) {
		}

	};

}
