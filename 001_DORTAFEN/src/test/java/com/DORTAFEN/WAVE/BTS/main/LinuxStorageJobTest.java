package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewFS;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewLV;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewPartCKD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewVG;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestResizeFS;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetDiskUtilization;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetFSTab;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetLVsByColon;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetVGsByColon;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.util.function.Function;

import org.junit.Test;

/**
 * Job S7 (a Linux guest's storage) as the desktop client's manage-storage frame submits it, against ZVMSYS1
 * defined and refreshed in the stand-in the way ZVMSystemJobsTest does, logged in to LINUX01's Linux as root:
 * a 3390 minidisk of its directory brought online, partitioned and configured (the add-devices panel's second
 * request, with the address its first request, the minidisk's allocation, leaves to it); a new file system on a
 * volume group and logical volume over another minidisk, mounted and put in /etc/fstab, which the storage
 * frame's queries then list; that file system extended by a third minidisk.
 */
public class LinuxStorageJobTest extends ZVMSystemJobTestBase {

	private static final String[] AUTH = { "root", "lnxpw01", "", "", "" };

	/** A storage frame query in its own work unit; its answer. */
	@SuppressWarnings("unchecked")
	private static String query(Function<BTSWorkunitSRF, BTSSRFRequest> request) {
		BTSWorkunitSRF wu = new BTSWorkunitSRF(ZVMSystemJobsTest.USER + "." + System.nanoTime(), "Manage storage");
		wu.addRequest(request.apply(wu));
		UnifiedExternalReturnObject<Object> ret = (UnifiedExternalReturnObject<Object>) ZVMSystemJobsTest.conn.submitAndWait(wu);
		assertTrue(ret.getRC() + "/" + ret.getRS(), ret.isEndedOK());
		return String.valueOf(ret.getReturnData());
	}

	/** A command as root on the guest's Linux (the stand-in's SSH). */
	private static String onGuest(String command) throws Exception {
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

	/** The add-devices panel's partition request for a minidisk, in the next step of the work unit. */
	private static void addDisk(BTSWorkunit wu, String vdev) {
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestGuestCreateNewPartCKD(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], vdev, wu));
	}

	/** The size (1K blocks) of the file system mounted on the mount point, as the storage frame's df shows it. */
	private static long size(String mountPoint) {
		String df = query(wu -> new BTSSRFRequestGetDiskUtilization(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "-aTl", wu));
		for (String line : df.split("\n"))
			if (line.trim().endsWith(" " + mountPoint))
				return Long.parseLong(line.trim().split("\\s+")[2]);
		throw new AssertionError(mountPoint + " is not mounted: " + df);
	}

	@Test
	public void s7AddsADasdDiskToALinuxGuest() throws Exception {
		try {
			BTSWorkunit wu = ZVMSystemJobsTest.workunit("Add storage");
			addDisk(wu, "0102");
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			String devices = onGuest("cat /proc/dasd/devices");
			assertTrue(devices, devices.matches("(?s).* 0\\.0\\.0102 \\(ECKD\\) .* is dasd[a-z]+ .*"));
		} finally {
			onGuest("chccwdev -d 0.0.0102");
		}
	}

	@Test
	public void s7CreatesAndExtendsAFileSystemOnLogicalVolume() throws Exception {
		try {
			BTSWorkunit wu = ZVMSystemJobsTest.workunit("Create new file system");
			addDisk(wu, "0103");
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewVG(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", "", "s7vg", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewLV(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "s7vg", "s7lv", "", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewFS(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", "", "ext4", "True", "/s7data", "True", wu));
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			// the storage frame's queries list the volume group, the logical volume, the mounted file system and its fstab line
			assertTrue(query(q -> new BTSSRFRequestGetVGsByColon(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", q)).contains("s7vg:"));
			assertTrue(query(q -> new BTSSRFRequestGetLVsByColon(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", q)).contains("/dev/s7vg/s7lv:"));
			long before = size("/s7data");
			assertTrue(query(q -> new BTSSRFRequestGetFSTab(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], q)).contains("/s7data"));

			// the extend frame: one more minidisk joins the volume group, the logical volume and its file system grow
			wu = ZVMSystemJobsTest.workunit("Extend file system");
			addDisk(wu, "0104");
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewVG(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", "", "s7vg", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewLV(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "s7vg", "s7lv", "100", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestResizeFS(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "/s7data", "s7vg", "s7lv", "ext4", wu));
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			assertTrue(size("/s7data") > before);
		} finally {
			onGuest("umount /s7data; cp /etc/fstab.WAVE /etc/fstab; chccwdev -d 0.0.0103; chccwdev -d 0.0.0104");
		}
	}
}
