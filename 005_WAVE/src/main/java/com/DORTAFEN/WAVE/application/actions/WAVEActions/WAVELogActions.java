/*
 * Builds the Swing action that asks the server to empty its log and reports the outcome in a
 * dialog. Callers get the one shared instance from getInstance and ask it for a new action each
 * time. Running the action puts one truncate-log request into a fresh SRF workunit and hands it to
 * the connection manager's submitAndWait. It then shows one of three messages: a log message when
 * the request ends OK, a "nothing old enough" note when the return code is 1, or the short error
 * text for any other failure. In both failure cases the log frame is then refreshed.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestWAVESERVGetTruncateLog;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVELogFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.logging.WAVElog;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.")
public final class WAVELogActions {
	
	/**
	 * Shared instance, created by the first getInstance call and returned by every later call.
	 */
	private static WAVELogActions me = null;
	
	/**
	 * Get the instance of this manager
	 * @return WAVELogActions
	 */
	public static WAVELogActions getInstance(){
		// Creates the instance on the first call only, so every later caller gets the same object.
		if(me == null){
			me = new WAVELogActions();
		}
		return me;
	}
	
	/**
	 * Constructor
	 */
	private WAVELogActions(){
		
	}
	
	/**
	 * Get the Truncate log action 
	 * @return the action
	 */
	public Action getTruncateLogAction() {
		// A new action is built on every call, so the enabled state set at the end applies to this
		// object only. The icon path is looked up from the class loader root, not relative to this
		// package.
		Action retAc = new AbstractAction("Empty Log", new ImageIcon(getClass().getClassLoader().getResource("Images/empty_log_icon.png"))) {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				// Each run takes a new client ID from the connection manager and adds its request
				// before submitting, so an empty workunit is never sent.
				BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"get truncted log");
				
				BTSSRFRequestWAVESERVGetTruncateLog reqDetailsV = new BTSSRFRequestWAVESERVGetTruncateLog(workunitSRF);
				workunitSRF.addRequest(reqDetailsV);
				
				// The result is read straight after this call, so submitAndWait must return the
				// finished outcome rather than a pending one.
				UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
				
				if(retObj.isEndedOK()){
					// On success the return data is cast to String[] and used as the message
					// parameters. The text written to the log is also the text shown in the
					// dialog.
					String finalMsg = WAVElog.writeMessageToLog("WAVE","I","WAVSEC012I",(String[]) retObj.getReturnData());
					WAVEapplication.showMsgDialog(finalMsg, "Empty Log", JOptionPane.INFORMATION_MESSAGE);

				} else{
					// Chooses the dialog icon: error when the request ended in error, warning in
					// any other failed case.
					int messageType = 0;
					if(retObj.isEndedError()){
						messageType = JOptionPane.ERROR_MESSAGE;
					} else{
						messageType = JOptionPane.WARNING_MESSAGE;
					}
					
					// Return code 1 is reported as "nothing to empty", with wording built from the
					// WAVE_LOG_DUMP_INTERVAL parameter. For example, "1" gives "No messages older
					// than 1 day were found." and "7" gives "... 7 days ...". WAVSEC013I is logged
					// with an empty parameter list.
					if(retObj.getRS() == 1){
						String intervalDays = WAVEParametersManager.getInstance().getParameter("WAVE_LOG_DUMP_INTERVAL");
						String dayStr = "days";
						if(intervalDays.equals("1")){
							dayStr = "day";
						}
						String[] msgParms = {};
						WAVElog.writeMessageToLog("WAVE","I","WAVSEC013I",msgParms);
						WAVEapplication.showMsgDialog("No messages older than " + intervalDays + " " + dayStr + " were found.", "Empty Log", messageType);
									
					} else {
						// Any other return code shows the short message from the returned message
						// object under a fixed heading.
						WAVEapplication.showMsgDialog("Error emptying Log\n" + retObj.getMessage().getShortMessage(), "Empty Log", messageType);
					}
					
					// Runs in both failure branches but not on success.
					WAVELogFrame.getInstance().refresh();
				}
			}			
		};
		
		// Two independent checks: freeze mode, or a current user who is not an administrator,
		// either one disables the action. Nothing here enables it again.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		
		if(!WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()){
			retAc.setEnabled(false);
		}
		
		return retAc;
	}
}
