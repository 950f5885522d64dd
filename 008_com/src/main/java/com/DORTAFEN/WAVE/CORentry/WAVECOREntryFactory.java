/*
 * Picks one of four entry classes from a type string and builds it. Each of the three overloads
 * matches one of the entry constructors and uses the same dispatch on the type constants. A null
 * or unknown type gives back null rather than an error, so callers must check the result. The new
 * entry's type field is set by the chosen subclass, not here.
 */
package com.DORTAFEN.WAVE.CORentry;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class WAVECOREntryFactory {

	/**
	 * Creates a COR entry of the given type, or null if the type is unknown
	 * 
	 * @param RequestID Name of the request the COR Entry is associated with
	 * @param CORtype	Type of the COR entry
	 */
	
	public static AbstractWAVECOREntry getWAVECOREntry(String RequestID, String CORtype) {
		AbstractWAVECOREntry CORentryObj = null;
		
		// Checked before calling equals, so a null type returns null instead of throwing
		// NullPointerException.
		if (CORtype == null) {
			return CORentryObj;
		}
		
		// The match is exact and case-sensitive: "Log" builds a log entry, while "log" or "LOG"
		// matches no branch and the method returns null.
		if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG)) {
			CORentryObj = new WAVECOREntryLog(RequestID);
		} else if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_SCRIPT)) {
			CORentryObj = new WAVECOREntryScript(RequestID);	
		} else if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_REXX)) {
			CORentryObj = new WAVECOREntryREXX(RequestID);
		} else if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_REPORT)) {
			CORentryObj = new WAVECOREntryReport(RequestID);
		}
		return CORentryObj;
		
	}

	
	/**
	 * Passes the given WAVExml on to the entry; the two-argument form above leaves the contents
	 * unset, and the log, script and REXX entries call into them in updateContents.
	 */
	public static AbstractWAVECOREntry getWAVECOREntry(String RequestID, WAVExml entryXML, String CORtype) {
		AbstractWAVECOREntry CORentryObj = null;
		
		if (CORtype == null) {
			return CORentryObj;
		}
		
		if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG)) {
			CORentryObj = new WAVECOREntryLog(RequestID, entryXML);
		} else if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_SCRIPT)) {
			CORentryObj = new WAVECOREntryScript(RequestID, entryXML);	
		} else if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_REXX)) {
			CORentryObj = new WAVECOREntryREXX(RequestID, entryXML);
		} else if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_REPORT)) {
			CORentryObj = new WAVECOREntryReport(RequestID, entryXML);
		}
		return CORentryObj;
		
	}

	
	/**
	 * Rebuilds a stored entry with its identifier and status as well as its contents; the record
	 * count still starts at zero.
	 */
	public static AbstractWAVECOREntry getWAVECOREntry(String CORid, String RequestID, WAVExml entryXML, String status, String CORtype) {
		AbstractWAVECOREntry CORentryObj = null;
		
		if (CORtype == null) {
			return CORentryObj;
		}
		
		if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_LOG)) {
			CORentryObj = new WAVECOREntryLog(CORid, RequestID, entryXML, status);
		} else if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_SCRIPT)) {
			CORentryObj = new WAVECOREntryScript(CORid, RequestID, entryXML, status);	
		} else if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_REXX)) {
			CORentryObj = new WAVECOREntryREXX(CORid, RequestID, entryXML, status);
		} else if (CORtype.equals(AbstractWAVECOREntry.COR_ENTRY_TYPE_REPORT)) {
			CORentryObj = new WAVECOREntryReport(CORid, RequestID, entryXML, status);
		}
		return CORentryObj;
		
	}

}
