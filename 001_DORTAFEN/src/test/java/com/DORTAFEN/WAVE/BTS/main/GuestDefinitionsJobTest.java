package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestClone;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNew;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDuplicateVMDefinition;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdateStatus;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestServiceMachineCreateSlave;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestCPU;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestMemory;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentMemoryDescripotor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * Guest definitions as the desktop client's guest update frame submits it: the maximum
 * memory of the logged-off guest LINUX03 is changed in its z/VM directory entry (through the
 * directory manager of the stand-in) and in the knowledge base, then set back, against ZVMSYS1
 * defined and refreshed in the stand-in the way ZVMSystemJobsTest does. A new guest is created as the
 * create frame sends it and its definition duplicated as the duplicate frame sends it; both are deleted.
 * LINUX03 is cloned as the clone frame sends it, its minidisk allocated from the group by the directory manager;
 * the clone, whose minidisk nothing links to, is deleted, while LINUX03, whose minidisk MAINT links, is not. The
 * maximum CPUs of LINUX03 are changed in its MACHINE statement, and the CPU and memory panels query LINUX01's CPUs and memory.
 */
public class GuestDefinitionsJobTest extends ZVMSystemJobTestBase {

	static final String GUEST = "LINUX03";

	/** The update frame's work unit: one GuestUpdate with the changed fields. */
	private static BTSWorkunit update(String guest, String field, Object value) {
		BTSWorkunit wu = workunit("Update z/VM Guest");
		HashMap<String, Object> changes = new HashMap<String, Object>();
		changes.put(field, value);
		wu.addRequest(new BTSQueueableRequestGuestUpdate(SYSTEM, guest, changes, null, wu));
		return wu;
	}

	private static String maxMemory() throws Exception {
		return queryOne("SELECT VM_User_Memory_Max FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?", SYSTEM + "." + GUEST);
	}

	@Test
	public void s6UpdatesAGuestDefinition() throws Exception {
		String before = maxMemory();
		assertNotNull(before);
		int changed = Integer.parseInt(before) + 1024;
		assertEquals(0, run(update(GUEST, "VM_User_Memory_Max", changed)));
		assertEquals(String.valueOf(changed), maxMemory());

		// the update verifier refuses a guest the knowledge base does not hold
		assertNotEquals(0, ZVMSystemJobsTest.conn.submitWorkunit(update("NOSUCHVM", "VM_User_Memory_Max", changed)).getRC());

		assertEquals(0, run(update(GUEST, "VM_User_Memory_Max", Integer.parseInt(before))));
		assertEquals(before, maxMemory());

		// the maximum CPUs: the directory entry's MACHINE statement (LINUX03 has MACHINE ESA 2)
		assertEquals(0, run(update(GUEST, "VM_User_Max_CPUs", 3)));
		assertTrue(directoryEntry(GUEST), directoryEntry(GUEST).contains("MACHINE ESA 3"));
		assertEquals(0, run(update(GUEST, "VM_User_Max_CPUs", 2)));
		assertTrue(directoryEntry(GUEST), directoryEntry(GUEST).contains("MACHINE ESA 2"));
	}

	/** An SRF query of the CPU or memory panel, for the guest as the panels name it ("system.guest"). */
	@SuppressWarnings("unchecked")
	private static <T> T panelQuery(String guest, java.util.function.BiFunction<List<String>, BTSWorkunitSRF, com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest> request) {
		BTSWorkunitSRF wu = new BTSWorkunitSRF(ZVMSystemJobsTest.USER + "." + System.nanoTime(), "Query Guest online VM Definition");
		wu.addRequest(request.apply(new ArrayList<String>(Arrays.asList(SYSTEM + "." + guest)), wu));
		UnifiedExternalReturnObject<Object> ret = (UnifiedExternalReturnObject<Object>) ZVMSystemJobsTest.conn.submitAndWait(wu);
		assertTrue(ret.getRC() + "/" + ret.getRS(), ret.isEndedOK());
		return ((HashMap<String, T>) ret.getReturnData()).get(SYSTEM + "." + guest);
	}

