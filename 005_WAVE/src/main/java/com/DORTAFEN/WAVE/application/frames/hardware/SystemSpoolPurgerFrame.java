/*
 * Sends a spool purge request for one system. Five radio buttons in a single ButtonGroup pick the
 * mode, and doAction maps the selection to a mode keyword and submits it as a queued work unit.
 * There is no input check, and the frame stays open after the update.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSpoolPurge;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM " +
"5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
"by GSA ADP Schedule Contract with IBM Corp.")
public class SystemSpoolPurgerFrame extends WAVEsingleSystemFrame{
	private static final long serialVersionUID = 1L;

	/**
	 * %1$s receives the system name.
	 */
	private static final String FMT_FRAME_TITLE = "Spool Purger z/VM System %1$s"; 
	private static final String STR_UPDATE_BUTTON_NAME = "Purge";
	private static final String STR_PURGE_TYPE_TITLE = "Purge Spool Type";
	private static final String STR_PURGE_TYPE_TEST_TITLE = "Purge Spool Test Type";
	
	private static final String STR_PURGE_TYPE_RUN = "Run";
	private static final String STR_PURGE_TYPE_FORCE = "Force";
	private static final String STR_PURGE_TYPE_SOS = "SOS";
	private static final String STR_PURGE_TYPE_TEST = "TEST";
	/**
	 * Display label only; doAction sends the keyword TESTSOS without the space.
	 */
	private static final String STR_PURGE_TYPE_TEST_SOS = "TEST SOS";
	
	private static final String STR_PROGRESS_END = "Ended";

	public SystemSpoolPurgerFrame(zVMsystem sys) {
		super(sys, String.format(FMT_FRAME_TITLE, sys.getName()), 300, 410,null);
		getjBTNupdate(STR_UPDATE_BUTTON_NAME , true);
		setProgressText("Waiting for user input");
		setDisposeAfterUpdate(false);
		
	}
	
	/**
	 * Enter or Space typed while a button has focus calls doClick, so the button is selected just
	 * as a mouse click would select it.
	 */
	private void addKeyListenerToRadioButton(JRadioButton button){
		button.addKeyListener(new KeyAdapter(){
			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ' ){
					JRadioButton button = (JRadioButton)e.getSource();
					button.doClick();
				}
				
			}
			
		});
	}


	@Override
	protected JPanel getCenterPanel() {

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		

		/**
		 * Purge type panel
		 */
		JPanel runTypePanel = new JPanel (new GridLayout(3, 1, 5, 5));
		runTypePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), STR_PURGE_TYPE_TITLE));

		
		jRBRun = new JRadioButton(STR_PURGE_TYPE_RUN);
		// Run is preselected, and the five buttons share one group, so exactly one mode is
		// selected when doAction runs.
		jRBRun.setSelected(true);
		runTypePanel.add(jRBRun);
	
		
		jRBForce = new JRadioButton(STR_PURGE_TYPE_FORCE);
		runTypePanel.add(jRBForce);
		
	
		
		jRBSOS = new JRadioButton(STR_PURGE_TYPE_SOS);
		runTypePanel.add(jRBSOS);
		
		mainPanel.add(runTypePanel, BorderLayout.CENTER);


		/**
		 * Purge test type
		 */
		JPanel runTestPanel = new JPanel (new GridLayout(2,1, 5, 5));
		runTestPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), STR_PURGE_TYPE_TEST_TITLE));
		
		
	
		jRBTest = new JRadioButton(STR_PURGE_TYPE_TEST);
		runTestPanel.add(jRBTest);
		

		jRBTestSOS = new JRadioButton(STR_PURGE_TYPE_TEST_SOS);
		runTestPanel.add(jRBTestSOS);
		
		mainPanel.add(runTestPanel, BorderLayout.SOUTH);
		
		
		// let Enter and Space select the radio buttons
		addKeyListenerToRadioButton(jRBRun);
		addKeyListenerToRadioButton(jRBForce);
		addKeyListenerToRadioButton(jRBSOS);
		addKeyListenerToRadioButton(jRBTest);
		addKeyListenerToRadioButton(jRBTestSOS);
		
		/**
		 * add the radio buttons to a group button 
		 */
		
		ButtonGroup group = new ButtonGroup();
		
		// The group covers both panels, so a test mode excludes Run, Force and SOS.
		group.add(jRBRun);
		group.add(jRBForce);
		group.add(jRBSOS);
		group.add(jRBTest);
		group.add(jRBTestSOS);
		
		// Leaves every button enabled once the panel is built.
		setFieldsEnabled(true);
		return mainPanel;
	}
	
	
	
	
	
	@Override
	protected void setFieldsEnabled(boolean status) {
		// The buttons are null until getCenterPanel creates them, so earlier calls do nothing.
		if (jRBForce != null)
			jRBForce.setEnabled(status);
		
		if (jRBSOS != null)
			jRBSOS.setEnabled(status);
		
		if (jRBRun != null)
			jRBRun.setEnabled(status);
		
		if (jRBTest != null)
			jRBTest.setEnabled(status);
		
		if (jRBTestSOS != null)
			jRBTestSOS.setEnabled(status);
	}

	@Override
	protected boolean showCreate() {
		return false;
	}


	@Override
	protected String localCheckInput() {

		return "";
	}
	
	
	
	@Override
	protected boolean doAction() {
		/*
		 * Purge type
		 */
		String mode = "";
		// Selection to keyword mapping: Run gives RUN, Force gives FORCE, SOS gives SOS, TEST
		// gives TEST and TEST SOS gives TESTSOS.
		if (jRBRun.isSelected() ){
			mode = "RUN";
		}
		else if (jRBForce.isSelected()){
			mode = "FORCE";
		}
		else if (jRBSOS.isSelected()){
			mode = "SOS";
		}
		else if (jRBTest.isSelected()){
			mode = "TEST";
		}
		else if (jRBTestSOS.isSelected()){
			mode = "TESTSOS";
		}
	
		/*
		 * Workunit creation
		 */
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Spool Purge");		
		BTSQueueableRequestSpoolPurge updateReq = new BTSQueueableRequestSpoolPurge(getCurrObject().getName(), mode ,workunit);	
		
		workunit.addRequest(updateReq);
		
		/*
		 * Submit
		 */
		setProgressText("Waiting for user input");
		// Continuous progress scrolling stops before the work unit is submitted.
		stopProgressBarContinuousScrolling();
		
		if (workunit.getAllRequests().size() > 0){
			// The request is queued without waiting for the purge; only the submission response is
			// shown.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit , null );
			
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
		
		// Marks the frame's progress as ended; the frame itself stays open.
		setProgressText(STR_PROGRESS_END);
		
		return true;
	}

	
	

}
