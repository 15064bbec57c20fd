package com.accenture.amos.android.mdmclient.persistence;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.accenture.amos.android.mdmclient.ApplicationProperties;

/**
 * Robolectric keeps static fields from one test to the next while each test gets a new application:
 * a test that needs a database and settings of its own application drops the app's singletons first.
 */
public class Singletons {

	/**
	 * Drops the singletons of DbConnectorOpenHelper, ApplicationProperties and the other classes
	 * given: each static field of a class that holds an instance of that class.
	 */
	public static void reset(Class<?>... others) throws Exception {
		List<Class<?>> classes = new ArrayList<Class<?>>(Arrays.asList(others));
		classes.add(DbConnectorOpenHelper.class);
		classes.add(ApplicationProperties.class);
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getType() == c && Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}
}
