/*
 * Stores new read, write and multi minidisk passwords for one named z/VM system in the database.
 * process() finds the system, requires its ENQ, rejects a locked system or any null password, and
 * checks that the requesting user is an administrator. Only then does it write the three passwords
 * along with the user's name. The audit methods use sysName, which process() sets first.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

/**
 * This processor is used to update minidisk credentials for a specified system - at the request of an administrator
 */
@Copyright("Licensed Materials - Property of Example Corp "+
		"5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved."+
		" US Government Users Restricted Rights - Use, duplication or disclosure "+
		"restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemUpdateMinidiskCredsProcessor extends BTSRequestProcessor
{
	/**
	 * Package-private and set first in process(), so the audit methods return null if the
	 * parameter was absent.
	 */
	String sysName;

	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		sysName = (String)getRequest().getParameterValue("SysName");
		String minidiskReadPass = (String)getRequest().getParameterValue("minidiskReadPass");
		String minidiskWritePass = (String)getRequest().getParameterValue("minidiskWritePass");
		String minidiskMultiPass = (String)getRequest().getParameterValue("minidiskMultiPass");

		//Load the zVMsystem object for the specified systemName
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown or null name stops the request here, with the name in the message.
		if(currSys == null)
		{
			throw new BTSExceptionRequestProcessor("Could not find z/VM system with name "+sysName);
		}

		//Add required ENQs. addExsistingVolatileENQ ensures the required record exists and attempts to obtain exclusive access to it
		boolean didENQ = addExsistingVolatileENQ(currSys.getENQname());
		// The ENQ result is checked here, and failing to get it stops the request before the lock
		// and password checks.
		if(!didENQ)
		{
			throw new BTSExceptionRequestProcessor("Failed to gain exclusive access to z/VM system record");
		}

		if(currSys.isLocked())
		{
			throw new BTSExceptionRequestProcessor("z/VM system is locked");
		}

		// Only null is rejected; an empty password passes. Each missing password gets its own
		// error log line before one shared failure is thrown.
		if(minidiskReadPass == null || minidiskWritePass == null || minidiskMultiPass == null)
		{
			if(minidiskReadPass == null)
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						this.getClass().getName(), "Invalid minidisk read Password ", WAVEDebug.DEBUG_LVL_ERROR);

			if(minidiskWritePass == null)
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						this.getClass().getName(), "Invalid minidisk write Password ", WAVEDebug.DEBUG_LVL_ERROR);

			if(minidiskMultiPass == null)
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						this.getClass().getName(), "Invalid minidisk multi Password ", WAVEDebug.DEBUG_LVL_ERROR);

			throw new BTSExceptionRequestProcessor("Invalid minidisk password");
		}

		// Authorization is checked after the ENQ, lock and password checks, so a non-administrator
		// who also sends a null password fails on the password first.
		String waveUserName = getRequest().getBTSWorkunit().getClient().getWAVEUserName();
		WaveUser userObj = new WaveUser(waveUserName);

		if(!userObj.isAdministrator())
			throw new BTSExceptionRequestProcessor("Request not authorized");

		updateProgress(50);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Updating database...", WAVEDebug.DEBUG_LVL_INFORMATION);

		//update the data base with new passwords
		UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLSystem.getInstance().updateMinidiskPasswordsForSystem(currSys.getName(), minidiskReadPass, minidiskWritePass, minidiskMultiPass, getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		// The update above records the client's WAVE user name with the three passwords; a failure
		// reports the database RC and RS.
		if(!updateRet.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("Failed to update minidisk passwords in database. RC: "+ updateRet.getRC()+ ", RS: "+ updateRet.getRS());
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Database updated successfully" , WAVEDebug.DEBUG_LVL_INFORMATION);				
		updateProgress(100);
	}


	@Override
	protected String getSystemForAuditMessage()
	{
		return sysName;	
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0277I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		// The success audit takes no parameters, and the error audit carries only the reason, not
		// the system name.
		return new LinkedList<String>();
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5277E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		return WAVEstr.convertStringsToLinkedList(
				new String[] {reason});
	}
}
