package com.accenture.amos.android.mdmclient.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.persistence.bean.LocationPoint;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.GPSLocationDAO;
import com.accenture.amos.android.mdmclient.web.http.ReceiveCoordinatesServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * While the server enables GPS, collects the device's locations into TB_GPS_LOCATION every
 * collect period and sends them to the server every send period.
 */
public class GeolocalizationManager implements LocationListener {

	private static final String TAG = GeolocalizationManager.class.getName();

	private static GeolocalizationManager instance;

	private Context context;

	private LocationManager locationManager;

	private boolean enabled;

	/** Periods in minutes, as the server gives them. */
	private long collectPeriod;
	private long sendPeriod;

	/** The pending send; a send that is no longer this one neither runs nor reschedules. */
	private TimerTask sendTask;

	private GeolocalizationManager(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// the stored settings hold the state of the last refresh; the keys differ from the map's
		ClientSettingDAO dao = new ClientSettingDAO(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("GPS_ENABLED", dao.getSetting("GPS_ENABLED").getValue());
		params.put("GPS_COLLECT_PERIOD", dao.getSetting("GPS_COLLECT_INTVL").getValue());
		params.put("GPS_SEND_PERIOD", dao.getSetting("GPS_SEND_INTVL").getValue());
		notifyParameterChange(params);
	}

	public static synchronized GeolocalizationManager getInstance(Context context) {
		if (instance == null) {
			instance = new GeolocalizationManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Takes the changed GPS settings (GPS_ENABLED, GPS_COLLECT_PERIOD, GPS_SEND_PERIOD) and
	 * restarts collecting and sending with them, or stops both when GPS is off.
	 */
	public synchronized void notifyParameterChange(Map<String, String> params) {
		if (params.containsKey("GPS_ENABLED")) {
			enabled = "true".equals(params.get("GPS_ENABLED"));
		}
		if (params.containsKey("GPS_COLLECT_PERIOD")) {
			collectPeriod = Long.parseLong(params.get("GPS_COLLECT_PERIOD"));
		}
		if (params.containsKey("GPS_SEND_PERIOD")) {
			sendPeriod = Long.parseLong(params.get("GPS_SEND_PERIOD"));
		}
		locationManager.removeUpdates(this);
		sendTask = null;
		if (enabled) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, collectPeriod * 60000L, 0, this,
					Looper.getMainLooper());
			scheduleSend();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		new GPSLocationDAO(context).insert(location);
	}

	private void scheduleSend() {
		sendTask = new TimerTask() {
			@Override
			public void run() {
				sendAndReschedule(this);
			}
		};
		ClientScheduler.getInstance().scheduleOnce(sendTask, sendPeriod * 60000L);
	}

	private synchronized void sendAndReschedule(TimerTask task) {
		if (task != sendTask) {
			return;
		}
		GPSLocationDAO dao = new GPSLocationDAO(context);
		List<LocationPoint> points = dao.selectAll();
		if (!points.isEmpty()) {
			try {
				WSResponse response = new ReceiveCoordinatesServiceHandler(context, points).execute();
				if (WSResponse.RC_OK.equals(response.getResultCode())) {
					dao.setLocationAsSent(points);
					dao.deleteLocationSent();
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception sending the GPS locations", e);
			}
		}
		scheduleSend();
	}
}
