package com.DORTAFEN.WAVE.application.actions.VMPrototypeActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.VMPrototypeMultipleTask.PrototypeMultipleTaskRemoveFromDBFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * a class to handle RemoveFromDB actions for zVMPrototypes within the WAVE application
 **/
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class RemoveFromDBWAVEzVMPrototypeAction extends AbstractWAVEAction
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * the only way to instantiate this action is to pass a valid prototype to it. if this is not done,
	 * then it is inconsistent.
	 * 
	 * @param protoList
	 *            a valid list of prototypes to test against
	 */
	RemoveFromDBWAVEzVMPrototypeAction(List<zVMPrototype> protoList)
	{
		// call the super constructor with the appropriate icon and text
		super("Remove From DB", WAVEImageManager.getInstance().getImageForName("Images/prototype_delete_action_icon"), false);
		
		// set the objects that we were passed as the objects for this action
		setObjectsForAction(protoList);
		
		// While freeze is on the action starts disabled; initPermissions in this class only ever
		// disables, so it does not undo this.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#doAction()
	 */
	@Override
	public void doAction()
	{
		// Every selected object must be a zVMPrototype or the cast fails.
		List<zVMPrototype> pList = new ArrayList<zVMPrototype>();
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext())
		{
			pList.add((zVMPrototype) objI.next());
		}
		
		// check for any with IAN
		List<zVMPrototype> filteredList = getFilteredByIanList(pList, getShortName());
		
		// if it is null, then return so that nothing mess with us.... even index out of bounds
		if (filteredList == null) return;
		
		// if the filter removed all, then tell the user there is nothing left to do
		if (filteredList.size() == 0)
		{
			// Reached when nothing was selected, or when no prototype lacks IAN and the IAN frame,
			// though continued, handed back none.
			JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// set a title based on number of items in the list
		String title;
    	if ( filteredList.size() == 1 )
    	    title = "Remove Inconsistent Prototype";
    	else
    	    title = "Remove Inconsistent Prototypes";
    	
		PrototypeMultipleTaskRemoveFromDBFrame frame = null;
		
		// Try to create the frame.
		try
		{
            // Catching Throwable sends any failure, Errors included, to the warning dialog below
            // rather than out of the action.
            frame = new PrototypeMultipleTaskRemoveFromDBFrame( null, title, 550, 350, filteredList );
        }
        catch (Throwable e)
        {
            // If there is a problem creating the frame, set to null and post an error message below.
            frame = null;
        }
		
		// If we created a frame, display it. Otherwise, display a problem message in a dialog.
		if (frame != null )
         {
             frame.showFrame();
         }
         else
         {
             WAVEapplication.showMsgDialog("Error creating z/VM Prototype Remove from DB panel", "Remove Prototype from DB", JOptionPane.WARNING_MESSAGE);
         }
				
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#getActionIndex()
	 */
	@Override
	public int getActionIndex()
	{
		// this is like Create, Delete... just return the same value on all actions
		return 0;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#getShortName()
	 */
	@Override
	public String getShortName()
	{
		// we don't have a separate permission level so just return null for this
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#initPermissions()
	 */
	@Override
	public boolean initPermissions()
	{
		// these prototype actions are a bit funny. their permissions match
		// update so we don't need a separate permission set from this.
		// as a result here, we just look for you to be able to change the
		// item in question, instead of something else.
		Iterator<?> objIt = objects.iterator();
		// The first refused prototype disables the action and returns false; an empty selection
		// returns true without touching the enabled state.
		while (objIt.hasNext())
		{
			zVMPrototype tmpProto = (zVMPrototype) objIt.next();
			if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpProto, "Update"))
			{
				setEnabled(false);
				return false;
			}
		}
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#runObjectStatusFilter()
	 */
	@Override
	public void runObjectStatusFilter()
	{
		// no status filtering for this action
		return;
	}
	
	/**
	 * given a list of prototypes and an action that is being performed against them, prompt the user if any have IAN.
	 * 
	 * @param suggestedProtoList
	 * @param actionName
	 * @return the prototypes allowed to continue with the action, or null if there are none
	 */
	protected List<zVMPrototype> getFilteredByIanList(List<zVMPrototype> suggestedProtoList, String actionName)
	{
		// make a new list for them
		ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
		
		// make a new list for the ones that are allowed
		ArrayList<zVMPrototype> protoList = new ArrayList<zVMPrototype>();
		
		// for each one we are given
		for (zVMPrototype proto : suggestedProtoList)
		{
			// if it has IAN
			if (proto.hasIAN())
			{
				// add it to the flagged items
				ianItems.add(proto);

			}
			else
			// otherwise, throw it in the response list
			{
				protoList.add(proto);
			}
		}
		
		// if we have IAN we need to tell the user
		if (ianItems.size() > 0)
		{
			// actionName is null when called from doAction, since getShortName returns null here.
			IanMultipleFrame frm = new IanMultipleFrame(ianItems, actionName, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
			frm.setVisible(true);
			frm.setModal(true);
			// if they did not continue, only the prototypes without IAN are returned
			if (!frm.shouldRunAction) 
			{
				// Null, not an empty list, so doAction returns without any dialog. With no IAN
				// items at all the list is returned as is, so empty input yields an empty list,
				// not null.
				if (protoList.size() == 0)
				{
					return null;
				}
				else
				{
					return protoList;
				}
			}
			// get the items from the pane
			for (WAVEIANInterface item : frm.getInterfaces())
			{
				// Items handed back by the frame are appended after the IAN-free ones; each must
				// be a zVMPrototype.
				protoList.add((zVMPrototype)item);
			}
		}
		
		// this is a merge of both lists
		return protoList;
	}
}
