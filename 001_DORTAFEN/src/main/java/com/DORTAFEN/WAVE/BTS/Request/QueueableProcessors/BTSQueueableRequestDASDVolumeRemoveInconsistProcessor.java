/*
 * Removes a DASD volume that the knowledge base marks as inconsistent from a z/VM system. process
 * reads the target from request parameters and loads the volume row by ID. It holds the volume's
 * ENQ and rejects the request unless the volume and its DASD group are unlocked and the volume is
 * inconsistent. When directory-manager cleanup is requested and the volume is defined there and
 * not CP owned or CP system, two sub-processors run on the same request object: one unassigns the
 * volume from its group and the other undefines its region. The real device and the knowledge-base
 * entry are then removed whether or not that cleanup ran, with progress climbing from 5 to 100 and
 * each sub-step given its own slice.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestDASDVolumeRemoveInconsistProcessor extends BTSQueueableRequestDASDVolmeAbstractProcessor {
  
  @Override
  protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
    // Parameter keys are read exactly as spelled. The volume ID is mandatory, while the name may
    // be absent and is then filled in from the stored row.
    String sysName = (String) getRequest().getParameterValue("targetTVPname");
    String volumeID = (String) getRequest().getParameterValue("tragetDASDVolumeID");
    String volumeName = (String) getRequest().getParameterValue("tragetDASDVolumeName");
    String removeDirmainConfStr = (String) getRequest().getParameterValue("removeDirmaintConf");
    boolean removeDirmainConf = false;
    // Only the exact string "True" turns directory-manager cleanup on; "true", "TRUE" or a missing
    // parameter all leave it off.
    if ("True".equals(removeDirmainConfStr)) {
      removeDirmainConf = true;
    }
    
    if (volumeID == null || volumeID.length() == 0) {
      throw new BTSExceptionRequestProcessor("Invalid DASD volume ID");
    }
    
    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    if (currSys == null) {
      throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
    }
    
    updateProgress(5);
    // The knowledge base is looked up by volume ID, not by name, so a wrong or absent name still
    // finds the row. A failed query and an empty property map are both reported as a missing
    // volume.
    UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
    if (!currData.isEndedOK()) {
      throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName);
    } else if (currData.getReturnData() != null && currData.getReturnData().size() == 0) {
      throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName);
    }
    
    HashMap<String, Object> currMap = currData.getReturnData();
    DASDVolume volume = new DASDVolume(currMap, currSys);
    
    // Make sure we're the only ones working on this V-DASD....
    addExsistingVolatileENQ(volume.getENQname());
    
    if (volumeName == null) {
      // No volume name was passed, use the one stored for the volume
      volumeName = volume.getName();
    }
    
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Removing inconsistent DASD volume " + volumeName + "...",
        WAVEDebug.DEBUG_LVL_INFORMATION);
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
        "Validating the z/VM DASD volume " + volumeName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
    
    // Checks run in a fixed order: volume lock, then group lock, then inconsistency, and the first
    // one that fails decides the error. Only an unlocked, inconsistent volume in an unlocked group
    // reaches the removal steps.
    if (!volume.isLocked()) {
      if (!volume.isDASDGrouplocked()) {
        if (volume.isInconsistant()) {
          updateProgress(10);
          
          ConnectionTozVMAPI apiConn = null;
          try {
            // The connection is fetched before the cleanup flag is looked at, so a system without
            // an API connection fails the request even when no directory-manager call would be
            // made.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
          } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
          }
          
          if (removeDirmainConf) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                "Removing inconsistent DASD volume " + volumeName + " from the directory manager...", WAVEDebug.DEBUG_LVL_INFORMATION);
            
            // Get from the directory manager
            boolean isVolExist = true;
            // Queries the directory manager's definition of the volume by name. Any RC/RS pair
            // other than the one handled below aborts the whole request before anything has been
            // removed.
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> dasdVolDIRMAINTRet = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(),
                "DEFINITION", "VOLUME", volumeName);
            if (!dasdVolDIRMAINTRet.isEndedOK()) {
              // Error while getting DASD volume data from zVM API
              int rc = dasdVolDIRMAINTRet.getRC();
              int rs = dasdVolDIRMAINTRet.getRS();
              
              if (rc == 420 && rs == 8) {
                // RC 420, RS 8: the volume is not defined in the directory manager
                isVolExist = false;
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                    "DASD volume " + volumeName + " doesn't exist in the directory manager.", WAVEDebug.DEBUG_LVL_INFORMATION);
              } else {
                throw new BTSExceptionRequestProcessor("Failed to retrieve DASD volume data from directory manager. Volume: " + volumeName + ", RC: " + rc
                    + ", RS: " + rs);
              }
            }
            
            updateProgress(20);
            
            // The && short-circuits, so the CP ownership query runs only when the volume was found
            // in the directory manager. A CP owned or CP system volume skips both sub-processors
            // but still has its real device and database entry removed.
            if (isVolExist && shouldRemoveVolume(volumeName, volumeID, apiConn)) {
              List<HashMap<String, Object>> dasdVolDIRMAINT = dasdVolDIRMAINTRet.getReturnData();
              // Group unassign runs before region undefine, and each gets a 20-point progress
              // slice: 20 to 40, then 40 to 60.
              if (dasdVolDIRMAINT != null) {
                // Remove the volume from the group (calls the sub processor)
                unassignVolumeFromGroup(volume, sysName, volumeName, 20, 40);
                
                // Undefine the DASD region
                undefineRegion(volume, sysName, volumeID, 40, 60);
              }
            }
          }
          
          // Set unconditionally, so when the directory steps are skipped the progress jumps
          // straight from 10 or 20 to 60.
          updateProgress(60);
          
          // Remove the real device
          removeRealDevice(volumeID, 60, 80);
          
          // Remove the volume from the knowledge base
          removeVolumeFromDB(volume, sysName, volumeName, currSys);
          
          updateProgress(100);
        } else { // isInconsistant == false
          throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not inconsistent");
        }
      } else { // isDASDGrouplocked == true
        throw new BTSExceptionRequestProcessor("DASD group  in z/VM system " + sysName + " is locked.");
      }
    } else { // isLocked == true;
      throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is locked.");
    }
  }
  
  /**
   * Call the remove from group sub-process
   * 
   * @param volume
   * @param sysName
   * @param volumeName
   * @param progressStart
   * @param proegressEnd
   * @throws BTSExceptionRequestProcessor
   */
  private void unassignVolumeFromGroup(DASDVolume volume, String sysName, String volumeName, int progressStart, int proegressEnd)
      throws BTSExceptionRequestProcessor {
    
    // The sub-processor reads its inputs from the shared request, so systemName, DASDRegionName
    // (the volume name), enqList and the startAt/endAt range are written first. The finally block
    // removes them whether it succeeds or throws, so they cannot leak into undefineRegion, which
    // reuses systemName, startAt and endAt. Any Throwable, errors included, is wrapped in
    // BTSExceptionRequestProcessor.
    try {
      // Set the ENQ list and volume before calling the sub-process
      getRequest().putParameter("systemName", sysName);
      getRequest().putParameter("DASDRegionName", volumeName);
      getRequest().putParameter("enqList", volume.getENQname());
      getRequest().putParameter("startAt", progressStart);
      getRequest().putParameter("endAt", proegressEnd);
      BTSQueueableRequestDASDRegionUnassignFromGroupProcessor unassignVolumeProcessor = new BTSQueueableRequestDASDRegionUnassignFromGroupProcessor();
      unassignVolumeProcessor.setRequest(getRequest());
      unassignVolumeProcessor.runInternalProcessor();
    } catch (Throwable e) {
      throw new BTSExceptionRequestProcessor(e);
    } finally {
      getRequest().removeParameter("systemName");
      getRequest().removeParameter("DASDRegionName");
      getRequest().removeParameter("enqList");
      getRequest().removeParameter("startAt");
      getRequest().removeParameter("endAt");
    }
  }
  
  /**
   * Call the undefine region subprocess
   * 
   * @param volume
   * @param sysName
   * @param volumeID
   * @param progressStart
   * @param proegressEnd
   * @throws BTSExceptionRequestProcessor
   */
  private void undefineRegion(DASDVolume volume, String sysName, String volumeID, int progressStart, int proegressEnd) throws BTSExceptionRequestProcessor {
    
    // Follows the same pattern as the group unassign: inputs go onto the shared request, the
    // sub-processor runs against it, and the keys are removed in finally. Here the region is
    // identified by volume ID under DASDVolumeID, and no ENQ list is passed.
    try {
      // Undefine the region using the volume ID (sub process)
      getRequest().putParameter("systemName", sysName);
      getRequest().putParameter("DASDVolumeID", volumeID);
      getRequest().putParameter("startAt", progressStart);
      getRequest().putParameter("endAt", proegressEnd);
      
      BTSQueueableRequestDASDVolumeUndefineRegionProcessor undefineRegionProcessor = new BTSQueueableRequestDASDVolumeUndefineRegionProcessor();
      undefineRegionProcessor.setRequest(getRequest());
      undefineRegionProcessor.runInternalProcessor();
    } catch (Throwable e) {
      throw new BTSExceptionRequestProcessor(e);
    } finally {
      getRequest().removeParameter("systemName");
      getRequest().removeParameter("DASDVolumeID");
      getRequest().removeParameter("startAt");
      getRequest().removeParameter("endAt");
    }
  }
  
  /**
   * determine if this volume should be removed from directory manager
   * 
   * @param volser
   * @param deviceID
   * @param apiConn
   * @return
   * @throws BTSExceptionRequestProcessor
   */
  private boolean shouldRemoveVolume(String volser, String deviceID, ConnectionTozVMAPI apiConn) throws BTSExceptionRequestProcessor {
    // Starts as false, so only a successful query whose text mentions neither marker allows
    // removal. A failed query throws instead of returning false.
    boolean removeVol = false;
    UnifiedExternalReturnObject<String> retObj = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), volser);
    if (!retObj.isEndedOK()) {
      throw new BTSExceptionRequestProcessor("Failed to get query data for volser " + volser + ". RC: " + retObj.getRC() + ", RS: " + retObj.getRS());
    }
    
    // Matching ignores case because the cleaned text is upper-cased. For example, a reply
    // containing "cp owned" becomes "CP OWNED", indexOf returns 0 or more, and the method returns
    // false.
    String retData = WAVEstr.clean(retObj.getReturnData()).toUpperCase();
    if (retData.indexOf("CP OWNED") < 0 && retData.indexOf("CP SYSTEM") < 0) {
      removeVol = true;
    }
    
    return removeVol;
  }
  
  @Override
  protected String getSystemForAuditMessage() {
    return (String) getRequest().getParameterValue("targetTVPname");
  }

  @Override
  protected String getAuditSuccessCode() {
    return "HWVB0170I";
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms() {
    return buildAuditParameters();
  }

  @Override
  protected String getAuditErrorCode() {
    return "HWVB5170E";
  }

  @Override
  protected LinkedList<String> getAuditErrorParms(String reason) {
    LinkedList<String> parmList = buildAuditParameters();
    if (parmList != null) {
      // The failure reason is appended as a third parameter, after volume name and system name. A
      // null list from the helper is returned unchanged.
      parmList.add(reason);
    }
    return parmList;
  }

  /**
   * Both values are read straight from the request, so the stored name that process falls back to
   * never reaches the audit. A request without a name puts null into the array.
   */
  private LinkedList<String> buildAuditParameters() {
    String sysName = (String) getRequest().getParameterValue("targetTVPname");
    String volumeName = (String) getRequest().getParameterValue("tragetDASDVolumeName");
    
    return WAVEstr.convertStringsToLinkedList(new String[]{volumeName, sysName});
  }
  
}
