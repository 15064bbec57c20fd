// Stand-in for the Samsung enterprise SDK's AppControlInfo: the package names of one application list.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class AppControlInfo {
	public List<String> entries = new ArrayList<String>();
}
