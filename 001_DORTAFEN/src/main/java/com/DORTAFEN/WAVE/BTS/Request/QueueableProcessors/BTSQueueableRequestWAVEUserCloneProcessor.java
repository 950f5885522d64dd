/*
 * Creates a new WAVE user as a copy of an existing one and copies the permissions of the source's
 * first profile into the new user's first profile. process trims and validates both names, then
 * requires that the source exists and is not flagged by isBTSUser, and that the target does not
 * exist yet. It creates the target from the source's password, security question and answer, type,
 * status, description and login flags, then clones each permission one at a time. Progress moves
 * from 10 to 40 to 50, rises per permission, and ends at 100 once clients are told a "WaveUser"
 * object was added.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.WAVEuserUtils;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public class BTSQueueableRequestWAVEUserCloneProcessor extends BTSRequestProcessor 
{
	

	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		//get information for backup and auditing before we do anything
		String sourceWAVEUserName = ((String) getRequest().getParameterValue("origWAVEUserName"));
		String targetWAVEUserName = ((String) getRequest().getParameterValue("targetWAVEUserName"));
        			
		// Null or blank names fail. Surrounding whitespace is trimmed before the user lookups, so
		// " abc " and "abc" name the same user.
		if (sourceWAVEUserName == null || sourceWAVEUserName.trim().length() == 0)
		{
			throw new BTSExceptionRequestProcessor("Invalid source " + GlobalProductName.productShortName + " User Name: \"" + sourceWAVEUserName + "\"");
		}
		sourceWAVEUserName = sourceWAVEUserName.trim();
		
		if (targetWAVEUserName == null || targetWAVEUserName.trim().length() == 0)
		{
			throw new BTSExceptionRequestProcessor("Invalid target " + GlobalProductName.productShortName + " User Name: \"" + targetWAVEUserName + "\"");
		}
		targetWAVEUserName = targetWAVEUserName.trim();
		
		//check for source existance
		WaveUser sUser = new WaveUser(sourceWAVEUserName);
		// A source flagged by isBTSUser is rejected with the same message as a missing user.
		if (sUser.exists() == false || sUser.isBTSUser())
		{
			throw new BTSExceptionRequestProcessor("Invalid source " + GlobalProductName.productShortName + " User Name, User does not exist.");
		}
		
		//check for target nonexistance
		WaveUser tUser = new WaveUser(targetWAVEUserName);
		if (tUser.exists())
		{
			throw new BTSExceptionRequestProcessor("Invalid target " + GlobalProductName.productShortName + " User Name, User already exists.");
		}
		
		updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Cloning " + GlobalProductName.productShortName + " User " + sourceWAVEUserName + " to "+ targetWAVEUserName, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		String msgParms[];
		msgParms = new String[1];
		msgParms[0] = targetWAVEUserName;
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Creating new " + GlobalProductName.productShortName + " User " + targetWAVEUserName, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The requestor is passed along with the copied attributes. A null result means creation
		// failed, and the request ends before any permission is touched.
		WaveUser newWAVEUser= WAVEuserUtils.addNewWaveUser(targetWAVEUserName, sUser.getPassword(), sUser.getQuestion(), sUser.getAnswer(), sUser.getTypeInt(), sUser.getStatus(), sUser.getDescription(), sUser.shouldResetPassOnNextLogin(), sUser.isActiveDirectoryUser(), getRequestor());
		if (newWAVEUser == null)
		{
			throw new BTSExceptionRequestProcessor("Error creating " + GlobalProductName.productShortName + " user " + targetWAVEUserName + ".");
		}
		
		updateProgress(40);

		//copy perms
		updateProgress(50);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Copying permissions .....", WAVEDebug.DEBUG_LVL_INFORMATION);
		WaveUserProfile tProfile;
		WaveUserProfile sProfile = sUser.getFirstProfile();
		tProfile = newWAVEUser.getFirstProfile();
		CopyOnWriteArrayList<WAVEUserPermission> permList = sProfile.getPermissionList();
		// Splits the remaining 50 progress points with integer division. For example, 3
		// permissions give 16 each, so progress goes 50, 66, 82, 98 before the final 100. With
		// more than 50 permissions the step is 0, and progress stays put until the end. The 50
		// chosen for an empty list is never applied, because the loop does not run.
		int incPerPermission = permList.size() > 0 ? 50/permList.size() : 50;
		Iterator<WAVEUserPermission> permI = permList.iterator();
		WAVEUserPermission tmpPerm;
		while (permI.hasNext())
		{
			tmpPerm = permI.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Copying permission " + tmpPerm.getEntrySystemName() + "-" + tmpPerm.getEntryType() + "-" + tmpPerm.getEntryValue(), WAVEDebug.DEBUG_LVL_INFORMATION);
			// Each permission is cloned for the target profile rather than shared with the source.
			WAVEUserPermission newPerm = tmpPerm.clonePermissionForWAVEUser(tProfile);
			int rc = tProfile.addPermission(newPerm, null);
			// Only -1 stops the copy, by throwing. The new user already exists at that point and
			// keeps any permissions added before it. Every other return code counts as done and
			// advances progress.
			switch(rc)
			{
				case -1: // database error
					throw new BTSExceptionRequestProcessor("Error - DB Error");
					default:
						updateProgress(getRequest().getProgress() + incPerPermission);
						break;
			}
		}
		
		//notify clients of the new user
		BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "WaveUser", targetWAVEUserName, false);
		BTSMasterService.getInstance().queueMessage(addedMsg);
		updateProgress(100);
	}
	

	@Override
	protected String getSystemForAuditMessage() 
	{
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0326I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() 
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() 
	{
		return "HWVB5326E";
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
	
	/**
	 * Reads the raw, untrimmed parameters, so the audit shows the names as submitted. Error
	 * parameters are source, target, then reason.
	 */
	private LinkedList<String> buildAuditParameters()
	{
		String sourceWAVEUserName = ((String) getRequest().getParameterValue("origWAVEUserName"));
		String targetWAVEUserName = ((String) getRequest().getParameterValue("targetWAVEUserName"));
		return WAVEstr.convertStringsToLinkedList(new String[]{
			sourceWAVEUserName, targetWAVEUserName
		});
	}
}
