/*
 * Dialog-style activity that shows a text message from the intent with clickable web links and
 * acknowledges it as soon as it opens. onCreate sizes the window, wakes and unlocks the screen,
 * vibrates, plays the default notification sound once, renders the message and sends feedback by
 * push or SMS. The wake lock, keyguard lock and media player taken in unlockDeviceScreen are held
 * until onDestroy releases them. Back and search are suppressed, so the confirm button closes the
 * dialog.
 */
package com.accenture.amos.android.mdmclient.configuration;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.MessageHandler;
import com.accenture.amos.android.mdmclient.SMSSenderThread;
import com.accenture.amos.android.mdmclient.cmd.CmdProcessorService;
import com.accenture.amos.android.mdmclient.cmd.Command;
import com.accenture.amos.android.mdmclient.cmd.CommandFactory;
import com.accenture.amos.android.mdmclient.persistence.bean.Feedback;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.FeedbackDAO;
import com.accenture.amos.android.mdmclient.util.Util;

public class InformationalMessageDialog extends Activity {

	public static final String TAG = InformationalMessageDialog.class.getName();
	
	private Context context;
	
	private TelephonyManager tm;
	
	private MediaPlayer mediaPlayer;
	
	private WakeLock wakeLock;
	
	private KeyguardLock keyguardLock;
	
	private TextView dialogMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informational_message_layout);
		context = getApplicationContext();
		// Tablets get a fixed width of 500 pixels, phones span the full width, and the height
		// always wraps the content.
		if(Util.isTabletDevice(context)) {
			getWindow().setLayout(500, LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		this.unlockDeviceScreen();
		
		// Informational message
		String message = this.getIntent().getStringExtra("message");
		SpannableString spannableMessage = new SpannableString(message);
		// Linkify marks web URLs as spans, and the LinkMovementMethod set below is what makes
		// those spans respond to taps.
		Linkify.addLinks(spannableMessage, Linkify.WEB_URLS);
		
		dialogMessage = (TextView)findViewById(R.id.informational_message_text);
		dialogMessage.setText(spannableMessage);
		dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
		
		String commandId = this.getIntent().getStringExtra("commandId");
		// Unlike the alarm activity, a missing type defaults to push, so the command id must then
		// parse as an integer.
		int messageType = this.getIntent().getIntExtra("messageType", MessageHandler.PUSH_NOTIFICATION_TYPE);
		sendFeedback(commandId, messageType);
			
		Button confirmButton = (Button)findViewById(R.id.informational_message_button);				
        confirmButton.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
            	InformationalMessageDialog.this.finish();
            }
		});	
        
	}
	
	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
	private void unlockDeviceScreen() {
		
    	String appName = context.getString(R.string.app_name);

		// disabilita acquisizione screen lock
		KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		// Keeping the lock in a field lets onDestroy re-enable the keyguard with the same
		// instance.
		this.keyguardLock = km.newKeyguardLock(appName);
		this.keyguardLock.disableKeyguard();
		
		// entra in modalita' wakeup  
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquisition, rather than only keeping an
		// already lit screen awake; the lock is held until onDestroy.
		this.wakeLock = pm.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP |
				PowerManager.FULL_WAKE_LOCK, appName);
		this.wakeLock.acquire();

		// attiva vibrazione e sound
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);
		
	    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    // Unlike the alarm, this player does not loop, so the sound plays once.
	    this.mediaPlayer = MediaPlayer.create(getApplicationContext(), notification);
	    mediaPlayer.start();
		
	}	
	
	private void sendFeedback(String commandId, int messageType) {
		
		if (messageType == MessageHandler.PUSH_NOTIFICATION_TYPE) {
			// Push feedback is recorded with command type "ALARM" and the SMS reply uses the ALM
			// code, the same values the alarm activity sends.
			sendTCPFeedback("ALARM", Integer.parseInt(commandId), 200);
		}
		else {
			sendSMSFeedback(commandId);
		}
	}
	
	
	private void sendSMSFeedback(String commandId) {

		SMSSenderThread smsSender = SMSSenderThread.getInstance(context);
		String imei = this.tm.getDeviceId();		
		
		String bodyMessage = "2MDM,"+"ALM,"+imei+","+commandId+","+200;
		smsSender.sendSMS(bodyMessage);
	}
	
	private void sendTCPFeedback(String cmdType, int commandId, int returnCode) {

		ClientSettingDAO settingDao = new ClientSettingDAO(context);
		// Roaming without permission stores 403 instead of 200.
		if((tm.isNetworkRoaming()) && (!settingDao.userHasAllowedRoaming())) {
				returnCode = 403;
		}

		FeedbackDAO feedbackDao = new FeedbackDAO(context);
		
		Feedback feedback = new Feedback();
		feedback.setCommandType(cmdType);
		feedback.setCommandId(commandId);
		feedback.setReturnCode(returnCode);
		
		feedbackDao.insert(feedback);
		
		Command cmd = CommandFactory.parse(
				"FORCED CONNECTION", 
				context);
		
		CmdProcessorService.getInstance().addCommand(cmd);
	}
	
	@Override
	public void onBackPressed() { }

	@Override
	protected void onDestroy() {
		// Releases each resource taken in unlockDeviceScreen; skipping these calls would leave the
		// screen forced on and the keyguard disabled after the dialog closes.
		this.wakeLock.release();
		this.keyguardLock.reenableKeyguard();
		this.mediaPlayer.release();
		super.onDestroy();
	}

}
