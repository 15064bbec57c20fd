/*
 * Builds one host per test and runs the app against it, keeping one controller per service class
 * in a static map. launch() first creates BackgroundService through that map and binds its binder,
 * so that start and bind reach the same instance; it then builds MainActivity. waitFor() is the
 * pump the tests rely on: it idles the main looper, runs every service the app started, and
 * repeats until a condition holds or time runs out. settle() is a short waitFor. screenTexts() and
 * writePng() read what the window shows.
 */
package com.accenture.amos.android.mdmclient.gui;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.accenture.amos.android.mdmclient.BackgroundService;
import com.accenture.amos.android.mdmclient.stub.MdmServerStub;

import standin.CalendarProvider;
import standin.ContactsProvider;

/**
 * Does the host's part of a run of the app under Robolectric, what a phone would do: the MDM server
 * stand-in on 127.0.0.1 with the server-URL setting pointed at it, the Samsung stand-in handed over as
 * the system service "enterprise_policy", the contacts and calendar provider stand-ins registered;
 * then MainActivity is launched as the launcher does and its main looper, the services it starts and
 * its background work settle.
 */
public class AppHost {

	/**
	 * This is the current test's Application; service() compares each stored controller's
	 * application against it.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	static final String IMEI = "356938035643809";

	/** The services the host has created, one a class, as the system keeps them. */
	private static final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();

	final MdmServerStub server;

	/**
	 * Everything is registered before launch() builds MainActivity. The battery broadcast at level
	 * 80 of scale 100 is sticky, so receivers registered later still receive it.
	 */
	AppHost() throws Exception {
		server = new MdmServerStub();
		server.pointAppAt(app);
		shadowOf(app).setSystemService("enterprise_policy",
				new EnterpriseDeviceManager(app, EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2));
		// The device id is the IMEI under which the tests look up the server's device record.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
	}

	MainActivity launch() {
		// the service that MainActivity starts and HomeSubActivity binds is there to bind to
		BackgroundService service = (BackgroundService) service(BackgroundService.class).get();
		// The binder comes from the same controller that started intents reach, because both go
		// through service().
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class),
				service.onBind(null));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The condition never holds, so waitFor runs the full second, pumping the looper and
		// started services throughout.
		waitFor(() -> false, 1000);
		return controller.get();
	}

	/** Runs the main looper, giving the background threads a few turns. */
	static void settle() {
		// This is the same as launch's wait but for 150 ms; the click helpers call it after every
		// action.
		waitFor(() -> false, 150);
	}

	/**
	 * Runs the main looper, and the services the app starts there, until the condition holds or the time
	 * is up; returns the condition.
	 */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// The looper is idled first so that posted work can start services. Each started
			// intent is run and the looper idled again, because handling one start can post work
			// or start further services.
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
				run(app, started);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The condition is evaluated again for the return value, so a timeout still reports
			// true if the condition turned true during the final round.
			if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
				return condition.getAsBoolean();
			}
			try {
				// Sleeping 20 ms gives background threads time between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with false, whatever the condition is.
				return false;
			}
		}
	}

	/**
	 * Runs a started service as the system does: an IntentService handles the intent and ends; any other
	 * service is created on its first start, and each start reaches that one instance.
	 */
	private static void run(Application app, Intent intent) {
		try {
			// The class comes from the package manager's resolution of the intent, so the manifest
			// decides which service runs.
			String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
			if (IntentService.class.isAssignableFrom(type)) {
				// An IntentService gets a fresh instance for each intent: it is created, handles
				// the intent and is destroyed.
				Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
			} else {
				// Other services reuse the single controller from service(), so every start
				// reaches one instance; the flags and start id are both 0.
				service(type).withIntent(intent).startCommand(0, 0);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The running service of that class, created when there is none (or only an earlier test's). */
	private static ServiceController<? extends Service> service(Class<? extends Service> type) {
		ServiceController<? extends Service> service = services.get(type);
		// The map is static and outlives a test, so a controller whose service belongs to an
		// earlier test's Application is replaced instead of reused.
		if (service == null || service.get().getApplication() != RuntimeEnvironment.getApplication()) {
			service = Robolectric.buildService(type).create();
			services.put(type, service);
		}
		return service;
	}

	/** The texts of the shown TextViews (buttons, check boxes and fields included), one a line. */
	static String screenTexts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden view and its whole subtree are skipped, because isShown needs every ancestor to
		// be visible.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so the result has no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window at phone size and writes it as a PNG (needs the native graphics mode). */
	static void writePng(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = 480, height = 800;
		// EXACTLY specs force the decor to 480 by 800 pixels, whatever its layout params ask for.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory is created if it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
