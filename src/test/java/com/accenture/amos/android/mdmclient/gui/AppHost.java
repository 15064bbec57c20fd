package com.accenture.amos.android.mdmclient.gui;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Application;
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

import com.accenture.amos.android.mdmclient.BackgroundService;
import com.accenture.amos.android.mdmclient.persistence.Singletons;
import com.accenture.amos.android.mdmclient.stub.MdmServerStub;

import standin.CalendarProvider;
import standin.ContactsProvider;

/**
 * Does the host's part of a run of the app under Robolectric, what a phone would do: the MDM server
 * stand-in on 127.0.0.1 with the server-URL setting pointed at it, the Samsung stand-in handed over as
 * the system service "enterprise_policy", the contacts and calendar provider stand-ins registered;
 * then MainActivity is launched as the launcher does and its main looper and background work settle.
 */
public class AppHost {

	final Application app = RuntimeEnvironment.getApplication();
	static final String IMEI = "356938035643809";

	final MdmServerStub server;

	AppHost() throws Exception {
		Singletons.reset();
		server = new MdmServerStub();
		server.pointAppAt(app);
		shadowOf(app).setSystemService("enterprise_policy",
				new EnterpriseDeviceManager(app, EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
	}

	MainActivity launch() {
		// the system runs the service that MainActivity starts and HomeSubActivity binds
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class),
				service.onBind(null));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> false, 1000);
		return controller.get();
	}

	/** Runs the main looper, giving the background threads a few turns. */
	static void settle() {
		waitFor(() -> false, 150);
	}

	/** Runs the main looper until the condition holds or the time is up; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
				return condition.getAsBoolean();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The texts of the shown TextViews (buttons, check boxes and fields included), one a line. */
	static String screenTexts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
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
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
