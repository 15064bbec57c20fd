// Stand-in for the Samsung enterprise SDK's FirewallPolicy: the device's allow and deny rules, kept until
// cleaned.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class FirewallPolicy {
	private final List<String> allowRules = new ArrayList<String>();
	private final List<String> denyRules = new ArrayList<String>();

	public boolean addIptablesAllowRules(List<String> rules) {
		return allowRules.addAll(rules);
	}

	public boolean addIptablesDenyRules(List<String> rules) {
		return denyRules.addAll(rules);
	}

	public boolean cleanIptablesAllowRules() {
		allowRules.clear();
		return true;
	}

	public boolean cleanIptablesDenyRules() {
		denyRules.clear();
		return true;
	}
}
