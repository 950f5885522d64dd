/*
 * Runs account, AGC entry, directory and prototype requests against the defined system SYSTEM and
 * reads the knowledge base back with queryOne after each one; a 0 from run means the work unit
 * succeeded. The account test chains several steps: add, update, a mismatched update that must be
 * refused, an AGC entry tied to the account, and the delete. The directory test puts back the
 * description it changes. The prototype test first removes a TESTPROT that an earlier run may have
 * left. Three cases expect failure: the mismatched account update at submission, the NOPROTO
 * delete when it runs, and the query for an unknown prototype.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.USER;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAccountAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAccountDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAccountUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAGCEntryAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAGCEntryDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeCreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryPrototypeDefinition;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.ibm.wave.verification.VerificationResponse;

import org.junit.Test;

/**
 * Prototypes, directories, accounts and AGC as the desktop client's prototype, directory,
 * account and AGC frames submit it, against ZVMSYS1 defined and refreshed in the
 * stand-in the way ZVMSystemJobsTest does.
 */
public class PrototypesDirectoriesAccountsJobTest extends ZVMSystemJobTestBase {

	/**
	 * Serves both as the account's value and as the AGC entry's value, which is how the AGC row is
	 * found later.
	 */
	static final String ACCOUNT = "TESTACCT";

	@Test
	public void s11AddsUpdatesAndDeletesAnAccount() throws Exception {
		BTSWorkunit wu = workunit("Add z/VM account");
		wu.addRequest(new BTSQueueableRequestAccountAdd(ACCOUNT, "stand-in account", wu));
		assertEquals(0, run(wu));
		// The account's ID is assigned on insert and read back by its value. The update, the
		// refused update check and the delete all address the account by this ID.
		String id = queryOne("SELECT Account_ID FROM VM_Account_Table WHERE Account_Value = ?", ACCOUNT);
		assertNotNull(id);

		wu = workunit("Update z/VM account");
		wu.addRequest(new BTSQueueableRequestAccountUpdate(id, ACCOUNT, "renamed description", wu));
		assertEquals(0, run(wu));
		assertEquals("renamed description", queryOne("SELECT Account_Description FROM VM_Account_Table WHERE Account_ID = ?", id));

		// the update verifier refuses an ID and a name of different accounts
		String other = queryOne("SELECT Account_ID FROM VM_Account_Table WHERE Account_Value <> ?", ACCOUNT);
		wu = workunit("Update z/VM account");
		wu.addRequest(new BTSQueueableRequestAccountUpdate(other, ACCOUNT, "refused", wu));
		// The refusal is read from the RC of submitWorkunit's acknowledgement rather than from
		// run. The description checked next must still be the one the accepted update left.
		UnifiedExternalReturnObject<VerificationResponse> ack = ZVMSystemJobsTest.conn.submitWorkunit(wu);
		assertNotEquals(0, ack.getRC());
		assertEquals("renamed description", queryOne("SELECT Account_Description FROM VM_Account_Table WHERE Account_ID = ?", id));

		// an AGC entry for the account, as the AGC entry frame adds it (with its project metadata), and its deletion
		AGCMetaDataDescriptor project = new AGCMetaDataDescriptor();
		project.setPropertyType("VM_User_Project");
		project.setPropertyName("Project");
		project.setPropertyValue("TESTPROJ");
		project.setPropertyMode(AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_BIDIRECTIONAL);
		WAVExml xml = new WAVExml();
		project.encodeToXML(xml);
		wu = workunit("Create New AGC Entry");
		wu.addRequest(new BTSQueueableRequestAGCEntryAdd(ACCOUNT, "TESTAGC", "stand-in AGC entry", 1, xml.waveXMLwrite(), wu));
		assertEquals(0, run(wu));
		// The AGC row is found by its value, the account name. Its ID comes back as a string and
		// is turned into an Integer for the delete request.
		String agcID = queryOne("SELECT AGC_Entry_ID FROM AGC_Entry_Table WHERE AGC_Entry_Value = ?", ACCOUNT);
		assertNotNull(agcID);
		wu = workunit("Delete AGC Entry");
		wu.addRequest(new BTSQueueableRequestAGCEntryDelete(Integer.valueOf(agcID), "TESTAGC", wu));
		assertEquals(0, run(wu));
		assertNull(queryOne("SELECT AGC_Entry_ID FROM AGC_Entry_Table WHERE AGC_Entry_ID = ?", agcID));

		// The account is deleted last, after its AGC entry is gone.
		wu = workunit("Delete z/VM account");
		wu.addRequest(new BTSQueueableRequestAccountDelete(id, ACCOUNT, wu));
		assertEquals(0, run(wu));
		assertNull(queryOne("SELECT Account_ID FROM VM_Account_Table WHERE Account_ID = ?", id));
	}

