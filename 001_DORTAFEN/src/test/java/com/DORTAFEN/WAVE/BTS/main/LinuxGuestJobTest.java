package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestExecuteREXX;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestLinuxAddCpusDynamically;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestInitForWAVE;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestLinuxAddMemoryDynamically;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRefreshLinuxData;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateConnectableUsers;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetFSTab;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetLinuxGuestDetails;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Linux guest work over SSH as the desktop client's storage frame requests it: the server
 * logs on to the Linux of the active guest LINUX01 over SSH (the stand-in's guests answer on 10022,
 * which ZVMSystemJobsTest sets as SSH_PORT) and reads the mount points of its /etc/fstab, against
 * ZVMSYS1 defined and refreshed in the stand-in the way ZVMSystemJobsTest does. One more CPU is added
 * to that Linux as the client's add-CPUs frame asks through the WAVEuser log-in (not kept in the directory), and detached again;
 * likewise one more memory block, taken from the guest's reserved storage. A REXX that lies on
 * MAINT's 191 disk is run for LINUX01 as the client's execute-REXX frame asks, through the service machine.
 * With LINUX01's OS set to SLES 12 and the guest marked connectable, Init for WAVE, Refresh Linux Data and the
 * Linux details screen's query run against it.
 */
public class LinuxGuestJobTest extends ZVMSystemJobTestBase {

	/** LINUX01's OS set to SLES 12 as the guest's update frame sends it; a Linux guest that answers SSH is then marked connectable, as the scheduled update does. */
	/** LINUX01 runs SLES 12 (the guest update frame) and is connectable (the scheduler's update), as the Linux jobs need it. */
	@BeforeClass
	public static void linuxGuest() throws Exception {
		BTSWorkunit wu = ZVMSystemJobsTest.workunit("Update z/VM Guest");
		HashMap<String, Object> changes = new HashMap<String, Object>();
		changes.put("VM_User_Distribution_ID", 9);
		wu.addRequest(new BTSQueueableRequestGuestUpdate(SYSTEM, "LINUX01", changes, null, wu));
		assertEquals(0, ZVMSystemJobsTest.run(wu));
		wu = ZVMSystemJobsTest.workunit("Update connectable users");
		wu.addRequest(new BTSQueueableRequestUpdateConnectableUsers(SYSTEM, wu));
		assertEquals(0, ZVMSystemJobsTest.run(wu));
	}

	@SuppressWarnings("unchecked")
	private static UnifiedExternalReturnObject<Object> fstab(String guest, String password) {
		BTSWorkunitSRF wu = new BTSWorkunitSRF(ZVMSystemJobsTest.USER + "." + System.nanoTime(), "Get /etc/fstab file content");
		wu.addRequest(new BTSSRFRequestGetFSTab(SYSTEM, guest, "root", password, "", "", "", wu));
		return (UnifiedExternalReturnObject<Object>) ZVMSystemJobsTest.conn.submitAndWait(wu);
	}

	@Test
	public void s7ReadsTheFileSystemsOfALinuxGuest() throws Exception {
		UnifiedExternalReturnObject<Object> ret = fstab("LINUX01", "lnxpw01");
		assertTrue(ret.getRC() + "/" + ret.getRS() + " " + ret.getReturnData(), ret.isEndedOK());
		assertEquals(Arrays.asList("/", "swap"), ret.getReturnData());

		// a wrong Linux password gets no connection, so no file systems
		assertTrue(fstab("LINUX01", "wrong").isEndedError());
	}

	/** A command as root on the guest's Linux (the stand-in's SSH), as the test sees the guest. */
	static String onGuest(String command) throws Exception {
		Session session = new JSch().getSession("root", "127.0.0.1", 10022);
		session.setPassword("lnxpw01");
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect(10000);
		try {
			ChannelExec exec = (ChannelExec) session.openChannel("exec");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			exec.setCommand(command);
			exec.setOutputStream(out);
			exec.connect(10000);
			while (!exec.isClosed())
				Thread.sleep(50);
			return out.toString("UTF-8");
		} finally {
			session.disconnect();
		}
	}

