// Stand-in for the Samsung enterprise SDK's WifiAdminProfile: one Wi-Fi network as the app writes it.
package android.app.enterprise;

public class WifiAdminProfile {
	public String ssid;
	/** "NONE", "WEP", "PSK" or "EAP-PEAP". */
	public String security;
	public int wepKeyId;
	public String wepKey1;
	public String psk;
	public String phase2;
	public String userIdentity;
	public String password;
}
