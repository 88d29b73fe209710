/*
 * The callbacks a GenericTask hands its stages to, each passing the task itself.
 */
package com.bravetix.task.framework;

public interface TaskListener {

	void onPreExecute(GenericTask task);

	void onPostExecute(GenericTask task, TaskResult result);

	void onProgressUpdate(GenericTask task, Object... param);

	void onCancelled(GenericTask task);
}
