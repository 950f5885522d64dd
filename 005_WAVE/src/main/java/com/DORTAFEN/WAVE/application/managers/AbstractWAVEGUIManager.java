/*
 * Base for GUI-side managers that adds one optional GeneralWAVEComponentUpdater slot to the
 * inherited manager. addUpdater fills the slot, hasUpdater reports whether it is non-null, and
 * getUpdater returns it, so callers can test hasUpdater before using the returned value.
 */
package com.DORTAFEN.WAVE.application.managers;

import com.DORTAFEN.WAVE.Interface.GeneralWAVEComponentUpdater;
import com.DORTAFEN.WAVE.managers.AbstractWAVEManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		 "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. " +
		 "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public abstract class AbstractWAVEGUIManager extends AbstractWAVEManager {
	
	public AbstractWAVEGUIManager() {}
	public AbstractWAVEGUIManager(String name) {
		super(name);
	}

	/* the updater WAVEGeneralComponentUpdateThread runs for this manager */
	private GeneralWAVEComponentUpdater updater;

	/**
	 * Replaces any updater set earlier, and passing null empties the slot so hasUpdater returns
	 * false.
	 */
	public void addUpdater(GeneralWAVEComponentUpdater updater) {
		this.updater = updater;
	}

	public boolean hasUpdater() {
		return updater != null;
	}

	public GeneralWAVEComponentUpdater getUpdater() {
		return updater;
	}
}
