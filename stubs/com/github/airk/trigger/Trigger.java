package com.github.airk.trigger;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Stand-in for the Trigger job library: jobs run in order on one
 * background thread; a job that fails stays first and runs again
 * before the next one; cancel drops a job that has not finished.
 */
public class Trigger {

	/** A job: run throws when it failed. */
	public interface Job {
		String getTag();

		void run(Context context) throws Exception;
	}

	private static final long RETRY_MILLIS = 1000;
	private static Trigger instance;
	private final LinkedList<Job> jobs = new LinkedList<Job>();
	private Context context;

	public static synchronized Trigger getInstance(Context context) {
		if (instance == null) {
			instance = new Trigger();
			Thread worker = new Thread(new Runnable() {
				public void run() {
					instance.work();
				}
			}, "Trigger");
			worker.setDaemon(true);
			worker.start();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public synchronized void schedule(Job job) {
		jobs.add(job);
		notifyAll();
	}

	public synchronized void cancel(String tag) {
		for (Iterator<Job> it = jobs.iterator(); it.hasNext(); ) {
			if (it.next().getTag().equals(tag)) {
				it.remove();
			}
		}
	}

	private void work() {
		while (true) {
			Job job;
			Context jobContext;
			synchronized (this) {
				while (jobs.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				job = jobs.getFirst();
				jobContext = context;
			}
			try {
				job.run(jobContext);
				synchronized (this) {
					jobs.remove(job);
				}
			} catch (Exception e) {
				Log.w("Trigger", "job " + job.getTag() + " failed, retrying: " + e);
				try {
					Thread.sleep(RETRY_MILLIS);
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
	}
}
