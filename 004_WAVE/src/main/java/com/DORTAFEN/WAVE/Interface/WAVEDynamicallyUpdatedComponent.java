package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This interface is used to mark a components as dynamically updated upon registration.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public interface WAVEDynamicallyUpdatedComponent {
	
	/**
	 * Defines what should be done when an object of the type of interest is changed
	 * @param changeDescr A descriptor for the event comprising of object on which the event occurred
	 *                    and text parameters that the user wishes to associate with this event
	 */
	public void objectChanged(WAVEObjectChangeDescriptor changeDescr);
	
	/**
	 * Defines what should be done when an object of the type of interest is added
	 * @param changeDescr A descriptor for the event comprising of object on which the event occurred
	 *                    and text parameters that the user wishes to associate with this event
	 */
	public void objectAdded(WAVEObjectChangeDescriptor changeDescr);
	
	/**
	 * Defines what should be done when an object of the type of interest is deleted
	 * @param changeDescr A descriptor for the event comprising of object on which the event occurred
	 *                    and text parameters that the user wishes to associate with this event
	 */
	public void objectDeleted(WAVEObjectChangeDescriptor changeDescr);
	
	/**
	 * Defines what should be done when system utilization information changes. Likely used 
	 * for UI objects that display system utilization
	 * @param changeDescr A descriptor for the event comprising of object on which the event occurred
	 *                    and text parameters that the user wishes to associate with this event
	 */
	public void updateSystemUtilization(WAVEObjectChangeDescriptor changeDescr);

}
