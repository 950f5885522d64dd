/*
 * Prepares one Linux guest of a z/VM system for this product: process checks the guest in the
 * knowledge base and in z/VM, logs on to Linux, detects the distribution, then runs helper steps
 * for authorized commands, utilities, startup scripts, exits, an internal user, boot and fstab
 * settings, hostname and FCP devices. Each step records its outcome as a bit in initForWAVEvalue
 * through setFlagOn and setFlagOff. The helpers share currSys, user and currWAVEConnection, which
 * process sets first, and later steps read bits that earlier steps set. The finally block of
 * process stores the mask and notifies clients even when a step throws.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.WAVEuserSecurity;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuestFactory;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsPrvKey;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGuestInitForWAVEProcessor extends BTSRequestProcessor
{
   /**
    * Message code handed to compareUpdatesAndWriteAudit only when the distribution detected on the
    * guest differs from the one stored for it.
    */
   private String AUDIT_UPDATED_GUEST_DISTRO = "HWVB0192I";
   /**
    * Key of the single entry in the audit value map, whose value pair holds the old and the new
    * distribution full names.
    */
   private String AUDIT_FILED_NAME = "Distribution ID";

   /**
    * Bit mask of init results for the guest. It starts at 1, is replaced by the stored value once
    * the guest passes the lock check, is then changed only through setFlagOn and setFlagOff, and
    * is persisted in the finally block of process.
    */
   private int         initForWAVEvalue;

   /**
    * Linux session that every helper uses. createConnectionToGuest overwrites it, so anything
    * registered on an earlier session is not carried over to a new one.
    */
   private ConnectionTozVMGuest currWAVEConnection = null;
   /**
    * System looked up by the tvpName parameter; process sets it before any helper runs, and the
    * finally block uses it to discard the guest's network connections.
    */
   private zVMsystem currSys;
   /**
    * Guest built from the knowledge-base properties; the helpers read its name, directory ID,
    * distribution and FCP connections and write detected values back into it before saving them.
    */
   private zVMuser user;

   /**
    * Writes a progress line to the request's COR entry at information level, so each step shows up
    * in the request log as it starts.
    */
   private void setStatusString(String statement)
   {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), statement, WAVEDebug.DEBUG_LVL_INFORMATION);
   }

   /**
    * Same as setStatusString but at warning level, used where a step fails without stopping the
    * whole request.
    */
   private void setStatusStringWarning(String statement)
   {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), statement, WAVEDebug.DEBUG_LVL_WARNING);
   }

   /**
    * Main flow. Validation failures before the try block throw without touching the stored mask;
    * once the try block starts, every outcome, including a thrown error, reaches the finally
    * block, which saves whatever bits were gathered so far.
    */
   @Override
   protected void process() throws BTSExceptionRequestProcessor
   {

      // All parameters are read by name from the request. authPrvKey, authPass and authRootPass
      // are later tested with length(), so unused ones are expected as empty strings rather than
      // null.
      String sysName = (String) getRequest().getParameterValue("tvpName");
      String guestName = (String) getRequest().getParameterValue("guestName");
      String authUser = (String) getRequest().getParameterValue("authUser");
      String authPass = (String) getRequest().getParameterValue("authPass");
      String authPrvKey = (String) getRequest().getParameterValue("authPrvKey");
      String authPrvKeyPass = (String) getRequest().getParameterValue("authPrvKeyPass");
      String authRootPass = (String) getRequest().getParameterValue("authRootPass");

      // Default used only until the stored mask is read below; if a check before that throws, this
      // value is never saved because the saving finally block has not been entered yet.
      initForWAVEvalue = 1;

      // Dotted ID such as "SYS1.LNX1" for system SYS1 and guest LNX1; it names the guest in error
      // texts and is the object ID in every change message sent to clients.
      String guestID = sysName + "." + guestName;

      // An empty or missing guest name stops the request before any lookup; guestID may already
      // hold a text like "SYS1.null", but it is never used in that case.
      if (guestName == null || guestName.length() == 0)
         throw new BTSExceptionRequestProcessor("Invalid guest name");

      currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

      if (currSys == null)
         throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);

      // Reads every stored property of the guest in one call; a failed read aborts with the RC and
      // RS of the knowledge-base call so the cause can be traced.
      UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
      if (!guestDetRet.isEndedOK())
         throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestID + ". " + "RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());

      // The property map and the resolved system together build the guest object that all later
      // steps read and update.
      user = new zVMuser(guestDetRet.getReturnData(), currSys);

      // ENQ name used to serialize updates of this guest. With no directory ID on the system it
      // becomes, for example, "USER_UPDATE_ENQ_SYS1.LNX1"; with directory ID DIR1 it becomes
      // "USER_UPDATE_ENQ_DIR1.LNX1", so every system sharing that directory maps the guest to the
      // same name.
      String enqName = "USER_UPDATE_ENQ_";

      if (currSys.getDirectoryID() == null)
         enqName += guestID;
      else
         enqName += currSys.getDirectoryID() + "." + guestName;

      // Registers the ENQ name through the inherited addExsistingVolatileENQ before any change is
      // made to the guest.
      addExsistingVolatileENQ(enqName);

      ConnectionTozVMAPI apiConn = null;

      // The z/VM API connection is needed for the live status query below; a missing connection is
      // rethrown as a request error carrying the original message.
      try
      {
         apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
      }
      catch (BTSNoSuchElementException e)
      {
         throw new BTSExceptionRequestProcessor(e.getMessage());
      }

      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Validate the guest status " + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
      // A locked guest is refused before its stored mask is read, so the mask in the database
      // stays as it was.
      if (user.isLocked())
         throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is locked");

      // From here on the stored mask is the base, and each step only turns single bits on or off
      // in it.
      initForWAVEvalue = user.getInitedForWAVE();

      // isActive returns a status text, and only the exact value "Active" lets the request
      // continue; the connectable test then covers guests whose stored state is active but which
      // cannot be reached.
      if (!user.isActive().equals("Active"))
         throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest not active");

      if (!user.isConnectable())
         throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is " + user.isActive().toLowerCase() + " and not connectable");

      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Validate the guest status in z/VM" + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

      // Asks z/VM itself for the guest status, since the knowledge base may be out of date.
      UnifiedExternalReturnObject<String> guestActRet = apiConn.guestStatusQuery(getAuditToken(), getRequestor(), user.getName());
      if (!guestActRet.isEndedOK())
      {
         throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM guest from z/VM system. " + "RC: " + guestActRet.getRC() + ", RS: " + guestActRet.getRS());
      }
      String guestActStatusStr = (guestActRet.getReturnData().toString().toUpperCase());
      // The upper-cased reply is treated as not running when it contains neither "NOT LOGGED ON"
      // nor "INVALID", contains a "-", and has "SSI" somewhere after the first "-". For example
      // "LNX1 - SSI" matches, while "LNX1 NOT LOGGED ON" does not.
      if (guestActStatusStr.indexOf("NOT LOGGED ON") == -1 && guestActStatusStr.indexOf("INVALID") == -1 && guestActStatusStr.indexOf("-") > -1
            && guestActStatusStr.substring(guestActStatusStr.indexOf("-")).indexOf("SSI") != -1)
      {
         // The stored status is corrected to "Inactive" before aborting, so clients see the real
         // state even though the request fails.
         ConnectionToSQLGuests.getInstance().updateStatusForUser(user.getID(), "Inactive");
         throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is not active in z/VM");
      }

      // The short service machine name is needed later by updateWaveStartupcripts to initialize
      // the scripts; without it the request stops before connecting.
      String shortWAVEServiceMachine = user.getSystem().getShortServiceMachineName();
      if (shortWAVEServiceMachine == null)
         throw new BTSExceptionRequestProcessor("Error - Could not get short " + GlobalProductName.productShortName + " service machine name");

      updateProgress(5);
      // Network connections for the guest are populated before logging on and discarded again in
      // the finally block, so they exist only for the duration of this request.
      currSys.populateNetworkConnectionsForGuest(guestName);
      setStatusString("Connecting to " + user.getName() + "...");

      // prevDistro keeps the stored distribution so the detected one can be compared with it;
      // distroID stays equal to it if detection yields no known ID.
      int prevDistro = user.getDistribution();
      int distroID = prevDistro;

      try
      {
         // Linux actions are allowed on the guest only while the OS is being detected, and are
         // turned off again right after the distribution is resolved.
         user.setAllowLinuxActionAttempts(true);
         createConnectionToGuest(authUser, authPass, authRootPass, authPrvKey, authPrvKeyPass);
         WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking guest OS...", WAVEDebug.DEBUG_LVL_INFORMATION);

         // An error result means the guest OS could not be identified, which is reported as an
         // unsupported OS rather than a connection problem.
         UnifiedExternalReturnObject<HashMap<String, String>> distroMap = currWAVEConnection.getLinuxVersion();
         if (distroMap.isEndedError())
            throw new BTSExceptionRequestProcessor("Action aborted, action is not supported for OS running " + "on guest.");

         String type = distroMap.getReturnData().get("LinuxType");
         String version = distroMap.getReturnData().get("LinuxVersion");
         String bit = distroMap.getReturnData().get("LinuxBitArchitecture");
         String shortName = distroMap.getReturnData().get("LinuxDistroShortName");

         // When the guest reports no short name, one is built from type, version and bit width;
         // for example "SLES", "12" and "64" give "SLES12-64".
         if (shortName == null)
         {
            shortName = type + version + "-" + bit;
         }

         // The short name is mapped to a distribution ID; a null or empty result leaves distroID
         // at the stored value, so no update or audit follows.
         String tempDistro = DistributionManager.getInstance().getDistributionIDForShortName(shortName);

         if (tempDistro != null && tempDistro.length() > 0)
            distroID = Integer.parseInt(tempDistro);

         user.setAllowLinuxActionAttempts(false);

         // Only a changed distribution is written back, announced to clients and audited, with the
         // old and new full names as the audit values.
         if (prevDistro != distroID)
         {
            // The ID is stored as text, for example 7 becomes "7"; a failed write aborts, and the
            // finally block still saves the mask.
            UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updateDistributionForUser(user.getDirectoryID(), user.getName(), (distroID + ""));

            if (!retUpd.isEndedOK())
               throw new BTSExceptionRequestProcessor("Error updating guest OS in database.");

            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Guest OS updated - " + shortName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);

            // The in-memory guest is updated only after the database write succeeds, so the
            // support checks below use the new distribution.
            user.setDistribution(distroID);
            BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
            BTSMasterService.getInstance().queueMessage(chg);

            HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
            valueMap.put(AUDIT_FILED_NAME, new Object[]
                  { DistributionManager.getInstance().getDistributionFullNameForID(prevDistro), DistributionManager.getInstance().getDistributionFullNameForID(distroID) });

            // Write audit to log and audit log
            compareUpdatesAndWriteAudit(AUDIT_UPDATED_GUEST_DISTRO, buildAuditParameters(), valueMap);
         }

         // Support for this action is decided on the possibly updated distribution, so a guest
         // whose OS was just detected can still be refused here.
         if (!user.isSupportedLinuxAction(zVMUserActionId.USER_INITFORWAVE_ACTION))
            throw new BTSExceptionRequestProcessor("Action aborted, action is not supported for OS running " + "on guest ");

         // Bit 0x4000 records whether the distribution is fully supported; a partially supported
         // one only logs a warning and clears the bit, and processing goes on.
         if (!DistributionManager.getInstance().isDistributionFullySuopported(user.getDistribution()))
         {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                  "OS Distribution (" + DistributionManager.getInstance().getDistributionFullNameForID(user.getDistribution()) + ") is partially supported...",
                  WAVEDebug.DEBUG_LVL_WARNING);
            setFlagOff(0x4000);
         }
         else
            setFlagOn(0x4000);

         // Progress values rise through 5, 10, 15, 25, 40, 55, 60, 65, 75 and 90 in this method,
         // with the helpers adding 15, 20, 50, 53 and 55 between them, and the finally block ends
         // at 100.
         updateProgress(10);

         // After a distribution change the session is opened again, so it is built from the guest
         // object that now holds the new distribution.
         if (prevDistro != distroID)
            createConnectionToGuest(authUser, authPass, authRootPass, authPrvKey, authPrvKeyPass);

         // The output tracker is added only at debug level and only after the possible reconnect,
         // so it sits on the session that the remaining steps use; each command output is copied
         // into the request log.
         if (getRequest().getRequestDebugLevel() == WAVEDebug.DEBUG_LVL_DEBUG)
         {
            currWAVEConnection.registerOutputTracker(new ConnectionOutputTracker()
            {
               @Override
               public void updateOuput(String output)
               {
                  WAVECORManager.getInstance().updateCOREntryLog(BTSQueueableRequestGuestInitForWAVEProcessor.this.getRequest(),
                        BTSQueueableRequestGuestInitForWAVEProcessor.this.getClass().getName(), "Output from Linux command: " + output,
                        WAVEDebug.DEBUG_LVL_INFORMATION);
               }
            });
         }

         // Refuses guests that run the product's own package; that check throws in every case
         // where the package is found.
         checkIfWAVESERV(guestID);
         // Authorized commands must work before any step that writes system files, so this check
         // comes ahead of all directory and file changes.
         verifyAuthorizedCommandAvialable();

         currWAVEConnection.sendGratuitousArp();

         updateProgress(15);

         setStatusString("Checking /usr/wave directory for " + user.getName() + "...");

         // /usr/wave holds the scripts, exits and internal user's keys; when it is missing, one
         // attempt is made to create it, and its result decides which later steps run.
         Boolean hasUSRWaveDir = currWAVEConnection.isDirectoryExistNoAuth("/usr/wave").getReturnData();

         if (!hasUSRWaveDir)
         {
            setStatusString("Creating directory /usr/wave for user " + user.getName() + "...");
            hasUSRWaveDir = currWAVEConnection.createDirectory("/usr/wave", true).getReturnData();
         }

         // Home directory permissions are updated whatever the /usr/wave outcome.
         setStatusString("Updating Homedir permissions...");
         currWAVEConnection.updateHomeDirPermissions();

         // The VMCP and CMSFS checks must run before updateWaveStartupcripts, which reads their
         // bits 0x04 and 0x02 to decide whether scripts can be loaded.
         verifyVMCPInstalled();

         veirfyCMSFSInstalled();

         // Startup scripts and exits are skipped when neither the user clone nor the prototype
         // clone action is supported on this distribution; their bits 0x0200 and 0x0800 are
         // cleared in that case.
         boolean needStartupScriptsAndExits = true;

         if (!user.isSupportedLinuxAction(zVMUserActionId.USER_CLONE_ACTION) && !user.isSupportedLinuxAction(zVMUserActionId.PROTO_CLONE_ACTION))
         {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                  "Skipping wave scripts checks as the Clone action is not supported " + "with this OS Distribution release...",
                  WAVEDebug.DEBUG_LVL_INFORMATION);
            setFlagOff(0x0200);
            setFlagOff(0x0800);
            needStartupScriptsAndExits = false;
         }

         // The internal user is created whenever /usr/wave exists, even when scripts and exits are
         // skipped.
         if (hasUSRWaveDir)
         {
            if (needStartupScriptsAndExits)
            {
               updateWaveStartupcripts(shortWAVEServiceMachine);
               updateProgress(25);
               createWAVEExits();
            }
            updateProgress(40);
            createWAVEInternalUser();
         }
         else
         {
            // Without /usr/wave every dependent bit is cleared: startup scripts (0x0200), exits
            // (0x0800) and both internal user bits (0x0080, 0x0100), each with its own warning.
            setStatusStringWarning("Warning - /usr/wave could not be created. Could not create startup scripts " + "...");
            setFlagOff(0x0200);
            setStatusStringWarning("Warning - /usr/wave could not be created. Could not create exits " + "...");
            setFlagOff(0x0800);

            setStatusStringWarning("Warning - /usr/wave could not be created. Could not create internal " + "user ...");
            setFlagOff(0x0080);
            setFlagOff(0x0100);
         }
         updateProgress(55);

         // The remaining checks run whatever happened to /usr/wave; only the fstab and boot loader
         // scan can throw from here.
         setZiplShutdownFlag();
         updateProgress(60);
         updateHostname();

         updateProgress(65);

         scanFSTABandZIPL();

         updateProgress(75);

         // FCP discovery runs only where the Refresh Linux Data action is supported; when skipped,
         // bit 0x40 and the stored FCP connections are left unchanged.
         if (!user.isSupportedLinuxAction(zVMUserActionId.USER_REFRESHLINUXDATA_ACTION))
         {
            WAVECORManager
                  .getInstance()
                  .updateCOREntryLog(
                        getRequest(),
                        getClass().getName(),
                        "Skipping FCP checks as the Refresh Linux Data action is not supported " + "with this OS Distribution release...",
                        WAVEDebug.DEBUG_LVL_INFORMATION);
         }
         else
            handleFCPDevices();

         updateProgress(90);
      }
      catch (WAVEConnectionException e)
      {
         // Connection failures get a default text when the exception carries no message, so the
         // request error is never just "Error - ".
         String details = e.getMessage();

         if (details == null || details.length() == 0)
            details = "Could not connect to user";

         // When the guest was marked as running an invalid OS, clients are told the guest changed
         // so they can show that state; the finally block sends a second change message in any
         // case.
         if (user.getInconsistant() == zVMuser.USER_INCONSIST_INVALID_OS)
         {
            BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
            BTSMasterService.getInstance().queueMessage(chg);
         }

         // The connection exception is wrapped as a request error; the finally block below still
         // runs before it leaves process.
         throw new BTSExceptionRequestProcessor("Error - " + details);
      }
      finally
      {
         // Clear the lowest bit when any other status bit is set
         if ((initForWAVEvalue & 0x01) == 1 && (initForWAVEvalue | 0x01) > 1)
            initForWAVEvalue--;

         // The cleaned mask is stored on the guest object and then in the database, for example
         // 0x0005 becomes 0x0004 and a lone 0x0001 stays 0x0001.
         user.setInitedForWAVE(initForWAVEvalue);

         // A failed write throws from inside finally, which in Java replaces any exception already
         // leaving the try block with this one.
         UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updatezVMUserInitedForWAVE(user.getDirectoryID(), user.getName(), user.getInitedForWAVE());

         if (!retUpd.isEndedOK())
            throw new BTSExceptionRequestProcessor("Error - Database error setting user as inited for " + GlobalProductName.productShortName + ".");

         setStatusString("Done");
         updateProgress(100);

         // Clients are always told the guest changed, and the guest's network connections are
         // discarded, matching the populate call made before connecting.
         BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
         BTSMasterService.getInstance().queueMessage(chg);
         currSys.discardConnectionsForGuest(guestName);
      }
   }

   /**
    * Two checks in order: first that the configured method for running authorized commands is
    * available, then that a test command actually succeeds; either failure stops the request.
    */
   private void verifyAuthorizedCommandAvialable() throws BTSExceptionRequestProcessor
   {
      if (!currWAVEConnection.checkAuthorizedCommand().getReturnData())
         throw new BTSExceptionRequestProcessor("Error - Can not issue authorized command. \n " + GlobalProductName.productShortName + " parameters are set to use sudo "
               + "while sudo is not installed on the selected server \n");

      if (!currWAVEConnection.testAuthorizedCommand().isEndedOK())
         throw new BTSExceptionRequestProcessor("Error - User is not authorized to issue root commands.");
   }

   /**
    * Bit 0x08 mirrors whether the guest logs off after Linux shuts down; the result is also stored
    * on the guest as its ZIPL value in both cases, while a missing setting is only a warning.
    */
   private void setZiplShutdownFlag()
   {
      setStatusString("Checking guest has logoff set for after stoping the linux OS ...");

      boolean hasziplFlag = currWAVEConnection.hasShutdownFlag().getReturnData();
      if (hasziplFlag)
      {
         setStatusString("found logoff configured on guest ...");
         setFlagOn(0x08);
      }
      else
      {
         setStatusStringWarning("Warning - guest doesn't have the logoff defined on the guest ...");

         setFlagOff(0x08);
      }

      user.setHasZIPL(hasziplFlag);
      ConnectionToSQLGuests.getInstance().updateZIPLForUser(user.getDirectoryID(), user.getName(), user.hasZIPL());
   }

   /**
    * Logs on with a private key when authPrvKey is non-empty, otherwise with user and password.
    * Authorized commands use the root password when one is given, else the login password. For
    * example, an empty key and empty root password use authPass for both.
    */
   private void createConnectionToGuest(String authUser, String authPass, String authRootPass, String authPrvKey, String authPrvKeyPass) throws WAVEConnectionException,
         BTSExceptionRequestProcessor
   {
      LinuxLoginCredentials initialLoginCreds = null;
      if (authPrvKey.length() == 0)
         initialLoginCreds = new LinuxLoginCredentialsUserAndPassword(authUser, authPass);
      else
         initialLoginCreds = new LinuxLoginCredentialsPrvKey(authUser, authPrvKey, authPrvKeyPass);

      LinuxLoginCredentialsUserAndPassword authCommandCreds = null;
      if (authRootPass.length() == 0)
         authCommandCreds = new LinuxLoginCredentialsUserAndPassword(authUser, authPass);
      else
         authCommandCreds = new LinuxLoginCredentialsUserAndPassword(authUser, authRootPass);

      // The session is created for the current user object, so any change made to that object
      // before this call shapes the new session.
      currWAVEConnection = ConnectionTozVMGuestFactory.getConnectionInstanceTozVMGuest(getRequestor(), getAuditToken(), user, initialLoginCreds, authCommandCreds, false);

      // Elevated security is set before connect so the session is opened in that mode.
      currWAVEConnection.setIsElevatedSecurity(true);
      currWAVEConnection.connect(getRequestor(), getAuditToken());
      // A session that is not connected after connect returns is reported as a request error
      // rather than a connection exception.
      if (currWAVEConnection != null && currWAVEConnection.isConnected())
         return;

      throw new BTSExceptionRequestProcessor("Error - Could not connect to user");
   }

   /**
    * Only a successful hostname read updates the guest, its stored hostname and bit 0x1000; a
    * failed read leaves all three unchanged.
    */
   private void updateHostname()
   {
      setStatusString("Updating z/VM guest hostname...");
      UnifiedExternalReturnObject<String> hostNameRet = currWAVEConnection.getHostname();

      if (hostNameRet.isEndedOK())
      {
         user.setHostname(hostNameRet.getReturnData());
         ConnectionToSQLGuests.getInstance().updateHostnameForUser(user.getDirectoryID(), user.getName(), user.getHostName());
         setFlagOn(0x1000);
      }
   }

   /**
    * Bit 0x02 records whether the CMSFS utility is present; a missing utility only warns, but
    * updateWaveStartupcripts then skips loading scripts.
    */
   private void veirfyCMSFSInstalled()
   {
      setStatusString("Checking CMSFS utility for " + user.getName() + "...");

      if (!currWAVEConnection.hasCMSFS().getReturnData())
      {
         WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - CMSFS is not installed ... ", WAVEDebug.DEBUG_LVL_WARNING);
         setFlagOff(0x02);
      }
      else
         setFlagOn(0x02);
   }

   /**
    * Bit 0x04 records whether VMCP is present. A missing one also stores hasHCP false for the
    * guest; a present one turns the bit on without writing the HCP value.
    */
   private void verifyVMCPInstalled() throws WAVEConnectionException
   {
      setStatusString("Checking HCP/VMCP existence for " + user.getName() + "...");

      if (!currWAVEConnection.hasVMCP().getReturnData())
      {
         user.setHasHCP(false);
         ConnectionToSQLGuests.getInstance().updateHCPForUser(user.getDirectoryID(), user.getName(), user.hasHCP());
         WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - User does not have HCP/VMCP installed...",
               WAVEDebug.DEBUG_LVL_WARNING);
         setFlagOff(0x04);
      }
      else
         setFlagOn(0x04);
   }

   /**
    * Finds FCP paths and devices on the guest, records unknown target WWPNs, then compares the
    * devices found with the stored connections, inserting missing ones and deleting those no
    * longer seen.
    */
   private void handleFCPDevices() throws BTSExceptionRequestProcessor
   {
      setStatusString("Checking FCP devices ...");
      ArrayList<String> fcpTargetWWPN = new ArrayList<String>();
      ArrayList<FCPconnectionDescriptor> newFCPConnections = new ArrayList<FCPconnectionDescriptor>();

      // The zfcp kernel module is loaded first so the port and device queries below have something
      // to report.
      currWAVEConnection.loadKernelModule("zfcp");

      UnifiedExternalReturnObject<String> targetWWPNret = currWAVEConnection.getFCPPorts();
      if (targetWWPNret.isEndedOK() && targetWWPNret.getReturnData() != null)
      {
         String targetWWPNretData = targetWWPNret.getReturnData().trim();
         if (targetWWPNretData.length() > 0)
         {
            // Each output line gives one target WWPN; a first line containing "No such file or
            // directory" means no ports and the whole list is ignored.
            String[] targetWWPN = targetWWPNretData.split("\n");
            if (targetWWPN.length > 0 && !targetWWPN[0].contains("No such file or directory"))
            {
               for (int i = 0; i < targetWWPN.length; i++)
               {
                  // A space is appended so a word end always exists. For "port/0x5005 online" the
                  // text after the first "/" is "0x5005 online ", cut at the first space to
                  // "0x5005"; a line without "/" keeps its start, because indexOf gives -1 and +1
                  // is 0.
                  String target = targetWWPN[i].trim() + " ";
                  target = target.substring(target.indexOf("/") + 1);
                  target = target.substring(0, target.indexOf(" "));
                  fcpTargetWWPN.add(target.trim());
               }
            }
         }
      }

      if (!fcpTargetWWPN.isEmpty())
      {
         ArrayList<String> addedTargetWWPNs = new ArrayList<String>();
         Iterator<String> iTarget = fcpTargetWWPN.iterator();
         while (iTarget.hasNext())
         {
            String targetWWPN = iTarget.next();
            // A warning result from the storage controller lookup means the WWPN is not known yet,
            // so it is inserted; a failed insert stops the request.
            UnifiedExternalReturnObject<Integer> targetSC = ConnectionToSQLFCP.getInstance().getFCPstorageControllerForWWPN(targetWWPN);
            if (targetSC.isEndedWarning())
            {
               UnifiedExternalReturnObject<Boolean> targetSCRet = ConnectionToSQLFCP.getInstance().insertFCPWWPN(targetWWPN);
               if (!targetSCRet.isEndedOK())
               {
                  throw new BTSExceptionRequestProcessor("Error - Database error adding target WWPN. " + "RC: " + targetSCRet.getRC() + ", RS: " + targetSCRet.getRS());
               }
               addedTargetWWPNs.add(targetWWPN);
            }
         }
         // New WWPNs are announced to clients in one batch message and then given storage
         // controller ZERO in the FCP manager.
         if (addedTargetWWPNs.size() > 0)
         {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Added " + addedTargetWWPNs.size() + " new target WWPNs",
                  WAVEDebug.DEBUG_LVL_INFORMATION);

            BTSMessagezVMBatchObjectAdded targetWWPNAddedMsg = new BTSMessagezVMBatchObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "FCPTargetWWPN", "",
                  addedTargetWWPNs);
            BTSMasterService.getInstance().queueMessage(targetWWPNAddedMsg);
            Iterator<String> addedI = addedTargetWWPNs.iterator();

            while (addedI.hasNext())
            {
               String tmpAddedTargetWWPN = addedI.next();
               FCPconnectionManager.getInstance().setSCforWWPN(tmpAddedTargetWWPN, WAVENumbersDC.ZERO);
            }
         }
      }
      else
      {
         WAVEDebug.debugMsg(getClass().getName(), "No target WWPN found", WAVEDebug.DEBUG_LVL_DEBUG);
      }

      // A device listing that contains "No fcp devices found" yields no devices, but bit 0x40 is
      // still set as long as the query itself ended OK.
      UnifiedExternalReturnObject<String> fcpData = currWAVEConnection.getFCPDevices();
      if (fcpData.isEndedOK() && fcpData.getReturnData() != null)
      {
         String fcpDataRetData = (fcpData.getReturnData()).trim();
         if (fcpDataRetData.length() > 0 && !fcpDataRetData.contains("No fcp devices found"))
         {
            String[] fcpDevice = fcpDataRetData.split("\n");
            for (int i = 0; i < fcpDevice.length; i++)
            {
               FCPconnectionDescriptor currConnection = new FCPconnectionDescriptor();
               currConnection.setOwnerType(user.getTypeForBTSRequets());
               currConnection.setOwnerID(user.getID());
               // Each cleaned line is split on "/" into device path, WWPN, and a third field
               // holding the LUN and node ID separated by a space. For "0.0.1f00/0xabc/0x4010
               // 2:0:0:1" the virtual device is "1f00" (after the last dot), the LUN "0x4010" and
               // the node ID "2:0:0:1".
               String[] devicedata = WAVEstr.clean(fcpDevice[i]).split("/");
               String virtDev = devicedata[0].substring(devicedata[0].lastIndexOf(".") + 1);
               // The virtual device is mapped to the real device address on the guest; a missing
               // mapping stops the request.
               String realDevice = (currWAVEConnection.getRealDeviceForVirtualFCPDeviceInLinux(virtDev)).getReturnData();
               if (realDevice == null)
                  throw new BTSExceptionRequestProcessor("Error while searching for matching FCP real address");
               currConnection.setDevice(realDevice);
               currConnection.setWWPN(devicedata[1]);
               currConnection.setLUN(devicedata[2].substring(0, devicedata[2].indexOf(" ")).trim());
               String nodeID = devicedata[2].substring(devicedata[2].indexOf(" ") + 1).trim();
               UnifiedExternalReturnObject<String> fcpDev = currWAVEConnection.getNamebyNodeID(nodeID);
               // A device is kept only when both its name and its udev ID resolve; a device that
               // fails either lookup is left out and is then treated as absent in the comparison
               // below. Size is optional.
               if (fcpDev.isEndedOK())
               {
                  String name = fcpDev.getReturnData();
                  UnifiedExternalReturnObject<String> fcpTarget = currWAVEConnection.getUdevbyName(name);
                  if (fcpTarget.isEndedOK())
                  {
                     currConnection.setUniqueDiskID(fcpTarget.getReturnData());
                     UnifiedExternalReturnObject<Double> fcpTargetSize = currWAVEConnection.getFCPSizebyName(name);
                     if (fcpTargetSize.isEndedOK())
                     {
                        currConnection.setSize(fcpTargetSize.getReturnData());
                     }
                     currConnection.setSystemName(user.getSystem().getName());
                     currConnection.setEDEVid("");

                     newFCPConnections.add(currConnection);

                  }
               }
            }
         }
         setFlagOn(0x40);
      }

      // Stored connections come from the guest object; a null list is treated as a database error.
      List<zVMFCPConnection> userFCPConnectionList = user.getFCPConnections();

      if (userFCPConnectionList == null)
      {
         throw new BTSExceptionRequestProcessor("Error - Database error getting FCP device");
      }
      List<FCPconnectionDescriptor> existingUserConnectionDescList = new ArrayList<FCPconnectionDescriptor>();
      Iterator<zVMFCPConnection> connI = userFCPConnectionList.iterator();
      while (connI.hasNext())
      {
         zVMFCPConnection tmpConn = connI.next();
         // Each stored connection is turned into a descriptor so it can be compared field by field
         // with the devices just found.
         FCPconnectionDescriptor newDesc = new FCPconnectionDescriptor(WAVEconv.str2int(tmpConn.getID()), tmpConn.getOwnerType(), tmpConn.getOwnerID(), tmpConn.getFCPDevice(), tmpConn.getFCPWWPN(),
               tmpConn.getFCPLUN(), tmpConn.getFCPUniqueDiskID(), tmpConn.getDbFieldFcpSysname(), tmpConn.getDbFieldFcpEdevId(), WAVEconv.str2int(tmpConn.getStorageControllerID()));
         existingUserConnectionDescList.add(newDesc);
      }

      List<FCPconnectionDescriptor> addConnection = new ArrayList<FCPconnectionDescriptor>();
      List<FCPconnectionDescriptor> delConnection = new ArrayList<FCPconnectionDescriptor>();

      Iterator<FCPconnectionDescriptor> iConnadd = newFCPConnections.iterator();
      while (iConnadd.hasNext())
      {
         FCPconnectionDescriptor currConnDesc = iConnadd.next();
         boolean connFound = false;

         Iterator<FCPconnectionDescriptor> existingDescI = existingUserConnectionDescList.iterator();
         while (existingDescI.hasNext())
         {
            FCPconnectionDescriptor tmpExistingDesc = existingDescI.next();
            // Two connections match only when owner type, owner ID, device, WWPN, LUN and unique
            // disk ID are all equal; size, system name, EDEV ID and storage controller are not
            // compared.
            if (currConnDesc.getOwnerType().equals(tmpExistingDesc.getOwnerType()) && currConnDesc.getOwnerID().equals(tmpExistingDesc.getOwnerID())
                  && currConnDesc.getDevice().equals(tmpExistingDesc.getDevice()) && currConnDesc.getWWPN().equals(tmpExistingDesc.getWWPN())
                  && currConnDesc.getLUN().equals(tmpExistingDesc.getLUN()) && currConnDesc.getUniqueDiskID().equals(tmpExistingDesc.getUniqueDiskID()))
            {
               connFound = true;
               break;
            }
         }
         if (!connFound)
            addConnection.add(currConnDesc);
      }

      // The reverse pass finds stored connections that no found device matches; these become
      // deletions.
      Iterator<FCPconnectionDescriptor> iConnDel = existingUserConnectionDescList.iterator();
      while (iConnDel.hasNext())
      {
         FCPconnectionDescriptor existingConnDesc = iConnDel.next();
         boolean connFound = false;

         Iterator<FCPconnectionDescriptor> newDescI = newFCPConnections.iterator();
         while (newDescI.hasNext())
         {
            FCPconnectionDescriptor tmpNewDesc = newDescI.next();
            if (existingConnDesc.getOwnerType().equals(tmpNewDesc.getOwnerType()) && existingConnDesc.getOwnerID().equals(tmpNewDesc.getOwnerID())
                  && existingConnDesc.getDevice().equals(tmpNewDesc.getDevice()) && existingConnDesc.getWWPN().equals(tmpNewDesc.getWWPN())
                  && existingConnDesc.getLUN().equals(tmpNewDesc.getLUN()) && existingConnDesc.getUniqueDiskID().equals(tmpNewDesc.getUniqueDiskID()))
            {
               connFound = true;
               break;
            }
         }
         if (!connFound)
            delConnection.add(existingConnDesc);
      }

      if (!addConnection.isEmpty())
      {
         ArrayList<String> addedFCPConnectionIDs = new ArrayList<String>();
         ArrayList<String> addedFCPVolumeIDs = new ArrayList<String>();
         Iterator<FCPconnectionDescriptor> iAddConn = addConnection.iterator();
         while (iAddConn.hasNext())
         {
            FCPconnectionDescriptor currConn = iAddConn.next();
            // Each missing connection is inserted and its new ID kept; a failed insert or a
            // storage controller lookup error stops the request partway, leaving earlier inserts
            // in place.
            UnifiedExternalReturnObject<Integer> targetFCP = ConnectionToSQLFCP.getInstance().insertFCPconnection(currConn);
            if (!targetFCP.isEndedOK())
            {
               throw new BTSExceptionRequestProcessor("Error - Database error adding FCP device");
            }
            addedFCPConnectionIDs.add(Integer.toString(targetFCP.getReturnData()));
            UnifiedExternalReturnObject<Integer> targetSC = ConnectionToSQLFCP.getInstance().getFCPstorageControllerForWWPN(currConn.getWWPN());
            if (targetSC.isEndedError())
            {
               throw new BTSExceptionRequestProcessor("Error - Database error getting Storage controller " + "for WWPN " + currConn.getWWPN());
            }

            String uniqueID = currConn.getUniqueDiskID();
            int storageControllerID = targetSC.getReturnData();
            double size = currConn.getSize();

            // The disk is looked up by unique ID and storage controller; a warning result means it
            // is not stored yet, so it is inserted with the detected size and the requestor.
            UnifiedExternalReturnObject<Integer> uniqueRet = ConnectionToSQLFCP.getInstance().getFCPdiskIDandSC(uniqueID, storageControllerID);
            if (uniqueRet.isEndedWarning())
            {
               UnifiedExternalReturnObject<Integer> uniqueAddRet = ConnectionToSQLFCP.getInstance().insertFCPdisk(uniqueID, storageControllerID, size, getRequestor());
               if (uniqueAddRet.isEndedError())
               {
                  throw new BTSExceptionRequestProcessor("Error - Database error adding FCP device");
               }
               addedFCPVolumeIDs.add(Integer.toString(uniqueAddRet.getReturnData()));
            }

         }
         // Volumes are announced and registered with the FCP manager before connections, each as
         // an add change.
         if (addedFCPVolumeIDs.size() > 0)
         {
            BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMFCPVolume", "", addedFCPVolumeIDs);
            BTSMasterService.getInstance().queueMessage(addMsg);
            Iterator<String> addedIDI = addedFCPVolumeIDs.iterator();
            while (addedIDI.hasNext())
            {
               String tmpVolID = addedIDI.next();
               WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
               desc.setChangeType("A");
               desc.setObjectID(tmpVolID);
               desc.setObjectType("zVMFCPVolume");
               FCPconnectionManager.getInstance().updateObject(desc);
            }
         }

         if (addedFCPConnectionIDs.size() > 0)
         {
            BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMFCPConnection", "", addedFCPConnectionIDs);
            BTSMasterService.getInstance().queueMessage(addMsg);
            Iterator<String> addedIDI = addedFCPConnectionIDs.iterator();
            while (addedIDI.hasNext())
            {
               String tmpConn = addedIDI.next();
               WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
               desc.setChangeType("A");
               desc.setObjectID(tmpConn);
               desc.setObjectType("zVMFCPConnection");
               FCPconnectionManager.getInstance().updateObject(desc);
            }
         }
      }
      else
      {
         WAVEDebug.debugMsg(getClass().getName(), "No FCP connection to add for guest", WAVEDebug.DEBUG_LVL_DEBUG);
      }
      if (!delConnection.isEmpty())
      {
         ArrayList<String> deletedFCPConnectionIDs = new ArrayList<String>();
         Iterator<FCPconnectionDescriptor> iDelConn = delConnection.iterator();
         while (iDelConn.hasNext())
         {
            FCPconnectionDescriptor currConn = iDelConn.next();
            // A failed delete is only logged and the loop goes on; only deleted IDs are announced
            // to clients and registered as delete changes.
            UnifiedExternalReturnObject<Integer> targetFCP = ConnectionToSQLFCP.getInstance().deleteFCPconnection(currConn.getConnectionID());
            if (!targetFCP.isEndedOK())
            {
               WAVEDebug.debugMsg(getClass().getName(), "Error deleting FCP connection", WAVEDebug.DEBUG_LVL_ERROR);
            }
            else
            {
               deletedFCPConnectionIDs.add(Integer.toString(targetFCP.getReturnData()));
            }
         }
         if (deletedFCPConnectionIDs.size() > 0)
         {
            Iterator<String> delIDI = deletedFCPConnectionIDs.iterator();
            while (delIDI.hasNext())
            {
               String tmpID = delIDI.next();
               BTSMessagezVMObjectRemoved delMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMFCPConnection", tmpID, false);
               BTSMasterService.getInstance().queueMessage(delMsg);
               WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
               desc.setChangeType("D");
               desc.setObjectID(tmpID);
               desc.setObjectType("zVMFCPConnection");
               FCPconnectionManager.getInstance().updateObject(desc);
            }
         }
      }
      else
      {
         WAVEDebug.debugMsg(getClass().getName(), "No FCP connection to delete from guest", WAVEDebug.DEBUG_LVL_DEBUG);
      }
   }

   /**
    * Fails when the boot loader refers to the root device by a DASD UID, and warns when /etc/fstab
    * does so. Bit 0x10 is set once the boot loader check passes, and bit 0x20 only when no fstab
    * entry is flagged.
    */
   private void scanFSTABandZIPL() throws BTSExceptionRequestProcessor
   {
      setStatusString("Getting DASD uid...");
      UnifiedExternalReturnObject<String> dasdRetObj = currWAVEConnection.getDASDuid();
      String DASDuids = dasdRetObj.getReturnData();

      // The DASD UID query must succeed, since its lines are the list both checks compare against.
      if (!dasdRetObj.isEndedOK())
         throw new BTSExceptionRequestProcessor("Error - could not get DASD UID");

      String[] DASDuidsLines = DASDuids.split("\n");
      ArrayList<String> DASDuidsLst = new ArrayList<String>();

      for (int i = 0; i < DASDuidsLines.length; i++)
         DASDuidsLst.add(DASDuidsLines[i]);

      setStatusString("Checking zipl/grub configuration...");
      ArrayList<String> badRootDevicesList = currWAVEConnection.hasUniqueIdsInBootLoader(DASDuidsLst);

      // A non-null result sets bit 0x2000 even when it is empty; any listed line then stops the
      // request, with one line reported alone and several joined one per line.
      if (badRootDevicesList != null)
      {
         setFlagOn(0x2000);
         if (badRootDevicesList.size() > 0)
         {
            if (badRootDevicesList.size() == 1)
            {
               throw new BTSExceptionRequestProcessor("Error - " + GlobalProductName.productShortName + " does not support Linux guests with UID pointers in the zipl/grub.\n"
                     + "ZIPL/Grub specifies root UID pointer on the following line: \n" + badRootDevicesList.get(0));
            }
            else
            {
               StringBuffer devicesMessage = new StringBuffer();
               Iterator<String> badDevIt = badRootDevicesList.iterator();
               while (badDevIt.hasNext())
               {
                  String badDev = badDevIt.next();
                  devicesMessage.append(badDev + "\n");
               }
               throw new BTSExceptionRequestProcessor("Error - " + GlobalProductName.productShortName + " does not support Linux guests with UID pointers in the zipl/grub.\n"
                     + "ZIPL/Grub specifies root UID pointers on the following lines: \n" + devicesMessage.toString());

            }
         }
      }
      setFlagOn(0x10);
      WAVEDebug.debugMsg(getClass().getName(), "getting fstab", WAVEDebug.DEBUG_LVL_DEBUG);
      String catfsTabAns = currWAVEConnection.catFile("/etc/fstab", true).getReturnData();
      WAVEDebug.debugMsg(getClass().getName(), "fstab is: \"" + catfsTabAns + "\"", WAVEDebug.DEBUG_LVL_DEBUG);
      String fsTabParts[] = catfsTabAns.split("\n");
      WAVEDebug.debugMsg(getClass().getName(), "fstab has " + Arrays.toString(fsTabParts) + " lines", WAVEDebug.DEBUG_LVL_DEBUG);
      boolean isunSupportedFSTABfile = false;
      for (int i = 0; i < fsTabParts.length; i++)
      {
         String tmpFsTabEnt = fsTabParts[i];
         WAVEDebug.debugMsg(getClass().getName(), "Going over fstab entry: \"" + tmpFsTabEnt + "\"", WAVEDebug.DEBUG_LVL_DEBUG);
         tmpFsTabEnt = WAVEstr.clean(tmpFsTabEnt);
         WAVEDebug.debugMsg(getClass().getName(), "fstab entry after clean is: \"" + tmpFsTabEnt + "\"", WAVEDebug.DEBUG_LVL_DEBUG);
         boolean isunSupportedFSTABStatement = false;
         // Only /dev/disk entries are checked. Every by-uuid entry is flagged, while a by-id entry
         // is flagged only when its second dash-separated part appears inside one of the DASD
         // UIDs.
         if (tmpFsTabEnt.startsWith("/dev/disk"))
         {
            if (tmpFsTabEnt.startsWith("/dev/disk/by-uuid"))
            {
               isunSupportedFSTABStatement = true;
            }
            else if (tmpFsTabEnt.startsWith("/dev/disk/by-id"))
            {
               // The text after "/dev/disk/by-id/" is split on "-". For
               // "/dev/disk/by-id/ccw-ABC123-part1 /boot ext3" the parts are "ccw", "ABC123" and
               // "part1 /boot ext3", so "ABC123" is searched for; names with fewer than three
               // parts are never flagged.
               String devicename = tmpFsTabEnt.substring("/dev/disk/by-id".length() + 1);
               String devicenameParts[] = devicename.split("-");
               if (devicenameParts.length > 2)
               {
                  // The entry is unsupported when its id matches one of the guest's DASD uids
                  String uid = devicenameParts[1];
                  Iterator<String> uidIt = DASDuidsLst.iterator();
                  while (uidIt.hasNext())
                  {
                     String dasdUid = uidIt.next();
                     if (dasdUid.indexOf(uid) != -1)
                     {
                        isunSupportedFSTABStatement = true;
                        break;
                     }
                  }
               }
            }
            // A flagged entry only logs a warning and marks the file as unsupported; the loop
            // still goes through every remaining line.
            if (isunSupportedFSTABStatement)
            {
               WAVECORManager.getInstance().updateCOREntryLog(
                     getRequest(),
                     getClass().getName(),
                     "Warning - /etc/fstab entry \"" + tmpFsTabEnt + "\" which contains a device uid." + GlobalProductName.productShortName
                           + " does not support Linux guests with UID " + "pointers in the zipl or /etc/fstab.", WAVEDebug.DEBUG_LVL_WARNING);
               isunSupportedFSTABfile = true;
            }
         }
      }

      if (!isunSupportedFSTABfile)
         setFlagOn(0x20);
   }

   /**
    * Creates the internal user's SSH directory, writes the configured public key to both
    * authorized key files, then makes sure the internal user exists and is locked. Bit 0x80
    * reflects the user and key setup, bit 0x100 the sudoer step.
    */
   private void createWAVEInternalUser() throws BTSExceptionRequestProcessor
   {
      setStatusString("Creating SSH directory for user " + user.getName() + "...");
      currWAVEConnection.createDirectory("/usr/wave/.ssh", true);

      setStatusString("Updating public key (1/2)...");
      currWAVEConnection.updatePublicKey("/usr/wave/.ssh/authorized_keys2", WAVEParametersManager.getInstance().getParameter("SECURITY_WAVEUSER_PUBKEY"));

      setStatusString("Updating public key (2/2)...");
      currWAVEConnection.updatePublicKey("/usr/wave/.ssh/authorized_keys", WAVEParametersManager.getInstance().getParameter("SECURITY_WAVEUSER_PUBKEY"));

      updateProgress(50);

      // A failed creation warns, clears 0x80 and returns early, so key file permissions, the
      // sudoer entry and bit 0x100 are skipped.
      if (!currWAVEConnection.hasWAVEUser().getReturnData())
      {
         setStatusString("Creating " + GlobalProductName.productShortName + " User...");

         if (!currWAVEConnection.createWAVEUser().getReturnData())
         {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - failed to create internal WAVEUser", WAVEDebug.DEBUG_LVL_WARNING);
            setFlagOff(0x80);
            return;
         }
         else
         {
            // A newly created or already existing user must be lockable; a failed lock clears 0x80
            // and stops the request with the returned text.
            UnifiedExternalReturnObject<String> lockWAVEUserRc = currWAVEConnection.lockWAVEUser();
            if (!lockWAVEUserRc.isEndedOK())
            {
               setFlagOff(0x80);
               throw new BTSExceptionRequestProcessor("Unable to lock and reset internal user - " + lockWAVEUserRc.getReturnData());
            }
         }
      }
      else
      {
         setStatusString(GlobalProductName.productShortName + " User exists, ensuring user is locked");
         UnifiedExternalReturnObject<String> lockWAVEUserRc = currWAVEConnection.lockWAVEUser();
         if (!lockWAVEUserRc.isEndedOK())
         {
            setFlagOff(0x80);
            throw new BTSExceptionRequestProcessor("Unable to lock and reset internal user - " + lockWAVEUserRc.getReturnData());
         }
      }

      setStatusString("Updating public key file permissions...");
      currWAVEConnection.updatePublicKeyFilePermissions();

      setFlagOn(0x80);

      updateProgress(53);

      // The user is added as a sudoer only when the sudoers file check succeeds; bit 0x100 is then
      // set whether or not that step ran.
      if (currWAVEConnection.isFileExistNoAuth("/etc/sudoers ").getReturnData())
      {
         currWAVEConnection.addUserAsSudoer(WAVEuserSecurity.getUsernameForUser(user)).getReturnData();
      }

      setFlagOn(0x100);

      updateProgress(55);
   }

   /**
    * Creates the exit directory and two executable exit scripts. Any failed creation or mode
    * change only warns, and bit 0x800 is set only when both files were created and made
    * executable.
    */
   private void createWAVEExits()
   {
      boolean createExits = true;

      setStatusString("Creating " + GlobalProductName.productShortName + " exits...");

      // Without the exit directory, neither file is attempted and bit 0x800 is cleared.
      if (currWAVEConnection.createDirectory("/usr/wave/exit", true).getReturnData())
      {
         if (currWAVEConnection.createFile("/usr/wave/exit/WAVECloneConfigExit.sh").getReturnData())
         {
            if (!currWAVEConnection.changeFileMode("/usr/wave/exit/WAVECloneConfigExit.sh", "a+x").getReturnData())
            {
               WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                     "Warning - Could not update authorization of the clone exit" + " in /usr/wave/exits directory ...", WAVEDebug.DEBUG_LVL_WARNING);
               createExits = false;
            }
         }
         else
         {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                  "Warning - Could not create the clone exit file in" + " /usr/wave/exits directory ...", WAVEDebug.DEBUG_LVL_WARNING);
            createExits = false;
         }

         if (currWAVEConnection.createFile("/usr/wave/exit/WAVENetConfigExit.sh").getReturnData())
         {
            if (!currWAVEConnection.changeFileMode("/usr/wave/exit/WAVENetConfigExit.sh", "a+x").getReturnData())
            {
               WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                     "Warning - Could not update authorization of the network exit" + " in /usr/wave/exits directory ...", WAVEDebug.DEBUG_LVL_WARNING);
               createExits = false;
            }
         }
         else
         {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                  "Warning - Could not create the network exit file in" + " /usr/wave/exits directory ...", WAVEDebug.DEBUG_LVL_WARNING);
            createExits = false;
         }

         if (createExits)
         {
            setStatusString("Making changes in /etc files for " + user.getName() + "...");
            setFlagOn(0x800);
         }
         else
            setFlagOff(0x800);

      }
      else
      {
         WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - Could not create /usr/wave/exits directory ...",
               WAVEDebug.DEBUG_LVL_WARNING);
         setFlagOff(0x800);
      }
   }

   /**
    * Loads and initializes the startup scripts from the product's data disk. It needs bits 0x04
    * (VMCP) and 0x02 (CMSFS) set earlier in this run; if either is missing, it returns without
    * touching bits 0x0200 or 0x0400.
    */
   private void updateWaveStartupcripts(String shortWAVEServiceMachine) throws BTSExceptionRequestProcessor, WAVEConnectionException
   {
      if (!testFlagOn(4))
      {
         WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - could not find load startup scripts due. No VMCP found" + " on linux guest",
               WAVEDebug.DEBUG_LVL_WARNING);
         return;
      }

      if (!testFlagOn(2))
      {
         WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - could not find load startup scripts due. No CMSFS found" + " on linux guest",
               WAVEDebug.DEBUG_LVL_WARNING);
         return;
      }
      setStatusString("Searching for previous versions of " + GlobalProductName.productShortName + "...");
      Boolean usrWAVEload = currWAVEConnection.isFileExistNoAuth("/usr/wave/waveload").getReturnData();

      Boolean usrWAVEdata = currWAVEConnection.isFileExistNoAuth("/usr/wave/wavedata").getReturnData();

      // When an earlier waveload or wavedata script exists, cleanWaveDirectory is called with the
      // listed names before new copies are made.
      if (usrWAVEload || usrWAVEdata)
      {
         setStatusString("Found existing waveload script, erasing files...");
         currWAVEConnection.cleanWaveDirectory("wavedata", "waveload", ".ssh", "wavestrt", "wavefunc", "template", "wavedisk").getReturnData();
      }

      updateProgress(15);

      UnifiedExternalReturnObject<String> retObj = currWAVEConnection.getWAVEDataDisk();

      // Failing to get the data disk stops the request, with the returned data as its message.
      if (!retObj.isEndedOK())
         throw new BTSExceptionRequestProcessor("Error - " + retObj.getReturnData());

      String devVDEV = retObj.getReturnData();
      String devName = currWAVEConnection.getDisk(devVDEV).getReturnData();

      // An empty device name means the disk could not be reached; bit 0x0400 is cleared and no
      // script work follows.
      if (devName.length() == 0)
      {
         WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - could not find " + GlobalProductName.productShortName + " disk",
               WAVEDebug.DEBUG_LVL_WARNING);
         setFlagOff(0x0400);
      }
      else
      {
         setFlagOn(0x0400);
         updateProgress(20);
         UnifiedExternalReturnObject<Boolean> createWaveDiskMountPoint = currWAVEConnection.createWaveDiskMountPoint();
         if (createWaveDiskMountPoint.isEndedOK())
         {
            setStatusString("Creating \"waveload\" script for user " + user.getName() + "...");
            // Each failure path from here detaches the device and clears 0x0200. The order is:
            // copy waveload, copy wavedata, init scripts with the service machine name, reload,
            // run the bash function, init boot files.
            if (!currWAVEConnection.scpFileBin(devName, "WAVELOAD.SCRIPT", "/usr/wave", "waveload").getReturnData())
            {
               currWAVEConnection.detachDevice(devVDEV, devName);
               WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - Could not download waveload script",
                     WAVEDebug.DEBUG_LVL_WARNING);
               setFlagOff(0x0200);
            }
            else
            {
               if (!currWAVEConnection.scpFileBin(devName, "WAVEDATA.SCRIPT", "/usr/wave", "wavedata").getReturnData())
               {
                  currWAVEConnection.detachDevice(devVDEV, devName);
                  WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - - Could not download wavedata script",
                        WAVEDebug.DEBUG_LVL_WARNING);
                  setFlagOff(0x0200);

               }
               else
               {
                  if (!currWAVEConnection.initWAVEScripts(shortWAVEServiceMachine).getReturnData())
                  {
                     WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - - Failed to update startup scripts",
                           WAVEDebug.DEBUG_LVL_WARNING);
                     setFlagOff(0x0200);
                  }
                  else
                  {
                     WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Reloading script files", WAVEDebug.DEBUG_LVL_INFORMATION);
                     UnifiedExternalReturnObject<Boolean> reloadWaveScriptsRc = currWAVEConnection.reloadWaveScripts();
                     // A failed reload, or one returning false, stops the whole request instead of
                     // only clearing a bit.
                     if (!reloadWaveScriptsRc.isEndedOK() || !reloadWaveScriptsRc.getReturnData())
                     {
                        throw new BTSExceptionRequestProcessor("Error - Unable to reload scripts");
                     }
                     else
                     {
                        currWAVEConnection.runBashFunction("Init4IBMWave", null);
                     }
                     UnifiedExternalReturnObject<Boolean> initGuestBootFilesRet = currWAVEConnection.initGuestBootFiles();

                     // Bit 0x0200 follows the boot file result only; the device is detached
                     // afterwards in both cases.
                     if (initGuestBootFilesRet.isEndedOK())
                     {
                        setFlagOn(0x0200);
                     }
                     else
                     {
                        setFlagOff(0x0200);
                     }

                     currWAVEConnection.detachDevice(devVDEV, devName);
                  }
               }
            }
         }
         else
         {
            currWAVEConnection.detachDevice(devVDEV, devName);
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - Could not create wavedisk directory",
                  WAVEDebug.DEBUG_LVL_WARNING);
            setFlagOff(0x0200);
         }
      }
   }

   /**
    * Looks for the product's package in the guest's filtered package list. When found, the guest
    * joins the "WAVE-INTERNAL" group and the request stops; when the list cannot be read, the
    * request stops as well.
    */
   private void checkIfWAVESERV(String guestID) throws BTSExceptionRequestProcessor
   {
      setStatusString("Checking for " + GlobalProductName.productName + " installation...");

      UnifiedExternalReturnObject<String> wavePackageRet = currWAVEConnection.getFilteredPackageListForLinux(GlobalProductName.packageName);

      if (wavePackageRet.isEndedOK())
      {
         if (wavePackageRet.getReturnData().indexOf(GlobalProductName.packageName) != -1)
         {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                  GlobalProductName.productShortName + " Package found with name: " + wavePackageRet.getReturnData() + ". Guest will be marked as Internal Service Machine.",
                  WAVEDebug.DEBUG_LVL_INFORMATION);

            user.setGroup("WAVE-INTERNAL");
            // The group is saved under the system name and guest name, and clients are told about
            // the change only if the write succeeded; the request is refused in either case.
            UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updateGroupForUser(currSys.getName(), user.getName(), "WAVE-INTERNAL");

            if (retUpd.isEndedOK())
            {
               BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
               BTSMasterService.getInstance().queueMessage(chg);
            }

            throw new BTSExceptionRequestProcessor("Error - Init for wave is not supported for " + GlobalProductName.productShortName + " WAVESERV. " + "Guest was set as "
                  + GlobalProductName.productShortName + " internal machine");
         }
      }
      else
      {
         throw new BTSExceptionRequestProcessor("Error - IO Error while checking for " + GlobalProductName.productShortName + " installation");
      }
   }

   /**
    * ORs the given bits into the mask; setting an already set bit changes nothing.
    */
   private void setFlagOn(int bitToTurnOn)
   {
      initForWAVEvalue = bitToTurnOn | initForWAVEvalue;
   }

   /**
    * Clears bits by XOR, but only after testFlagOn confirms they are set, because XOR on a clear
    * bit would set it. For mask 0x06, clearing 0x04 gives 0x02; clearing 0x08 leaves 0x06.
    */
   private void setFlagOff(int bitToTurnOff)
   {
      if (testFlagOn(bitToTurnOff))
         initForWAVEvalue = initForWAVEvalue ^ bitToTurnOff;
   }

   /**
    * True when any of the given bits is set; every caller here passes a single bit, so this is a
    * plain bit test.
    */
   private boolean testFlagOn(int bitToTest)
   {
      if ((initForWAVEvalue & bitToTest) > 0)
         return true;
      else
         return false;
   }

   @Override
   protected String getSystemForAuditMessage()
   {
      // The audit message names the system from the same tvpName parameter that process resolves.
      return (String) getRequest().getParameterValue("tvpName");
   }

   @Override
   protected String getAuditSuccessCode()
   {
      return "HWVB0204I";
   }

   @Override
   protected LinkedList<String> getAuditSuccessParms()
   {
      return buildAuditParameters();
   }

   @Override
   protected String getAuditErrorCode()
   {
      return "HWVB5204E";
   }

   /**
    * Error audits use the same guest and system values as success audits, with the failure reason
    * appended when the list is not null.
    */
   @Override
   protected LinkedList<String> getAuditErrorParms(String reason)
   {
      LinkedList<String> parmList = buildAuditParameters();
      if (parmList != null)
      {
         parmList.add(reason);
      }
      return parmList;
   }

   /**
    * Builds the audit values in fixed order, guest name first and system name second; the
    * distribution change audit and both success and error audits rely on this order.
    */
   private LinkedList<String> buildAuditParameters()
   {
      return WAVEstr.convertStringsToLinkedList(new String[]
            { (String) getRequest().getParameterValue("guestName"),
            (String) getRequest().getParameterValue("tvpName") });
   }
}
