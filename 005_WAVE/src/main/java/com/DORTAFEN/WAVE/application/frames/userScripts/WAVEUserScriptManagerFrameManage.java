/*
 * Extends the user script manager frame with an Options menu, a popup menu for each script and a
 * double-click handler that chooses between browsing and editing a script. The Sync Scripts menu
 * item builds a work unit holding one NFS server sync request, submits it through the BTS
 * connection manager and shows the submit result. Double-click first decides whether the current
 * user may edit the selected script. Editing a script that has an IAN goes through the IAN review
 * dialog, which must come back with its run flag set before the edit frame opens.
 */
package com.DORTAFEN.WAVE.application.frames.userScripts;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSyncNFSServers;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserScriptActions.WAVEuserScriptActions;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserScriptManagerFrameManage extends WAVEUserScriptManagerFrame{

	private static final long serialVersionUID = 1L;
	public WAVEUserScriptManagerFrameManage(){
		super();

		JMenuBar bar = new JMenuBar();
		
		// Each click creates a fresh work unit with a new client ID, so repeated clicks submit
		// separate requests.
		AbstractAction act = new AbstractAction("Sync Scripts") {
			private static final long serialVersionUID = 1260211263740168714L;

			@Override
			public void actionPerformed(ActionEvent e) {

				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Sync NFS Servers");
				BTSQueueableRequestSyncNFSServers syncReq = new BTSQueueableRequestSyncNFSServers("*", workunit);
				workunit.addRequest(syncReq);
			    
			    UnifiedExternalReturnObject<VerificationResponse> subRet =  WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};	
		
		// The item is enabled only when at least one NFS server descriptor is configured. The
		// check runs once here, so descriptors added later do not enable it until a new frame is
		// built.
		act.setEnabled(false);

		List<NFSServerDescriptor> NFSList = WAVEParametersManager.getInstance().getNFSServerDescriptorList();
		
		if (NFSList.size() > 0) {
			act.setEnabled(true);
		}
		
		JMenu optionMenu = new JMenu("Options");
		optionMenu.add(act);
		bar.add(optionMenu);
		
		setJMenuBar(bar);
		

	}
	
	@Override
	protected void doDoubleClick() {
		// Tracing both conditions: a locked script always opens read-only. An unlocked global
		// script opens read-only unless the user is a site-level administrator. An unlocked
		// non-global script opens read-only unless the user's name equals its
		// User_Script_Created_By value.
		if ( (!(getSelectedScript().isGlobal() && WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())) || getSelectedScript().isLocked() == true) 
		{
			if( (!(getSelectedScript().getPropertyValue("User_Script_Created_By").toString().equals(WAVEvariables.getInstance().getCurrWAVEUser().getName().toString()))) || getSelectedScript().isGlobal() == true || getSelectedScript().isLocked() == true )
			{
				UserScriptBrowseFrame frame = new UserScriptBrowseFrame(getSelectedScript());
				frame.showFrame();
				return;
			}
		}
		// The script is wrapped in a one-element list so the multi-object IAN dialog can be
		// reused. shouldRunAction is read once setVisible returns, and it is true only if Go was
		// pressed with this script's run box checked.
		if(getSelectedScript().hasIAN() ){
			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
			lst.add(getSelectedScript());
			
			IanMultipleFrame frm = new IanMultipleFrame(lst, "Edit Script", WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
			frm.setVisible(true);
			frm.setModal(true);
			if(!frm.shouldRunAction)
				return;
		}
		UserScriptEditFrame frame = new UserScriptEditFrame(getSelectedScript());
		frame.showFrame();
	}
	
	@Override
	protected void doRightClick(MouseEvent e) {
		// Every popup action is built for the single selected script and grouped by separators
		// into locking, IAN read/update/delete, sync and delete.
		WAVEUserScript tmpSCR = getSelectedScript();

		JPopupMenu menu = new JPopupMenu();
		menu.add(WAVEuserScriptActions.getInstance().getLockWAVEuserScriptAction(tmpSCR));
		menu.add(WAVEuserScriptActions.getInstance().getUNLockWAVEuserScriptAction(tmpSCR));

		menu.addSeparator();
			
		menu.add(WAVEuserScriptActions.getInstance().getIanReadWAVEuserScriptAction(tmpSCR) );
		menu.add(WAVEuserScriptActions.getInstance().getIanUpdateWAVEuserScriptAction(tmpSCR) );
		menu.add(WAVEuserScriptActions.getInstance().getIanDeleteWAVEuserScriptAction(tmpSCR) );
			
		menu.addSeparator();
		menu.add(WAVEuserScriptActions.getInstance().getSyncScriptAction(tmpSCR) );

		menu.addSeparator();

		menu.add(WAVEuserScriptActions.getInstance().getWAVEuserScriptDeleteAction(tmpSCR));
		// The cast expects the click to come from a JComponent, which becomes the menu's invoker
		// at the mouse position.
		menu.show((JComponent)e.getSource(), e.getX(), e.getY());
	}
	
	@Override
	protected String getFrameTitle(){
		return GlobalProductName.productShortName + " User Script Manager";
	}
}
