/*
 * Shows one site-defined group read-only, with the cancel button acting as Close and no action or
 * lock. Like the delete frame, it refreshes itself on update events for the shown group and warns
 * when the group is deleted, with listeners registered at construction and removed in dispose.
 */
package com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JOptionPane;

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})
public class GroupDisplayFrame extends WAVESingeGroupFrame {	
	
	private static final long serialVersionUID = 1L;

	/**
	 * constructor. 
	 * 
	 * @param tmpGRP
	 */
	public GroupDisplayFrame(zVMuserGroup tmpGRP) {
		super(tmpGRP, "View Group "
					+ tmpGRP.getName());
		renameBTNcancel("Close");
		getjBTNian("IAN",false);
		// All fields are locked because this frame never edits the group.
		setFieldsEnabled(false);
		shouldDisplayProgInfo(false);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		// Packed after all buttons are set so the size fits the final layout, then centered on the
		// screen.
		pack();
		this.setLocationRelativeTo(null);
	}



	@Override protected boolean doAction() {
		// Nothing to submit; returning true reports success without any request.
		return true;
	}
	
	/**
	 * takes no ENQs, the frame only displays the group
	 * @return message to display to user
	 */
	@Override protected String takeENQsForFrame() {
		// Returning an empty message signals to the caller that the lock step succeeded.
		return "";		// no need for any ENQ here
	}
	
	/**
	 * unregister global handlers when disposing
	 */
	@Override public void dispose() {
	    WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		// Removing both listeners before the parent dispose keeps the event manager from holding
		// this frame.
		super.dispose();
  	}
		
		/**
		 * refresh the frame when the displayed group changes
		 */
	  	@Override public void objectChanged( WAVEObjectChangeDescriptor change ) {
	  		// Stops at the first changed object equal to the shown group, so it refreshes once per
	  		// event.
	  		for (WAVEUpdatableObject changedObject: change.getChangedObjects()){
				if (changedObject.equals((getCurrObject())))  {
					populateFields();
					refreshCreatePanel();
					enableIAN();
					refreshIcon(getCurrObject());
					break;
				}
			}
		}	
		
		/**
		 * notify the user when the displayed group is deleted
		 */
		@Override	public void objectDeleted( WAVEObjectChangeDescriptor change) {
			for (WAVEUpdatableObject changedObject: change.getChangedObjects()){
				if (changedObject.equals(getCurrObject()))  {
					// The user is told but the frame stays open until closed.
					JOptionPane.showMessageDialog(getContentPane(), "The Site defined group was deleted. Press OK to close the frame.", "Site Defined Group deleted", JOptionPane.INFORMATION_MESSAGE);
					break;
				}
			}
		}
}
