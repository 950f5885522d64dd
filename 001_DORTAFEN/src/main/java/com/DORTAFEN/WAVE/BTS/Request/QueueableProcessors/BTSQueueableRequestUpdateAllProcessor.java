/*
 * Runs a full refresh of one z/VM system, named by the request's SystemName parameter. It first
 * refuses a system that is unknown or whose status is "Not Reachable" or "Shutting Down". It then
 * builds four queueable requests for users, prototypes, network and DASD, all tied to the current
 * request's workunit. Each is handed to the processor factory and run in turn, in that order. The
 * first failure aborts the loop, so requests later in the list are never run.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionProcessorNotFound;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessorFactory;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright ("Licensed Materials - Property of ACME 5648-AE1 (c) Copyright ACME Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ACME Co.")

/************************************************************************
* BTSQueueableRequestUpdateAllProcessor: Process the creating of a processor to update all z/VM aspects
* of a single z/VM system
************************************************************************/
public class BTSQueueableRequestUpdateAllProcessor extends BTSRequestProcessor 
  {
  
  public BTSQueueableRequestUpdateAllProcessor()
    {
    }
  
  protected String getStartingMessage()
    {
    // The parameter is cast to String without a check; here it only fills in the progress message
    // text.
    String sysName = (String) getRequest().getRequestParameters().get ("SystemName");
    return "Started updating all z/VM aspects for " + sysName;
    }

  protected String getEndingMessage()
    {
    String sysName = (String) getRequest().getRequestParameters().get ("SystemName");
    return "Done updating all z/VM aspects for " + sysName;
    }

  protected String getAuditErrorCode()
    {
    return null;
    }
  
  protected LinkedList<String> getAuditErrorParms (String reason)
    {
    return null;
    }
  
  protected String getAuditSuccessCode()
    {
    return null;
    }
  
  protected LinkedList<String> getAuditSuccessParms()
    {
    return null;
    }

  protected String getSystemForAuditMessage()
    {
    return null;
    }

  protected void process() throws BTSExceptionRequestProcessor
    {
    String sysName = (String) getRequest().getRequestParameters().get ("SystemName");
    
    // The lookup is by name, so process() requires the SystemName parameter to match a system the
    // manager already knows.
    zVMsystem sys = zVMsystemManager.getInstance().getSystemByName (sysName);
    if (sys == null)
      throw new BTSExceptionRequestProcessor ("Unknown z/VM System " + sysName, sysName, "zVMSystem", sysName);
    // The status is matched by exact string, so any other value, including an unexpected one, lets
    // the refresh go ahead.
    if ((sys.getStatus().equals ("Not Reachable")) || (sys.getStatus().equals ("Shutting Down")))
      throw new BTSExceptionRequestProcessor ("z/VM system " + sysName + " is not reachable or shutting down", sysName, "zVMSystem", sysName);
    
    List <BTSRequest> requestList = new ArrayList <BTSRequest>();
    BTSRequest tmpRequest;
    // The first three requests receive the directory ID turned into a string by concatenation with
    // "", while the DASD request takes the system object itself.
    BTSQueueableRequestUpdateUsers updUserReq = new BTSQueueableRequestUpdateUsers ("" + sys.getDirectoryID(), sysName, getRequest().getBTSWorkunit());
    BTSQueueableRequestUpdatePrototypes updProtoReq = new BTSQueueableRequestUpdatePrototypes ("" + sys.getDirectoryID(), sysName, getRequest().getBTSWorkunit());
    BTSQueueableRequestUpdateNetwork updNetworkReq = new BTSQueueableRequestUpdateNetwork ("" + sys.getDirectoryID(), sysName, getRequest().getBTSWorkunit());
    BTSQueueableRequestUpdateDASD updDasdReq = new BTSQueueableRequestUpdateDASD (sys, getRequest().getBTSWorkunit());
    // The insertion order fixes the run order: users, prototypes, network, then DASD.
    requestList.add (updUserReq);
    requestList.add (updProtoReq);
    requestList.add (updNetworkReq);
    requestList.add (updDasdReq);
    Iterator <BTSRequest> reqI = requestList.iterator();
    while (reqI.hasNext())
      {
      tmpRequest = reqI.next();

      // Try to run each processor.
      try 
        {
        BTSRequestProcessor tmpProcessor = BTSRequestProcessorFactory.getBTSRequestProcessorForRequest (tmpRequest);
        // runProcessor is called directly inside the loop rather than queued, so the next request
        // starts only after this one returns or throws.
        tmpProcessor.runProcessor();
        }
      catch (BTSExceptionProcessorNotFound e)
        { 
        // Pass the message on to the caller as is - there's no other info to add to it.
        throw new BTSExceptionRequestProcessor (e.getMessage()); 
        }
      catch (Exception e)
        { 
        // Any other failure, whether from the factory or from runProcessor, is rewrapped with its
        // class name and message; if the network update throws, for example, the DASD update never
        // runs.
        throw new BTSExceptionRequestProcessor ("Request factory returned exception of type " + e.getClass().getName() + ", msg: " + e.getMessage()); 
        }
      }    
    }
  }
