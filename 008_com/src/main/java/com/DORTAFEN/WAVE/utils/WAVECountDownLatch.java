/*
 * A countdown latch that also records the status each task reports as it counts down. It then
 * judges success in one of two modes: OR needs any status to be "Done", and AND needs every status
 * to be "Done".
 */
package com.DORTAFEN.WAVE.utils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class WAVECountDownLatch extends CountDownLatch {

	protected CopyOnWriteArrayList <String> endStatusList;
	protected int startingCount;
	protected String latchTaskOperations = "OR";
	public static final String OR_CONDITIONS = "OR";
	public static final String AND_CONDITIONS = "AND";
	public static final String OK_END_STATUS = "Done";
	
	public WAVECountDownLatch(int count) {
		this(count, OR_CONDITIONS);
	}

	public WAVECountDownLatch(int count, String op) {
		super(count);
		this.startingCount = count;
		this.endStatusList = new CopyOnWriteArrayList <String>();
		latchTaskOperations = op;
	}
	
	public void countDown(String endStatus) {
		// The status is added before the count drops, so a thread released by await already sees
		// it.
		endStatusList.add(endStatus);
		countDown();
	}
	
	public boolean hasEndedOK() {
		int lstSize = endStatusList.size();
		// Before every task has reported, OR succeeds once any status is "Done", while AND fails;
		// e.g. count 3 with statuses ["Done"] gives true for OR and false for AND.
		if (lstSize != startingCount) return (latchTaskOperations.equals(OR_CONDITIONS) ? endStatusList.contains(OK_END_STATUS) : false);
		if (latchTaskOperations.equals(OR_CONDITIONS)) return endStatusList.contains(OK_END_STATUS);
		Iterator <String> it = endStatusList.iterator();
		while (it.hasNext()) {
			String thisResult = it.next();
			if (!thisResult.equals(OK_END_STATUS)) return false;
		}
		return true;
	}
}
