/*
 * Builds the edit form for an existing user. When confirmed, it packs the edited values into one
 * update request inside a new work unit, submits that work unit through the shared connection
 * manager and shows the result. The edited values and check boxes come from the base user frame,
 * whose constructor gets the user and the flag true.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

/**
 * Update user Frame.
 * 
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.")
public class WAVEuserUpdateFrame extends WAVEuserAbstractFrame {

	
	private static final long serialVersionUID = 1L;

	/**
	 * Update user frame.
	 * 
	 * @param user User to update
	 */
	public WAVEuserUpdateFrame(WaveUserDescriptor user){
		super(user,true);
		
		// currUser is inherited, so the base constructor called just above must already have set
		// it for the title to name the user.
		setTitle(STR_TITLE_UPDATE + currUser.getName());

	}


	@Override
	protected String localCheckInput() {
		// Adds no checks of its own beyond those the base frame makes, and returns an empty
		// string.
		return "";
	}


	@Override
	protected void doCreate() {
		
		// The work unit gets a fresh client ID from the connection manager and a description that
		// includes the new user name.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Update " + GlobalProductName.productShortName + " User " + newUserName);
		
		// The two check boxes are read here, at submit time, so their state when the form is
		// confirmed is what gets sent.
		BTSQueueableRequestWAVEUserUpdate assignReq = new BTSQueueableRequestWAVEUserUpdate(newUserName, 
				newPassword, 
				newSecurityQuestion, 
				newAnswer, 
				newStatus, 
				newUserType, 
				newDescription,
				isPassExpiredNextLoginCB.isSelected(),
				isADUser.isSelected(),
				workunit);
			workunit.addRequest(assignReq);
			
	
		// The submission result, whatever its outcome, goes to the application for display.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}
	
}
