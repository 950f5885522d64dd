package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

/**
 * Class To bring up a multiple action guest deactivation (i.e shutdown) project. 
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskGuestDeactivate extends AbstractMultipleTaskGuestWithShutdownTimeout {

	/**
	 * Constant holding the Property string for the Action Level property.
	 */
	public static final String PROPERTY_ACT_LEVEL = "Act. Level";

	/**
	 * Constructor for the multiple action class for bulk guest deactivation.
	 * 
	 * @param taskName
	 *            - name of project task
	 * @param obj
	 *            - guest to deactivate {@link zVMuser}
	 * @param model
	 *            - table model of the current panel {@link MultipleTaskTableModel}
	 */
	public MultipleTaskGuestDeactivate(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		super(taskName, obj, model);

		// The task object is cast to zVMuser without a check, so this task can only be built for a
		// guest.
		zVMuser tmpUser = (zVMuser) getTaskObject();
		String currUserFunc = tmpUser.getFunctionality();

		// get the action level, if has one
		String functionalityMatrixXML = WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");

		// A missing or empty FUNCTIONALITY_MATRIX parameter leaves the Act. Level property unset.
		// The pre-action checks are inherited from AbstractMultipleTaskGuestWithShutdownTimeout.
		if (functionalityMatrixXML != null && functionalityMatrixXML.length() > 0) {
			final WAVExml funcXML = new WAVExml();
			funcXML.waveXMLread(functionalityMatrixXML);
			funcXML.setChildrenList("FuncEntry");

			while ((funcXML.setNextChildinList()) != null) {
				final String funcName = funcXML.getAttr("FuncName");
				final String funcActLevel = funcXML.getAttr("FuncActLevel");

				// The match is exact and case-sensitive. The first matching FuncEntry wins.
				if (funcName.equals(currUserFunc)) {
					setPropertyValue(PROPERTY_ACT_LEVEL, funcActLevel);
					// We got our answer - no need to keep looping
					break;
				}
			}

		}
	}
}
