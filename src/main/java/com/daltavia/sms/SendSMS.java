/*
 * Sends one text message to one number through the default SmsManager, passing null for the
 * service center and for the sent and delivery callbacks.
 */
package com.daltavia.sms;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * Sends one text SMS through Android's SmsManager.
 */
public class SendSMS {
	Context context;

	public SendSMS(Context context)
	{
		this.context = context;
	}

	public void sendSMS(String phoneNumber, String message)
	{
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(phoneNumber, null, message, null, null);
	}
}
