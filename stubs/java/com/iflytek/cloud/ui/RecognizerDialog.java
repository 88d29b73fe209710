/*
 * Stand-in for the iFlytek speech SDK's dictation dialog, which no registry serves here. There is
 * no recogniser: the words are typed in place of speaking, and OK hands them to the listener as
 * the last result, in the SDK's result JSON ({"ws":[{"cw":[{"w":...}]}]}).
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.speech.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecognizerDialog {
	private Context mContext;
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context) {
		mContext = context;
	}

	/** The recogniser's settings (language, domain, rate) mean nothing to typed words. */
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		final EditText words = new EditText(mContext);
		words.setHint("请输入要听写的内容");
		new AlertDialog.Builder(mContext).setTitle("语音听写").setView(words)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							JSONObject word = new JSONObject().put("w", words.getText().toString());
							JSONObject entry = new JSONObject().put("cw", new JSONArray().put(word));
							String result = new JSONObject().put("ws", new JSONArray().put(entry)).toString();
							mListener.onResult(new RecognizerResult(result), true);
						} catch (Exception e) {
							// nothing typed is handed on
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
