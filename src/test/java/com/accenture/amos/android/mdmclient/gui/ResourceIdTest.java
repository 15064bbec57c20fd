package com.accenture.amos.android.mdmclient.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.accenture.adp.R;

/** The first start reads the layout id that DbBuilder seeds as text: the build must give the wizard that id. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdTest {

	@Test
	public void seededCurrentViewIsTheWizardLayout() {
		int seeded = Integer.parseInt("2130903065");
		assertEquals(R.layout.activation_wizard_layout, seeded);
		assertEquals("activation_wizard_layout",
				RuntimeEnvironment.getApplication().getResources().getResourceEntryName(seeded));
	}
}
