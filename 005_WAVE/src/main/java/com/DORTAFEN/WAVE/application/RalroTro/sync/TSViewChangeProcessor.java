package com.DORTAFEN.WAVE.application.RalroTro.sync;

import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Single synchronization point for all the comodification operations performed on a dynamically changing view.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class TSViewChangeProcessor {

	private WAVEDynamicallyUpdatedView viewRef;

	private PriorityBlockingQueue<ViewChangeWorker> cdQueue;
	private WorkerThread           cdProcessThread;
	/**
	 * Copy-on-write lets listeners register or unregister from other threads while the worker
	 * thread is iterating them.
	 */
	private CopyOnWriteArrayList<CDQueueSizeListener> queueListeners = new CopyOnWriteArrayList<CDQueueSizeListener>();

	/**
	 * Volatile because the worker thread and callers of setFreezeStatus read and write both flags.
	 */
	private volatile boolean isFrozen     = false;
	private volatile boolean isProcessing = false;

	public TSViewChangeProcessor(WAVEDynamicallyUpdatedView viewComp) {

		this.viewRef = viewComp;

		cdQueue = new PriorityBlockingQueue<ViewChangeWorker>();
		cdProcessThread = new WorkerThread() {
			public void run() {

				setName("Change Descriptor Queue monitor for view " + viewRef.getClass().getName());

				while(!shouldStop){

					// While frozen, the worker thread waits in 500 ms steps until it is unfrozen,
					// whatever the queue size.
					while (isFrozen && !shouldStop){
						try {
							sleep (500);
						} catch (InterruptedException e) {/* no action */}
					}

					if (shouldStop){
						return;
					}

					// Sampled before take, so the size reported excludes the taken worker. For
					// example, with 3 queued, listeners get 2. If it was 0 here, 0 is reported
					// even when more work arrived during take.
					int cdQueueSize = cdQueue.size();

					ViewChangeWorker cd;
					try {
						//This is a blocking method and will block untill there's something in the queue
						cd = cdQueue.take();
					} catch (InterruptedException e) {/* no action */continue;}

					if(cdQueueSize > 0) cdQueueSize--;
					
					for(CDQueueSizeListener listener : queueListeners){
						listener.sizeChanged(cdQueueSize);
					}

					// Brackets the work so setFreezeStatus can wait for the current worker to
					// finish.
					isProcessing = true;
					try{
						cd.processViewChanges();
					} catch(Exception e){
						WAVEapplication.getInstance().printExceptionMessage("General error has occurred\nPlease contact " + GlobalProductName.productShortName +" support", "Error", e);
						WAVEDebug.debugMsg(e);
					} catch(Throwable t){
						WAVEapplication.getInstance().printThrowableMessage("General error has occurred\nPlease contact " + GlobalProductName.productShortName +" support", "Error", t);
						WAVEDebug.debugMsg(t);
					}

					isProcessing = false;
				}
			}
		};

		cdProcessThread.start();
	}

	/**
	 * Insert a change descriptor to be processed in the queue.
	 * @param newWorkerThread
	 */
	public void insertWorkToQueue(ViewChangeWorker newWorkerThread) {

		// The name is set at the start of run(). Work submitted from the worker thread itself runs
		// at once instead of being queued.
		if(Thread.currentThread().getName().equals(cdProcessThread.getName())){
			//If it's in the Change Descriptor Queue Monitor thread, just run the worker
			newWorkerThread.processViewChanges();
			return;
		}

		String maxQSize = WAVEParametersManager.getInstance().getParameter("CHANGE_DESCRIPTOR_QUEUE_MAX_SIZE");
		
		// Using <= lets the queue hold one more than the maximum. For example, with a maximum of
		// 100, a put is accepted at size 100, giving 101. Work offered beyond that is dropped, and
		// its event counter is not incremented.
		if(cdQueue.size() <= WAVEconv.str2int(maxQSize)) {
			try {
				boolean insert = true;
				if (insert){
					// This is an unbounded queue, so put never blocks.
					this.cdQueue.put(newWorkerThread);
					newWorkerThread.canvasRef.incrementEventCounter();
					for(CDQueueSizeListener listener : queueListeners){
						listener.sizeChanged(cdQueue.size());
					}
				}
			} catch(Exception e) {/* no action */}
		}
	}

	/**
	 * Clean the queue
	 */
	public void cleanQueue() {
		// A worker already taken by the thread is not affected.
		cdQueue.clear();
		for(CDQueueSizeListener listener : queueListeners){
			listener.sizeChanged(0);
		}
	}

	/**
	 * Get the queue size
	 * @return
	 */
	public int getQueueSize(){
		return cdQueue.size();
	}

	/**
	 * Checks if the processing of view changes is frozen.
	 * @return true if frozen, false otherwise.
	 */
	public boolean isFreezeEnabled() {
		return this.isFrozen;
	}

	/**
	 * Freeze the processing of view changes if the flag is true or resume it if the flag is false. <br>
	 * @param isFrozen true to freeze processing, false to resume it
	 */
	public synchronized void setFreezeStatus(boolean isFrozen) {
		// While frozen with a full queue, a request to freeze is ignored; a request to unfreeze is honoured.
		if (isFrozen && this.isFrozen && cdQueue.size() >= WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("CHANGE_DESCRIPTOR_QUEUE_MAX_SIZE"))){
			//Do nothing when it's currently frozen and the queue has reached its maximum size. 
			return;
		}
		
		this.isFrozen = isFrozen;

		if(isFrozen){
			// Wakes the worker from take or sleep so it re-checks isFrozen.
			this.cdProcessThread.interrupt();

			// On the worker thread, isProcessing is true for its own work, so waiting here would
			// never end.
			if(Thread.currentThread().getName().startsWith("Change Descriptor Queue monitor")) return;

			while(isProcessing){
				try {
					// wait releases this monitor and re-checks every 100 ms until the current
					// worker finishes.
					this.wait(100);
				} catch (InterruptedException e) {/* no action */}
			}
		}
	}

	/**
	 * Register to notify of the queue size has changed. 
	 * @param listener
	 */
	public void registerQueueSizeListener(CDQueueSizeListener listener){
		queueListeners.add(listener);
	}

	/**
	 * Unregister to notify of the queue size has changed. 
	 * @param listener
	 */
	public void unRegisterQueueSizeListener(CDQueueSizeListener listener){
		queueListeners.remove(listener);
	}

	/**
	 * Request the change descriptor processing thread to stop.
	 */
	public void killCDProcessing() {
		cdProcessThread.requestStop();
	}

	/**
	 * Get the reference to the view this class is monitoring.
	 * @return
	 */
	public WAVEDynamicallyUpdatedView getReferenceView(){
		return viewRef;
	}
}
