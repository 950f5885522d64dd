/*
 * Recycles the SMAPI server of one z/VM system through BTS. It does this without confirmation:
 * showScreen calls doAction directly. doAction builds a workunit with a single recycle request for
 * the stored system, submits it, shows the response and disposes the frame.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemRecycleSMAPI;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

@Deprecated
@Copyright(value="Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVERecycleAPIServerFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;

	private zVMsystem currSys;
	
	@Deprecated
	public WAVERecycleAPIServerFrame(zVMsystem currSystem) {
		super(null, "Recycle z/VM API Server", 300, 75, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// The system whose name is used for the recycle request.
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
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Recycle z/VM system SMAPI");
		
		BTSQueueableRequestSystemRecycleSMAPI recycleReq = new BTSQueueableRequestSystemRecycleSMAPI(currSys.getName(), workunit);
		workunit.addRequest(recycleReq);
		
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		
        WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		
		dispose();
	}
	
	@Deprecated
	public void showScreen(){
		doAction();
	}
}
