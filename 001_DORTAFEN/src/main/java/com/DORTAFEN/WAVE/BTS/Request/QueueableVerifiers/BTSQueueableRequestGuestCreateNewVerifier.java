/*
 * Decides whether the logged-in user may create a new guest on a named system, returning true only
 * when every check passes. It checks, in order, the optional DASD group, the target system, the
 * user's scope on that system, and then the guest properties the request carries. Any failed
 * lookup or check returns false at once, so later checks run only for requests that passed the
 * earlier ones.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNew;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = 
		"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestGuestCreateNewVerifier extends BTSRequestVerifier
{

	public BTSQueueableRequestGuestCreateNewVerifier(BTSQueueableRequestGuestCreateNew request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@Override public boolean verifyRequest(){
	
		String sysName=(String) this.refRequest.getParameterValue("sysName");

		// The DASD group is optional. It is checked only when the request names one, and then the
		// group's properties must load successfully.
		String dasdGroupId=(String) this.refRequest.getParameterValue("dasdGroup");
		
		if(dasdGroupId!=null){
			
			UnifiedExternalReturnObject<HashMap<String,Object>> retDASDGobj = ConnectionToSQLDasdGroups.getInstance().getAllSpecificPropertiesForDASDGroup(dasdGroupId);
			if(!retDASDGobj.isEndedOK()){
				return false;
			}
		}
		
		// An unknown system name gives null here and the request is rejected. The user's scope for
		// it is checked only after that.
		zVMsystem currSystem=zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if(currSystem==null){
			return false;
		}
		
		if(!this.loggedInUser.hasScopeEntryForSystem(sysName)){
			return false;
		}
		
		HashMap<String,Object> guestPropertiesMap=null;
		
		String guestPropertiesStr=(String) this.refRequest.getParameterValue("guestPropertiesMap");
		
		// The guest properties are mandatory. A request without the encoded map falls to the else
		// branch and is rejected.
		if(guestPropertiesStr!=null){
			guestPropertiesMap=this.refRequest.decodeHashMap(guestPropertiesStr);
		
			// The project the new guest will belong to, for example "P1", picks how the user is
			// authorised: with the project named, the answer is the "Add" permission on that
			// project and system.
			String guestProject=(String) guestPropertiesMap.get("VM_User_Project");
			
			if(guestProject!=null){
				
				WAVEProject proj = ProjectManager.getInstance().getProject(guestProject);
				
				// A project name that does not resolve to a known project rejects the request
				// rather than falling back to the admin rule below.
				if(proj==null){
					return false;
				}
				
				return this.loggedInUser.hasPermissionForAction(proj, currSystem, "Add");
				
			} 
			else 
			{
				// With no project given, only a site-level administrator may create the guest.
				if(!this.loggedInUser.isSiteLevelAdmin()){
					return false;
				}
			
			}		
		} else {
			return false;
		}
		
		return true;

	}

}
