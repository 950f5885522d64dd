/*
 * Creates a new user profile as a copy of an existing one, including its permissions. process()
 * resolves the source by ID, falling back to name, and requires a non-blank target name that is
 * not already in the database. It creates the target through WAVEUserProfileManager with the
 * source's description, type and rule, and reloads it by its new ID. It then clones each source
 * permission onto the target, moves progress from 30 toward 100 in equal steps, and queues an
 * "added" message. Unlike the permission processors, it extends BTSRequestProcessor directly,
 * takes no profile lock, and uses fixed audit codes.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Example Vendor " +
				 "5648-AE1 " +
				 "(c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. " +
				 "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
				 "GSA ADP Schedule Contract with Example Vendor Corp."
		)
public class BTSQueueableRequestWAVEUserProfileCloneProcessor extends BTSRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		UnifiedExternalReturnObject<HashMap<String, Object>> tmpDetails;
		String sourceIDstr = (String) getRequest().getParameterValue("origWAVEUserProfileID");
		String sourceName = (String) getRequest().getParameterValue("origWAVEUserProfileName");
		String targetName = (String) getRequest().getParameterValue("targetWAVEUserProfileName");
		
		WaveUserProfile sourceProfile = null;
		Integer sourceID = WAVEconv.str2int(sourceIDstr); 
		// The ID lookup is tried only for positive IDs. If it is skipped or does not end OK, the
		// name lookup below is used instead.
		if (sourceID > 0)
		{
			tmpDetails = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(sourceID);
			if (tmpDetails.isEndedOK())
			{
				sourceProfile = new WaveUserProfile(tmpDetails.getReturnData(), true);
			}
		}	
			
		if (sourceProfile == null)
		{
			tmpDetails = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfileByName(sourceName);
			if (tmpDetails.isEndedOK())
			{
				sourceProfile = new WaveUserProfile(tmpDetails.getReturnData(), true);
			}
		}
			
		// The request fails only after both the ID and the name lookup have failed to produce a
		// source.
		if (sourceProfile == null)
		{
			throw new BTSExceptionRequestProcessor("Invalid source " + GlobalProductName.productShortName + " User Profile ");
		}
		
		// Blankness is tested on the trimmed name, but the untrimmed value is used for the lookup
		// and the creation below.
		if (targetName == null || targetName.trim().length() == 0)
		{
			throw new BTSExceptionRequestProcessor("Invalid target " + GlobalProductName.productShortName + " User Name: \"" + targetName + "\"");
		}
		
		// Here a successful lookup is the error case: it means a profile with the target name
		// already exists.
		tmpDetails = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfileByName(targetName);
		if (tmpDetails.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("Invalid target " + GlobalProductName.productShortName + " User Name Profile, User already exists");
		}
		
		this.updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cloning " + GlobalProductName.productShortName + " User Profile " + sourceName + " to " + targetName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		
		
		//Create the new user profile
		String newDescription = sourceProfile.getDescribtion();
		// A missing source description becomes an empty string before the new profile is created.
		if (newDescription == null)
		{
			newDescription = "";
		}
		Integer newProfID = WAVEUserProfileManager.getInstance().addWaveUserProfile(targetName, newDescription, sourceProfile.getType(), sourceProfile.getRule(), null);
		// A negative ID is only logged. The method carries on, and the lookup by that ID below
		// decides whether the request fails.
		if (newProfID < 0)
		{
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Error creating " + GlobalProductName.productShortName + " user " + targetName + ".", WAVEDebug.DEBUG_LVL_ERROR);
		}
		
		//Get the target profile from data base
		tmpDetails = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(newProfID);
		if (tmpDetails.isEndedOK() == false)
		{
			throw new BTSExceptionRequestProcessor("Could not find target " + GlobalProductName.productShortName + " User Name Profile in knowledgebase");
		}
		//create the profile
		WaveUserProfile targetProfile = new WaveUserProfile(tmpDetails.getReturnData(), false);
		this.updateProgress(30);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cloning " + GlobalProductName.productShortName + " User Profile permissions.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		//Clone the permissions
		CopyOnWriteArrayList<WAVEUserPermission> permList = sourceProfile.getPermissionList();
		// The remaining 70 progress points are split by integer division. For example, 3
		// permissions add 23 each, reaching 30+69=99 before the final 100. With more than 70
		// permissions each step is 0.
		int incPerPermission = permList.size() > 0 ? 70/permList.size() : 70;
		Iterator<WAVEUserPermission> permI = permList.iterator();
		while (permI.hasNext())
		{
			WAVEUserPermission tmpPerm = permI.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Copying permission " + tmpPerm.getEntrySystemName() + "-" + tmpPerm.getEntryType() + "-" + tmpPerm.getEntryValue(), WAVEDebug.DEBUG_LVL_INFORMATION);
			WAVEUserPermission newPerm = tmpPerm.clonePermissionForWAVEUser(targetProfile);
			// A return of -1 aborts with a DB error. Any other value counts as success and
			// advances progress from the request's current value.
			int rc = targetProfile.addPermission(newPerm, null);
			switch (rc)
			{
				case -1:
					throw new BTSExceptionRequestProcessor("Error - DB Error");
				default:
					this.updateProgress(this.getRequest().getProgress() + incPerPermission);
			}
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Cloning completed successfully ", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		//Send message that the object was added
		BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "WaveUserProfile", targetProfile.getID(), false);
		// An "added" message for the target profile's ID is queued after all permissions are
		// copied.
		BTSMasterService.getInstance().queueMessage(addedMsg);
		
		this.updateProgress(100);	
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode()
	{
		// The codes here do not depend on profile type, unlike the permission processors.
		return "HWVB0327I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5327E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// The reason follows the source and target names, giving three entries.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Both names are read straight from the request, so these parameters are available even when
	 * process() fails before any lookup succeeds.
	 */
	private LinkedList<String> buildAuditParameters()
	{
		String sourceName = (String) getRequest().getParameterValue("origWAVEUserProfileName");
		String targetName = (String) getRequest().getParameterValue("targetWAVEUserProfileName");
		return WAVEstr.convertStringsToLinkedList(new String[] {sourceName, targetName});
	}

}
