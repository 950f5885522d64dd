/*
 * An abstract JPanel base for workunit results: it holds a tabbed pane, a workunit ID and an entry
 * type for subclasses, and it receives COR entry add, update and delete callbacks.
 */
package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.application.BTS.BTSCORTracker;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public abstract class BTSWorkunitResultsPanel extends JPanel implements BTSCORTracker {
	
	private static final long serialVersionUID = 1L;
	
	JTabbedPane requestResultTabs = new JTabbedPane();
	protected String btsWorkunitID;
	protected String corEntryType;
	
	
	/**
	 * Each COR entry callback is accepted and ignored; subclasses may override it.
	 */
	@Override
	public void fireCOREntryAdded(String corEntryID, String btsRequestID, String btsWorkunitID) {
		// Intentionally empty
	}

	@Override
	public void fireCOREntryUpdated(String corEntryID, String btsRequestID, String btsWorkunitID) {
		// Intentionally empty
	}

	@Override
	public void fireCOREntryDeleted(String corEntryID, String btsRequestID, String btsWorkunitID) {
		// Intentionally empty
	}

}
