/*
 * Singleton worker thread that drains a queue of SMS bodies, sending at most one every SMS_DELAY
 * ms. On a real device each body is stored in smsPending under its hashCode and sent to the
 * LA_NUMBER setting with a PendingIntent carrying that key. The receiver registered in the
 * constructor looks the body up on the sent broadcast and pushes it back to the queue head when
 * the result is not OK. In simulator mode the body goes instead as an HTTP GET to the configured
 * server, with no retry. Callers enqueue with sendSMS; getInstance does not start the thread, and
 * stopThread ends it after the current sleep.
 */
package com.accenture.amos.android.mdmclient;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;
import android.util.SparseArray;

import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Queues SMS messages and sends them one at a time, waiting
 * <code>SMS_DELAY</code> millis between two sendings.
 * In case a SMS sending fails, it is pushed back in this thread's SMS queue.
 * 
 */
public class SMSSenderThread extends Thread {

	private static final String TAG = SMSSenderThread.class.getName();
	
	/**
	 * The loop sleeps this long after each iteration whether or not a message was sent, so three
	 * queued messages take about 15 s to go out.
	 */
	public static final long SMS_DELAY = 5000;
	
	private static SMSSenderThread instance;
	private Context context;
	private ApplicationProperties prop;
	private LinkedList<String> smsQueue;
	private SparseArray<String> smsPending;
	private SmsManager manager;
	/**
	 * Volatile so a stopThread call from another thread is seen by the loop.
	 */
	private volatile boolean stopping;
	private String longNumber;
	
	private static final String SENT_ACTION = "SMS_SENT";
	
	private SMSSenderThread(final Context context) {
		super();
		this.stopping = false;
		this.context = context;
		this.smsQueue = new LinkedList<String>();
		this.smsPending = new SparseArray<String>();
		this.manager = SmsManager.getDefault();
		this.prop = ApplicationProperties.getInstance(this.context);
		this.longNumber = this.prop.getLongNumber();
		this.registerBroadcastReceiver();
	}
	
	/**
	 * Synchronized so only one instance is created; the context from the first call is kept and
	 * later contexts are ignored.
	 */
	public static synchronized SMSSenderThread getInstance(final Context context) {
		if(null == instance) {
			instance = new SMSSenderThread(context);
		}
		return instance;
	}
	
	@Override
	public void run() {
		while(!stopping) {
			String sms = null;
			synchronized(this.smsQueue) {
				// pop removes the head. sendSMS appends at the tail and failed sends are pushed on
				// the head, so a retry goes out before newer messages.
				sms = this.smsQueue.isEmpty() ? null : this.smsQueue.pop();
			}
			if(null != sms) {
				if(this.prop.isSimulator()) {
					Log.d(TAG, "Sending SMS through emulator");
					this.sendSMSThroughEmulator(sms);
				} else {
					// The hashCode is both the smsPending key and the PendingIntent request code,
					// so each distinct body gets its own PendingIntent instead of one reused with
					// old extras.
					int smsKey = sms.hashCode();
					Log.d(TAG, "Sending SMS identified with key: " + smsKey);
					synchronized(this.smsPending) {
						this.smsPending.put(smsKey, sms);
					}
					Intent intent = new Intent(SENT_ACTION);
					intent.putExtra("smsKey", smsKey);
					PendingIntent sentPI = PendingIntent.getBroadcast(this.context, smsKey, intent, 0);
					ClientSettingDAO csDao = new ClientSettingDAO(this.context);
					// The destination number is reread from settings before every send, replacing
					// the value taken from ApplicationProperties in the constructor.
					this.longNumber = csDao.getSetting("LA_NUMBER").getValue();
					Log.d(TAG, "Sending SMS to " + this.longNumber + "...");
					this.manager.sendTextMessage(this.longNumber, null, sms, sentPI, null);
					Log.d(TAG, "Queue size now: " + this.smsQueue.size());
				}
			}
			try {
				// InterruptedException is only logged, so an interrupt does not end the loop; only
				// the stopping flag does.
				sleep(SMSSenderThread.SMS_DELAY);
			} catch(InterruptedException e) {
				Log.e(TAG, "InterruptedException in sleep().", e);
			}
		}
	}
	
	public void stopThread() {
		this.stopping = true;
	}
	
	private void registerBroadcastReceiver() {
		// The receiver is registered with an internal broadcast permission, so only senders
		// holding it can deliver SMS_SENT to it.
		this.context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				int smsKey = intent.getExtras().getInt("smsKey");
				String sms;
				synchronized(smsPending) {
					sms = smsPending.get(smsKey);
					// The pending entry is removed whatever the result; a retried body gets a
					// fresh entry when it is sent again.
					smsPending.remove(smsKey);
				}
				Log.d(TAG, "Getting send notification for SMS with key: " + smsKey);
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.d(TAG, "SMS sent to DM Portal");
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Log.d(TAG, "SMS Error: Generic failure");
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Log.d(TAG, "SMS Error: Radio off");
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Log.d(TAG, "SMS Error: Null PDU");
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Log.d(TAG, "SMS Error: No service");
					break;
				}
				// Failure codes not listed in the switch also lead to a retry; an unknown key
				// yields a null body, which is not requeued.
				if(getResultCode() != Activity.RESULT_OK && sms != null) {
					Log.d(TAG, "Pushing back SMS into queue due to failed sending: " + smsKey);
					synchronized(smsQueue) {
						smsQueue.push(sms);
					}
				}
				Log.d(TAG, "SMS pending size now: " + smsPending.size());
			}
		}, new IntentFilter(SENT_ACTION), "com.accenture.adp.permission.INTERNAL_BROADCAST", null);
	}

	public static final String SEND_SMS_THROUGH_EMULATOR_URL = "SelfProv/androidProvisioning.do?from=3915555215554&text=";
			
	public void sendSMS(final String bodyMessage) {
		synchronized(this.smsQueue) {
			this.smsQueue.add(bodyMessage);
		}
	}
	
	public void sendSMSThroughEmulator(final String bodyMessage) {
		
		String rootPath = this.prop.getServerProtocol() + "://" + this.prop.getServerName() + ":" + this.prop.getServerPort() + "/";
		
		try {
		
			String httpUrl = rootPath + SEND_SMS_THROUGH_EMULATOR_URL + URLEncoder.encode(bodyMessage, "UTF-8");
			HttpClient http = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(httpUrl);
			HttpResponse response = http.execute(httpget);
			Log.d(TAG, "sendSMSThroughEmulator(), response Code: " + response.getStatusLine().getStatusCode());
			
		} catch(IOException e) {
			// A failed HTTP send is only logged and the body is not requeued.
			Log.e(TAG, "IOException in sendSMSThroughEmulator(): send SMS failed.", e);
		}
	}
	
}
