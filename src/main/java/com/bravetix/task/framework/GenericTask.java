package com.bravetix.task.framework;

import android.os.AsyncTask;
import android.os.Looper;

/**
 * Base of the app's tasks: runs _doInBackground off the UI thread and hands pre-execute,
 * progress, post-execute and cancel to its listener with itself.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	private TaskListener mListener = null;

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	abstract protected TaskResult _doInBackground(TaskParams... params);

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}

	/**
	 * Tasks call this from their background work; it is passed on to the UI thread there.
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			publishProgress(values);
		} else if (mListener != null) {
			mListener.onProgressUpdate(this, values);
		}
	}

	@Override
	protected void onCancelled() {
		if (mListener != null) {
			mListener.onCancelled(this);
		}
	}
}
