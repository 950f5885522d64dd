package com.DORTAFEN.WAVE.application.jobs;

import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.application.frames.LinuxRepository.WAVELinuxRepositoryUpdateFrame;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Test;

/**
 * A Linux repository created in the repository manager reaches the server, which discovers its
 * distribution from the media on the z/VM stand-in's FTP server and stores it, and the manager lists it.
 */
public class LinuxRepositoriesJobTest extends JobScreenTestBase {

	private static final String MEDIA = "/guirepo/";
	private final String name = "GUIREPO" + System.currentTimeMillis() % 100000;

	@Test
	public void repositoryIsAddedAndListed() throws Exception {
		// the installation media as a RHEL tree on the stand-in's FTP server (127.0.0.1:21, as CI starts it)
		FTPClient ftp = new FTPClient();
		ftp.connect("127.0.0.1", 21);
		assertTrue(ftp.login("WAVEADM", "wavepw1"));
		ftp.makeDirectory(MEDIA);
		String treeinfo = "[general]\narch = s390x\nfamily = Red Hat Enterprise Linux\nversion = 7.3\n";
		assertTrue(ftp.storeFile(MEDIA + ".treeinfo", new ByteArrayInputStream(treeinfo.getBytes(StandardCharsets.US_ASCII))));
		ftp.logout();
		ftp.disconnect();

		clickMenu("Administrative", "Site Management", GlobalProductName.productShortName + " Linux Repository Manager");
		Window manager = waitForWindow("Linux Repository Manager");
		click(waitForComponent(manager, AbstractButton.class, "Create " + GlobalProductName.productShortName + " Linux Repository"));
		Window frame = waitForWindow("Create New " + GlobalProductName.productShortName + " Linux Repository");
		onEDT(() -> {
			set(frame, "repoNameTF", name);
			set(frame, "repoDescTF", "added by the repository test");
			set(frame, "repoServerIPTF", "127.0.0.1");
			set(frame, "repoUserNameTF", "WAVEADM");
			set(frame, "repoPasswordPF", "wavepw1");
			set(frame, "repoMediaDirectoryTF", MEDIA);
		});
		click(waitForComponent(frame, AbstractButton.class, "Create"));
		confirmSubmitted();

		waitForStored("SELECT COUNT(*) FROM Linux_Repository_Table WHERE Repository_Name = ? AND Repository_Linux_Distribution = 'REDHAT'", name);
		waitForListed(manager, name);
	}

	/** Types into the frame's field of that name (the frame lays its fields out apart from their labels). */
	private static void set(Window frame, String field, String text) {
		try {
			Field f = WAVELinuxRepositoryUpdateFrame.class.getDeclaredField(field);
			f.setAccessible(true);
			((JTextComponent) f.get(frame)).setText(text);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@After
	public void removeRepository() throws Exception {
		sql("DELETE FROM Linux_Repository_Table WHERE Repository_Name = ?", name);
	}
}
