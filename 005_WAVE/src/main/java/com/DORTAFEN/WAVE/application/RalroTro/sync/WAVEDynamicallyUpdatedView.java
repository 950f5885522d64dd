package com.DORTAFEN.WAVE.application.RalroTro.sync;

import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Represents a dynamic view.
 * 
 * This class should be implemented by all views which should respond to the events as they come in.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public interface WAVEDynamicallyUpdatedView extends WAVEDynamicallyUpdatedComponent{

	/**
	 * Triggered when an object is changed 
	 * @param cd - the change descriptor of the changed object
	 */
	public void objectChangedToView(WAVEObjectChangeDescriptor cd);
	/**
	 * Triggered when an object is added 
	 * @param cd - the change descriptor of the added object
	 */
	public void objectAddedToView(WAVEObjectChangeDescriptor cd);
	/**
	 * Triggered when an object is deleted 
	 * @param cd - the change descriptor of the deleted object
	 */
	public void objectDeletedToView(WAVEObjectChangeDescriptor cd);
}
