/*
 * Removes DASD groups marked inconsistent from the database through a multiple-task frame. The
 * constructor enables the action only when the freeze is off and at least one group in the list is
 * inconsistent. On run, groups with IAN entries go to an IanMultipleFrame for confirmation, and
 * those the user keeps are joined with the groups that have no IAN entries before the removal
 * frame opens.
 */
package com.DORTAFEN.WAVE.application.actions.VMDASDActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDGroupMultipleTaskRemoveInconsistantFrame;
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

public class WAVEDASDGroupDeleteInconsistantAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when the freeze is enabled, because the constructor returns before storing it;
	 * the action is disabled in that case.
	 */
	List<DASDGroup> grpList;
	
	public WAVEDASDGroupDeleteInconsistantAction(List<DASDGroup> objList)
	{
		super("Remove from DB");
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			setEnabled(false);
			return ;
		}
		// Starts disabled, and the first inconsistent group enables it and ends the scan; for
		// example, with one consistent group followed by one inconsistent group, the action ends
		// up enabled.
		setEnabled(false);
		grpList = objList;
		if (objList == null) return;
		Iterator<DASDGroup> iList = objList.iterator();
		while (iList.hasNext()) {
			DASDGroup currGroup = iList.next();
			if (currGroup.isInconsistant())
			{
				setEnabled(true);
				return;
			}
		}
	}
	
	
	public void actionPerformed(ActionEvent e) {
		DASDGroupMultipleTaskRemoveInconsistantFrame frame;
		// The SHORT_DESCRIPTION value becomes the action name shown in the IAN frame; this
		// constructor sets only the action name, not that key.
		List<DASDGroup> filteredGrpList = getFilteredByIanList(grpList, (String) this.getValue(Action.SHORT_DESCRIPTION));
		// A null result means nothing is left after the IAN prompt, so the method returns without
		// a message.
		if (filteredGrpList == null) return;
		// Reached only when the stored list was empty, since the filter turns every other empty
		// result into null.
		if (filteredGrpList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
				frame = new DASDGroupMultipleTaskRemoveInconsistantFrame(null, "Delete DASD Groups", 550, 350, filteredGrpList);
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
	 * Splits the groups by hasIAN. For example, with three groups of which one has IAN entries, a
	 * decline returns the other two, and a confirm also adds whatever getInterfaces returns. An
	 * empty result in the IAN branch becomes null.
	 */
	private List<DASDGroup> getFilteredByIanList(List<DASDGroup> suggestedVolList, String actionName)
	{
		ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
		ArrayList<DASDGroup> grpList = new ArrayList<DASDGroup>();
		for (DASDGroup vol : suggestedVolList){
			if (vol.hasIAN()) 
				ianItems.add(vol);
			else
				grpList.add(vol);
		}
		
		if (ianItems.size() > 0)
		{
		IanMultipleFrame frm = new IanMultipleFrame(ianItems, actionName, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		frm.setVisible(true);
		frm.setModal(true);
		if (!frm.shouldRunAction) {
			if (grpList.size() == 0) return null;
			return grpList;
			}
		for (WAVEIANInterface item: frm.getInterfaces()){
				// The cast relies on the frame returning the same group objects it was given.
				grpList.add((DASDGroup) item);
		}
		if (grpList.size() == 0) return null;
		}
		return grpList;
	}	

}
