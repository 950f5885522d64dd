/*
 * Base Swing component that ties a VM object to a worker thread. Subclasses build the thread in
 * reGetCurrThread, which getCurrThread calls lazily while none is set. startThread starts it only
 * while shouldRun holds and the running flag is false, and waitThread joins it.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JComponent;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public abstract class WAVESingleFrameAbstract extends JComponent {

	private static final long serialVersionUID = 1L;

	protected AbstractZVMObject currObject = null;
	protected Thread currThread = null;

	protected boolean isCurrThreadRunning = false;
	protected boolean isCurrThreadInited = false;
	protected boolean shouldRun = true;
	protected int RC = 0;

	public WAVESingleFrameAbstract(AbstractZVMObject obj) {
		currObject = obj;
	}

	protected AbstractZVMObject getCurrObejct() {
		return currObject;
	}

	public void setObejct(AbstractZVMObject newObject) {
		currObject = newObject;
	}

	public boolean isThreadFinished() {
		return isCurrThreadInited;
	}

	public boolean isThreadRunning() {
		return isCurrThreadRunning;
	}

	public void resetThreadStats() {
		isCurrThreadInited = false;
		isCurrThreadRunning = false;
	}

	public String threadName() {
		// Goes through getCurrThread, so asking for the name can build the thread first.
		return this.getCurrThread().getName();
	}

	public void startThread() {
		if (!isShouldRun()) {
			return;
		}

		// Checks the flag, not the Thread's own state; starting one Thread twice throws
		// IllegalThreadStateException.
		if (!(isThreadRunning())) {
			this.getCurrThread().start();
		}
	}

	public void waitThread() {
		try {
			// Returns at once if the thread was never started.
			this.getCurrThread().join();
		} catch (InterruptedException ie) {
			// interruption while waiting is ignored
		}
	}

	protected boolean isShouldRun() {
		return shouldRun;
	}

	public void stopThread() {
		// Only clears the flag: a running thread is not interrupted, and later startThread calls
		// return early.
		shouldRun = false;
	}

	protected int getRC() {
		return RC;
	}

	public abstract void reGetCurrThread();

	public abstract JComponent getPanel();

	public Thread getCurrThread() {
		// reGetCurrThread must assign currThread, or null is returned.
		if (currThread == null) {
			reGetCurrThread();
		}
		return currThread;
	}
}
