package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * <br><b>BTSQueueableRequestPrototypeUpdateVerifier</b> is the verifier that takes the update of VM prototype
 * queueable request and performs the necessary verifications on it. The process consists of a few steps :
 * <br>1. Get the parameters for the VM System and prototype name from the request
 * <br>2. Get the VM System information for the prototype
 * <br>3. Get the project of the prototype
 * <br>4. Use scoping information to verify whether or not the user can perform this task.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestPrototypeUpdateVerifier extends BTSRequestVerifier {

	/*********************************************************************************************************************
	************************************************************INITIALIZATION***********************************************
	**********************************************************************************************************************/
	/**
	 * Initializes the request verifier.
	 * 
	 * @param request - represents the queueable request object
	 * @param user - represents the logged in user object
	 */
	public BTSQueueableRequestPrototypeUpdateVerifier(BTSQueueableRequestPrototypeUpdate request, WaveUser user) {
		super(request, user);
	}
	
	/****************************************************************************************************************
	************************RUNNING VERIFICATION PROCESS FOR TARGET REQUEST OBJECT**********************************
	*****************************************************************************************************************/
	/**
	 * Verifies the request.
	 * <br>1. Get the parameters for the VM System and prototype name from the request
	 * <br>2. Get the VM System information for the prototype
	 * <br>3. Get the project of the prototype
	 * <br>4. Use scoping information to verify whether or not the user can perform this task.
	 * 
	 * @return boolean for whether or not the user can perform this operation
	 */
	@Override
	public boolean verifyRequest() {
		UnifiedExternalReturnObject<String> currData;
		String protoypeID;
		zVMsystem currSys;
		String sysName, protoName;
		
		// Calculate the parameters
		sysName = (String)refRequest.getParameterValue("tvpName");
		protoName = (String)refRequest.getParameterValue("protoName");
		
		// If statements : each statement causes immediate return with an insufficient scope error
		if(protoName == null || protoName.length() == 0) {		// Make sure that the prototype name is valid
			return false;
		}
		
		currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null) {
			return false;
		}
		
		protoypeID = sysName + "." + protoName;
		currData = ConnectionToSQLPrototypes.getInstance().getProjectForPrototypeFullName(protoypeID);
		if(!currData.isEndedOK()) {
			return false;
		}
		
		// Get the project information from prototype information - just like with others this can be null
		String protoProj = currData.getReturnData();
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
		
		// If reached so far, then it means that the user has sufficient scope to update this prototype
		return true;
	}
}
