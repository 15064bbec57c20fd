// Stand-in for the Samsung enterprise SDK's ApnSettings: one APN as the app writes and reads it.
package android.app.enterprise;

public class ApnSettings implements Cloneable {
	public long id = -1;
	public String apn;
	public String name;
	public String user;
	public String password;
	public String mcc;
	public String mnc;
	public String mmsc;
	public String mmsProxy;
	public String mmsPort;
	public String type;

	ApnSettings copy() {
		try {
			return (ApnSettings) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
