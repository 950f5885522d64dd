package com.DORTAFEN.WAVE.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a simple bean that holds all the information of a WAVE user message. The object has the following fields:
 * <li> fromUserName - The user name of the WAVE user that initiated the message </li>
 * <li> message - The text of the message. </li>
 * <li> shouldInterrupt - whether this message should interrupt the receiving client.  </li>
 * <li> messaeTimeStamp - The time (measured in milliseconds) from January 1, 1970 from the message initiation </li>
 *
 */
@Copyright(	value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."	)
public class WAVEUserBrodcastMessageDescriptor
{

	String fromUserName;
	String message;
	/**
	 * Held as a String, not a boolean; it is kept exactly as given to the constructor and is not
	 * parsed here.
	 */
	String shouldInterrupt;
	/**
	 * Milliseconds since the Unix epoch, the same scale that System.currentTimeMillis() uses.
	 */
	long messaeTimeStamp;
	
	/**
	 *  WAVEUserBrodcastMessageDescriptor main constructor
	 * @param fromUserName from  user name
	 * @param message the message text.
	 * @param shouldInterrupt whether this message should interrupt the receiving client.
	 * @param messageTimestamp the time (measured in milliseconds) from January 1, 1970 from the message initiation.
	 */
	public WAVEUserBrodcastMessageDescriptor(String fromUserName,String message, String shouldInterrupt ,long messageTimestamp)
	{
		this.fromUserName = fromUserName;
		this.message = message;
		this.shouldInterrupt = shouldInterrupt;
		// There are no setters, so only code in this package can alter these fields after
		// construction.
		this.messaeTimeStamp = messageTimestamp;
	}

	/**
	 * Returns the user name of the WAVE user that initiated the message
	 */
	public String getFromUserName() {
		return fromUserName;
	}

	/**
	 * Returns the text of the message
	 */
	public String getMessage() {
		return message;
	}

/**
 * Returns whether this message should interrupt the receiving client.
 */
	public String getShouldInterrupt() {
		return shouldInterrupt;
	}

	/**
	 * Returns the time (measured in milliseconds) from January 1, 1970 from the message initiation
	 */
	public long getmessageTimestamp() {
		return messaeTimeStamp;
	}
	
	
	
	
}
