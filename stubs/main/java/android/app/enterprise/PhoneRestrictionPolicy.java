// Stand-in for the Samsung enterprise SDK's PhoneRestrictionPolicy: whether outgoing SMS are allowed.
package android.app.enterprise;

public class PhoneRestrictionPolicy {
	private final Flags flags = new Flags();

	public boolean allowOutgoingSms(boolean allow) {
		return flags.set("outgoingSms", allow);
	}
}
