/*
 * Stores an AGC entry through ConnectionToSQLAGC, reads it back by the generated ID, and compares
 * each stored property with what was passed in. The entry is removed in a finally block whether or
 * not the comparisons pass.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;

/**
 * Needs the WAVE database at WAVEvariables' DB address and the internal account of the DB settings
 * file (system property wave.db.properties).
 */
public class ConnectionToSQLAGCTest {

	@Test
	public void agcEntryIsStoredAndReadBack() {
		// return codes are worded from the DB, as BTSMasterService sets up
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		ConnectionToSQLAGC agc = ConnectionToSQLAGC.getInstance();
		// A time-based value keeps the entry distinct from rows earlier runs may have left.
		String value = "JUNIT" + System.currentTimeMillis();

		UnifiedExternalReturnObject<Integer> added = agc.insertAGCEntry(value, "JUnit entry", "Stored by the test", AGCEntry.STATUS_ENABLED, "<AGC/>", "junit");
		assertTrue(added.isEndedOK());
		// The generated ID is both the key for the read-back and the value checked against the
		// entry's ID property.
		Integer id = added.getReturnData();
		try {
			HashMap<String, Object> entry = agc.getAGCEntryPropertiesByID(id).getReturnData();
			assertEquals(id, entry.get(AGCEntry.PROPERTY_AGC_ENTRY_ID));
			assertEquals(value, entry.get(AGCEntry.PROPERTY_AGC_ENTRY_VALUE));
			assertEquals("JUnit entry", entry.get(AGCEntry.PROPERTY_AGC_ENTRY_SHORT_DESC));
			assertEquals("<AGC/>", entry.get(AGCEntry.PROPERTY_AGC_ENTRY_META_XML));
			assertEquals(AGCEntry.STATUS_ENABLED, entry.get(AGCEntry.PROPERTY_AGC_ENTRY_STATUS));
			assertEquals("junit", entry.get(AGCEntry.PROPERTY_AGC_ENTRY_CREATE_USER));
		} finally {
			// Runs even when an assertion fails, so no test row is left in the table.
			agc.removeAGCEntry(id);
		}
	}
}
