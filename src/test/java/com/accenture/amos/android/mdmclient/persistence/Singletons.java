package com.accenture.amos.android.mdmclient.persistence;

import java.lang.reflect.Field;

import com.accenture.amos.android.mdmclient.ApplicationProperties;

/**
 * Robolectric keeps static fields from one test to the next while each test gets a new application:
 * a test that needs a database and settings of its own application drops the app's singletons first.
 */
public class Singletons {

	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] { DbConnectorOpenHelper.class, ApplicationProperties.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
