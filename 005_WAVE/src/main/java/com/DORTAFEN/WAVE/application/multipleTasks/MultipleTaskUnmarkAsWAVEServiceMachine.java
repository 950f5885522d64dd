/*
 * Decides whether a guest may lose its service-machine mark, reusing the action of
 * MultipleTaskGuestAssignBTS because no performActualAction is defined here. Only zVMuser objects
 * are checked. A guest is refused if it is inconsistent, locked or not eligible, or if it is named
 * as one of its system's three service machines. It is also refused if its ENQ cannot be obtained
 * or its group is not "WAVE-INTERNAL".
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

/**
 * Extends the MultipleTaskGuestAssignBTS in order to unmark a guest as {@link GlobalProductName#productShortName} service machine
 * @see MultipleTaskGuestAssignBTS
 */
@Copyright(value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.")
public class MultipleTaskUnmarkAsWAVEServiceMachine extends MultipleTaskGuestAssignBTS 
{
	/**
	 * Instantiates a new multiple task with default values
	 * @param taskName		The name of the task
	 * @param obj			The object to work with
	 * @param model			The model that contains the information
	 * @see AbstractMultipleTask
	 * @see MultipleTaskGuestAssignBTS
	 */
	public MultipleTaskUnmarkAsWAVEServiceMachine(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) 
	{
		super(taskName, obj, model);
	}
	
	@Override
	public boolean performPreActionChecks() 
	{
		// Any object that is not a zVMuser returns false without setting a status string.
		if(this.getTaskObject() instanceof zVMuser) 
		{
			zVMuser tmpUser = ((zVMuser)this.getTaskObject());
			zVMsystem userSystem = tmpUser.getSystem();
				// These are the short, long and CSC service machine names from the guest's system
				// definition, used by the name check below.
				String shortServiceMachineName 	= userSystem.getShortServiceMachineName();
				String longServiceMachineName 	= userSystem.getLongServiceMachineName();
				String cscServiceMachineName	= userSystem.getCSCServiceMachineName();
				

				
				if(tmpUser.isInconsistantNOTEXIST()) 
				{
					this.setStatusString("Skipped - User is inconsistent");
					return false;
				}
				
				if(tmpUser.isLocked()) 
				{
					this.setStatusString("Skipped - User is locked");
					return false;
				}
				
				if(!tmpUser.isEligable())
				{
					this.setStatusString("Skipped - z/VM Guest is not eligible");
					return false;
				}
				
				// The names are compared exactly, so a guest whose name equals any one of the
				// three configured names is refused.
				if(tmpUser.getName().equals(shortServiceMachineName) || 
						tmpUser.getName().equals(longServiceMachineName) ||
						tmpUser.getName().equals(cscServiceMachineName)) 
				{
					this.setStatusString("Skipped - z/VM User is set as " + GlobalProductName.productShortName + " Service Machine in z/VM System definitions");
					return false;
				}
				
				// The ENQ is requested before the group test, so a guest that then fails the group
				// test has already asked for its ENQ.
				if(!this.addTaskBTSENQ(tmpUser.getENQname())) 
				{	
					this.setStatusString("Skipped - Could not get ENQ for User");
					return false;
				}
				
				// Only a guest whose group is exactly "WAVE-INTERNAL" counts as marked, so every
				// other group is skipped.
				if(!tmpUser.getGroup().equals("WAVE-INTERNAL")) 
				{
					this.setStatusString("Skipped - z/VM User not marked as Service Machine");
					return false;
				}

				return true;
		}
		
		return false;
	}
}
