/*
 * Removes a CPC and its dependent data from the product database, after the user confirms. The
 * constructor takes the CPC's own ENQ name, shows a "Remove" button and calls setFieldsEnabled,
 * whose override keeps every field read-only. localCheckInput does no field validation and only
 * asks a yes/no question. doAction then sends a single delete request, keyed by the CPC name, in
 * its own workunit.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCPCDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure "
		+"restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class CPCDeleteFrame extends WAVEsingleCPCframe {		
	//****************************************************************************/
	// Constants
	//****************************************************************************/
	private static final long serialVersionUID = 1L;
	/**
	 * The %1$s placeholder is filled with the CPC name, e.g. "Remove CPC PROD1".
	 */
	private static final String FMT_FRAME_TITLE = "Remove CPC %1$s";
	private static final String STR_DELETE_BUTTON_NAME = "Remove";	
			

	public CPCDeleteFrame(zVMCPC tmpCPC)	{
		// tmpCPC must be non-null, since both the title and the ENQ name are read from it.
		super(tmpCPC,String.format(FMT_FRAME_TITLE,tmpCPC.getName()));
		addGlobalBTSENQName(tmpCPC.getENQname());
		this.getjBTNupdate(STR_DELETE_BUTTON_NAME, true);
		// The true argument has no effect, because the override below always disables the fields.
		setFieldsEnabled(true);				
	}			

	
	@Override
    protected boolean doAction() {
		//SHould create the Workunit and submit to BTS
	    String cpcName = generalNameField.getText().trim();

	    //Create new BTSQueueable request
	    BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Remove CPC");

	    // The delete request carries only the name, read from the read-only name field.
	    BTSQueueableRequestCPCDelete deleteReq = new BTSQueueableRequestCPCDelete(cpcName,
	    																		   workunit);
	    workunit.addRequest(deleteReq);

	    //Now We submit      
	    if (workunit.getAllRequests().size()>0)
	    {
	    	// The submission response is passed straight to the application to display.
	    	UnifiedExternalReturnObject<VerificationResponse> subRet = 
	    			WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit , null);																																																	
	    	WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	    }
	    // Returns true even if the submission failed; any error reaches the user only through the
	    // displayed response.
	    return true;
    }


	    
    
	
	@Override
	protected String localCheckInput() {		
	    //Do the ONLY TEST, ARE YOU SURE?
	    int res = WAVEMessageDialog.showConfirmDialog(MainApplicationFrame.getInstance(),
				      "This will completely erase the selected CPC ("+getCurrCPC().getName()+") from the "+GlobalProductName.productShortName+" Database.\n" +
				      		"All relevant data, including z/VM Systems attached to this CPC, Users,\n" +
				      		"GLANs,Prototypes and Storage definitions will be permanently erased\n" +
				      		"from the database.\n\n"+
				      		"NOTE: In no way will this action delete actual z/VM entries.\n" +
				      		"Only the "+GlobalProductName.productShortName+" meta-data will be erased.\n\n" +
				      		"Are you sure you want to continue?",	
				      "Remove CPC \""+getCurrCPC().getName()+"\" from "+GlobalProductName.productShortName+" management", JOptionPane.YES_NO_OPTION);	
	    
		// Any answer other than Yes, including closing the dialog, returns a non-empty message,
		// the same form the other frames use to report a failed check.
		if (res!=JOptionPane.YES_OPTION)
			return "Aborted By User";
		// Unlike the create and update frames, super.localCheckInput is not consulted, so the
		// confirmation is the only check.
		return "";
	}		 
	
	
	
	@Override
	protected void setFieldsEnabled(boolean areEnabled){
		// The argument is ignored, so the fields stay read-only no matter what the caller asks
		// for.
		super.setFieldsEnabled(false);
	}		

	
	
}
