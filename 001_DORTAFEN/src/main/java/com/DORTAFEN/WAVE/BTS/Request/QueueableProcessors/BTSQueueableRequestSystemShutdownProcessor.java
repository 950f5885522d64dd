/*
 * Issues a z/VM system shutdown as a queued request. process() reads the system name, the interval
 * and the re-IPL flag, takes the system's ENQ, and asks the API for the current shutdown time. It
 * rejects the request if the system is already shutting down or if the requested interval is
 * shorter than the minimum. It then sends the shutdown command and marks the system "Shutting
 * Down" in the database, in memory and to clients. The audit methods report tvpName, which
 * process() sets first.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.CommonUtils.ShutdownTimeParser;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp "+
		"5648-AE1 (c) Copyright Example Corp. 2014.2016.  All Rights Reserved."+
		" US Government Users Restricted Rights - Use, duplication or disclosure "+
		"restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemShutdownProcessor extends BTSRequestProcessor
{
	/**
	 * Set first in process(); the audit methods return it unchanged, so it can be null or empty.
	 */
	private String tvpName = null;

	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		tvpName = (String)getRequest().getParameterValue("tvpName");
		String shutdownInterval = (String)getRequest().getParameterValue("shutdownInterval");
		String reiplString = (String)getRequest().getParameterValue("reipl");

		if(tvpName == null || tvpName.length() == 0)
		{
			throw new BTSExceptionRequestProcessor("Invalid z/VM system name");
		}

		//Load the zVMsystem object for the specified systemName
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(tvpName);
		if(currSys == null)
		{
			throw new BTSExceptionRequestProcessor("Could not obtain z/VM system");
		}
		
		ConnectionTozVMAPI apiConn = null;
		try
		{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch(BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		//Add required ENQs. addExsistingVolatileENQ ensures the required record exists and attempts to obtain exclusive access to it
		addExsistingVolatileENQ(currSys.getENQname());

		// A missing interval defaults to 65535, which is then both compared with the minimum and
		// passed to the shutdown call.
		if(shutdownInterval == null || shutdownInterval.length() == 0)
		{
			shutdownInterval = "65535";
		}
		String reiplValue = "";
		// Only the exact string "True" requests re-IPL; any other value, including "true" or null,
		// sends an empty option.
		if("True".equals(reiplString))
		{
			reiplValue = "REIPL";
		}
		updateProgress(10);
		
		if(currSys.isLocked())
		{
			throw new BTSExceptionRequestProcessor("z/VM system is locked");
		}
		updateProgress(25);

		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		retObj = apiConn.getShutdownTimeValue(this.getAuditToken(), this.getRequestor(), tvpName);
		if(!retObj.isEndedOK())
		{
			String emsg = " failed on VM getShutdownTimeValue API";
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), emsg, WAVEDebug.DEBUG_LVL_INFORMATION);	
			throw new BTSExceptionRequestProcessor(emsg);
		}
		
		//parse the output to get the minimal shutdown interval 
		List<String> ls = retObj.getReturnData();		
		if(ls!=null && ls.isEmpty()==false)
		{
			ShutdownTimeParser stp = new ShutdownTimeParser();
			ArrayList<String> result = stp.parseShutdownTime(ls);
			// The parser signals failure with a null first element and the message as the second;
			// otherwise the first element is the minimum interval as a decimal string.
			if(result.get(0) == null)
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), result.get(1), WAVEDebug.DEBUG_LVL_INFORMATION);	
				throw new BTSExceptionRequestProcessor(result.get(1));
			}
			else 
			{
				int timeout = Integer.parseInt(result.get(0));
				// A negative minimum is taken to mean a shutdown is already in progress.
				if(timeout < 0)
				{
					String emsg1 ="the current z/VM system is already shutting down";
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), emsg1, WAVEDebug.DEBUG_LVL_INFORMATION);	
					throw new BTSExceptionRequestProcessor(emsg1);					
				}				
				else if(Integer.parseInt(shutdownInterval) < timeout)
				{
					// For example, an interval of "30" against a minimum of 60 is rejected, while
					// an interval equal to the minimum is allowed.
					String emsg = "requested shutdown interval ("+shutdownInterval+") is less than minimal requested interval ("+timeout+")";
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), emsg, WAVEDebug.DEBUG_LVL_INFORMATION);	
					throw new BTSExceptionRequestProcessor(emsg);					
				}				
			}
		}
		else{
			// A null or empty reply is logged as a system entry at debug level, not against the
			// request, and the request fails.
			String emsg ="getShutdownTimeValue completed, no message returned.";
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", emsg, WAVEDebug.DEBUG_LVL_DEBUG);	
			throw new BTSExceptionRequestProcessor(emsg);
		}

		updateProgress(40);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Shuting down z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);	
		// The command targets the VM name stored in the zVMsystem, not tvpName.
		UnifiedExternalReturnObject<Boolean> shutdownRet = apiConn.vmSystemShutdown(this.getAuditToken(), this.getRequestor(), currSys.getSystemVMname(), shutdownInterval, reiplValue);
		if(!shutdownRet.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("Error while shutting down the z/VM system. RC: "+ shutdownRet.getRC()+ ", RS: "+ shutdownRet.getRS());
		}
		updateProgress(50);
		
		//Log a success message
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Shutdown z/VM system command issued." , WAVEDebug.DEBUG_LVL_INFORMATION);				
		// The status is updated only when it is not already "Shutting Down": first the database,
		// then the cached object, then a change message is queued for clients. A database failure
		// throws before the cached status changes.
		if(!("Shutting Down".equals(currSys.getStatus())))
		{
			UnifiedExternalReturnObject<Boolean> updStatusRet = 
					ConnectionToSQLSystem.getInstance().updatezVMSystemStatus(currSys.getName(), "Shutting Down", this.getRequestor());
			if(!updStatusRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Error while updating z/VM system status in knowledgebase. ");

			currSys.setStatus("Shutting Down");

			BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),
					this.getClass().getName(), "zVMSystem", currSys.getName(), false);
			BTSMasterService.getInstance().queueMessage(updMsg);
		}
		updateProgress(100);
		
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		return tvpName;	
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0115I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return WAVEstr.convertStringsToLinkedList(
				new String[] {tvpName});
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5115E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		return WAVEstr.convertStringsToLinkedList(
				new String[] {tvpName, reason});
	}
}
