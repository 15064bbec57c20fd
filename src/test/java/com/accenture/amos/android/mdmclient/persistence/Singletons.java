/*
 * Test helper that clears the app's static singletons between Robolectric tests. Before clearing,
 * it stops the scheduler thread, the command looper and the queued AsyncTasks that could still use
 * those singletons. reset must run before the test touches any of those classes. The singletons
 * are found by reflection as static fields whose type is exactly their own class.
 */
package com.accenture.amos.android.mdmclient.persistence;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.cmd.CmdProcessorService;

/**
 * Robolectric keeps static fields from one test to the next while each test gets a new application:
 * a test that needs a database and settings of its own application drops the app's singletons first.
 */
public class Singletons {

	/**
	 * Ends the background work of the earlier tests, then drops the singletons of DbConnectorOpenHelper,
	 * ApplicationProperties, ClientScheduler, CmdProcessorService and the other classes given: each
	 * static field of a class that holds an instance of that class.
	 */
	public static void reset(Class<?>... others) throws Exception {
		// Runs first because it reads the "instance" fields that the loop below sets to null.
		endBackgroundWork();
		List<Class<?>> classes = new ArrayList<Class<?>>(Arrays.asList(others));
		classes.add(DbConnectorOpenHelper.class);
		classes.add(ApplicationProperties.class);
		classes.add(ClientScheduler.class);
		classes.add(CmdProcessorService.class);
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				// Only fields whose declared type is exactly the class are cleared; a static field
				// typed as a superclass or interface is left as it is. A class given twice is
				// simply cleared twice.
				if (field.getType() == c && Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/**
	 * As the end of the process would: the scheduler's timer is cancelled, and the task under way, the
	 * queued commands and the background tasks they started let finish. Else one of them opens this
	 * test's database and settings with an earlier test's application.
	 */
	private static void endBackgroundWork() throws Exception {
		ClientScheduler scheduler = (ClientScheduler) field(ClientScheduler.class, null, "instance");
		if (scheduler != null) {
			((Timer) field(ClientScheduler.class, scheduler, "timer")).cancel();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().equals(ClientScheduler.class.getName())) {
					// Each join waits at most 120000 ms, two minutes, and returns either way.
					thread.join(120000);
				}
			}
		}
		CmdProcessorService commands = (CmdProcessorService) field(CmdProcessorService.class, null, "instance");
		if (commands != null) {
			Looper looper = ((Handler) field(CmdProcessorService.class, commands, "handler")).getLooper();
			// quitSafely lets messages that are already due be handled, then ends the loop so the
			// thread can be joined.
			looper.quitSafely();
			looper.getThread().join(120000);
		}
		CountDownLatch backgroundTasksDone = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so this marker runs only after
		// every task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(backgroundTasksDone::countDown);
		backgroundTasksDone.await(2, TimeUnit.MINUTES);
	}

	private static Object field(Class<?> c, Object owner, String name) throws Exception {
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
