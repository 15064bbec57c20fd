// Stand-in for the Samsung enterprise SDK's ApnSettingsPolicy: the device's APN list, kept until deleted.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApnSettingsPolicy {
	private final Map<Long, ApnSettings> apns = new LinkedHashMap<Long, ApnSettings>();
	private long lastId;
	private long preferredId = -1;

	public List<ApnSettings> getApnList() {
		List<ApnSettings> list = new ArrayList<ApnSettings>();
		for (ApnSettings apn : apns.values()) {
			list.add(apn.copy());
		}
		return list;
	}

	public ApnSettings getPreferredApnSettings() {
		return getApnSettings(preferredId);
	}

	public boolean setPreferredApn(long id) {
		if (!apns.containsKey(id)) {
			return false;
		}
		preferredId = id;
		return true;
	}

	/** Returns the new APN's id, or -1 when the APN has no name or no access point name. */
	public long createApnSettings(ApnSettings settings) {
		if (settings.name == null || settings.apn == null) {
			return -1;
		}
		ApnSettings stored = settings.copy();
		stored.id = ++lastId;
		apns.put(stored.id, stored);
		return stored.id;
	}

	public ApnSettings getApnSettings(long id) {
		ApnSettings apn = apns.get(id);
		return apn == null ? null : apn.copy();
	}

	public boolean updateApnSettings(ApnSettings settings) {
		if (!apns.containsKey(settings.id)) {
			return false;
		}
		apns.put(settings.id, settings.copy());
		return true;
	}

	public boolean deleteApn(long id) {
		if (id == preferredId) {
			preferredId = -1;
		}
		return apns.remove(id) != null;
	}
}
