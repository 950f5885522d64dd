/*
 * Lets a command-line thread submit a workunit and block until another thread reports completion
 * through notifyMasterThreadOfWorkunitCompletion; the two methods share synchObject and the
 * commandExecDone flag.
 */
package com.DORTAFEN.WAVE.CLI.BTS;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVECLIExecuteCommandManager {
	private static WAVECLIExecuteCommandManager me;
	private static WAVECLIBTSConnectionManager connMgr;


	private Object synchObject;
	private boolean commandExecDone;

	/*
	 * Singleton Pattern for this class
	 */
	public static WAVECLIExecuteCommandManager getInstance() {
		if (me == null) {
			me = new WAVECLIExecuteCommandManager();
		}

		return me;
	}

	private WAVECLIExecuteCommandManager() {
		if (me != null) {
			return;
		}

		synchObject = new Object();

		connMgr = WAVECLIBTSConnectionManager.getInstance();

	}

	public void submitCommandWorkunit(BTSWorkunit tmpWorkunit) {
		// Cleared before submitting, so a completion reported before the wait starts still ends
		// the loop below.
		commandExecDone = false;
		// Submit the Workunit
		connMgr.submitWorkunit(tmpWorkunit, null);

		synchronized (synchObject) {
			try {
				while (!commandExecDone) {
					// Waits in 5-second slices and rechecks the flag, so a spurious wakeup does
					// not end the wait early.
					synchObject.wait(5000);
				}
			} catch (Exception e) {
				// An interruption is printed here and ends the wait without the flag being set.
				e.printStackTrace();
			}
		}
	}

	public void notifyMasterThreadOfWorkunitCompletion() {

		synchronized (synchObject) {
			commandExecDone = true;
			synchObject.notifyAll();
		}

	}
}
