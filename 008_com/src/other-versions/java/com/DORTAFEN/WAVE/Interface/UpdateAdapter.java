/*
 * No-op implementation of UpdateInteface: every method has an empty body, so a subclass can
 * override only the callbacks it needs and every other call does nothing.
 */
package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class UpdateAdapter implements UpdateInteface {

	@Override
	public void addObject(Object newObj) {
	}

	@Override
	public void deleteObject(Object del) {
	}

	@Override
	public void issueWarning(zVMsystem currSys, String Message) {
		
	}

	/**
	 * The flag and the property list are both ignored here; nothing is pulled or updated.
	 */
	@Override
	public void updateObject(Object target, boolean performPULL,
			List<String> props) {
		
	}

	@Override
	public void updateDistribution(AbstractZVMObject user) {
		
	}

	@Override
	public void updateProject(AbstractZVMObject user) {
		
	}

	@Override
	public void updateGroup(AbstractZVMObject user) {
		
	}

}
