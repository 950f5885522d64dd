/*
 * Recycles the three service machines (Short, Long and CSC) of one named z/VM system as a queued
 * request. process() checks the system, reads the three machine names into fields, and then runs
 * shutdownServiceMachines, checkServiceMachineAreDown, startServiceMachines and
 * validateServiceMachine in that fixed order over one API connection. The helpers read the name
 * fields that process() fills, so they cannot run before process() sets them. A failing stage
 * throws BTSExceptionRequestProcessor, and progress rises from 5 to 80 as stages complete. The
 * audit overrides report the system name, or "N/A" when none was read.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Copyright(
		"Licensed Materials - Property of Example Corp "+
				"5648-AE1 (c) Copyright Example Corp. 2014,2016.  All Rights Reserved."+
				" US Government Users Restricted Rights - Use, duplication or disclosure "+
				"restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemRecycleServiceMachinesProcessor extends BTSRequestProcessor
{
	private static final int PROGRESS_AFTER_VALIDATE = 80;
	private static final int PROGRESS_BEFORE_VALIDATE = 40;

	/**
	 * Polling limits: up to 5 inactivity checks 2000 ms apart, and up to 10 version checks 10000
	 * ms apart, so validation alone can wait about 100 seconds.
	 */
	private static int MAX_SHUTDOWN_LOOP = 5;
	private static int MAX_VALIDATE_LOOP = 10;

	/**
	 * Pauses in milliseconds passed to sleep(); START_WAIT gives the Short machine 5000 ms before
	 * validation starts.
	 */
	private static int SHUTDOWN_WAIT = 2000;	
	private static int SHUTDOWN_VALIDATE_WAIT = 2000;
	private static int START_WAIT = 5000;
	private static int VALIDATE_WAIT = 10000;
	
	/**
	 * Set first in process() and read by the audit methods, so it stays null when the request
	 * parameter is missing.
	 */
	private String tvpName = null;
	/**
	 * Filled from the zVMsystem in process() and used by the shutdown, status-check and start
	 * helpers.
	 */
	private String shortWAVEServiceMachine;
	private String longWAVEServiceMachine;
	private String cscWAVEServiceMachine;

	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		tvpName = (String)getRequest().getParameterValue("tvpName");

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

		//Add required ENQs. addExsistingVolatileENQ ensures the required record exists and attempts to obtain exclusive access to it
		addExsistingVolatileENQ(currSys.getENQname());
		updateProgress(5);
		
		if("Suspend".equals(currSys.getStatus()))
		{
			throw new BTSExceptionRequestProcessor("z/VM system is suspended");
		}
		else if(currSys.isLocked())
		{
			throw new BTSExceptionRequestProcessor("z/VM system is locked");
		}
		
		shortWAVEServiceMachine = currSys.getShortServiceMachineName();
		longWAVEServiceMachine = currSys.getLongServiceMachineName();
		cscWAVEServiceMachine = currSys.getCSCServiceMachineName();
		// Gathers every missing or blank name into one comma-separated list, so a system lacking
		// Short and CSC fails with "Short,CSC".
		String error = "";
		if(shortWAVEServiceMachine == null || shortWAVEServiceMachine.trim().length() == 0)
			error += "Short";
		if(longWAVEServiceMachine == null || longWAVEServiceMachine.trim().length() == 0)
		{
			if(error.length() > 0)
				error += ",";
			error += "Long";
		}
		if(cscWAVEServiceMachine == null || cscWAVEServiceMachine.trim().length() == 0)
		{
			if(error.length() > 0)
				error += ",";
			error += "CSC";
		}
		
		if(error.length() > 0)
			throw new BTSExceptionRequestProcessor("Error - could not retrieve "+error+" Service Machine Names");
		
		ConnectionTozVMAPI apiConn = null;
		try
		{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch(BTSNoSuchElementException e)
		{
			// Rethrown as the processor's exception type with the same message.
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		updateProgress(10);

		// Each stage depends on the one before: machines are started only after all three are
		// confirmed inactive, and validated only after the start call succeeded.
		try
		{
			shutdownServiceMachines(apiConn, currSys);
			updateProgress(20);
			
			if(!checkServiceMachineAreDown(apiConn))
			{
				throw new BTSExceptionRequestProcessor(GlobalProductName.productShortName+" Service machine are not inactive ");
			}

			updateProgress(30);

			startServiceMachines(apiConn);

			updateProgress(40);
			
			if(!validateServiceMachine(apiConn, currSys))
			{
				throw new BTSExceptionRequestProcessor("Error while recycling "+GlobalProductName.productShortName+" Service Machines");
			}
			updateProgress(80);

			//Log a success message
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					GlobalProductName.productShortName+" Service Machines recycled successfully", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		catch (RuntimeException e)
		{
			// Runtime failures from the API calls are logged through WAVEDebug and replaced by one
			// generic message.
			WAVEDebug.debugMsg(e);
			throw new BTSExceptionRequestProcessor("Error while recycling "+GlobalProductName.productShortName+" Service Machines, exception occurred.");
		}
	}

	/**
	 * Logs its steps, closes the three server-port connections, deactivates the three guests with
	 * IMMED and pauses for SHUTDOWN_WAIT; checkServiceMachineAreDown decides afterwards whether
	 * the guests actually stopped.
	 */
	private void shutdownServiceMachines(ConnectionTozVMAPI apiConn, zVMsystem currSys)
	{
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Shutting down "+GlobalProductName.productShortName+" Service Machines...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		//Close the service machine connections before deactivating the machines
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Closing Service Machine connections ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The && chain short-circuits: if closing the Short port fails, the Long and CSC ports are
		// not closed and only the failure line is logged.
		boolean closedConnections = 
				apiConn.closeServiceMachineConnection(getAuditToken(), getRequestor(), currSys.getServicMachineServerPortShort()).isEndedOK() &&
				apiConn.closeServiceMachineConnection(getAuditToken(), getRequestor(), currSys.getServicMachineServerPortLong()).isEndedOK() &&
				apiConn.closeServiceMachineConnection(getAuditToken(), getRequestor(), currSys.getServicMachineServerPortCSC()).isEndedOK();
		if(closedConnections)
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Service Machine connections closed.", WAVEDebug.DEBUG_LVL_INFORMATION);			
		else
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed closing Service Machine connections.", WAVEDebug.DEBUG_LVL_ERROR);			
		// Deactivation runs whatever the close result was.
		apiConn.guestDeactivateUsingAPI(getAuditToken(), getRequestor(), shortWAVEServiceMachine,"IMMED");
		apiConn.guestDeactivateUsingAPI(getAuditToken(), getRequestor(), longWAVEServiceMachine,"IMMED");
		apiConn.guestDeactivateUsingAPI(getAuditToken(), getRequestor(), cscWAVEServiceMachine,"IMMED");

		sleep(SHUTDOWN_WAIT);
	}
	
	/**
	 * Returns true on the first round in which all three machines report inactive, and false after
	 * MAX_SHUTDOWN_LOOP rounds (5, with 2000 ms between them). All three are queried again each
	 * round, even those already seen inactive.
	 */
	private boolean checkServiceMachineAreDown(ConnectionTozVMAPI apiConn)
	{
		boolean isShutDownShort=false;
		boolean isShutDownLong=false;
		boolean isShutDownCSC=false;
		
		for(int cnt = 1; cnt <= MAX_SHUTDOWN_LOOP; cnt++)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Checking if Service Machines are inactive (retry "+cnt+"/"+MAX_SHUTDOWN_LOOP+") ...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			isShutDownShort=isMachineInactive(apiConn, shortWAVEServiceMachine);		
			isShutDownLong=isMachineInactive(apiConn, longWAVEServiceMachine);
			isShutDownCSC=isMachineInactive(apiConn, cscWAVEServiceMachine);
			if(isShutDownShort && isShutDownLong && isShutDownCSC)
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
						"All "+GlobalProductName.productShortName+" Service Machines are inactive  ...", WAVEDebug.DEBUG_LVL_INFORMATION);
				return true;
			}
						
			sleep(SHUTDOWN_VALIDATE_WAIT);
		}
		
		return false;
	}

	/**
	 * Only RC 0 with RS 12 counts as inactive; any other pair, including a failed query, is
	 * treated as still active.
	 */
	private boolean isMachineInactive(ConnectionTozVMAPI apiConn, String machineName)
	{
		UnifiedExternalReturnObject<Boolean> retObj = apiConn.guestStatusQuerySMAPI(getAuditToken(), getRequestor(), machineName);
		
		if(retObj.getRC() == 0 && retObj.getRS() == 12)
		{
			//This is the return code/ reason code when a service machine is shutdown
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	/**
	 * Activates only the Short machine, yet validateServiceMachine later requires all three ports
	 * to answer. A failed activation throws with its RC and RS; on success it waits START_WAIT
	 * (5000 ms).
	 */
	private void startServiceMachines(ConnectionTozVMAPI apiConn) throws BTSExceptionRequestProcessor
	{
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Starting Short Service Machine (Long and CSC Service machines will start automatically)... ", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		UnifiedExternalReturnObject<Integer> actShortRet = apiConn.guestActivateWithAPI(getAuditToken(), getRequestor(), shortWAVEServiceMachine);
		if(!actShortRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to start Short service machine. RC: "+ actShortRet.getRC()+ ", RS: "+ actShortRet.getRS());
		
		sleep(START_WAIT);
	}
	
	/**
	 * Treats a machine as up when a version call on its server port ends OK. It returns true as
	 * soon as all three answer in one round; otherwise it adds progressInc to the request's
	 * current progress and waits VALIDATE_WAIT before the next round.
	 */
	private boolean validateServiceMachine(ConnectionTozVMAPI apiConn, zVMsystem currSys)
	{
		// 40 / 10 gives 4 per failed round, so ten failed rounds add 40 to the current progress,
		// for example from 40 to 80.
		int progressInc = PROGRESS_BEFORE_VALIDATE / MAX_VALIDATE_LOOP;
		boolean isShortActive = false; 
		boolean isLongActive = false; 
		boolean isCSCActive = false;
		
		for(int cnt = 1; cnt <= MAX_VALIDATE_LOOP; cnt++)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"Checking Service Machine... (retry "+cnt+"/"+MAX_VALIDATE_LOOP+")", WAVEDebug.DEBUG_LVL_INFORMATION);
			isShortActive = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), currSys.getServicMachineServerPortShort()).isEndedOK();
			isLongActive = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), currSys.getServicMachineServerPortLong()).isEndedOK();
			isCSCActive = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), currSys.getServicMachineServerPortCSC()).isEndedOK();
			
			if(isShortActive && isLongActive && isCSCActive)
				return true;
			else
				updateProgress(getRequest().getProgress() + progressInc);
			
			sleep(VALIDATE_WAIT);
		}
		
		// Built from the last round's results only, for example "Long,CSC" when just Short
		// answered.
		String error="";
		if(!isShortActive)
			error+="Short";
		if(!isLongActive)
		{
			if(error.length() > 0)
				error += ",";
			error += "Long";
		}
		if(!isCSCActive)
		{
			if(error.length() > 0)
				error += ",";
			error += "CSC";
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Error connecting to "+GlobalProductName.productShortName+" Service Machines ("+error+")... ", WAVEDebug.DEBUG_LVL_ERROR);	
		return false;
	}

	/**
	 * An interrupt ends the wait early, and the caller continues as if the full time had passed.
	 */
	private void sleep(int miliSecond)
	{
		try
		{
			Thread.sleep(miliSecond);
		}
		catch (InterruptedException e)
		{
		}
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		// Falls back to "N/A" when process() failed before it read a usable name.
		if(tvpName == null || tvpName.length() == 0)
		{
			return "N/A";
		}
		else
		{
			return tvpName;
		}
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0118I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		// The success audit's only parameter is the system name, or "N/A".
		return WAVEstr.convertStringsToLinkedList(new String[] { this.getSystemForAuditMessage() });
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5118E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// The error audit's parameters are the system name (or "N/A") followed by the failure
		// reason.
		return WAVEstr.convertStringsToLinkedList(new String[] { this.getSystemForAuditMessage(), reason });
	}}
