// Stand-in for the Samsung enterprise SDK's VpnPolicy: the device's VPN profiles by name, kept until deleted.
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class VpnPolicy {
	private final Map<String, VpnAdminProfile> profiles = new HashMap<String, VpnAdminProfile>();
	private final Map<String, String> ids = new HashMap<String, String>();
	private int lastId;

	/** False when the profile has no name or type, or a profile of that name exists. */
	public boolean createProfile(VpnAdminProfile profile) {
		if (profile.profileName == null || profile.vpnType == null || profiles.containsKey(profile.profileName)) {
			return false;
		}
		profiles.put(profile.profileName, profile);
		ids.put(profile.profileName, String.valueOf(++lastId));
		return true;
	}

	public boolean setServerName(String profileName, String serverName) {
		VpnAdminProfile profile = profiles.get(profileName);
		if (profile == null) {
			return false;
		}
		profile.serverName = serverName;
		return true;
	}

	public boolean setPPTPEncryptionEnabled(String profileName, boolean on) {
		VpnAdminProfile profile = profiles.get(profileName);
		if (profile == null || !"PPTP".equals(profile.vpnType)) {
			return false;
		}
		profile.PPTPEncryptionEnable = on;
		return true;
	}

	/** The profile's id, null when there is none of that name. */
	public String getId(String profileName) {
		return ids.get(profileName);
	}

	public void deleteProfile(String profileName) {
		profiles.remove(profileName);
		ids.remove(profileName);
	}
}
