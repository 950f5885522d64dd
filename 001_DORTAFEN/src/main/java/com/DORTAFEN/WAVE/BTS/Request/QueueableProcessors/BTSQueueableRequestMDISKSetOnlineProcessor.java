/*
 * Sets a list of minidisks online for one z/VM guest as a queued request. process reads the system
 * name, guest name and device list from the request, then resolves and checks the system. It opens
 * an API connection for that system, hands the list to setMdiskListOnline, and copies each
 * returned line into the request log. The audit hooks supply nothing.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, " +
		"duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestMDISKSetOnlineProcessor extends
		BTSRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String sysName = (String) this.getRequest().getParameterValue("SystemName");
		String origUserName = (String) this.getRequest().getParameterValue("OrigUserName");
		String vdevList = (String) this.getRequest().getParameterValue("VDEV_List");

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Setting all  minidisks Online " + vdevList.toString(), WAVEDebug.DEBUG_LVL_INFORMATION);
		// get the zVM system that matches the name to get started
		zVMsystem currSystem = null;
		// A missing system fails the request, with the guest name given as the failing object.
		currSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (null == currSystem)
			throw new BTSExceptionRequestProcessor("z/VM system with name " + sysName + " could not be found", sysName,
					"zVMUser", origUserName);

		// checkSystem reports problems as text. Any non-empty string stops the request and becomes
		// the exception message; an empty string lets it go on.
		String sysStatus = checkSystem(currSystem, sysName);
		if (sysStatus.length() > 0)
			throw new BTSExceptionRequestProcessor(sysStatus, sysName, "zVMSystem", sysName);
		//create a connection to use for all SMAPI calls for this class
		ConnectionTozVMAPI apiConn = null;
		try 
		{
			// A lookup failure in the connection manager is rethrown as a request failure with the
			// same message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSystem);
		} 
		catch (BTSNoSuchElementException e) 
			{throw new BTSExceptionRequestProcessor(e.getMessage());}

		// The device list is passed on as the single string it arrived as. Only a null result list
		// counts as failure, so an empty list finishes with nothing logged.
		List<String> ret = apiConn.setMdiskListOnline(this.getAuditToken(), this.getRequestor(), sysName, origUserName,
				vdevList).getReturnData();
		if (null == ret)
			throw new BTSExceptionRequestProcessor("Minidisks could not be set online for " + origUserName, sysName,
					"zVMUser", origUserName);

		for (String item : ret)
		{
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), item,
					WAVEDebug.DEBUG_LVL_INFORMATION);
		}

	}

	/**
	 * This hook and the four below it all return null, so this class gives the request no audit
	 * system, codes or parameters.
	 */
	@Override
	protected String getSystemForAuditMessage()
	{
		return null;
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return null;
	}

	@Override
	protected String getAuditErrorCode()
	{
		return null;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		return null;
	}

}
