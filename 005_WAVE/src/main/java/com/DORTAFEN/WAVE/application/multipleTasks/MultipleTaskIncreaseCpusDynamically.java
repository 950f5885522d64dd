package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskIncreaseCpusDynamically extends AbstractMultipleTask {

	/**
	 * Column name for Directory Maximum CPU.
	 */
	public static final String COLUMN_NAME_DIRECTORY_MAXIMUM_CPUS = "<html>Directory<br> Maximum <br>CPUs</html>";
	
	/**
	 * Column name for Current Online CPU.
	 */
	public static final String COLUMN_NAME_CURRENT_ONLINE_CPUS = "<html>Current<br> Online CPUs</html>";
	
	/**
	 * Column name for Total New Online CPUs.
	 */
	public static final String COLUMN_NAME_NEW_ONLINE_CPUS = "<html>Total New<br> Online CPUs</html>";
	
	/**
	 * Should update Directory.
	 */
	private boolean shouldUpdateDirectory = false;
	
	/**
	 * Constant relating to error message.
	 */
	public static final String INSUFFICIENT_PERMISSION = "Skipped - insufficient permissions.";
	
	/**
	 * Constant for N/A.
	 */
	public static final String NA = "N/A";

	/**
	 * Constructor for multiple action edit Virtual CPUs dynamically.
	 * 
	 * @param taskName name of the task
	 * @param obj abstractZVMObject
	 * @param model multiple task table model
	 * @param isPersistentSelected whether the directory should be updated as well
	 */
	public MultipleTaskIncreaseCpusDynamically(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model,
			boolean isPersistentSelected) {

		super(taskName, obj, model);
		// The table columns are filled before shouldUpdateDirectory is assigned, and
		// setPropertyValues does not read that flag.
		setPropertyValues();
		shouldUpdateDirectory = isPersistentSelected;
	}

	/**
	 * Set the property values.
	 */
	private void setPropertyValues() {
		// Both CPU columns start as empty strings. Before the checks run, Current Online CPUs must
		// hold an Integer and Total New Online CPUs must hold a String, because of the casts in
		// performPreActionChecks.
		setPropertyValue(COLUMN_NAME_NEW_ONLINE_CPUS, "");
		setPropertyValue(COLUMN_NAME_CURRENT_ONLINE_CPUS, "");
		// A maximum of 0 or less, or a task object that is not a guest, shows an empty Directory
		// Maximum CPUs cell.
		if (getCurrUser() != null && getCurrUser().getMaxCpus() > 0) {
			setPropertyValue(COLUMN_NAME_DIRECTORY_MAXIMUM_CPUS, getCurrUser().getMaxCpus());
		} else {
			setPropertyValue(COLUMN_NAME_DIRECTORY_MAXIMUM_CPUS, "");
		}
		
	}
	
	/**
	 * Change the should update directory value.
	 * @param state boolean
	 */
	public void changeShouldUpdateDirectory(boolean state) {
		shouldUpdateDirectory = state;
	}
	
	/**
	 * Return the User object if it can be casted.
	 * @return null if unable to cast, zVMuser if can cast.
	 */
	public zVMuser getCurrUser() {
		// Returns null when the task object is not a guest, so callers must check for null.
		Object tmpObj = this.getTaskObject();
		if (tmpObj instanceof zVMuser) {
			return (zVMuser) tmpObj;
		}
		return null;
	}

	/**
	 * Left empty, so running this task sets no status or progress of its own.
	 */
	@Override
	protected void performActualAction() {
	}

	@Override
	public boolean performPreActionChecks() {
		AbstractZVMObject tmpObj = (AbstractZVMObject) this.getTaskObject();
		
		zVMuser tmpzVMUser = null;
		if (tmpObj instanceof zVMuser) {
			tmpzVMUser = (zVMuser) tmpObj;
		}
		
		// The Update permission is required only when the directory is also being changed. Task
		// objects that are not guests skip this check.
		if (shouldUpdateDirectory && tmpzVMUser != null) {
			boolean hasUpdatePermission = WAVEPermissionsManager.getInstance().isActionPermitted(tmpzVMUser, "Update");
			if (!hasUpdatePermission) {
				setStatusString(INSUFFICIENT_PERMISSION);
				return false;
			}
		}
		
		
		int currentOnlineCpus = (Integer) this.getPropertyValue(COLUMN_NAME_CURRENT_ONLINE_CPUS);
		int newOnlineCpus = WAVEconv.str2int((String) this.getPropertyValue(COLUMN_NAME_NEW_ONLINE_CPUS));
		
		// With current 2 and new 2 the guest is skipped. With current 4 and new 2 it is an error.
		// With current 2 and new 4 the checks continue.
		if (currentOnlineCpus == newOnlineCpus) {
			setStatusString("Skipped - Online CPUs were not changed.");
			return false;
		}
		
		// only increasing the number of online CPUs is supported
		if (currentOnlineCpus > newOnlineCpus) {
			setStatusString("Error - Current Online CPU higher than Total New Online CPU.");
			return false;
		}
		
		// The ENQ is taken on the task object itself, whether or not it is a guest.
		if (!addTaskBTSENQ(tmpObj.getENQname())) {
			setStatusString("Skipped - Could not get ENQ.");
			return false;
		}
		
		return true;
	}
}
