/*
 * Replaces the actions of one permission entry on a stored user profile, using parameters taken
 * from the queued request. process() validates the five parameters, loads the profile, locks it,
 * and builds a permission of the subclass matching the type string from the decoded actions. It
 * then regenerates the permission's XML and writes it through
 * ConnectionToSQLWAVEUser.updateWAVEUserPermission. The permission field filled in by process()
 * drives the audit methods: they choose the LDAP message codes for LDAP profiles and build the
 * parameter list from it. If process() fails earlier, they fall back to defaults.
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
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Vendor " +
				 "5648-AE1 " +
				 "(c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. " +
				 "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
				 "GSA ADP Schedule Contract with Example Vendor Corp."
		)
public class BTSQueueableRequestWAVEUserPermissionUpdProcessor extends BTSQueueableRequestWAVEUserAbstractProcessor
{

	/**
	 * Remains null if process() throws before the type is resolved; the audit methods rely on that
	 * null to choose the plain codes and placeholder parameters.
	 */
	private WAVEUserPermission permission = null;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String profileIDstr = (String) getRequest().getParameterValue("permissionProfileID");
		String sysName = (String) getRequest().getParameterValue("permissionSysname");
		String type = (String) getRequest().getParameterValue("permissionType");
		String scope = (String) getRequest().getParameterValue("permissionScope");
		String actionsStr = (String) getRequest().getParameterValue("permissionActions");
		
		// The profile ID comes in as text; anything converting to less than 1 is refused just
		// below.
		Integer profileID = WAVEconv.str2int(profileIDstr);
		
		if (profileID < 1)
		{
			throw new BTSExceptionRequestProcessor("Invalid profile ID: \"" + profileIDstr + "\"");
		}	
		
		// The system name, type, scope and actions must each be present and non-empty. Whitespace
		// alone is not rejected here.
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
		
		// The decoded map's values are cast to String in the loop that fills the control, so the
		// actions are expected to be string-valued.
		HashMap<String, Object> actions = getRequest().decodeHashMap(actionsStr);
	
		WaveUserProfile currProf = WAVEUserProfileManager.getInstance().getProfileByID(profileID);
		if (currProf == null)
		{	
			throw new BTSExceptionRequestProcessor("Could not obtain " + GlobalProductName.productShortName + " user profile from DB");
		}
		else
		{
			// The profile lock is taken before the permission is rebuilt and written, and only
			// then does progress move to 20.
			this.doENQOnWaveProfile(currProf.getName(), currProf.getType());
			this.updateProgress(20);
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating permissions", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// The control gathers the requested actions as key/value settings. It becomes the new
			// content of the stored permission.
			WAVEUserPermissionControl control = new WAVEUserPermissionControl();
			
			Iterator<Map.Entry<String, Object>> iAct = actions.entrySet().iterator();
			while (iAct.hasNext())
			{
				Map.Entry<String, Object> map = iAct.next();
				control.setPermissionValue(map.getKey(), (String) map.getValue());
			}
			
			// Only the exact strings "Project", "GLAN", "DASDGroup", "DevicePool" and "System"
			// produce a permission. Any other type ends with permission null and the exception
			// below.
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
			// The control and profile are assigned again after construction so that the XML
			// generated next reflects this request's actions and owner.
			permission.setEntryControl(control);
			permission.setCurrUserProfile(currProf);
			
			// The permission's stored XML text is rebuilt from the control before the database
			// update, so the row written carries the new actions.
			permission.updateXMLStr(permission.getEntryControl().generatePermissionXML().waveXMLwrite());
			
			UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLWAVEUser.getInstance().updateWAVEUserPermission(permission);
			
			// An update that does not end OK aborts the request. Logging, the change message and
			// progress 100 happen only after a successful write.
			if (updRet.isEndedOK() == false)
			{
				throw new BTSExceptionRequestProcessor("Failed updating permission in DB");
			}
		
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Permission for " + " z/VM system " + permission.getEntrySystemName() + " with type " + permission.getEntryType() 
			+ " and value " + permission.getEntryValue() + " of " + GlobalProductName.productShortName + " User " + currProf.getName() + " was updated.", WAVEDebug.DEBUG_LVL_INFORMATION);

			//Send message that the object was changed
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "WaveUserProfile", currProf.getID(), false);
			// A change message for this profile ID is queued so connected clients can reload it.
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
		// The non-LDAP code is the default; it switches only when the permission exists and its
		// profile type is WAVEUSER_PROFILE_LDAP.
		String code = "HWVB0317I";
		if (permission != null)
		{
			int profileType = permission.getCurrWAVEUserProfile().getType();
			if (profileType == WaveUserProfile.WAVEUSER_PROFILE_LDAP)
			{
				code = "HWVB0325I";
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
		// The error code follows the same rule as the success code, with its own pair of values.
		String code = "HWVB5317E";
		if (permission != null)
		{
			int profileType = permission.getCurrWAVEUserProfile().getType();
			if (profileType == WaveUserProfile.WAVEUSER_PROFILE_LDAP)
			{
				code = "HWVB5325E";
			}
		}
		return code;
	}


	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// The failure reason is appended after the three standard audit parameters, giving four
		// entries.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Produces scope text, the action settings and the profile name in that order. The system name
	 * and scope value are read again from the request, and the type comes from the permission.
	 */
	@SuppressWarnings("unchecked")
	private LinkedList<String> buildAuditParameters()
	{
		if (permission == null) 
		{
			// Used when process() failed before a permission was built, so the audit message still
			// gets three parameters.
			return WAVEstr.convertStringsToLinkedList(new String[] {"N/A", "N/A", "N/A"});
		}
		
		String sysName = (String) getRequest().getParameterValue("permissionSysname");
		String scope = "System: " + sysName + " Type: " + permission.getEntryType() + " Value: " + (String) getRequest().getParameterValue("permissionScope");
		//get permission actions
		HashMap<String, String> permissionMap = permission.getEntryControl().getPermissionMap();
		// Each action is rendered as "key=value; ". For example, two actions a=1 and b=2 give
		// "a=1; b=2; " in HashMap order. The value stays null when the control holds no map.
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
