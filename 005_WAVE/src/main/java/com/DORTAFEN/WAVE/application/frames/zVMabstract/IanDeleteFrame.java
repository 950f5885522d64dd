/*
 * Removes an object's IAN by submitting a BTS remove request in a work unit of its own. As in the
 * update frame, the constructor can add the object's ENQ name to the frame's global BTS ENQ names.
 * User scripts are addressed by file name rather than by ID.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstract;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestIANRemove;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class IanDeleteFrame extends WAVEsingleIanframe{
	
	private static final long serialVersionUID = 1L;
	public IanDeleteFrame(WAVEIANInterface tmpOBJ, boolean getENQ) {
		super(tmpOBJ, "Delete IAN from " + tmpOBJ.getName() );
		
		// Skipped unless getENQ is set, the object is an AbstractZVMObject and its ENQ name is
		// non-empty.
		if (getENQ && tmpOBJ instanceof AbstractZVMObject) {
			String ENQ = ((AbstractZVMObject)tmpOBJ).getENQname();
			if (ENQ != null && ENQ.length() > 0) this.addGlobalBTSENQName(ENQ);
		}
		
		getjBTNupdate("Delete", true);
	}
	
	@Override
	protected boolean doAction() {
		// No input is needed because the whole IAN is removed. true is returned whatever the
		// submit outcome, which is only displayed.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Remove Intelligent Active Note");
		BTSQueueableRequestIANRemove req;
		if (ianIntr instanceof WAVEUserScript) {
			
			req = new BTSQueueableRequestIANRemove(ianIntr.getObjectType(), ((WAVEUserScript)ianIntr).getUserScriptFileName(), ianIntr.getName(), workunit);
			
		}else {
			req = new BTSQueueableRequestIANRemove(ianIntr.getObjectType(), ianIntr.getID(), ianIntr.getName(), workunit);
		}
		
		workunit.addRequest(req);

	    UnifiedExternalReturnObject<VerificationResponse> subRet =  WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
	    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		 
		return true;
	}
}
