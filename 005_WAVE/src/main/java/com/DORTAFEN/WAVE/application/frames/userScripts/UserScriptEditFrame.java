/*
 * Edit window for an existing user script. It fills the inherited fields from the script's
 * properties, then shows a fading "Loading" card while a background thread fetches the script body
 * from the server with a blocking workunit and switches to the "Loaded" card. Save checks the name
 * and category, then submits an update request that carries the ENQ name registered in the
 * constructor, shows the submit response and disposes the frame. Editing is offered only when the
 * script name passes the Linux-filename-without-space check; otherwise the editable fields and the
 * File menu are locked.
 */
package com.DORTAFEN.WAVE.application.frames.userScripts;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUserScriptUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestWAVESERVLoadScriptFromServer;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class UserScriptEditFrame extends UserScriptSingleFrame {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The script being edited: its properties fill the fields, and the load thread stores the
	 * server's script body into it.
	 */
	WAVEUserScript currScript;
	
	/**
	 * Set from the trimmed category selection on each Save and sent in the update request.
	 */
	protected String category = "";
	
	
	String fadingText;
	
	/**
	 * CardLayout holder with a "Loaded" card (the script content) and a "Loading" card (the fading
	 * panel); it becomes the CENTER of the content pane.
	 */
	JPanel mainPanel;
	/**
	 * "SCRIPT_EDIT_ENQ_" plus the script's file name; registered as a global ENQ name and passed
	 * with the save request, with "" used if it is still null.
	 */
	String enqName;
	
	/** For validation */
	protected String scriptName = "";
	
	
	/**
	 * The super constructor builds the base fields first and calls this class's setScriptNamefield
	 * and getActionListForFileMenu while currScript is still null; currScript must be set before
	 * initialize, which reads it.
	 */
	public UserScriptEditFrame(WAVEUserScript script)
	{
		super("Edit " + GlobalProductName.productShortName + " User Script");
		currScript = script;
		fadingText ="Loading Script From Server...";
		initialize();
		enqName  = "SCRIPT_EDIT_ENQ_" + currScript.getPropertyValue("User_Script_File_Name");
		
		this.addGlobalENQName(enqName);
	}
	
	private void initialize(){
		// Only names made of supported characters get a Save button; otherwise category, global
		// flag, description and menu 0 (File, which holds Save) are disabled.
		if (WAVEstr.isStringContainingValidChars(currScript.getPropertyValue("User_Script_Name"), WAVEstr.LINUX_FILENAME_NO_SPACE)){
			this.addButton(new JButton(new saveScriptAction()));
		} else {
			scriptCategoryField.setEnabled(false);
			this.isGlobalCB.setEnabled(false);
			scriptDescriptionArea.setEditable(false);
			this.getJMenuBar().getMenu(0).setEnabled(false);
		}
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		scriptNamefield.setText(currScript.getPropertyValue("User_Script_Name"));
		scriptNamefield.setEditable(false);
		scriptDescriptionArea.setText(currScript.getPropertyValue("User_Script_Description"));
		scriptCategoryField.setSelectedItem(currScript.getPropertyValue("User_Script_Category"));
		isGlobalCB.setSelected(currScript.isGlobal());
		// Only site-level admins may change the global flag.
		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
			isGlobalCB.setEnabled(false);
		}
		
		FadingPanel panel = new FadingPanel(fadingText);
		panel.startTimer();
		
		mainPanel = new JPanel(new CardLayout());
		
		// A second scroll pane is built around the same content area; since a Swing component has
		// one parent, this moves the area out of the base frame's scroll pane.
		JScrollPane contentPane = new JScrollPane(scriptContentArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	
		mainPanel.add(contentPane,"Loaded");
		mainPanel.add(panel,"Loading");
		//load the script content from the server in the background
		Thread th = new Thread("Load Script Thread") {
			// Runs off the event thread so the blocking server call does not freeze the UI; UI
			// text changes are posted back with invokeLater.
			public void run() {
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						setProgressText("Loading " + currScript.getPropertyValue("User_Script_File_Name") + " from server...");
					}
				});
			
				// A new client ID is taken for this workunit; submitAndWait blocks this thread
				// until the server replies.
				BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(
						WAVEBTSConnectionManager.getInstance().getNewClientID(),
						"Load script from server");
				
				BTSSRFRequestWAVESERVLoadScriptFromServer req = new BTSSRFRequestWAVESERVLoadScriptFromServer(currScript.getUserScriptFileName() ,workunitSRF);
				workunitSRF.addRequest(req);
		
				@SuppressWarnings("unchecked")
				UnifiedExternalReturnObject<Object> retObj =  
						WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);			
					// On failure an RC of -2 is reported as the script file missing on the server,
					// any other code as a retrieval error; both dispose the frame and return, so
					// the "Loaded" card is never shown.
					if (!retObj.isEndedOK()) {
							if (retObj.getRC() == -2){
								WAVEMessageDialog.showMessageDialog(UserScriptEditFrame.this,
										"The " + GlobalProductName.productShortName + " Script " + currScript.getPropertyValue("User_Script_File_Name")+ " "
										+ "does not exist in the WAVESRV filesystem",GlobalProductName.productShortName + " User Script Does not Exist", JOptionPane.ERROR_MESSAGE);
								UserScriptEditFrame.this.dispose();
							} else {
								WAVEMessageDialog.showMessageDialog(UserScriptEditFrame.this,
										"Error retrieving Script " + currScript.getPropertyValue("User_Script_File_Name")
										,"Error connecting to server", JOptionPane.ERROR_MESSAGE);
								UserScriptEditFrame.this.dispose();
							}
							return;
				}
				// The reply data is cast to String and kept on the script, then copied into the
				// text area on the event thread.
				currScript.setScriptContents((String)retObj.getReturnData());
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						scriptContentArea.setText(currScript.getScriptContent());
					}
				});

				// Repeats the name check from initialize to warn that the script can run but
				// cannot be edited.
				if (!WAVEstr.isStringContainingValidChars(currScript.getPropertyValue("User_Script_Name"), WAVEstr.LINUX_FILENAME_NO_SPACE)){
					WAVEMessageDialog.showMessageDialog(UserScriptEditFrame.this,
							"The Script Name " + currScript.getPropertyValue("User_Script_File_Name")
							+ " " + "contains unsupported characters. " + "You can run the script but cannot edit it." +
							"\r\n" + "Create a new script that uses the supported naming convention outlined in the Acme Wave User Guide.", "Edit Script Warning", JOptionPane.WARNING_MESSAGE);
				}
				
				//Now show the contents of the loaded panel
				CardLayout layout  = (CardLayout)mainPanel.getLayout();
				// showLayout hands the card switch to the event thread, since this runs on the
				// load thread.
				showLayout(layout,mainPanel,"Loaded");
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						setProgressText("Waiting for user input");
					}
				});				

				
			}
		};
		th.start();
		
		//Show the loading panel until the script arrives
		CardLayout layout  = (CardLayout)mainPanel.getLayout();
		// A CardLayout shows its first added card ("Loaded") by default, so the loading card must
		// be selected explicitly.
		showLayout(layout,mainPanel,"Loading");
		//Now add mainPanel
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		
	}	
	
	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	AbstractAction getActionForGo() {
		// No Go action: the base frame builds its Go button from this null action and does not add
		// it.
		return null;
	}

	@Override
	List<AbstractAction> getActionListForFileMenu() {
		// Called from the base constructor; gives the File menu a Save entry.
		List<AbstractAction> retBuf = new ArrayList<AbstractAction>();
		retBuf.add(new saveScriptAction());
		return retBuf;
	}
	
	@Override
	void setScriptNamefield() {
		// Plain 30-column field; initialize fills it with the script name and makes it read-only.
		scriptNamefield = WAVETextFieldFactory.createTextField(30);
	}

	class saveScriptAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public saveScriptAction() {
			super("Save");
		}

		/**
		 * Disables the action and the fields during the check, and turns them back on only when
		 * the check fails, since a valid save disposes the frame.
		 */
		public void actionPerformed(ActionEvent e) {
			this.setEnabled(false);
			setFieldsEnabled(false);
			scriptNamefield.setText(scriptNamefield.getText().trim());
			boolean parmsValid = true;
			List<String> reasonList = new ArrayList<String>();
			scriptName = scriptNamefield.getText().trim();
			if (scriptName.length() == 0) {
				reasonList.add("* Script Name is mandatory");
				parmsValid = false;
			} else {
				scriptNamefield.setText(scriptName);
			}
			
			// The editable combo's focus listener commits typed text as the selection, so typed
			// categories are seen here; an empty or blank value is rejected.
			category = ((String) scriptCategoryField.getSelectedItem()).trim();
			if (category.trim().length() == 0) {
				reasonList.add("* Category is mandatory");
				parmsValid = false;
			} else {
				scriptCategoryField.setSelectedItem(category);
			}
			
			// Sends the ENQ name, file name, description, category, global flag and full content
			// in one queued request; the frame is disposed after the submit response is shown,
			// whatever it is.
			if (parmsValid) {
			
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
						.getInstance().getNewClientID(),
						"Update " + GlobalProductName.productShortName + " User Script");

				BTSQueueableRequestUserScriptUpdate saveReq = new BTSQueueableRequestUserScriptUpdate(
						(enqName == null) ? "" : enqName,
						currScript.getUserScriptFileName(),
						scriptDescriptionArea.getText(),
						category,
						isGlobalCB.isSelected(), scriptContentArea.getText(),
						workunit);
				workunit.addRequest(saveReq);
				@SuppressWarnings("unchecked")
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
						.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				UserScriptEditFrame.this.dispose();
			} else {
				// Reasons are joined as HTML lines, e.g. both missing gives "<html>* Script Name
				// is mandatory<br>* Category is mandatory<br></html>".
				if (reasonList.size() > 0) {
					StringBuffer message = new StringBuffer("<html>");
					Iterator<String> reasonI = reasonList.iterator();
					while (reasonI.hasNext()) {
						message.append(reasonI.next() + "<br>");
					}
					message.append("</html>");
					JOptionPane.showMessageDialog(UserScriptEditFrame.this,
							message.toString(),
							"Parameters Invalid",
							JOptionPane.ERROR_MESSAGE);
				}
				this.setEnabled(true);
				setFieldsEnabled(true);	
			}
		}
	}	
	
	/**
	 * After the base toggles, the name field always stays disabled, and the global checkbox stays
	 * locked unless the current user name equals the script's creator, so re-enabling never
	 * unlocks it for other users.
	 */
	public void setFieldsEnabled(boolean areEnabled){
		super.setFieldsEnabled(areEnabled);
		this.scriptNamefield.setEnabled(false);
		//only unlock the global button if the current user is the owner
		if (!this.currScript.getPropertyValue("User_Script_Created_By").equals(WAVEvariables.getInstance().getCurrWAVEUserName())){
			this.isGlobalCB.setEnabled(false);
		}
	}
	
	/**
	 * Uses invokeNowOrLater so the card switch can be requested from the load thread as well as
	 * from the event thread.
	 */
	private void showLayout(final CardLayout panelLayout, final Container parent, final String name)    {
	    Runnable runnable = new Runnable()    {
	        public void run()    {
	        	panelLayout.show(parent, name);
	        }
	        };
	        WaveSwingUtilities.invokeNowOrLater(runnable);
	    }
}
