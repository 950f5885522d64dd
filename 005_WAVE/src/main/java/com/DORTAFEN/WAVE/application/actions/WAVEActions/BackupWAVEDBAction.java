/*
 * Swing action that queues a backup of the knowledge base with the BTS connection. Each click
 * builds a new workunit under a fresh client ID, adds one backup request to it, submits it, and
 * passes the submit result to the application to show the user. Freeze mode is checked only in the
 * constructor, so an action built while freeze is on stays disabled.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestKnowledgeBaseBackup;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@Copyright("Licensed Materials - Property of Examplecorp" +
		" 5648-AE1 (c) Copyright Examplecorp 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp.")
public class BackupWAVEDBAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;
	
	public BackupWAVEDBAction() {
		super("Backup " + GlobalProductName.productShortName + " Database",WAVEImageManager.getInstance().getImageForName("DB_backup_icon"));
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())//freeze is enabled 
			setEnabled(false);
	}	

	@Override
	public void actionPerformed(ActionEvent e) {
		// The request is added before submitWorkunit is called, so the submitted workunit carries
		// it; the second submit argument is passed as null.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Backup " + GlobalProductName.productShortName + " Knowledgebase");
		BTSQueueableRequestKnowledgeBaseBackup req = new BTSQueueableRequestKnowledgeBaseBackup(workunit);
		workunit.addRequest(req);
		
		// The result goes unchecked to showReponseToBTSSubmit, which handles both success and
		// failure display.
		UnifiedExternalReturnObject<VerificationResponse> subRet = 
				WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

	}
	


}
