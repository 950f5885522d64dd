package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public abstract class BTSSubmitTaskPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	protected ArrayList<BTSSubmitDataListener> submitDataChangeListeners = new ArrayList<BTSSubmitDataListener>();
	
	/**
	 * The method that must be overriden to tell whether the workunit can be submitted
	 * @return true if the "Submit" button should be active
	 */
	abstract boolean canSubmitWorkunit();

	/**
	 * The method that must be overriden to tell whether the user can move to the next panel
	 * @return true if the "Next" button should be active
	 */
	abstract boolean canMoveToNext();
	
	/**
	 * Registers a component listening for submit data changes
	 * @param listener the listener to register
	 */
	public void registerSubmitDataChangeListener(BTSSubmitDataListener listener) {
		// Duplicates are kept, so a listener registered twice is notified twice, and each
		// unregister call removes one entry.
		submitDataChangeListeners.add(listener);
	}
	
	/**
	 * Unregisters a listener
	 * @param listener the listener to unregister
	 */
	public void unregisterSubmitDataChangeListener(BTSSubmitDataListener listener) {
		submitDataChangeListeners.remove(listener);
	}
	
	/**
	 * Notifies all registered listeners that the submit data changed
	 */
	protected void fireSubmitDataChanged() {
		// A listener that registers or unregisters during notification changes the list under this
		// iterator, which throws ConcurrentModificationException.
		Iterator<BTSSubmitDataListener> listenersIt = submitDataChangeListeners.iterator();
		for(; listenersIt.hasNext(); ) {
			BTSSubmitDataListener listener = listenersIt.next();
			listener.submitDataChanged();
		}
	}
}
