/*
 * Represents one WWPN as a row of a multi-item task. The constructor looks up the SC that the WWPN
 * currently maps to and shows that SC's name, or N/A, in the Current SC column. Pre-checks always
 * pass, and the action only marks the row as done at full progress.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskAssignWWPNToSC extends AbstractMultipleTask
{

	/**
	 * Column key under which the constructor stores either the current SC's name or N/A.
	 */
	public static final String FIELD_CURR_SC = "Current SC";
	
	String wwpnStr;
	
	public SimpleMultipleTaskAssignWWPNToSC(String taskName, String wwpn, MultipleTaskTableModel model)
	{
		super(taskName, wwpn,model);
		wwpnStr = wwpn;
		
		// An ID of 0 is shown as N/A without any lookup. Any other ID is resolved through the
		// entity manager by its string form, so 17 becomes "17", and an ID with no matching entity
		// also shows N/A.
		Integer currSCID = FCPconnectionManager.getInstance().getSCforWWPN(wwpn);
		if (currSCID.equals(0))
				setPropertyValue(FIELD_CURR_SC, "N/A");
		else
		{
			WAVEManagedEntity currSC = ManagedEntityManager.getInstance().getEntityByID(""+currSCID);
			if (currSC == null)
				setPropertyValue(FIELD_CURR_SC, "N/A");
			else
				setPropertyValue(FIELD_CURR_SC, currSC.getName());
		}
		
		
		// The WWPN string itself fills the Name column.
		setPropertyValue("Name", wwpnStr);
	}

	protected void performActualAction()
	{
		setStatusString("Done - Request added");
		setProgressValue(100);
	}
	

	public boolean performPreActionChecks()
	{
		return true;
	}

}
