package com.DORTAFEN.WAVE.BTS.workunit;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSRequestEnded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSRequestStarted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSRequestUpdated;
import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Request.Executors.BTSAdministrativeRequestExecutor;
import com.DORTAFEN.WAVE.BTS.Request.Executors.BTSSRFRequestExecutor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitStep;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.Interface.BTSRequestInterface;
import com.DORTAFEN.WAVE.Interface.BTSRequestStatusListener;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSworkunitStepController {
    private BTSWorkunitStep currStep;
    private Object sync = new Object(); // guards avaliableSlot and doneCount
    private volatile int avaliableSlot;
    private volatile int doneCount;
    private int maxRC = -1;

    List<BTSAdministrativeRequest> adminRequestList = new ArrayList<>();
    List<BTSQueueableRequest> queueRequestList = new ArrayList<>();
    List<BTSSRFRequest> srfRequestList = new ArrayList<>();

    private BTSRequestStatusListener statusListener = new BTSRequestStatusListener() {

        @Override
        public void requestStarted(BTSRequest currReq) {
            currReq.setStatus("Active"); // set status "Active"
            
            // Requests of administrator workunits get the Active status in memory only, with no
            // database write and no started event.
            if (currReq.getBTSWorkunit().isWorkunitTypeAdministrator())
                return;
            
            ConnectionToSQLBTS.getInstance().updateBTSrequestStatus(currReq.getAutoKey(), // first update DB
                    currReq.getStatus()); // write this request to the SQL table.

            currReq.fireRequestStarted(); //Now call the generic start listeners, this request have become active.
        }

        @Override
        public void requestEnded(BTSRequest currReq) {
            // Frees one parallel slot so the queueing loop in go() can submit the next queueable
            // request. Both counters change under sync because go() also updates them.
            synchronized (sync) {
                // maxRC only rises. A successful end lifts it from -1 to 0 but never lowers an 8 left
                // by an earlier abort.
                if (maxRC < 0)
                    maxRC = 0;
                doneCount++;
                // we now have to queue up a new request
                avaliableSlot++;
            }
            currStep.setStepRCMap(currReq.getRequestID(), 0);
            endRequest(currReq, "Done", 0, // RC = 0
                                           // which means Done
                                           // with no error
                    100); // Progress is 100, all done
        }

        @Override
        public void requestAborted(BTSRequest currReq) {
            synchronized (sync) {
                // Any aborted request raises maxRC to 8, which makes go() skip the remaining queueable
                // requests unless the workunit continues on failure.
                if (maxRC < 8)
                    maxRC = 8;   //May need to look into getting the error codes
                doneCount++;
                // we now have to queue up a new request
                avaliableSlot++;
            }
            currStep.setStepRCMap(currReq.getRequestID(), 8);
            endRequest(currReq, "Terminated", 8, // High error, this is terminated request
                    100); // Progress is 100, all done
        }
    };

    /**
     * Forwards request events to clients as messages queued on BTSMasterService. It is registered
     * only for requests whose client type is not "Internal".
     */
    private BTSRequestInterface listener = new BTSRequestInterface() {

        @Override
        public void requestStarted(BTSRequest currReq) {
            // Okay, now may need to push out msg to notify the GUI of this
            // startup.
            BTSMessageBTSRequestStarted updateMsg = new BTSMessageBTSRequestStarted(null, // From
                                                                                          // This
                                                                                          // Host.
                    currReq.getBTSWorkunit(), currReq.getRequestID());
            BTSMasterService.getInstance().queueMessage(updateMsg); // Present
                                                                    // this
                                                                    // message
                                                                    // to the
                                                                    // clients
                                                                    // to pick
                                                                    // up.
        }

        @Override
        public void requestUpdated(BTSRequest currReq) {
            // Okay, now may need to push out msg to notify the GUI of this
            // update.
            BTSMessageBTSRequestUpdated updateMsg = new BTSMessageBTSRequestUpdated(null, // From
                                                                                          // This
                                                                                          // Host.
                    currReq.getBTSWorkunit(), currReq.getRequestID());
            BTSMasterService.getInstance().queueMessage(updateMsg); // Present
                                                                    // this
                                                                    // message
                                                                    // to the
                                                                    // clients
                                                                    // to pick
                                                                    // up.

        }

        @Override
        public void requestEnded(BTSRequest currReq) {
            // Okay, now may need to push out msg to notify the GUI of this
            // end.
            BTSMessageBTSRequestEnded updateMsg = new BTSMessageBTSRequestEnded(null, // From
                                                                                      // This
                                                                                      // Host.
                    currReq.getBTSWorkunit(), currReq.getRequestID());
            BTSMasterService.getInstance().queueMessage(updateMsg); // Present
                                                                    // this
                                                                    // message
                                                                    // to the
                                                                    // clients
                                                                    // to pick
                                                                    // up.

        }

    };

    public BTSworkunitStepController() {
        this.currStep = null;
    }

    /**
     * Must run before go() or skip(), which dereference currStep. It resets maxRC to -1, clears
     * the step's RC map, and uses the step's parallel level as the number of free slots. For
     * example, a level of 3 lets three queueable requests run at once.
     */
    public void initalize(BTSWorkunitStep step) {
        this.currStep = step;
        this.maxRC = -1;
        currStep.clearStepRCMap();
        synchronized (sync) {
            this.avaliableSlot = this.currStep.getParallelLevel();
            this.doneCount = 0;
        }

    }

    public void go() {
        BTSQueueableRequest currRequest;

        // A step without requests logs at level 5 and returns with nothing done.
        if (currStep.getRequestList() == null || currStep.getRequestListSize() == 0) {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                    currStep.getCurrWorkunit().getClientID() + " No request found for step " + currStep.getCurrStep(),
                    WAVEDebug.DEBUG_LVL_WARNING);
            return;
        }
        adminRequestList.clear();
        queueRequestList.clear();
        srfRequestList.clear();

        Iterator<BTSRequest> requesti = currStep.getRequestList().iterator();

        // We will need this to segment the requests. The QUeuableRequests will
        // be sent to the Master Thread to handle - the CPU intensive operations
        // will be sent to a scheduler class for managing (we will throttle the
        // operation handling there....so-to-speak). The administrative requests
        // are process in this thread now with the fact that they are fast and
        // all. This way we don't end up sending a lot of messages.

        while (requesti.hasNext()) {
            BTSRequest currRequest2 = requesti.next();
            debug("Now handling step " + this.currStep + ", request " + currRequest2.getRequestID());

            // Requests are sorted by their type string. A type other than these three goes into no
            // list and is never run.
            if (currRequest2.getType().equals("Administrative")) {
                debug("Processing Administrative Request: " + currRequest2.getClass().getName());
                adminRequestList.add((BTSAdministrativeRequest) currRequest2);
            }
            else if (currRequest2.getType().equals("Srf")) {
            	debug("Processing SRF Request: " + currRequest2.getClass().getName());
            	srfRequestList.add((BTSSRFRequest)currRequest2);
            }
            else if (currRequest2.getType().equals("Queueable")) {
                debug("Processing Workunit Request: " + currRequest2.getClass().getName());
                queueRequestList.add((BTSQueueableRequest) currRequest2);
            }
            else {
                doneCount++;
            }
            
        }
        
        //Must do the administrators first
        Iterator<BTSAdministrativeRequest> adminsRequestI = adminRequestList.iterator(); 
        // Administrative and then SRF requests run synchronously on this thread before any
        // queueable request is submitted. Each counts as done as soon as processRequest returns.
        while (adminsRequestI.hasNext()) {
            BTSAdministrativeRequest tmpRequest = adminsRequestI.next();
            BTSAdministrativeRequestExecutor tmpExecutor = new BTSAdministrativeRequestExecutor(tmpRequest);
            tmpExecutor.processRequest();
            doneCount++;
        }
        
        Iterator<BTSSRFRequest> srfRequestI = srfRequestList.iterator();
        while (srfRequestI.hasNext()) {
        	BTSSRFRequest tmpRequest = srfRequestI.next();
            BTSSRFRequestExecutor tmpExecutor = new BTSSRFRequestExecutor(tmpRequest);
            tmpExecutor.processRequest();
            doneCount++;
        }

        // Queue the queueable requests, limited by the available parallel slots.
        Iterator<BTSQueueableRequest> queueRequestI = queueRequestList.iterator();
        // Each request must add exactly one to doneCount, whether it ran on this thread, was
        // skipped, or reported through statusListener, because go() returns only when doneCount
        // equals the step's request count.
        while (doneCount != currStep.getRequestListSize() && queueRequestI.hasNext()) {
            while (avaliableSlot > 0 && queueRequestI.hasNext()) {
                // sync is held while each request is prepared and queued, so callbacks from
                // finishing requests wait until this request's counters are settled.
                synchronized (sync) {    
                    currRequest = queueRequestI.next();
                    //First check to see if we need to step out.
                    if (this.getMaxRC() >= 8 && !this.currStep.getCurrWorkunit().isContinueOnFaliure()) {
                        //We have a bad RC encounter and cannot continue -- we shall notify the known listeners.
                        if (!currRequest.getBTSWorkunit().getClient().getType().equals("Internal"))
                        	currRequest.registerRequestInterface(this.listener);
                        // Once any request has aborted with RC 8 and the workunit does not
                        // continue on failure, every remaining queueable request is marked Skipped
                        // instead of queued. The listener is registered just above so clients
                        // still receive the ended message.
                        this.skipRequest(currRequest);
                        doneCount++;
                        continue;	
                    }
                    // The status listener must be attached before queueing, since its end and
                    // abort callbacks are the only way a running request frees its slot and counts
                    // as done.
                    currRequest.setStatusListener(this.statusListener);
                    
                    if (!currRequest.getBTSWorkunit().getClient().getType().equals("Internal"))
                    	currRequest.registerRequestInterface(this.listener);
                    // Pending with RC -1 marks the request as waiting for the master service. For
                    // non-administrator workunits this status is written to the database before
                    // the request is queued.
                    currRequest.setStatus("Pending");
                    currRequest.setRC(-1);

                    // first update DB to pending
                    if (!currRequest.getBTSWorkunit().isWorkunitTypeAdministrator()) {
	                    ConnectionToSQLBTS.getInstance().updateBTSrequestStatus(currRequest.getAutoKey(), 
	                            currRequest.getStatus()); // write this request to the SQL table.
	
	                    currRequest.fireRequestUpdated(); // updated the current request.
                    }
                    
                    // A return of 0 means the request was accepted and now holds a slot. Any other
                    // value means it is already queued or running, so it is skipped and counted
                    // done without taking a slot.
                    int subRC = BTSMasterService.getInstance().queueBTSRequest(currRequest);
                    if (subRC == 0) {
                        avaliableSlot--; // Subtract the request from the pool, if it
                                         // was submitted.
                    } else {
                        // Add Msg to The Log looking something like
                        // "Request already running (already in queue - extra queueing denied)"
                        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(),
                                "", "Request " + currRequest.getRequestID()
                                                             + " is already running.", WAVEDebug.DEBUG_LVL_DEBUG);
                        // The log entry is added only when skipRequest returns true, that is, for
                        // a non-administrator workunit whose database update reported success.
                        if (this.skipRequest(currRequest)) {
                            // Log the skipped request
                        	WAVECORManager.getInstance().addNewCOREntry(currRequest, "Log");
                            WAVECORManager.getInstance().updateCOREntry(currRequest, "Log", "Request skipped - already in queue", WAVEDebug.DEBUG_LVL_INFORMATION);
                        }
                        doneCount++;
                    }

                }
            }
            // All slots are taken, so this polls every 500 ms until a statusListener callback
            // frees one.
            while (avaliableSlot == 0) {
                // First sleep on this thread. Wake up thread every 0.5 seconds.
                try {
                    Thread.sleep(500);

                } catch (InterruptedException e) {
                    
                }

            }
        }
        // Okay, this is how we wait for requests to complete.
        // First sleep on this thread.

        // Now - we sleep and wait for the rest of our requests - this way our request sequence are all running at this time.
        while (doneCount != currStep.getRequestListSize()) {
            // Wake up thread every 0.5 seconds
            try {
                // Waits for the queueable requests still running. An interrupt is caught and the
                // wait goes on.
                Thread.sleep(500);

            } catch (InterruptedException e) {

            }
        }
    }

    /**
     * Marks every request of the step as Skipped without running it. Requests of administrator
     * workunits are left as they are. doneCount and maxRC do not change.
     */
    public void skip() {
        if (currStep.getRequestList() == null || currStep.getRequestListSize() == 0) {
            return;
        }

        Iterator<BTSRequest> requesti = currStep.getRequestList().iterator();

        while (requesti.hasNext()) {
            BTSRequest currRequest2 = requesti.next();
            debug("Now handling step " + this.currStep + " request " + currRequest2.getRequestID());

            if (currRequest2.getType().equals("Administrative")) {
                debug("Processing Administrative Request: " + currRequest2.getClass().getName());
            }
            else if (currRequest2.getType().equals("Queueable")) {
                debug("Processing Workunit Request: " + currRequest2.getClass().getName());
            }

            // OK- set up interfaces for listeners
            if (!currRequest2.getBTSWorkunit().getClient().getType().equals("Internal"))
            	currRequest2.registerRequestInterface(this.listener);
            this.skipRequest(currRequest2);

        }
    }

    /**
     * Stays -1 until a queueable request ends. It is 0 if every request that ended was Done, and 8
     * once any was aborted. Skipped requests do not change it.
     */
    public int getMaxRC() {
        return this.maxRC;
    }

    /**
     * Logs at level 9, prefixed with the workunit's client ID, so currStep must be set.
     */
    private void debug(String msg) {
        WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                this.currStep.getCurrWorkunit().getClientID() + "->" + msg, WAVEDebug.DEBUG_LVL_DEBUG);
    }
    
    /*
     * Return true if in fact the request was skipped.
     * i.e.  it was not an administrator request.
     * 
     */
    private boolean skipRequest(BTSRequest currReq) {
        if (currReq.getBTSWorkunit().isWorkunitTypeAdministrator())
            return false;
        // Skipped requests get RC -1 and progress 0, while Done and Terminated report 100.
        return this.endRequest(currReq, "Skipped", -1, 0);
    }

    /**
     * Sets status, RC and progress in memory for every request. Only for non-administrator
     * workunits is the end written to the database, sent to the listeners, and the listeners then
     * cleared. Returns the database result, or false for administrator workunits.
     */
    private boolean endRequest(BTSRequest currReq, String status, int rc, int progress) {
        currReq.setStatus(status); // set the final status
        currReq.setRC(rc);
        currReq.setProgress(progress);
    
        if (currReq.getBTSWorkunit().isWorkunitTypeAdministrator()) {
            return false;  //We will not handle the administrator workunits.
        }
        else {
            UnifiedExternalReturnObject<Boolean> reqEnd = ConnectionToSQLBTS.getInstance().updateBTSrequestEnded(currReq.getAutoKey(), currReq.getStatus(), // first
                    currReq.getRC(), // update DB
                    currReq.getProgress());
        
            // The database is updated before listeners hear of the end. Clearing the interfaces
            // afterwards lets each registered listener receive this end once and then drops it
            // from the request.
            currReq.fireRequestEnded();
            currReq.clearRequestInterface();
            return reqEnd.getReturnData().booleanValue();
        }
        
    }

}
