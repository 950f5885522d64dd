/*
 * Sends a text message from the requesting user to one target user's GUI session. process
 * validates the target name, the message and a Yes/No interrupt flag, then finds the target's GUI
 * client through the master service. It queues a broadcast message carrying the sender's user
 * name, the text, the flag and the current time, and fails if the target has no GUI client. Audit
 * entries use fixed codes, "N/A" as system, and no parameters other than the error reason.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserMessageBroadcast;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public class BTSQueueableRequestWAVEUserBroadcastMessageProcessor extends BTSRequestProcessor 
{
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor 
	{
		//get params
		String targetWAVEUserName = (String) getRequest().getParameterValue("WAVEUserName");
		String message = (String) getRequest().getParameterValue("Message");
		String shouldInterrupt = (String) getRequest().getParameterValue("InterruptUser");
		
		//validate params
		if (targetWAVEUserName.length() == 0)
		{
			// Empty strings are rejected here and below. The values are assumed non-null because
			// length() is called on them directly.
			throw new BTSExceptionRequestProcessor("Invalid " + GlobalProductName.productShortName + " User Name: \"" + targetWAVEUserName + "\"");
		}
		
		if (message.length() == 0)
		{
			throw new BTSExceptionRequestProcessor("Invalid message: \"" + message + "\"");
		}
		
		if (shouldInterrupt.length() == 0)
		{
			throw new BTSExceptionRequestProcessor("Invalid interrupt user flag: \"" + shouldInterrupt + "\"");
		}
		// The flag is matched exactly and case-sensitively, so "yes" or "NO" are rejected. It is
		// passed on as the string itself.
		if (!shouldInterrupt.equals("No") && !shouldInterrupt.equals("Yes"))
		{
			throw new BTSExceptionRequestProcessor("Invalid interrupt user flag: \"" + shouldInterrupt + "\"");
		}
		
		//send the message
		updateProgress(50);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Broadcasting message to " + GlobalProductName.productShortName + " User " + targetWAVEUserName, WAVEDebug.DEBUG_LVL_INFORMATION);
		// Only a client registered for this user with type "GUI" is looked up, so a user reachable
		// only through another client type counts as not logged in here.
		BTSClient tmpClient = BTSMasterService.getInstance().getBTSClientForUserAndType(targetWAVEUserName, "GUI");
		if (tmpClient != null)
		{
			// The sender is the user name of the client that submitted this request, and the
			// timestamp is taken when the message is built.
			BTSMessageWAVEUserMessageBroadcast msg = new BTSMessageWAVEUserMessageBroadcast(tmpClient, getRequest().getBTSWorkunit().getClient().getWAVEUserName(), message, shouldInterrupt, System.currentTimeMillis());
			BTSMasterService.getInstance().queueMessage(msg);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Message broadcasted successfully", WAVEDebug.DEBUG_LVL_INFORMATION);
			updateProgress(100);
			return;
		}
		else
		{
			throw new BTSExceptionRequestProcessor("Failed to locate BTS client for " + GlobalProductName.productShortName + " User " + targetWAVEUserName + ".  The " + GlobalProductName.productShortName + " User is no longer logged in.");
		}
	}
	

	@Override
	protected String getSystemForAuditMessage() 
	{
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0410I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() 
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() 
	{
		return "HWVB5410E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) 
	{
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add(reason); //reason
		}
		return parmList;
	}
	
	private LinkedList<String> buildAuditParameters()
	{
		// A fresh empty list on each call, so error parameters hold only the reason.
		return new LinkedList<String>();
	}
}
