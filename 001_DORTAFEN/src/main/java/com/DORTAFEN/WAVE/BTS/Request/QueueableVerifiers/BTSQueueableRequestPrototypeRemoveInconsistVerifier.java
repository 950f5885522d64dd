package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeRemoveInconsist;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * <br><b>BTSQueueableRequestPrototypeRemoveInconsistVerifier</b> is the verifier that takes the remove of inconsistency on VM prototype
 * queueable request and performs the necessary verifications on it. The process consists of a few steps :
 * <br>1. Get the parameter for the prototype ID from the request
 * <br>2. Get the VM System information for the prototype
 * <br>3. Get the prototype data out of the prototype ID
 * <br>4. Get project information from the prototype data
 * <br>5. Use scoping information to verify whether or not the user can perform this task.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestPrototypeRemoveInconsistVerifier extends BTSRequestVerifier {

	/*********************************************************************************************************************
	************************************************************INITIALIZATION***********************************************
	**********************************************************************************************************************/
	/**
	 * Initializes the request verifier.
	 * 
	 * @param request - represents the queueable request object
	 * @param user - represents the logged in user object
	 */
	public BTSQueueableRequestPrototypeRemoveInconsistVerifier(BTSQueueableRequestPrototypeRemoveInconsist request, WaveUser user) {
		super(request, user);
	}
	
	/****************************************************************************************************************
	************************RUNNING VERIFICATION PROCESS FOR TARGET REQUEST OBJECT**********************************
	*****************************************************************************************************************/
	/**
	 * Verifies the request.
	 * <br>1. Get the parameter for the prototype ID from the request
	 * <br>2. Get the VM System information for the prototype
	 * <br>3. Get the prototype data out of the prototype ID
	 * <br>4. Get project information from the prototype data
	 * <br>5. Use scoping information to verify whether or not the user can perform this task.
	 * 
	 * @return boolean for whether or not the user can perform this operation
	 */
	@Override
	public boolean verifyRequest() {
		HashMap<String, Object> protoData;
		UnifiedExternalReturnObject<HashMap<String, Object>> currData;
		zVMsystem currSys;
		String protoypeID, sysName;
		
		// Calculate the parameters; the prototype ID starts with the VM System name
		protoypeID = (String)refRequest.getParameterValue("protoID");
		sysName = protoypeID.substring(0, protoypeID.indexOf("."));
		
		// If statements : each statement causes immediate return with an insufficient scope error
		currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null) {
			return false;
		}
		
		// Get prototype data
		currData = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoypeID);
		if(!currData.isEndedOK()) {
			return false;
		}
		else if(currData.getReturnData() != null && currData.getReturnData().size() == 0) {
			return false;
		}
		
		protoData = currData.getReturnData();

		// Make sure that there is a project set for this prototype
		String protoProj = (String)protoData.get("VM_User_Prototype_Project");
		if(protoProj == null) {
			// A site level project has to be selected by an environment admin
			if(!loggedInUser.isSiteLevelAdmin()) {
				return false;
			}
		}
		else {
			// User has to be higher in rank than the prototype's project
			if(loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", protoProj) == null) {
				return false;
			}
		}
		
		// If reached so far, then it means that the user has sufficient scope to remove this inconsistency
		return true;
	}
}
