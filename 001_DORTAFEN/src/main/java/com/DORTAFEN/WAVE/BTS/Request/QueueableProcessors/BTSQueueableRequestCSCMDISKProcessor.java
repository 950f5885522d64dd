/*
 * Copies a minidisk, or in dedicate mode a device, from a guest on one z/VM system to a guest on
 * another by running a receiver on the destination and a sender stream on the source over the same
 * port. process checks that both systems exist, are active and are at z/VM 6.2 or later, then gets
 * an API connection for each. While holding a shared lock, it starts CSCReceiveThread, polls until
 * the destination reports listening, and runs the send in its own thread. It then waits for the
 * receiver with growing timeouts and restarts the destination's CSC service machine as a last
 * resort. The request succeeds only if both the sender and the receiver output contain their
 * completion markers, and the audit methods read the fields that process fills.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientErrorMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessage;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This processor clones a minidisk from one z/VM system
 * to another.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c)"
        + " Copyright Examplesoft Corp. 2014, 2016.  All Rights Reserved."
        + " US Government Users Restricted Rights - Use, duplication or"
        + " disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSQueueableRequestCSCMDISKProcessor
        extends BTSRequestProcessor {

    /**
     * The lock comes from the master service when the processor is built. process holds it for the
     * whole receive/send exchange, so any holders of this same lock wait until the transfer has
     * finished and been judged.
     */
    private ReentrantLock syncObjForCSCServiceMachine
            = BTSMasterService.getInstance().getCSCSyncObject();

    // Special strings
    public static final String TCPIP_ECONNRESET_MSG = "ECONNRESET";
    /**
     * These markers are upper-cased because each response line is upper-cased before it is
     * compared. A line containing the send marker is what sets the sender's result to success.
     */
    public static final String PIPEDDR_SEND_ENDED_MSG = "-- All data sent to ".toUpperCase();
    /**
     * The receiver's output must contain this marker for the receive side to count as successful.
     */
    public static final String PIPEDDR_RECIEVE_ENDED_MSG = "Data restored successfully.".toUpperCase();

    /**
     * These fields are null until process copies them from the request parameters. The audit
     * methods below read them, so audit values depend on process having run.
     */
    private String destSysName = null;
    private String destUserName = null;
    private String mdiskVdev = null;
    private String sourceSysName = null;
    private String sourceUserName = null;
    
    /** 
     * Main process
     *  
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        
        String isDedicateCloneStr;
        boolean isDedicateClone;
        sourceSysName = (String) getRequest().getParameterValue("SrcSystemName");
        sourceUserName = (String) getRequest().getParameterValue("SourceUserName");
        destSysName = (String) getRequest().getParameterValue("DstSystemName");
        destUserName = (String) getRequest().getParameterValue("DestUserName");
        mdiskVdev = (String) getRequest().getParameterValue("VDEV");
        String CSCPortNumber = (String) getRequest().getParameterValue("PortNumber");
        String diskSize = (String) getRequest().getParameterValue("DiskSizeCyls");
        isDedicateCloneStr = (String) getRequest().getParameterValue("IsDedicateClone");
        // Only the exact lower-case string "true" turns on dedicate mode. A missing parameter,
        // "TRUE" or any other value gives a normal minidisk clone.
        isDedicateClone = Boolean.TRUE.toString().equals(isDedicateCloneStr);
        // destRdev stays empty for minidisk clones and is only passed to the receiver in dedicate
        // mode.
        String destRdev = "";
        if (isDedicateClone) {
        	destRdev = (String) getRequest().getParameterValue("RDevTarget");
        }
        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                this.getClass().getName(),
                "Cross system cloning VDEV " + mdiskVdev + " size " + diskSize, WAVEDebug.DEBUG_LVL_INFORMATION);
        //Step 1: Set initial data
        updateProgress(10);
    	// A null from the lookup means no system with that name is known, and the checks below
    	// turn that into a request failure.
    	zVMsystem sourceSystem  = zVMsystemManager.getInstance().getSystemByName(sourceSysName);
    	zVMsystem destSystem = zVMsystemManager.getInstance().getSystemByName(destSysName);
        // check source and destination system names
        if (sourceSystem == null) {
        	throw new BTSExceptionRequestProcessor("Source z/VM system with name " + 
        	sourceSysName + " could not be found",sourceSysName ,"zVMUser",sourceUserName);
        }
        if (destSystem == null) {
        	throw new BTSExceptionRequestProcessor("Target z/VM system with name " + 
        			destSysName + " could not be found",destSysName ,"zVMUser",destUserName);
        }
  
        // check system status
        if (!sourceSystem.getStatus().equals("Active")){
            // The status must equal exactly "Active". Any other value, including a difference in
            // letter case, rejects the request before any connection is made.
            throw new BTSExceptionRequestProcessor("z/VM system " + sourceSysName +
                    " is not active",sourceSysName ,"zVMSystem", sourceSysName);
        }
        if (!destSystem.getStatus().equals("Active")){
            throw new BTSExceptionRequestProcessor("z/VM system " + destSysName +
                    " is not active",destSysName, "zVMSystem",destSysName);
        }
        // The message is chosen by which system is too old. If both are, it is a combined message.
        // Otherwise the message names the one failing system and its version; for example, an old
        // source with a current target reaches the second throw and reports the source's version.
        if (!sourceSystem.isVM62andUP() || !destSystem.isVM62andUP()){
        	 String errMsg = "Action is not supported for z/VM versions below z/VM 6.2,";
        	 if (!sourceSystem.isVM62andUP() && !destSystem.isVM62andUP())
        		 throw new BTSExceptionRequestProcessor(errMsg +" "
        				 + " source and destination systems are below z/VM 6.2."  , 
        				 sourceSysName, "zVMSystem",sourceSysName);
        	 if (!sourceSystem.isVM62andUP())
        		 throw new BTSExceptionRequestProcessor(errMsg +" "
    				 + "the system " + sourceSysName +  " is at version " + sourceSystem.getVMversion() + "." , 
    				 sourceSysName, "zVMSystem",sourceSysName);
        	 throw new BTSExceptionRequestProcessor(errMsg +" "
    				 + "the system " + destSysName +  " is at version " + destSystem.getVMversion() + "." , 
    				 destSysName, "zVMSystem", destSysName);
        	 
        }
        ConnectionTozVMAPI sourceAPIConn = null; 
        ConnectionTozVMAPI targetAPIConn = null;
        // get API connection
        try{
        	// A missing connection for either system comes back as BTSNoSuchElementException. It
        	// is rethrown carrying only its message, before the lock is taken.
        	sourceAPIConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sourceSystem);
        	targetAPIConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(destSystem);
        } catch (BTSNoSuchElementException e){
        	   throw new BTSExceptionRequestProcessor(e.getMessage());
        }
     
        //Step 3: Start process
        updateProgress(20);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                this.getClass().getName(), "Cross system cloning from z/VM system "
        + sourceSystem.getName() + " guest " + sourceUserName
        + " to z/VM system "
        + destSystem.getName() + " guest " + destUserName + " VDEV " + mdiskVdev,
        WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // This stays empty unless the try block completes. The check after the finally treats
        // anything other than "Ended-OK" as a failure.
        String workunitEndStatus = "";
        
        //First synchronize against the CSC service machine.
        try {
            // The finally block below releases this lock on every path out of the transfer,
            // including the exceptions thrown for receiver startup failures.
            syncObjForCSCServiceMachine.lock();
            // start receiving on the destination system
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Starting receive thread ",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            CSCReceiveThread receiveTh;
            // In dedicate mode the receiver gets "*DED*" as the user name and the target real
            // device in place of the VDEV. The sender gets "*DED*" with the source VDEV.
            if (isDedicateClone) {
           	 	receiveTh = new CSCReceiveThread(this.getAuditToken(),this.getRequestor(),destSystem,CSCPortNumber,"*DED*",destRdev);
            } else {
            	receiveTh = new CSCReceiveThread(this.getAuditToken(),this.getRequestor(),destSystem,CSCPortNumber,destUserName,mdiskVdev);
            }
            updateProgress(30);
            receiveTh.start();
            try {
            	// This gives the receiver a fixed five-second head start before polling begins.
            	// Interruption only shortens the wait.
            	Thread.sleep(5000);
            } catch (InterruptedException e) {};
            
            // The destination is polled up to 30 times, one second apart, so with the initial
            // sleep the receiver has roughly 35 seconds to start listening. A return value of 1
            // counts as listening.
            int i = 0;
            boolean recvTaskOK = false;
            while (i < 30 && !recvTaskOK) {
                if ((targetAPIConn.crossSystemIsListening(this.getAuditToken(),this.getRequestor(),CSCPortNumber)).getReturnData() == 1) {
                	recvTaskOK = true;
                } else {
                    try {
                        Thread.sleep(1000);  // Try again in 1 second
                    } catch (Exception e) {
                    };
                }
                i++;
            }
            
            if (!recvTaskOK) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                        this.getClass().getName(), "CSC Receive task did not initialize properly,\nIf the problem reeccour you may try to restart the Service Machine",
                        WAVEDebug.DEBUG_LVL_ERROR);
                throw new BTSExceptionRequestProcessor("CSC Receive task did not initialize properly", destSysName ,"zVMUser",destUserName);
            }
            
            // Even when the port is listening, the receiver thread may already have returned. In
            // that case its output lines are joined without separators for the log (empty if
            // none), and the request fails.
            if (!receiveTh.isAlive()) {
               List<String> resp = receiveTh.getResponse();
               String finalString = "";
               if (resp != null) {
            	   Iterator<String> respI = resp.iterator();
            	   while (respI.hasNext()) {
            		   finalString = finalString + respI.next();
            	   }
               }
               WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
            		   this.getClass().getName(), "CSC Receive task is not working,\n" + finalString,
            		   WAVEDebug.DEBUG_LVL_ERROR);

               throw new BTSExceptionRequestProcessor("CSC Receive task in not working", destSysName ,"zVMUser",destUserName);
            }	
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Receive thread ready",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Starting sender thread ",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            updateProgress(40);
            // stream the minidisk from the source system
            UnifiedExternalReturnObject<List<String>> sndRet;
            // The send call blocks this thread until the stream ends, which is why progress jumps
            // from 40 straight to 70 around it.
            if (isDedicateClone) {
            	sndRet = sourceAPIConn.crossSystemMinidiskStreamStart(this.getAuditToken(),this.getRequestor(),destSystem.getIP(),CSCPortNumber,"*DED*",mdiskVdev);
            } else {
            	sndRet = sourceAPIConn.crossSystemMinidiskStreamStart(this.getAuditToken(),this.getRequestor(),destSystem.getIP(),CSCPortNumber,sourceUserName,mdiskVdev);
            }
                 WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Sender thread is done",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            updateProgress(70);
            // -1 means completion was not confirmed. Each value becomes 0 only when its marker is
            // found in the output.
            int sndRc = -1;
            int rcvRc = -1;
            // Sender output is scanned only when the call did not end in error and returned data.
            // ECONNRESET lines are logged but do not fail the request on their own; only the send
            // marker sets sndRc.
            if (!sndRet.isEndedError() && sndRet.getReturnData() != null) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                        this.getClass().getName(), sndRet.toString(),
                        WAVEDebug.DEBUG_LVL_DEBUG);
            	Iterator<String> sndRetI = sndRet.getReturnData().iterator();
            	while (sndRetI.hasNext()) {
            		String currResp = sndRetI.next().toUpperCase();
                    if (currResp.toUpperCase().contains(TCPIP_ECONNRESET_MSG)) {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(), "Connection reset: " + currResp,
                                WAVEDebug.DEBUG_LVL_ERROR);
                    }
            		if (currResp.contains(PIPEDDR_SEND_ENDED_MSG)) {
            			sndRc = 0;
            		}
            	}
            }
            ExternalResourcesMessage sndMessage;
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    this.getClass().getName(), "Waiting for receive thread to finish",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            
            //wait for rcv to complete -- Timeout is 30 seconds.
            updateProgress(80);
            try {
                // Waiting escalates: 30 seconds, then an interrupt and 30 more, then a service
                // machine restart and 60 more. The worst case is about two minutes plus the
                // restart time.
                receiveTh.join(30000);
                if (receiveTh.isAlive()) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                            this.getClass().getName(), "Receiving thread still active...",
                            WAVEDebug.DEBUG_LVL_INFORMATION);
                    
                    receiveTh.interrupt();
                    receiveTh.join(30000);
                    
                    if (receiveTh.isAlive()) {
                        //We need to deactivate/activate the destination service machine.
                        String restartCSCSMMsg = "Receiving thread still active. Restarting destination " + destSysName + " CSC service machine...";
                        // The client is warned before the restart because restarting the
                        // destination's CSC service machine affects more than this request.
                        BTSClientWarningMessage CSCMsg = 
                                new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),
                                getRequest(),restartCSCSMMsg,destSysName,destSysName,"zVMSystem");
                        BTSMasterService.getInstance().queueMessage(CSCMsg);
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(), restartCSCSMMsg,
                                WAVEDebug.DEBUG_LVL_ERROR);
                        
                        
                        BTSQueueableRequestServiceMachineDeactivateProcessor deactivateSM =
                                new BTSQueueableRequestServiceMachineDeactivateProcessor();
                        deactivateSM.setRequest(getRequest());
                        
                        // The deactivate and activate processors read their inputs from the shared
                        // request. They get the machine name, the system name and progress ranges
                        // 81–83 and 84–89, which stay inside the 80–85 stage of this request.
                        getRequest().putParameter("smName", destSystem.getCSCServiceMachineName());
                        getRequest().putParameter("tvpName", destSysName);
                        getRequest().putParameter("startAt", 81);
                        getRequest().putParameter("endAt", 83);
                        
                        try {
                            deactivateSM.runInternalProcessor();
        
                            //Now invoke Activate processor
                            BTSQueueableRequestServiceMachineActivateProcessor activateSM =
                                    new BTSQueueableRequestServiceMachineActivateProcessor();
                            activateSM.setRequest(getRequest());
                            getRequest().putParameter("startAt", 84);
                            getRequest().putParameter("endAt", 89);
        
                            activateSM.runInternalProcessor();
                        } catch (BTSExceptionRequestProcessor e) {
                            WAVEDebug.debugMsg(e);
                        } catch (BTSExceptionSRFRequestProcessor e) {
                            WAVEDebug.debugMsg(e);
                        } finally {
                            // These parameters are removed whatever the restart outcome, so they
                            // do not stay on the request after this step.
                            getRequest().removeParameter("smName");
                            getRequest().removeParameter("tvpName");
                            getRequest().removeParameter("startAt");
                            getRequest().removeParameter("endAt");			
                        }
                      
                        
                        //Wait some more for the receive thread
                        receiveTh.join(60000);
                    }
                }
                
                // Giving up on the receiver only writes a log entry. A receiver still alive here
                // usually leaves no response, which then fails the marker check below.
                if (receiveTh.isAlive()) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                            this.getClass().getName(), "Givingup on reveive thread...",
                            WAVEDebug.DEBUG_LVL_ERROR);
                } else {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                            this.getClass().getName(), "Receiving thread ended",
                            WAVEDebug.DEBUG_LVL_INFORMATION);
                }

            } catch (InterruptedException e) {
                // The thrown exception clears this thread's interrupt status. Processing continues
                // and judges whatever response the receiver has stored.
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                        this.getClass().getName(), "interrupted while waiting for receive thread",
                        WAVEDebug.DEBUG_LVL_ERROR);
            }
            updateProgress(85);
            // The response stays null if the receiver could not get a connection or its receive
            // call has not returned. In that case rcvRc stays -1.
            if (receiveTh.getResponse() != null) {
            	//we want to analyze the list of strings that was delivered by the 
            	//receiver.
            	List<String> rcvRet = receiveTh.getResponse();
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                        this.getClass().getName(), rcvRet.toString(),
                        WAVEDebug.DEBUG_LVL_DEBUG);
            	Iterator<String> rcvRetI = rcvRet.iterator();
            	while (rcvRetI.hasNext()) {
            		String currResp = rcvRetI.next().toUpperCase();
                    if (currResp.toUpperCase().contains(TCPIP_ECONNRESET_MSG)) {
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                                this.getClass().getName(), "Connection reset: " + currResp,
                                WAVEDebug.DEBUG_LVL_ERROR);
                    }
            		if (currResp.contains(PIPEDDR_RECIEVE_ENDED_MSG)) {
            			rcvRc = 0;
            		}
            	}
            }
     
            //maybe the connection was reset, but if we got complete message 
            //from receiver we can assume everything went OK.
            int rc = 0;
            // Both sides must confirm completion. For example, if the sender marker was seen
            // (sndRc 0) but the receiver gave no response (rcvRc -1), this branch runs and reports
            // the receiver reason as "Unknown".
            if ((rcvRc != 0) || (sndRc != 0)) {
                //something went wrong
                String senderResponse = "Unknown";
                String receiverResponse = "Unknown";
                
                sndMessage = sndRet.getMessage();
                if (sndMessage != null && sndMessage.getShortMessage() != null) {
                    senderResponse = sndMessage.getShortMessage();
                }
                
                if (receiveTh.getResponse() != null) {
                    receiverResponse = receiveTh.getResponse().toString();
                }
                
                // The error is reported to the client against the source system and user, and it
                // includes both the sender and receiver reasons.
                BTSClientErrorMessage CSCErrMsg =
                        new BTSClientErrorMessage(getRequest().getBTSWorkunit().getClient(),
                        getRequest(),"CSC process did not complete, sender reason: "
                        + senderResponse + ", receiver reason: " + receiverResponse,
                        sourceSysName,"zVMSystem",sourceUserName);
        
                BTSMasterService.getInstance().queueMessage(CSCErrMsg);
                rc = -1;
            }
        
            if (rc == 0) {
                workunitEndStatus = "Ended-OK";
            } else {
                workunitEndStatus = "Ended-Error";
            }
        } finally {
            // The lock is released before the final status check, so the failure exception below
            // is raised without holding it.
            syncObjForCSCServiceMachine.unlock();
        }

        //Step 8: OK
        updateProgress(90);
        // A failed transfer has already queued its detailed client message. This exception only
        // marks the request itself as failed.
        if (!"Ended-OK".equals(workunitEndStatus)) {
            throw new BTSExceptionRequestProcessor("Error during CSC process.");
        }
    }
    
   
    //Nested class that receives the minidisk stream on the destination system
    static class CSCReceiveThread extends Thread {
        /**
         * The constructor sets these fields before start. run writes response, and the processing
         * thread reads it through getResponse after polling and joining.
         */
        zVMsystem destSystem;
        String portNumber;
        String destUserName;
        String destVDEV;
        List<String> response;
        String auditToken;
        String requesor;
        
        /**
         * In dedicate mode destUserName carries "*DED*" and destVDEV carries the target real
         * device, as passed by process.
         */
        public CSCReceiveThread(String auditToken, String requestor,zVMsystem destSystem, String portNumber, String destUserName, String destVDEV) {
        	this.auditToken = auditToken;
        	this.requesor = requestor;
        	this.destSystem = destSystem;
        	this.portNumber = portNumber;
        	this.destUserName = destUserName;
        	this.destVDEV = destVDEV;
        }
        
        /**
         * run blocks in the receive call until the transfer ends or fails. If no API connection
         * exists, the exception is caught and response stays null, which process treats as having
         * no receiver output.
         */
        @Override
        public void run() {
        	ConnectionTozVMAPI  targetAPIConn = null;
        	try {
            	targetAPIConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(destSystem);
            	// Only the returned list of output lines is kept; process searches it for the
            	// restore-complete marker and ECONNRESET.
            	response = targetAPIConn.crossSystemMinidiskRecieveStart(auditToken, requesor, portNumber, destUserName, destVDEV).getReturnData();
            } catch (BTSNoSuchElementException e){
            }
            
            // The completion debug entry is written both when a connection was missing and when
            // the receive call returned.
            WAVEDebug.debugMsg(this.getClass().getName(),
                "Receive thread at system:" + 
                this.destSystem +
                " guest:" + this.destUserName +
                " vdev:" + this.destVDEV + " completed processing...",
                WAVEDebug.DEBUG_LVL_DEBUG);
        }
       /**
        * This returns null until the receive call inside run has returned.
        */
       public List<String> getResponse() {
        	return this.response;
        }
    }
   
    //Audit parameters
    @Override
    protected String getSystemForAuditMessage() {
        // The audit is attributed to the destination system, the one the disk is written to.
        return destSysName;
    }
    
    @Override
    protected String getAuditSuccessCode() {
        // This is a fixed message identifier used for successful audits; the parameters come from
        // buildAuditParameters.
        return "HWVB0232I";
    }
    
    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return buildAuditParameters();
    }
    
    @Override
    protected String getAuditErrorCode() {
        // This is a fixed message identifier used for failed audits; its parameters come from
        // getAuditErrorParms.
        return "HWVB5232E";
    }
    
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // When the base list is non-null, the failure reason is added after the six base values. A
        // null list is returned as is.
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null) {
            parmList.add(reason);
        }
        return parmList;
    }
    
    private LinkedList<String> buildAuditParameters() {
        // The values are ordered as VDEV, target user, target system, VDEV again, source user,
        // source system. Any of them is null if process has not set it yet.
        return WAVEstr.convertStringsToLinkedList(new String[] {
                mdiskVdev, destUserName, destSysName, mdiskVdev, sourceUserName, sourceSysName });
    }
}
