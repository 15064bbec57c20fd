package com.accenture.amos.android.mdmclient.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.Shortcut;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;

import java.util.List;

/**
 * Adds and removes home-screen shortcuts by broadcasting the launcher INSTALL_SHORTCUT or
 * UNINSTALL_SHORTCUT action; in kiosk mode, application shortcuts go through mdmFacade instead.
 */
public class ShortcutUtils {

	private static final String TAG = ShortcutUtils.class.getName();

	private Context context;
	private SamsungMDMFacade mdmFacade;
	private boolean kioskMode;

	public ShortcutUtils(Context context, SamsungMDMFacade mdmFacade, boolean kioskMode) {
		this.context = context;
		this.mdmFacade = mdmFacade;
		this.kioskMode = kioskMode;
	}

	/**
	 * 
	 * Add shortcut to desktop (setting, application or browser).
	 * 
	 * @param shortcut The shortcut to be added
	 * @return boolean value that shows if the operation was successful or not
	 */
	public boolean addShortcut(Shortcut shortcut) {
		Log.d(TAG, "addShortcut(Shortcut shortcut)");

		// The type must be non-null. "activity" means a Settings screen, "app" an installed
		// package, and any other value is treated as a URL bookmark.
		if (shortcut.getType().equals("activity")) {
			return addSettingsShortcut(shortcut);
		} else if (shortcut.getType().equals("app")) {
			return addApplicationShortcut(shortcut);
		} else {
			return addBookmark(shortcut);
		}
	}

	/**
	 * 
	 * Remove shortcut from desktop (setting, application or browser).
	 * 
	 * @param shortcut The shortcut to be removed
	 * @return boolean value that shows if the operation was successful or not
	 */
	public boolean removeShortcut(Shortcut shortcut) {
		Log.d(TAG, "removeShortcut(Shortcut shortcut)");

		if (shortcut.getType().equals("activity")) {
			return removeSettingsShortcut(shortcut);
		} else if (shortcut.getType().equals("app")) {
			return removeApplicationShortcut(shortcut);
		} else {
			return removeBookmark(shortcut);
		}
	}

	/**
	 * Settings shortcut.
	 * 
	 * @param shortcut The shortcut to be added
	 * @return always true
	 */
	private boolean addSettingsShortcut(Shortcut shortcut) {
		return manageSettingsShortcut(context, shortcut.getName(), shortcut.getAction(), "com.android.launcher.action.INSTALL_SHORTCUT");
	}

	/**
	 * Settings shortcut.
	 * 
	 * @param shortcut The shortcut to be removed
	 * @return always true
	 */
	private boolean removeSettingsShortcut(Shortcut shortcut) {
		return manageSettingsShortcut(context, shortcut.getName(), shortcut.getAction(), "com.android.launcher.action.UNINSTALL_SHORTCUT");
	}

	/**
	 * Add or remove a Settings shortcut.
	 * 
	 * @param context The context of the application
	 * @param name The name of the shortcut
	 * @param activityName The activity name of the shortcut
	 * @param action The action of the shortcut (Add or Remove)
	 * 
	 * @return always true, once the broadcast has been sent
	 */
	private boolean manageSettingsShortcut(Context context, String name, String activityName, String action) {
		Log.d(TAG, "manageSettingsShortcut() [BEGIN]");

		Intent shortcutIntent = new Intent();
		// The shortcut's action field holds an activity class name inside the com.android.settings
		// package.
		shortcutIntent.setClassName("com.android.settings", activityName);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		// Then, set up the container intent
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// Finally, broadcast the new shortcut to the application launcher
		addIntent.putExtra("duplicate", false);
		// The same intent serves both install and uninstall, so a removal has to carry the same
		// name and target that were used when adding.
		addIntent.setAction(action);
		context.sendBroadcast(addIntent);

		Log.d(TAG, "manageSettingsShortcut() [END]");
		// sendBroadcast does not report whether any launcher handled it, so this returns true
		// regardless.
		return true;
	}

	/**
	 * Application shortcut. Run an application from an icon on desktop.
	 * 
	 * @param shortcut The shortcut to be added
	 * @return boolean value that shows if the operation was successful or not
	 */
	private boolean addApplicationShortcut(Shortcut shortcut) {
		// Here the shortcut's action field holds a package name, not an activity.
		if (kioskMode) {
			return addApplicationShortcutAES(shortcut.getAction());
		} else {
			return manageApplicationShortcut(context, shortcut.getAction(), "com.android.launcher.action.INSTALL_SHORTCUT");
		}
	}

