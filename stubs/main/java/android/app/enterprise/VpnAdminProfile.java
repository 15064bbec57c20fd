// Stand-in for the Samsung enterprise SDK's VpnAdminProfile: one VPN profile as the app writes it.
package android.app.enterprise;

public class VpnAdminProfile {
	public String profileName;
	public String serverName;
	/** "PPTP" or "L2TP_IPSEC". */
	public String vpnType;
	public boolean PPTPEncryptionEnable;
}
