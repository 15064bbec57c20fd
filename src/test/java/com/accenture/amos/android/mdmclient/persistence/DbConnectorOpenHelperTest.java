/*
 * Checks what the first open of the app's database leaves behind. It reads the data back through
 * the settings and view-label DAOs and compares it with the values ApplicationProperties holds.
 * The singletons are reset first, so the helper opens a database for this test's application
 * rather than one left over from an earlier test.
 */
package com.accenture.amos.android.mdmclient.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;

@RunWith(RobolectricTestRunner.class)
public class DbConnectorOpenHelperTest {

	/**
	 * The first open creates and seeds the database; the settings read back as the poll and the first start read them.
	 * Closed by one component, the database opens again for the next.
	 */
	@Test
	public void firstOpenCreatesAndSeedsTheDatabase() throws Exception {
		Singletons.reset();
		Context context = RuntimeEnvironment.getApplication();
		ClientSettingDAO settings = new ClientSettingDAO(context);
		ApplicationProperties props = ApplicationProperties.getInstance(context);

		// Thirteen settings rows are seeded; the interval reads back as 5 and the time request as
		// 0.
		assertEquals(13, settings.getSettings().size());
		assertEquals(5, Integer.parseInt(settings.getSetting("CONNECTION_INTVL").getValue()));
		assertEquals(0, Long.parseLong(settings.getSetting("TIME_REQUEST").getValue()));
		assertEquals(props.getServiceInfoUrl(), settings.getSetting("SERVICE_INFO_URL").getValue());
		assertEquals(props.getLongNumber(), settings.getSetting("LA_NUMBER").getValue());
		assertFalse(settings.userHasAllowedRoaming());
		// The current view label is stored as the wizard layout's resource id, written as a
		// decimal string.
		assertEquals(String.valueOf(R.layout.activation_wizard_layout),
				new ViewLabelDAO(context).getLabelValue(ViewLabelDAO.CURRENT_VIEW));

		// Closing the shared helper must not stop a new DAO from reading the same rows afterwards.
		DbConnectorOpenHelper.getInstance(context).close();
		assertEquals(13, new ClientSettingDAO(context).getSettings().size());
	}
}
