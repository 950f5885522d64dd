/*
 * Modal notice, centered over the main frame, confirming that a work unit was submitted, with an
 * OK button and an opt-out checkbox. Pressing OK hides the dialog and starts a background worker.
 * If the checkbox is ticked, the worker writes the dismissal preference through the
 * personalization manager and, on success, copies it into the current user's in-memory
 * preferences. The worker's done step reports any failure and disposes the dialog on the event
 * thread.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectUserPreferences;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class WAVEWorkUnitSubmittedDialog extends JDialog implements ActionListener {
	
	public static final String SUBMIT_WORKUNIT_TITLE = "Submit Work Unit";
	public static final String SUBMIT_WORKUNIT_MESSAGE = "Work Unit submitted to BTS";
	public static final String SUBMIT_WORKUNIT_MESSAGE_FORMATED = "<html><font size=3>"+SUBMIT_WORKUNIT_MESSAGE+"</font></html>";
	public static final String SUBMIT_WORKUNIT_CHECKBOX_LABEL = "Don't show this message again";
	public static final String SUBMIT_WORKUNIT_CHECKBOX_TOOLTIP = "<html>This message will appear in the system tray and dismiss automatically.<br>You can manage this setting in \"Change "+GlobalProductName.productShortName+" User Preferences\".</html>";
	
	private static final long serialVersionUID = 1L;
	private JCheckBox dontShowThisAgainCB = null;
	private JButton okBtn = null;
	private final static Icon infoIcon = UIManager.getIcon("OptionPane.informationIcon");

	public WAVEWorkUnitSubmittedDialog() {
		super(MainApplicationFrame.getInstance());
		this.setModal(true);
		this.setTitle(SUBMIT_WORKUNIT_TITLE);
		// Three rows, one each for the message, the OK button and the checkbox, added in that
		// order in initialize.
		this.setLayout(new GridLayout(3,1));
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.initialize();
	}
	
	private void initialize() {
		//The initial frame size. It is not resizable!
		final Dimension tmpSize = new Dimension(240,150);
		// The size must be set before the position math below, which reads this dialog's width and
		// height.
		this.setSize(tmpSize);
		this.setMinimumSize(tmpSize);
		
		//Center the dialog over the Main Application Frame
		final int posX = MainApplicationFrame.getInstance().getX() + MainApplicationFrame.getInstance().getWidth()/2 - this.getWidth()/2;
		final int posY = MainApplicationFrame.getInstance().getY() + MainApplicationFrame.getInstance().getHeight()/2 - this.getHeight()/2;
		
		this.setLocation(posX, posY);
						
		JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
		messagePanel.add(new JLabel(SUBMIT_WORKUNIT_MESSAGE_FORMATED, infoIcon, SwingConstants.LEFT));
		this.getContentPane().add(messagePanel);
		
		okBtn = new JButton("OK");
		okBtn.setPreferredSize(new Dimension(70, 25));
		// The dialog is its own listener, and the OK button is the only component registered with
		// it.
		okBtn.addActionListener(this);
		
		JPanel okPanel = new JPanel();
		okPanel.add(okBtn);
		
		JPanel checkboxPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
		dontShowThisAgainCB = new JCheckBox(SUBMIT_WORKUNIT_CHECKBOX_LABEL);
		dontShowThisAgainCB.setToolTipText(SUBMIT_WORKUNIT_CHECKBOX_TOOLTIP);
		checkboxPanel.add(dontShowThisAgainCB);
		
		this.getContentPane().add(okPanel);
		this.getContentPane().add(checkboxPanel);
	}

	public void actionPerformed(ActionEvent e) {
		// Hidden before the worker starts, so the modal dialog stops blocking while the preference
		// is saved.
		this.setVisible(false);
		
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				// Defaults to success, so an unticked checkbox or a missing preference object
				// counts as OK and shows no error.
				Boolean rc = true;
				if(shouldDismissMessage() == true) {
					WAVEPersonalizationObjectUserPreferences prefObj = 
							WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeUserPrefernce();
					if(prefObj != null) {
						prefObj.setPrefDismissMessageWorkUnitSubmitted(true);
						// The in-memory preference is updated only after the stored record is
						// saved, so a failed save leaves both unchanged.
						if(WAVEPersonalizationManager.getInstance().updatePersonalizationRecordUserPrefernce(prefObj) == true) {
							WAVEvariables.getInstance().getCurrWAVEUser().setPreference("DismissMessageWorkUnitSubmitted", new Boolean(true));
						} else {
							WAVEDebug.debugMsg(this.getClass().getName(), "Unable to update user preferences", WAVEDebug.DEBUG_LVL_ERROR);
							rc = false;
						}
					}
				}
				return rc;
			}		
			@Override
			protected void done() {
				// Stays false when get throws, so an interrupted or failed background task is also
				// reported to the user.
				boolean updateOK = false;
				try {
					updateOK = get();
				} catch (HeadlessException e) {
					WAVEDebug.debugMsg(e);
				} catch (InterruptedException e) {
					WAVEDebug.debugMsg(e);
				} catch (ExecutionException e) {
					WAVEDebug.debugMsg(e);
				}
				if(updateOK == false) {
					JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), "Unable to update user preferences", "Update User Preference", JOptionPane.ERROR_MESSAGE);
				}
				// Calls JDialog's dispose directly; done runs on the event dispatch thread after
				// the background work finishes.
				WAVEWorkUnitSubmittedDialog.super.dispose();
			}
		};
		worker.execute();
		// Disposes right away without waiting for the worker, which still reads the checkbox
		// through this instance.
		this.dispose();
	}
	
	private boolean shouldDismissMessage() {
		// The null check covers a call before initialize has created the checkbox.
		if((dontShowThisAgainCB != null) && dontShowThisAgainCB.isSelected()) {
			return true;
		}
		return false;
	}
}
