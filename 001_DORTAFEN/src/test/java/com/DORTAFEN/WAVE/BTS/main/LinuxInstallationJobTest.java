package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryAll;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDeactivate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationStart;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutput;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstMedium;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstStart;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWriteParmfile;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDiscover;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryUpdateInternal;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Linux installation and repositories as the desktop client's repository frame, delete
 * action and launch-installation frame submit it: the repository's media lie on the z/VM
 * stand-in's FTP server (127.0.0.1:21, as CI starts it), the server discovers their distribution
 * from the build file and stores the repository; an installation from it is launched on LINUX03
 * of ZVMSYS1 (defined and refreshed in the stand-in the way ZVMSystemJobsTest does) and followed
 * to its end; the repository is deleted again.
 */
public class LinuxInstallationJobTest extends ZVMSystemJobTestBase {

	static final String REPO = "RHELREPO";
	static final String MEDIA = "/rhelrepo/";
	static final String GUEST = "LINUX03";

	@BeforeClass
	public static void media() throws Exception {
		// the installation media as a RHEL tree: its .treeinfo names distribution, version and arch
		FTPClient ftp = new FTPClient();
		ftp.connect("127.0.0.1", 21);
		assertTrue(ftp.login("WAVEADM", "wavepw1"));
		ftp.makeDirectory(MEDIA);
		String treeinfo = "[general]\narch = s390x\nfamily = Red Hat Enterprise Linux\nversion = 7.3\n\n[images-s390x]\nkernel = images/kernel.img\n";
		assertTrue(ftp.storeFile(MEDIA + ".treeinfo", new ByteArrayInputStream(treeinfo.getBytes(StandardCharsets.US_ASCII))));
		ftp.logout();
		ftp.disconnect();
	}

