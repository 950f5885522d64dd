package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.hardware.UpdateTVPAPICredsMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 "
		+ "(c) Copyright Examplesoft Corp. 2014, 2016.  All Rights Reserved. US Government Users "
		+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with Examplesoft Corp.")
public class WAVEUpdateTVPAPICredsAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means all known systems.
	 */
	zVMsystem currSys = null;
	
	/**
	 * Creates the action that updates the TVP-API credentials on all known z/VM systems
	 */
	public WAVEUpdateTVPAPICredsAction(){
		this(null);
	}
	
	/**
	 * Creates the action for a single system
	 * @param currSys the system to update, or null for all known systems
	 */
	public WAVEUpdateTVPAPICredsAction(zVMsystem currSys){
		super("Update Authorized TVP-API Credentials", WAVEImageManager.getInstance().getImageForName("zVMSystemSmall"));
		
		this.currSys = currSys;
		
		// disabled when frozen, or when the given system is not suspended
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()
				|| (currSys != null && !currSys.getStatus().startsWith("Suspend"))
				){
			// Status is read once here, so a system suspended after creation leaves the action
			// disabled; any status starting with "Suspend" counts, and getStatus() must not return
			// null.
			setEnabled(false);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		List<zVMsystem> sysLst = new ArrayList<zVMsystem>();
		
		if (currSys == null){
			// With no system given, the list is read on each run, so systems added after creation
			// are included.
			sysLst.addAll(zVMsystemManager.getInstance().getSystemsList());
		}
		else{
			sysLst.add(currSys);
		}
		
		UpdateTVPAPICredsMultipleTaskFrame frame 
				= new UpdateTVPAPICredsMultipleTaskFrame(sysLst);

		frame.setVisible(true);
	}
}
