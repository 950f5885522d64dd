/*
 * Removes DASD volumes marked inconsistent from the database through a multiple-task frame. It is
 * enabled only when the freeze is off and at least one volume in the list is inconsistent. On run,
 * volumes with IAN entries are confirmed in an IanMultipleFrame, and the volumes that remain go to
 * the removal frame.
 */
package com.DORTAFEN.WAVE.application.actions.VMDASDActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskRemoveInconsistantFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEDASDVolumeDeleteInconsistantAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned before the freeze check, so the list is kept even when the action is disabled.
	 */
	List<DASDVolume> volList;

	public WAVEDASDVolumeDeleteInconsistantAction(List<DASDVolume> objList)
	{
		super("Remove from DB");
		volList = objList;
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			setEnabled(false);
			return ;
		}		
		// Disabled until the scan finds the first inconsistent volume.
		setEnabled(false);	
		if (objList == null) return ;
		Iterator<DASDVolume> iList = objList.iterator();
		while (iList.hasNext()) {
			DASDVolume currGroup = iList.next();
			if (currGroup.isInconsistant()) {
				setEnabled(true);
				return ;
			}
		}
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {
			DASDVolumeMultipleTaskRemoveInconsistantFrame frame;
			List<DASDVolume> filteredVolList = getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
			// A null result means the user declined the IAN prompt and no volume without IAN
			// entries remained.
			if (filteredVolList == null) return;
			// An empty list can arrive here, either from an empty input or after a confirm that
			// kept no volumes, and it gets this notice.
			if (filteredVolList.size() == 0)
			{
				JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		try {
				frame = new DASDVolumeMultipleTaskRemoveInconsistantFrame(null, "Delete DASD volumes", 550, 350, filteredVolList);
			}
			catch (Throwable exp){
				frame = null;
			}
			if (frame != null)
				frame.showFrame();
			else
				WAVEapplication.showMsgDialog("Error creating Delete panel", "Delete", JOptionPane.WARNING_MESSAGE);
		
	}
	/**
	 * Same split by hasIAN as the group version, but the IAN branch returns null only on a decline
	 * with nothing left, and after a confirm it may return an empty list.
	 */
	private List<DASDVolume> getFilteredByIanList(List<DASDVolume> suggestedVolList, String actionName)
	{
		ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
		// This local list hides the volList field for the rest of the method.
		ArrayList<DASDVolume> volList = new ArrayList<DASDVolume>();
		for (DASDVolume vol : suggestedVolList){
			if (vol.hasIAN()) 
				ianItems.add(vol);
			else			
				volList.add(vol);
		}
		
		if (ianItems.size() > 0)
		{
		IanMultipleFrame frm = new IanMultipleFrame(ianItems, actionName, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
		frm.setVisible(true);
		frm.setModal(true);
		if (!frm.shouldRunAction) {
			if (volList.size() == 0) return null;
			return volList;
			}
		for (WAVEIANInterface item: frm.getInterfaces()){
			// The cast relies on getInterfaces returning the DASDVolume objects passed in.
			volList.add((DASDVolume) item);
		}
		}
		return volList;
	}
	
	
}
