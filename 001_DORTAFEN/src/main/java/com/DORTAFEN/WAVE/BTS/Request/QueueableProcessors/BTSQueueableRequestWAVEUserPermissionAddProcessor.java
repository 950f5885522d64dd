/*
 * Adds one permission to an existing user profile. It validates the profile ID and four string
 * parameters, decodes the actions string into key/value pairs, loads the profile and calls
 * doENQOnWaveProfile on it, builds a permission object of the class matching the type, and adds it
 * under the requesting user. A non-zero return code from addPermission becomes an exception with a
 * mapped message, while success queues an object-changed message for the profile. The permission
 * object is kept in a field so the audit methods can pick LDAP-specific codes and describe the
 * system, scope and actions; before it exists they fall back to N/A entries.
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

@Copyright( "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor " +
        "Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
        "Sample Vendor Ltd." )
public class BTSQueueableRequestWAVEUserPermissionAddProcessor extends BTSQueueableRequestWAVEUserAbstractProcessor
{
	/**
	 * Set by process once the type is recognised and read by the audit methods afterwards. It
	 * stays null if process fails earlier or the type is unknown.
	 */
	private WAVEUserPermission permission = null;

	public BTSQueueableRequestWAVEUserPermissionAddProcessor()
	{
		// Nothing to do..
	}

	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{

	    String profileIDstr = (String)getRequest().getParameterValue( "permissionProfileID" );
	    String sysName = (String)getRequest().getParameterValue( "permissionSysname" );
	    String type = (String)getRequest().getParameterValue( "permissionType" );
	    String scope = (String)getRequest().getParameterValue( "permissionScope" );
	    String actionsStr = (String)getRequest().getParameterValue( "permissionActions" );

		// Validate input
		Integer profileID = WAVEconv.str2int( profileIDstr );
		// IDs below 1 are rejected, so 0 and negative values never reach the profile lookup.
		if (profileID.intValue() < 1)
		{
			throw new BTSExceptionRequestProcessor( "Invalid profile ID: \"" + profileIDstr + "\"" );
		}

		if ((sysName == null) ||
			(sysName.length() == 0))
		{
			throw new BTSExceptionRequestProcessor( "Invalid permission system name" );
		}

		if ((type == null) ||
			(type.length() == 0))
		{
			throw new BTSExceptionRequestProcessor( "Invalid permission type" );
		}

		if ((scope == null) ||
			(scope.length() == 0))
		{
			throw new BTSExceptionRequestProcessor( "Invalid permission scope" );
		}

		if ((actionsStr == null) ||
			(actionsStr.length() == 0))
		{
			throw new BTSExceptionRequestProcessor( "Invalid permission actions " );
		}


		// The request decodes the actions into a map. Each value must be a String, because the
		// loop below casts it.
		HashMap<String, Object> actions = getRequest().decodeHashMap( actionsStr );

		// Get the profile
		WaveUserProfile currProf = WAVEUserProfileManager.getInstance().getProfileByID( profileID );
		// The ENQ below needs the profile's name and type, so it can only follow this lookup and
		// not the input checks.
		if (currProf == null)
		{
			throw new BTSExceptionRequestProcessor( "Could not obtain " + GlobalProductName.productShortName + " user profile from DB" );
		}
		
		// Perform ENQ on profile
		doENQOnWaveProfile( currProf.getName(), currProf.getType() );
		
		updateProgress( 20 );

		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Adding permissions. ", WAVEDebug.DEBUG_LVL_INFORMATION );
		// Each decoded action pair is copied into a new control object, which becomes part of the
		// permission built below.
		WAVEUserPermissionControl control = new WAVEUserPermissionControl();
		Iterator<Map.Entry<String, Object>> iAct = actions.entrySet().iterator();

		while (iAct.hasNext())
		{
			Map.Entry<String, Object> map = iAct.next();
			control.setPermissionValue( map.getKey(), (String)map.getValue() );
		}

		// A profile with an empty permissions list is initialised before the new permission is
		// added to it.
		if (currProf.isPermissionsListEmpty())
		{
			currProf.initPermissions();
		}

		// Need to set a permission on the Wave User Profile
		if (type.equals( "Project" ))
		{
			// Types are matched case-sensitively against five names, so "project" matches none of
			// them and ends as an invalid type.
			permission = new WAVEUserPermissionProject( currProf, sysName, type, scope, control );
		}
		else if (type.equals( "GLAN" ))
		{
			permission = new WAVEUserPermissionGLAN( currProf, sysName, type, scope, control );
		}
		else if (type.equals( "DASDGroup" ))
		{
			permission = new WAVEUserPermissionDASDGroup( currProf, sysName, type, scope, control );
		}
		else if (type.equals( "DevicePool" ))
		{
			permission = new WAVEUserPermissionDevicePool( currProf, sysName, type, scope, control );
		}
		else if (type.equals( "System" ))
		{
			permission = new WAVEUserPermissionSystem( currProf, sysName, type, scope, control );
		}
		else
		{
			// Unknown permission type
			permission = null;
		}

		// Reached for any type outside the five known names. The field stays null, so the audit
		// methods use the N/A parameters.
		if (permission == null)
		{
			throw new BTSExceptionRequestProcessor( "Invalid permission type " );
		}

		int profileType = permission.getCurrWAVEUserProfile().getType();
		updateProgress( 50 );

		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Add permission to " + currProf.getName(), WAVEDebug.DEBUG_LVL_INFORMATION );
		// Add the permission to the profile
		int permissionAddRC = currProf.addPermission( permission, getRequestor() );

		// Map the return code to a result message
		String result = "";
		// Return codes map as 0 added, -1 failed, 5 scope exists and 4 permission exists. For
		// example, rc 4 throws "Permission Add Failed, Permission already exists.", and any
		// unlisted code still counts as a failure but throws with an empty message.
		switch (permissionAddRC)
		{
		case 0:
			result = "Permission Added";
			break;
		case -1:
			result = "Permission Add Failed";
			break;
		case 5:
			result = "Permission Add Failed, Scope exists";
			break;
		case 4:
			result = "Permission Add Failed, Permission already exists.";
			break;
		default:
			break;
		}

		if (permissionAddRC != 0)
		{
			throw new BTSExceptionRequestProcessor( result );
		}
		else
		{		    
		    WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), result, WAVEDebug.DEBUG_LVL_INFORMATION );
			// The change message names the profile by its ID, so the client is told which profile
			// changed rather than which permission was added.
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged( getRequest().getBTSWorkunit().getClient(), getClass().getName(), "WaveUserProfile", currProf.getID(), false );
			// Add the message to the service queue
			BTSMasterService.getInstance().queueMessage( chgMsg );
			updateProgress( 100 );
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
	    String code = "HWVB0315I";
        // LDAP profiles get a separate success code. Without a permission object the default code
        // is kept.
        if (permission != null)
        {
            int profileType = permission.getCurrWAVEUserProfile().getType();
            if (profileType == WaveUserProfile.WAVEUSER_PROFILE_LDAP)
            {
                code = "HWVB0323I";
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
        String code = "HWVB5315E";
        // Follows the same LDAP rule as the success code, using the matching error codes.
        if (permission != null)
        {
            int profileType = permission.getCurrWAVEUserProfile().getType();
            if (profileType == WaveUserProfile.WAVEUSER_PROFILE_LDAP)
            {
                code = "HWVB5323E";
            }
        }

		return code;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms( String reason )
	{
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add( reason );
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters()
	{
	    if (permission == null)
	    {
	        // Three N/A entries keep the parameter count at three even when no permission was
	        // built.
	        return WAVEstr.convertStringsToLinkedList( new String[] {"N/A", "N/A", "N/A" } );
	    }
	    
		// {0} = "System: " + sysname + " " + "Type: " + type + " Value: " + scope
		String sysName = (String)getRequest().getParameterValue( "permissionSysname" );
		// For system SYS1, entry type Project and scope ABC this gives "System: SYS1 Type: Project
		// Value: ABC". The type comes from the permission, while the system name and scope are
		// read again from the request.
		String scope = "System: " + sysName + " " + "Type: " + permission.getEntryType() + " Value: " + (String)getRequest().getParameterValue( "permissionScope" );

		// {1} = permission key/value pairs
		HashMap<String, String> permissionMap = permission.getEntryControl().getPermissionMap();
		String perms = null;
		// Pairs are joined as key=value in HashMap iteration order, so {read=Y} yields "read=Y; ".
		// A null map leaves the second entry null.
		if (permissionMap != null)
		{
			perms = "";
			for (String key : permissionMap.keySet())
			{
				perms += key + "=" + permissionMap.get( key ) + "; ";
			}
		}
		// {2} = profile name

		return WAVEstr.convertStringsToLinkedList( new String[] {scope, perms, permission.getCurrWAVEUserProfile().getName() } );
	}
}
