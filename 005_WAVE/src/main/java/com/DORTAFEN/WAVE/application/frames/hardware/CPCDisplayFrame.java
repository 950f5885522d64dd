/*
 * Shows a CPC read-only and keeps the view in step with change and delete events from
 * WAVEEventManager. The constructor renames the cancel button to "Close", adds an IAN button,
 * disables the fields and registers the frame for CPC updates and for deletes. objectChanged and
 * objectDeleted ignore events that do not name this CPC. On a real change the user chooses whether
 * to refresh the view or close it; on a delete the user is warned and the frame closes. dispose
 * unregisters both listeners before closing the window.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure "
		+"restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class CPCDisplayFrame extends WAVEsingleCPCframe {
	
	//****************************************************************************/
	// Constants
	//****************************************************************************/		
	private static final long serialVersionUID = 1L;
	private static final String FMT_FRAME_TITLE = "Display CPC %1$s";
	private static final String STR_IAN_BUTTON_NAME = "IAN";
	private static final String STR_CANCEL_BUTTON_NAME = "Close";	
	private static final String FMT_UPDATE_MESSAGE = "CPC %1$s properties were updated, would you like to update the view or close the current view?";
	private static final String STR_UPDATE_TITLE = "CPC Updated";	
	private static final String FMT_DELETE_MESSAGE = "The CPC %1$s was deleted from the system. Press OK to close the frame.";
	private static final String STR_DELETE_TITLE = "CPC deleted";
	/**
	 * Index 0 is "Update" and index 1 is "Close"; objectChanged relies on this order when it reads
	 * the dialog result.
	 */
	private static final String[] STR_ARR_CHANGE_OPTIONS = new String[] {"Update" , "Close"};

	
	
	public CPCDisplayFrame(zVMCPC tmpCPC)	{
		super(tmpCPC,String.format(FMT_FRAME_TITLE,tmpCPC.getName()));
      	renameBTNcancel(STR_CANCEL_BUTTON_NAME);
		getjBTNian(STR_IAN_BUTTON_NAME, false);
		setFieldsEnabled(false);
        // Registration makes objectChanged and objectDeleted below receive events until dispose
        // unregisters them.
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete  (this, 0);
	}		
	
        
	/**
	 * Do nothing for this type of frame
	 */
	@Override
	protected boolean doAction() {
		// A display frame submits nothing, so the action simply reports success.
		return true;
	}	

	
	

	@Override
	protected void setFieldsEnabled(boolean areEnabled){
		// The argument is ignored, so the fields are always read-only.
		super.setFieldsEnabled(false);
	}	
	
	
	
	
	
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change){
		boolean isThisCPCUpdated = false;
		// Events are matched to this frame by CPC name; an event that lists only other CPCs
		// returns without any effect.
		for (WAVEUpdatableObject changedObject:change.getChangedObjects()){
			if (changedObject.getName().equals(((zVMCPC)getCurrObject()).getName())){				
				isThisCPCUpdated=true;
			}			
		}
		if (!isThisCPCUpdated)
			return;		
		
		// The superclass handles the change before this frame decides whether to prompt.
		super.objectChanged(change);
		// The prompt is skipped only when the update timestamp is the sole changed property. For
		// example, a change to the timestamp plus the description counts 2 properties and does
		// prompt.
		if (!change.isPropertyUpdated("VM_CPC_Update_TimeStamp") || change.getNumberOfPropertiesChanged()!=1){
			final String[] options = STR_ARR_CHANGE_OPTIONS;
			
			int res = JOptionPane.showOptionDialog(this.getContentPane(),
					String.format(FMT_UPDATE_MESSAGE,((zVMCPC)getCurrObject()).getName()),
		            STR_UPDATE_TITLE, 
		            JOptionPane.YES_NO_OPTION,
		            JOptionPane.INFORMATION_MESSAGE,
		            null,
		            options,
		            options[0]);
			// Only the "Update" choice (0) refreshes; "Close" (1) or closing the dialog (-1)
			// disposes the frame.
			if (res==0){ //Update Button
				// The refresh is queued on the Swing event thread: fields first, then the panel,
				// the IAN button and the icon.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						populateFields();
						refreshCreatePanel();
						enableIAN();
						refreshIcon(getCurrObject());
					}		
				});	
			}
			else{
				this.dispose();
			}	
		}
	}

	
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change){
		boolean isThisCPCUpdated = false;
		// The delete event is matched by name in the same way as in objectChanged.
		for (WAVEUpdatableObject changedObject:change.getChangedObjects()){
			if (changedObject.getName().equals(((zVMCPC)getCurrObject()).getName())){				
				isThisCPCUpdated=true;
			}			
		}
		if (!isThisCPCUpdated)
			return;	
		
	    // The modal warning blocks until the user presses OK, and only then is the frame disposed.
	    JOptionPane.showMessageDialog(this.getContentPane(),
	    	    String.format(FMT_DELETE_MESSAGE,getCurrCPC().getName()),
	    	    STR_DELETE_TITLE,
	    	    JOptionPane.WARNING_MESSAGE);		
		this.dispose();
	}


	
	
	@Override
	public void dispose() {
        // Unregistering first stops the event manager from calling back into a frame that has been
        // closed.
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);	
		super.dispose();
	}
	

}
