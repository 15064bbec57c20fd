// Stand-in for the Samsung enterprise SDK's RoamingPolicy: the roaming switches, kept as set.
package android.app.enterprise;

public class RoamingPolicy {
	private final Flags flags = new Flags();

	public void setRoamingData(boolean on) {
		flags.set("data", on);
	}

	public void setRoamingPush(boolean on) {
		flags.set("push", on);
	}

	public void setRoamingSync(boolean on) {
		flags.set("sync", on);
	}

	public void setRoamingVoiceCalls(boolean on) {
		flags.set("voiceCalls", on);
	}

	public boolean isRoamingDataEnabled() {
		return flags.is("data");
	}

	public boolean isRoamingPushEnabled() {
		return flags.is("push");
	}

	public boolean isRoamingSyncEnabled() {
		return flags.is("sync");
	}

	public boolean isRoamingVoiceCallsEnabled() {
		return flags.is("voiceCalls");
	}
}
