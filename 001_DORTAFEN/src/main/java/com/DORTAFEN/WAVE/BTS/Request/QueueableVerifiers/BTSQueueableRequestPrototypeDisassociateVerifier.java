package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeDisassociate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * <br><b>BTSQueueableRequestPrototypeDisassociateVerifier</b> is the verifier that takes the disassociate prototype
 * queueable request and performs the necessary verifications on it. The process consists of a few steps :
 * <br>1. Verify that the VM System exists
 * <br>2. Verify that the VM prototype exists
 * <br>3. Verify that the incoming user has high enough scope to perform this operation according to scope specifications
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestPrototypeDisassociateVerifier extends BTSRequestVerifier {

	/*********************************************************************************************************************
	************************************************************INITIALIZATION***********************************************
	**********************************************************************************************************************/
	/**
	 * Initializes the request verifier.
	 * 
	 * @param request - represents the queueable request object
	 * @param user - represents the logged in user object
	 */
	public BTSQueueableRequestPrototypeDisassociateVerifier(BTSQueueableRequestPrototypeDisassociate request, WaveUser user) {
		super(request, user);
	}
	
	/****************************************************************************************************************
	************************RUNNING VERIFICATION PROCESS FOR TARGET REQUEST OBJECT**********************************
	*****************************************************************************************************************/
	/**
	 * Verifies the request.
	 * <br>1. Verify that the VM System exists
	 * <br>2. Verify that the VM prototype exists
	 * <br>3. Verify that the incoming user has high enough scope to perform this operation according to scope specifications
	 * 
	 * @return boolean for whether or not the user can perform this operation
	 */
	@Override
	public boolean verifyRequest() {
		UnifiedExternalReturnObject<HashMap<String, Object>> protoData;
		zVMsystem currSys;
		String protoypeID, sysName, prototypeName;
		
		// Calculate the parameters
		sysName = (String)refRequest.getParameterValue("tvpName");
		prototypeName = (String)refRequest.getParameterValue("protoName");
		
		// If statements : each statement causes immediate return with an insufficient scope error
		if(prototypeName == null || prototypeName.length() == 0) {		// Make sure that the prototype name is valid
			return false;
		}
		currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null) {
			return false;
		}
		
		// Get prototype data
		protoypeID = sysName + "." + prototypeName;
		protoData = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoypeID);
		if(!protoData.isEndedOK()) {
			return false;
		}
		else if(protoData.getReturnData() != null && protoData.getReturnData().size() == 0) {
			return false;
		}
		
		// Make sure that there is a project set for this prototype
		String protoProj = (String)protoData.getReturnData().get("VM_User_Prototype_Project");
		if(protoProj == null) {
			// A site level project has to be selected by an environment admin
			if(!loggedInUser.isSiteLevelAdmin()) {
				return false;
			}
		}
		
		// User has to be higher in rank than the prototype's project
		if(loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", protoProj) == null) {
			return false;
		}
		
		// If reached so far, then it means that the user has sufficient scope to disassociate this prototype
		return true;
	}
}
