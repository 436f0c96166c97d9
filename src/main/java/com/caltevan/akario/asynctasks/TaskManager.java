/*
 * Runs XMPP async tasks one after another. Each task is queued with this manager as its completion
 * listener. A task starts only when nothing else is running, and the next queued task starts as
 * each one finishes. For example, adding A starts it, then adding B only queues it, and when A
 * completes it is removed and B starts.
 */
package com.caltevan.akario.asynctasks;

import com.caltevan.akario.controller.AsyncTaskController;

import java.util.ArrayList;
import java.util.Collection;

public class TaskManager implements AsyncTaskCompleteCallBackListener {
	public static TaskManager instance = null;
	/**
	 * A task stays in this list while it runs and is removed only when it completes. The first
	 * element is therefore the running task.
	 */
	private Collection<XMPPAsyncTask<Object, ?, ?>> asyncTasks = new ArrayList<XMPPAsyncTask<Object, ?, ?>>();
	/**
	 * True when nothing is running. It stops startTask from launching a second task while one is
	 * still in progress.
	 */
	private boolean isAllComplete = true;

	public static synchronized TaskManager getTaskManager() {
		synchronized (TaskManager.class) {
			if (instance == null)
				instance = new TaskManager();
			return instance;
		}
	}

	public void startTask(XMPPAsyncTask<Object, ?, ?> asyncTask) {
		if (asyncTask != null) {
			asyncTask.setAsyncTaskCompleteCallBackListener(this);
			asyncTasks.add(asyncTask);
			startTask();
		}
	}

	@Override
	public void onAsyncTaskComplete(XMPPAsyncTask<?, ?, ?> asyncTask) {
		asyncTasks.remove(asyncTask);
		next();
	}

	private void startTask() {
		if (isAllComplete)
			next();
	}

	private void next() {
		// With an empty queue the flag is reset, so the next startTask call runs its task at once.
		if (asyncTasks.size() <= 0) {
			isAllComplete = true;
		} else {
			isAllComplete = false;
			AsyncTaskController.startTask(asyncTasks.iterator().next());
		}
	}

}
