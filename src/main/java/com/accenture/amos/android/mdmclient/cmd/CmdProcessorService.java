package com.accenture.amos.android.mdmclient.cmd;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Runs the queued commands one after the other, in the order they were added, on its own
 * thread. The thread has a Looper, so a command may build Handlers and configurations.
 */
public class CmdProcessorService {

	private static final String TAG = CmdProcessorService.class.getName();

	private static CmdProcessorService instance;

	private Handler handler;

	private CmdProcessorService() {
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static synchronized CmdProcessorService getInstance() {
		if (instance == null) {
			instance = new CmdProcessorService();
		}
		return instance;
	}

	public void addCommand(final Command cmd) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					cmd.execute();
				} catch (Exception e) {
					Log.e(TAG, "Exception running command " + cmd.getIdCommand(), e);
				}
			}
		});
	}
}
