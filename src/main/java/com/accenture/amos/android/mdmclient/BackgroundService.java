package com.accenture.amos.android.mdmclient;

import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.accenture.amos.android.mdmclient.gps.GeolocalizationManager;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.receiver.LevelBatteryReceiver;
import com.accenture.amos.android.mdmclient.receiver.ScreenOnReceiver;
import com.accenture.amos.android.mdmclient.receiver.TimeTickReceiver;
import com.accenture.amos.android.mdmclient.task.DownloadSettingsTask;
import com.accenture.amos.android.mdmclient.util.TrafficCounterUtils;

/**
 * The client's background part: it starts the periodic server poll, the SMS sender, the GPS
 * tracking and the receivers of the broadcasts that reach no manifest receiver.
 */
public class BackgroundService extends Service {

	private static Context appContext;

	private final IBinder binder = new BackgroundServiceBinder();

	private BroadcastReceiver[] receivers = {new ScreenOnReceiver(), new TimeTickReceiver(), new LevelBatteryReceiver()};

	private OnAccountsUpdateListener accountsListener;

	public class BackgroundServiceBinder extends Binder {
		public BackgroundService getService() {
			return BackgroundService.this;
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();

		SMSSenderThread smsSender = SMSSenderThread.getInstance(appContext);
		if (smsSender.getState() == Thread.State.NEW) {
			smsSender.start();
		}

		String[] actions = {Intent.ACTION_SCREEN_ON, Intent.ACTION_TIME_TICK, Intent.ACTION_BATTERY_CHANGED};
		for (int i = 0; i < receivers.length; i++) {
			registerReceiver(receivers[i], new IntentFilter(actions[i]));
		}
		accountsListener = new MDPAccountsUpdateListener(appContext);
		AccountManager.get(this).addOnAccountsUpdatedListener(accountsListener, null, false);

		new TrafficCounterUtils(appContext).initDataTraffic();
		GeolocalizationManager.getInstance(appContext);

		if (new UserDAO(appContext).isClientActive()) {
			ClientScheduler.getInstance().scheduleOnce(
					new DownloadSettingsTask(appContext, true, BluetoothAdapter.getDefaultAdapter()), 0);
		}
	}

	@Override
	public void onDestroy() {
		for (BroadcastReceiver receiver : receivers) {
			unregisterReceiver(receiver);
		}
		AccountManager.get(this).removeOnAccountsUpdatedListener(accountsListener);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * One download of the settings now; the periodic poll goes on as scheduled.
	 */
	public void downloadClientSettings() {
		ClientScheduler.getInstance().scheduleOnce(
				new DownloadSettingsTask(appContext, false, BluetoothAdapter.getDefaultAdapter()), 0);
	}
}
