// Stand-in for the Samsung enterprise SDK's SecurityPolicy: encryption requirements and state of the
// internal storage and the storage card, kept as set, and the wipe of a plain device.
package android.app.enterprise;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class SecurityPolicy {
	private final Context context;
	private final Flags flags = new Flags();

	SecurityPolicy(Context context) {
		this.context = context;
		flags.set("deviceRequired", false);
		flags.set("cardRequired", false);
		flags.set("internal", false);
		flags.set("external", false);
	}

	public void setRequireDeviceEncryption(ComponentName admin, boolean on) {
		flags.set("deviceRequired", on);
	}

	public void setRequireStorageCardEncryption(ComponentName admin, boolean on) {
		flags.set("cardRequired", on);
	}

	public void setInternalStorageEncryption(boolean on) {
		flags.set("internal", on);
	}

	public void setExternalStorageEncryption(boolean on) {
		flags.set("external", on);
	}

	public boolean getRequireDeviceEncryption(ComponentName admin) {
		return flags.is("deviceRequired");
	}

	public boolean getRequireStorageCardEncryption(ComponentName admin) {
		return flags.is("cardRequired");
	}

	public boolean isInternalStorageEncrypted() {
		return flags.is("internal");
	}

	public boolean isExternalStorageEncrypted() {
		return flags.is("external");
	}

	/** flags: 1 internal memory, 2 external memory, 3 both. */
	public boolean wipeDevice(int flags) {
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		dpm.wipeData((flags & 2) != 0 ? DevicePolicyManager.WIPE_EXTERNAL_STORAGE : 0);
		return true;
	}
}
