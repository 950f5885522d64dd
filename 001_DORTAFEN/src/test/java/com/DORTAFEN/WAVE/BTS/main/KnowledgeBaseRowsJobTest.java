/*
 * Drives server jobs end to end by building work units with the static helpers from
 * ZVMSystemJobsTest (workunit, run, queryOne), asserting each run returns 0 and reading back the
 * rows the jobs leave. The tests act on the guests LINUX02 and LINUX03 of SYSTEM. The project and
 * DASD group tests undo their changes in finally blocks or with a second job. Where older rows
 * could match, counts taken before a job are compared with counts after it, so leftovers from
 * earlier runs do not affect the result.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.USER;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupCreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestProjectAssign;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRemove;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeAssociate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeDisassociate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestProjectAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;

import org.junit.Test;

/**
 * A guest's project assignment and its WAVE log message, a prototype's disassociation from its guest,
 * and a guest removed and rediscovered and a DASD group deleted and created again with
 * their per-system rows, as the desktop client submits them, against ZVMSYS1 defined and refreshed in the
 * stand-in the way ZVMSystemJobsTest does.
 */
public class KnowledgeBaseRowsJobTest extends ZVMSystemJobTestBase {

	/**
	 * Sends both the current and the new project. It is called once to assign and again, with the
	 * two swapped, to restore; it returns the work unit's return code, 0 on success.
	 */
	private static int assignProject(String guest, String current, String project) throws Exception {
		BTSWorkunit wu = workunit("Assign Project to z/VM Guest");
		wu.addRequest(new BTSQueueableRequestGuestProjectAssign(SYSTEM, guest, null, current, project, wu));
		return run(wu);
	}

	@Test
	public void s12AssignsAGuestToAProjectAndLogsIt() throws Exception {
		// The millisecond clock modulo 100000 gives a name such as PROJ48213, so repeated runs
		// seldom meet a project row left behind.
		String project = "PROJ" + System.currentTimeMillis() % 100000;
		String guest = "LINUX02";
		// This may be null if the guest has no project; the value is passed back unchanged when
		// restoring.
		String before = queryOne("SELECT VM_User_Project FROM VM_User_Common_Table WHERE VM_User_Name = ?", guest);
		BTSWorkunit wu = workunit("Add Project");
		wu.addRequest(new BTSQueueableRequestProjectAdd(project, "d", "c", "1", "a@b", "t", "dep", wu));
		assertEquals(0, run(wu));
		try {
			assertEquals(0, assignProject(guest, before, project));
			assertEquals(project, queryOne("SELECT VM_User_Project FROM VM_User_Common_Table WHERE VM_User_Name = ?", guest));
			assertEquals("WAVUSR016I", queryOne("SELECT messageCode FROM WAVE_LOG WHERE Msg = ?", "z/VM guest " + guest + " assigned to project " + project));
		} finally {
			// The guest is moved back before the project row is deleted, so it is not left
			// pointing at a removed project; the restore's return code is not checked.
			assignProject(guest, project, before);
			BTSServerJobTestBase.sql("DELETE FROM Site_Project_Table WHERE Site_Project_Name = ?", project);
		}
	}

	@Test
	public void s11DisassociatesAPrototypeFromItsGuest() throws Exception {
		String guest = "LINUX02";
		String log = "SELECT COUNT(*) FROM COR_Entry_Table WHERE COR_Entry_Contents LIKE ?";
		String logLine = "%Dissociating z/VM guest " + guest + " from z/VM prototype LINUX in z/VM system " + SYSTEM + "...%";
		String audit = "SELECT COUNT(*) FROM WAVE_Audit_LOG WHERE messageCode = 'HWVB0155I' AND WAVEuser = ? AND Msg = ?";
		String auditText = "Prototype LINUX on system " + SYSTEM + " disassociated from guest " + guest;
		// These baselines let the later asserts expect exactly one more matching row each,
		// whatever earlier runs logged.
		int logged = Integer.parseInt(BTSServerJobTestBase.query(log, logLine).get(0));
		int audited = Integer.parseInt(BTSServerJobTestBase.query(audit, USER, auditText).get(0));
		// Associating first gives the prototype a guest to lose, because the disassociate request
		// below names only the prototype.
		BTSWorkunit wu = workunit("Associate z/VM Prototype");
		wu.addRequest(new BTSQueueableRequestPrototypeAssociate(SYSTEM, "LINUX", guest, wu));
		assertEquals(0, run(wu));
		wu = workunit("Disassociate z/VM Prototype");
		wu.addRequest(new BTSQueueableRequestPrototypeDisassociate(SYSTEM, "LINUX", wu));
		assertEquals(0, run(wu));
		// A null here shows that the prototype's link to a guest was cleared.
		assertNull(queryOne("SELECT VM_User_Prototype_VM_User_ID FROM VM_Prototype_Common_Table WHERE VM_User_Prototype_Name = ?", "LINUX"));
		// its COR log and its audit row name the guest
		assertEquals(String.valueOf(logged + 1), BTSServerJobTestBase.query(log, logLine).get(0));
		assertEquals(String.valueOf(audited + 1), BTSServerJobTestBase.query(audit, USER, auditText).get(0));
	}

