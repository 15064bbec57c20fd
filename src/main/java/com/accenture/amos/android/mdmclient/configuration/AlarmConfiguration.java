/*
 * Full-screen activity that reports the alarm command as done, then plays an alarm sound at full
 * music volume and loops it until the user taps the dismiss button. onCreate reads the command id
 * and channel from the intent, sends feedback over the matching channel, then starts playback, and
 * onDestroy stops the sound. Back and search are suppressed, leaving the button to close it.
 */
package com.accenture.amos.android.mdmclient.configuration;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.MessageHandler;
import com.accenture.amos.android.mdmclient.SMSSenderThread;
import com.accenture.amos.android.mdmclient.cmd.CmdProcessorService;
import com.accenture.amos.android.mdmclient.cmd.Command;
import com.accenture.amos.android.mdmclient.cmd.CommandFactory;
import com.accenture.amos.android.mdmclient.persistence.bean.Feedback;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.FeedbackDAO;

public class AlarmConfiguration extends Activity {

	public static final String TAG = AlarmConfiguration.class.getName();
	public static final int ALARM_DIALOG = 0;
	
	private Context context;
	
	private AudioManager audioManager;
	
	private TelephonyManager tm;
	
	private MediaPlayer mediaPlayer;
	
	private int messageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_configuration_layout);
		
		this.context = getApplicationContext();
		this.audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		this.tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		Bundle bundle = this.getIntent().getExtras();
		String commandId;
		
		// Without extras, the command id falls back to "0" and messageType keeps its field
		// default; with extras but no type, SMS is assumed.
		if(bundle != null){
			commandId = bundle.getString("commandId");
			this.messageType = bundle.getInt("messageType", MessageHandler.SMS_TYPE);
			Log.d(TAG, "bundle!=0, commandId="+commandId);
		} else {
			commandId = "0";
			Log.d(TAG, "bundle=0, commandId="+commandId);
		}
			
		// Feedback goes out before the sound starts, so the command is reported as 200 even if the
		// user never dismisses the alarm.
		this.sendFeedback(commandId);
		
		this.launchAlarm();
		
		Button confirmStopAlarmButton = (Button)findViewById(R.id.alarm_dialog_button);				
        confirmStopAlarmButton.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
            	AlarmConfiguration.this.finish();
            }
		});
		
	}
	
	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
	private void launchAlarm() {
		
		// Flags 0 raise the music stream to its maximum without showing the volume panel.
		audioManager.setStreamVolume(
				AudioManager.STREAM_MUSIC, 
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 
				0);
		
	    this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.alarm);
	    mediaPlayer.start();
	    // Looping keeps the sound going until onDestroy stops and releases the player.
	    mediaPlayer.setLooping(true);
	}
	
	private void sendFeedback(String commandId) {
		
		if (this.messageType == MessageHandler.PUSH_NOTIFICATION_TYPE) {
			// Integer.parseInt throws NumberFormatException on a non-numeric extra, so
			// push-delivered commands need a numeric id.
			sendTCPFeedback("ALARM", Integer.parseInt(commandId), 200);
		}
		else {
			sendSMSFeedback(commandId);
		}
	}
	
	
	private void sendSMSFeedback(String commandId) {

		SMSSenderThread smsSender = SMSSenderThread.getInstance(context);
		String imei = this.tm.getDeviceId();		
		
		// The reply is one comma-separated line; for command 42 it reads 2MDM,ALM, then the device
		// id, then ,42,200.
		String bodyMessage = "2MDM,"+"ALM,"+imei+","+commandId+","+200;
		smsSender.sendSMS(bodyMessage);
	}
	
	private void sendTCPFeedback(String cmdType, int commandId, int returnCode) {

		ClientSettingDAO settingDao = new ClientSettingDAO(context);
		// When roaming is not allowed, the stored code becomes 403 instead of the requested one.
		if((tm.isNetworkRoaming()) && (!settingDao.userHasAllowedRoaming())) {
				returnCode = 403;
		}

		FeedbackDAO feedbackDao = new FeedbackDAO(context);
		
		Feedback feedback = new Feedback();
		feedback.setCommandType(cmdType);
		feedback.setCommandId(commandId);
		feedback.setReturnCode(returnCode);
		
		feedbackDao.insert(feedback);
		
		// After the record is stored locally, a command parsed from "FORCED CONNECTION" is queued
		// on the processor service.
		Command cmd = CommandFactory.parse(
				"FORCED CONNECTION", 
				context);
		
		CmdProcessorService.getInstance().addCommand(cmd);
	}
	
	@Override
	public void onBackPressed() { }

	@Override
	protected void onDestroy() {
		mediaPlayer.stop();
		mediaPlayer.release();
		super.onDestroy();
	}
	
}
