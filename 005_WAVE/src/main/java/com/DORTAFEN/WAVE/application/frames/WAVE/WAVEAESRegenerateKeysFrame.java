/*
 * Shows a modal dialog with the user and date of the most recent key generation, read from stored
 * parameters, and lets the user submit a key regeneration request to the BTS service. Construction
 * loads the WRS entries into WRSElementList before initialize builds the controls. The Regenerate
 * Keys action wraps one regeneration request in a new workunit, submits it through the connection
 * manager, closes the dialog and passes the submission result to the application for display.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAESRegenerateKeys;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted "
		+ "by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEAESRegenerateKeysFrame extends  WAVEDialogFrame {
	

	
	private static final long serialVersionUID = 1L;

	protected WRSElement 	  currSelectedWRSElement    = null;
	/**
	 * Rebuilt from the WRS store on each initWRSList call, one element per stored entry.
	 */
	protected List<WRSElement> WRSElementList 		  = new ArrayList<WRSElement>();
	protected JTable          table     = null;
	protected JButton		  forceBtn  = null;
	protected DefaultTableModel model   = new DefaultTableModel();
	
	
	/**
	 * The WRS list is loaded before initialize runs, so the entries are already in place when the
	 * controls are built.
	 */
	public WAVEAESRegenerateKeysFrame() {
		super(null, "WAVE AES Regenerate Key Frame", 350, 160, false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		initWRSList();
		initialize();
	}

		
	/**
	 * Clears the list first, so repeated calls replace the contents instead of appending
	 * duplicates. Each map from getAllWRSEntries becomes one WRSElement, in iteration order. A
	 * null result is treated as a retrieval failure: an error box is shown over the main
	 * application frame and this dialog is disposed.
	 */
	protected void initWRSList() {
		WRSElementList.clear();
		
		List<HashMap<String, String>> tmpWRSElementList = WRS.getInstance().getAllWRSEntries();
		
		if (tmpWRSElementList != null) {
			Iterator<HashMap<String, String>> i = tmpWRSElementList.iterator();
		
			while (i.hasNext()) {
				HashMap<String, String> tmpMap = i.next();
				WRSElementList.add( new WRSElement(tmpMap));        
			}
		
		}
		else {  //There was an error in data retrieval 
			JOptionPane.showMessageDialog (MainApplicationFrame.getInstance(), "Error retrieving WRS data from DB", "DB Error", JOptionPane.ERROR_MESSAGE);
			dispose();
		} 	
	}
	
	
	private void initialize()
	{		         
		// Modal, so the caller's code waits until this dialog closes.
		setModal(true); 
		shouldDisplayProgInfo (false);
				
		
		// create cancel button
	    final JButton cancelBtn = new JButton(new AbstractAction("Close") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
				
			} });
	    
	    //create button to submit an AES key regeneration request
	    forceBtn = new JButton(new AbstractAction("Regenerate Keys") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				
		    	// Each click takes a fresh client ID from the connection manager, so every
		    	// submission is a separate workunit.
		    	BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "AES Regenerate Keys");
		    	BTSQueueableRequestAESRegenerateKeys regenerateReq = new BTSQueueableRequestAESRegenerateKeys(workunit);
		    	// The workunit carries exactly one request, the key regeneration.
		    	workunit.addRequest(regenerateReq);
		    	UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		    	// The dialog is disposed before the response is shown, so the result message
		    	// appears after this modal window has closed.
		    	dispose();
		    	WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			} });
		  
	    // The buttons are added in this order: Regenerate Keys, then Close.
	    addButton(forceBtn);
	    addButton(cancelBtn);
	    
	    JTextField lastCreateDateText = WAVETextFieldFactory.createTextField();
	    // A missing creation-date parameter is displayed as "N/A".
	    String creDate = WAVEParametersManager.getInstance().getParameter("PARAM_AES_CDATE");
	    if (creDate == null)
	    	creDate = "N/A";
	    lastCreateDateText.setText(creDate);
	    lastCreateDateText.setEditable(false);
		
	    JTextField lastCreateUserText = WAVETextFieldFactory.createTextField();
	    // Unlike the date, the creator value gets no fallback and is passed to setText as read.
	    String LastUser = WAVEParametersManager.getInstance().getParameter("PARAM_AES_CREATED_BY");
	    lastCreateUserText.setText(LastUser);
	    lastCreateUserText.setEditable(false);
	   
		JPanel detailsPanel = new JPanel(new BorderLayout(5, 5));
			
		JPanel basicDetPanel = new JPanel(new BorderLayout(5, 5));
		basicDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Last generated key Details"));
			
		// Labels and fields use matching two-row grids, so row 0 pairs "Last Modified By:" with
		// the user field and row 1 pairs "Last Create Date:" with the date field.
		JPanel basicDetLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		basicDetLabelPanel.add(new JLabel("Last Modified By:"));
		basicDetLabelPanel.add(new JLabel("Last Create Date:"));
		basicDetPanel.add(basicDetLabelPanel, BorderLayout.WEST);
			
		JPanel basicDetFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		basicDetFieldPanel.add(lastCreateUserText);
		basicDetFieldPanel.add(lastCreateDateText);
		basicDetPanel.add(basicDetFieldPanel, BorderLayout.CENTER);
		detailsPanel.add(basicDetPanel, BorderLayout.NORTH);
		
				
		// Only the details panel goes into the content pane here; the buttons are placed by the
		// base class through addButton.
		getContentPane().add(detailsPanel, BorderLayout.CENTER);		
	}	
}
