package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDiscover;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job S8 (Linux installation repositories) as the desktop client's repository frame and delete
 * action submit it: the repository's media lie on the z/VM stand-in's FTP server (127.0.0.1:21,
 * as CI starts it), the server discovers their distribution from the build file and stores the
 * repository, then deletes it again.
 */
public class LinuxInstallationJobTest extends BTSServerJobTestBase {

	static final String REPO = "S8REPO";
	static final String MEDIA = "/s8repo/";

	@BeforeClass
	public static void start() throws Exception {
		// the installation media as a RHEL tree: its .treeinfo names distribution, version and arch
		FTPClient ftp = new FTPClient();
		ftp.connect("127.0.0.1", 21);
		assertTrue(ftp.login("WAVEADM", "wavepw1"));
		ftp.makeDirectory(MEDIA);
		String treeinfo = "[general]\narch = s390x\nfamily = Red Hat Enterprise Linux\nversion = 7.3\n\n[images-s390x]\nkernel = images/kernel.img\n";
		assertTrue(ftp.storeFile(MEDIA + ".treeinfo", new ByteArrayInputStream(treeinfo.getBytes(StandardCharsets.US_ASCII))));
		ftp.logout();
		ftp.disconnect();
		startServerAndLogIn();
	}

	@Test
	public void s8DiscoversAddsAndDeletesARepository() throws Exception {
		BTSWorkunit wu = workunit("Add New Linux Repository",
				w -> new BTSQueueableRequestLinuxRepositoryDiscover(REPO, "127.0.0.1", MEDIA, "FTP", "WAVEADM", "wavepw1", w));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestLinuxRepositoryAdd(REPO, "stand-in media", "127.0.0.1", MEDIA, "FTP", "WAVEADM", "wavepw1", wu));
		wu.setContinueOnFaliure(false);
		runOK(wu);
		List<String> id = query("SELECT Repository_ID FROM Linux_Repository_Table WHERE Repository_Name = ?", REPO);
		assertEquals(1, id.size());
		assertEquals(Arrays.asList("REDHAT 7 3 s390x"), query("SELECT CONCAT_WS(' ', Repository_Linux_Distribution, Repository_Linux_Version, Repository_Linux_SP, Repository_Linux_Arch) FROM Linux_Repository_Table WHERE Repository_ID = ?", id.get(0)));

		// the delete verifier refuses a repository the server does not know
		assertNotEquals(0, submit(workunit("Delete Linux Repository", w -> new BTSQueueableRequestLinuxRepositoryDelete("-8", BTSQueueableRequestLinuxRepositoryDelete.DELETE_FORCE_NO, w)))
				.getVerificationResponseRC().getVerificationRC());

		runOK(workunit("Delete Linux Repository", w -> new BTSQueueableRequestLinuxRepositoryDelete(id.get(0), BTSQueueableRequestLinuxRepositoryDelete.DELETE_FORCE_NO, w)));
		assertEquals(0, query("SELECT Repository_ID FROM Linux_Repository_Table WHERE Repository_Name = ?", REPO).size());
	}
}
