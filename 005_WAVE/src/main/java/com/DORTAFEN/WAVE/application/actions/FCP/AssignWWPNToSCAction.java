/*
 * Swing action that opens a frame for assigning storage controllers to a list of WWPNs. The
 * constructor builds its label from the list size, keeps its own list of the entries, and disables
 * the action while a freeze is enabled.
 */
package com.DORTAFEN.WAVE.application.actions.FCP;

import com.DORTAFEN.WAVE.application.frames.FCP.WAVEMultipleTaskAssignWWPNToSCFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") 

public class AssignWWPNToSCAction extends AbstractAction {
	  private static final long serialVersionUID = 1 ;

	/**
	 * Filled by addAll in the constructor, so later changes to the caller's list do not change
	 * which WWPNs the frame receives.
	 */
	List<String> wwpnList = new ArrayList<String>();
	

	public AssignWWPNToSCAction(List<String> wwpnList) {
		// With one entry the label reads "Assign WWPN to Storage Controller"; with two or more it
		// uses "WWPNs". An empty list also gets the singular form.
		super("Assign " + (wwpnList.size() > 1 ? "WWPNs" : "WWPN") +
					  " to Storage Controller");
		this.wwpnList.addAll(wwpnList);
		
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
		
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			WAVEMultipleTaskAssignWWPNToSCFrame frame = 
				new WAVEMultipleTaskAssignWWPNToSCFrame(null, "Assign Storage Controller for WWPNs", 650, 400, wwpnList);
			frame.setVisible(true);
		} catch (Exception ee) {
				ee.printStackTrace();
		}
	}
}
