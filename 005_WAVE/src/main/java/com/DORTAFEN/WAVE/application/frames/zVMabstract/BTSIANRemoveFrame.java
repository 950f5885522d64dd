/*
 * Asks the user to confirm removing the IAN from one object. Its fields are disabled and its
 * action button is labelled Delete. The action submits a single IAN remove request in a new
 * workunit and then shows the response.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstract;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestIANRemove;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

@Copyright ("Licensed Materials - Property of IBM "
	+ "5648-AE1 (c) Copyright IBM Corp. 2014.  "
	+ "All Rights Reserved. US Government Users "
	+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
	+ "Schedule Contract with IBM Corp.")
public class BTSIANRemoveFrame extends WAVEsingleIanframe {


	private static final long serialVersionUID = 1L;

	public BTSIANRemoveFrame(WAVEIANInterface ianableObject) {
		super(ianableObject,"Remove IAN from " + ianableObject.getObjectType() + " " + ianableObject.getName());
		setFieldsEnabled(false);
		// The superclass action button is relabelled Delete, which matches the removal that
		// doAction performs.
		getjBTNupdate("Delete",true);
	}

	@Override
	protected boolean doAction() {
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Remove Intelligent Active Note");
		BTSQueueableRequestIANRemove updateReq = new BTSQueueableRequestIANRemove(ianIntr.getObjectType(),ianIntr.getID(),ianIntr.getName(),workunit);
		workunit.addRequest(updateReq);
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		return true;
	}
}