	@Test
	public void s11UpdatesTheSystemsDirectory() throws Exception {
		// The directory ID, name and current description are read first. The update keeps the same
		// name, and the original description is put back afterwards.
		String dirID = queryOne("SELECT VM_System_Directory FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM);
		assertNotNull(dirID);
		String name = queryOne("SELECT VM_Directory_Name FROM VM_Directory_Table WHERE VM_Directory_ID = ?", dirID);
		String description = queryOne("SELECT VM_Directory_Description FROM VM_Directory_Table WHERE VM_Directory_ID = ?", dirID);
		BTSWorkunit wu = workunit("Update z/VM Directory");
		wu.addRequest(new BTSQueueableRequestDirectoryUpdate(dirID, name, "Test directory", USER, wu));
		assertEquals(0, run(wu));
		assertEquals("Test directory", queryOne("SELECT VM_Directory_Description FROM VM_Directory_Table WHERE VM_Directory_ID = ?", dirID));
		// the directory outlives the system (it is found again by its UID), so its description goes back
		wu = workunit("Update z/VM Directory");
		// A null original description is sent back as an empty string. This restoring run is
		// checked only for its return code.
		wu.addRequest(new BTSQueueableRequestDirectoryUpdate(dirID, name, description == null ? "" : description, USER, wu));
		assertEquals(0, run(wu));
	}

	@Test
	public void s11CreatesUpdatesAndDeletesAPrototype() throws Exception {
		// Looks the prototype up by name within the system's own directory, found through the
		// subquery on VM_System_Table, so a TESTPROT in another directory does not match.
		String protoQuery = "SELECT VM_User_Prototype_Id FROM VM_Prototype_Common_Table WHERE VM_User_Prototype_Name = 'TESTPROT' AND VM_User_Prototype_Directory_ID = "
				+ "(SELECT VM_System_Directory FROM VM_System_Table WHERE VM_System_Name = ?)";
		BTSWorkunit wu;
		if (queryOne(protoQuery, SYSTEM) != null) {
			// a failed run's prototype, which the refresh found in z/VM
			wu = workunit("Delete z/VM Prototype");
			wu.addRequest(new BTSQueueableRequestPrototypeDelete(SYSTEM, "TESTPROT", wu));
			assertEquals(0, run(wu));
		}
		// the prototype create frame: a prototype made from LINUX03's directory entry, its minidisks taken from LINPOOL
		wu = workunit("Create z/VM Prototype");
		wu.addRequest(new BTSQueueableRequestPrototypeCreate(SYSTEM, "LINUX03", "TESTPROT", "Test prototype", "stand-in prototype", "Linux", null, "LINPOOL", wu));
		assertEquals(0, run(wu));
		// The same lookup gives the new prototype's ID, which the update check and the final
		// delete check use.
		String protoID = queryOne(protoQuery, SYSTEM);
		assertNotNull(protoID);

		wu = workunit("Update z/VM Prototype");
		wu.addRequest(new BTSQueueableRequestPrototypeUpdate(SYSTEM, "TESTPROT", "Test prototype", "renamed prototype", "Linux", null, "LINPOOL", wu));
		assertEquals(0, run(wu));
		assertEquals("renamed prototype", queryOne("SELECT VM_User_Prototype_Description FROM VM_Prototype_Common_Table WHERE VM_User_Prototype_Id = ?", protoID));

		// the delete fails for a prototype the knowledge base does not hold (its verifier lets it through)
		wu = workunit("Delete z/VM Prototype");
		wu.addRequest(new BTSQueueableRequestPrototypeDelete(SYSTEM, "NOPROTO", wu));
		// Here run itself returns nonzero, whereas the refused account update already fails at
		// submission.
		assertNotEquals(0, run(wu));

		wu = workunit("Delete z/VM Prototype");
		wu.addRequest(new BTSQueueableRequestPrototypeDelete(SYSTEM, "TESTPROT", wu));
		assertEquals(0, run(wu));
		assertNull(queryOne("SELECT VM_User_Prototype_Id FROM VM_Prototype_Common_Table WHERE VM_User_Prototype_Id = ?", protoID));
	}

	@Test
	public void s11QueriesTheDefinitionOfAnUnknownPrototypeAsFailed() throws Exception {
		// The directory ID is parsed to an int for the query request. Integer.parseInt throws if
		// the system has no directory value.
		int dirID = Integer.parseInt(queryOne("SELECT VM_System_Directory FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM));
		// The SRF work unit is built directly, with an ID made from the user and the nanosecond
		// clock, and answered through submitAndWait. The test passes when that answer has not
		// ended OK.
		BTSWorkunitSRF wu = new BTSWorkunitSRF(USER + "." + System.nanoTime(), "Query prototype VM Definition");
		wu.addRequest(new BTSSRFRequestQueryPrototypeDefinition(SYSTEM, dirID, "NOPROTO", wu));
		assertFalse(((UnifiedExternalReturnObject<?>) ZVMSystemJobsTest.conn.submitAndWait(wu)).isEndedOK());
	}
}
