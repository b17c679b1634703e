/*
 * Queues server tasks and runs them one at a time on a single background thread. When batching is
 * enabled, consecutive requests are merged into batches. execute() queues work under the tasks
 * lock and, if nothing is active, submits a worker that waits out forced batch mode, may sleep,
 * then drains the queue through executeAll(). pause() and resume() hold and release a caller on
 * pauseLock, and resume(true) sets the shouldRetry flag that Utility.readFromUrl reads.
 */
package com.draviria.backend;

import com.cedarsoftware.util.io.android.MyDeque;
import com.cedarsoftware.util.io.android.MyLinkedList;
import com.draviria.Log.Log;
import com.draviria.util.CircularBuffer;
import com.draviria.util.Config;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialExecutor {

	final MyDeque<BaseServerTask> tasks = new MyLinkedList<BaseServerTask>();
	/**
	 * Non-null while a worker is draining the queue. execute() checks it to decide whether to
	 * submit a worker, and executeAll() clears it when the queue empties or a forced-batch task is
	 * at the head.
	 */
	BaseServerTask active;

	private static SerialExecutor executor;
	/**
	 * Set by resume(true), then read and cleared by Utility.readFromUrl to refill its retry count
	 * after a connection error.
	 */
	public static boolean shouldRetry = false;
	private static String TAG = "SERIAL_EXECUTOR";
	/**
	 * With batching on, this counts queued batches, not individual requests.
	 */
	private int queueLength = 0;
	private boolean forcedBatchMode = false;
	private Object forcedBatchModeLock = new Object();
	private CircularBuffer<String> executedHistory;

	private boolean isPaused = false;
	private Object pauseLock = new Object();

	public boolean gameExiting = false;
	private ExecutorService executorService = null;

	private SerialExecutor() {
		executedHistory = new CircularBuffer<String>(100);
		executorService = Executors.newSingleThreadExecutor();
	}

	public static synchronized SerialExecutor getExecutor() {
		if (executor == null) {
			executor = new SerialExecutor();
		}
		return executor;
	}

	/**
	 * Blocks the caller until another thread calls resume(). A call made while already paused
	 * returns at once, and an interrupt ends the wait silently with isPaused still true.
	 */
	public void pause() {
		synchronized (pauseLock) {
			if (!isPaused) {
				isPaused = true;
				try {
					while (isPaused) {
						pauseLock.wait();
					}
				} catch (InterruptedException e) {
				} catch (NullPointerException ne) {
				}
			}
		}
	}

	/**
	 * Does nothing unless paused, so shouldRetry is not set in that case. The woken waiter sees
	 * isPaused as false because it is cleared before the lock is released.
	 */
	public void resume(boolean shouldRetry) {
		synchronized (pauseLock) {
			if (isPaused) {
				try {
					if (shouldRetry) {
						SerialExecutor.shouldRetry = true;
					}
					pauseLock.notify();
				} catch (NullPointerException ne) {
				}
				isPaused = false;
			}
		}
	}

	/**
	 * Set without forcedBatchModeLock. Batches created or extended afterwards carry the flag, and
	 * executeAll() stops when one reaches the head.
	 */
	public void enableForcedBatchMode() {
		forcedBatchMode = true;
	}

	public void disableForcedBatchMode() {
		synchronized (forcedBatchModeLock) {
			forcedBatchMode = false;
			synchronized (tasks) {
				// Every queued task has its flag cleared; the queue order is kept.
				int count = tasks.size();
				for (int i = 0; i < count; i++) {
					BaseServerTask currentTask = tasks.removeFirst();
					currentTask.setForcedBatchMode(false);
					tasks.push(currentTask);
				}
			}
			forcedBatchModeLock.notify();
		}
	}

	public void execute(final ServerTask task) {
		executedHistory.add(System.currentTimeMillis() + " " + task.serverRequest.url);

		long t1 = System.nanoTime();
		removeRedundantTasks(task);

		boolean spawnNewThread = false;
		synchronized (tasks) {
			// The incoming task stands in as active until the worker replaces it, so only the
			// first caller after an idle period submits a worker.
			if (active == null) {
				active = task;
				spawnNewThread = true;
			}
			if (Config.BATCHING_ENABLED) {
				if (!tasks.isEmpty()) {
					// While batching is on, entries are queued by batchUpTask, which only adds
					// BatchServerTask objects; this cast relies on that.
					BaseServerTask prevTask = tasks.removeLast();
					batchUpTask((BatchServerTask) prevTask, task);
				} else {
					batchUpTask(null, task);
				}
			} else {
				tasks.push(task);
				alterQueueSize(1);
			}
		}

		if (spawnNewThread) {
			startExecution(Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST);
		}

		long t2 = System.nanoTime();
		Log.d(TAG, "execute() " + task + " took " + (t2 - t1) + " nanoseconds");

	}

	/**
	 * If the last queued batch accepts the request, the request is merged into it. Otherwise that
	 * batch is put back and a new one is queued. Only new batches raise queueLength, so three
	 * compatible requests in a row leave one batch and a count of 1.
	 */
	private void batchUpTask(final BatchServerTask prevTask, final ServerTask task) {
		if (prevTask != null && prevTask.canAddRequestToBatch(task.serverRequest)) {
			prevTask.setForcedBatchMode(forcedBatchMode);
			prevTask.addRequestToBatch(task.serverRequest);
			tasks.push(prevTask);
		} else {
			if (prevTask != null)
				tasks.push(prevTask);
			BatchServerTask batchTask = new BatchServerTask(task.serverRequest);
			batchTask.setForcedBatchMode(forcedBatchMode);
			tasks.push(batchTask);
			alterQueueSize(1);
		}
	}

	private Runnable createWrapper(final long sleepTime) {
		final Runnable r = new Runnable() {
			public void run() {
				long t1 = System.currentTimeMillis(), t2;
				synchronized (forcedBatchModeLock) {
					try {
						while (forcedBatchMode) {
							Log.d(TAG, "Lock acquired as it is in forced Batch Mode");
							forcedBatchModeLock.wait();
							Log.d(TAG, "forced batch mode over");
						}
					} catch (InterruptedException ex) {
					}
				}
				t2 = System.currentTimeMillis();

				// Sleep before the first request only if the forced batch wait
				// did not already use up the sleep time and the queue is short.
				try {
					// Sleeps the full sleepTime, not the remainder: with sleepTime 500 and a 200
					// ms forced-batch wait, it still sleeps 500 ms. The size is read without the
					// tasks lock.
					if ((sleepTime - (t2 - t1)) > 0L && tasks.size() < 2) {
						Log.d(TAG, "Going to sleep for " + sleepTime
								+ " ms before sending first request from the task queue");
						Thread.sleep(sleepTime);
					}
				} catch (Exception iex) {
					Log.e(TAG, " exection while sleeping", iex);
				}
				executeAll();
			}
		};

		return r;
	}

	protected void startExecution(long sleeptTime) {
		Log.d(TAG, "starting server sync execution");
		final Runnable r = createWrapper(sleeptTime);
		// The single-thread executor runs the wrappers one after another, so two wrappers never
		// drain the queue at the same time.
		executorService.execute(r);
	}

	public void startForceSync() {
		Log.d(TAG, "Serial Executor FORCE Sync ");
		startExecution(0);
	}

	protected void executeAll() {
		BaseServerTask next;
		do {
			Log.d(TAG, " EXECUTE() ::: execute Next - Queue Length - " + getPendingActions());
			next = null;
			synchronized (tasks) {
				if (tasks.isEmpty()) {
					active = null;
				} else {
					active = tasks.removeFirst();

					// A forced-batch task is put back at the head and the loop ends with active
					// null, so the next execute() submits a new worker.
					if (active.isForcedBatchMode()) {
						tasks.addFirst(active);
						active = null;
					} else {
						alterQueueSize(-1);
						next = active;
					}
				}
			}
			if (next != null) {
				// Runs outside the lock so execute() can keep queueing while a request is in
				// flight; anything queued meanwhile is taken on the next pass.
				next.executeTask();
			}
		} while (next != null);
	}

	protected void removeRedundantTasks(final BaseServerTask serverTask) {
	}

	private void alterQueueSize(int change) {
		queueLength += change;
	}

	public int getPendingActions() {
		return queueLength;
	}

	public List<String> getExecutedHistory(int size) {
		int currentSize = executedHistory.size();
		// Returns the last size entries of toList(): with 100 stored and size 10 the range is 90
		// to 100, and with 5 stored all 5 are returned.
		int start = currentSize - size;
		int end = currentSize;
		if (start < 0)
			start = 0;
		return executedHistory.toList().subList(start, end);
	}

	public void notifyGameExit() {
		if (executor != null) {
			executor.gameExiting = true;
		}
	}

	/**
	 * Only queued tasks are dropped; a task already taken by executeAll() keeps running and active
	 * is not changed.
	 */
	public void flushPendingActions() {
		Log.d(TAG, "Clearing the pending tasks queue");
		synchronized (tasks) {
			tasks.clear();
			queueLength = 0;
		}
	}
}
