/*
 * Edits an existing CPC's model, CPUid and description and sends the result to BTS as one update
 * request. The constructor takes the CPC's ENQ name and shows both an "IAN" button and an "Update"
 * button. localCheckInput adds two checks to the superclass check: the new model/CPUid pair must
 * not belong to another CPC, and something must actually have changed. doAction then reads the
 * fields, builds the request and submits it in its own workunit.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCPCUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014,2015, 2016.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure "
		+"restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class CPCUpdateFrame extends WAVEsingleCPCframe {
	//****************************************************************************/
	// Constants
	//****************************************************************************/		
	private static final long serialVersionUID = 1L;
	private static final String FMT_FRAME_TITLE = "Update CPC %1$s";
	private static final String STR_IAN_BUTTON_NAME = "IAN";
	private static final String STR_UPDATE_BUTTON_NAME = "Update";	
	
	
	public CPCUpdateFrame(zVMCPC tmpCPC)	{
		super(tmpCPC,String.format(FMT_FRAME_TITLE,tmpCPC.getName()));
		// Takes this CPC's own ENQ name, so other frames that register the same name are excluded
		// while this one is open.
		addGlobalBTSENQName(tmpCPC.getENQname());
		this.getjBTNian(STR_IAN_BUTTON_NAME,true);
		this.getjBTNupdate(STR_UPDATE_BUTTON_NAME, true);
		setFieldsEnabled(true);				
	}			

		
	
    @Override
    protected boolean doAction() {
            //SHould create the Workunit and submit to BTS
        String cpcName = generalNameField.getText().trim();

        // The full combo text is sent as the model, while localCheckInput compares only the part
        // before the first space.
        String cpcModel = (String) modelNameCombo.getSelectedItem();
        String cpcCPUid = modelCPUIDField.getText().trim();
        String cpcDesc = siteDescField.getText().trim();

        //Create new BTSQueueable request
        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update CPC");

        // The request carries the name together with the new model, CPUid and description.
        BTSQueueableRequestCPCUpdate updateReq = new BTSQueueableRequestCPCUpdate(cpcName,
                                                                                   cpcModel,
                                                                                   cpcCPUid,
                                                                                   cpcDesc,
                                                                                   workunit);  
      workunit.addRequest(updateReq);
          
        //Now We submit      
      if (workunit.getAllRequests().size()>0)
      {
        // The submission response is passed straight to the application to display.
        UnifiedExternalReturnObject<VerificationResponse> subRet = 
            WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit , null);                                                                                                                                                                 
        WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
      }
      // Returns true regardless of the submission outcome.
      return true;  
    }    

    @Override
    protected String localCheckInput() {
            //First do the common check
            String errMessage = super.localCheckInput();
            
            String newModel = (String) modelNameCombo.getSelectedItem();
            // The selected text must contain a space; for example "ABCD xyz" gives the model
            // "ABCD".
            newModel = newModel.substring(0, newModel.indexOf(" "));
            // The CPUid is upper-cased here but not trimmed, while doAction trims it without
            // changing its case.
            String newCPUid = modelCPUIDField.getText().toUpperCase();
            
            //
            //If the model and cpuid are changed then it is necessary to test that we do not try to update them to values which 
            //already exists on a different CPC
            if ((!getCurrCPC().getCPUID().equalsIgnoreCase(newCPUid) ||
                !getCurrCPC().getModel().equals(newModel)) &&
                CPCManager.getInstance().getCPCByCPUIDandModel(newCPUid, newModel)!=null)
            {
                // The duplicate lookup runs only when the CPUid (ignoring case) or the model
                // differs from the stored values, so the CPC is never reported as a duplicate of
                // itself.
                errMessage =  "* A CPC with the same model and CPUID already exists.\n" + errMessage;
            }
            String newDesc = siteDescField.getText().trim();
            // The check for no changes compares the CPUid, model and description exactly; the name
            // is not compared.
            if (getCurrCPC().getCPUID().equals(newCPUid) &&
                    getCurrCPC().getModel().equals(newModel) &&
                    getCurrCPC().getDesc().equals(newDesc)){
                // Later messages are prepended, so the last check to fail appears first in the
                // returned text.
                errMessage =  "* No Changes was found .\n" + errMessage;            	
            }
            // An empty string means the update may go ahead.
            if (errMessage.length()>0)
                    return errMessage;    
            return "";
    }       


}
