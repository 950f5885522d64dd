package com.DORTAFEN.WAVE.application.sync;

import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.Sync.WAVEProcessedChangeDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Manager of changes in the model
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class ChangeDescriptorManager {

    // queue of change descriptors received but not processed
    private LinkedBlockingQueue<WAVEObjectChangeDescriptor> cdQueue;
    /**
     * Copy-on-write lists let the monitor thread iterate listeners and log entries while other
     * threads add or remove them.
     */
    private CopyOnWriteArrayList<WAVEProcessedChangeDescriptor> processedChanges;
    private WorkerThread cdProcessThread;
    private CopyOnWriteArrayList<CDQueueSizeListener> queueListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<CDQueueSizeListener> processedListeners = new CopyOnWriteArrayList<>();
    private volatile boolean isFrozen = false;
    private volatile boolean isProcessing = false;

    /**
     * Volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile ChangeDescriptorManager me;

    public static ChangeDescriptorManager getInstance() {
        if (me == null) {
            synchronized (ChangeDescriptorManager.class) {
                if (me == null)
                    me = new ChangeDescriptorManager();
            }
        }
        return me;
    }

    private ChangeDescriptorManager() {
        cdQueue = new LinkedBlockingQueue<>();
        processedChanges = new CopyOnWriteArrayList<>();
        // The consumer thread starts in the constructor, so the first getInstance call begins
        // draining the queue.
        cdProcessThread = new WorkerThread() {
            public void run() {
                setName("Change Descriptor Queue monitor");
                // for each change in the queue:
                while (!this.shouldStop) {
                    // while the queue is frozen, sleep as long as the queue
                    // is below its maximum size; once it reaches the maximum,
                    // stop the thread
                    while (isFrozen && !this.shouldStop) {
                        // The limit is re-read on every 5 second poll. Reaching it while frozen
                        // ends this thread for good, and setFreezeStatus then refuses any change,
                        // so frozen with a full queue is a final state.
                        if (cdQueue.size() >= WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("CHANGE_DESCRIPTOR_QUEUE_MAX_SIZE"))) {
                            this.shouldStop = true;
                            break;
                        }

                        try {
                            // An interrupt only cuts the sleep short; the loop then re-checks
                            // isFrozen and shouldStop.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) { ; }
                    }


                    // try to take a change descriptor from the queue if
                    // the thread will not be stopped
                    // otherwise: return
                    if (this.shouldStop)
                        return;

                    // Read before take(), then lowered by one, so listeners hear the count left
                    // after this item; an empty queue reports 0.
                    int cdQueueSize = cdQueue.size();
                    WAVEObjectChangeDescriptor cd;
                    try {
                        // get the oldest change descriptor from the queue
                        cd = cdQueue.take();
                    } catch (InterruptedException e1) {
                        // setFreezeStatus interrupts take() when pausing; going back to the top
                        // makes the thread honour the freeze before taking anything.
                        continue;
                    }
                    // setFreezeStatus polls this flag to wait for the descriptor being forwarded.
                    isProcessing = true;
                    if (cdQueueSize >0)
                        cdQueueSize --;
                    // notify change listeners about removal of the item
                    for (CDQueueSizeListener listener : queueListeners)
                        listener.sizeChanged(cdQueueSize);


                    // Every failure, including Errors, is logged and swallowed so one bad
                    // descriptor does not end the consumer thread.
                    try {
                        // handle the change
                        ObjectChangedHandler.forwardChangeDescriptor(cd);
                    } catch (Exception e) {
                        if(cd != null) {
                            String objectId = (cd.getObjectID() == null)? cd.getObjectSystem() +";"+ WAVEstr.listStringToString(cd.getObjectNames(), ","):cd.getObjectID();
                            String objectType = cd.getObjectType();
                            String changeType = cd.getChangeType();
                            String changeManager = cd.getObjectManager();
                            String changedObjectClass = cd.getChangedObjects() == null || (cd.getChangedObjects() != null && cd.getChangedObjects().get(0) == null) ? "Changed object is null" : cd.getChangedObjects().get(0).getClass().getName();
                            String msg = "Error forwarding change, change parameters = { "+objectId+"; "+ objectType +"; "+ changeType+"; "+changeManager +"; "+changedObjectClass+"; }";

                            WAVEDebug.debugMsg("ChangeDescriptorManager",msg, WAVEDebug.DEBUG_LVL_ALWAYS);
                        }
                        WAVEDebug.debugMsg(e);
                    } catch (Throwable th) {
                        if(cd != null) {
                            String objectId = (cd.getObjectID() == null)? cd.getObjectSystem() +";"+ WAVEstr.listStringToString(cd.getObjectNames(), ","):cd.getObjectID();
                            String objectType = cd.getObjectType();
                            String changeType = cd.getChangeType();
                            String changeManager = cd.getObjectManager();
                            String changedObjectClass = cd.getChangedObjects().get(0).getClass().getName();
                            String msg = "Error forwarding change, change parameters = { "+objectId+"; "+ objectType +"; "+ changeType+"; "+changeManager +"; "+changedObjectClass+"; }";

                            WAVEDebug.debugMsg("ChangeDescriptorManager",msg,WAVEDebug.DEBUG_LVL_DEBUG);
                        }
                        WAVEDebug.debugMsg(th);
                    }
                    isProcessing  = false;
                }
            }
        };
        cdProcessThread.start();
    }


    /**
     * Add a change to the waiting queue unless the queue exceeds its maximum size
     * @param cd Change that occurred in the model
     */
    public void insertChangeDescriptorToQueue(WAVEObjectChangeDescriptor cd) {
        // The limit is read and parsed on every insert, so a changed parameter applies to the next
        // call. Above it the descriptor is dropped and listeners are not told.
        String maxQueueSizeStr = WAVEParametersManager.getInstance().getParameter("CHANGE_DESCRIPTOR_QUEUE_MAX_SIZE");

        if (cdQueue.size()> WAVEconv.str2int(maxQueueSizeStr))
            return;
        try {
            // The queue is unbounded, so put() does not block and the interrupt handler is not
            // expected to run.
            int cdQueueSize = cdQueue.size();
            cdQueueSize ++;
            cdQueue.put(cd);

            // notify the queue size listeners
            for (CDQueueSizeListener listener : queueListeners)
                listener.sizeChanged(cdQueueSize);
        } catch (InterruptedException e) {}
    }



    /**
     * Save the change in the processed changes view for debugging purposes
     * In Batch changes the type of the CD is BA/BU/BD and we will
     * add the Batch change to a list of changes that will be applied on every object that is contained in the CD
     * @param cd Processed Change Descriptor
     */
    public void insertProcessedCD(WAVEObjectChangeDescriptor cd) {
        int maxProcessedQueueSize = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("CHANGE_DESCRIPTOR_LOG_MAX_SIZE"));

        // A deleted WaveUser has no changed object left, so its object ID serves as the display
        // name.
        if(cd.getChangedObject() !=null){
            cd.setObjectProperty("PROCESSED_NAME", cd.getChangedObject().getName());
        }
        else if("D".equals(cd.getChangeType()) && "WaveUser".equals(cd.getObjectType()) ){
            cd.setObjectProperty("PROCESSED_NAME", cd.getObjectID());
        }

        int size = processedChanges.size();
        // Oldest entries are dropped until the log is below its maximum, before the new entries are added.
        while (size > 0 && size >= maxProcessedQueueSize) {
            processedChanges.remove(0);
            size = processedChanges.size();
        }

        // Batch types become one processed entry per contained object. Listeners get the old size
        // plus the added count, e.g. 10 entries and a 3-object batch report 13.
        if ("BA".equals(cd.getChangeType()) ||
                "BU".equals(cd.getChangeType()) ||
                "BD".equals(cd.getChangeType())) {
            List<WAVEProcessedChangeDescriptor> lst = WAVEProcessedChangeDescriptor.convertBatchCDToListOfProcessedCD(cd);
            for (WAVEProcessedChangeDescriptor processedDesc : lst) {
                processedChanges.add(processedDesc);

            }
            for (CDQueueSizeListener listener : processedListeners)
                listener.sizeChanged(size + lst.size());
        } else {
            processedChanges.add(new WAVEProcessedChangeDescriptor(cd));
            // notify the processed size listeners
            for (CDQueueSizeListener listener : processedListeners)
                listener.sizeChanged(size + 1);
        }
    }


    /**
     * Clean the processed changes table
     */
    public void cleanProcessed() {
        processedChanges.clear();
        // notify the processed size listeners
        for (CDQueueSizeListener listener : processedListeners)
            listener.sizeChanged(0);
    }


    /**
     * Clean the waiting queue
     */
    public void cleanQueue() {
        cdQueue.clear();
        // notify the queue size listeners
        for (CDQueueSizeListener listener : queueListeners)
            listener.sizeChanged(0);
    }


    /**
     * get the change queue size
     *
     * @return the size of the change queue
     */
    public int getQueueSize() {
        return cdQueue.size();
    }


    /**
     * Check if the freeze is enabled
     *
     * @return Checks if change queue is paused.
     */
    public boolean isFreezeEnabled() {
        return isFrozen;
    }


    /**
     * Set freeze status of the change queue (resume/pause)
     * The status is not changed while the queue is frozen and
     * has reached its maximum size
     * @param isFrozen true to pause the change queue
     */
    public void setFreezeStatus(boolean isFrozen) {
        // Once frozen with the queue at its limit the monitor thread has stopped, so both pause
        // and resume requests are ignored.
        if (this.isFrozen) {
            if (cdQueue.size() >= WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("CHANGE_DESCRIPTOR_QUEUE_MAX_SIZE"))){
                return;
            }
        }
        this.isFrozen = isFrozen;
        // When pausing, interrupt the processing thread
        if (isFrozen) {
            // Wakes the monitor thread from take() or sleep so it sees the freeze before taking
            // the next descriptor.
            cdProcessThread.interrupt();
            // Here wait to end of processing that may be started right now
            if (isProcessing) {
                String currentThreadName = Thread.currentThread().getName();
                // A call from the monitor thread itself, made during forwarding, skips the wait;
                // it would otherwise wait on its own isProcessing flag forever.
                if (!currentThreadName.startsWith("Change Descriptor Queue monitor")) {
                    // Blocks the caller in 100 ms steps until the descriptor in flight is
                    // forwarded; interrupts do not end the wait.
                    while (isProcessing) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ;
                        }
                    }
                }
            }
        }
    }


    /**
     * remove row from processed changed tab
     * @param cd Change that occured in the model.
     */
    public void removeProcessed(WAVEProcessedChangeDescriptor cd) {
        // Removal is by equals and does not notify the processed size listeners.
        processedChanges.remove(cd);
    }


    /**
     * register listener to queue size changes
     * @param listener queue listener
     */
    public void registerQueueSizeListener(CDQueueSizeListener listener) {
        queueListeners.add(listener);
    }


    /**
     * un register listener to queue size changes
     * @param listener queue listener
     */
    public void unRegisterQueueSizeListener(CDQueueSizeListener listener) {
        queueListeners.remove(listener);
    }


    /**
     * register listener to processed changes size
     * @param listener queue listener
     */
    public void registerProcessedSizeListener(CDQueueSizeListener listener) {
        processedListeners.add(listener);
    }


    /**
     * un register listener from listeners list
     * @param listener queue listener
     */
    public void unRegisterProcessedSizeListener(CDQueueSizeListener listener) {
        processedListeners.remove(listener);
    }


    /**
     * kill the change descriptor queue processing thread
     */
    public void killCDProcessing() {
        cdProcessThread.requestStop();
    }


    /**
     * return the processed changes table
     * @return List of processed change descriptors
     */
    public CopyOnWriteArrayList<WAVEProcessedChangeDescriptor> getProcessedList() {
        // Returns the live list, not a copy, so changes made through it affect the log itself.
        return processedChanges;
    }



}
