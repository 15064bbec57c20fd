// Stand-in for the Samsung enterprise SDK's HostAuth: the incoming or outgoing server of an Account.
package android.app.enterprise;

public class HostAuth {
	public String mProtocol;
	public String mAddress;
	public int mPort;
	public boolean mUseSSL;
	public boolean mUseTLS;
	public boolean mAcceptAllCertificates;
	public String mLogin;
	public String mPassword;
	public String mDomain;
	public String mPrefix;

	HostAuth(String protocol, String address, int port, String login, String password) {
		mProtocol = protocol;
		mAddress = address;
		mPort = port;
		mLogin = login;
		mPassword = password;
	}

	HostAuth() {
	}
}
