package com.draviria.backend;

/**
 * A unit of work in SerialExecutor's queue: one request (ServerTask) or a batch of them.
 */
public abstract class BaseServerTask {

	private Runnable wrapperTask = null;

	private boolean forcedBatchMode = false;

	public abstract void executeTask();

	public boolean isBatchTask() {
		return false;
	}

	public Runnable getWrapperTask() {
		return wrapperTask;
	}

	public void setWrapperTask(Runnable r) {
		wrapperTask = r;
	}

	public boolean isForcedBatchMode() {
		return forcedBatchMode;
	}

	public void setForcedBatchMode(boolean forcedBatchMode) {
		this.forcedBatchMode = forcedBatchMode;
	}
}
