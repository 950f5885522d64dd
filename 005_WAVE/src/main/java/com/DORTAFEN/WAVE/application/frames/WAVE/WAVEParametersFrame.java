/*
 * Shows a modal tabbed dialog of parameter sub-panels, gathers the values each panel reports as
 * changed, validates them and sends them to the BTS as a single parameter-update workunit. The
 * constructor fills panelList before initialize builds the tabs from it, so tab order matches list
 * order and a list index doubles as a tab index. Both closing the window and the Close button go
 * through closeFrame, which asks whether to save when generateChangeMap finds changes. The Update
 * button and a Yes answer both run checkInput and then doUpdate. doUpdate hands submission to a
 * background thread, which blocks on a sync lock keyed by the BTSMessageWAVEParametersChanged
 * class name while a modal wait dialog stays open.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEParametersChanged;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEParameterUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelAbstract;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelAttentionRequired;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelAudit;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelBTS;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelFunctionalty;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelGUI;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelLogin;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelNFS;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelSecurity;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelThreshold;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEParametersFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;

	// UI Information
	private static final String FRAME_TITLE = GlobalProductName.productShortName + " Parameters";
	private static final String FRAME_ICON_URL_STR = "Images/WAVE_Parm.png";

	/**
	 * getSubPanelBuName compares these strings with getPanelName, so the update thread finds the
	 * NFS and Security panels only while the names passed to those panels match these constants.
	 */
	private static final String FRAME_THRESHOLD_TAB_NAME = "Thresholds and Defaults";
	private static final String FRAME_GUI_TAB_NAME = "GUI";
	private static final String FRAME_BTS_TAB_NAME = "BTS";
	private static final String FRAME_FUNCTIONALITY_TAB_NAME = "Functionality";
	private static final String FRAME_NFS_TAB_NAME = "NFS";
	private static final String FRAME_ATT_REQ_DEF_TAB_NAME = "Attention Required Definitions";
	private static final String FRAME_SECURITY_TAB_NAME = "Security";
	private static final String FRAME_LOGIN_TAB_NAME = "Login";
	private static final String FRAME_AUDIT_TAB_NAME = "Audit Log";

	private static final int FRAME_WIDTH = 750;
	private static final int FRAME_HEIGHT = 720;

	// UI components
	private JTabbedPane jContentPane = null;
	/**
	 * The order of this list sets the tab order, the validation order and the merge order of
	 * change maps.
	 */
	private Vector<WAVEParametersSubPanelAbstract> panelList = new Vector<WAVEParametersSubPanelAbstract>();

	protected JButton jBtnCancel = null;
	protected JButton jBtnUpdate = null;


	/**
	 * This is the default constructor
	 */
	public WAVEParametersFrame() {
		super(null, FRAME_TITLE, FRAME_WIDTH, FRAME_HEIGHT, false);
		
		addGlobalENQName("WAVE_PARAMETER_UPDATE");
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setMinimumSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
		setResizable(true);
		
		setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource(FRAME_ICON_URL_STR)).getImage());

		// This must run before initialize, because getJContentPane builds its tabs from panelList
		// only once and then caches the pane.
		buildSubPanelVector();

		initialize();
		pack();
	}

	/**
	 * Build the sub panel vector
	 */
	private void buildSubPanelVector() {
		panelList.addElement(new WAVEParametersSubPanelThreshold(FRAME_THRESHOLD_TAB_NAME));
		panelList.addElement(new WAVEParametersSubPanelGUI(FRAME_GUI_TAB_NAME));
		panelList.addElement(new WAVEParametersSubPanelBTS(FRAME_BTS_TAB_NAME));
		panelList.addElement(new WAVEParametersSubPanelFunctionalty(FRAME_FUNCTIONALITY_TAB_NAME));
		panelList.addElement(new WAVEParametersSubPanelNFS(FRAME_NFS_TAB_NAME));
		panelList.addElement(new WAVEParametersSubPanelAttentionRequired(FRAME_ATT_REQ_DEF_TAB_NAME));
		panelList.addElement(new WAVEParametersSubPanelSecurity(FRAME_SECURITY_TAB_NAME));
		panelList.addElement(new WAVEParametersSubPanelLogin(FRAME_LOGIN_TAB_NAME));
		panelList.addElement(new WAVEParametersSubPanelAudit(FRAME_AUDIT_TAB_NAME));
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Replaces the DISPOSE_ON_CLOSE set in the constructor, so the window-closing event goes
		// through closeFrame and its unsaved-changes check.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeFrame();
			}
		});
		
		this.getContentPane().add(getJContentPane(), BorderLayout.CENTER);
		this.addButton(getJButton());
		this.addButton(getJButton1());
		// The dialog becomes modal only after its content and buttons are in place.
		this.setModal(true);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJContentPane() {
		// Built lazily on the first call; later calls return the same pane without re-reading
		// panelList.
		if (jContentPane == null) {
			jContentPane = new JTabbedPane();

			for (int currPanel = 0; currPanel < panelList.size(); currPanel++) {
				WAVEParametersSubPanelAbstract panel = panelList.get(currPanel);
				jContentPane.addTab(panel.getPanelName(), panel);
			}
		}
		return jContentPane;
	}

	/**
	 * This method initializes jBtnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jBtnCancel == null) {
			jBtnCancel = new JButton("Close");
			jBtnCancel.setEnabled(true);
			jBtnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					closeFrame();
				}
			});
		}
		return jBtnCancel;
	}

	/**
	 * This method initializes jBtnUpdate
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton1() {
		if (jBtnUpdate == null) {
			jBtnUpdate = new JButton("Update");
			jBtnUpdate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Update is disabled while input is checked, which blocks a second click. It
					// is re-enabled here when validation fails and by doUpdate on each of its
					// exits.
					jBtnUpdate.setEnabled(false);
					if (checkInput()) {
						doUpdate();
					} else {
						jBtnUpdate.setEnabled(true);
					}
				}

			});
		}
		return jBtnUpdate;
	}

	/**
	 * With no changes, the frame is disposed at once. Otherwise a Yes/No/Cancel prompt decides:
	 * Yes validates, updates and then disposes, No disposes without saving, and Cancel or closing
	 * the prompt leaves the frame open.
	 */
	protected void closeFrame() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The cursor change is queued through invokeLater, so it runs on the event thread
				// after the current event finishes.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
		});

		HashMap<String, String> parmUpdateMap = generateChangeMap();

		// An empty map means that no panel's buildChangeMap returned an entry.
		if (parmUpdateMap.isEmpty()) {
			// no parameters have been changed !
			dispose();
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

				int ret = JOptionPane.showConfirmDialog(getContentPane(), "Do you want to save " + GlobalProductName.productShortName + " parameter changes?",
						GlobalProductName.productShortName + " parameters changed", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

				if (ret == JOptionPane.YES_OPTION) {
					jBtnUpdate.setEnabled(false);
					if (checkInput()) {
						doUpdate();
					} else {
						jBtnUpdate.setEnabled(true);
					}

					WAVEParametersFrame.this.dispose();
				} else if (ret == JOptionPane.NO_OPTION) {
					WAVEParametersFrame.this.dispose();
				}
			}
		});
	}

	/**
	 * Check that the input is valid
	 * 
	 * @return false if any values are invalid and true otherwise
	 */
	protected boolean checkInput() {
		// The connection check comes first, so panel validation is never reached while offline.
		if (!WAVEBTSConnectionManager.getInstance().isConnected()) {
			JOptionPane.showMessageDialog(this, GlobalProductName.productShortName + " Parameters cannot be updated when not connected to the BTS.", "BTS Offline",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		for (int currPanel = 0; currPanel < panelList.size(); currPanel++) {
			WAVEParametersSubPanelAbstract panel = panelList.get(currPanel);

			// A null or empty string from validatePanel means the panel is valid. The first
			// non-empty message stops the loop.
			String tmpError = panel.validatePanel();
			if (tmpError != null && tmpError.length() > 0) {
				WAVEapplication.showMsgDialog(tmpError, panel.getPanelName() + " Parameters Error", JOptionPane.ERROR_MESSAGE);
				// Selecting by currPanel shows the failing panel, because getJContentPane added
				// the tabs in list order.
				jContentPane.setSelectedIndex(currPanel);
				return false;
			}
		}

		return true;
	}

	/**
	 * Submit the parameter update workunit to the BTS and wait for a response
	 */
	protected void doUpdate() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
		});

		final HashMap<String, String> parmUpdateMap = generateChangeMap();
		if (parmUpdateMap.isEmpty()) {
			// no parameters have been changed !
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					WAVEapplication.showMsgDialog(GlobalProductName.productShortName + " parameters: no changes found", GlobalProductName.productShortName + " parameter update",
							JOptionPane.ERROR_MESSAGE);
					jBtnUpdate.setEnabled(true);
				}
			});
			return;
		}

		// check if the transport encryption is changed
		if (parmUpdateMap.containsKey("USE_BTS_GUI_TLS_ENC")) {
			int res = JOptionPane
					.showConfirmDialog(
							this,
							"The requested changes to the WAVE Parameters include a change to the encryption between the GUI client and the BTS.\nProceeding with this change will reset all active connections to the BTS.\n\nAre you sure you want to continue?",
							"Encryption Change Warning", JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						jBtnUpdate.setEnabled(true);
					}
				});
				return;
			} else {
				WAVEBTSConnectionManager.getInstance().setChangingSecuritySetting();
			}
		}
		
		//check if functionality removed
		if(parmUpdateMap.containsKey("FUNCTIONALITY_MATRIX")) {
			for(WAVEParametersSubPanelAbstract pan : panelList) {
				if(pan instanceof WAVEParametersSubPanelFunctionalty) {
					if(((WAVEParametersSubPanelFunctionalty)pan).wasFunctionalityRemoved()) {
						int res = JOptionPane
								.showConfirmDialog(
										this,
										"The requested changes to the "
												+ GlobalProductName.productShortName + " Parameters include removal of Functionality values.\n" +
												"Any reference to the functionality values in AGC metadata will be removed from the AGC entries.\n\n" +
												"Are you sure you want to continue?", "Functionality Change Warning", JOptionPane.YES_NO_OPTION);
						if (res != JOptionPane.YES_OPTION) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
									jBtnUpdate.setEnabled(true);
								}
							});
							return;
						}
					}
				}
			}
		}
		
		// The wait dialog is modal and cannot be closed by the user. Its setVisible(true) call
		// blocks this method until the worker thread disposes it.
		final WAVEDialogFrame waitFrame = new WAVEDialogFrame(null, "Wait for " + GlobalProductName.productShortName + " Parameter Update", 500, 90,
				false);

		waitFrame.setModal(true);
		waitFrame.setResizable(false);
		waitFrame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		waitFrame.setProgressText("Waiting for BTS...");

		// start a thread to wait for the BTS prompt and communicate its' results
		Thread waitTh = new Thread("Wait For BTS thread") {
			@Override
			public void run() {
				// The worker builds a workunit with a new client ID, attaches one parameter-update
				// request and submits it.
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update " + GlobalProductName.productShortName + " Parameters");
				
				//handle the pvt key differently
				String privateKey = parmUpdateMap.get("SECURITY_WAVEUSER_PRVKEY");
				// The SECURITY_WAVEUSER_PRVKEY entry travels as a separate request argument rather
				// than inside the map. A missing or empty value becomes "" and the map is left
				// unchanged.
				if(privateKey == null || privateKey.isEmpty()) {
					privateKey = "";
				} else {
					parmUpdateMap.remove("SECURITY_WAVEUSER_PRVKEY");
				}					

				BTSQueueableRequestWAVEParameterUpdate addReq = new BTSQueueableRequestWAVEParameterUpdate(parmUpdateMap, privateKey, workunit);

				workunit.addRequest(addReq);

				// submit
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

				// If submission fails, the wait dialog is closed and the submit response is shown.
				// No wait on the lock takes place.
				if (!subRet.isEndedOK()) {
					waitFrame.dispose();
					waitFrame.setVisible(false);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					return;
				}

				waitFrame.startProgressBarContinuousScrolling();

				// waiting for BTS to reply
				WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(BTSMessageWAVEParametersChanged.class.getName());

				String updateStatus = "Unknown";
				synchronized (lock) {
					try {
						while (!lock.isReleased()) {
							lock.wait();
						}

						updateStatus = lock.getReleaser();
					} catch (InterruptedException e) {
					}
				}

				// Removing the sync object after use means a later update waits on a fresh lock
				// rather than one already released.
				WAVESyncObjectRepository.getInstance().removeSyncObject(BTSMessageWAVEParametersChanged.class.getName());

				waitFrame.stopProgressBarContinuousScrolling();

				if ("OK".equals(updateStatus)) {
					// The cast depends on the NFS tab name resolving to the NFS panel. A null
					// result would fail at refreshValues.
					WAVEParametersSubPanelNFS nfsPanel = (WAVEParametersSubPanelNFS) getSubPanelBuName(FRAME_NFS_TAB_NAME);
					nfsPanel.refreshValues();

					// The map still holds this key here, because only the SECURITY_WAVEUSER_PRVKEY
					// entry was removed from it.
					if (parmUpdateMap.containsKey("USE_BTS_GUI_TLS_ENC")) {
						JOptionPane.showMessageDialog(waitFrame, "WAVE Parameters updated successfully.\nSession will end.", "Update Result", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(waitFrame, "WAVE Parameters updated successfully.", "Update Result", JOptionPane.INFORMATION_MESSAGE);
					}
					
					//set changed false
					WAVEParametersSubPanelAbstract security = getSubPanelBuName(FRAME_SECURITY_TAB_NAME);
					if (security != null) {
						((WAVEParametersSubPanelSecurity) security).setGeneratedKeysChanged(false);
					}
				} else {
					JOptionPane.showMessageDialog(waitFrame, "WAVE Parameters update ended with errors. \nSee BTS COR for more result ", "Update Result", JOptionPane.ERROR_MESSAGE);
				}

				// Disposing the wait dialog ends the blocking setVisible(true) call in doUpdate.
				waitFrame.dispose();
				waitFrame.setVisible(false);
			};
		};

		// The thread is started before the modal dialog is shown, because setVisible(true) does
		// not return until the dialog is disposed.
		waitTh.start();
		waitFrame.setVisible(true);

		// These lines run only after the wait dialog has been disposed, on success, failure or
		// submit error.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		jBtnUpdate.setEnabled(true);
	}

	/**
	 * Grab changed preferences from within each panel.
	 * 
	 * @return hashmap of changed preference keys and values
	 */
	private HashMap<String, String> generateChangeMap() {
		// loop through each of the panels to build up the map
		HashMap<String, String> parmUpdateMap = new HashMap<String, String>();
		for (int currPanel = 0; currPanel < panelList.size(); currPanel++) {
			WAVEParametersSubPanelAbstract panel = panelList.get(currPanel);

			parmUpdateMap.putAll(panel.buildChangeMap());
		}

		return parmUpdateMap;
	}

	/**
	 * Get a specific panel based on name.
	 * 
	 * @param name
	 *            of panel
	 * @return panel for given name
	 */
	private WAVEParametersSubPanelAbstract getSubPanelBuName(String name) {
		if (name != null) {
			for (int currPanel = 0; currPanel < panelList.size(); currPanel++) {
				WAVEParametersSubPanelAbstract panel = panelList.get(currPanel);

				if (name.equals(panel.getPanelName())) {
					return panel;
				}
			}
		}

		return null;
	}
}