	@Test
	public void s4AuditsAChangedDirectoryWithoutItsPassword() throws Exception {
		String guest = "LINUX02";
		// This entry differs from what the refresh will read, so Update z/VM Guests records a
		// change; its third word, OLDPW02, must not reach the audit log.
		BTSServerJobTestBase.sql("UPDATE VM_User_Common_Table SET VM_User_Directory_Entry = 'USER LINUX02 OLDPW02 1G 2G G' WHERE VM_User_Name = ?", guest);
		BTSWorkunit wu = workunit("Update z/VM Guests");
		wu.addRequest(new BTSQueueableRequestUpdateUsers("-99", SYSTEM, wu));
		assertEquals(0, run(wu));
		String audit = "SELECT COUNT(*) FROM WAVE_Audit_LOG WHERE Msg LIKE ?";
		// A nonzero count shows that the change was audited with the password word replaced by
		// eight X's, and the next line shows that no PW02 text was logged.
		assertNotEquals("0", BTSServerJobTestBase.query(audit, "%USER LINUX02 XXXXXXXX%").get(0));
		assertEquals("0", BTSServerJobTestBase.query(audit, "%PW02%").get(0));
	}

	/**
	 * A name is returned only when a per-system row with full name SYSTEM.guest joins a common
	 * row, so null means either row is missing.
	 */
	private static String guestRows(String guest) throws Exception {
		return queryOne("SELECT c.VM_User_Name FROM VM_User_Common_Table c JOIN VM_User_Specific_Table s ON c.VM_User_ID = s.VM_User_ID WHERE s.VM_User_Full_Name = ?", SYSTEM + "." + guest);
	}

	private static String groupRows(String group) throws Exception {
		return queryOne("SELECT c.Group_Name FROM VM_DASD_Group_Common_Table c JOIN VM_DASD_Group_Specific_Table s ON c.Group_ID = s.Group_ID WHERE s.Group_Full_Name = ?", SYSTEM + "." + group);
	}

	/**
	 * When create is true this submits Create DASD Group over range 0100-01FF; when false it
	 * submits Delete. It returns the run's return code.
	 */
	private static int group(boolean create, String group) throws Exception {
		BTSWorkunit wu = workunit(create ? "Create DASD Group" : "Delete DASD Group");
		wu.addRequest(create ? new BTSQueueableRequestDASDGroupCreate(SYSTEM, group, "stand-in group", "0100-01FF", USER, wu)
				: new BTSQueueableRequestDASDGroupDelete(SYSTEM, group, USER, wu));
		return run(wu);
	}

	@Test
	public void s6AndS10RemoveAndRediscoverAGuestAndDeleteAndRecreateADASDGroup() throws Exception {
		String guest = "LINUX03";
		// The ID is read before removal because the remove request needs it and the row is gone
		// afterwards.
		String dbID = queryOne("SELECT VM_User_ID FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?", SYSTEM + "." + guest);
		// the guest marked as a refresh marks a guest gone from the z/VM directory, which the remove action requires
		BTSServerJobTestBase.sql("UPDATE VM_User_Common_Table SET VM_User_Inconsistancy = 1 WHERE VM_User_ID = ?", dbID);
		BTSWorkunit wu = workunit("Remove z/VM Guests");
		wu.addRequest(new BTSQueueableRequestGuestRemove(dbID, SYSTEM, guest, wu));
		assertEquals(0, run(wu));
		// A null here shows that the per-system row was deleted.
		assertNull(queryOne("SELECT VM_User_ID FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?", SYSTEM + "." + guest));
		wu = workunit("Update z/VM Guests");
		wu.addRequest(new BTSQueueableRequestUpdateUsers("-99", SYSTEM, wu));
		// The refresh finds the guest again, and guestRows confirms that both tables hold it once
		// more.
		assertEquals(0, run(wu));
		assertEquals(guest, guestRows(guest));

		String group = "KBGRP";
		assertEquals(0, group(true, group));
		// Creating, deleting and creating again checks that a deleted group's name can be reused.
		assertEquals(0, group(false, group));
		assertNull(queryOne("SELECT Group_ID FROM VM_DASD_Group_Specific_Table WHERE Group_Full_Name = ?", SYSTEM + "." + group));
		assertEquals(0, group(true, group));
		try {
			assertEquals(group, groupRows(group));
			wu = workunit("Update DASD");
			wu.addRequest(new BTSQueueableRequestUpdateDASD(-99, SYSTEM, wu));
			assertEquals(0, run(wu));
		} finally {
			// The group is deleted here so the next run's first create of KBGRP does not meet an
			// existing group.
			assertEquals(0, group(false, group));
		}
	}
}
