/*
 * Deletes one permission entry from a stored user profile, using parameters taken from the queued
 * request. process() validates the five parameters, loads the profile by ID, locks it with
 * doENQOnWaveProfile, builds a permission of the subclass named by the type string from the
 * decoded actions, and asks the profile to delete it. It then logs the result and queues a change
 * message. The permission field set during process() is read afterwards by the audit methods. If
 * process() stops before that field is set, they fall back to the non-LDAP codes and "N/A"
 * parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermissionControl;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermissionDASDGroup;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermissionDevicePool;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermissionGLAN;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermissionProject;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermissionSystem;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Vendor " +
				 "5648-AE1 " +
				 "(c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. " +
				 "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
				 "GSA ADP Schedule Contract with Example Vendor Corp."
		)
public class BTSQueueableRequestWAVEUserPermissionDelProcessor extends BTSQueueableRequestWAVEUserAbstractProcessor
{

	/**
	 * Stays null until process() recognises the type; a validation failure before that point
	 * leaves it null, and the audit methods test for that.
	 */
	private WAVEUserPermission permission = null;

	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String profileIDstr = (String) getRequest().getParameterValue("permissionProfileID");
		String sysName = (String) getRequest().getParameterValue("permissionSysname");
		String type = (String) getRequest().getParameterValue("permissionType");
		String scope = (String) getRequest().getParameterValue("permissionScope");
		String actionsStr = (String) getRequest().getParameterValue("permissionActions");

		// The ID arrives as a string and is converted here; the check below rejects any value
		// below 1, so the profile lookup only ever receives a positive ID.
		Integer profileID = WAVEconv.str2int(profileIDstr);
		
		if (profileID < 1)
		{
			throw new BTSExceptionRequestProcessor("Invalid profile ID: \"" + profileIDstr + "\"");
		}
		
		// Each text parameter must be non-null and non-empty; a string of only spaces passes these
		// checks.
		if ((sysName == null) || (sysName.length() == 0))
		{
			throw new BTSExceptionRequestProcessor("Invalid permission system name");
		}
		
		if ((type == null) || (type.length() == 0))
		{
			throw new BTSExceptionRequestProcessor("Invalid permission type");
		}
		
		if ((scope == null) || (scope.length() == 0))
		{
			throw new BTSExceptionRequestProcessor("Invalid permission scope");
		}
		
		if ((actionsStr == null) || (actionsStr.length() == 0))
		{
			throw new BTSExceptionRequestProcessor("Invalid permission actions ");
		}
		
		// The actions string is decoded into a key/value map whose values must be Strings, because
		// the loop below casts each one.
		HashMap<String, Object> actions = getRequest().decodeHashMap(actionsStr);
	
		WaveUserProfile currProf = WAVEUserProfileManager.getInstance().getProfileByID(profileID);
		if (currProf == null)
		{	
			throw new BTSExceptionRequestProcessor("Could not obtain " + GlobalProductName.productShortName + " user profile from DB");
		}
		else
		{
			// The profile is locked by name and type before any change, and progress reaches 20
			// only once this call returns.
			this.doENQOnWaveProfile(currProf.getName(), currProf.getType());
			this.updateProgress(20);
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Deleting permission. ", WAVEDebug.DEBUG_LVL_INFORMATION);
			// An empty permission list is initialised before deletePermission is asked to find the
			// entry.
			if (currProf.isPermissionsListEmpty())
			{
				currProf.initPermissions();
			}
			// Every decoded action becomes one setting on this control object, so the permission
			// built below carries the same action values as the request.
			WAVEUserPermissionControl control = new WAVEUserPermissionControl();
			
			Iterator<Map.Entry<String, Object>> iAct = actions.entrySet().iterator();
			while (iAct.hasNext())
			{
				Map.Entry<String, Object> map = iAct.next();
				control.setPermissionValue(map.getKey(), (String) map.getValue());
			}
			
			// The match is exact and case-sensitive against five names. For example, "GLAN" builds
			// a WAVEUserPermissionGLAN, while "glan" leaves permission null and the request fails
			// with "Invalid permission type".
			if (type.equals("Project"))
			{
				permission = new WAVEUserPermissionProject(currProf, sysName, type, scope, control);
			}
			else if (type.equals("GLAN"))
			{
				permission = new WAVEUserPermissionGLAN(currProf, sysName, type, scope, control);
			}
			else if (type.equals("DASDGroup"))
			{
				permission = new WAVEUserPermissionDASDGroup(currProf, sysName, type, scope, control);
			}
			else if (type.equals("DevicePool"))
			{
				permission = new WAVEUserPermissionDevicePool(currProf, sysName, type, scope, control);
			}
			else
			if (type.equals("System"))
			{
				permission = new WAVEUserPermissionSystem(currProf, sysName, type, scope, control);
			}
			else
			{
				permission = null;
			}
			
			if (permission == null)
			{
				throw new BTSExceptionRequestProcessor("Invalid permission type ");
			}
			
			this.updateProgress(50);
			
			// A false result is reported as a DB failure. The success log, the change message and
			// progress 100 are reached only when the delete returns true.
			if (currProf.deletePermission(permission) == false)
			{
				throw new BTSExceptionRequestProcessor("Failed deleting permission from DB");
			}
		
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Permission for " + " z/VM system " + permission.getEntrySystemName() + " with type " + permission.getEntryType() 
			+ " and value " + permission.getEntryValue() + " was deleted from " + GlobalProductName.productShortName + " User " + currProf.getName() + ".", WAVEDebug.DEBUG_LVL_INFORMATION);

			//Send message that the object was changed
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "WaveUserProfile", currProf.getID(), false);
			// Clients are told that the profile with this ID changed, so they can refresh it.
			BTSMasterService.getInstance().queueMessage(chgMsg);
			
			this.updateProgress(100);	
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
		// The default code is kept unless a permission was built and its profile type equals
		// WAVEUSER_PROFILE_LDAP.
		String code = "HWVB0316I";
		if (permission != null)
		{
			int profileType = permission.getCurrWAVEUserProfile().getType();
			if (profileType == WaveUserProfile.WAVEUSER_PROFILE_LDAP)
			{
				code = "HWVB0324I";
			}
		}
		return code;
	}


	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}


	@Override
	protected String getAuditErrorCode()
	{
		// Same choice as the success code: the LDAP variant is used only when a permission exists
		// and belongs to an LDAP profile.
		String code = "HWVB5316E";
		if (permission != null)
		{
			int profileType = permission.getCurrWAVEUserProfile().getType();
			if (profileType == WaveUserProfile.WAVEUSER_PROFILE_LDAP)
			{
				code = "HWVB5324E";
			}
		}
		return code;
	}


	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// The error parameters are the three audit parameters with the failure reason appended as
		// a fourth.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Builds the scope text, the action list and the profile name. For example, system "SYS1",
	 * type "GLAN" and scope "X" give "System: SYS1 Type: GLAN Value: X".
	 */
	private LinkedList<String> buildAuditParameters()
	{
		if (permission == null) 
		{
			// Three placeholders keep the parameter count the same when process() failed before a
			// permission existed.
			return WAVEstr.convertStringsToLinkedList(new String[] {"N/A", "N/A", "N/A"});
		}
		
		String sysName = (String) getRequest().getParameterValue("permissionSysname");
		String scope = "System: " + sysName + " Type: " + permission.getEntryType() + " Value: " + (String) getRequest().getParameterValue("permissionScope");
		//get permission actions
		HashMap<String, String> permissionMap = permission.getEntryControl().getPermissionMap();
		// perms stays null if the control has no map; otherwise each entry is appended as
		// "key=value; ", so {read=Y} gives "read=Y; ". The order follows HashMap iteration.
		String perms = null;
		if (permissionMap != null)
		{
			perms = "";
			for (String key: permissionMap.keySet())
			{
				perms = perms + key + "=" + permissionMap.get(key) + "; ";
			}
		}
		return WAVEstr.convertStringsToLinkedList(new String[] {scope, perms, permission.getCurrWAVEUserProfile().getName()});
	}
	

}
