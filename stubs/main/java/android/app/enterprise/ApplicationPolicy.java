// Stand-in for the Samsung enterprise SDK's ApplicationPolicy: installs, the application blacklist,
// enabled/disabled state, usage figures and home-screen shortcuts of a plain device.
package android.app.enterprise;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationPolicy {
	private static final String MARKET = "com.android.vending";
	private static final long MONTH = 30L * 24 * 60 * 60 * 1000;

	private final Context context;
	private final Set<String> installed = new HashSet<String>();
	private final Set<String> disabled = new HashSet<String>();
	private final AppControlInfo blackList = new AppControlInfo();

	ApplicationPolicy(Context context) {
		this.context = context;
	}

	/** Installs the package of an APK file; false when the file is no readable package. */
	public boolean installApplication(String apkPath, boolean installOnSdCard) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			return false;
		}
		installed.add(info.packageName);
		return true;
	}

	public boolean isApplicationInstalled(String packageName) {
		if (installed.contains(packageName)) {
			return true;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean addAppPackageNameToBlackList(String packageName) {
		return !blackList.entries.contains(packageName) && blackList.entries.add(packageName);
	}

	public boolean removeAppPackageNameFromBlackList(String packageName) {
		return blackList.entries.remove(packageName);
	}

	public List<AppControlInfo> getAppPackageNamesAllBlackLists() {
		List<AppControlInfo> lists = new ArrayList<AppControlInfo>();
		if (!blackList.entries.isEmpty()) {
			AppControlInfo info = new AppControlInfo();
			info.entries.addAll(blackList.entries);
			lists.add(info);
		}
		return lists;
	}

	public boolean getApplicationStateEnabled(String packageName) {
		return !disabled.contains(packageName);
	}

	public boolean setDisableApplication(String packageName) {
		if (!isApplicationInstalled(packageName)) {
			return false;
		}
		disabled.add(packageName);
		return true;
	}

	public boolean setEnableApplication(String packageName) {
		return disabled.remove(packageName);
	}

	/** Disables the Play Store application. */
	public void disableAndroidMarket() {
		disabled.add(MARKET);
	}

	public void enableAndroidMarket() {
		disabled.remove(MARKET);
	}

	/** Memory of the package's running processes in bytes, 0 when none runs. */
	public long getApplicationMemoryUsage(String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		long bytes = 0;
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return 0;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pkgList != null && Arrays.asList(process.pkgList).contains(packageName)) {
				bytes += am.getProcessMemoryInfo(new int[] {process.pid})[0].getTotalPss() * 1024L;
			}
		}
		return bytes;
	}

	/** Size of the package's APK in bytes, -1 when it is not installed. */
	public long getApplicationTotalSize(String packageName) {
		try {
			String apk = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
			return apk == null ? 0 : new File(apk).length();
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** Launches per package over the last 30 days, counted from the usage events. */
	public AppInfoLastUsage[] getAvgNoAppUsagePerMonth() {
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		UsageEvents events = usm.queryEvents(now - MONTH, now);
		Map<String, AppInfoLastUsage> usage = new LinkedHashMap<String, AppInfoLastUsage>();
		UsageEvents.Event event = new UsageEvents.Event();
		while (events != null && events.getNextEvent(event)) {
			if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
				AppInfoLastUsage app = usage.get(event.getPackageName());
				if (app == null) {
					app = new AppInfoLastUsage();
					app.mPackageName = event.getPackageName();
					usage.put(app.mPackageName, app);
				}
				app.mLaunchCountPerMonth++;
			}
		}
		return usage.values().toArray(new AppInfoLastUsage[usage.size()]);
	}

	/** Puts the package's launcher on the home screen (of homePackage when given). */
	public boolean addHomeShortcut(String packageName, String homePackage) {
		return sendShortcut("com.android.launcher.action.INSTALL_SHORTCUT", packageName, homePackage);
	}

	public boolean deleteHomeShortcut(String packageName, String homePackage) {
		return sendShortcut("com.android.launcher.action.UNINSTALL_SHORTCUT", packageName, homePackage);
	}

	private boolean sendShortcut(String action, String packageName, String homePackage) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch == null) {
			return false;
		}
		Intent shortcut = new Intent(action).setPackage(homePackage);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, packageName);
		context.sendBroadcast(shortcut);
		return true;
	}

	/** Clears the package's data directory. */
	public void wipeApplicationData(String packageName) {
		try {
			delete(new File(context.getPackageManager().getApplicationInfo(packageName, 0).dataDir));
		} catch (PackageManager.NameNotFoundException e) {
			// nothing to wipe
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Uninstalls what was installed through this policy; returns the packages that could not be. */
	public List<String> uninstallApplications(List<String> packageNames) {
		List<String> failed = new ArrayList<String>();
		for (String packageName : packageNames) {
			if (!installed.remove(packageName)) {
				failed.add(packageName);
			}
		}
		return failed;
	}
}
