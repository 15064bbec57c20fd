package com.accenture.amos.android.mdmclient;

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
	 * Runs the task once after delay millis.
	 */
	public void scheduleOnce(TimerTask task, long delay) {
		timer.schedule(task, delay);
	}
}
