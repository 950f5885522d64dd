package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeCreate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * <br><b>BTSQueueableRequestPrototypeCreateVerifier</b> is the verifier that takes creating a prototype WAVE processing unit 
 * request and performs the necessary verifications on it. The process consists of a few steps :
 * <br>1. Verify that the name of the new user is not null or of zero length
 * <br>2. Verify that the VM System exists
 * <br>3. Verify that the owning user selection is either site level admin or of level lower than the owner
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestPrototypeCreateVerifier extends BTSRequestVerifier {

	/*********************************************************************************************************************
	************************************************************INITIALIZATION***********************************************
	**********************************************************************************************************************/
	/**
	 * Initializes the request verifier.
	 * 
	 * @param request - represents the queueable request object
	 * @param user - represents the logged in user object
	 */
	public BTSQueueableRequestPrototypeCreateVerifier(BTSQueueableRequestPrototypeCreate request, WaveUser user) {
		super(request, user);
	}
	
	/****************************************************************************************************************
	************************RUNNING VERIFICATION PROCESS FOR TARGET REQUEST OBJECT**********************************
	*****************************************************************************************************************/
	/**
	 * Verifies the request.
	 * <br>1. Verify that the name of the new user is not null or of zero length
	 * <br>2. Verify that the VM System exists
	 * <br>3. Verify that the owning user selection is either site level admin or of level lower than the owner
	 * 
	 * @return boolean for whether or not the user can perform this operation
	 */
	@Override
	public boolean verifyRequest() {
		String sysName, guestName, protoProject;
		
		// Calculate the parameters
		sysName = (String)refRequest.getParameterValue("tvpName");
		guestName = (String)refRequest.getParameterValue("guestName");
		protoProject = (String)refRequest.getParameterValue("protoProject");
		
		// If statements : each statement causes immediate return with an insufficient scope error
		if(guestName == null || guestName.length() == 0) {		// Verify that target name is valid
			return false;
		}
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null) {
			return false;
		}
		
		if(protoProject == null) {
			// A site level project has to be selected
			if(!loggedInUser.isSiteLevelAdmin()) {
				return false;
			}
		}
		
		// User has to be higher in rank than the selected project
		if(loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", protoProject) == null) {
			return false;
		}
		
		// If reached so far, then it means that the user has sufficient scope to create this new prototype
		return true;
	}
}
