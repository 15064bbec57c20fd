// Stand-in for the Samsung enterprise SDK's PasswordPolicy: password expiry and complexity kept per
// admin, the forced password change and the reboot of a plain device.
package android.app.enterprise;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public class PasswordPolicy {
	private final Context context;
	private final Map<ComponentName, Integer> expires = new HashMap<ComponentName, Integer>();
	private final Map<ComponentName, Integer> complexChars = new HashMap<ComponentName, Integer>();

	PasswordPolicy(Context context) {
		this.context = context;
	}

	public void setPasswordExpires(ComponentName admin, int days) {
		expires.put(admin, days);
	}

	public int getPasswordExpires(ComponentName admin) {
		Integer days = expires.get(admin);
		return days == null ? 0 : days;
	}

	public void setMinPasswordComplexChars(ComponentName admin, int size) {
		complexChars.put(admin, size);
	}

	public int getMinPasswordComplexChars(ComponentName admin) {
		Integer size = complexChars.get(admin);
		return size == null ? 0 : size;
	}

	/** Asks the user for a new password. */
	public void enforcePwdChange() {
		context.startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void reboot(String reason) {
		((PowerManager) context.getSystemService(Context.POWER_SERVICE)).reboot(reason);
	}
}
