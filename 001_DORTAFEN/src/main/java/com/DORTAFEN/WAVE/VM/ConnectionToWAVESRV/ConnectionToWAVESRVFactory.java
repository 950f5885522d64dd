package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

/**
 * This is a factory that builds a the ConnectionToWAVESRV class based on the distribution
 * It uses a singleton for the factory and caches the distribution id once it is known
 */
@Copyright(value = "Licensed Materials - Property of Acme Software Inc. 5648-AE1 (c) Copyright Acme Software Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.")
public class ConnectionToWAVESRVFactory {

  /**
   * Volatile is needed for the double-checked locking in getInstance, so another thread never sees
   * a partly built factory.
   */
  private static volatile ConnectionToWAVESRVFactory me;

  /**
   * Null means the distribution is not known yet. It stays null after a failed or unsupported
   * lookup, so every later call asks WAVESRV again. It is only read and written inside the
   * synchronized instance methods.
   */
  private Integer distributionId = null;

  /**
   * The first check skips the lock once the singleton exists. The second check, inside the lock,
   * stops two threads from both creating one.
   */
  public static ConnectionToWAVESRVFactory getInstance() {
    if (me == null) {
      synchronized (ConnectionToWAVESRVFactory.class) {
        if (me == null) {
          me = new ConnectionToWAVESRVFactory();
        }
      }
    }
    return me;
  }

  /**
   * This is a factory method that builds the right ConnectionToWAVESRV class based on the distribution
   * the first time the method is being called, it asks the WAVESRV for the version
   * of the linux and caches the distribution id
   * This method will return null if it encounters an error during obtaining the version
   * or if the distribution is not supported
   * @param requestor client id / requestor
   * @param auditToken audit token for the call
   *
   * @return a ConnectionToWAVESRV that is specific to the distribution or null in case of an error
   */
  public synchronized ConnectionToWAVESRV getConnectionInstanceToWAVESRV(String requestor, String auditToken) {
    if (distributionId == null) {
      // A generic connection is used only to ask for the version, because the
      // distribution-specific class is not known until the answer arrives.
      ConnectionToWAVESRVGeneric connectionToWAVESRVGeneric = 
        new ConnectionToWAVESRVGeneric(requestor, auditToken);
      UnifiedExternalReturnObject<HashMap<String,String>> linuxVersionRc = 
          connectionToWAVESRVGeneric.getLinuxVersion();
      // If the version call fails, nothing is cached and this call returns null below.
      if (linuxVersionRc.isEndedOK()) {
        HashMap<String,String> versionInfoMap = linuxVersionRc.getReturnData();
        String distID = DistributionManager.getInstance().getDistributionIDForShortName(versionInfoMap.get("LinuxDistroShortName"));
        Integer currDistID = WAVEconv.str2int(distID);
        // Cache the distribution id for later calls
        if (currDistID != null && currDistID >= 0) {
          // Ids of zero and above count as supported. A null or negative id is logged at level 3
          // instead of 9 and is not cached.
          WAVEDebug.debugMsg(this.getClass().getName(), "WAVESRV Linux Distribution: " + versionInfoMap.get("LinuxType"), WAVEDebug.DEBUG_LVL_DEBUG);
          WAVEDebug.debugMsg(this.getClass().getName(), "WAVESRV Linux Version: " + versionInfoMap.get("LinuxVersion"), WAVEDebug.DEBUG_LVL_DEBUG);
          WAVEDebug.debugMsg(this.getClass().getName(), "WAVESRV Linux Sub Version: " + versionInfoMap.get("LinuxSubVersion"), WAVEDebug.DEBUG_LVL_DEBUG);
          // Once set, the id is never reset, so WAVESRV is asked for the version at most once per
          // successful lookup for the life of the singleton.
          distributionId = currDistID;
        } else {
          WAVEDebug.debugMsg(this.getClass().getName(), "Unsupported distribution Id", WAVEDebug.DEBUG_LVL_ERROR);
          WAVEDebug.debugMsg(this.getClass().getName(), "WAVESRV Linux Distribution: " + versionInfoMap.get("LinuxType"), WAVEDebug.DEBUG_LVL_ERROR);
          WAVEDebug.debugMsg(this.getClass().getName(), "WAVESRV Linux Version: " + versionInfoMap.get("LinuxVersion"), WAVEDebug.DEBUG_LVL_ERROR);
          WAVEDebug.debugMsg(this.getClass().getName(), "WAVESRV Linux Sub Version: " + versionInfoMap.get("LinuxSubVersion"), WAVEDebug.DEBUG_LVL_ERROR);
        }

      }
    }
    // Callers must handle null here: the version call failed or the distribution id was not
    // supported.
    if (distributionId == null) {
      return null;
    }
    // A cached id that the switch does not match still gives a generic connection, not null. For
    // example, id 0 gives a generic connection.
    return getConnectionInstanceToWAVESRV(requestor, auditToken, distributionId);
  }

