package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

/**
 * Interface to blanket all WAVE object providers with a common class instance to act as an object updater
 * Used mostly for synchronizing UI elements with object models when objects they display become obsolete
 * The classes for all WAVE objects that display information obtained from the object model traditionally
 * need to implement this interface and have the logic implemented in the objects' class
 * How the logic is implemented and what information is gathered is up to the object classes.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public interface UpdateInteface {
	
	/**
	 * Updates/syncs the given object. This object can be linked to a UI element for example,
	 * and when the the object is updated/synced with changes from the central object store, the UI element will be notified and 
	 * updated as well.
	 * @param selectedObject object that needs updating/syncing
	 * @param objectChangesFinished A list of strings that identify which sections/updates have already been finished on this object
	 *                              and can be checked against before running the update methods
	 */
	public void updateObject(Object selectedObject, List<String> objectChangesFinished);

}
