/*
 * Builds a form for entering a new CPC and sends it to BTS as a single add request. The
 * constructor passes no existing CPC to the superclass, registers the "CPC_UPDATE_ENQ_" global ENQ
 * name, shows a "Create" button and makes the fields editable. localCheckInput adds its own checks
 * to the superclass check: the name must be unused and the CPUid/model pair must be new. When
 * those pass it also takes an ENQ on the new name. doAction reads the same fields, wraps them in
 * one workunit and submits it, showing the response to the user.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCPCAdd;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure "
		+"restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class CPCCreateFrame extends WAVEsingleCPCframe {
	//****************************************************************************/
	// Constants
	//****************************************************************************/		
	private static final long serialVersionUID = 1L;
	private static final String STR_FRAME_TITLE = "Create New CPC";
	private static final String STR_UPDATE_BUTTON_NAME = "Create";
	/**
	 * Each message starts with " * " and ends with a newline, so when prepended to the common
	 * error text it becomes its own line.
	 */
	private static final String STR_MSG_CPC_NAME_ALREADY_EXIST = " * A CPC with the same name already exists. It is possible that it is not in your scope. \n";	
	private static final String STR_MSG_CPC_CPUID_ALREADY_EXIST = " * A CPC with the same CPUid already exists. It is possible that it is not in your scope. \n";	
	

	public CPCCreateFrame()	{
		// The cast picks the zVMCPC overload of the superclass constructor; a new CPC has no
		// existing object to display.
		super((zVMCPC)null,STR_FRAME_TITLE);
		// Only the prefix is registered here; the ENQ for the actual name is taken in
		// localCheckInput once the name is known and valid.
		addGlobalBTSENQName("CPC_UPDATE_ENQ_");
		this.getjBTNupdate(STR_UPDATE_BUTTON_NAME, true);
		this.enableUpdate(true);
		setFieldsEnabled(true);
	}	
	

	/**
	 * A new CPC has no information to fill in
	 */
	@Override
	protected void populateFields() {
	}	
	
	
	
	@Override
	protected String localCheckInput() {		
		//First do the common check
		String errMessage = super.localCheckInput();
		
		// The name is trimmed, so "  PROD1 " and "PROD1" count as the same existing CPC.
		String cpcName = generalNameField.getText().trim();
		if (CPCManager.getInstance().getCPCByName(cpcName)!=null)
			errMessage =  STR_MSG_CPC_NAME_ALREADY_EXIST + errMessage;
		
		String cpuID = modelCPUIDField.getText().trim();
		String tmpModel = (String) modelNameCombo.getSelectedItem();
		// The selected combo text must contain a space, and only the part before the first space
		// is used as the model, e.g. "ABCD xyz" gives "ABCD".
		tmpModel = tmpModel.trim().substring(0 , tmpModel.indexOf(" "));
		if (CPCManager.getInstance().getCPCByCPUIDandModel(cpuID, tmpModel)!=null)
			errMessage =  STR_MSG_CPC_CPUID_ALREADY_EXIST + errMessage;
		
		// Returning here means no ENQ is requested for input that already failed a check.
		if (errMessage.length()>0)
			return errMessage;
		
		// The ENQ name is the prefix plus the CPC name, e.g. "CPC_UPDATE_ENQ_PROD1"; failing to
		// get it blocks the create like any other check error.
		if (!addOtherBTSENQ("CPC_UPDATE_ENQ_" + cpcName)){
			return "Could not get ENQ for CPC ";
		}				
		// An empty string means every check passed.
		return "";
	}		
	

	
	@Override
	protected boolean doAction() {
		String cpcName = generalNameField.getText().trim();
		// Unlike the duplicate check, the full combo text is sent as the model, not just the part
		// before the first space.
		String cpcModel = (String) modelNameCombo.getSelectedItem();
		String cpcCPUid = modelCPUIDField.getText().trim();
		String cpcDesc = siteDescField.getText().trim();

		//Create new BTSQueueable request
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Add new CPC");
		
		BTSQueueableRequestCPCAdd addReq = new BTSQueueableRequestCPCAdd(cpcName,
																		 cpcModel,
																		 cpcCPUid,
																		 cpcDesc,
																		 workunit);	
		workunit.addRequest(addReq);
	  			
		//Now We submit		
		if (workunit.getAllRequests().size()>0)
		{
			// The second argument is passed as null; whatever comes back is handed straight to the
			// application to display.
			UnifiedExternalReturnObject<VerificationResponse> subRet = 
					WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit , null);																																																	
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
		// Returns true whatever the submission result; failures are only reported through the
		// displayed response.
		return true;	
	}


	
	@Override
	protected void setFieldsEnabled(boolean areEnabled){
		// The superclass sets the other fields; this override adds the name field, which only a
		// create frame lets the user edit.
		super.setFieldsEnabled(areEnabled);
		
		Runnable runnable = new Runnable()	{
				public void run() {
					generalNameField.setEditable(areEnabled);
				}
		};			
		// The change to the name field is handed to WaveSwingUtilities so it runs on the Swing
		// thread, whichever thread calls this method.
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}		
	


}
