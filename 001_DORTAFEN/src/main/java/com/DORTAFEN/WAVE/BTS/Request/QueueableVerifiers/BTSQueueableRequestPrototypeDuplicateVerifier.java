package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeDuplicate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * <br><b>BTSQueueableRequestPrototypeDuplicateVerifier</b> is the verifier that takes creating a prototype duplicate WAVE processing unit 
 * request and performs the necessary verifications on it. The process consists of a few steps :
 * <br>1. Verify that the VM System exists.
 * <br>2. Check for the target prototype in the target VM System.
 * <br>3. Verify that the source prototype exists.
 * <br>4. Verify that the user has scope for the source prototype's project, or is a site admin if it has none.
 * <br>5. Verify that the user has scope for the new project, or is a site admin if none is selected.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestPrototypeDuplicateVerifier extends BTSRequestVerifier {

	/*********************************************************************************************************************
	************************************************************INITIALIZATION***********************************************
	**********************************************************************************************************************/
	/**
	 * Initializes the request verifier.
	 * 
	 * @param request - represents the queueable request object
	 * @param user - represents the logged in user object
	 */
	public BTSQueueableRequestPrototypeDuplicateVerifier(BTSQueueableRequestPrototypeDuplicate request, WaveUser user) {
		super(request, user);
	}
	
	/****************************************************************************************************************
	****************************RUNNING VERIFICATION PROCESS FOR TARGET REQUEST OBJECT**********************************
	*****************************************************************************************************************/
	/**
	 * Verifies the request.
	 * <br>1. Verify that the VM System exists.
	 * <br>2. Check for the target prototype in the target VM System.
	 * <br>3. Verify that the source prototype exists.
	 * <br>4. Verify that the user has scope for the source prototype's project, or is a site admin if it has none.
	 * <br>5. Verify that the user has scope for the new project, or is a site admin if none is selected.
	 * 
	 * @return boolean for whether or not the user can perform this operation
	 */
	@Override
	public boolean verifyRequest() {
		String protoID;
		zVMsystem currSys;
		String sysName, origProtoName, protoShortName, protoProject;
		UnifiedExternalReturnObject<HashMap<String, Object>> currData;
		HashMap<String, Object> protoData;
		UnifiedExternalReturnObject<Boolean> isProtoExistRet;
		String protoProj;
		
		// Calculate the parameters
		sysName = (String)refRequest.getParameterValue("tvpName");
		origProtoName = (String)refRequest.getParameterValue("protoName");
		protoShortName = (String)refRequest.getParameterValue("protoShortName");
		protoProject = (String)refRequest.getParameterValue("protoProject");
		
		// If statements : each statement causes immediate return with an insufficient scope error
		if(origProtoName == null || origProtoName.length() == 0) {		// Make sure that the source prototype name is valid
			return false;
		}
		
		//1. Verify that the VM System exists.
		currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null) {
			return false;
		}
		protoID = currSys.getName() + "." + origProtoName;
		
		//2. Check for the target prototype in the target VM System.
		WAVECORManager.getInstance().updateCOREntryLog(refRequest, this.getClass().getName(), "Validating the prototype information...", WAVEDebug.DEBUG_LVL_INFORMATION);
		isProtoExistRet = ConnectionToSQLPrototypes.getInstance().checkIfPrototypeExists(currSys.getDirectoryID(), protoShortName);
		if(!isProtoExistRet.isEndedOK()) {
			return false;
		}
		
		//3. Verify that the source prototype exists.
		currData = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoID);
		if(!currData.isEndedOK()) {
			return false;
		}
		else if(currData.getReturnData() != null && currData.getReturnData().size() == 0) {
			return false;
		}
		
		protoData = currData.getReturnData();
		protoProj = (String)protoData.get("VM_User_Prototype_Project");
		
		//4. Make sure that the user has scope for the source prototype's project
		if(protoProj == null) {
			// A site level project has to be selected by an environment admin
			if(!loggedInUser.isSiteLevelAdmin()) {
				return false;
			}
		}
		else {
			// User has to be higher in rank than the source prototype's project
			if(loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", protoProj) == null) {
				return false;
			}
		}
		
		//5. Make sure that the user has scope for the new project
		if(protoProject == null) {
			// A site level project has to be selected by an environment admin
			if(!loggedInUser.isSiteLevelAdmin()) {
				return false;
			}
		}
		else {
			// User has to be higher in rank than the new selected project
			if(loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", protoProject) == null) {
				return false;
			}
		}
		
		// If reached so far, then it means that the user has sufficient scope to duplicate this prototype
		return true;
	}
}
