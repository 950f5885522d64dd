/*
 * Follows one COR entry through WAVECORManager against the live WAVE database. An entry is added
 * for a queueable request, and log lines are appended at three debug levels. The active rows are
 * read back, then the entry is closed and its closed form is read back. The reads run the SRF
 * processors directly in this JVM, and each processor leaves its result under BTSMessageToSend in
 * the workunit's common request data map. The message manager is pointed at the SQL messages
 * before any request runs.
 */
package com.DORTAFEN.WAVE.BTS.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDeleteCOREntry;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetActive;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetClosed;
import com.DORTAFEN.WAVE.BTS.Request.SRFProcessors.BTSSRFRequestSQLCORGetActiveProcessor;
import com.DORTAFEN.WAVE.BTS.Request.SRFProcessors.BTSSRFRequestSQLCORGetClosedProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * Needs the WAVE database (schema and start-up rows) that the BTS itself needs.
 */
public class WAVECORManagerTest {

	/**
	 * One client shared by every workunit the test builds, both the COR-writing workunit and the
	 * SRF read workunits.
	 */
	private static final BTSClient CLIENT = new BTSClient("WAVEinit", "", false, "127.0.0.1", "", "GUI");

	/**
	 * Runs an SRF processor in this JVM and returns the data of the return object it left in the
	 * workunit. The test fails unless that object ended OK, so callers only ever get data from a
	 * successful read.
	 */
	private static Object runSRF(BTSRequestProcessor processor, BTSRequest request) throws Exception {
		processor.setRequest(request);
		processor.runInternalProcessor();
		UnifiedExternalReturnObject<?> ret = (UnifiedExternalReturnObject<?>) request.getBTSWorkunit().getCommonRequestDataMap().get("BTSMessageToSend");
		assertTrue(ret.isEndedOK());
		return ret.getReturnData();
	}

	@SuppressWarnings("unchecked")
	private static List<HashMap<String, Object>> readActive(String corID) throws Exception {
		// Each active row is a map keyed by column name, of which the test uses only
		// COR_Entry_Contents.
		return (List<HashMap<String, Object>>) runSRF(new BTSSRFRequestSQLCORGetActiveProcessor(),
				new BTSSRFRequestSQLCORGetActive(corID, new BTSWorkunitSRF(CLIENT, "get active COR")));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void requestEntryIsWrittenUpdatedClosedAndReadBack() throws Exception {
		// The expected count of two active lines rests on this level: the line written at level 9
		// must be left out while those at levels 6 and 3 are kept.
		WAVEDebug.setDebugLevel(WAVEDebug.DEBUG_LVL_INFORMATION);
		// return codes are worded from the DB, as BTSMasterService sets up
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		BTSWorkunit workunit = new BTSWorkunit(CLIENT, "COR test");
		// A time-based workunit ID keeps this run's COR ID apart from rows left by earlier runs in
		// the same database.
		workunit.setWorkunitBTSID("CORTEST" + System.currentTimeMillis());
		BTSQueueableRequestDeleteCOREntry request = new BTSQueueableRequestDeleteCOREntry("none", "Log", workunit);
		request.buildRequestID("R1");
		// The COR ID is read after the request ID is built, and both the active and the closed
		// reads below look up rows by it.
		String corID = request.getCORId("Log");

		WAVECORManager.getInstance().addNewCOREntry(request, "Log");
		WAVECORManager.getInstance().updateCOREntryLog(request, getClass().getName(), "first line", 6);
		// The angle brackets check that a line survives both as an active row and, after closing,
		// as the value of an XML child.
		WAVECORManager.getInstance().updateCOREntryLog(request, getClass().getName(), "second <line>", 3);
		WAVECORManager.getInstance().updateCOREntryLog(request, getClass().getName(), "above the debug level", 9);

		List<String> lines = new ArrayList<String>();
		for (HashMap<String, Object> row : readActive(corID))
			lines.add((String) row.get("COR_Entry_Contents"));
		assertEquals(2, lines.size());
		assertTrue(lines.contains("first line") && lines.contains("second <line>"));

		// After closing, the lines are expected in one closed row and no longer among the active
		// rows, as the final empty read checks.
		WAVECORManager.getInstance().closeCOREntry(request, "Log", "Closed");

		BTSSRFRequestSQLCORGetClosed getClosed = new BTSSRFRequestSQLCORGetClosed(corID, new BTSWorkunitSRF(CLIENT, "get closed COR"));
		getClosed.putParameter("clientMaxMem", Runtime.getRuntime().maxMemory());
		getClosed.putParameter("clientFreeMem", Runtime.getRuntime().maxMemory());
		HashMap<String, String> closed = (HashMap<String, String>) runSRF(new BTSSRFRequestSQLCORGetClosedProcessor(), getClosed);
		assertEquals("Closed", closed.get("COR_Entry_Status"));
		WAVExml xml = new WAVExml();
		// The closed contents are XML with one child per log line, each named Date followed by a
		// date and a six-digit time, as the pattern below checks.
		xml.waveXMLread(closed.get("COR_Entry_Contents"));
		List<String> closedLines = new ArrayList<String>();
		for (HashMap<String, String> child : xml.getAllChildrenAndValues()) {
			assertTrue(child.get("ChildName").matches("Date\\d{4}-\\d\\d-\\d\\d_\\d{6}"));
			closedLines.add(child.get("ChildValue"));
		}
		assertEquals(2, closedLines.size());
		// Equal sizes plus containment mean the closed entry holds exactly the lines that were
		// active.
		assertTrue(closedLines.containsAll(lines));
		assertEquals(0, readActive(corID).size());
	}
}
