// Stand-in for the Samsung enterprise SDK's EnterpriseLicenseManager, which asks Samsung's licence server
// to activate a licence key. There is no licence server here: every request is refused with the status
// broadcast the device sends for an invalid licence.
package android.app.enterprise.license;

import android.content.Context;
import android.content.Intent;

public class EnterpriseLicenseManager {
	/** Error code of a key the licence server does not accept. */
	private static final int ERROR_INVALID_LICENSE = 201;
	/** Error code of a request without a key. */
	private static final int ERROR_NULL_PARAMS = 101;

	private final Context context;

	private EnterpriseLicenseManager(Context context) {
		this.context = context;
	}

	public static EnterpriseLicenseManager getInstance(Context context) {
		return new EnterpriseLicenseManager(context.getApplicationContext());
	}

	public void activateLicense(String key) {
		Intent status = new Intent("edm.intent.action.license.status");
		status.putExtra("edm.intent.extra.license.status", "fail");
		status.putExtra("edm.intent.extra.license.errorcode", key == null ? ERROR_NULL_PARAMS : ERROR_INVALID_LICENSE);
		context.sendBroadcast(status);
	}
}