	/** The repository frame's work unit: discover, then add; returns the new repository's ID. */
	private static String addRepository() throws Exception {
		BTSWorkunit wu = workunit("Add New Linux Repository");
		wu.addRequest(new BTSQueueableRequestLinuxRepositoryDiscover(REPO, "127.0.0.1", MEDIA, "FTP", "WAVEADM", "wavepw1", wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestLinuxRepositoryAdd(REPO, "stand-in media", "127.0.0.1", MEDIA, "FTP", "WAVEADM", "wavepw1", wu));
		wu.setContinueOnFaliure(false);
		assertEquals(0, run(wu));
		List<String> id = queryAll("SELECT Repository_ID FROM Linux_Repository_Table WHERE Repository_Name = ?", REPO);
		assertEquals(1, id.size());
		return id.get(0);
	}

	private static void deleteRepository(String id, String force) throws Exception {
		BTSWorkunit wu = workunit("Delete Linux Repository");
		wu.addRequest(new BTSQueueableRequestLinuxRepositoryDelete(id, force, wu));
		assertEquals(0, run(wu));
		assertEquals(0, queryAll("SELECT Repository_ID FROM Linux_Repository_Table WHERE Repository_Name = ?", REPO).size());
	}

	@Test
	public void s8DiscoversAddsAndDeletesARepository() throws Exception {
		String id = addRepository();
		assertEquals(Arrays.asList("REDHAT 7 3 s390x"), queryAll("SELECT CONCAT_WS(' ', Repository_Linux_Distribution, Repository_Linux_Version, Repository_Linux_SP, Repository_Linux_Arch) FROM Linux_Repository_Table WHERE Repository_ID = ?", id));

		// the delete verifier refuses a repository the server does not know
		BTSWorkunit wu = workunit("Delete Linux Repository");
		wu.addRequest(new BTSQueueableRequestLinuxRepositoryDelete("-8", BTSQueueableRequestLinuxRepositoryDelete.DELETE_FORCE_NO, wu));
		assertNotEquals(0, ZVMSystemJobsTest.conn.submitWorkunit(wu).getRC());

		deleteRepository(id, BTSQueueableRequestLinuxRepositoryDelete.DELETE_FORCE_NO);
	}

	@Test
	public void s8RefusesToWaitForTheInstallationStartOfAGuestTheSystemLacks() throws Exception {
		BTSWorkunit wu = workunit("Launch Linux Installation");
		wu.addRequest(new BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput(SYSTEM, "NOGUEST", "1", "1; login:;80", "LlNUX_INSTALLATION_INPROGRESS_NOGUEST", wu));
		assertNotEquals(0, ZVMSystemJobsTest.conn.submitWorkunit(wu).getRC());
	}

	/** The short service machine's 0300 disk on the stand-in's FTP server, as the service machine sees it. */
	private static FTPClient serviceMachineDisk() throws Exception {
		FTPClient ftp = new FTPClient();
		ftp.connect("127.0.0.1", 21);
		assertTrue(ftp.login("WAVEWRKS", "wrkspw1"));
		assertTrue(ftp.changeWorkingDirectory("WAVEWRKS.0300"));
		return ftp;
	}

	/**
	 * The launch frame's work unit up to the installer's start: the repository on the short service machine's 0300 disk,
	 * the parm files written there, the installer started and waited for (SSH on the stand-in's 10022).
	 */
	private static BTSWorkunit launch(String id, HashMap<String, String> parmfiles) throws Exception {
		BTSWorkunit wu = workunit("Launch Linux Installation");
		wu.setContinueOnFaliure(false);
		wu.addRequest(new BTSQueueableRequestLinuxRepositoryUpdateInternal(id, "0300", SYSTEM, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestLinuxInstallationWriteParmfile(id, SYSTEM, GUEST, parmfiles, wu, "wrkspw1"));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestLinuxInstallationStart(id, SYSTEM, "20", "10022", GUEST, wu));
		wu.nextStep();
		String lan = queryOne("SELECT VN_ID FROM zVM_Guest_LAN_Table WHERE VN_System = ? AND VN_Name = 'GLAN1'", SYSTEM);
		wu.addRequest(new BTSQueueableRequestLinuxInstallationWaitInstMedium(id, "127.0.0.1", "20", "10022", GUEST, SYSTEM, "instpw03", "", lan, "zVMLAN", "0600", wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestLinuxInstallationWaitInstStart(id, "127.0.0.1", "10022", "20", GUEST, SYSTEM, "root", "instpw03", wu));
		return wu;
	}

	/**
	 * The installation activated the guest; once the server has seen it active, it deactivates it. The parm files go from
	 * the service machine's disk, and the network connection the installation recorded (LINUX03 has none of its own).
	 */
	private static void endInstallation(String... parmfiles) throws Exception {
		ZVMSystemJobsTest.guestStatus(GUEST);
		BTSWorkunit wu = workunit("Deactivate");
		wu.addRequest(new BTSQueueableRequestGuestDeactivate(SYSTEM, GUEST, "IMMED", wu));
		run(wu);
		FTPClient disk = serviceMachineDisk();
		for (String file : parmfiles)
			disk.deleteFile(file);
		disk.disconnect();
		BTSServerJobTestBase.sql("DELETE FROM zVM_Virtual_Network_Connection_Table WHERE Connection_Guest_ID = ?", SYSTEM + "." + GUEST);
		// and the repository's distribution, which the installation's end recorded for LINUX03, which had none
		BTSServerJobTestBase.sql("UPDATE VM_User_Common_Table SET VM_User_Distribution_ID = NULL WHERE VM_User_Name = ?", GUEST);
	}

	@Test
	public void s8InstallsLinuxOnAGuest() throws Exception {
		String id = addRepository();
		try {
			// the launch frame's work unit, followed on the guest's console to its log-in prompt
			HashMap<String, String> parmfiles = new HashMap<String, String>();
			parmfiles.put("INSTBASE", "ramdisk_size=40000 root=/dev/ram0 ro ip=off\nCMSDASD=191 CMSCONFFILE=" + GUEST + ".INSTREP");
			parmfiles.put("INSTREP", "HOSTNAME=\"linux03\"\nIPADDR=\"127.0.0.1\"");
			BTSWorkunit wu = launch(id, parmfiles);
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutput(SYSTEM, GUEST, "30", "1; login:;80", "LlNUX_INSTALLATION_INPROGRESS_" + GUEST, wu));
			assertEquals(0, run(wu));
			// the parm files lie on the service machine's disk; the guest's installation status is 4, installed
			FTPClient disk = serviceMachineDisk();
			assertTrue(Arrays.asList(disk.listNames()).containsAll(Arrays.asList(GUEST + ".INSTBASE", GUEST + ".INSTREP")));
			disk.disconnect();
			assertEquals("4", queryOne("SELECT c.Guest_Installation_Status FROM VM_User_Common_Table c JOIN VM_User_Specific_Table s ON c.VM_User_ID = s.VM_User_ID WHERE s.VM_User_Full_Name = ?", SYSTEM + "." + GUEST));
		} finally {
			endInstallation(GUEST + ".INSTBASE", GUEST + ".INSTREP");
			// the disk was there before the installation and stays (a forced delete leaves it)
			deleteRepository(id, BTSQueueableRequestLinuxRepositoryDelete.DELETE_FORCE_YES);
		}
	}

	@Test
	public void s8StartsASUSEInstallation() throws Exception {
		// SUSE media: its media.1/build names distribution, version, service pack and arch
		FTPClient ftp = new FTPClient();
		ftp.connect("127.0.0.1", 21);
		assertTrue(ftp.login("WAVEADM", "wavepw1"));
		ftp.makeDirectory("/suserepo/");
		ftp.makeDirectory("/suserepo/media.1/");
		assertTrue(ftp.storeFile("/suserepo/media.1/build", new ByteArrayInputStream("SLES-12-SP2-Server-DVD-s390x-Build0001\n".getBytes(StandardCharsets.US_ASCII))));
		ftp.disconnect();
		BTSWorkunit wu = workunit("Add New Linux Repository");
		wu.addRequest(new BTSQueueableRequestLinuxRepositoryDiscover("SUSEREPO", "127.0.0.1", "/suserepo/", "FTP", "WAVEADM", "wavepw1", wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestLinuxRepositoryAdd("SUSEREPO", "stand-in media", "127.0.0.1", "/suserepo/", "FTP", "WAVEADM", "wavepw1", wu));
		assertEquals(0, run(wu));
		String id = queryOne("SELECT Repository_ID FROM Linux_Repository_Table WHERE Repository_Name = ?", "SUSEREPO");
		try {
			// the launch frame's work unit up to the installer's start: SUSE's installation program (yast) runs on the guest
			HashMap<String, String> parmfiles = new HashMap<String, String>();
			parmfiles.put("INSTBASE", "ramdisk_size=65536 root=/dev/ram1 ro init=/linuxrc TERM=dumb\nHostIP=127.0.0.1 Hostname=linux03 ssh=1 sshpassword=instpw03");
			assertEquals(0, run(launch(id, parmfiles)));
			// installation status 2: the installation program started
			assertEquals("2", queryOne("SELECT c.Guest_Installation_Status FROM VM_User_Common_Table c JOIN VM_User_Specific_Table s ON c.VM_User_ID = s.VM_User_ID WHERE s.VM_User_Full_Name = ?", SYSTEM + "." + GUEST));
		} finally {
			endInstallation(GUEST + ".INSTBASE");
			wu = workunit("Delete Linux Repository");
			wu.addRequest(new BTSQueueableRequestLinuxRepositoryDelete(id, BTSQueueableRequestLinuxRepositoryDelete.DELETE_FORCE_YES, wu));
			assertEquals(0, run(wu));
		}
	}
}
