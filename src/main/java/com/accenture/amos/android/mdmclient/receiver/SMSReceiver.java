/*
 * Collects the text of an incoming SMS broadcast and passes it, tagged as SMS, to
 * MessageHandler.checkMessage.
 */
package com.accenture.amos.android.mdmclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.accenture.amos.android.mdmclient.MessageHandler;

/**
 * Hands the body of each incoming SMS to MessageHandler, which runs the MDM commands among them.
 */
public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// the parts of one long SMS come in one broadcast
		StringBuilder body = new StringBuilder();
		// Parts are appended in the order the intent gives them, with nothing inserted between
		// them.
		for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(part.getMessageBody());
		}
		// A new MessageHandler is built for each broadcast and handed the joined body.
		new MessageHandler(context).checkMessage(MessageHandler.SMS_TYPE, body.toString());
	}
}
