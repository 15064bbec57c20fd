// Part of the stand-in for the Samsung enterprise SDK: the on/off settings of a policy. A plain device
// allows everything until a setting is turned off.
package android.app.enterprise;

import java.util.HashMap;

class Flags extends HashMap<String, Boolean> {

	boolean set(String name, boolean on) {
		put(name, on);
		return true;
	}

	boolean is(String name) {
		return !Boolean.FALSE.equals(get(name));
	}
}
