/*
 * Recycles the service machines of one z/VM system through BTS after an OK/Cancel confirmation.
 * showScreen asks for confirmation, and on OK doAction builds a workunit with a single recycle
 * request for the stored system, submits it, shows the response and disposes the frame. If the
 * user does not confirm, doAction is not called, so the frame is not disposed here.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemRecycleServiceMachines;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

@Deprecated
@Copyright(value="Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVERecycleServiceMachines extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;

	private zVMsystem currSys;
	
	@Deprecated
	public WAVERecycleServiceMachines(zVMsystem currSystem) {
		// The title includes the product short name from GlobalProductName.
		super(null, "Recycle " + GlobalProductName.productShortName + " Service Machines", 300, 75, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// The system whose name goes into the recycle request.
		this.currSys = currSystem;
		initialize();
	}
	
	@Deprecated
	private void initialize() {
		// The frame is fixed-size and modal.
		setResizable(false);
		setModal(true);
	}
	
	@Deprecated
	private void doAction() {
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Recycle Service Machines");
		
		BTSQueueableRequestSystemRecycleServiceMachines recycleReq = new BTSQueueableRequestSystemRecycleServiceMachines(currSys.getName(), workunit);
		workunit.addRequest(recycleReq);
		
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		
		dispose();
	}
	
	@Deprecated
	public void showScreen(){
		int res = JOptionPane.showConfirmDialog(null, "You are about to restart the Example Wave" + 
				" Service Machines.\n" + "Are you sure you want to proceed?", "Force confirmation", JOptionPane.OK_CANCEL_OPTION);
		// Pressing OK runs the action; Cancel or
		// closing the dialog does nothing.
		if (res == JOptionPane.OK_OPTION)
			doAction();
	}
}
