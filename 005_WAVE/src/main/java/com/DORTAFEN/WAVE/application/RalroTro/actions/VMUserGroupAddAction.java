/*
 * Action that asks a user view to create a new site-defined group. It is disabled when it is built
 * if the change freeze is on.
 */
package com.DORTAFEN.WAVE.application.RalroTro.actions;

import com.DORTAFEN.WAVE.application.RalroTro.views.TSCMSUserView;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMUserGroupAddAction extends AbstractAction {
	/**
	 * ID required for Serializable interface
	 * 
	 */
	private static final long serialVersionUID = 1L;

	// Instance variables.
	private TSCMSUserView currView;

	public VMUserGroupAddAction(TSCMSUserView view) {
		super("Add New Site Defined Group");
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/zVMUserGroup_add_icon.jpg")));

		currView = view;

		// adding groups is not allowed while changes are frozen
	    if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
	        setEnabled(false);
	    }
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		currView.createNewGroup();
	}
}
