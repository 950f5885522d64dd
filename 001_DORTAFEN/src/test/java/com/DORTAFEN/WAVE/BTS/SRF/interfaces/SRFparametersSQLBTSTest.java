/*
 * Loads the parameters from the database as the server does at start, with the message manager set
 * first, and checks three start-up values.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.DORTAFEN.WAVE.BTS.main.BTSMain;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;

/** Needs the WAVE database with its start-up rows and the DB settings file (README setup). */
public class SRFparametersSQLBTSTest {

	@Test
	public void startUpParametersAreReadAsTheServerReadsThem() {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager parms = WAVEParametersManager.getInstance();
		parms.setParmsSQL(new SRFparametersSQLBTS());
		parms.loadParametersFromDB();
		// The stored version lacks the "Version " prefix the constant carries, so the prefix is
		// added before comparing with the trimmed constant.
		assertEquals(BTSMain.WAVEDB_VERSION.trim(), "Version " + parms.getParameter("WAVEDB_Version"));
		assertEquals("1.2.0", parms.getParameter("BTS_PARM_Version"));
		assertEquals(3300, parms.getParameterInt("BTS_PARM_ListeningPort"));
	}
}
