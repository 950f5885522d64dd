package com.DORTAFEN.WAVE.CORentry;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class WAVECOREntryREXX extends AbstractWAVECOREntry {

	/**
	 * Generates an instance of the class
	 * 
	 * @param RequestID Name of the request the COR Entry is associated with
	 */
	public WAVECOREntryREXX(String RequestID) {
		super(RequestID);
		// Set after super so that all three constructors report the REXX type.
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_REXX);
	}

	/**
	 * Generates an instance of the class
	 * 
	 * @param RequestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 */
	public WAVECOREntryREXX(String RequestID, WAVExml entryXML) {
		super(RequestID, entryXML);
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_REXX);
	}

	/**
	 * Generates an instance of the class. Used to read persisted entries
	 * 
	 * @param COREntryID Entry identifier
	 * @param requestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 * @param status COR Entry status, i.e. Open, Closed or Terminated
	 */
	public WAVECOREntryREXX(String COREntryID, String requestID,
			WAVExml entryXML, String status) {
		super(COREntryID, requestID, entryXML, status);
		setType(AbstractWAVECOREntry.COR_ENTRY_TYPE_REXX);
	}

	@Override
	public void updateContents(String entryName, String entryData){
		// setRoot runs before each addChild, so every update starts from the same point regardless
		// of earlier updates.
		this.entryContentsXML.setRoot();
		try {
			this.entryContentsXML.addChild(entryName, entryData);
		} catch (Exception e) {
			// A failed add still leaves a child with the given name and a placeholder value. An
			// exception from this call is not caught.
			this.entryContentsXML.addChild(entryName, "***WAVE**** Could not add data");
		}
	}

}