  /**
   * This is a factory method that builds the right ConnectionToWAVESRV class based on the distribution
   * the first time the method is being called, it asks the WAVESRV for the version
   * of the linux and caches the distribution id
   * If the distribution can not be determined, it returns the generic connection
   * @param requestor client id / requestor
   * @param auditToken audit token for the call
   *
   * @return a ConnectionToWAVESRV that is specific to the distribution or the generic one
   */
  
  public synchronized ConnectionToWAVESRV getConnectionInstanceToWAVESRVorGeneric(String requestor, String auditToken) {
    // This stays null when an id is already cached, because the lookup is skipped.
    ConnectionToWAVESRVGeneric connectionToWAVESRVGeneric = null;
    if (distributionId == null) {
      connectionToWAVESRVGeneric = new ConnectionToWAVESRVGeneric(requestor, auditToken);
      UnifiedExternalReturnObject<HashMap<String,String>> linuxVersionRc = 
          connectionToWAVESRVGeneric.getLinuxVersion();
             
      if (linuxVersionRc.isEndedOK()) {
        HashMap<String,String> versionInfoMap = linuxVersionRc.getReturnData();
        String distID = DistributionManager.getInstance().getDistributionIDForShortName(versionInfoMap.get("LinuxDistroShortName"));
        Integer currDistID = WAVEconv.str2int(distID);
        // Cache the distribution id for later calls
        if (currDistID != null && currDistID > -1) {
          // A check of greater than -1 matches the same integers as the check of zero and above in
          // the other factory method.
          distributionId = currDistID;
        } 
      }
    }
    // If the id is still null here, it was null on entry, so the generic connection built above is
    // set and never null when returned.
    if (distributionId != null) {
      return getConnectionInstanceToWAVESRV(requestor, auditToken, distributionId);
    }
    // We return the generic connection which answers the service calls with an error return code
    return connectionToWAVESRVGeneric;
  }
  
  
  

  /**
   * This method creates a specific ConnectionToWAVESRV instance based on the distribution Id
   * for most of the common distributions customized instances are defined, in all other cases
   * a generic distribution is returned
   * @param requestor Requestor / client ID for the call
   * @param auditToken Audit token for the call
   * @param sourceDistributionId distribution ID that is returned by the call to the WAVESRV
   *
   * @return a ConnectionToWAVESRV that is specific to the distribution. It could be the generic distribution
   * in case of an unknown distribution id
   */
  public static ConnectionToWAVESRV getConnectionInstanceToWAVESRV(String requestor, String auditToken, int sourceDistributionId) {
    // Only ids 3, 8, 10, 7 and 9 map to specific classes. Any other id, negatives included, falls
    // through to the generic class. ConnectionToWAVESRVSLES11 is not built here.
    switch (sourceDistributionId) {
      case 3: {
        return new ConnectionToWAVESRVRHEL5(requestor, auditToken, sourceDistributionId);
      }
      case 8: {
        return new ConnectionToWAVESRVRHEL6(requestor, auditToken, sourceDistributionId);
      }
      case 10: {
        return new ConnectionToWAVESRVRHEL7(requestor, auditToken, sourceDistributionId);
      }
      case 7: {
        return new ConnectionToWAVESRVSLES(requestor, auditToken, sourceDistributionId);
      }
      case 9: {
        return new ConnectionToWAVESRVSLES12(requestor, auditToken, sourceDistributionId);
      }
    }
    // The generic class always passes 0 to the base class, so sourceDistributionId is not kept for
    // unmatched ids.
    return new ConnectionToWAVESRVGeneric(requestor, auditToken);
  }
}
