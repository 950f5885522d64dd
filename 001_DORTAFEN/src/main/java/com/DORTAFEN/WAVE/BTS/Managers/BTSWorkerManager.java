package com.DORTAFEN.WAVE.BTS.Managers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Executors.BTSQueueableRequestExecutor;
import com.DORTAFEN.WAVE.BTS.Threads.BTSWorkerThreadFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Worker manager extends ThreadPoolExecutor, and is used to run commands in separate thread context.
 * Each WorkerManager needs to be instanciated with a name.
 * This class maintains the current worker status map.
 *
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSWorkerManager extends ThreadPoolExecutor {

	public static final String MANAGER_NAME_USER = "User";

	public static final String MANAGER_NAME_INTERNAL = "Internal";

	/**
	 * Maps each request being executed to its worker thread name. An entry lives from
	 * beforeExecute to afterExecute.
	 */
	ConcurrentHashMap<BTSRequest, String> currWorkerStatusMap = new ConcurrentHashMap<BTSRequest, String>();

	String managerName;

	/**
	 * Instantiates this worker manager and its thread pool with the received parameters.
	 *
	 * @param managerName The name of the MM that this worker manager belongs to
	 * @param initialCapacity The initial amount of threads that should be created upon startup
	 * @param maximumCapacity The maximum amount of threads this worker manager can hold
	 * @param keepAlive The amount of time the threads should live, incase they arent being used
	 * @param keepAliveUnits The unit of keepAlive
	 * @param queue The queue holding the tasks before they are executed
	 */
	public BTSWorkerManager(String managerName, int initialCapacity, int maximumCapacity, long keepAlive, TimeUnit keepAliveUnits, BlockingQueue<Runnable> queue) {
		// ThreadPoolExecutor rejects a maximum of 0. With (0, 0), core and maximum both become 1.
		// Threads are named through the factory using managerName.
		super(initialCapacity == 0 ? 1 : initialCapacity, maximumCapacity == 0 ? 1 : maximumCapacity, keepAlive, keepAliveUnits, queue, new BTSWorkerThreadFactory(managerName)); //Ensure there is no 0 capacity
		this.managerName = managerName;
	}

	/**
	 * Overriding the beforeExecute method of the Executor, to maintain the current worker status map
	 */
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		// Runs on worker thread t just before r runs, so t.getName() is the thread that will
		// process the request.
		super.beforeExecute(t, r);

		// Only tasks passed to execute() as BTSQueueableRequestExecutor are tracked. A task
		// wrapped by submit() fails this check.
		if (r instanceof BTSQueueableRequestExecutor) {

			BTSQueueableRequestExecutor proc = (BTSQueueableRequestExecutor) r;
			// The entry is keyed by the request, so an equal request running at the same time
			// overwrites this entry.
			currWorkerStatusMap.put(proc.getBTSRequest(), t.getName());
			proc.getBTSRequest().setStartTime(System.currentTimeMillis());
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", managerName + " Workunit Worker " + t.getName() + " started processing RequestID: " + proc.getBTSRequest().getRequestID() + " of workunit ID " + proc.getBTSRequest().getBTSWorkunit().getWorkunitBTSID(),
					WAVEDebug.DEBUG_LVL_DEBUG); // Record the start of processing in the system COR
		}
	}

	/**
	 * Overriding the afterExecute method of the Executor, to maintain the current worker status map.
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		// Called even when the task threw, so the entry is removed and the end time is set for
		// failed requests too.
		super.afterExecute(r, t);

		if (r instanceof BTSQueueableRequestExecutor) {

			BTSQueueableRequestExecutor proc = (BTSQueueableRequestExecutor) r;
			currWorkerStatusMap.remove(proc.getBTSRequest());
			proc.getBTSRequest().setEndTime(System.currentTimeMillis());
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", managerName + " Workunit Worker finished processing RequestID: " + proc.getBTSRequest().getRequestID() + " of workunit ID " + proc.getBTSRequest().getBTSWorkunit().getWorkunitBTSID(),
					WAVEDebug.DEBUG_LVL_DEBUG); // Record the end of processing in the system COR
		}
	}

	/**
	 * This is the live map, not a copy: callers see entries change while workers run.
	 */
	public ConcurrentHashMap<BTSRequest, String> getWorkerStatMap() {
		return currWorkerStatusMap;
	}
}
