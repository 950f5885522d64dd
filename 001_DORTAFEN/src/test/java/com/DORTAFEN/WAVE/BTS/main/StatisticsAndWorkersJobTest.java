/*
 * Exercises the server's statistics and worker administration through administrative requests.
 * Before the server starts, the class writes one request-statistics row, identified by its
 * parameters string, and keeps its Entry_ID in statID. This order matters because the server loads
 * these rows at start. It then registers for four pushed message types. Each change is followed by
 * a poll of the database column or the active user-worker count until it shows or 10 s pass. A
 * separate test checks that an administrator workunit from a freshly added plain user is refused
 * at verification, and the class cleanup deletes the statistics row.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Messages.BTSClientBTSVersionMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsClients;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsRequestsStats;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsWorkers;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSStatsClients;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSStatsRequestsStats;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSStatsWorkers;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorClientBTSVersionMessage;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestAddBTSWorker;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestGetStatistics;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestGetVersions;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestRemoveBTSWorker;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestStatisticsPermIgnore;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestStatisticsReset;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestStatisticsTempIgnore;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetActiveBTSUserWorkers;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.ibm.wave.verification.VerificationResponse;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The BTS statistics view and its worker administration as the desktop client's monitor uses
 * them: statistics and versions pushed to the client, a request statistic ignored and reset, a
 * user worker added and removed.
 */
public class StatisticsAndWorkersJobTest extends BTSServerJobTestBase {

	/** A statistic of a scheduled request, as the scheduler records them; the server loads them at its start. */
	private static final String TYPE = "com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus";
	/**
	 * The parameters string is the key for finding, reading and deleting this class's statistics
	 * row.
	 */
	private static final String PARMS = "SystemName=STATSYS";
	private static long statID;

	@BeforeClass
	public static void start() throws Exception {
		initDB();
		sql("DELETE FROM BTS_Request_Statistics_Table WHERE Request_Parameters = ?", PARMS);
		// The row records 5 runs and 2 errors. The reset later must bring the error count down
		// from 2.
		sql("INSERT INTO BTS_Request_Statistics_Table (Request_Initiator, Request_Type, Request_Parameters, Run_Count, Error_Count, Last_Run, Last_Error, Last_Reset)"
				+ " VALUES ('WAVEBTSScheduler', ?, ?, 5, 2, NOW(), NOW(), NOW())", TYPE, PARMS);
		statID = Long.parseLong(query("SELECT Entry_ID FROM BTS_Request_Statistics_Table WHERE Request_Parameters = ?", PARMS).get(0));
		// The server is started only after the row exists.
		startServerAndLogIn();
		// Listeners are registered before any request is sent, so pushed statistics and version
		// messages can be awaited later.
		listen(BTSMessageBTSStatsClients.class);
		listen(BTSMessageBTSStatsWorkers.class);
		listen(BTSMessageBTSStatsRequestsStats.class);
		listen(BTSClientBTSVersionMessage.class);
	}

	@AfterClass
	public static void dropStatistic() throws Exception {
		sql("DELETE FROM BTS_Request_Statistics_Table WHERE Request_Parameters = ?", PARMS);
	}

	private static String column(String name) throws Exception {
		// The column name is joined into the SQL text, and only fixed names are passed here.
		// Values come back as strings, e.g. "1".
		return query("SELECT " + name + " FROM BTS_Request_Statistics_Table WHERE Entry_ID = ?", statID).get(0);
	}

	private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// The condition is checked before the first sleep. It is then retried every 200 ms until
		// 10 s pass, when the assertion fails with the given message.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue(what, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}

	private static int workers() {
		// The SRF result is returned as an Object and holds the active user-worker count.
		return (Integer) srfOK(w -> new BTSSRFRequestGetActiveBTSUserWorkers(w));
	}

	@Test
	public void statisticsAndWorkers() throws Exception {
		// statistics and versions pushed to the client
		admin("Get Statistics", w -> new BTSAdministrativeRequestGetStatistics(w));
		// The clients statistic must name the logged-in user.
		assertTrue(waitForMessage(BTSMessageDescriptorBTSStatsClients.class).getMessage().contains(user));
		assertNotNull(waitForMessage(BTSMessageDescriptorBTSStatsWorkers.class));
		assertNotNull(waitForMessage(BTSMessageDescriptorBTSStatsRequestsStats.class));
		admin("Get Versions", w -> new BTSAdministrativeRequestGetVersions(w));
		assertNotNull(waitForMessage(BTSMessageDescriptorClientBTSVersionMessage.class).getMessage());

		// a request statistic: ignored for now, for good, and reset
		admin("Temporary Ignore", w -> new BTSAdministrativeRequestStatisticsTempIgnore(w, statID, true));
		waitUntil("not ignored for now", () -> "1".equals(column("Temporary_Ignore")));
		admin("Permanent Ignore", w -> new BTSAdministrativeRequestStatisticsPermIgnore(w, statID, true));
		waitUntil("not ignored for good", () -> "1".equals(column("Permanent_Ignore")));
		admin("Reset", w -> new BTSAdministrativeRequestStatisticsReset(w, statID));
		// A reset counts as done when the error count reads "0" or the column is null.
		waitUntil("not reset", () -> "0".equals(column("Error_Count")) || column("Error_Count") == null);

		// a user worker added and removed
		int workers = workers();
		admin("Add Worker", w -> new BTSAdministrativeRequestAddBTSWorker(w));
		waitUntil("no worker added", () -> workers() == workers + 1);
		admin("Remove Worker", w -> new BTSAdministrativeRequestRemoveBTSWorker(w));
		waitUntil("no worker removed", () -> workers() == workers);
	}

	@Test
	public void statisticsAreRefusedToAUserWhoIsNoSiteAdministrator() throws Exception {
		// The millisecond remainder gives a fresh user name for each run.
		String plain = "plain" + System.currentTimeMillis() % 100000;
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser(plain, new SecureStringDB("Secret-1".getBytes()).getEncryptionStringAndIV(), "Pet?", "Rex", "Active", "", "", -1, false, "WAVEinit").getReturnData());
		try {
			BTSConnection plainConn = connect(plain, "Secret-1");
			BTSWorkunit workunit = new BTSWorkunit(plain + ".0", "Get Statistics");
			workunit.addRequest(new BTSAdministrativeRequestGetStatistics(workunit));
			// Marking the workunit as administrative makes the server check that the user is a
			// site administrator. A nonzero verification RC shows the refusal.
			workunit.setWorkunitTypeAdministrator();
			VerificationResponse response = plainConn.submitWorkunit(workunit).getReturnData();
			assertFalse(0 == response.getVerificationResponseRC().getVerificationRC());
			plainConn.disconnect();
		} finally {
			// The plain user's row is deleted even when an assertion fails.
			sql("DELETE FROM WAVE_User_Table WHERE WAVE_User_Name = ?", plain);
		}
	}
}
