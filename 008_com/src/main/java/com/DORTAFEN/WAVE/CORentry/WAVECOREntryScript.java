package com.DORTAFEN.WAVE.CORentry;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class WAVECOREntryScript extends AbstractWAVECOREntry {

	/**
	 * Generates an instance of the class
	 * 
	 * @param RequestID Name of the request the COR Entry is associated with
	 */
	public WAVECOREntryScript(String RequestID) {
		super(RequestID);
		// Set after super so that all three constructors report the Script type.
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_SCRIPT);
	}

	/**
	 * Generates an instance of the class
	 * 
	 * @param RequestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 */
	public WAVECOREntryScript(String RequestID, WAVExml entryXML) {
		super(RequestID, entryXML);
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_SCRIPT);
	}

	/**
	 * Generates an instance of the class. Used to read persisted entries
	 * 
	 * @param COREntryID Entry identifier
	 * @param requestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 * @param status COR Entry status, i.e. Open, Closed or Terminated
	 */
	public WAVECOREntryScript(String COREntryID, String requestID,
			WAVExml entryXML, String status) {
		super(COREntryID, requestID, entryXML, status);
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_SCRIPT);
	}

	@Override
	public void updateContents(String entryName, String entryData){
		// setRoot precedes each addChild, so every update starts from the same point no matter
		// what earlier updates did.
		this.entryContentsXML.setRoot();
		try {
			this.entryContentsXML.addChild(entryName, entryData);
		} catch (Exception e) {
			// If adding the real data fails, a placeholder is stored under the same name. A second
			// failure propagates to the caller.
			this.entryContentsXML.addChild(entryName, "***WAVE**** Could not add data");
		}
	}

	

}
