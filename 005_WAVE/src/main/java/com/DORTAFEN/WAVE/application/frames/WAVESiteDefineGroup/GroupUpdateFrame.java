/*
 * Edits the full name and description of an existing site-defined group and queues the change as a
 * single-request work unit. Submission is refused when neither editable field differs from the
 * stored group.
 */
package com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSDGUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})
public class GroupUpdateFrame extends WAVESingeGroupFrame {	
	
	private static final long serialVersionUID = 1L;

	/**
	 * constructor. 
	 * 
	 * @param tmpGRP
	 */
	public GroupUpdateFrame(zVMuserGroup tmpGRP) {
		super(tmpGRP, "Update Group "
					+ tmpGRP.getName());
		// The IAN button is enabled here, unlike in the display and delete frames.
		getjBTNian("IAN",true);
		getjBTNupdate("Update",true);
		setFieldsEnabled(true);
	}



	@Override protected String  checkInput() {
		String msg = super.checkInput();
		if (msg.length()>0) return msg;
		zVMuserGroup tmpGroup = (zVMuserGroup) getCurrObject();
		// Both values are trimmed before comparing, so a stored full name "Ops" and a field " Ops
		// " count as unchanged; a change in either field alone is enough to pass.
		if ((groupFullNameField.getText().trim().equals(tmpGroup.getFullName())) 
				&& (groupDescField.getText().trim().equals(tmpGroup.getDescription())))
			msg += " * No changes found";
		return msg;
	}



	@Override protected boolean doAction() {
		zVMuserGroup tmpGRP = (zVMuserGroup) getCurrObject();
		BTSWorkunit workunit= new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Update new Site Define Group");	
		// System, ID and name come from the stored group, so only the full name and description
		// change.
		BTSQueueableRequestSDGUpdate sdgReq = new BTSQueueableRequestSDGUpdate(tmpGRP.getSysname(), 
			tmpGRP.getID(), tmpGRP.getName(), groupFullNameField.getText().trim(),
			groupDescField.getText().trim(),workunit);
		workunit.addRequest(sdgReq);

		UnifiedExternalReturnObject<VerificationResponse>  subRet;
		subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);		
		// The submit result is shown to the user; the method still returns true whatever it
		// reports.
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		return true;

	}

}
