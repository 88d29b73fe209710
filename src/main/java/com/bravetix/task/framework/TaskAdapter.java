package com.bravetix.task.framework;

/**
 * A TaskListener that does nothing; listeners override what they need.
 */
public abstract class TaskAdapter implements TaskListener {

	@Override
	public void onPreExecute(GenericTask task) {
	}

	@Override
	public void onPostExecute(GenericTask task, TaskResult result) {
	}

	@Override
	public void onProgressUpdate(GenericTask task, Object... param) {
	}

	@Override
	public void onCancelled(GenericTask task) {
	}
}
