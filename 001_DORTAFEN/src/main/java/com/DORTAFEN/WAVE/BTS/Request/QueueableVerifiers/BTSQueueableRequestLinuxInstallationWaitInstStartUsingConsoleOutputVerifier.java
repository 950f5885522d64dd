/*
 * Decides whether the logged-in user may wait for a Linux installation's start by watching console
 * output on a target guest. It applies the same chain as the other installation verifiers but
 * without a repository check. The tvpID system must exist, the guest must load from the SQL guest
 * store, and the user needs scope and Update permission on the guest and must pass the project
 * rule.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutputVerifier extends BTSRequestVerifier {
	public BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutputVerifier(BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput request, WaveUser loggedInUser) {
		// The request is cast through Object to BTSRequest for the base constructor. The compiler
		// accepts such a cast whatever the declared type, so the type is checked only at run time,
		// where a request that is not a BTSRequest throws ClassCastException.
		super((BTSRequest) (Object) request, loggedInUser);
	}	

	/*
	 * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		/*
		 * Verify existence of enterd zVM hypervisor system
		 */
		String hypervisorID = (String) refRequest.getParameterValue("tvpID");
		String targetGuestName = (String) refRequest.getParameterValue("targetGuestName");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(hypervisorID);
		if(currSys == null){
			return false;
		}
		/*
		 * Verify existance of given guest on the given host and that the user is allowed to modify the given guest. 
		 */
		UnifiedExternalReturnObject<HashMap<String,Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(hypervisorID, targetGuestName);
		if(!currData.isEndedOK()){
			return false;
		}
		// An empty map is refused because no guest named targetGuestName was found for the system.
		if((currData.getReturnData() != null) && (currData.getReturnData().size() == 0)){
			return false;
		}

		/*
		 * Check permissions
		 */
		zVMuser user = new zVMuser(currData.getReturnData(),currSys);
		if(!loggedInUser.hasScopeEntryForSystem(hypervisorID)){
			return false;
		}
		if(!loggedInUser.hasPermissionForAction(user,currSys,"Update")){
			return false;
		}
		/*Check project access*/
		if(user.getProject().equals("NULL") && (!loggedInUser.isSiteLevelAdmin())){
			return false;
		}
		return true;
	}
}
