/*
 * The outcome a task passes to its listener: OK or FAILED.
 */
package com.bravetix.task.framework;

public enum TaskResult {
	OK, FAILED
}
