package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Class to bring up a project to change user values for a multiple action new system.
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskGuestAssignDefaultVMSystem extends AbstractMultipleTask {

	// holding the name of the new system
	String newSystemName;
	
	/**
	 * Constructor for the multiple action class for bulk guest default system assignment.
	 * 
	 * @param taskName
	 *            - name of project task
	 * @param obj
	 *            - guest to assign new default system to
	 * @param model
	 *            - table model of the current panel
	 */
	public MultipleTaskGuestAssignDefaultVMSystem(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		super(taskName, obj, model);
		
	}
	
	/**
	 * Method to set the name of the new z/VM system to set as the default system.
	 * 
	 * @param sysName - name of z/VM system
	 */
	public void setSystemName(String sysName){
		this.newSystemName = sysName;
	}
	
	@Override
	protected void performActualAction() {
		
		// set BTS task to be loaded to submit when ready
		setStatusString("Preparing BTS Request...");
		
		setProgressValue(100);
	}

	@Override
	public boolean performPreActionChecks() {
		// check if object is a zVMuser
		if (getTaskObject() instanceof zVMuser) {
			// A task object that is not a zVMuser bypasses every check below and is accepted by
			// the return at the end.
			zVMuser tmpUser = (zVMuser) getTaskObject();
			
			// check users - if user inconsistant, locked or not eligible remove from task list
			if (tmpUser.isInconsistant()) {
				setStatusString("Skipped - User is inconsistent");
				return false;
			}
			else if (tmpUser.isLocked()) {
				setStatusString("Skipped - User is locked");
				return false;
			}
			else if (!tmpUser.isEligable()) {
				setStatusString("Skipped - z/VM Guest is not eligible");
				return false;
			}
			// try to get ENQ on User, if fail - don't continue
			if (!addTaskBTSENQ(tmpUser.getENQname())) {
				// The ENQ is requested before the directory check, so a guest that is then skipped
				// for being in the wrong directory has already had addTaskBTSENQ called.
				setStatusString("Skipped - Could not get ENQ for User");
				return false;
			}
			// check the name of the new system is in the guest's directory system list. If not, skip action.
			if (newSystemName.length()>0){
				// An empty name skips the directory check. setSystemName must have been called
				// before this point, because the length() call needs a non-null name.
				zVMsystem tmpNewSystem = zVMsystemManager.getInstance().getSystemByName(newSystemName);
				// The new system's directory ID must equal the guest's directory ID exactly.
				if (!tmpNewSystem.getDirectoryID().equals(tmpUser.getDirectoryID())){
					setStatusString("Skipped - New z/VM System is not part of the guest's directory" );
					return false;
				}
			}
		
		
		}

		return true;
	}

}
