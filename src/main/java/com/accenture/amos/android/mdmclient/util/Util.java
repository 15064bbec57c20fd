/*
 * Static helpers used across the client. One group runs shell commands and parses their
 * "name:value" output into the two static Properties tables that init fills. Another maps an SMS
 * command to an action index by its prefix and server id. Others read the Wi-Fi IP, list files up
 * to a directory depth, and handle screen orientation, GPS, notifications and progress dialogs.
 * The rest log cursors and content values, and delete the app's data directory.
 */
package com.accenture.amos.android.mdmclient.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.accenture.adp.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class Util {

	public static final String TAG = Util.class.getName();

	public static final String SMS_COMMAND_SEPARATOR = "|";

	public static final String INVENTORY_COMMAND_PREFIX = "INV";

	public static final String LOCK_COMMAND_PREFIX = "LCK";

	public static final String UNLOCK_COMMAND_PREFIX = "UNL";

	public static final String WIPE_COMMAND_PREFIX = "WIP";

	public static final String APN_CONFIG_COMMAND_PREFIX = "APN";

	public static final String ALARM_COMMAND_PREFIX = "ALM";

	public static final String CONNECT_COMMAND_PREFIX = "CNN";

	public static final String INFORMATIONAL_MESSAGE_PREFIX = "MSG";
	
	public static final String SOFT_WIPE_MESSAGE_PREFIX = "SWP";

	/**
	 * Array of all the available command prefix
	 */
	public static final String[] commandPrefixList = { INVENTORY_COMMAND_PREFIX, LOCK_COMMAND_PREFIX,
		UNLOCK_COMMAND_PREFIX, WIPE_COMMAND_PREFIX, APN_CONFIG_COMMAND_PREFIX, ALARM_COMMAND_PREFIX,
		CONNECT_COMMAND_PREFIX, INFORMATIONAL_MESSAGE_PREFIX, SOFT_WIPE_MESSAGE_PREFIX };

	/** System property */
	public static Properties systemProp;

	/** Memory property */
	public static Properties memoryProp;

	/**
	 * Loads the system and memory properties.
	 */
	public static void init() {
		// Until init runs, both Properties fields stay null.
		systemProp = buildProp(Util.executeCommand(new String[] { "/system/bin/getprop" } ), ":");
		// A meminfo line such as "MemTotal:   1024 kB" becomes "MemTotal:1024kB", giving the key
		// MemTotal and the value 1024kB.
		memoryProp = buildProp(Util.executeCommand(new String[] { "cat", "/proc/meminfo" } ), ":");
	}

	/**
	 * executeCommand.
	 * 
	 * @param command
	 */
	public static List<String> executeCommand(String[] command) {
		BufferedReader in = null;
		Process process = null;
		List<String> output = new ArrayList<String>();
		try {
			// Every call blocks the calling thread for half a second before the command starts.
			Thread.sleep(500);
			ProcessBuilder cmd = new ProcessBuilder(command);

			process = cmd.start();
			if (process.getInputStream() == null) { 
				Log.e(TAG, "process.getInputStream() is null.");
				return output;
			}

			in = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String inputLine = null;

			// Collects standard output only, one list element per line.
			while ((inputLine = in.readLine()) != null) {
				output.add(inputLine);
			}

		} catch (InterruptedException ie) {
			Log.e(TAG, "InterruptedException in Util.executeCommand(String[] args).", ie);
			ie.printStackTrace();
		} catch (IOException ioe) {
			Log.e(TAG, "IOException in Util.executeCommand(String[] args).", ioe);
			ioe.printStackTrace();
		} catch (Exception e) {
			// Any failure is logged and the lines read so far are returned, so callers always
			// receive a list, possibly empty.
			Log.e(TAG, "Exception in Util.executeCommand(String[] args).", e);
			e.printStackTrace();
		} finally {

			IOUtil.close(in);
		}

		return output;
	}

	/**
	 * buildProp.
	 * 
	 * @param input
	 * @param separator
	 * @return Properties
	 */
	public static Properties buildProp(List<String> input, String separator) {

		Properties prop = new Properties();
		String[] splited = {" ", " " };
		String newInput = null;
		int i = 0;

		for (String inputElem : input) {

			// Keep all letters, numbers, the separator and the following punctuation: - .
			newInput = inputElem.replaceAll("[^0-9A-Za-z" + separator + ".-]", "");
			StringTokenizer tok = new StringTokenizer(newInput, separator);
			// Only the first two tokens are used, so any further separators in a line are ignored.
			while (tok.hasMoreElements() && i < 2) {
				splited[i++] = tok.nextToken();
			}

			// A line without the separator keeps the value " ". A line that ends up empty stores
			// the key " ", and later such lines overwrite it.
			prop.setProperty(splited[0], splited[1]);
			Log.d(TAG, "property name: " + splited[0] + " - property value: " + splited[1]);

			// Resets the buffer so the next line cannot inherit this line's name or value.
			i = 0;
			splited[0] = " ";
			splited[1] = " ";
		}
		return prop;
	}

	/**
	 * getWifiIp.
	 * 
	 * @param context
	 * @return InetAddress
	 */
	public static InetAddress getWifiIp(Context context) {  
		InetAddress ia = null; 
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
		// Returns null when Wi-Fi is not enabled or the reported address is 0.
		if (isWifiEnabled(context)) {  
			int i = wm.getConnectionInfo().getIpAddress();  
			if (i != 0) ia = intToInet(i);  
		}
		return ia;  
	}  

	/**
	 * isWifiEnabled.
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isWifiEnabled(Context context) {  
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
		return (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED);  
	}

	/**
	 * intToInet.
	 * 
	 * @param value
	 * @return InetAddress
	 */
	private static InetAddress intToInet(int value) {  
		// Takes the least significant byte first. For example, 0x0100A8C0 gives bytes C0 A8 00 01,
		// which is 192.168.0.1.
		byte[] bytes = new byte[4]; 
		InetAddress ia = null;
		for (int i = 0; i < 4; i++) { 
			bytes[i] = byteOfInt(value, i);  
		}
		try {
			ia = InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {}
		return ia;  
	}

	/**
	 * byteOfInt.
	 * 
	 * @param value
	 * @param which
	 * @return byte
	 */
	private static byte byteOfInt(int value, int which) {  
		int shift = which * 8;  
		return (byte) (value >> shift);  
	}

	/**
	 * getFileNames .
	 * 
	 * @param parentDir
	 * @param maxSubdirNum
	 * @param exceptPath
	 * @return List<String>
	 */
	public static List<String> getFileNames(File parentDir, int maxSubdirNum, String exceptPath) {
		List<String> inFiles = new ArrayList<String>();
		// A directory is walked only if its depth is below maxSubdirNum and it is not exactly
		// exceptPath. With maxSubdirNum 3, /mnt/sdcard/a has depth 2 and is walked, while
		// /mnt/sdcard/a/b has depth 3 and is skipped.
		if (parentDir.listFiles() != null && countChar(parentDir.getAbsolutePath(), '/') < maxSubdirNum && !parentDir.getAbsolutePath().equals(exceptPath)) { 
			Log.d(TAG, "getFileNames() --> file: " + parentDir.listFiles().length + " name dir: " + parentDir.getAbsolutePath());
			List<File> files = Arrays.asList(parentDir.listFiles());
			try {
				for (File file : files) { 
					if (file.isDirectory()) {
						// Recursion applies the same depth and exclusion checks to each
						// subdirectory.
						List<String> list = getFileNames(file, maxSubdirNum, exceptPath);
						inFiles.addAll(list);
					} else {  
						Log.d(TAG, "getFileNames() --> f.getCanonicalPath(): " + file.getCanonicalPath());
						inFiles.add(file.getCanonicalPath());
					}
				}
			} catch (IOException ioe) {
				Log.e(TAG, "IOException in Util.getFileNames().");
				ioe.printStackTrace();
			}
		} else inFiles = new ArrayList<String>();
		
		return inFiles;
	}

	/**
	 * countChar.
	 * @param str
	 * @param ch
	 * @return
	 */
	private static int countChar(String str, char ch) {
		char[] array = str.toCharArray();
		// Starts at -1, so the result is the number of '/' characters minus one. This is the depth
		// used by getFileNames, for example 2 for "/mnt/sdcard/a".
		int counter = -1;
		for (char chCounter : array) {
			if (chCounter == ch) counter++;
		}
		return counter;
	}
	
	/**
	 * getAction.
	 * 
	 * @param commandDecoded
	 * @param serverId
	 * 
	 * @return int
	 */
	public static int getAction(String commandDecoded, String serverId) {

		// Expects at least "TAG|serverId". With fewer tokens, nextToken throws
		// NoSuchElementException.
		StringTokenizer strTok = new StringTokenizer(commandDecoded, SMS_COMMAND_SEPARATOR);

		// discard SMS if its formatTag and ServerId are not valid
		String formatTag = strTok.nextToken();
		String serverIdTemp = strTok.nextToken();
		
		// An unknown prefix or a different server id both yield -1.
		if (serverIdTemp.equals(serverId)) {
			for (int i=0; i<commandPrefixList.length; i++) {
				if (formatTag.equals(commandPrefixList[i])) {
					return i;
				}	
			}
		}
		return -1;
	}
	
	/**
	 * Enable GPS.
	 */
	public static void turnOnGPS(Context context) {
		String provider = Settings.Secure.getString(context.getContentResolver(), 
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		// The broadcast is sent only when the allowed-providers setting does not already include
		// the GPS provider.
		if(!provider.contains(LocationManager.GPS_PROVIDER)){ //if gps is disabled
			final Intent gpsOn = new Intent(); 
			gpsOn.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
			gpsOn.addCategory(Intent.CATEGORY_ALTERNATIVE); 
			gpsOn.setData(Uri.parse("3")); 
			context.sendBroadcast(gpsOn);
		}
	}

	/**
	 * setScreenOrientation 
	 * 
	 * @param activity
	 */
	public static void setScreenOrientation(Activity activity) { 
		// Check if the application is running on a smartphone or a tablet-PC
		if (activity.getString(R.string.device_type).equals("smartphone")) { 
			// Other device_type values leave the requested orientation unchanged.
			activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Log all the rows of the table defined by tableNameUri.
	 * 
	 * @param context
	 * @param tableNameUri
	 */
	public static void dumpTableUri(Context context, Uri tableNameUri) {
		Log.d(TAG, "dumpTableUri: " + tableNameUri);
		Cursor cursor = context.getContentResolver().query(tableNameUri, null, null, null, null);
		if (cursor == null) {
			Log.d(TAG, "dumpTableUri: cursor is null");
		} else {
			try {
				while (cursor.moveToNext()) {
					StringBuffer buffer = new StringBuffer();
					for (int cols=0; cols < cursor.getColumnCount(); cols++) {
						buffer.append("[");
						buffer.append(cursor.getColumnName(cols));
						buffer.append(":");
						buffer.append(cursor.getString(cols));
						buffer.append("]");
					}
					Log.d(TAG, "dumpTableUri: " + buffer.toString());
				}
			} finally {
				// The cursor is closed here even when a read fails.
				cursor.close();
			}
		}		
	}

	/**
	 * Log the column names and all the rows of the given cursor.
	 * 
	 * @param cursor
	 */
	public static void dumpCursor(Cursor cursor) {
		String[] colNames = cursor.getColumnNames();
		StringBuffer buffer = new StringBuffer();
		for (String colName : colNames) {
			buffer.append("[");
			buffer.append(colName);
			buffer.append("]");
		}
		Log.d(TAG, "Event col names: " + buffer);
		buffer = new StringBuffer();

		// Reads from the first row whatever the cursor's current position is, and leaves it past
		// the last row without closing it, so the caller still owns the cursor.
		if (cursor.moveToFirst()) {
			do {
				buffer.setLength(0);
				for (int cols=0; cols < cursor.getColumnCount(); cols++ ) {
					buffer.append("[");
					buffer.append(cursor.getColumnName(cols));
					buffer.append(":");
					buffer.append(cursor.getString(cols));
					buffer.append("]");
				}
				Log.d(TAG, "Event: " + buffer);
			} while (cursor.moveToNext());
		}
	}

	/**
	 * dumpContentValues
	 * 
	 * @param content
	 */
	public static void dumpContentValues(ContentValues content) {
		Log.d(TAG, "dumpCursor [START]");
		StringBuffer buff = new StringBuffer();
		Set<Map.Entry<String, Object>> valueSet = content.valueSet();
		Iterator<Map.Entry<String, Object>> it = valueSet.iterator();
		while (it.hasNext()) {				
			Map.Entry<String, Object> entry = it.next();
			buff.append("[");
			buff.append(entry.getKey());
			buff.append(":");
			buff.append(entry.getValue());
			buff.append("]");
		}				
		Log.d(TAG, "dumpCursor [END]: " + buff);
	}
	
	/**
	 * clearApplicationData
	 *
	 */
	public static void clearApplicationData(Context context) {
        File cache = context.getCacheDir();
        // The parent of the cache directory is the app's data directory, and each of its entries
        // is deleted recursively.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                boolean success = deleteDir(new File(appDir, s));
                Log.i("TAG", "File /data/data/APP_PACKAGE/" + s +" DELETED: " + success);            }
        }
    }

    private static boolean deleteDir(File dir) {
        // Children are deleted first because a non-empty directory cannot be deleted. The first
        // failure stops the walk and returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
	
    /**
     * isTabletDevice.
     * 
     * @param context
     * @return
     */
    public static boolean isTabletDevice(Context context) {
    	return (context.getString(R.string.device_type).equals("tablet"));
    }

	/**
	 * setProgressTask
	 * 
	 * @param progressDialog
	 * @param prevProgress
	 * @param offsetProgress
	 * @return
	 * @throws Exception
	 */
	public static int setProgressTask(ProgressDialog progressDialog, int prevProgress, int offsetProgress) throws Exception {

		if (progressDialog != null) {
			// Advances the progress by 1 every 100 ms. An offset of 5 therefore blocks for about
			// 500 ms and adds 5.
			for (int i = 0; i < offsetProgress; i++) {
				try {
					Thread.sleep(100); 
					prevProgress++;
					progressDialog.setProgress(prevProgress);
				} catch (Exception e) {
					Log.e(TAG, "Exception during setting progress on ProgressBar", e);
					e.printStackTrace();
					// Any exception is logged and rethrown after the progress already applied has
					// been kept.
					throw e;
				}
			}

			return progressDialog.getProgress();
		} else {
			// -1 signals that no dialog was given.
			return -1;
		}
	}
	
	/**
	 * sendPush
	 * 
	 * @param context
	 * @param msg
	 * @param classname
	 * @param msgExtra
	 */
    public static void sendPush(Context context, String msg, Class classname, String msgExtra) {
        long when = System.currentTimeMillis(); 
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.mdm_logo; 
        Notification notification = new Notification(icon, msg, when);
        String title = context.getString(R.string.app_name); 
        Intent notificationIntent = new Intent(context, classname); 
        // The target activity receives msgExtra as a boolean extra set to true.
        notificationIntent.putExtra(msgExtra, true);
        /*
		    * If the Activity is already running in the current task, the activities
		    * on top of it are closed and the intent is delivered to the running instance.
		    */ 
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, msg, intent);
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 0 makes each push replace the previous notification.
        notificationManager.notify(0, notification);
    }
    
    public static boolean isContainedInArray(String interestedString, String[] elementsArray) {
		boolean isContained = false;
		for (String elem : elementsArray) {
			// The comparison ignores case. An empty array yields false.
			if (elem.equalsIgnoreCase(interestedString)) {
				isContained = true;
				break;
			}
		}
		return isContained;
	}
}
