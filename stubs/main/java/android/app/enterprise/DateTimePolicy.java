// Stand-in for the Samsung enterprise SDK's DateTimePolicy: the device clock and its automatic-time setting.
package android.app.enterprise;

import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;
import java.util.Date;

public class DateTimePolicy {
	private final Context context;
	/** Difference between the device clock as set and the host clock. */
	private long offset;

	DateTimePolicy(Context context) {
		this.context = context;
	}

	public boolean setAutomaticTime(boolean on) {
		return Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, on ? 1 : 0);
	}

	public Date getDateTime() {
		return new Date(System.currentTimeMillis() + offset);
	}

	/** Sets the clock; month counts from 0 as in java.util.Calendar. */
	public boolean setDateTime(int day, int month, int year, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);
		offset = calendar.getTimeInMillis() - System.currentTimeMillis();
		return true;
	}
}
