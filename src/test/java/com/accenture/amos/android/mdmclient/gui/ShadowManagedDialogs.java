/*
 * Gives each Activity under test a map of managed dialogs keyed by id. A dialog is built once
 * through the activity's own two-argument create callback and reused until removeDialog drops it.
 * showDialog creates the dialog on a miss, prepares it on every show and then shows it. The
 * callbacks are reached by reflection on Activity's declared methods, and invoking them dispatches
 * to the subclass override.
 */
package com.accenture.amos.android.mdmclient.gui;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Part of the host: Robolectric's ShadowActivity builds managed dialogs with onCreateDialog(int) only,
 * while Android calls onCreateDialog(int, Bundle) and onPrepareDialog(int, Dialog, Bundle) with the
 * arguments given to showDialog, which is what MainActivity overrides. This does what Activity does.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

	@RealObject
	private Activity activity;

	private final Map<Integer, Dialog> dialogs = new HashMap<>();

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			// A null from onCreateDialog caches nothing, so the next showDialog with this id asks
			// for the dialog again.
			dialog = (Dialog) call("onCreateDialog", new Class<?>[] { int.class, Bundle.class }, id, args);
			if (dialog == null) {
				return false;
			}
			dialogs.put(id, dialog);
		}
		call("onPrepareDialog", new Class<?>[] { int.class, Dialog.class, Bundle.class }, id, dialog, args);
		dialog.show();
		return true;
	}

	@Implementation
	protected void dismissDialog(int id) {
		// Dismissing leaves the dialog in the map, so a later showDialog skips creation and only
		// runs onPrepareDialog on it.
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			throw new IllegalArgumentException("no dialog with id " + id + " was ever shown via Activity#showDialog");
		}
		dialog.dismiss();
	}

	@Implementation
	protected void removeDialog(int id) {
		// Removing drops the entry, so the next showDialog builds a fresh dialog.
		Dialog dialog = dialogs.remove(id);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private Object call(String name, Class<?>[] types, Object... args) {
		try {
			Method method = Activity.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method.invoke(activity, args);
		} catch (ReflectiveOperationException e) {
			// An exception thrown by the callback itself arrives as InvocationTargetException and
			// is rethrown here as well, unchecked.
			throw new IllegalStateException(e);
		}
	}
}
