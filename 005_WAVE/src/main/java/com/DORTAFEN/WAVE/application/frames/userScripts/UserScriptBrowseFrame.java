/*
 * Shows one stored user script read-only. It fills the metadata fields from the script object,
 * then shows a loading card while a background thread fetches the script body from the server and
 * switches to the content card. The frame registers with the event manager for user-script update
 * and delete notifications when it is built, and unregisters in dispose. An update to the shown
 * script offers a reload, which repeats the load flow, or closing the frame. A delete closes it
 * after a warning.
 */
package com.DORTAFEN.WAVE.application.frames.userScripts;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestWAVESERVLoadScriptFromServer;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class UserScriptBrowseFrame extends UserScriptSingleFrame
{
	private static final long serialVersionUID = 1L;
	
	private static final String STR_FRAME_TITLE = "Display " + GlobalProductName.productShortName + " User Script";
	private static final String STR_FADE_TEXT = "Loading Script From Server...";
	private static final String STR_CARD_NAME_LOADING = "Loading";
	private static final String STR_CARD_NAME_LOADED = "Loaded";
	private static final String STR_LOAD_THREAD_NAME = "Load Script Thread";
	private static final String FMT_ERROR_MSG = "Error retrieving Script %1$s";
	private static final String STR_ERROR_MSG_TITLE = "Error connecting to server";
	private static final String FMT_PROGRESS_LOADING = "Loading %1$s from server...";
	private static final String FMT_DELETE_MESSAGE = "Script %1$s was deleted. press OK to close the frame.";
	private static final String STR_DELETE_TITLE = "Script deleted";
	private static final String FMT_UPDATE_MESSAGE = "Script %1$s was updated. Would you like to update the view or close the current view?";
	private static final String STR_UPDATE_TITLE = " Script updated";
	/**
	 * Order matters: showOptionDialog returns the chosen index, so "Update" at 0 equals YES_OPTION
	 * and "Close" at 1 equals NO_OPTION.
	 */
	private static final String[] STR_ARR_CHANGE_OPTIONS = {"Update","Close"};
	/*********************************
	 * End Of Static Fields
	 ********************************/
	
	WAVEUserScript currScript;
	String fadingText;
	
	JPanel mainPanel;
	/**
	 * The frame is view-only, so every field is disabled after initialize. Cancel is then
	 * re-enabled so the frame can still be dismissed. The event registrations made here must be
	 * undone in dispose.
	 */
	public UserScriptBrowseFrame(WAVEUserScript script)
	{
		super(STR_FRAME_TITLE);
		this.currScript = script;
		this.fadingText=STR_FADE_TEXT;
		initialize();
		setFieldsEnabled(false);
		cancelButton.setEnabled(true);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
	}
	
	/**
	 * Metadata comes from the in-memory script object straight away. The body arrives later from
	 * loadScript, which swaps the cards when it finishes.
	 */
	private void initialize()
	{
		this.scriptNamefield.setText(currScript.getPropertyValue("User_Script_Name"));
		this.scriptNamefield.setEditable(false);
		this.scriptDescriptionArea.setText(currScript.getPropertyValue("User_Script_Description"));
		this.scriptCategoryField.setSelectedItem(currScript.getPropertyValue("User_Script_Category"));
		this.isGlobalCB.setSelected(currScript.isGlobal());
		this.isGlobalCB.setEnabled(false);
		FadingPanel panel = new FadingPanel(this.fadingText);
		panel.startTimer();
		mainPanel = new JPanel(new CardLayout());
		// Both scroll bars are always shown so long or wide script lines can be read.
		JScrollPane contentPane = new JScrollPane(this.scriptContentArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		mainPanel.add(contentPane , STR_CARD_NAME_LOADED);
		mainPanel.add(panel , STR_CARD_NAME_LOADING);
		loadScript();
		CardLayout layout = (CardLayout) mainPanel.getLayout();
		// CardLayout first shows the card added first, the content card, so the loading card has
		// to be selected here explicitly.
		layout.show(mainPanel, STR_CARD_NAME_LOADING);
		this.getContentPane().add(mainPanel,BorderLayout.CENTER);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	/**
	 * The blocking server round trip runs on its own thread so the Swing event thread is not held.
	 * Each UI change is posted back with invokeLater. This is called both from initialize and
	 * again when the user picks Update.
	 */
	private void loadScript()
	{
		/*
		 * Here we need to load script from the server
		 */
		Thread th = new Thread(STR_LOAD_THREAD_NAME)
		{
			public void run()
			{
			 	SwingUtilities.invokeLater(new Runnable()
				{public void run(){setProgressText(String.format(FMT_PROGRESS_LOADING,currScript.getPropertyValue("User_Script_File_Name")));}});
				// Each load builds a new work unit under a fresh client ID and holds one load
				// request for the script's file name.
				BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Load script from server");
				BTSSRFRequestWAVESERVLoadScriptFromServer req = new BTSSRFRequestWAVESERVLoadScriptFromServer(currScript.getUserScriptFileName(),workunitSRF); 
				workunitSRF.addRequest(req);
				UnifiedExternalReturnObject <Object> retObj  = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);		
				// A failed request is reported in an error dialog that names the script file.
				if (!retObj.isEndedOK())
				{
					JOptionPane.showMessageDialog(UserScriptBrowseFrame.this, String.format(FMT_ERROR_MSG, currScript.getPropertyValue("User_Script_File_Name")), STR_ERROR_MSG_TITLE, JOptionPane.ERROR_MESSAGE);
				}
				// The returned data is cast to String and stored on the script object. The content
				// area then reads it back from there.
				currScript.setScriptContents((String) retObj.getReturnData());
				// This switches back to the content card and clears the progress text set at the
				// start of the load.
				SwingUtilities.invokeLater(new Runnable()
				{public void run(){
					scriptContentArea.setText(currScript.getScriptContent());
					CardLayout layout = (CardLayout) mainPanel.getLayout();
					layout.show(mainPanel, STR_CARD_NAME_LOADED);
					setProgressText("");}});
			}
		};
		th.start();
	}
	
	/**
	 * Both registrations are removed before the frame is disposed, so the event manager no longer
	 * calls back into a closed frame.
	 */
	public void dispose()
	{
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
		super.dispose();
	}
	
	/**
	 * This frame provides no Go action.
	 */
	AbstractAction getActionForGo()
	{
		return null;
	}

	/**
	 * The list is empty, so the File menu gets no actions from this frame.
	 */
	List<AbstractAction> getActionListForFileMenu()
	{
		List<AbstractAction> retBuf = new ArrayList<AbstractAction>();
		return retBuf;
	}

	/**
	 * The name field is created 30 columns wide. It is made non-editable in initialize.
	 */
	void setScriptNamefield()
	{
		scriptNamefield = WAVETextFieldFactory.createTextField(30);
	}

	/**
	 * The change's objects are matched against the script's file name. On the first match the user
	 * gets one prompt, and the loop then ends at the break. If the change reports User_Script_Ian
	 * or User_Script_Locker as updated, the matching object is skipped with no prompt.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		
		for(WAVEUpdatableObject changedObject : change.getChangedObjects())
		{
			if (changedObject.getName().equals(currScript.getUserScriptFileName()))
			{
				if (change.isPropertyUpdated("User_Script_Ian") || change.isPropertyUpdated("User_Script_Locker"))
				{
					continue;
				}
				String[] options = STR_ARR_CHANGE_OPTIONS;
				int res =JOptionPane.showOptionDialog(this.getContentPane(), String.format(FMT_UPDATE_MESSAGE,currScript.getName()), STR_UPDATE_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options , options[0]);
				// Only Update (0) reloads. Close (1) and closing the dialog (CLOSED_OPTION, -1)
				// both dispose the frame.
				if (res==JOptionPane.YES_OPTION)
				{
					// The loading card is shown again before the reload so stale content is hidden
					// until loadScript swaps back. The metadata fields are then refreshed from the
					// script object.
					CardLayout layout = (CardLayout) mainPanel.getLayout();
					layout.show(mainPanel, STR_CARD_NAME_LOADING);
					loadScript();
					this.scriptNamefield.setText(currScript.getPropertyValue("User_Script_Name"));
					this.scriptNamefield.setEditable(false);
					this.scriptDescriptionArea.setText(currScript.getPropertyValue("User_Script_Description"));
					this.scriptCategoryField.setSelectedItem(currScript.getPropertyValue("User_Script_Category"));
					this.isGlobalCB.setSelected(currScript.isGlobal());
				}
				else
				{
					this.dispose();
				}
				break;
			}
		}
	}

	/**
	 * The deleted objects are matched by the script's name. Notifications about other scripts
	 * return without any effect.
	 */
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change)
	{
		boolean isCurrentObjectChanged=false;
		for(WAVEUpdatableObject changedObject : change.getChangedObjects())
		{
			if (changedObject.getName().equals(currScript.getName()))
			{
				isCurrentObjectChanged=true;
				break;
			}
		}
		if (!isCurrentObjectChanged)
		{
			return;
		}
		JOptionPane.showMessageDialog(this.getContentPane(), String.format(FMT_DELETE_MESSAGE,currScript.getName()), STR_DELETE_TITLE, JOptionPane.WARNING_MESSAGE);
		this.dispose();		
	}
}
