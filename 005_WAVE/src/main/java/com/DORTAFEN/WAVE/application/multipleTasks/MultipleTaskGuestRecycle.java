package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Class To bring up a multiple action guest recycling (shutdown and bringup) project. 
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskGuestRecycle extends AbstractMultipleTaskGuestWithShutdownTimeout {
	/**
	 * Constructor for guest recycling (shutdown and bringup)
	 * 
	 * @param taskName
	 *            - name of project task
	 * @param obj
	 *            - guest to recycle {@link zVMuser}
	 * @param model
	 *            - table model of the current panel {@link MultipleTaskTableModel}
	 */
	public MultipleTaskGuestRecycle(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		// Checks, action and shutdown timeout all come from
		// AbstractMultipleTaskGuestWithShutdownTimeout. Unlike the deactivate task, this task sets
		// no Act. Level property.
		super(taskName, obj, model);
	}

}
