// Stand-in for the Samsung enterprise SDK's Account: an e-mail or Exchange account on the device.
package android.app.enterprise;

public class Account {
	public long mId;
	public String mEmailAddress;
	public HostAuth mHostAuthRecv;
	public HostAuth mHostAuthSend;
}
