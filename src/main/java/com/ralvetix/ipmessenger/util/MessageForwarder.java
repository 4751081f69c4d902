/*
 * Builds the text of a forwarded message by putting a localized header with the send day, time and
 * sender in front of its content.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;

import com.att.businessmessaging.R;
import com.ralvetix.core.JMessage;
import com.ralvetix.ipmessenger.IpMessengerApp;

public class MessageForwarder {
	
	public static String formatForward(JMessage message) {
		
		// Null or empty content is returned as it is, without a header.
		if (message.getContent() == null || message.getContent().equals("")) {
			return message.getContent();
		}
		
		String day = "";
		String time = "";
		String timeFormatted = TimeFormatter.formatTimestamp(message.getTimeSent(), false, false);
		
		//Split formatted date into day and time
		String timeArrays[] = timeFormatted.split(" ");
		// Needs at least three space-separated tokens: for "a b c" the day is "a" and the time is
		// "b c". With fewer tokens both stay empty, but the header is still built.
		if (timeArrays.length >= 3) {
			day = timeArrays[0];
			time = timeArrays[1] + " " + timeArrays[2];
		}
		
		String phoneNumber = message.getSender();

		//Generate forward message prefix using current locale
		Context context = IpMessengerApp.getApplication().getApplicationContext();
		String messageFormat = context.getString(R.string.prefix_fwd_msg, day, time, phoneNumber);
		
		String fwdMessage = messageFormat + message.getContent();
		
		return fwdMessage;
	}

}
