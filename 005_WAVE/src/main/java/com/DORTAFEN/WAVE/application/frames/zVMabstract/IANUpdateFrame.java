/*
 * Lets the user add a new entry to an object's IAN and submits the combined text as a BTS update
 * request. When asked, the constructor adds the object's ENQ name to the frame's global BTS ENQ
 * names. doAction puts a user and time header plus the indented new text in front of the existing
 * IAN and submits the result in its own work unit.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstract;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestIANUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class IANUpdateFrame extends WAVEsingleIanframe {
	private static final long serialVersionUID = 1L;

	public IANUpdateFrame(WAVEIANInterface tmpOBJ, boolean getENQ) {
		super(tmpOBJ, "Update IAN " + tmpOBJ.getName());
		
		
		// Only AbstractZVMObject instances supply an ENQ name, and a null or empty name is
		// skipped.
		if (getENQ && tmpOBJ instanceof AbstractZVMObject) {
			String ENQ = ((AbstractZVMObject)tmpOBJ).getENQname();
			if (ENQ != null && ENQ.length() > 0) this.addGlobalBTSENQName(ENQ);
		}
		
		getjBTNupdate("Update", true);
		this.setFieldsEnabled(true);
	}

	@Override
	protected boolean doAction() {
		
		// Whitespace-only input returns false and submits nothing.
		if (editArea.getText().trim().length() == 0) return false;
		
		
		String curIAN = ianIntr.getIAN();
		// A missing IAN is treated as empty so the concatenation below does not produce the text
		// null.
		if (curIAN == null) curIAN = "";
		
		String DATE_FORMAT_NOW = "MM-dd-yyyy HH:mm:ss";
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		String time = sdf.format(cal.getTime());
		
		String user = WAVEvariables.getInstance().getCurrWAVEUserName();
		
		String header =  user + " " + time + "\n";
		
		String newIan = editArea.getText().trim();
		
		// Each line of the new entry is indented by one space. For text a\nb, user U, time T and
		// existing IAN old, finalIAN becomes U T\n a\n b\n\nold, so the newest entry always comes
		// first.
		newIan = " " + newIan;
		newIan = newIan.replaceAll("\n", "\n ");
		
		String finalIAN = header + newIan + "\n" + "\n" + curIAN;
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update Intelligent Active Note");
		BTSQueueableRequestIANUpdate req;
		
		// User scripts are identified by their script file name, other objects by their ID.
		if (ianIntr instanceof WAVEUserScript) {
			
			req = new BTSQueueableRequestIANUpdate(ianIntr.getObjectType(), ((WAVEUserScript)ianIntr).getUserScriptFileName(), ianIntr.getName(), finalIAN, workunit);
			
		}else {
			req = new BTSQueueableRequestIANUpdate(ianIntr.getObjectType(), ianIntr.getID(), ianIntr.getName(), finalIAN, workunit);
		}
		
		workunit.addRequest(req);

	    UnifiedExternalReturnObject<VerificationResponse> subRet =  WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
	    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	    
	    // true is returned whatever the submit result; that result is only shown to the user.
	    return true;
	}

}
