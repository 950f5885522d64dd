package com.DORTAFEN.WAVE.CORentry;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class WAVECOREntryLog extends AbstractWAVECOREntry {

	/**
	 * Generates an instance of the class
	 * 
	 * @param RequestID Name of the request the COR Entry is associated with
	 */
	public WAVECOREntryLog(String RequestID) {
		super(RequestID);
		// Runs after super so the type is set on every construction path.
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG);
	}

	/**
	 * Generates an instance of the class
	 * 
	 * @param RequestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 */
	public WAVECOREntryLog(String RequestID, WAVExml entryXML) {
		super(RequestID, entryXML);
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG);
	}

	/**
	 * Generates an instance of the class. Used to read persisted entries
	 * 
	 * @param COREntryID Entry identifier
	 * @param requestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 * @param status COR Entry status, i.e. Open, Closed or Terminated
	 */
	public WAVECOREntryLog(String COREntryID, String requestID,
			WAVExml entryXML, String status) {
		super(COREntryID, requestID, entryXML, status);
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG);
	}

	@Override
	public void updateContents(String entryName, String entryData){
		// setRoot runs before each addChild, so every update starts from the same point whatever
		// earlier calls did.
		this.entryContentsXML.setRoot();
		try {
			this.entryContentsXML.addChild(entryName, entryData);
		} catch (Exception e) {
			// On failure a placeholder is stored under the same name, so the name is still
			// recorded. If this second addChild also throws, the exception reaches the caller.
			this.entryContentsXML.addChild(entryName, "***WAVE**** Could not add data");
		}
	}

}