	/** The addresses of the guest's CPUs online in Linux. */
	private static List<String> onlineCpus() throws Exception {
		List<String> online = new ArrayList<String>();
		for (String line : onGuest("vmcp QUERY VIRTUAL CPUS").split("\n"))
			if (line.startsWith("CPU ") && !line.contains("STOPPED"))
				online.add(line.split("\\s+")[1]);
		return online;
	}

	@Test
	public void s7AddsACpuToALinuxGuest() throws Exception {
		List<String> before = onlineCpus();
		String added = String.format("%02X", before.size());
		try {
			BTSWorkunit wu = ZVMSystemJobsTest.workunit("Add CPUs dynamically");
			// through the WAVEuser log-in (its key, sudo with each program's path), as the client sends it by default
			wu.addRequest(new BTSQueueableRequestGuestLinuxAddCpusDynamically(SYSTEM, "LINUX01", String.valueOf(before.size() + 1),
					WAVEconv.boolean2str(false), "WAVEuser", "", "", "", "", wu));
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			List<String> after = onlineCpus();
			assertEquals(before.size() + 1, after.size());
			assertTrue(after + "", after.contains(added));
		} finally {
			onGuest("vmcp DETACH CPU " + added);
		}
	}

	/** STORAGE and STANDBY of the guest in MB, as CP's QUERY VIRTUAL STORAGE shows them. */
	private static int[] storage() throws Exception {
		String[] w = onGuest("vmcp QUERY VIRTUAL STORAGE").replace("=", " ").trim().split("\\s+");
		int[] mb = new int[2];
		for (int i = 0; i + 1 < w.length; i++) {
			int at = Arrays.asList("STORAGE", "STANDBY").indexOf(w[i]);
			if (at >= 0)
				mb[at] = w[i + 1].endsWith("G") ? Integer.parseInt(w[i + 1].replace("G", "")) * 1024 : Integer.parseInt(w[i + 1].replace("M", ""));
		}
		return mb;
	}

	@Test
	public void s7AddsMemoryToALinuxGuest() throws Exception {
		int[] before = storage();
		List<String> blocks = Arrays.asList(onGuest("grep -H . /sys/devices/system/memory/memory*/state").split("\n"));
		try {
			BTSWorkunit wu = ZVMSystemJobsTest.workunit("Add memory dynamically");
			wu.addRequest(new BTSQueueableRequestGuestLinuxAddMemoryDynamically(SYSTEM, "LINUX01", String.valueOf(before[0] + 256),
					WAVEconv.boolean2str(false), "WAVEuser", "", "", "", "", wu));
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			assertEquals(before[0] + 256, storage()[0]);
		} finally {
			for (String line : onGuest("grep -H . /sys/devices/system/memory/memory*/state").split("\n"))
				if (!blocks.contains(line) && line.endsWith(":online"))
					onGuest("echo offline | tee " + line.substring(0, line.indexOf(':')) + " > /dev/null");
			onGuest("vmcp DEFINE STORAGE STANDBY " + before[1] + "M");
		}
	}

