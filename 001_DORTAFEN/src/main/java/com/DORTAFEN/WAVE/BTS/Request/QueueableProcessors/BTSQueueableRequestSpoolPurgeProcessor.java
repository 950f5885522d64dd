/*
 * Runs a spool purge on one named z/VM system. It resolves the system, maps the requested mode to
 * a known value, refreshes access to the purge definitions through the system's API connection,
 * then runs the purger and scans its output for message codes that turn the request into a failure
 * or give the final return code. The system name is kept in a field so the audit methods can
 * report it after process has run.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a queuable request processor class.<br>
 * <br>
 * Used for the execution of a spool purge on a z/VM system<br>
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " +
   "All Rights Reserved. US Government Users Restricted Rights - Use, " +
   "duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSpoolPurgeProcessor extends BTSRequestProcessor{

  /**
   * Set at the start of process. It stays null until process runs, and the audit parameters then
   * carry null.
   */
  private String sysName = null;
  
  /*
   * (non-Javadoc)
   * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
   */
  @Override
  protected void process() throws BTSExceptionRequestProcessor {

    sysName = (String) getRequest().getParameterValue("tvpName");
    String spoolPurgeTypeStr = (String) getRequest().getParameterValue("spoolPurgeType");
    String spoolPurgeType;
    
    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

    if (currSys == null) {
      throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
    }
    
    // Only these five exact, case-sensitive values pass through. Anything else, including a
    // missing parameter (equals on null is false), falls back to RUN with a warning. Later log
    // lines still show the raw requested string, not the mapped mode.
    if( "SOS".equals(spoolPurgeTypeStr) ) {
      spoolPurgeType = "SOS";
    } else if( "FORCE".equals(spoolPurgeTypeStr) ) {
      spoolPurgeType = "FORCE";
    } else if( "RUN".equals(spoolPurgeTypeStr) ) {
      spoolPurgeType = "RUN";
    } else if( "TEST".equals(spoolPurgeTypeStr) ) {
      spoolPurgeType = "TEST";
    } else if( "TESTSOS".equals(spoolPurgeTypeStr) ) {
      spoolPurgeType = "TESTSOS";
    } else {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
         "Spool Purge unknown running mode "+spoolPurgeTypeStr+"...\n"+"RUN mode will be used.", WAVEDebug.DEBUG_LVL_WARNING);
      spoolPurgeType = "RUN";
    }

    ConnectionTozVMAPI apiConn = null;

    try {
      // A missing connection for the system becomes a processor failure that keeps the lookup's
      // message.
      apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
    } catch (BTSNoSuchElementException e) {
      throw new BTSExceptionRequestProcessor(e.getMessage());
    }

    updateProgress(25);
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
       "Refreshing link to spool purge definitions...", WAVEDebug.DEBUG_LVL_INFORMATION);

    // We must now get the spoolpurger links defined before running the spoolpurger
    UnifiedExternalReturnObject<Boolean> retObject = apiConn.cmsAccessCommandLong(getAuditToken(),getRequestor(),
       "193", 'W');

    // There are two failure paths. A call that ends badly reports its RC and RS, while a call that
    // ends OK but returns false is reported as a connection error.
    if (retObject.isEndedOK()) {
      boolean result = retObject.getReturnData().booleanValue();
      if (result == false) {
        throw new BTSExceptionRequestProcessor("Error connecting to Service Machine");
      }
    } else {
      throw new BTSExceptionRequestProcessor("Failed to refresh link to spool purge definitions. RC: " + retObject.getRC() + ", RS: " + retObject.getRS());
    }
    
    updateProgress(35);
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
       "Spool Purge mode " + spoolPurgeTypeStr + " starting ...", WAVEDebug.DEBUG_LVL_WARNING);

    UnifiedExternalReturnObject<String> purgeRet = apiConn.vmSystemCommandSFPURGER(getAuditToken(),getRequestor(), spoolPurgeType);
    if (purgeRet.isEndedOK()) { 
      String answer = purgeRet.getReturnData();
      if (answer == null) {
        throw new BTSExceptionRequestProcessor("Error connecting to Service Machine");
      }
      
      updateProgress(70);
      // Send the message to the log
      if (answer.indexOf("2454I") > 0 || answer.indexOf("2455I") > 0) {
        throw new BTSExceptionRequestProcessor("Can not run spool purger during prime shift or twice a day.");
      } else {
        // Every output line is logged before the error checks below, so a failed run's output
        // still appears in the request log.
        List<String> output = Arrays.asList(answer.split("\n"));
        for (Iterator<String> iOut = output.iterator(); iOut.hasNext();) {
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
             iOut.next(), WAVEDebug.DEBUG_LVL_INFORMATION);
        }

        // These codes are checked in order, and the first one found ends the request with its own
        // reason.
        if(answer.indexOf("2490E") > 0){
          throw new BTSExceptionRequestProcessor("Spool purge control file was not found");
        }

        if (answer.indexOf("2449I") > 0) {
          throw new BTSExceptionRequestProcessor("No files Purged");
        }
        
        if (answer.indexOf("2466I") > 0) {
          // Extracts the return code from the 2466I message. For example, "...2466I Purge done.
          // Return code 0.\n..." is first cut to " Purge done. Return code 0.\n...". It is then
          // cut from after "Return code" to the first newline of that shortened text, giving "
          // 0.". The dot is replaced and the result trimmed, leaving "0".
          answer = answer.substring(answer.indexOf("2466I") + "2466I".length());
          answer = answer.substring(answer.indexOf("Return code") + "Return code".length(), answer.indexOf("\n"));
          answer = answer.replace(".", " ");
          answer = answer.trim();
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
             "Finished running spool purger, rc=" + answer, WAVEDebug.DEBUG_LVL_INFORMATION);
        }
      }
    } else {
      throw new BTSExceptionRequestProcessor("Failed to refresh link to spool purge definitions. RC: " + purgeRet.getRC() + ", RS: " + purgeRet.getRS() + ", output: " + purgeRet.getReturnData());
    }

    // Reached only when none of the checks above threw.
    updateProgress(100);

  }

  @Override
  protected String getSystemForAuditMessage() {
    return this.sysName;
  }

  @Override
  protected String getAuditSuccessCode() {
    return "HWVB0116I";
  }

  /**
   * Parm 1 - System name<br>
   */
  @Override
  protected LinkedList<String> getAuditSuccessParms() {
    return WAVEstr.convertStringsToLinkedList(new String[] {sysName});
  }

  @Override
  protected String getAuditErrorCode() {
    return "HWVB5116E";
  }

  /**
   * Parm 1 - System name<br>
   * Parm 2 - Reason<br>
   */
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason) {
    // Same system name as the success parameters, with the failure reason appended as the second
    // parameter.
    return WAVEstr.convertStringsToLinkedList(new String[] {sysName,reason});
  }

}
