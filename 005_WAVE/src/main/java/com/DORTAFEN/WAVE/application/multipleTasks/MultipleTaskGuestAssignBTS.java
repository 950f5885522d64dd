package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Class to bring up a multiple action guest assignment that is submitted as a BTS request.
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskGuestAssignBTS extends AbstractMultipleTask {
	// The ENQ is attempted by default. Callers can turn it off with setShouldAttemptENQ.
	boolean shouldAttemptENQ = true; 	// flag for this to attempt an enq or not

	// The two defaults are different strings, so the unchanged-value check never skips the task
	// unless setCheckValues is called.
	Object oldValue = "oldValue";		// for checks to skip a task (so new value doesn't equal old value)
	Object newValue = "newValue";
	
	/**
	 * Constructor for the multiple action class for bulk guest assignment.
	 * 
	 * @param taskName
	 *            - name of project task
	 * @param obj
	 *            - guest to assign the value to
	 * @param model
	 *            - table model of the current panel
	 */
	public MultipleTaskGuestAssignBTS(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		super(taskName, obj, model);

	}
	
	/**
	 * Method to set flag for attempting ENQ
	 * @param should - should attempt ENQ flag
	 */
	public void setShouldAttemptENQ(boolean should){
		shouldAttemptENQ = should;
	}
	
	/**
	 * Method to set old value from the table row and the new value we want to set.
	 * @param oldVal - old value
	 * @param newVal - new value
	 */
	public void setCheckValues (Object oldVal, Object newVal){
		oldValue = oldVal;
		newValue = newVal;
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
			zVMuser tmpUser = (zVMuser) getTaskObject();

			// check users
			if (tmpUser.isInconsistantNOTEXIST()) {
				setStatusString("Skipped - User is inconsistent");
				return false;
				
			} else if (tmpUser.isLocked()) {
				setStatusString("Skipped - User is locked");
				return false;
				
			} else if (!tmpUser.isEligable()) {
				// if User not eligible, skip action
				setStatusString("Skipped - z/VM Guest is not eligible");
				return false;
			} 
			else if (!tmpUser.isAccessible()) {
				// if User not accessible, skip action
				setStatusString("Skipped - z/VM Guest is not accessible");
				return false;
			} 
			
			// if value has not changed - we don't want to do anything
			if (newValue == null) {
				if (oldValue == null) {
					setStatusString("Skipped - Value did not change");
					return false;
				}
			}
			else if (newValue.equals(oldValue)) {
				setStatusString("Skipped - Value did not change");
				return false;
			}
			
			// if want to attempt to ENQ
			if(shouldAttemptENQ){
				// try to get ENQ on User, if fail - don't continue
				if (!addTaskBTSENQ(tmpUser.getENQname())) {
					setStatusString("Skipped - Could not get ENQ for User");
					return false;
				}
			}
		} else {
			// A task object that is not a guest is refused without setting any status string.
			return false; // not a guest
		}
		return true;
	}

}
