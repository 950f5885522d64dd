package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

/**
 * This is a queuable request processor class.<br>
 * <br>
 * 
 * Used for the verification of the short, long and CS console Service Machines on a system.<br>
 * <br>
 * To verify, a query USER ID will be sent through the Service Machine. The response is set to contain<br>
 * the Service Machine's userid. 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " +
   "All Rights Reserved. US Government Users Restricted Rights - Use, " +
   "duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestServiceMachineVerifyProcessor extends BTSRequestProcessor{

  /**
   * Name of service machine that is currently being verified.
   */
  String verifyProgressName = "N/A";

  /*
   * (non-Javadoc)
   * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
   */
  @Override
  protected void process() throws BTSExceptionRequestProcessor {
    // The system name comes from the "tvpName" parameter; getSystemForAuditMessage and
    // getAuditErrorParms read the same parameter.
    String sysName = (String)getRequest().getParameterValue("tvpName");
    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    
    if (currSys == null) {
      throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
    }
    
    String shortSMName = currSys.getShortServiceMachineName();
    String longSMName = currSys.getLongServiceMachineName();
    String cscSMName = currSys.getCSCServiceMachineName();
    
    int shortSMPort = currSys.getServicMachineServerPortShort();
    int longSMPort = currSys.getServicMachineServerPortLong();
    int cscSMPort = currSys.getServicMachineServerPortCSC();
    
    boolean shortVerified = false;
    boolean longVerified = false;
    boolean cscVerified = false;

    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
       "Attempting to verify Service Machines...", WAVEDebug.DEBUG_LVL_INFORMATION);
    
    int attemptsNnumber = 10;
    // Up to 10 rounds, ending early once all three machines answer. A machine that has been
    // verified is not queried again in later rounds.
    for (int i=1 ; i <= attemptsNnumber && (!shortVerified || !longVerified || !cscVerified) ; i++) {
      // Progress moves in steps of 10, so round 3 reports 30 and round 10 reports 100 before the
      // final check.
      updateProgress(10 * i);
      // This is set on every round, even for a machine that is already verified.
      // getAuditErrorParms reports whichever name was set last.
      verifyProgressName = shortSMName;
      if (!shortVerified) {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
           "Verifying Short Service Machine " + shortSMName + " on port " + shortSMPort + " (Attempt " + i + "/" + attemptsNnumber + ")...", WAVEDebug.DEBUG_LVL_INFORMATION);
        String shortRes = verifySM(currSys, shortSMPort);
        // The reply must equal the configured name exactly, including case. A null reply means the
        // query failed, and the machine is tried again next round.
        if (shortRes != null && shortRes.equals(shortSMName)) {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
             "Short Service Machine verified.", WAVEDebug.DEBUG_LVL_INFORMATION);
          shortVerified = true;
        }
      }
      
      verifyProgressName = longSMName;
      if (!longVerified) {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
           "Verifying Long Service Machine " + longSMName + " on port " + longSMPort + " (Attempt " + i + "/" + attemptsNnumber + ")...", WAVEDebug.DEBUG_LVL_INFORMATION);
        String longRes = verifySM(currSys, longSMPort);
        if (longRes != null && longRes.equals(longSMName)) {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
             "Long Service Machine verified.", WAVEDebug.DEBUG_LVL_INFORMATION);
          longVerified = true;
        }
      }
      
      verifyProgressName = cscSMName;
      if (!cscVerified) {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
           "Verifying CSC Service Machine " + cscSMName + " on port " + cscSMPort + " (Attempt " + i + "/" + attemptsNnumber + ")...", WAVEDebug.DEBUG_LVL_INFORMATION);
        String cscRes = verifySM(currSys, cscSMPort);
        if (cscRes != null && cscRes.equals(cscSMName)) {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
             "CSC Service Machine verified.", WAVEDebug.DEBUG_LVL_INFORMATION);
          cscVerified = true;
        }
      }

      // The wait only happens while a machine is still unverified, and it also follows the 10th
      // round. Worst case is 10 waits of 10 seconds plus the query time.
      if (!shortVerified || !longVerified || !cscVerified) {
        try {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
             "Not all Service Machines were verified. Waiting 10 seconds before next attempt.", WAVEDebug.DEBUG_LVL_INFORMATION);
          // An interrupt is swallowed here: it only ends this wait early, and the next round still
          // runs.
          Thread.sleep(10000);
        } catch (InterruptedException e) {
          // Do Nothing
        }
      }
    }
    
    // Success audit messages are written only when all three machines were verified. A partial
    // success writes none and fails the request.
    if (shortVerified && longVerified && cscVerified) {
      
      writeAudit(shortSMName, sysName);
      writeAudit(longSMName, sysName);
      writeAudit(cscSMName, sysName);
      
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
         "Service Machines verified.", WAVEDebug.DEBUG_LVL_INFORMATION);
      updateProgress(100);
    } else {
      throw new BTSExceptionRequestProcessor("Failed to verify all Service Machines");
    }
  }

  /**
   * Issue the query USERID call through the Service Machine.
   * @param currSys System whose Service Machines are to be verified.
   * @param port Port number to use when communicating with the Service Machine.
   * @return The Service Machine name taken from the query USER ID return data (the first word when
   * the data has 3 words), or null if the query failed.
   */
  private String verifySM (zVMsystem currSys, int port) {
    try {
      // A missing connection or an IllegalArgumentException is logged and gives null, so it counts
      // as one failed round rather than ending the request.
      UnifiedExternalReturnObject<String> smRet = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys).serviceMachineUSERIDQuery(getAuditToken(), getRequestor(), port);
      if (smRet.isEndedOK()) {
        String retStr = smRet.getReturnData();
        String smGuestName;
        
        // CSC service machine will return USERID followed by status, which needs to be cleaned up.
        String[] parts = WAVEstr.clean(retStr).split(" ");
         
        // Only a three-word reply is split, for example "NAME1 A B" gives "NAME1". Any other reply
        // is returned as received, not cleaned, and compared as is.
        if (parts.length == 3) {
          smGuestName = parts[0];
        } else {
          smGuestName = smRet.getReturnData();
        }
        
        return smGuestName;
      } else {
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
           "Service Machine could not be verified. Request ended with RC: " + smRet.getRC() + ", RS: " + smRet.getRS() + ", " +
           "Reason: " + smRet.getMessage().getShortMessage() + ", return data from SM query: " + smRet.getReturnData(), WAVEDebug.DEBUG_LVL_ERROR);
      }
    } catch (BTSNoSuchElementException e) {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
         "Failed to access TVP-API interface for z/VM system. Error: " + e.getClass().getName() + ", Message: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
    } catch (IllegalArgumentException e) {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
         "Failed to access TVP-API interface for z/VM system. Error: " + e.getClass().getName() + ", Message: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
    }
    
    return null;
  }

  @Override
  protected String getSystemForAuditMessage() {
    return (String) getRequest().getParameterValue("tvpName");
  }

  /**
   * No success code; success audits are written per machine by writeAudit instead.
   */
  @Override
  protected String getAuditSuccessCode() {
    return null;
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms() {
    return null;
  }

  @Override
  protected String getAuditErrorCode() {
    return "HWVB5249E";
  }

  /**
   * Parm 1 - Name of Service machine being verified.<br>
   * Parm 2 - Name of z/VM system whose service machine is being verified.<br>
   * Parm 3 - Reason failed<br>
   */
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason) {
    String sysName = (String) getRequest().getParameterValue("tvpName");
    // Whichever machine process() set last, or "N/A" if it failed before the loop.
    String smName = this.verifyProgressName;
    return WAVEstr.convertStringsToLinkedList(new String[]{smName, sysName, reason});
  }
  
  /**
   * Write the audit message for a Service Machine.
   *
   */
  private void writeAudit (String smName, String sysName) {
    // One message per machine, with the machine name and the system name as parameters.
    String msgCode = "HWVB0249I";
    writeAuditMessage( msgCode, WAVEstr.convertStringsToLinkedList(new String[]{smName, sysName}) );
  }

}
