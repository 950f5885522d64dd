package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeDelete;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * <br><b>BTSQueueableRequestPrototypeDeleteVerifier</b> is the verifier that takes the deleting of a VM system prototype 
 * queueable request and performs the necessary verifications on it. The process consists of a few steps :
 * <br>1. Verify that the VM System exists
 * <br>2. Verify that the VM prototype exists
 * <br>3. Verify that the incoming user has high enough scope to perform this operation according to scope specifications
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestPrototypeDeleteVerifier extends BTSRequestVerifier {

	/*********************************************************************************************************************
	************************************************************INITIALIZATION***********************************************
	**********************************************************************************************************************/
	/**
	 * Initializes the request verifier.
	 * 
	 * @param request - represents the queueable request object
	 * @param user - represents the logged in user object
	 */
	public BTSQueueableRequestPrototypeDeleteVerifier(BTSQueueableRequestPrototypeDelete request, WaveUser user) {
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
		UnifiedExternalReturnObject<HashMap<String, Object>> currData;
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
		currData = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoypeID);
		if(currData.isEndedOK() || currData.isEndedWarning()) {
			if(currData.getReturnData() != null && currData.getReturnData().size() == 0) {
				return true;
			}
		}
		else {
			return false;
		}
		
		// Make sure that there is a project set for this prototype
		HashMap<String, Object> protoData = currData.getReturnData();
		zVMPrototype proto = new zVMPrototype(protoData, currSys);
		String protoProj = proto.getProject();
		if(protoProj == null) {
			// A site level project has to be selected by an environment admin
			if(!loggedInUser.isAdministrator()) {
				return false;
			}
		}
		// Make sure that there is a User for this prototype
		if(proto.getProtoUserAsString() == null) {
			// A site level user has to be selected by an environment admin
			if(!loggedInUser.isAdministrator()) {
				return false;
			}
		}
		// User has to be higher in rank than the prototype's project
		if(loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", protoProj) == null) {
			return false;
		}
		
		// If reached so far, then it means that the user has sufficient scope to delete this prototype
		return true;
	}
}
