// Stand-in for the Samsung enterprise SDK's HostAuth: the incoming or outgoing server of an Account.
package android.app.enterprise;

public class HostAuth {
	public String mProtocol;
	public int mPort;
	public boolean mUseSSL;
	public boolean mUseTLS;
}
