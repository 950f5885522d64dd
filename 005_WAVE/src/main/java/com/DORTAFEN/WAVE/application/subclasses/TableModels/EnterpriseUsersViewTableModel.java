package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/** The Class EnterpriseUsersViewTableModel.  This is a table model that 
 * provides the structure for displaying a table showing all systems and users.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class EnterpriseUsersViewTableModel extends UsersViewTableModel {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new system users in view table model.
	 */
	public EnterpriseUsersViewTableModel() {
		// The model starts with every system the manager knows of at construction time.
		super(zVMsystemManager.getInstance().getSystemsList());
		return;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		/*
		 * Track newly added systems and their users in systemLst and users.
		 */
		if ("zVMSystem".equals(change.getObjectType())) {
			zVMsystem tmpSys = null;
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				// Every changed object in a zVMSystem change is assumed to be a zVMsystem.
				tmpSys = (zVMsystem)changedObject;
				// The contains check keeps a system and its users from being added twice if the
				// same addition is reported again.
				if (!systemLst.contains(tmpSys)) {
					systemLst.add(tmpSys);
					users.addAll(tmpSys.getUserList());
				}
			}
		}
		
		/*
		 * Pass the remainder up the tree for processing:
		 */
		super.objectAdded(change);
	}
	
	
}
