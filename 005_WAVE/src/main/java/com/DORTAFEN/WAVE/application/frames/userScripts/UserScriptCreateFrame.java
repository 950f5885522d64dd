/*
 * Lets the user enter a new user script and save it to the server. The Save action checks the name
 * and category and derives the script file as the current user name, a dot, and the script name.
 * While createScript is false it also takes an ENQ on that file through WRS and asks before
 * overwriting an existing script. Valid input is sent as a queueable save request and the frame
 * closes. didENQ records whether this frame holds the ENQ: it locks the name field, and it is
 * cleared on a failed DEQ-free path, on invalid input after a DEQ, or on dispose.
 */
package com.DORTAFEN.WAVE.application.frames.userScripts;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUserScriptSave;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class UserScriptCreateFrame extends UserScriptSingleFrame
{
	private static final long serialVersionUID = 1L;
	JPanel mainPanel;
	
	/**
	 * didENQ is true while this frame holds the ENQ on enqName. It decides whether dispose and
	 * failed validation must DEQ, and whether the name field stays locked.
	 */
	protected boolean didENQ = false;
	protected boolean createScript = false;
	/**
	 * enqName stays null until a Save passes the name checks. The save request sends "" in its
	 * place.
	 */
	protected String enqName = null;
	protected String scriptFile;
	protected String category = null;
	protected String scriptName = null;
	
	public UserScriptCreateFrame()
	{
		super("Create " + GlobalProductName.productShortName + " User Script");
		initialize();
	}
	
	private void initialize()
	{
		addButton(new JButton(new saveScriptAction()));
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		FadingPanel panel = new FadingPanel("");
		panel.startTimer();
		mainPanel = new JPanel(new CardLayout());
		JScrollPane contentPane = new JScrollPane(this.scriptContentArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		mainPanel.add(contentPane , "Loaded");
		mainPanel.add(panel , "Loading");
		this.getContentPane().add(mainPanel,BorderLayout.CENTER);
		CardLayout layout = (CardLayout) mainPanel.getLayout();
		// Only site-level administrators may mark a script global.
		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
		{
			this.isGlobalCB.setEnabled(false);
		}
		layout.show(mainPanel, "Loaded");
	}
	
	/**
	 * The ENQ is released only if this frame still holds it. After a submit didENQ is already
	 * false.
	 */
	public void dispose()
	{
		if (didENQ)
		{
			WRS.getInstance().DEQ(this.enqName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
		}
		super.dispose();
	}

	AbstractAction getActionForGo()
	{
		return null;
	}

	List<AbstractAction> getActionListForFileMenu()
	{
		List<AbstractAction> retBuf = new ArrayList<AbstractAction>();
		// This is a separate action instance from the Save button, so disabling one does not
		// disable the other.
		retBuf.add(new saveScriptAction());
		return retBuf;
	}
	
	class saveScriptAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		public saveScriptAction()
		{
			super("Save");
		}
		
		/**
		 * The action and the fields are disabled during validation, and they are re-enabled only
		 * on the invalid path. A successful submit disposes the frame instead.
		 */
		public void actionPerformed(ActionEvent e)
		{
			this.setEnabled(false);
			UserScriptCreateFrame.this.setFieldsEnabled(false);
			boolean parmsValid = true;
			List<String> reasonList = new ArrayList<String>();
			
			scriptName = scriptNamefield.getText().trim();
			if (scriptName.length()==0)
			{
				reasonList.add("* Script Name is mandatory");
				parmsValid = false;
			}
			else
			{	// test for reserved word here
				if ("WAVE_Executor".equals(scriptName.trim()))
				{
					reasonList.add("* The Script Name \"WAVE_Executor\" is reserved for use by IBM Wave.");
					parmsValid = false;	
				}
				else
				{
					scriptNamefield.setText(scriptName);
					// For example, user USR1 with script name backup gives the file USR1.backup
					// and the ENQ name SCRIPT_EDIT_ENQ_USR1.backup.
					scriptFile = WAVEvariables.getInstance().getCurrWAVEUserName() + "." + scriptName;
					if (!createScript)
					{
						enqName = "SCRIPT_EDIT_ENQ_" + scriptFile;
						// The ENQ is requested only once. A later Save while it is still held
						// reuses it.
						if (!didENQ)
						{
							didENQ = WRS.getInstance().ENQ(enqName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
						}
						if (didENQ)
						{
							// A non-null full name means the file already exists. Declining the
							// overwrite fails validation without adding a reason.
							String matchScriptName = WAVEUserScriptManager.getInstance().getScriptFullName(scriptFile );
							if (matchScriptName != null)
							{
								int res = JOptionPane.showConfirmDialog(UserScriptCreateFrame.this, "A script already exists with this name, overwrite?", "Overwrite Existing Script", JOptionPane.YES_NO_OPTION );
								if (res != JOptionPane.YES_OPTION)
								{
									parmsValid = false;
								}
							}
						}
						else
						{
							// Another holder owns the name. Only the first space-separated token
							// of the owner string is shown.
							parmsValid = false;
							String owningUser = WRS.getInstance().ENQcheck(enqName);
							if (owningUser != null)
							{
								JOptionPane.showMessageDialog(UserScriptCreateFrame.this, "The name for the " + GlobalProductName.productShortName + " Script is already in use by " + GlobalProductName.productShortName + " User " + owningUser.split(" ")[0], GlobalProductName.productShortName + " Script name in use", JOptionPane.ERROR_MESSAGE );
							}
						}
					}
				}
			}
			// The category is checked even when the name failed, so all missing fields are
			// reported together in one dialog.
			category = (String)scriptCategoryField.getSelectedItem();
			if (category == null || category.trim().length()==0)
			{
				reasonList.add("* Category is mandatory");
				parmsValid = false;
			}
			else
			{
				category = category.trim();
				scriptCategoryField.setSelectedItem(category);
			}
			if (parmsValid)
			{
				BTSWorkunit workunit = new BTSWorkunit (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Save " + GlobalProductName.productShortName + " User Script" );
				BTSQueueableRequestUserScriptSave saveReq = new BTSQueueableRequestUserScriptSave(
						enqName == null ? "" : enqName,
						scriptFile,
						scriptDescriptionArea.getText(),
						category,
						isGlobalCB.isSelected(),
						scriptContentArea.getText(),
						workunit);
				workunit.addRequest(saveReq);
				UnifiedExternalReturnObject <VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				// The result of the submit is shown to the user right away. The save itself runs
				// as a queued server request.
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				didENQ = false;  // the save request carries the ENQ name, so dispose must not DEQ
				dispose();			
			}
			else
			{
				// The list can be empty when the only failure was a declined overwrite or a busy
				// ENQ. Those cases already showed their own dialog, so none is shown here.
				if (reasonList.size()>0)
				{
					StringBuffer message = new StringBuffer("<html>");
					Iterator<String> reasonI = reasonList.iterator();
					while (reasonI.hasNext())
					{
						message.append(reasonI.next() + "<br>");
					}
					message.append("</html>");
					JOptionPane.showMessageDialog(UserScriptCreateFrame.this, message.toString(), "Parameters Invalid", JOptionPane.ERROR_MESSAGE );
				}
				// take off ENQ
				if (didENQ)
				{
					// didENQ becomes false only when the DEQ reports success. A failed DEQ leaves
					// it set, so dispose tries again.
					didENQ = !(WRS.getInstance().DEQ(enqName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI"));
				}
				this.setEnabled(true);
				// The DEQ above runs first, so a released name field becomes editable again here.
				UserScriptCreateFrame.this.setFieldsEnabled(true);
			}
		}
	}

	/**
	 * The name field stays disabled while the ENQ is held, because enqName and scriptFile were
	 * derived from its text.
	 */
	@Override
	public void setFieldsEnabled(boolean areEnabled)
	{
		super.setFieldsEnabled(areEnabled);
		if (didENQ)
		{
			// the script name is ENQ'd, so it may not be changed
			this.scriptNamefield.setEnabled(false);
		}
		else
		{
			this.scriptNamefield.setEnabled(areEnabled);
		}
		
	}

	void setScriptNamefield()
	{
		// The factory gets the LINUX_FILENAME_NO_SPACE setting because the name becomes part of
		// the script file name.
		scriptNamefield = WAVETextFieldFactory.createTextField(30, WAVEstr.LINUX_FILENAME_NO_SPACE);
	}
}
