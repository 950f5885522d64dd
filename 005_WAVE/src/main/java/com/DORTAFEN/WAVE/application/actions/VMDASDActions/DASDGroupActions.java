package com.DORTAFEN.WAVE.application.actions.VMDASDActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDGroupAddFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDGroupUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.ExecuteREXXMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.LockMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.UnlockMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * @Title		: DASDGroupActions.java
 * <p>
 * @Description	: Actions for DASD Group related functionalities.
 * </p><p>
 * @Component	: com.DORTAFEN.WAVE.application.actions.VMDASDActions
 * </p>
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class DASDGroupActions {
	
	/**
	 * Only one instance is kept. Each getter builds a new Action and sets its enabled state once,
	 * at creation, from the current lock, freeze and permission state. The click handlers never
	 * check those again, so callers need a fresh Action after that state changes. The field is
	 * volatile so that another thread cannot see the reference before the object behind it is
	 * fully built.
	 */
	private static volatile DASDGroupActions me = null;
	
    /**
     * <p>
     * Due to the Singleton pattern, only one instance of the singleton will be created across all
     * threads.
     * </p><p>
     * @return 		We return the actual instance of the singleton class
     * </p>
     */
    public static DASDGroupActions getInstance() {
        if (me == null) {
        	synchronized(DASDGroupActions.class) {
        		// This second check is needed because two threads can both pass the unlocked check
        		// above. Without it, the second thread to enter the lock would replace the
        		// instance.
        		if (me == null) {
        			me = new DASDGroupActions();
        		}
        	}
        }
        return me;
    }
    
    /**
     * <p>
     * Due to the Singleton pattern, only one instance will be created and we lock down the
     * constructor. Only this class will know about itself.
     * </p>
     */
    private DASDGroupActions() {
    	
    }
    
    /**
     * <p>
     * This method returns an {@link Action} meant to delete a DASD group from wave when the
     * group does not exist on the mainframe.
     * </p>
     * <b>Preconditions:</b><br>
     * The User must be looking at the DASD group inside the main application
     * The DASD group must not be locked.
     * </p>
     * <p>
     * <b>Postconditions:</b><br>
     * A message is shown that the function is not implemented yet.
     * </p>
     * <p>
     * @param tmpGroup				DASD group for which the action applies
     * @return 						Action to perform on the DASD group
     * </p>
     */
    public Action getDeleteInconsistantDASDGroupAction(final DASDGroup tmpGroup){
        Action retAc = new AbstractAction("Delete from DB") {
			/** Default serial version UID. */
			private static final long serialVersionUID = 1L;
			
			public void actionPerformed(ActionEvent e) {
				// After the IAN confirmation, this Action only shows a "not implemented" warning
				// and changes nothing.
				if (tmpGroup.hasIAN()) {
					ArrayList<WAVEIANInterface> grpList = new ArrayList<WAVEIANInterface>();
					grpList.add(tmpGroup);
					IanMultipleFrame frm = new IanMultipleFrame(grpList, "Unlock DASD group", WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
					frm.showFrame();
					frm.setModal(true);
					if (!frm.shouldRunAction) {
						return;
					}
				}
				
				WAVEapplication.showMsgDialog("Not implemented yet", "Function not implemented", JOptionPane.WARNING_MESSAGE);
			}
		};
		// Disabling here does not stop actionPerformed from running if it is invoked directly. The
		// lock is checked only at creation.
		if (tmpGroup.isLocked()) {
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
        	retAc.setEnabled(false);
        }
		
		return retAc;
	}

    /**
     * <p>
     * This method returns an {@link Action} that allows the user to execute REXX code
     * for a list of DASD groups.
     * </p>
     * <b>Preconditions:</b><br>
     * None of the DASD groups may be locked.
     * The user must be permitted to execute REXX on every DASD group.
     * </p>
     * <p>
     * <b>Postconditions:</b><br>
     * A new Execute REXX frame will be opened.
     * </p>
     * <p>
     * @param groupList				DASD groups for which the action applies
     * @return 						Action to perform on the DASD groups
     * </p>
     */
    public Action getExecuteREXXAction(final List<DASDGroup> groupList){
        Action retAc = new AbstractAction("Execute REXX", new ImageIcon(this.getClass().getClassLoader().getResource("Images/restart_icon.jpg"))) {
		/** Default serial version UID. */
		private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Separate groups that have an IAN from those that don't
				ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
				ArrayList<DASDGroup> grpList = new ArrayList<DASDGroup>();
				ArrayList<DASDGroup> filteredList = new ArrayList<DASDGroup>();
				for (DASDGroup grp : groupList) {
					if (grp.hasIAN()) {
						ianItems.add(grp);
					} else {
						grpList.add(grp);
					}
				}
				if (ianItems.size() > 0) {
					IanMultipleFrame frm = new IanMultipleFrame(ianItems, "Execute REXX", WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
					frm.setVisible(true);
					frm.setModal(true);
					if (frm.shouldRunAction) {
						for (WAVEIANInterface item : frm.getInterfaces()) {
							// This cast requires getInterfaces to return only DASDGroup objects.
							// Any other object throws a ClassCastException.
							grpList.add((DASDGroup)item);
						}
					}
					
					// The frame receives null only when some group had an IAN and nothing was left
					// after confirmation. A selection with no IAN groups always passes a list,
					// which may be empty.
					if (grpList.size() == 0) {
						filteredList = null;
					} else {
						filteredList = grpList;
					}
				} else {
					filteredList = grpList;
				}
				
				ExecuteREXXMultipleTaskFrame frame;
				try {
					frame = new ExecuteREXXMultipleTaskFrame(null, "Execute REXX", 500, 350, filteredList);
				} catch (Throwable t) {
					frame = null;
				}
				if(frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog("Error creating Execute REXX panel", "Execute REXX", JOptionPane.WARNING_MESSAGE);
				}
			}
			
		};
		
		// A single locked group, or a single group without the "Execute REXX" permission, disables
		// the Action for the whole list. An empty list leaves it enabled unless freeze is on.
		boolean hasLockedGroup = false;
		boolean hasDisallowedAction = false;
		for (Iterator<DASDGroup> it = groupList.iterator();it.hasNext();){
			DASDGroup gr = it.next();
			if (gr.isLocked()){
				hasLockedGroup = true;
			}
			if (!WAVEPermissionsManager.getInstance().isActionPermitted(gr, "Execute REXX")){
				hasDisallowedAction = true;
			}
		}
		
		if (hasLockedGroup || hasDisallowedAction) {
			retAc.setEnabled(false);
		}
		
		// Freeze is applied last in every getter, so it always overrides the lock and permission
		// results.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
        	retAc.setEnabled(false);
        }
        
		return retAc;
	}
	
	/**
	 * <p>
	 * This method returns an {@link Action} that allows the user to update a DASD group
	 * </p>
	 * <b>Preconditions:</b><br>
	 * The User must be looking at the DASD Group inside the group view
	 * The DASD group must not be locked.
	 * </p>
	 * <p>
	 * <b>Postconditions:</b><br>
	 * A new DASD Group Update Frame will be opened
	 * </p>
	 * <p>
	 * @param tmpGroup				DASD Group which the action applies to 
	 * @return 						Action to perform on DASD Group
	 * </p>
	 */
	public Action getUpdateDASDGroupAction(final DASDGroup tmpGroup){        
		Action retAc = new AbstractAction("Update Information", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_group_update_action_icon.png"))) {
				/** Default serial version UID. */
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					if (tmpGroup.hasIAN()) {
		    			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
		    			lst.add(tmpGroup);
		    			// The constructor sets only NAME and SMALL_ICON, so this title is null
		    			// unless SHORT_DESCRIPTION is set on the Action somewhere else.
		    			IanMultipleFrame frm = new IanMultipleFrame(lst, (String)this.getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		    			frm.setVisible(true);
		    			frm.setModal(true);
		    			if (!frm.shouldRunAction) {
		    				return;
		    			}
		    		}
					
					DASDGroupUpdateFrame frame;
					try {
						// The update frame is built only after a group with an IAN has been
						// confirmed. Cancelling in the IAN frame returns before anything opens.
						frame = new DASDGroupUpdateFrame(tmpGroup);
					} catch (Throwable t) {
						frame = null;
					}
					if(frame != null) {
						frame.showFrame();
					} else {
						WAVEapplication.showMsgDialog("Error creating DASD group update panel", "DASD Group Update", JOptionPane.WARNING_MESSAGE);
					}
				}
			};
			
		if (tmpGroup.isLocked()) {
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
        	retAc.setEnabled(false);
        }

		return retAc;
	}
	
	/**
	 * <p>
	 * This method returns an {@link Action} that allows the user to add a new DASD group to a system.
	 * </p>
	 * <b>Preconditions:</b><br>
	 * The User must be looking at the system inside the group view. 
	 * </p>
	 * <p>
	 * <b>Postconditions:</b><br>
	 * A new DASD Group Add Frame will be opened.
	 * </p>
	 * <p>
	 * @return 						Action to perform on System 
	 * </p>
	 */
	public Action getAddDASDGroupAction(){
		Action retAc = new AbstractAction("Add new DASD Group", new ImageIcon(
						this.getClass().getClassLoader()
								.getResource("Images/DASD_group_add_action_icon.png"))) {
			/** Default serial version UID. */
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				DASDGroupAddFrame frame;
				try {
					// The system is read from the current selection at click time, not at the time
					// the Action was created.
					frame = new DASDGroupAddFrame(WAVEvariables.getInstance().getCurrSelectedSystem());
				} catch (Throwable t) {
					frame = null;
				}
				if(frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog("Error creating DASD group add panel", "DASD Group Add", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
				
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
        	retAc.setEnabled(false);
        }

		return retAc;
	}
	
	/**
	 * <p>
	 * This method returns an {@link Action} that allows the user to delete a DASD group from a system.
	 * </p>
	 * <b>Preconditions:</b><br>
	 * The User must be looking at the DASD group inside the main application
	 * The DASD group must not be locked.
	 * The DASD group must have no regions other than the system's dummy region.
	 * </p>
	 * <p>
	 * <b>Postconditions:</b><br>
	 * After confirmation a workunit deleting the DASD group is submitted.
	 * </p>
	 * <p>
	 * @param tmpGroup				DASD group for which the action applies
	 * @return 						Action to perform on the DASD group
	 * </p>
	 */
	public Action getDeleteDASDGroupAction(final DASDGroup tmpGroup){
        // The IAN confirmation runs before the ENQ, so cancelling it leaves nothing reserved.
        Action retAc = new AbstractAction("Delete DASD Group", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_group_delete_action_icon.png"))) {
			/** Default serial version UID. */
			private static final long serialVersionUID = 1L;
			
			public void actionPerformed(ActionEvent e) {
				if (tmpGroup.hasIAN()) {
					ArrayList<WAVEIANInterface> grpList = new ArrayList<WAVEIANInterface>();
					grpList.add(tmpGroup);
					IanMultipleFrame frm = new IanMultipleFrame(grpList, "Unlock DASD group", WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
					frm.showFrame();
					frm.setModal(true);
					if (!frm.shouldRunAction) {
						return;
					}
				}
				// The group's ENQ name is reserved for the current user before the confirmation
				// dialog. If another user already holds it, the text of the ENQcheck reply up to
				// its first space is shown as that user's name, and nothing else happens.
				if (!(WRS.getInstance().ENQ(tmpGroup.getENQname(), WAVEvariables
				.getInstance().getCurrWAVEUserName(), "BTSrequest ENQ", "GUI"))) {
					String enqCheck = WRS.getInstance().ENQcheck(tmpGroup.getENQname());
					JOptionPane.showMessageDialog(null, "The selected DASD Group cannot be used because it is already in use by "
							+ GlobalProductName.productShortName + " User "+ enqCheck.substring(0, (enqCheck.indexOf(" "))));
					return;
				}

				int res = javax.swing.JOptionPane.showConfirmDialog(MainApplicationFrame.getInstance(), "Are you sure you wish to delete DASD group " + tmpGroup.getName() + "?", "Delete DASD Group", javax.swing.JOptionPane.YES_NO_OPTION);
				// Only YES_OPTION submits. "No" and closing the dialog both release the ENQ
				// here. On the submit path this code does not release it.
				if (res == JOptionPane.YES_OPTION) {
					// The workunit carries a single delete request, naming the group by its system
					// name and group name. The result of the submit goes straight to the user
					// through showReponseToBTSSubmit.
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete DASD Group");
					BTSQueueableRequestDASDGroupDelete req = new BTSQueueableRequestDASDGroupDelete(tmpGroup.getSystem().getName(), tmpGroup.getName(), WAVEvariables.getInstance().getCurrWAVEUserName(), workunit);
					workunit.addRequest(req);
					
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);		
				} else {
					WRS.getInstance().DEQ(tmpGroup.getENQname(), WAVEvariables
					.getInstance().getCurrWAVEUserName(), "GUI");
				}
			}
		};
			
		if (tmpGroup != null) {
			List<DASDRegion> groupRegionList = new ArrayList<DASDRegion>();
			for (Iterator<?> regionI = tmpGroup.getSystem().getDASDRegionList().iterator();regionI.hasNext();){
				DASDRegion tmpRegion = (DASDRegion)regionI.next();
				if (tmpRegion.belongsToGroup(tmpGroup)){
					groupRegionList.add(tmpRegion);
				}
			}
			
			// Delete is allowed only when the group owns no region, or exactly one region that is
			// the system's dummy region. For example, no regions gives enabled; just the dummy
			// region gives enabled; the dummy region plus one other region gives disabled.
			if (groupRegionList.size() > 1){
				retAc.setEnabled(false);
			} else if(groupRegionList.size() == 1){
					if (groupRegionList.get(0).getName().equals(tmpGroup.getSystem().getDASDummyRegionName())){
						retAc.setEnabled(true);
					}else{
						retAc.setEnabled(false);
					}
			} else {
				retAc.setEnabled(true);
			}
			
			// The lock check comes after the region rule so that it can switch off an Action the
			// region rule enabled. Freeze is checked last of all.
			if (tmpGroup.isLocked()) {
				retAc.setEnabled(false);
			}
		}
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
        	retAc.setEnabled(false);
        }
        
		return retAc;
	}
	
	/**
	 * <p>
	 * This method returns an {@link Action} that allows the user to read IAN for a DASD group.
	 * </p>
	 * <b>Preconditions:</b><br>
	 * The User must be looking at the DASD group.
	 * The DASD group must have an IAN.
	 * </p>
	 * <p>
	 * <b>Postconditions:</b><br>
	 * A new IAN Read Frame will be opened.
	 * </p>
	 * <p>
	 * @param tmpGroup				DASD group for which the action applies
	 * @return 						Action to perform on DASD group object
	 * </p>
	 */
	public Action getIANReadDASDgroupAction(final DASDGroup tmpGroup) {
		Action retAc = new AbstractAction("Read Ian",
				WAVEImageManager.getInstance().getImageForName("Ian_view_icon")) {
			/** Default serial version UID. */
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {				
				IANReadFrame frame;
				try {
					frame = new IANReadFrame(tmpGroup, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
				} catch (Throwable t) {
					frame = null;
				}
				if(frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog("Error creating DASD group IAN read panel", "DASD group IAN read", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		
		// Reading an IAN depends only on whether the group has one. Lock and freeze are ignored.
		if (!tmpGroup.hasIAN()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}
	
	/**
	 * <p>
	 * This method returns an {@link Action} that allows the user to update IAN for a DASD group.
	 * </p>
	 * <b>Preconditions:</b><br>
	 * The User must be looking at the DASD group.
	 * The DASD group must not be locked.
	 * </p>
	 * <p>
	 * <b>Postconditions:</b><br>
	 * A new IAN Update Frame will be opened
	 * </p>
	 * <p>
	 * @param tmpGroup				DASD group for which the action applies
	 * @return 						Action to perform on DASD group object
	 * </p>
	 */
    public Action getIanUpdateDASDgroupAction(final DASDGroup tmpGroup){
		Action retAc = new AbstractAction("Update IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_update_icon")) {
			/** Default serial version UID. */
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				IANUpdateFrame frame;
				try {
					frame = new IANUpdateFrame(tmpGroup, true);
				} catch (Throwable t) {
					frame = null;
				}
				if(frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog("Error creating DASD group IAN update panel", "DASD group IAN update", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		if (tmpGroup.isLocked()) {
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
        	retAc.setEnabled(false);
        }

		return retAc;
	}
    
    /**
	 * <p>
	 * This method returns an {@link Action} that allows the user to delete IAN for a DASD group object.
	 * </p>
	 * <b>Preconditions:</b><br>
	 * The User must be looking at the DASD group object
	 * The DASD group must have an IAN and must not be locked.
	 * </p>
	 * <p>
	 * <b>Postconditions:</b><br>
	 * A new IAN Delete Frame will be opened 
	 * </p>
	 * <p>
	 * @param tmpGroup				DASD group for which the action applies
	 * @return 						Action to perform on the DASD group
	 * </p>
	 */
    public Action getDeleteIANDASDgroupAction(final DASDGroup tmpGroup){
		Action retAc = new AbstractAction("Delete IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_delete_icon")) {
			/** Default serial version UID. */
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				IanDeleteFrame frame;
				try {
					frame = new IanDeleteFrame(tmpGroup, true);
				} catch (Throwable t) {
					frame = null;
				}
				if(frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog("Error creating DASD group IAN delete panel", "DASD group IAN delete", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		// Deleting an IAN needs an unlocked group that has an IAN.
		if (tmpGroup.isLocked() || !tmpGroup.hasIAN()) {
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
        	retAc.setEnabled(false);
        }

		return retAc;
	}
    
	/**
	 * <p>
	 * This method returns an {@link Action} that allows the user to lock a DASD group.
	 * </p>
	 * <b>Preconditions:</b><br>
	 * The User must be looking at the DASD group inside the main application
	 * The DASD group must not be locked.
	 * </p>
	 * <p>
	 * <b>Postconditions:</b><br>
	 * A new Lock frame for DASD group will be opened
	 * </p>
	 * <p>
	 * @param tmpGroup				DASD group for which the action applies
	 * @return 						Action to perform on the DASD group
	 * </p>
	 */
	public Action getLockDASDgroupAction(final DASDGroup tmpGroup){
		Action retAc = new AbstractAction("Lock DASD Group", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))) {
			/** Default serial version UID. */
			private static final long serialVersionUID = 1L;
			
			public void actionPerformed(ActionEvent arg0) {
				if (tmpGroup.hasIAN()) {
					ArrayList<WAVEIANInterface> grpList = new ArrayList<WAVEIANInterface>();
					grpList.add(tmpGroup);
					IanMultipleFrame frm = new IanMultipleFrame(grpList, "Lock DASD group", WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
					frm.showFrame();
					frm.setModal(true);
					if (!frm.shouldRunAction) {
						return;
					}
				}
				List<DASDGroup> dasdGroupList = new ArrayList<DASDGroup>();
				dasdGroupList.add(tmpGroup);
				
				LockMultipleTaskFrame frame;
				try {
					// The frame takes a list, so the one group is wrapped in a single-element
					// list.
					frame = new LockMultipleTaskFrame(null, "Lock DASD Groups", 580, 370, dasdGroupList);
				} catch (Throwable t) {
					frame = null;
				}
				if(frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog("Error creating Lock panel", "Connect", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		// Lock is enabled explicitly for an unlocked group. Freeze and the missing "Lock/Unlock"
		// permission can only turn it off afterwards.
		if (!tmpGroup.isLocked()) {
			retAc.setEnabled(true);
		} else {
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
        	retAc.setEnabled(false);
        }
        // Lock and unlock share the single "Lock/Unlock" permission.
        if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpGroup, "Lock/Unlock")){
        	retAc.setEnabled(false);
        }
		return retAc;
	}
	
	/**
	 * <p>
	 * This method returns an {@link Action} that allows the user to unlock a locked DASD group.
	 * </p>
	 * <b>Preconditions:</b><br>
	 * The User must be looking at the DASD group inside the main application
	 * The DASD group must be locked, its system must not be locked, and the user must be
	 * a site level admin or the one who locked the group.
	 * </p>
	 * <p>
	 * <b>Postconditions:</b><br>
	 * A new Unlock frame for DASD group will be opened
	 * </p>
	 * <p>
	 * @param tmpGroup				DASD group for which the action applies
	 * @return 						Action to perform on the DASD group
	 * </p>
	 */
	public Action getUNLockDASDgroupAction(final DASDGroup tmpGroup){
		Action retAc = new AbstractAction("Unlock DASD Group", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))) {
			/** Default serial version UID. */
			private static final long serialVersionUID = 1L;
			
			public void actionPerformed(ActionEvent arg0) {
				if (tmpGroup.hasIAN()) {
					ArrayList<WAVEIANInterface> grpList = new ArrayList<WAVEIANInterface>();
					grpList.add(tmpGroup);
					IanMultipleFrame frm = new IanMultipleFrame(grpList, "Unlock DASD group", WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
					frm.showFrame();
					frm.setModal(true);
					if (!frm.shouldRunAction) {
						return;
					}
				}
				List<DASDGroup> dasdGroupList = new ArrayList<DASDGroup>();
				dasdGroupList.add(tmpGroup);
				
				UnlockMultipleTaskFrame frame;
				try {
					frame = new UnlockMultipleTaskFrame(null, "Unlock DASD Groups", 580, 370, dasdGroupList);
				} catch (Throwable t) {
					frame = null;
				}
				if(frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog("Error creating unlock panel", "Connect", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		// Unlock starts out disabled and is switched on by either of two rules below: the user is
		// a site level admin, or the user holds the lock. Freeze and permission are checked last,
		// so they turn it off whatever these rules decided.
		retAc.setEnabled(false);
		// A group inside a locked system is never unlockable from here, even for a site level
		// admin or the user holding the lock.
		if (tmpGroup.isLocked() && !tmpGroup.getSystem().isLocked()) {
			if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
				retAc.setEnabled(true);
			}
			if (tmpGroup.getLocker().equals(WAVEvariables.getInstance().getCurrWAVEUserName())) {
				retAc.setEnabled(true);
			}
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
        	retAc.setEnabled(false);
        }
        if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpGroup, "Lock/Unlock")){
        	retAc.setEnabled(false);
        }
		return retAc;
	}
}
