package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface UpdateInteface {

	/**
	 * Target is the object to update. The flag and the list of property names are passed through
	 * unchanged.
	 */
	public void updateObject(Object Target,boolean PerformBTSMonitorUpdate, List<String> PropsToChange);
	
	/**
	 * This method will add a new object
	 * @param newObj Object to add
	 */
	public void addObject(Object newObj);
	
	
	/**
	 * This method will delete an object
	 * @param del Object to remove
	 */
	public void deleteObject(Object del);
	
	
	/**
	 * Issue a warning to the UI
	 * @param Message Message to display to the user
	 */
	public void issueWarning(zVMsystem currSys, String Message);


	/**
	 * Any modified project objects should be updated in the UI.
	 * @param user
	 */
	public void updateProject(AbstractZVMObject user);
	
	/**
	 * Any modified distribution objects should be updated in the UI.
	 * @param user
	 */
	public void updateDistribution(AbstractZVMObject user);
	
	/**
	 * Any modified group objects should be updated in the UI.
	 * @param user
	 */
	public void updateGroup(AbstractZVMObject user);
}
