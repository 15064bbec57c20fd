/*
 * Picks the step object that handles MainActivity's callbacks for the layout being shown. For the
 * activation wizard it maps the persisted "resume_provisioning_view" label to the provisioning
 * step to resume, and for the main layout it builds the home step.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.content.Context;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.gui.provisioning.DeviceInfoSubActivity;
import com.accenture.amos.android.mdmclient.gui.provisioning.EndProvisioningSubActivity;
import com.accenture.amos.android.mdmclient.gui.provisioning.InsertionPinSubActivity;
import com.accenture.amos.android.mdmclient.gui.provisioning.InsertionServiceAccountSubActivity;
import com.accenture.amos.android.mdmclient.gui.provisioning.QuestionsAndAnswerSubActivity;
import com.accenture.amos.android.mdmclient.gui.provisioning.TermsAndConditionsSubActivity;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;

public class SubActivityFactory {

	public static SubActivityEventHandler getCurrentSubActivity(MainActivity activity, int currentView) {
		
		// Stays null when neither layout matches or the label has no case, and null is then
		// returned.
		SubActivityEventHandler subActivity = null;
		
		Context context = activity.getApplicationContext();
		
		if(currentView == R.layout.activation_wizard_layout) {
			ViewLabelDAO viewDao = new ViewLabelDAO(context);
			String view = viewDao.getLabelValue("resume_provisioning_view");
			
			// Example: "1", which DeviceInfoSubActivity stores when it sets up its screen, resumes
			// at device info. There is no "2" branch, so that value gives null.
			if(view.equals("0")) {
				subActivity = new TermsAndConditionsSubActivity(activity);
			}
			else if (view.equals("1")) {
				subActivity = new DeviceInfoSubActivity(activity);
			}
			else if (view.equals("3")) {
				subActivity = new InsertionServiceAccountSubActivity(activity);
			}
			else if (view.equals("4")) {
				subActivity = new InsertionPinSubActivity(activity);
			}
			else if (view.equals("5")) {
				subActivity = new QuestionsAndAnswerSubActivity(activity);
			}
			else if (view.equals("6")) {
				subActivity = new EndProvisioningSubActivity(activity);
			}
		}
		else if(currentView == R.layout.main_layout) subActivity = new HomeSubActivity(activity, context);
		
		return subActivity;
	}

}
