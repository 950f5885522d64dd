/*
 * Shows the Intelligent Active Note (IAN) of one object with its fields disabled. Its action sends
 * the editor's trimmed text back as an IAN update in a new workunit and then shows the server's
 * response.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstract;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestIANUpdate;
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
public class BTSIANReadFrame extends WAVEsingleIanframe {

	private static final long serialVersionUID = 1L;

	// The title is built from the object's type and name. Disabling the fields means the text sent
	// by doAction is whatever the superclass loaded into the editor.
	public BTSIANReadFrame(WAVEIANInterface ianableObject) {
		super(ianableObject,"Read IAN for " + ianableObject.getObjectType() + " " + ianableObject.getName());
		setFieldsEnabled(false);
	}


	@Override
	protected boolean doAction() {
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Update Intelligent Active Note");
		BTSQueueableRequestIANUpdate updateReq = new BTSQueueableRequestIANUpdate(ianIntr.getObjectType(),ianIntr.getID(),ianIntr.getName(),editArea.getText().trim(),workunit);
		workunit.addRequest(updateReq);
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		return true;
	}

}
