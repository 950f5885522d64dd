/*
 * Relocates the selected z/VM users by live guest relocation to one named target system. The
 * constructor puts the target in both the menu label and a field. runObjectStatusFilter enables
 * the action when at least one selected user is in a directory with an SSI name, is running,
 * unlocked, accessible, eligible, consistent and not an identity. doAction passes the selection
 * through the IAN filter and hands the remaining users to a relocation frame.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskRelocateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  " +
        "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserRelocateAction extends AbstractWAVEzVMUserAction {
	private static final long serialVersionUID = 1L;

    /**
     * Target system name, set once by the constructor and read by doAction for the frame title and
     * the frame itself.
     */
    String targetSystemName;
    
    public WAVEzVMUserRelocateAction(List<zVMuser> objList, String targetSystemName) {
		super("Relocate to " + targetSystemName, WAVEImageManager.getInstance().getImageForName("Relocation_action"));
        setObjectsForAction(objList);
        
        // This check comes after setObjectsForAction, so a change freeze leaves the action
        // disabled whatever enabled state was set before it.
        if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            setEnabled(false);
        }
        this.targetSystemName = targetSystemName;
	}

	@Override
	public void doAction() {
        // we create this list only to let us know if the list that we create is empty or not later on.  We also use it to
        // let us reference the objects within the action to check for a filter.
        List<zVMuser> uList = new ArrayList<zVMuser>();
        
        // Each stored object is cast to zVMuser, since the constructor only receives a list of
        // zVMuser.
        Iterator<Object> objI = objects.iterator();
        while(objI.hasNext()){
            uList.add((zVMuser)(objI.next()));
        }

        List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
       
        if (filteredUserList == null) {
            // null means the IAN filter has cancelled.
            return;
        }

        if (filteredUserList.size() == 0) {
            JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Any Throwable from building the frame, Errors included, becomes null and is reported as
        // a warning dialog instead of leaving the action.
        CMSMultipleTaskRelocateFrame frame;
		try {
			frame = new CMSMultipleTaskRelocateFrame(null, "z/VM Live Guest Relocation to " +  targetSystemName, 550, 350, filteredUserList, targetSystemName);
		} catch (Throwable e) {
			frame = null;
		}

		if (frame != null) {
			frame.showFrame();
		} else {
            WAVEapplication.showMsgDialog("Error creating z/VM Live Guest Relocation panel", "z/VM Live Guest Relocation", JOptionPane.WARNING_MESSAGE);
        }
	}

	@Override
	public String getShortName() {
		return "Relocate";
	}
	
	@Override
	public void runObjectStatusFilter(){
		// Starts disabled; a single qualifying user is enough to enable it, and the loop stops at
		// the first match.
		setEnabled(false);
				
		Iterator<Object> userI = objects.iterator();
		while(userI.hasNext()){
			zVMuser tmpUser = (zVMuser)userI.next();
            // The SSI name comes from the directory that owns the user and is looked up for every
            // user, before the support check.
            String ssiName = zVMDirectoryManager.getInstance().getDirectoryByID(tmpUser.getDirectoryID()).getSSIName();
			
			if(isActionSupported(tmpUser) == true){

				  // relocation needs the user's directory to belong to an SSI cluster
				  if(ssiName != null && ssiName.length() > 0){
					// Both "Active" and "Starting Up" count as running; putting the literal first
					// keeps equals from being called on the status value.
					if((("Active".equals(tmpUser.isActive())) ||("Starting Up".equals(tmpUser.isActive())))
							&& (tmpUser.isLocked() == false)
							&& (tmpUser.isAccessible() == true)
							&& (tmpUser.isEligable() == true)
							&& (tmpUser.isInconsistant() == false)
							&& (tmpUser.isIdentity() == false)){
										
						setEnabled(true);
						break;
					}				
				}
			}
		}
	}

    @Override
    public zVMUserActionId getActionId()
    {
        return zVMUserActionId.USER_RELOCATE_ACTION;
    }
}