	@Test
	public void s7RunsAREXXForALinuxGuest() throws Exception {
		String words = "Test " + System.currentTimeMillis();
		String enq = "USER_UPDATE_ENQ_" + ZVMSystemJobsTest.queryOne("SELECT VM_System_Directory FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM) + ".LINUX01";
		BTSWorkunit wu = ZVMSystemJobsTest.workunit("Execute REXX on z/VM Objects");
		wu.addRequest(new BTSQueueableRequestExecuteREXX(SYSTEM, "zVMUser", SYSTEM + ".LINUX01", enq, "WAVEHELO", "MAINT", "0191", words, wu));
		assertEquals(0, ZVMSystemJobsTest.run(wu));
		// the REXX's output is kept as the request's REXX COR entry
		assertEquals("REXX", ZVMSystemJobsTest.queryOne("SELECT COR_Entry_Type FROM COR_Entry_Table WHERE COR_Entry_Contents LIKE ?", "%HELLO " + words.toUpperCase() + "%"));

		// a REXX that is not on the disk is not run
		wu = ZVMSystemJobsTest.workunit("Execute REXX on z/VM Objects");
		wu.addRequest(new BTSQueueableRequestExecuteREXX(SYSTEM, "zVMUser", SYSTEM + ".LINUX01", enq, "NOSUCH", "MAINT", "0191", "", wu));
		assertTrue(ZVMSystemJobsTest.run(wu) != 0);
	}

	@Test
	public void s7InitsAGuestForWAVE() throws Exception {
		BTSWorkunit wu = ZVMSystemJobsTest.workunit("Init for WAVE");
		wu.addRequest(new BTSQueueableRequestGuestInitForWAVE(SYSTEM, "LINUX01", "root", "lnxpw01", "", "", "", wu));
		assertEquals(0, ZVMSystemJobsTest.run(wu));
		// its init value holds what the guest has: vmcp (0x04), the startup scripts (0x200), WAVEuser and its sudoers line (0x80, 0x100)
		int inited = Integer.parseInt(ZVMSystemJobsTest.queryOne("SELECT VM_User_IsInitedForWAVE FROM VM_User_Common_Table WHERE VM_User_Name = ?", "LINUX01"));
		assertEquals(Integer.toHexString(inited), 0x384, inited & 0x384);
	}

	@Test
	public void s7RefreshesTheLinuxDataOfAGuest() throws Exception {
		// its host name is stored; it has no FCP device, so no FCP connection; its SSH session to the guest is closed again
		int sessions = BTSServerJobTestBase.openConnections(ZVMSystemJobsTest.server, 10022);
		BTSWorkunit wu = ZVMSystemJobsTest.workunit("Refresh Linux Data for z/VM Guests");
		wu.addRequest(new BTSQueueableRequestGuestRefreshLinuxData(SYSTEM, "LINUX01", "root", "lnxpw01", "", "", "", wu));
		assertEquals(0, ZVMSystemJobsTest.run(wu));
		assertEquals(sessions, BTSServerJobTestBase.openConnections(ZVMSystemJobsTest.server, 10022));
		assertEquals("linux01", ZVMSystemJobsTest.queryOne("SELECT VM_User_Hostname FROM VM_User_Common_Table WHERE VM_User_Name = ?", "LINUX01"));
		assertEquals("0", ZVMSystemJobsTest.queryOne("SELECT COUNT(*) FROM FCP_Connection_Table WHERE FCP_Connection_Owner_ID LIKE ?", "%LINUX01%"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void s7ReadsTheLinuxDetailsOfAGuest() throws Exception {
		BTSWorkunitSRF wu = new BTSWorkunitSRF(ZVMSystemJobsTest.USER + "." + System.nanoTime(), "Get Linux Details");
		wu.addRequest(new BTSSRFRequestGetLinuxGuestDetails(SYSTEM, "LINUX01", "WAVEuser", "", "", "", "", wu));
		UnifiedExternalReturnObject<Object> ret = (UnifiedExternalReturnObject<Object>) ZVMSystemJobsTest.conn.submitAndWait(wu);
		assertTrue(ret.getRC() + "/" + ret.getRS() + " " + ret.getReturnData(), ret.isEndedOK());
		HashMap<String, Object> details = (HashMap<String, Object>) ret.getReturnData();
		assertTrue(details + "", String.valueOf(details.get("uptime")).matches(".*[0-9].*"));
		assertTrue(details + "", String.valueOf(details.get("route")).contains("eth0"));
	}
}
