/*
 * Each started intent is wrapped in a Request with a rising arrival counter and queued. One worker
 * thread, created on demand under the queue lock, polls in Request order and runs onHandleIntent
 * outside the lock. The same lock guards queue, worker and lastStartId, so a start that races an
 * emptying worker is either polled by it or finds worker null and starts a new thread.
 */
package com.draviria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.PriorityQueue;

/**
 * Like IntentService, handles its intents one at a time on a worker thread and stops when none are
 * left, but takes them by the int extra "kiwi_intent_priority", highest first, in arrival order
 * among equals.
 */
public abstract class PriorityIntentService extends Service {
	private final String name;
	private final PriorityQueue<Request> queue = new PriorityQueue<Request>();
	private Thread worker;
	private int lastStartId;
	private long received;

	private static class Request implements Comparable<Request> {
		final Intent intent;
		final int priority;
		final long order;

		Request(Intent intent, long order) {
			this.intent = intent;
			this.priority = intent.getIntExtra("kiwi_intent_priority", 0);
			this.order = order;
		}

		@Override
		public int compareTo(Request other) {
			// Priority 5 sorts before priority 2; two priority-5 requests keep their arrival order
			// through the counter.
			if (priority != other.priority)
				return priority > other.priority ? -1 : 1;
			return order < other.order ? -1 : (order == other.order ? 0 : 1);
		}
	}

	public PriorityIntentService(String name) {
		this.name = name;
	}

	protected abstract void onHandleIntent(Intent intent);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (queue) {
			queue.add(new Request(intent, received++));
			lastStartId = startId;
			if (worker == null) {
				worker = new Thread(new Runnable() {
					@Override
					public void run() {
						work();
					}
				}, name);
				worker.start();
			}
		}
		return START_NOT_STICKY;
	}

	private void work() {
		while (true) {
			Request request;
			synchronized (queue) {
				request = queue.poll();
				if (request == null) {
					worker = null;
					// Android's stopSelf(int) does nothing if a later start id was issued, so a
					// start still arriving keeps the service alive.
					stopSelf(lastStartId);
					return;
				}
			}
			onHandleIntent(request.intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
