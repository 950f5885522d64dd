package com.DORTAFEN.WAVE.CORentry;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public abstract class AbstractWAVECOREntry {
	
	protected String COREntryID;
	protected String requestID;
	protected WAVExml entryContentsXML;
	protected String status;
	protected String type;
	protected int COR_records_count;
	
	public final static String DB_COR_ENTRY_ID = "COREntry_ID";
	/**
	 * Request ID column names differ between the two tables, one with a space and one without, so
	 * the constants are not interchangeable. The ID and contents names are the same in both.
	 */
	public final static String DB_COR_ENTRY_REQUEST_ID = "COR_Entry_Request ID";
	public final static String DB_COR_ENTRY_CONTENTS = "COR_Entry_Contents";
	public final static String DB_COR_ENTRY_STATUS = "COR_Entry_Status";
	public final static String DB_COR_ENTRY_TYPE = "COR_Entry_Type";
	
	public final static String DB_ACTIVE_COR_ENTRY_ID = "COREntry_ID";
	public final static String DB_ACTIVE_COR_ENTRY_REQUEST_ID = "COR_Entry_RequestID";
	public final static String DB_ACTIVE_COR_ENTRY_TIMESTAMP = "COR_Entry_TimeStamp";
	public final static String DB_ACTIVE_COR_ENTRY_DEBUG_LEVEL = "COR_Entry_DebugLevel";
	public final static String DB_ACTIVE_COR_ENTRY_CONTENTS = "COR_Entry_Contents";
	
	/**
	 * setStatus does not check values against these constants.
	 */
	public final static String COR_ENTRY_STATUS_OPEN = "Open";
	public final static String COR_ENTRY_STATUS_CLOSED = "Closed";
	public final static String COR_ENTRY_STATUS_TERMINATED = "Terminated";

	/**
	 * The factory matches these strings exactly and case-sensitively, so "log" yields no entry.
	 */
	public final static String COR_ENTRY_TYPE_LOG = "Log";
	public final static String COR_ENTRY_TYPE_SCRIPT = "Script";
	public final static String COR_ENTRY_TYPE_REXX = "REXX";
	public final static String COR_ENTRY_TYPE_REPORT = "Report";

	/**
	 * Generates an instance of the abstract class
	 * 
	 * @param requestID Name of the request the COR Entry is associated with
	 */
	public AbstractWAVECOREntry(String requestID) {
		// entryContentsXML stays null here, so getXMLAsString, readEntryContentsXML and subclass
		// updateContents throw NullPointerException until setEntryContentsXML is called.
		this.requestID = requestID;
		this.COR_records_count = 0;
	}

	/**
	 * Generates an instance of the abstract class
	 * 
	 * @param requestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 */

	public AbstractWAVECOREntry(String requestID, WAVExml entryXML) {
		this.requestID = requestID;
		this.entryContentsXML = entryXML;
		this.COR_records_count = 0;
	}

	/**
	 * Generates an instance of the abstract class. Used to read persisted
	 * records
	 * 
	 * @param COREntryID Entry identifier
	 * @param requestID Name of the request the COR Entry is associated with
	 * @param entryXML WAVExml with contents of the COR entry
	 * @param status COR Entry status, i.e. Open, Closed or Terminated
	 */
	public AbstractWAVECOREntry(String COREntryID, String requestID,
			WAVExml entryXML, String status) {
		this.COREntryID = COREntryID;
		this.requestID = requestID;
		this.entryContentsXML = entryXML;
		this.status = status;
		this.COR_records_count = 0;
	}

	//********************
	//    Abstract Methods
	//********************
	
	/**
	 * Adds data to the content of the COR entry
	 * 
	 * @param entryName Name of the data entry
	 * @param entryData Value of the data entry
	 */
	public abstract void updateContents(String entryName, String entryData);

	//********************
	//    Getters & Setters
	//********************
	
	public String getXMLAsString() {
		// Requires entryContentsXML to be set; a null field throws NullPointerException.
		return this.entryContentsXML.waveXMLwrite(false);
	}
	
	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public WAVExml getEntryContentsXML() {
		return entryContentsXML;
	}

	public void setEntryContentsXML(WAVExml entryContentsXML) {
		this.entryContentsXML = entryContentsXML;
	}

	public void readEntryContentsXML(String entryContentsXMLasString) {
		// Parses into the existing WAVExml instead of creating one, so a null entryContentsXML
		// throws.
		this.entryContentsXML.waveXMLread(entryContentsXMLasString);
	}
		
	public String getStatus() {
		return status;
	}

	public void setStatus(String currStatus) {
		this.status = currStatus;
	}

	public String getType() {
		return type;
	}

	public void setType(String currType) {
		this.type = currType;
	}

	public String getCOREntryID() {
		return COREntryID;
	}

	public void setCOREntryID(String cOREntryID) {
		COREntryID = cOREntryID;
	}

	public int getCORCount () {
		return this.COR_records_count;
	}
	
	/**
	 * Only counts calls and is not tied to the XML contents. As an int, it wraps negative after
	 * Integer.MAX_VALUE.
	 */
	public void addRecord () {
		this.COR_records_count++;
	}
	
}