	/**
	 * Application shortcut. Run an application from an icon on desktop.
	 * 
	 * @param shortcut The shortcut to be removed
	 * 
	 * @return boolean value that shows if the operation was successful or not
	 */
	private boolean removeApplicationShortcut(Shortcut shortcut) {
		if (kioskMode) {
			return removeApplicationShortcutAES(shortcut.getAction());
		} else {
			return manageApplicationShortcut(context, shortcut.getAction(), "com.android.launcher.action.UNINSTALL_SHORTCUT");
		}
	}

	/**
	 * Add application shortcut. 
	 * Used only in KIOSK mode.
	 * 
	 * @param packageName The name of the package
	 * 
	 * @return true/false based if shortcut was added or not
	 */
	private boolean addApplicationShortcutAES(String packageName) {
		return this.mdmFacade.addShortcut(packageName, null);
	}

	/**
	 * Remove application shortcut. 
	 * Used only in KIOSK mode.
	 * 
	 * @param packageName The name of the package
	 * 
	 * @return true/false based if shortcut was removed or not
	 */
	private boolean removeApplicationShortcutAES(String packageName) {
		return this.mdmFacade.removeShortcut(packageName);
	}

	/**
	 * Add or remove an application shortcut.
	 * 
	 * @param context The context of the application
	 * @param packageName The name of the package
	 * @param action The action of the shortcut (Add or Remove)
	 * 
	 * @return true if a launcher activity of the package was found / false otherwise
	 */
	private boolean manageApplicationShortcut(Context context, String packageName, String action) {
		boolean result = false;

		final PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Only packages with a launcher activity can get a shortcut. The loop stops at the first
		// matching activity, so a package with several launcher entries gets one shortcut.
		List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo ri : resInfo) {

			if (ri.activityInfo.packageName.equals(packageName)) {
				Intent intentExec = new Intent();
				intentExec.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);

				intentExec.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentExec.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Then, set up the container intent
				Intent intentShortcut = new Intent();
				intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentExec);
				// The label comes from the matched activity, while the icon below comes from the
				// package's application info.
				intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, ri.loadLabel(packageManager).toString());
				intentShortcut.putExtra("duplicate", false);
				intentShortcut.setAction(action);

				Drawable iconResource = null;
				List<PackageInfo> packInfo = packageManager.getInstalledPackages(0);

				for (PackageInfo currentPackage : packInfo) {

					if (currentPackage.packageName.equals(packageName)) {
						iconResource = currentPackage.applicationInfo.loadIcon(packageManager);
						break;
					}
				}

				// The icon may be any drawable (bitmap, vector, adaptive), so it is drawn into a
				// bitmap, which the launcher takes under EXTRA_SHORTCUT_ICON.
				Bitmap icon = Bitmap.createBitmap(iconResource.getIntrinsicWidth(), iconResource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(icon);
				iconResource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				iconResource.draw(canvas);
				intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

				context.sendBroadcast(intentShortcut);

				// True means a broadcast was sent, not that the launcher accepted it.
				result = true;
				Log.d(TAG, "shortcut added/removed.");
				break;
			}
		}
		if (!result)
			Log.d(TAG, "shortcut error: app not found.");

		return result;
	}

	/**
	 * Browser shortcut.
	 * 
	 * @param shortcut The shortcut to be added
	 * 
	 * @return always true
	 */
	private boolean addBookmark(Shortcut shortcut) {
		// Every bookmark uses this app's own launcher icon.
		return manageBookmark(context, shortcut.getName(), shortcut.getAction(), R.drawable.ic_launcher,
				"com.android.launcher.action.INSTALL_SHORTCUT");
	}

	/**
	 * Browser shortcut.
	 * 
	 * @param shortcut The shortcut to delete
	 * 
	 * @return always true
	 */
	private boolean removeBookmark(Shortcut shortcut) {
		return manageBookmark(context, shortcut.getName(), shortcut.getAction(), R.drawable.ic_launcher,
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
	}

	/**
	 * Add or remove a browser shortcut.
	 * 
	 * @param context The context of the application
	 * @param name The name of the shortcut
	 * @param url The URL of the shortcut
	 * @param resIcon The ID of the resource that will be the icon of the
	 *            shortcut
	 * @param action The action of the shortcut (Add or Remove)
	 * 
	 * @return always true, once the broadcast has been sent
	 */
	private boolean manageBookmark(Context context, String name, String url, int resIcon, String action) {
		Log.d(TAG, "manageBookmark() [BEGIN]");

		// The stored action is parsed as a URI and opened with ACTION_VIEW, so whichever app
		// handles that scheme opens it.
		Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		// Then, set up the container intent
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, resIcon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// Finally, broadcast the new shortcut to the application launcher
		intent.putExtra("duplicate", false);
		intent.setAction(action);
		context.sendBroadcast(intent);

		Log.d(TAG, "manageBookmark() [END]");
		return true;
	}
}
