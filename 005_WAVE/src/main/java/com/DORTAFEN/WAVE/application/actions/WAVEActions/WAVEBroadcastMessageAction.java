/*
 * Swing action that collects the IDs of users holding login entries in WRS and opens a broadcast
 * message frame addressed to them. The action is built disabled when freeze is on. If WRS returns
 * null instead of a list, an error dialog is shown and no frame opens.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask.WAVEUserMultipleTaskBroadcastMessageFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014,2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEBroadcastMessageAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Public constructor.
	 */
	public WAVEBroadcastMessageAction() {
		// The label includes the product short name; the icon is looked up under
		// Send_message_icon.
		super("Broadcast Message to " + GlobalProductName.productShortName + " Users",
				WAVEImageManager.getInstance().getImageForName("Send_message_icon"));
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// get the userIDs of the currently logged on users
		List<WRSElement> ENQList = WRS.getInstance().getAllLoginEntries();
		// A non-null but empty list still opens the frame, with no recipients.
		if (ENQList != null) {
			List<String> userList = new ArrayList<String>();
			// Each login entry adds its getLockedBy value as it is, with no duplicates removed, so
			// an ID held by several entries appears several times.
			for (Iterator<WRSElement> it = ENQList.iterator(); it.hasNext();) {
				WRSElement tmpElement = it.next();
				userList.add(tmpElement.getLockedBy());
			}
			WAVEUserMultipleTaskBroadcastMessageFrame frame = new WAVEUserMultipleTaskBroadcastMessageFrame(userList);
			frame.setVisible(true);
		} else {
			// With a null parent, JOptionPane places the dialog on a default frame rather than
			// over the main window.
			JOptionPane.showMessageDialog(null, "Query for active WAVE user failed..",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
