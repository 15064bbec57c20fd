// Stand-in for the Samsung enterprise SDK's AppInfoLastUsage: how often a package was launched in a month.
package android.app.enterprise;

public class AppInfoLastUsage {
	public String mPackageName;
	public int mLaunchCountPerMonth;
}
