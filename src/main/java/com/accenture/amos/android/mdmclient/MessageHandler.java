/*
 * Recognises portal commands among incoming SMS or push texts, decodes them and dispatches each to
 * a configuration, a queued command or an activity. checkMessage strips the prefix and
 * Base64-decodes the rest. It then asks Util.getAction for an action number against the stored
 * client UID and stores the decoded tokens in listCommandToken, which every do method reads. SMS
 * work is posted to a Handler bound to the constructing thread's looper, while push work runs at
 * once on the caller's thread. Posted runnables read the field when they run, so they see the
 * tokens of the most recent message.
 */
package com.accenture.amos.android.mdmclient;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.accenture.amos.android.mdmclient.cmd.CmdProcessorService;
import com.accenture.amos.android.mdmclient.cmd.Command;
import com.accenture.amos.android.mdmclient.cmd.CommandFactory;
import com.accenture.amos.android.mdmclient.configuration.AdminConfiguration;
import com.accenture.amos.android.mdmclient.configuration.AlarmConfiguration;
import com.accenture.amos.android.mdmclient.configuration.Configuration;
import com.accenture.amos.android.mdmclient.configuration.ConnectConfiguration;
import com.accenture.amos.android.mdmclient.configuration.InformationalMessageDialog;
import com.accenture.amos.android.mdmclient.configuration.InsertAPNConfiguration;
import com.accenture.amos.android.mdmclient.configuration.LockUnlockConfiguration;
import com.accenture.amos.android.mdmclient.configuration.WipeDataConfiguration;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.task.SoftWipeTask;
import com.accenture.amos.android.mdmclient.util.StringUtil;
import com.accenture.amos.android.mdmclient.util.Util;

import java.util.LinkedList;
import java.util.List;

public class MessageHandler {

	private static final String TAG = MessageHandler.class.getName();
	
	private Context context;
	private Handler handler;
	
	public static final int SMS_TYPE = 0;
	public static final int PUSH_NOTIFICATION_TYPE = 1;
	
	private List<String> listCommandToken;

	public MessageHandler(Context context) {
		this.context = context;
		// new Handler() binds to the calling thread's Looper, so the constructor must run on a
		// thread with a prepared looper, such as the main thread, or it throws.
		this.handler = new Handler();
		this.listCommandToken = new LinkedList<String>();
	}

	/**
	 * Returns true for any message with the portal prefix, even when the action matches no case;
	 * other messages return false and nothing runs.
	 */
	public boolean checkMessage(int messageType, String message) {
		
		boolean isMDPMessage = false;
		if (message.length() > 4 && message.startsWith("//MDM///")) {
			isMDPMessage = true;
			UserDAO dao = new UserDAO(this.context);
			String clientUid = dao.getClientUid();
			// A missing client UID is only logged; the null is still passed to Util.getAction.
			if (clientUid == null) {
				Log.e(TAG, "tb_user is empty.");
			}
			
			// Everything after the first Const.MDM_PORTAL_MESSAGE_PREFIX_SIZE characters is
			// treated as Base64 text and decoded to the command string.
			String commandDecoded = StringUtil.toString(Base64.decode(message.substring(Const.MDM_PORTAL_MESSAGE_PREFIX_SIZE), Base64.DEFAULT));
			
			int action = Util.getAction(commandDecoded, clientUid);
			
			// The new token list replaces the previous one; the do methods index into it, for
			// example using index 2 as the command id.
			this.listCommandToken = StringUtil.getCommandTokens(commandDecoded);
			
			Log.d(TAG, "body message: " + message);
			Log.d(TAG, "action: " + action);

			// SMS commands are posted to the handler, push commands run directly
			switch (action) {
			
			// Action numbers outside 0 to 8 match no case and are ignored.
			case 0:
				if (messageType == MessageHandler.SMS_TYPE)
					this.postInventoryCommand();
				else
					this.doInventoryCommand();
				break;

			case 1:
				if (messageType == MessageHandler.SMS_TYPE)
					this.postLock();
				else
					this.doLock(PUSH_NOTIFICATION_TYPE);
				break;

			case 2:
				if (messageType == MessageHandler.SMS_TYPE)
					this.postUnlock();
				else
					this.doUnlock(PUSH_NOTIFICATION_TYPE);
				break;

			case 3:
				if (messageType == MessageHandler.SMS_TYPE)
					this.postWipe();
				else
					this.doWipe(PUSH_NOTIFICATION_TYPE);
				break;

			case 4:
				if (messageType == MessageHandler.SMS_TYPE)
					this.postAPNConfiguration();
				else
					this.doAPNconfiguration();
				break;

			case 5:
				if (messageType == MessageHandler.SMS_TYPE)
					this.postAlarm();
				else
					this.doAlarm(PUSH_NOTIFICATION_TYPE);
				break;

			case 6:
				if (messageType == MessageHandler.SMS_TYPE)
					this.postConnect();
				else
					this.doConnect();
				break;

			case 7:
				if (messageType == MessageHandler.SMS_TYPE)
					this.postGenericMessageCommand();
				else
					this.doGenericMessageCommand(PUSH_NOTIFICATION_TYPE);
				break;

			// Soft wipe has no posted variant: it always starts an asynchronous SoftWipeTask and
			// passes the original message type through.
			case 8:
				this.doSoftWipe(messageType);
				break;
			}
		}
		
		return isMDPMessage;
	}
	
