// Stand-in for the Samsung enterprise SDK's KioskMode: kiosk mode of a plain device. Turning it on or off
// answers with the result broadcast, as the device does once the kiosk home has started or stopped.
package android.app.enterprise.kioskmode;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.WeakHashMap;

public class KioskMode {
	/** The kiosk home that kiosk mode starts when no other is given. */
	private static final String KIOSK_HOME = "com.sec.android.kiosk";
	private static final Map<Context, KioskMode> DEVICES = new WeakHashMap<Context, KioskMode>();

	private final Context context;
	private boolean enabled;
	private boolean systemBarHidden;
	private boolean statusBarHidden;

	private KioskMode(Context context) {
		this.context = context;
	}

	/** One kiosk mode per application, as there is one per device. */
	public static synchronized KioskMode getInstance(Context context) {
		Context app = context.getApplicationContext();
		KioskMode kioskMode = DEVICES.get(app);
		if (kioskMode == null) {
			kioskMode = new KioskMode(app);
			DEVICES.put(app, kioskMode);
		}
		return kioskMode;
	}

	public void enableKioskMode() {
		enabled = true;
		context.sendBroadcast(new Intent("edm.intent.action.enable.kiosk.mode.result"));
	}

	public void disableKioskMode() {
		enabled = false;
		context.sendBroadcast(new Intent("edm.intent.action.disable.kiosk.mode.result"));
	}

	public boolean isKioskModeEnabled() {
		return enabled;
	}

	/** The kiosk home while kiosk mode is on, else null. */
	public String getKioskHomePackage() {
		return enabled ? KIOSK_HOME : null;
	}

	public boolean hideSystemBar(boolean hide) {
		systemBarHidden = hide;
		return true;
	}

	public boolean hideStatusBar(boolean hide) {
		statusBarHidden = hide;
		return true;
	}
}
