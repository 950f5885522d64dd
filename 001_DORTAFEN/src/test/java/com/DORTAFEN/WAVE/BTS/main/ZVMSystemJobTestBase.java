package com.DORTAFEN.WAVE.BTS.main;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A job test class run against ZVMSYS1 defined and refreshed in the stand-in the way ZVMSystemJobsTest does. */
public abstract class ZVMSystemJobTestBase {

	@BeforeClass
	public static void defineSystem() throws Exception {
		ZVMSystemJobsTest.startServerAndLogIn();
		ZVMSystemJobsTest.defineSystem();
	}

	@AfterClass
	public static void deleteSystem() throws Exception {
		ZVMSystemJobsTest.deleteSystemAndStopServer();
	}
}
