/*
 * Swing action that opens a frame for updating user severities on the given attention-required
 * entries, rather than submitting anything to BTS itself. It starts disabled when freeze is on at
 * construction. Any failure while building or showing the frame is reported through the
 * application instead of propagating out of the event handler.
 */
package com.DORTAFEN.WAVE.application.actions.AttentionRequiredActions;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.AttentionRequiredMultipleTask.WAVEAttentionRequieredMultipleTaskUpdateUserSeverityFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

@Copyright(value = "Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems")
public class UpdateUserSeveritiesAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	ArrayList<WAVEAttentionRequiredEntry> entries = null;

	public UpdateUserSeveritiesAction(ArrayList<WAVEAttentionRequiredEntry> entries) {
		super("Update user severities", WAVEImageManager.getInstance().getImageForName("user_severities"));
		this.entries = entries;

		// Uses the same one-time freeze check as the other attention-required actions: with freeze
		// on at construction, the action starts disabled.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
			setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			WAVEAttentionRequieredMultipleTaskUpdateUserSeverityFrame frame = 
					new WAVEAttentionRequieredMultipleTaskUpdateUserSeverityFrame(entries);
			frame.showFrame();
		} catch (Throwable t) {
			WAVEapplication.getInstance().printThrowableMessage("Error creating update user severity frame", "Update user severity", t);
			WAVEAttentionRequieredMultipleTaskUpdateUserSeverityFrame frame = null;
		}
	}

}
