package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This interface defines the methods required for classes to be able to react to
 * a variety of Project Object events
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface WAVEProjectEventInterface {

	/**
	 * This method is used in classes to update the UI when a new project has been added to WAVE
	 * @param addedProject New project that was added
	 */
	public void fireProjectAdded(WAVEProject addedProject);
	
	/**
	 * This method is used in classes to update the UI when a project has been deleted
	 * @param deleted Project that was deleted
	 */
	public void fireProjectDeleted(WAVEProject deleted);
	
	/**
	 * This method is used in classes to update the UI when a project has been updated
	 * @param changed Project that was modified
	 */
	public void fireProjectChanged(WAVEProject changed);
	
	/**
	 * This method must be implemented by classes that wish to send BTSRequests to update
	 * remote components of the WAVE suite when a project is added in the UI.
	 * @param Project New project that was added
	 */
	public void sendProjectAddedToBTS(WAVEProject Project);
	
	/**
	 * This method must be implemented by classes that wish to send BTSRequests to update
	 * remote components of the WAVE suite when a project is removed in the UI.
	 * @param Project Project that was deleted 
	 */
	public void sendProjectRemovedToBTS(WAVEProject Project);
	
	/**
	 * This method must be implemented by classes that wish to send BTSRequests to update
	 * remote components of the WAVE suite when a project is updated in the UI.
	 * @param Project Project that was modified
	 */
	public void sendProjectChangedToBTS(WAVEProject Project);
	
}
