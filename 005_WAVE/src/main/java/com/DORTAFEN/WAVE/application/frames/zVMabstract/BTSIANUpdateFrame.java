/*
 * Lets the user add a new entry to an object's IAN. doAction puts a header line with the user name
 * and a timestamp above the typed text and indents every line of that text by one space. The
 * existing note follows after a blank line, and the whole result is sent as the IAN's new contents
 * in one update request.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstract;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestIANUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@Copyright ("Licensed Materials - Property of IBM "
	+ "5648-AE1 (c) Copyright IBM Corp. 2014.  "
	+ "All Rights Reserved. US Government Users "
	+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
	+ "Schedule Contract with IBM Corp.")
public class BTSIANUpdateFrame extends WAVEsingleIanframe {

	private static final long serialVersionUID = 1L;

	public BTSIANUpdateFrame(WAVEIANInterface ianableObject) {
		super(ianableObject,"Update IAN for " + ianableObject.getObjectType() + " " + ianableObject.getName());
		setFieldsEnabled(true);
		getjBTNupdate("Update",true);
		// The editor is enabled and focused, so the user can start typing the new entry straight
		// away.
		editArea.requestFocusInWindow();
	}


	@Override
	protected boolean doAction() {
		String curIAN = ianIntr.getIAN();
		// A missing note is treated as empty, so the first entry does not end with the word null.
		if (curIAN == null){
			curIAN = "";
		}
		// The timestamp uses month-day-year and 24-hour time in the default time zone.
		final String DATE_FORMAT_NOW = "MM-dd-yyyy HH:mm:ss";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		String time = sdf.format(cal.getTime());
		String user = WAVEvariables.getInstance().getCurrWAVEUserName();
		String header = user + " " + time + "\n";
		String newIan = editArea.getText().trim();
		// Every line of the entry gets a one-space indent: typed "a\nb" becomes " a\n b". The text
		// sent is then the header, " a\n b", a blank line and the old note.
		newIan = " " + newIan.replaceAll("\n", "\n ");
		String newIanContents = header + newIan + "\n" + "\n" + curIAN;
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Update Intelligent Active Note");
		BTSQueueableRequestIANUpdate updateReq;
		if (ianIntr instanceof WAVEUserScript){//user scripts are identified by their file name rather than their ID
			updateReq = new BTSQueueableRequestIANUpdate(ianIntr.getObjectType(),((WAVEUserScript)ianIntr).getUserScriptFileName(),ianIntr.getName(),newIanContents,workunit);
		}else{
			// Other objects are identified by their ID, as in the read and remove frames.
			updateReq = new BTSQueueableRequestIANUpdate(ianIntr.getObjectType(),ianIntr.getID(),ianIntr.getName(),newIanContents,workunit);
		}
		workunit.addRequest(updateReq);
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		// Returns true whatever the response says, once it has been shown.
		return true;
	}

}
