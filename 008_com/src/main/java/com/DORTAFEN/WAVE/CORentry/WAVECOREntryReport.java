package com.DORTAFEN.WAVE.CORentry;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class WAVECOREntryReport extends AbstractWAVECOREntry {

	/**
	 * Generates an instance of the class
	 * 
	 * @param RequestID Name of the request the COR Entry is associated with
	 */
	public WAVECOREntryReport(String RequestID) {
		super(RequestID);
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_REPORT);
	}

	/**
	 * Generates an instance of the class
	 * 
	 * @param RequestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 */
	public WAVECOREntryReport(String RequestID, WAVExml entryXML) {
		super(RequestID, entryXML);
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_REPORT);
	}

	/**
	 * Generates an instance of the class. Used to read persisted entries
	 * 
	 * @param COREntryID Entry identifier
	 * @param requestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 * @param status COR Entry status, i.e. Open, Closed or Terminated
	 */
	public WAVECOREntryReport(String COREntryID, String requestID,
			WAVExml entryXML, String status) {
		super(COREntryID, requestID, entryXML, status);
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_REPORT);
	}

	@Override
	public void updateContents(String entryName, String entryData){
		// Does not allow to update report entries.
	}

}
