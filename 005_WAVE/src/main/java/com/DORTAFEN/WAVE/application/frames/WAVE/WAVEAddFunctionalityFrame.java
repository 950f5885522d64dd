/*
 * Modal dialog that collects a functionality name and an activation level from 1 to 99. It is used
 * either to add a new entry, with the name checked case-insensitively against the names passed in,
 * or to update an existing entry, with the name locked. On a valid submit it hands back a map
 * keyed "FuncName" and "FuncActLevel" through setReturnFromModalDialog and closes. Otherwise it
 * lists every error in one message and stays open.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " +
"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
"by GSA ADP Schedule Contract with IBM Corp.")

public class WAVEAddFunctionalityFrame extends WAVEDialogFrame 
{
	private static final long serialVersionUID = 2003587462073764404L;

	private JTextField funcNameFld = WAVETextFieldFactory.createTextField();
	// Built with a limit of 2 and the digit-only character set from WAVEstr.
	private JTextField funcActLevelFld = WAVETextFieldFactory.createTextField(2, WAVEstr.DECIMAL_NUMS_NO_SPACE_CHARS);
	
	// Only the keys are used, for the duplicate-name check. The entries are copied in with putAll,
	// so later changes to the caller's map do not reach this one.
	private HashMap<String,String> existingFunMap = new HashMap<String, String>();
	

    public WAVEAddFunctionalityFrame(HashMap<String, String> existingFuncMap)
	{
		super(null, "Add New Functionality", 300, 140, false);
		setModal(true); 
		shouldDisplayProgInfo (false);
		setResizable(false);
		existingFunMap.putAll(existingFuncMap);
		
		initialize();
		
		addUpdateButton("Add");		
	}
	
	
    public WAVEAddFunctionalityFrame(String funcName, String funcActLevel)
	{
		super(null, "Update Functionality", 300, 140, false);
		setModal(true); 
		shouldDisplayProgInfo (false);
		setResizable(false);
		
		initialize();
		
		// In update mode the map stays empty and the name is read-only, so the returned "FuncName"
		// is always the name that was passed in.
		funcNameFld.setText(funcName);
		funcActLevelFld.setText(funcActLevel);
		funcNameFld.setEditable(false);
		
		addUpdateButton("Update");		
	}
	
	
    // The button text also selects the mode: only "Add" runs the duplicate-name check.
    private void addUpdateButton(final String buttonText) {
    	addButton(new JButton(new AbstractAction(buttonText) {

			private static final long serialVersionUID = -4867382160135638467L;

			public void actionPerformed(ActionEvent e) 
			{
				//Remove start/end spaces
				funcNameFld.setText(funcNameFld.getText().trim());
				
				//Check validity of parameters
				StringBuffer errorMessage = new StringBuffer();
				
				if (funcNameFld.getText().length() == 0)
				{
					errorMessage.append("* Functionality Name is mandatory\n");
				}
				
				if (funcActLevelFld.getText().length() == 0)
				{
					errorMessage.append("* Activation Level is mandatory\n");
				}
				else
				{
					// Example: "7" parses to 7 and passes, while "00" parses to 0 and fails the
					// range check.
					int funcActLevel = Integer.parseInt(funcActLevelFld.getText());
					
					if (funcActLevel < 1 || funcActLevel > 99)
					{
						errorMessage.append("* Activation Level must be in the range 1-99\n");
					}	
				}	
				
				if (buttonText.equals("Add"))
				{
					//Check that functionality doesn't already exist
					Iterator<String> existingFunNameI = existingFunMap.keySet().iterator();
					String tmpExistingFuncName = null;
					
					// Stops at the first key that matches case-insensitively, or breaks when the
					// keys run out. An empty map leaves tmpExistingFuncName null.
					do
					{
						if (existingFunNameI.hasNext())
							tmpExistingFuncName = existingFunNameI.next();
						else
							break;
					}
					while (!tmpExistingFuncName.equalsIgnoreCase( funcNameFld.getText()));
					
					// The recheck is needed because, when no key matched, the variable still holds
					// the last key visited. Example: keys {"Print"} and input "print" give a match
					// and an error.
					if (tmpExistingFuncName != null && tmpExistingFuncName.equalsIgnoreCase(funcNameFld.getText()))
					{
						errorMessage.append("* Functionality already exists\n");
					}
				}	
				
				//Parameters are not valid -> display error message
				if (errorMessage.length() > 0)
				{
					JOptionPane.showMessageDialog(null, errorMessage.toString(), "Invalid Parameters", JOptionPane.ERROR_MESSAGE);
				}
				else //Return hashmap with the functionality attributes
				{
					HashMap<String, String> retMap = new HashMap<String, String>();
					retMap.put("FuncName", funcNameFld.getText());
					retMap.put("FuncActLevel", funcActLevelFld.getText());
					// The return value is set before dispose so the caller can read it once the
					// modal dialog returns.
					setReturnFromModalDialog(retMap);
					dispose();
				}
	    		
			}
    	}));     
    }
    
    
	private void initialize() 
	{
 
		// create main panel for functionality data
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "New Functionality Details"));
	
		JPanel labelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		labelPanel.add(new JLabel("Functionality Name:"));
		labelPanel.add(new JLabel("Activation Level:"));
		mainPanel.add(labelPanel, BorderLayout.WEST);
		JPanel fieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		fieldPanel.add(funcNameFld);
		fieldPanel.add(funcActLevelFld);
		mainPanel.add(fieldPanel, BorderLayout.CENTER);
	
		// initialize runs before addUpdateButton, so the Cancel button is added ahead of
		// Add/Update.
		addCloseButton("Cancel");

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Both fields are marked mandatory through the base class.
		setFieldMandatory(funcNameFld, funcActLevelFld);
	}    
}
