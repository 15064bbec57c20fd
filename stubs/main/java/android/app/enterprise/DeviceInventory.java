// Stand-in for the Samsung enterprise SDK's DeviceInventory: call, SMS and data-connection capture,
// network byte counters, storage and memory figures of a plain device. Captured calls and SMS are read
// from the call log and the sent SMS; rows are "-"-separated "label:value" fields, so values lose
// their "-".
package android.app.enterprise;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.CallLog;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceInventory {
	private final Context context;
	/** Start of each capture, -1 while it is off. */
	private long callsSince = -1;
	private long smsSince = -1;
	private final List<String> dataConnections = new ArrayList<String>();
	private BroadcastReceiver connectivityReceiver;

	DeviceInventory(Context context) {
		this.context = context;
	}

	public boolean enableCallingCapture(boolean on) {
		callsSince = on ? System.currentTimeMillis() : -1;
		return true;
	}

	public boolean enableSMSCapture(boolean on) {
		smsSince = on ? System.currentTimeMillis() : -1;
		return true;
	}

	/** Outgoing calls since the capture began: "n:number-t:time ms-d:duration ms-s:status". */
	public List<String> getOutgoingCallingCaptured() {
		List<String> rows = new ArrayList<String>();
		Cursor c = query(CallLog.Calls.CONTENT_URI, callsSince);
		while (c != null && c.moveToNext()) {
			if (c.getInt(c.getColumnIndexOrThrow(CallLog.Calls.TYPE)) == CallLog.Calls.OUTGOING_TYPE
					&& date(c) >= callsSince) {
				long duration = c.getLong(c.getColumnIndexOrThrow(CallLog.Calls.DURATION)) * 1000;
				rows.add("n:" + value(c, CallLog.Calls.NUMBER) + "-t:" + date(c) + "-d:" + duration + "-s:"
						+ (duration > 0 ? "answered" : "unanswered"));
			}
		}
		close(c);
		return rows;
	}

	/** SMS sent since the capture began: "n:number-t:time ms-b:body". */
	public List<String> getOutgoingSMSCaptured() {
		List<String> rows = new ArrayList<String>();
		Cursor c = query(Telephony.Sms.Sent.CONTENT_URI, smsSince);
		while (c != null && c.moveToNext()) {
			if (date(c) >= smsSince) {
				rows.add("n:" + value(c, Telephony.Sms.ADDRESS) + "-t:" + date(c) + "-b:" + value(c, Telephony.Sms.BODY));
			}
		}
		close(c);
		return rows;
	}

	private Cursor query(Uri uri, long since) {
		return since < 0 ? null : context.getContentResolver().query(uri, null, "date >= ?", new String[] {String.valueOf(since)}, null);
	}

	private static long date(Cursor c) {
		return c.getLong(c.getColumnIndexOrThrow("date"));
	}

	private static String value(Cursor c, String column) {
		String value = c.getString(c.getColumnIndexOrThrow(column));
		return value == null ? "" : value.replace("-", "");
	}

	private static void close(Cursor c) {
		if (c != null) {
			c.close();
		}
	}

	/** Logs each change of the data connection as "t:time ms-n:network-c:connected" while on. */
	public boolean enableDataCallLogging(boolean on) {
		if (on && connectivityReceiver == null) {
			connectivityReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
					dataConnections.add("t:" + System.currentTimeMillis() + "-n:" + (info == null ? "none" : info.getTypeName())
							+ "-c:" + (info != null && info.isConnected()));
				}
			};
			context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} else if (!on && connectivityReceiver != null) {
			context.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		return true;
	}

	public List<String> getDataCallLog() {
		return new ArrayList<String>(dataConnections);
	}

	/** Drops the data-connection rows older than time (epoch ms). */
	public boolean clearDataCallLog(String time) {
		long before = Long.parseLong(time);
		for (Iterator<String> rows = dataConnections.iterator(); rows.hasNext();) {
			String row = rows.next();
			if (Long.parseLong(row.substring(2, row.indexOf('-'))) < before) {
				rows.remove();
			}
		}
		return true;
	}

	public long getTotalBytesReceived() {
		return TrafficStats.getTotalRxBytes();
	}

	public long getTotalBytesSent() {
		return TrafficStats.getTotalTxBytes();
	}

	public long getTotalCapacityExternal() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
	}

	public long getAvailableCapacityExternal() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	public long getTotalCapacityInternal() {
		return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
	}

	public long getAvailableCapacityInternal() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	public long getTotalRamMemory() {
		return memory().totalMem;
	}

	public long getAvailableRamMemory() {
		return memory().availMem;
	}

	private ActivityManager.MemoryInfo memory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}
}
