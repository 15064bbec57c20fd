// Stand-in for the Samsung enterprise SDK's Account: an e-mail or Exchange account on the device.
package android.app.enterprise;

public class Account {
	public long mId;
	public String mEmailAddress;
	public HostAuth mHostAuthRecv = new HostAuth();
	public HostAuth mHostAuthSend = new HostAuth();
	public String mDisplayName;
	public String mSenderName;
	public String mSignature;
	public String mProtocolVersion;
	public int mSyncLookback;
	public int mSyncInterval;
	public boolean mIsDefault;
	public boolean mVibrate;
	public boolean mVibrateWhenSilent;
}