	/**
	 * Queues a REFRESH_INVENTORY command on the CmdProcessorService singleton, then a FORCED
	 * CONNECTION command, in that order. The first command's id is token 2 parsed as an int, which
	 * fails if the token is not numeric or there are fewer than three tokens.
	 */
	private void doInventoryCommand() {
		Command cmd = CommandFactory.parse("REFRESH_INVENTORY", context);
		cmd.setIdCommand(Integer.parseInt(listCommandToken.get(2)));
		CmdProcessorService.getInstance().addCommand(cmd);
		cmd = CommandFactory.parse("FORCED CONNECTION", context);
		CmdProcessorService.getInstance().addCommand(cmd);
	}
	
	private void postInventoryCommand() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				doInventoryCommand();
			}
		});
	}
	
	private void doAPNconfiguration() {
		Configuration c = new InsertAPNConfiguration(context, this.listCommandToken);
		c.configure();
	}
	
	private void postAPNConfiguration() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				doAPNconfiguration();
			}
		});
	}
	
	/**
	 * LockUnlockConfiguration receives code 1 here and 2 in doUnlock, plus the originating message
	 * type.
	 */
	private void doLock(final int messageType) {
		AdminConfiguration ac = new LockUnlockConfiguration(context,
				1, listCommandToken, messageType);
		ac.configure();
	}
	
	/**
	 * Posted variants always pass SMS_TYPE, because only SMS messages reach them.
	 */
	private void postLock() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				doLock(SMS_TYPE);
			}
		});
	}
	
	private void doUnlock(final int messageType) {
		AdminConfiguration ac = new LockUnlockConfiguration(context,
				2, listCommandToken, messageType);
		ac.configure();
	}
	
	private void postUnlock() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				doUnlock(SMS_TYPE);
			}
		});
	}
	
	private void doWipe(final int messageType) {
		AdminConfiguration ac = new WipeDataConfiguration(context,
				listCommandToken, messageType);
		ac.configure();
	}
	
	private void postWipe() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				doWipe(SMS_TYPE);
			}
		});
	}
	
	private void doSoftWipe(final int messageType) {
		new SoftWipeTask(context, listCommandToken, messageType).execute();
	}
	
	/**
	 * Starts AlarmConfiguration as a new-task activity, passing token 2 as a string commandId and
	 * the message type; push callers pass PUSH_NOTIFICATION_TYPE.
	 */
	private void doAlarm(final int messageType) {
		Log.d(TAG, "start AlarmConfigurationActivity...");
		Intent intent = new Intent(context, AlarmConfiguration.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("commandId", this.listCommandToken.get(2));
		intent.putExtra("messageType", messageType);
		context.startActivity(intent);
	}
	
	private void postAlarm() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				doAlarm(SMS_TYPE);
			}
		});
	}
	
	private void doConnect() {
		Configuration c = new ConnectConfiguration(context, listCommandToken);
		c.configure();
	}
	
	private void postConnect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				doConnect();
			}
		});
	}
	
	private void postGenericMessageCommand() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				doGenericMessageCommand(SMS_TYPE);
			}
		});
	}
	
	/**
	 * Like doAlarm, but opens InformationalMessageDialog and also passes token 3 as the message
	 * text, so the decoded command needs at least four tokens.
	 */
	private void doGenericMessageCommand(final int messageType) {
		Intent intent = new Intent(context, InformationalMessageDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("commandId", this.listCommandToken.get(2));
		intent.putExtra("messageType", messageType);
		intent.putExtra("message", this.listCommandToken.get(3));
		context.startActivity(intent);
	}
	
}
