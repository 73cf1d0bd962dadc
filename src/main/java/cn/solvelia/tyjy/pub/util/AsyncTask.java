/*
 * A Thread base class that runs taskExecute once and then calls exactly one of onTaskCompleted or
 * onTaskCancelled, depending on the interrupt flag. mTaskStatus moves from PENDING to RUNNING and
 * then to COMPLETE or CANCELLED. The error kind and message are set only through the setters, and
 * nothing here resets them. Both hooks run on the worker thread, not the UI thread.
 */
package cn.solvelia.tyjy.pub.util;

public abstract class AsyncTask extends Thread {

	public enum TaskStatus {
		PENDING, RUNNING, COMPLETE, CANCELLED;
	}

    public enum TaskError {
		NONE, NETWORK_NOT_OPEN, SERVER_NO_RESPONSE, SERVER_DATA_EXCEPTION;
	}
    
	/** 任务运行的状态 */
	protected TaskStatus mTaskStatus = TaskStatus.PENDING;

	/** 任务执行错误状态标记 */
	protected TaskError mTaskError = TaskError.NONE;

	/** 任务执行具体的错误消息 */
	protected String mTaskErrorMessage = "";

    /** 获得任务错误 */
	public TaskError getTaskError() {
		return mTaskError;
	}

	/** 设置任务执行错误状态标记 */
	public void setTaskError(TaskError taskError) {
		mTaskError = taskError;
	}

	/** 获得任务执行具体的错误消息 */
	public String getTaskErrorMessage() {
		return mTaskErrorMessage;
	}

	/** 设置任务执行具体的错误消息 */
	public void setmTaskErrorMessage(String taskErrorMessage) {
		mTaskErrorMessage = taskErrorMessage;
	}

	public void interrupt() {
		super.interrupt();
	}

	public void run() {
		mTaskStatus = TaskStatus.RUNNING;
		// The first check only reads the flag; Thread.interrupted() below clears it.
		if (!Thread.currentThread().isInterrupted()) {
			taskExecute();
		}
		// An interrupt that arrives at any point before this check, including during taskExecute,
		// leads to the cancelled path; one that arrives after it goes unseen.
		if (Thread.interrupted()) {
			mTaskStatus = TaskStatus.CANCELLED;
			onTaskCancelled();
		} else {
			mTaskStatus = TaskStatus.COMPLETE;
			onTaskCompleted();
		}
	}

	/** 任务完成时操作 */
	protected void onTaskCompleted() {

	};

	/** 任务取消时操作 */
	protected void onTaskCancelled() {

	};

	/** 允许增加进度时，运行数据更新操作 */
	protected void onPostProgress() {

	};

	/** 请求服务器所运行的任务 */
	protected abstract void taskExecute();
}
