package com.accenture.amos.android.mdmclient;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the client's TimerTasks on one background Timer.
 */
public class ClientScheduler {

	private static final String TAG = ClientScheduler.class.getName();

	private static ClientScheduler instance;

	private Timer timer;

	private ClientScheduler() {
		timer = new Timer(TAG, true);
	}

	public static synchronized ClientScheduler getInstance() {
		if (instance == null) {
			instance = new ClientScheduler();
		}
		return instance;
	}

	/**
	 * Runs the task once after delay millis. A task that throws does not stop the Timer, so the
	 * later tasks still run.
	 */
	public void scheduleOnce(final TimerTask task, long delay) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					Log.e(TAG, "Exception in scheduled task " + task.getClass().getName(), e);
				}
			}
		}, delay);
	}
}
