package com.DORTAFEN.WAVE.BTS.Threads;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the worker threads of a BTSWorkerManager. Each name starts with
 * "<manager name> BTS Worker Thread", which BTSMasterService uses to find the workers of a manager.
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSWorkerThreadFactory implements ThreadFactory {

	private final String managerName;

	private final AtomicInteger threadNumber = new AtomicInteger(1);

	public BTSWorkerThreadFactory(String managerName) {
		this.managerName = managerName;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, managerName + " BTS Worker Thread " + threadNumber.getAndIncrement());
	}
}
