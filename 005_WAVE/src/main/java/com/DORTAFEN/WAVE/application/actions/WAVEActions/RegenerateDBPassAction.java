/*
 * Swing action that asks for Yes/No confirmation, then submits a BTSWorkunitSRF holding one
 * database-password-change request and reports the result in a dialog. The submission goes through
 * submitAndWait on its own thread, and the result dialog is posted back to the Swing event thread
 * with invokeLater. The action is built disabled while ChangeDescriptorManager reports freeze
 * enabled, and that is checked only once, in the constructor.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestDBPasswordChange;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action to regenerate the Database password.
 * 
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class RegenerateDBPassAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Public constructor.
	 * 
	 */
	public RegenerateDBPassAction() {
		// The label includes the product short name; the icon is looked up in WAVEImageManager
		// under DB_regen_pass_icon.
		super("Regenerate " + GlobalProductName.productShortName + " Database Password",
				WAVEImageManager.getInstance().getImageForName("DB_regen_pass_icon"));
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			setEnabled(false);
		}
	}

	/**
	 * Ask for confirmation, then regenerate the Database password in a background thread.
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The workunit, and the request for a new client ID, are made before the confirmation, so
		// both happen even when the user then declines.
		final BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Regenerate " + GlobalProductName.productShortName + " Database Password");
		int res = JOptionPane.showConfirmDialog(MainApplicationFrame.getInstance(), "Are you sure you want to change "
				+ GlobalProductName.productShortName + " Database Password?",
				"Regenerate " + GlobalProductName.productShortName + " Database Password Warning",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// Choosing No or closing the dialog (-1) both return here.
		if (res != JOptionPane.YES_OPTION) {
			return;
		}
		// The request is given the workunit at construction and is also added to it.
		BTSSRFRequestDBPasswordChange req = new BTSSRFRequestDBPasswordChange(workunit);
		workunit.addRequest(req);
		// Running submitAndWait here keeps it off the event dispatch thread, which would otherwise
		// be held and leave the UI unresponsive until the call returns.
		new Thread("Regenerate Password request thread") {
			@Override
			public void run() {

				// Declared final so the Runnable below can capture it.
				final UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance()
						.submitAndWait(workunit);

				// Swing components must only be used on the event dispatch thread, so both result
				// dialogs are shown from there.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						if (retObj.isEndedOK()) {
							JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(),
									GlobalProductName.productShortName + " Database Password was successfully regenerated.",
									"Regenerate IBM Wave Database Password", JOptionPane.INFORMATION_MESSAGE);
						} else {
							// On failure, the return data is cast to String and shown as the
							// detail text of the error dialog.
							WAVEModalDialogs.showDetailedMsgDialog(
									"The " + GlobalProductName.productShortName
											+ " Database Password was not regenerated.",
									(String) retObj.getReturnData(),
									"Regenerate " + GlobalProductName.productShortName + " Database Password Error",
									JOptionPane.ERROR_MESSAGE);
						}
					}
				});
			}
		}.start();
	}
}
