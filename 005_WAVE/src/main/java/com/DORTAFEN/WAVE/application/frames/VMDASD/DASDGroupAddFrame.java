/*
 * Dialog that creates a new DASD group on the given system, with currGroup left null. Pressing
 * Create starts a worker thread that reads the form and validates it with checkInput, which
 * includes a blocking query for an existing group of that name. It then reserves the name with an
 * ENQ so concurrent additions of the same name are refused, submits a create workunit, releases
 * the ENQ, closes the dialog and shows the submission response. Failures before submission reopen
 * the form through resetFrame.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupCreate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryDASDGroupExistsInSystem;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class DASDGroupAddFrame extends DASDGroupAbstractFrame {


	private static final long serialVersionUID = 1L;

	
	/**
	 * currSystem is assigned only after the superclass constructor returns; the minimum size is
	 * taken from the packed layout.
	 */
	public DASDGroupAddFrame(zVMsystem sys) {
		super("Create Storage Group");
		
		this.currSystem = sys;
		this.currGroup = null;
		
		pack();
		setLocationRelativeTo(null);
		setMinimumSize(getSize());
	}

	protected JButton addCreateButton() { 
		return new JButton(new AbstractAction("Create") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {

				// checkInput's submitAndWait and the workunit submission run on this thread
				// instead of the event dispatch thread; Swing changes are posted back through
				// invokeLater.
				Thread addDASDGroupTh = new Thread("Add DASD Group Action") {
					public void run() {
						
						// Disable the button on the event dispatch thread
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								createButton.setEnabled(false);
								setProgressText("Checking parameters...");
							}
						});

						// Read the user input
						groupDesc = groupDescTextField.getText().trim();
						// The name is upper-cased before validation. The range becomes start-end
						// only in specific mode, so 0100 and 01FF give "0100-01FF".
						groupName = groupNameTextField.getText().toUpperCase().trim();
						if (optionVdevRangeSpecific.isSelected()) {
							gropVdevRange = groupVdevRangeTextFieldStart.getText() + "-" + groupVdevRangeTextFieldStop.getText();
						} else {
							gropVdevRange = "";
						}
						
						String error = "";

						// Check for Errors in Parameters
						error = checkInput(groupName, gropVdevRange);  

						// Any Error
						if (error.length() > 0) {
							// Errors keep the dialog open; resetFrame re-enables Create for
							// another try.
							WAVEapplication.showMsgDialog(error, "Parameter Validation Error", JOptionPane.ERROR_MESSAGE);
							resetFrame();
							return; // Parameter Error
						}

                        //Check if storage group name is used by another User
                        String enqName = "TAKEN_DASD_GROUP_NAME_"+currSystem.getName()+"_"+groupNameTextField.getText().toUpperCase();
                        // The key joins system name and upper-cased group name, so the same name
                        // on different systems does not collide.
                        if(! addOtherENQ(enqName))	{
                            // When the ENQ is held elsewhere, the first space-separated word of
                            // the owner string is reported as the user. If no owner is found, the
                            // form only resets.
                            String owningUser = WRS.getInstance().ENQcheck(enqName);
                            if(owningUser != null) {
                                 String userName = owningUser.split(" ")[0];
                                 JOptionPane.showMessageDialog(DASDGroupAddFrame.this,"The selected DASD Group name ("+groupNameTextField.getText().toUpperCase()+")" +"\n"+ "is already in use by another \"Add DASD Storage Group\" action initiated by "+GlobalProductName.productShortName+" User "+userName,"Selected DASD Group Name already in use",JOptionPane.ERROR_MESSAGE);
                              }
                            resetFrame();
                            return;
                          }
                             
						// A fresh client ID ties this workunit to the connection; the single
						// create request carries the current user name.
						BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Create DASD Group");
						BTSQueueableRequestDASDGroupCreate req =	new BTSQueueableRequestDASDGroupCreate(currSystem.getName(),
																		groupName,
																		groupDesc,
																		gropVdevRange,
																		WAVEvariables.getInstance().getCurrWAVEUserName(),
																		workunit);
						workunit.addRequest(req);
						
						// The ENQ is released once submitWorkunit returns, whatever its outcome,
						// and the dialog closes before the response is shown.
						UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
						deqOtherENQ(enqName);
						dispose();
						WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					}
				};

				addDASDGroupTh.start();
			}
		});
	}

	/**
	 * Runs the checks in order and returns the first failure message; "" means the input is valid
	 * and the name is free. Length, range (specific mode only) and characters are tested locally
	 * before the system query.
	 */
	protected String checkInput(String groupName, String groupVdevRange) {
		if (groupName.length() == 0) {
			return "DASD Group name is mandatory.";
		}

		if (groupName.length() > 8) {
			return "DASD Group name must be under 8 characters long.";
		}

        /* check the range if is user specific*/
        if (optionVdevRangeSpecific.isSelected()) {
       	 String rangeError = checkVdevRange(groupVdevRange);
       	 if (rangeError.length() > 0) {
       		 return rangeError;
       	 }
       	}
        
		// Splitting on non-word characters rejects names such as "AB-C", which yields two parts.
		String invalidGroupName[] = groupName.split("\\W");
		if (invalidGroupName.length > 1) {
			return "DASD Group name may only contain a-z,0-9.";
		}

		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query DASDgroup in System");	
        
		BTSSRFRequestQueryDASDGroupExistsInSystem reqDasd = new BTSSRFRequestQueryDASDGroupExistsInSystem(currSystem.getName(), groupName, workunitSRF);
		workunitSRF.addRequest(reqDasd);

		// Blocks this worker thread until the query returns.
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if ( !retObj.isEndedOK() ) {
			return "Unable to verify that the DASD group " + groupName + " exist in z/VM system.";
		}
		int retdata = (Integer) retObj.getReturnData() ;
		// RC 0 with data 0 means the group exists and RC 0 with data 8 means it is free; any other
		// combination falls through to the failure message.
		if ( retObj.getRC() == 0 &&  retdata == WAVENumbersDC.ZERO.intValue()) {
			return "DASD Group already exists in z/VM system.";
		}else if ( retObj.getRC() == 0 &&  retdata == WAVENumbersDC.EIGHT.intValue()) {
			return "";
		}
 		return "Query DASD Group failed for group " + groupName + " in z/VM system " + currSystem.getName();
	}

	/**
	 * No extra setup; currSystem is still null when the superclass calls this.
	 */
	@Override
	protected void initFrame() {		
	}

	/**
	 * Posted to the event dispatch thread because it is called from the worker thread after a
	 * failed check or a taken name.
	 */
	protected void resetFrame() {
		// Run on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				createButton.setEnabled(true);
				resetProgressBar();
				setProgressText("Waiting for user input");
			}
		});

	}
}
