/*
 * Wraps one request-statistics descriptor as a row of a multi-item cleanup of stored workunits.
 * The constructor fills the name, parameters, run count and error count columns from the
 * descriptor. A caller sets the clean type, value and limit through the setters, and the pre-check
 * compares those settings with the stored counts. The action only marks the row as done.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright(
		"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskDeleteWorkunits extends AbstractMultipleTask
{

	public static final String FIELD_OBJECT_PARMS = "Parameters";
	public static final String FIELD_OBJECT_EXISTING_TOTAL = "# of Runs";
	public static final String FIELD_OBJECT_EXISTING_ERROR = "# of Errors";

	/**
	 * The three int settings default to 0 until they are set. With all of them at 0, the pre-check
	 * only tests for a zero run count.
	 */
	RequestStatisticsDescriptor desc;
	int cleanType;
	int cleanValue;
	int cleanLimit;

	public SimpleMultipleTaskDeleteWorkunits(String taskName, Object obj, MultipleTaskTableModel model)
	{
		super(taskName, obj, model);

		desc = (RequestStatisticsDescriptor) obj;
		setPropertyValue("Name", WAVEconv.convertBTSRequestTypeToHumanReadable(desc.getReqStatType()));
		setPropertyValue(FIELD_OBJECT_PARMS, WAVEconv.convertBTSRequestParametersToHumanReadable(desc.getReqStatParms()));
		// Counts are stored as strings for display; the pre-check reads the numbers from the
		// descriptor again.
		setPropertyValue(FIELD_OBJECT_EXISTING_TOTAL, desc.getReqStatDBRunCount() + "");
		setPropertyValue(FIELD_OBJECT_EXISTING_ERROR, desc.getReqStatDBErrCount() + "");

	}

	public int getCleanType()
	{
		return cleanType;
	}

	public void setCleanType(int cleanType)
	{
		this.cleanType = cleanType;
	}

	public int getCleanValue()
	{
		return cleanValue;
	}

	public void setCleanValue(int cleanValue)
	{
		this.cleanValue = cleanValue;
	}

	public int getCleanLimit()
	{
		return cleanLimit;
	}

	public void setCleanLimit(int cleanLimit)
	{
		this.cleanLimit = cleanLimit;
	}

	protected void performActualAction()
	{
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	public boolean performPreActionChecks()
	{
		// get existing workunit runcount

		if (desc.getReqStatDBRunCount() == 0)
		{
			// A descriptor with no runs is skipped whatever the clean settings are.
			setStatusString("Skipped - No BTS Workunits Found for Statistics");
			return false;
		}

		// Only clean type 1 compares counts with cleanValue, and cleanLimit picks the count: 0
		// uses all runs, 1 uses runs minus errors, 2 uses errors, and any other limit passes. For
		// example, with 10 runs, 3 errors, value 8 and limit 1, 10 - 3 - 8 = -1, so the row is
		// skipped. With limit 0 the result is 2, so it passes.
		if (getCleanType() == 1)
		{
			if (getCleanLimit() == 0)
			{
				if (desc.getReqStatDBRunCount() - getCleanValue() < 0)
				{
					setStatusString("Skipped - Existing number of requests is lower than " + getCleanValue());
					return false;
				}
			}
			else if (getCleanLimit() == 1)
			{
				if (desc.getReqStatDBRunCount() - desc.getReqStatDBErrCount() - getCleanValue() < 0)
				{
					setStatusString("Skipped - Existing number of ended-ok requests is lower than " + getCleanValue());
					return false;
				}
			}
			else if (getCleanLimit() == 2)
			{
				if (desc.getReqStatDBErrCount() - getCleanValue() < 0)
				{
					setStatusString("Skipped - Existing number of ended-error requests is lower than " + getCleanValue());
					return false;
				}
			}
		}

		return true;
	}

}
