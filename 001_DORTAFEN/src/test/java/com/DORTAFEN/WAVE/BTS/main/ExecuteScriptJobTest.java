package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestExecuteScript;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * A user script run on Linux guests as the desktop client's execute-script frame submits it: the
 * script lies in the server's script directory (/usr/wave/scripts, which the server exports by NFS), LINUX01
 * (SLES 12) mounts it from the server and runs the script there with /bin/sh, against ZVMSYS1 defined and
 * refreshed in the stand-in the way ZVMSystemJobsTest does.
 */
public class ExecuteScriptJobTest extends ZVMSystemJobTestBase {

	/** Runs the script on LINUX01 through the server (its NFS export, the root log-in for both phases); the work unit's RC. */
	private static int runScript(String name) throws Exception {
		BTSWorkunit wu = workunit("Execute Script on z/VM Guests");
		wu.addRequest(new BTSQueueableRequestExecuteScript(SYSTEM, "LINUX01", "WAVESERV", "127.0.0.1", name, "0", "", "root", "", "", "", "root", "lnxpw01", "",
				"", "", wu));
		return run(wu);
	}

	@Test
	public void runsAUserScriptOnALinuxGuest() throws Exception {
		LinuxGuestJobTest.linuxGuest();

		Path dir = Files.createDirectories(Path.of("/usr/wave/scripts"));
		String prefix = "script" + System.currentTimeMillis();
		Path ok = Files.write(dir.resolve(prefix + "ok.sh"), "echo hello from $(pwd)\nexit 0\n".getBytes(StandardCharsets.US_ASCII));
		Path failing = Files.write(dir.resolve(prefix + "rc9.sh"), "exit 9\n".getBytes(StandardCharsets.US_ASCII));
		try {
			// the script's output and its return code are kept as the request's Script COR entry
			assertEquals(0, runScript(prefix + "ok.sh"));
			assertNotNull(queryOne("SELECT COR_Entry_Type FROM COR_Entry_Table WHERE COR_Entry_Type = 'Script' AND COR_Entry_Contents LIKE ?",
					"%hello from /usr/wave/scripts%finished with return code: 0%"));
			assertNotEquals(0, runScript(prefix + "rc9.sh"));
			assertNotNull(queryOne("SELECT COR_Entry_Type FROM COR_Entry_Table WHERE COR_Entry_Contents LIKE ?", "%Script Return Code = 9%"));
		} finally {
			Files.delete(ok);
			Files.delete(failing);
		}
	}
}
