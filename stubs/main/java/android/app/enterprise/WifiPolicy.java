// Stand-in for the Samsung enterprise SDK's WifiPolicy: the device's configured Wi-Fi networks by SSID,
// kept until removed.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WifiPolicy {
	private final Map<String, WifiAdminProfile> networks = new LinkedHashMap<String, WifiAdminProfile>();

	/** Adds or replaces the network; false without an SSID or a known security type. */
	public boolean setWifiProfile(WifiAdminProfile profile) {
		if (profile.ssid == null || profile.security == null) {
			return false;
		}
		networks.put(profile.ssid, profile);
		return true;
	}

	public List<String> getNetworkSSIDList() {
		return new ArrayList<String>(networks.keySet());
	}

	public boolean removeNetworkConfiguration(String ssid) {
		return networks.remove(ssid) != null;
	}
}