	@Test
	public void g4QueriesTheCpusAndMemoryOfAGuest() throws Exception {
		GuestCurrentCpusDescriptor cpus = panelQuery("LINUX01", BTSSRFRequestQueryGuestCPU::new);
		assertEquals(new HashSet<String>(Arrays.asList("0", "1")), cpus.getCpusMap().keySet());
		assertEquals(2, cpus.getActiveCpusCount());
		GuestCurrentMemoryDescripotor memory = panelQuery("LINUX01", BTSSRFRequestQueryGuestMemory::new);
		assertEquals(2048, memory.getStorage());
		assertEquals(4096, memory.getMax());
	}

	/** The knowledge-base properties the create and duplicate frames send for a new guest without disks or networks. */
	private static HashMap<String, Object> newGuest(String name) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		for (String field : new String[] {"VM_User_Description", "VM_User_Root_Pass", "VM_User_VM_Pass", "VM_User_Hostname", "VM_User_Locker", "VM_User_Ian",
				"VM_User_Default_VM_System", "VM_User_Original_VM_User_ID", "VM_User_Profile_ID", "VM_User_Router_File_Machine_Name",
				"VM_User_Router_File_Minidisk_Address", "VM_User_Router_File_Name", "VM_User_Functionality"})
			p.put(field, "");
		p.put("VM_User_Name", name);
		p.put("VM_User_Inconsistancy", 0);
		p.put("VM_User_Distribution_ID", 99);
		p.put("VM_User_HasZIPL", false);
		p.put("VM_User_HasHCP", false);
		p.put("VM_User_IsInitedForWAVE", 1);
		p.put("VM_User_Directory_ID", Integer.valueOf(queryOneOrFail("SELECT VM_User_Directory_ID FROM VM_User_Common_Table WHERE VM_User_Name = ?", GUEST)));
		p.put("VM_User_ID", SYSTEM + "." + name);
		p.put("VM_User_System_Name", SYSTEM);
		p.put("VM_User_Status", "Inactive");
		p.put("VM_User_Authrization_Class", "G");
		p.put("VM_User_Group_ID", SYSTEM + ".USER-LOCAL");
		p.put("VM_User_Group_Name", "USER-LOCAL");
		p.put("VM_User_Eligability", "SYS EXIST_AT *");
		p.put("VM_User_Memory_Initial", "512");
		p.put("VM_User_Memory_Max", "1024");
		p.put("VM_User_Memory_Standby", "0");
		p.put("VM_User_Memory_Reserved", "0");
		p.put("VM_User_Num_CPU", "1");
		p.put("VM_User_Max_CPUs", "2");
		p.put("VM_User_CPU_Type", "NONE_STMT");
		p.put("VM_User_Diskspace", -1);
		p.put("VM_User_IsConnectable", false);
		p.put("VM_User_Inital_Connected", null);
		p.put("VM_User_IsRouter", 0);
		return p;
	}

	private static String queryOneOrFail(String sql, String parm) {
		try {
			return queryOne(sql, parm);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String directoryEntry(String guest) throws Exception {
		return queryOne("SELECT VM_User_Directory_Entry FROM VM_User_Common_Table WHERE VM_User_Name = ?", guest);
	}

	/** Deletes the guest as the client's delete action does, if the knowledge base holds it. */
	private static void delete(String guest) throws Exception {
		if (directoryEntry(guest) == null)
			return;
		BTSWorkunit wu = workunit("Delete z/VM Guest");
		wu.addRequest(new BTSQueueableRequestGuestDelete(SYSTEM, guest, false, wu));
		assertEquals(0, run(wu));
	}

	@Test
	public void s6CreatesAndDuplicatesAGuestDefinition() throws Exception {
		try {
			BTSWorkunit create = workunit("Create New z/VM Guest");
			create.addRequest(new BTSQueueableRequestGuestCreateNew(SYSTEM, "NEWVM", newGuest("NEWVM"), null, "GUESTPW1", "", "0", "0",
					new ArrayList<Vector<String>>(), "true", "USER-LOCAL", new HashMap<String, String>(), create));
			assertEquals(0, run(create));
			// the knowledge base holds the directory entry the stand-in's directory manager gives back
			String entry = directoryEntry("NEWVM");
			assertNotNull(entry);
			assertTrue(entry, entry.trim().startsWith("USER NEWVM ") && entry.contains("512M 1024M G") && entry.contains("MACHINE ESA 2"));

			BTSWorkunit duplicate = workunit("Duplicate z/VM definitions");
			duplicate.addRequest(new BTSQueueableRequestGuestDuplicateVMDefinition(SYSTEM, "DUPVM", "NEWVM", newGuest("DUPVM"), null, "GUESTPW2", "",
					new ArrayList<Vector<String>>(), "true", "USER-LOCAL", new HashMap<String, String>(), duplicate));
			assertEquals(0, run(duplicate));
			String copy = directoryEntry("DUPVM");
			assertNotNull(copy);
			assertTrue(copy, copy.trim().startsWith("USER DUPVM ") && copy.contains("MACHINE ESA 2"));
		} finally {
			try {
				delete("DUPVM");
			} finally {
				delete("NEWVM");
			}
		}
		assertNull(directoryEntry("NEWVM"));
		assertNull(directoryEntry("DUPVM"));
	}

	@Test
	public void s6CreatesASlaveServiceMachineAsTheSystemsLogonBySettingSays() throws Exception {
		// ZVMSYS1 gives its service machines no logon-by access: a slave created without a password has no LOGONBY statement
		try {
			BTSWorkunit wu = workunit("Create slave Service Machine");
			wu.addRequest(new BTSQueueableRequestServiceMachineCreateSlave(SYSTEM, "WAVESLV1", "TCPIP", "0191", "WAVEWRKS", wu, "LBYONLY", false));
			assertEquals(0, run(wu));
			wu = workunit("Update users");
			wu.addRequest(new BTSQueueableRequestUpdateUsers("-99", SYSTEM, wu));
			assertEquals(0, run(wu));
			String entry = directoryEntry("WAVESLV1");
			assertNotNull(entry);
			assertFalse(entry, entry.contains("LOGONBY"));
		} finally {
			delete("WAVESLV1");
		}
	}

	@Test
	public void s6ClonesAGuest() throws Exception {
		try {
			HashMap<String, Object> p = newGuest("CLONEVM");
			p.put("VM_User_Original_VM_User_ID", SYSTEM + "." + GUEST);
			BTSWorkunit clone = workunit("Clone z/VM Guests");
			clone.addRequest(new BTSQueueableRequestGuestClone(SYSTEM, GUEST, SYSTEM, "CLONEVM", p, new HashMap<String, String>(), new HashMap<String, String>(),
					new ArrayList<HashMap<String, String>>(), "false", SYSTEM + ".LINPOOL", "false", null, "GUESTPW3", null, "", null, "false", "127.0.0.1", clone));
			assertEquals(0, run(clone));
			String entry = directoryEntry("CLONEVM");
			assertNotNull(entry);
			assertTrue(entry, entry.trim().startsWith("USER CLONEVM ") && entry.matches("(?s).*MDISK 0100 3390 \\d{4} 3338 \\w+ MR.*") && !entry.contains("AUTOG"));
			// the clone stays "Cloning" (its Linux reports back when it runs); the client's reset action makes it inactive
			BTSWorkunit reset = workunit("Update status for guests");
			reset.addRequest(new BTSQueueableRequestGuestUpdateStatus(SYSTEM, "CLONEVM", "Inactive", reset));
			assertEquals(0, run(reset));
		} finally {
			delete("CLONEVM");
			// the refresh of the active guests gives the source its status back once no clone of it is pending
			BTSWorkunit refresh = workunit("Update active users");
			refresh.addRequest(new BTSQueueableRequestUpdateActiveUsers(SYSTEM, refresh));
			assertEquals(0, run(refresh));
		}
		assertNull(directoryEntry("CLONEVM"));

		// MAINT links LINUX03's minidisk 0100: its delete is refused
		BTSWorkunit wu = workunit("Delete z/VM Guest");
		wu.addRequest(new BTSQueueableRequestGuestDelete(SYSTEM, GUEST, false, wu));
		assertNotEquals(0, run(wu));
		assertNotNull(directoryEntry(GUEST));
		assertEquals("Inactive", queryOne("SELECT VM_User_Status FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?", SYSTEM + "." + GUEST));
	}
}
