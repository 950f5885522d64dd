/*
 * Represents one attention-required entry as a row of a multi-item severity update. The row shows
 * the new severity and the entry's system, type and name, copied from the entry's own properties.
 * No performPreActionChecks is declared here, and the action sets a preparing status at progress
 * 100.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskUpdateUserSeverity extends AbstractMultipleTask
{

	public static final String FIELD_NEW_SEVERITY = "New Severity";

	public static final String FIELD_OBJECT_TYPE = "Entry Type";
	public static final String FIELD_OBJECT_NAME = "Name";
	public static final String FIELD_OBJECT_SYSTEM = "System";

	private WAVEAttentionRequiredEntry entry;

	public SimpleMultipleTaskUpdateUserSeverity(String name, Object taskObj, MultipleTaskTableModel model, String newValue)
	{
		super(name, taskObj, model);

		// The task object must be a WAVEAttentionRequiredEntry. The three reads below use fixed
		// property keys of that entry, and their results are placed in the row unchanged.
		entry = (WAVEAttentionRequiredEntry) taskObj;

		setPropertyValue(FIELD_NEW_SEVERITY, newValue);

		String objType = entry.getPropertyValue("WAVE_Attention_Required_Object_Type");
		String objName = entry.getPropertyValue("WAVE_Attention_Required_Object_Name");
		String objSys = entry.getPropertyValue("WAVE_Attention_Required_Object_System");

		setPropertyValue(FIELD_OBJECT_SYSTEM, objSys);
		setPropertyValue(FIELD_OBJECT_TYPE, objType);
		setPropertyValue(FIELD_OBJECT_NAME, objName);

	}

	/**
	 * Leaves the status on the preparing text, not on a Done text, while setting progress to 100.
	 */
	protected void performActualAction()
	{
		setStatusString("Preparing BTS Request...");
		setProgressValue(100);
	}

}
