/*
 * Adapts the general service-machine connection to a directory manager reached through commands
 * whose names end in _VMSECURE. Most public methods send one named command with a space-separated
 * parameter string over the long port and then scan the returned text for message ids such as
 * VMXCMD1117E, DMSERS002E or VMXMAI0352E to decide success. getFullDirectory chains four private
 * collectors in a fixed order and joins their blocks into one list. The DASD group methods parse
 * SUBPOOL and EXTENT listings fetched through runVMSECXT. Several overrides return fixed answers
 * without contacting the service machine.
 */
package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;


@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
      "(c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - " +
      "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ConnectionTozVMServiceMachineVMSecure extends ConnectionTozVMServiceMachine {

   /**
    * Upper-cased once here because dasdGroupDefineList upper-cases each line before searching for
    * it, so the match ignores letter case on both sides.
    */
   private String STR_LOCKED_CONFIG = "File DASD CONFIG A can not be updated because it is locked by another user".toUpperCase();

   /**
    * All connection settings are handed unchanged to the superclass; the methods below read
    * serviceMachineLongPort and serviceMachineShortPort from there.
    */
   public ConnectionTozVMServiceMachineVMSecure(ConnectionTozVMAPI APIConn,
                                                String serviceMacineIP,
                                                int serviceMachineShortPort,
                                                int serviceMachineLongPort,
                                                int serviceMachineCSCPort,
                                                boolean isUsingTLS) {

      super(APIConn, serviceMacineIP, serviceMachineShortPort, serviceMachineLongPort, serviceMachineCSCPort, isUsingTLS);

   } // constructor

   /**
    * Shared "not supported" answer: error return code with FALSE data, used by
    * setMaxStorageForImage.
    */
   private UnifiedExternalReturnObject<Boolean> notSupportedBoolean() {

      UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();

      retObj.setReturnCode(RC_ENDED_ERROR, RS_NONE);
      retObj.setReturnData(Boolean.FALSE);

      return retObj;

   } // notSupportedBoolean

   @Override
   public UnifiedExternalReturnObject<Boolean> setStorageForImage(String token, String requestor, String imageName, String stor) {

      UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
      UnifiedExternalReturnObject<String> retString = null;

      try {

         // Parameters are the image name and storage value joined by one space, e.g. "LINUX01 2G".
         retString = this.commandThroughServiceMachineString(token, requestor, this.serviceMachineLongPort, "GUEST_SET_STORAGE_VMSECURE", imageName + " " + stor);

         if (retString == null) {

            retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
            retObject.setReturnData(Boolean.FALSE);

            return retObject;

         } // if

         // Success is recorded before the reply text is read; the checks after the try block can
         // still turn it into an error.
         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
         retObject.setReturnData(Boolean.TRUE);

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(Boolean.FALSE);

         return retObject;

      } // catch

      // A reply containing either VMXCMD1117E or VMXMAI0352E downgrades the earlier OK to ERROR
      // with FALSE; any other text keeps TRUE.
      if (retString.getReturnData().indexOf("VMXCMD1117E") != -1) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(Boolean.FALSE);

      } else if (retString.getReturnData().indexOf("VMXMAI0352E") != -1) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(Boolean.FALSE);

      } // if

      return retObject;

   } // setStorageForImage

   @Override
   public UnifiedExternalReturnObject<List<String>> directoryManagerSearch(String token, String requestor, String searchString) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
      UnifiedExternalReturnObject<List<String>> searchRes = null;

      try {

         searchRes = this.commandThroughServiceMachineList(token, requestor, this.serviceMachineLongPort,  "SYSTEM_SCAN_USER_DIRECTORY_VMSECURE", searchString);

         // OK is set before the reply is inspected; a VMXCMD1117E line below still turns it into a
         // warning.
         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);
         searchRes = null;

      } // catch

      if (searchRes != null) {

         // The whole reply is scanned for VMXCMD1117E first, so no partial result is built when
         // that id appears on any line.
         Iterator<String> iError = searchRes.getReturnData().iterator();

         String currEntry = null;

         while (iError.hasNext()) {

            currEntry = iError.next();

            if (currEntry.indexOf("VMXCMD1117E") != -1) {

               // This case yields a warning with null data, unlike the null-reply case further
               // down, which yields an error.
               retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
               retObject.setReturnData(null);

               return retObject;

            } // if

         } // while

         List<String> retBuf = new ArrayList<String>();

         Iterator<String> resI = searchRes.getReturnData().iterator();

         while (resI.hasNext()) {

            currEntry = resI.next();

            // the first 8 columns hold the user id, the rest is the statement
            String tmpUser = currEntry.substring(0, 8);
            // Example: "LINUX01 IPL CMS" gives user "LINUX01 " and statement "IPL CMS", added as
            // "IPL CMS@LINUX01"; a line shorter than 8 characters makes substring throw, and this
            // loop is outside the try block.
            String tmpStatment = currEntry.substring(8);

            retBuf.add(tmpStatment.trim() + "@" + tmpUser.trim());

         } // while

         retObject.setReturnData(retBuf);

      } else {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

      } // if

      return retObject;

   } // directoryManagerSearch

   @Override
   public UnifiedExternalReturnObject<Boolean> setMaxStorageForImage(String token, String requestor, String imageName, String stor) {

      // The setting is not offered here, so callers always receive the error answer.
      return notSupportedBoolean();

   } // setMaxStorageForImage

   @Override
   public UnifiedExternalReturnObject<String> isLocked(String token, String requestor, String imageName) {

      UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
      UnifiedExternalReturnObject<String> res = null;

      try {

         // The query is sent with an empty parameter; the image name is only used afterwards to
         // search the reply.
         res = this.commandThroughServiceMachineString(token, requestor, this.serviceMachineLongPort, "GUEST_QUERY_LOCK_VMSECURE", "");

         if (res == null) {

            retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
            retObject.setReturnData("");

            return retObject;

         } // if

         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData("");

         return retObject;

      } // catch

      // VMXCMD1117E anywhere in the reply gives a warning with empty data.
      if (res.getReturnData().indexOf("VMXCMD1117E") != -1) {

         retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
         retObject.setReturnData("");

      } else {

         // Example: image "linux01" is searched as "LOCKUSER-LINUX01"; only when that text is
         // found is it set as the data, otherwise no data is set here and the code stays OK.
         String tmpstr = "LOCKUSER-" + imageName.toUpperCase();

         if (res.getReturnData().indexOf(tmpstr) != -1)
            retObject.setReturnData(tmpstr);

      } // if

      return retObject;

   } // isLocked

   @Override
   public UnifiedExternalReturnObject<List<String>> getFullDirectory(String token, String requestor) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>> ();
      // The profile names come from APIConn.directoryProfilesGetAll; a null list makes
      // getAllProfiles fail, which stops the whole method.
      UnifiedExternalReturnObject<List<String>> retProf = getAllProfiles(token, requestor, APIConn.directoryProfilesGetAll(token, requestor).getReturnData());

      if (!retProf.isEndedOK()) {

         // The literal codes 8 and 0 are used in this method instead of the named constants; every
         // stage failure returns them with null data.
         retObject.setReturnCode(8, 0);
         retObject.setReturnData(null);

         return retObject;

      } // if

      // The four stages run in this order, profiles, users, identities, subconfigs, and the first
      // failing stage ends the method without calling the rest.
      UnifiedExternalReturnObject<List<String>> retUser = getAllUsersWithPass(token, requestor, APIConn.directorySearchUSER(token, requestor).getReturnData());

      if (!retUser.isEndedOK()) {

         retObject.setReturnCode(8, 0);
         retObject.setReturnData(null);

         return retObject;

      } // if

      UnifiedExternalReturnObject<List<String>> retIdentities = getAllIdentities(token, requestor, APIConn.directorySearchIDENTITY(token, requestor).getReturnData());

      if (!retIdentities.isEndedOK()) {

         retObject.setReturnCode(8, 0);
         retObject.setReturnData(null);

         return retObject;

      } // if

      UnifiedExternalReturnObject<List<String>> retSubconfigs = getAllSubconfigs(token, requestor, APIConn.directorySearchSUBCCONFIG(token, requestor).getReturnData());

      if (!retSubconfigs.isEndedOK()) {

         retObject.setReturnCode(8, 0);
         retObject.setReturnData(null);

         return retObject;

      } // if

      List<String> retBuf = new ArrayList<String>();

      // Blocks keep stage order and each entry's lines are followed by the
      // CSL-WAVE-END-DIR-ENTRY-ID marker line, so a reader can split the list back into entries.
      retBuf.addAll(retProf.getReturnData());
      retBuf.addAll(retUser.getReturnData());
      retBuf.addAll(retIdentities.getReturnData());
      retBuf.addAll(retSubconfigs.getReturnData());

      // Four empty stages give an empty list, which is reported with code 8 and the empty list
      // itself rather than null.
      if (retBuf.size() > 0) {

         retObject.setReturnCode(0, 0);
         retObject.setReturnData(retBuf);

      } else {

         retObject.setReturnCode(8, 0);
         retObject.setReturnData(retBuf);

      } // if

      return retObject;

   } // getFullDirectory

   /**
    * For each profile name, fetches its directory text and appends it, cleaned and upper-cased, to
    * one list with an end marker after each entry; any null reply, error line or exception
    * discards everything collected and returns null data.
    */
   private UnifiedExternalReturnObject<List<String>> getAllProfiles(String token, String requestor, List<String> profList) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

      if (profList == null) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

         return retObject;

      } // if

      List<String> outBuf = new ArrayList<String>();

      try {

         Iterator<String> iUser = profList.iterator();

         String currProf = null;

         String tmpLine = null;

         while (iUser.hasNext()) {

            currProf = iUser.next().trim();

            // The word PROFILE is appended to each name, e.g. "DFLTPROF" is sent as "DFLTPROF
            // PROFILE"; the other collectors send the bare name.
            UnifiedExternalReturnObject<List<String>> fileInfo = this.commandThroughServiceMachineList(token, requestor, this.serviceMachineLongPort, "GUEST_OBTAIN_DIRECTORY_VMSECURE", currProf + " PROFILE");

            if (fileInfo == null) {

               retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
               retObject.setReturnData(null);

               return retObject;

            } // if

            // Error ids are checked on the whole reply before any of its lines are copied, so a
            // failing entry never leaves part of its text in the result.
            Iterator<String> iError = fileInfo.getReturnData().iterator();

            while (iError.hasNext()) {

               tmpLine = iError.next();

               if (tmpLine.indexOf("DMSERS002E") != -1) {

                  retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
                  retObject.setReturnData(null);

                  return retObject;

               } //if

               if (tmpLine.indexOf("VMXCMD1117E") != -1) {

                  retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
                  retObject.setReturnData(null);

                  return retObject;

               } //if

            } // while

            Iterator<String> iInfo = fileInfo.getReturnData().iterator();

            while (iInfo.hasNext()) {

               // Each line goes through WAVEstr.clean and is upper-cased before it is stored.
               outBuf.add(WAVEstr.clean(iInfo.next()).toUpperCase());

            } // while

            // The marker is appended even when the reply had no lines, so an empty entry still
            // shows up as a lone marker.
            outBuf.add("CSL-WAVE-END-DIR-ENTRY-ID");

         } // while

         retObject.setReturnData(outBuf);
         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

      } // try

      return retObject;

   } // getAllProfiles

   /**
    * Same collection as getAllProfiles, but each trimmed name from APIConn.directorySearchUSER is
    * sent as it is.
    */
   private UnifiedExternalReturnObject<List<String>> getAllUsersWithPass(String token, String requestor, List<String> userList) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

      if (userList == null) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

         return retObject;

      } // if

      List<String> outBuf = new ArrayList<String>();

      try {

         Iterator<String> iUser = userList.iterator();

         String currMac = null;

         String tmpLine = null;

         while (iUser.hasNext()) {

            currMac = iUser.next().trim();

            // The trimmed user name is the whole parameter string for the fetch command.
            UnifiedExternalReturnObject<List<String>> fileInfo = this.commandThroughServiceMachineList(token, requestor, this.serviceMachineLongPort, "GUEST_OBTAIN_DIRECTORY_VMSECURE", currMac);

            if (fileInfo == null) {

               retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
               retObject.setReturnData(null);

               return retObject;

            } // if

            // DMSERS002E or VMXCMD1117E on any line aborts the whole collection with null data,
            // not just this user.
            Iterator<String> iError = fileInfo.getReturnData().iterator();

            while (iError.hasNext()) {

               tmpLine = iError.next();

               if (tmpLine.indexOf("DMSERS002E") != -1) {

                  retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
                  retObject.setReturnData(null);

                  return retObject;

               } //if

               if (tmpLine.indexOf("VMXCMD1117E") != -1) {

                  retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
                  retObject.setReturnData(null);

                  return retObject;

               } //if

            } // while

            Iterator<String> iInfo = fileInfo.getReturnData().iterator();

            while (iInfo.hasNext()) {

               outBuf.add(WAVEstr.clean(iInfo.next()).toUpperCase());

            } // while

            outBuf.add("CSL-WAVE-END-DIR-ENTRY-ID");

         } // while

         retObject.setReturnData(outBuf);
         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

      } // try

      return retObject;

   } // getAllUsersWithPass

   /**
    * Same collection as getAllUsersWithPass, applied to the names returned by
    * APIConn.directorySearchIDENTITY.
    */
   private UnifiedExternalReturnObject<List<String>> getAllIdentities(String token, String requestor, List<String> userList) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

      if (userList == null) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

         return retObject;

      } // if

      List<String> outBuf = new ArrayList<String>();

      try {

         Iterator<String> iUser = userList.iterator();

         String currMac = null;

         String tmpLine = null;

         while (iUser.hasNext()) {

            currMac = iUser.next().trim();

            // Each trimmed identity name is sent unchanged, exactly as in the user collector.
            UnifiedExternalReturnObject<List<String>> fileInfo = this.commandThroughServiceMachineList(token, requestor, this.serviceMachineLongPort, "GUEST_OBTAIN_DIRECTORY_VMSECURE", currMac);

            if (fileInfo == null) {

               retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
               retObject.setReturnData(null);

               return retObject;

            } // if

            Iterator<String> iError = fileInfo.getReturnData().iterator();

            while (iError.hasNext()) {

               tmpLine = iError.next();

               // Either error id on any line of any entry discards all identities gathered so far.
               if (tmpLine.indexOf("DMSERS002E") != -1) {

                  retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
                  retObject.setReturnData(null);

                  return retObject;

               } //if

               if (tmpLine.indexOf("VMXCMD1117E") != -1) {

                  retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
                  retObject.setReturnData(null);

                  return retObject;

               } //if

            } // while

            Iterator<String> iInfo = fileInfo.getReturnData().iterator();

            while (iInfo.hasNext()) {

               outBuf.add(WAVEstr.clean(iInfo.next()).toUpperCase());

            } // while

            outBuf.add("CSL-WAVE-END-DIR-ENTRY-ID");

         } // while

         retObject.setReturnData(outBuf);
         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

      } // try

      return retObject;

   } // getAllIdentities

   /**
    * Same collection again for the names from APIConn.directorySearchSUBCCONFIG, except that each
    * name is cut at its first @.
    */
   private UnifiedExternalReturnObject<List<String>> getAllSubconfigs(String token, String requestor, List<String> userList) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

      if (userList == null) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

         return retObject;

      } // if

      List<String> outBuf = new ArrayList<String>();

      try {

         Iterator<String> iUser = userList.iterator();

         String currMac = null;

         String tmpLine = null;

         while (iUser.hasNext()) {

            currMac = iUser.next().trim();

            // Only the text before the first @ is sent, e.g. "A@B" sends "A"; a name without @ is
            // sent whole.
            currMac = currMac.split("@")[0];

            UnifiedExternalReturnObject<List<String>> fileInfo = this.commandThroughServiceMachineList(token, requestor, this.serviceMachineLongPort, "GUEST_OBTAIN_DIRECTORY_VMSECURE", currMac);

            if (fileInfo == null) {

               retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
               retObject.setReturnData(null);

               return retObject;

            } // if

            Iterator<String> iError = fileInfo.getReturnData().iterator();

            while (iError.hasNext()) {

               tmpLine = iError.next();

               // As in the other collectors, one bad reply empties the whole result rather than
               // skipping the entry.
               if (tmpLine.indexOf("DMSERS002E") != -1) {

                  retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
                  retObject.setReturnData(null);

                  return retObject;

               } //if

               if (tmpLine.indexOf("VMXCMD1117E") != -1) {

                  retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
                  retObject.setReturnData(null);

                  return retObject;

               } //if

            } // while

            Iterator<String> iInfo = fileInfo.getReturnData().iterator();

            while (iInfo.hasNext()) {

               outBuf.add(WAVEstr.clean(iInfo.next()).toUpperCase());

            } // while

            outBuf.add("CSL-WAVE-END-DIR-ENTRY-ID");

         } // while

         retObject.setReturnData(outBuf);
         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

      } // try

      return retObject;

   } // getAllSubconfigs

   @Override
   public UnifiedExternalReturnObject<String> reloadDASDVolumeExtents(String token, String requestor) {

      UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

      // No extents are reloaded; the call answers OK with null data.
      retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
      retObject.setReturnData(null);

      return retObject;

   } // reloadDASDVolumeExtents

   @Override
   public UnifiedExternalReturnObject<Integer> addDASDGroup(String token, String requestor, String groupName, String dumbRegion) {

      UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

      retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
      // Nothing is created; the call answers OK with WAVENumbersDC.MINUS_ONE as data.
      retObject.setReturnData(WAVENumbersDC.MINUS_ONE);

      return retObject;

   } // addDASDGroup

   @Override
   public UnifiedExternalReturnObject<String> DASDAddRegionToVolume(String token, String requestor, String newRegName, String volumeName, String devType, int size, int start) {

      UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

      try {

         // Only the region name and volume name are passed on; device type, size and start are not
         // forwarded.
         UnifiedExternalReturnObject<Integer> answer = this.APIConn.DASDVolumeAddRegion(token, requestor, newRegName, volumeName);

         // A null data value would fail when unboxed for this comparison, and that exception lands
         // in the catch below as an error.
         if (answer.getReturnData() == 0) {

            // Success is reported with RS_NONE as the return code and "Define Ok" as data.
            retObject.setReturnCode(RS_NONE, RS_NONE);
            retObject.setReturnData("Define Ok");

         } else {

            retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
            retObject.setReturnData(null);

         } // if

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

      } // try

      return retObject;

   } // DASDAddRegionToVolume

   @Override
   public UnifiedExternalReturnObject<String> DASDRegionGetForName(String token, String requestor, String regName) {

      UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

      // No lookup is made; RS_NONE is reported as the code with null data.
      retObject.setReturnCode(RS_NONE, RS_NONE);
      retObject.setReturnData(null);

      return retObject;

   } // DASDRegionGetForName

   @Override
   public UnifiedExternalReturnObject<Integer> dasdGroupDelete(String token, String requestor, String grpName) {

      UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

      try {

         // The group name is upper-cased before it is sent.
         UnifiedExternalReturnObject<String> res = this.commandThroughServiceMachineString(token, requestor, this.serviceMachineLongPort, "DASD_GROUP_DELETE_VMSECURE", grpName.toUpperCase());

         // Each failure path, a failed command, a VMXCMD1117E reply or an exception, reports EIGHT
         // as data; success reports ZERO.
         if (!res.isEndedOK()) {

            retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
            retObject.setReturnData(WAVENumbersDC.EIGHT);

            return retObject;

         } // if

         if (res.getReturnData().indexOf("VMXCMD1117E") != -1) {

            retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
            retObject.setReturnData(WAVENumbersDC.EIGHT);

            return retObject;

         } // if

         retObject.setReturnCode(RS_NONE, RS_NONE);
         retObject.setReturnData(WAVENumbersDC.ZERO);

         return retObject;

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(WAVENumbersDC.EIGHT);

         return retObject;

      } // try

   } // dasdGroupDelete

   @Override
   public UnifiedExternalReturnObject<Integer> isDASDGroupDefine(String token, String requestor, String grpName) {

      UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
      List<String> subpool = null;

      try {

         // runVMSECXT gives back an empty list rather than null when the service call fails, so a
         // failure then ends up as the not-found warning below.
         subpool = runVMSECXT(token, requestor, "SUBPOOL");

         if (subpool == null) {

            retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
            retObject.setReturnData(WAVENumbersDC.MINUS_TWO);

            return retObject;

         } // if

         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(WAVENumbersDC.MINUS_TWO);

         return retObject;

      } // try

      Iterator<String> iPool = subpool.iterator();

      String currPool = null;

      while (iPool.hasNext()) {

         currPool = iPool.next().trim();

         // Lines starting with * after trimming are skipped, and only lines whose word 1 from
         // WAVEstr.getWord is SUBPOOL are examined.
         if (!currPool.startsWith("*")) {

            if (WAVEstr.getWord(currPool, 1).equalsIgnoreCase("SUBPOOL")) {

               // The group name is matched anywhere in the line by substring, so "GRP" also
               // matches a line defining "GRP1".
               if (currPool.indexOf(grpName) != -1) {

                  retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
                  retObject.setReturnData(WAVENumbersDC.ZERO);

                  return retObject;

               } // if

            } // if
         } // if

      } // while

      // Not found gives a warning with MINUS_ONE, kept apart from MINUS_TWO used for command
      // failures.
      retObject.setReturnCode(RC_ENDED_WITH_WARNING, RS_NONE);
      retObject.setReturnData(WAVENumbersDC.MINUS_ONE);

      return retObject;

   } //    isDASDGroupDefine

   @Override
   public UnifiedExternalReturnObject<List<HashMap<String, Object>>> dasdGroupDefineList(String token, String requestor) {

      UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();

      // Both listings are fetched before any checks; runVMSECXT returns empty lists on failure, so
      // failures lead to an OK answer with an empty group list.
      List<String> subpool = this.runVMSECXT(token, requestor, "SUBPOOL");
      List<String> extent = this.runVMSECXT(token, requestor, "EXTENT");

      if ((subpool != null) && (extent != null)) {

         Iterator<String> iPoolCHK = subpool.iterator();

         String line = null;

         while (iPoolCHK.hasNext()) {

            line = iPoolCHK.next().toUpperCase();

            // A line counts as locked only when the message starts at index 2 or later; the lock
            // result is an error with reason 1 and null data.
            if (line.indexOf(STR_LOCKED_CONFIG) > 1) {

               retObject.setReturnCode(RC_ENDED_ERROR, 1);
               retObject.setReturnData(null);

               return retObject;

            } // if

         } // while

         // The EXTENT listing is checked for the same lock message before any parsing starts.
         Iterator<String> iExtentCHK = extent.iterator();

         line = null;

         while (iExtentCHK.hasNext()) {

            line = iExtentCHK.next().toUpperCase();

            if (line.indexOf(STR_LOCKED_CONFIG) > 1) {

               retObject.setReturnCode(RC_ENDED_ERROR, 1);
               retObject.setReturnData(null);

               return retObject;

            } // if

         } // while

         Iterator<String> iPool = subpool.iterator();

         List<HashMap<String, Object>> outBuf = new ArrayList<HashMap<String, Object>>();

         String currPool = null;

         while (iPool.hasNext()) {

            currPool = iPool.next().trim();

            if (!currPool.startsWith("*")) {

               if (WAVEstr.getWord(currPool, 1).equalsIgnoreCase("SUBPOOL")) {

                  // Word 2 of the SUBPOOL line becomes the group name used as GROUP_NAME and as
                  // the search key in the extent scan.
                  currPool = WAVEstr.getWord(currPool, 2);

                  HashMap<String, Object> currHash = new HashMap<String, Object>();

                  currHash.put("GROUP_NAME", currPool);

                  List<String> regionList = new ArrayList<String>();

                  String currExtent = null;

                  // The full extent listing is rescanned for every group, so the work grows with
                  // groups times extent lines.
                  Iterator<String> iExtent = extent.iterator();

                  while (iExtent.hasNext()) {

                     currExtent = iExtent.next().trim();

                     // Extent lines are chosen by substring match on the group name, so a group
                     // named "G1" also collects lines that only mention "G11".
                     if (currExtent.indexOf(currPool) != -1) {

                        if (!currExtent.startsWith("*")) {

                           currExtent = WAVEstr.getWord(currExtent, 1);

                           // Word 1 of a matching extent line is kept as a region name unless it
                           // is EXTENT itself. Example: "REG01 0 1000 G1" under group G1 adds
                           // "REG01".
                           if (!currExtent.equals("EXTENT")) {

                              regionList.add(currExtent);

                           } // if
                        } // if
                     } // if

                  } // while

                  // Each map holds GROUP_NAME as a String and GROUP_REGION_NAMES as a List of
                  // Strings, in SUBPOOL line order.
                  currHash.put("GROUP_REGION_NAMES", regionList);

                  outBuf.add(currHash);

               } // if
            } // if

         } // while

         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
         retObject.setReturnData(outBuf);

         return retObject;

      } else {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(null);

         return retObject;
      } //if

   } // dasdGroupDefineList

   /**
    * Fetches the DASD configuration lines for one keyword such as SUBPOOL or EXTENT. Every exit
    * returns either the service's list or a fresh empty list, and the codes set on retObject stay
    * local, so callers cannot tell a failure from an empty listing.
    */
   private List<String> runVMSECXT(String token, String requestor, String search) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

      // A null or empty keyword is rejected before any command is sent.
      if ((search == null) || (search.length() == 0)) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(new ArrayList<String>());

         return retObject.getReturnData();

      } // if

      try {

         retObject = commandThroughServiceMachineList(token, requestor, this.serviceMachineLongPort, "DASD_CONFIG_VMSECURE", search.trim());

         // A null reply or null data is replaced by an empty list instead of being passed up.
         if ((retObject == null) || (retObject.getReturnData() == null)) {

            retObject = new UnifiedExternalReturnObject<List<String>>();
            retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
            retObject.setReturnData(new ArrayList<String>());

            return retObject.getReturnData();

         } // if

         retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

      } catch (Exception e) {

         retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
         retObject.setReturnData(new ArrayList<String>());

         return retObject.getReturnData();

      } // try

      Iterator<String> iPoolE = retObject.getReturnData().iterator();

      String currline = null;

      while (iPoolE.hasNext()) {

         currline = iPoolE.next();

         // One VMXCMD1117E line anywhere discards the whole listing.
         if (currline.indexOf("VMXCMD1117E") != -1) {

            retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
            retObject.setReturnData(new ArrayList<String>());

            return retObject.getReturnData();

         } // if

      } // while

      return retObject.getReturnData();

   } // runVMSECXT

   @Override
   public UnifiedExternalReturnObject<List<String>> VMuserFullDetails(String token, String requestor, String userName) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

      // This call is not wrapped in try, so an exception from the service call reaches the caller.
      UnifiedExternalReturnObject<List<String>> userRes = commandThroughServiceMachineList(token, requestor, this.serviceMachineLongPort, "GUEST_MANAGE_DIRECTORY_VMSECURE", userName);

      if (userRes == null) {

         // A null reply gives code -2 with an empty list.
         retObject.setReturnCode(-2, RS_NONE);
         retObject.setReturnData(new ArrayList<String>());

         return retObject;

      } // if

      retObject.setReturnData(new ArrayList<String>());

      Iterator<String> iLine = userRes.getReturnData().iterator();

      String currLine = null;

      while (iLine.hasNext()) {

         currLine = iLine.next();

         if (currLine.indexOf("VMXCMD1117E") != -1) {

            // A VMXCMD1117E line makes the method return null itself, not a result object, so
            // callers must check for null.
            return null;

         }

          // The trimmed copy is used only for the prefix test; the original untrimmed line is what
          // gets stored.
          String tmpCurrLine = currLine.trim();

          // skip system message lines
          if (!(tmpCurrLine.startsWith("DMS") || tmpCurrLine.startsWith("VMX"))) retObject.getReturnData().add(currLine);

      } // while

      retObject.setReturnCode(RC_ENDED_OK, RS_NONE);

      return retObject;

  } // VMuserFullDetails

    @Override
    public UnifiedExternalReturnObject<String> setAccount(String token, String requestor, String imageName, String newAcct) {

        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
        UnifiedExternalReturnObject<String> res = null;

        try {

            // Parameters are the image name and the new account joined by a space.
            res = this.commandThroughServiceMachineString(token, requestor, this.serviceMachineLongPort, "GUEST_SET_ACCOUNT_VMSECURE", imageName + " " + newAcct);

            if (res == null) {

                retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
                retObject.setReturnData("Error retrieving data from z/VM");

                return retObject;

            } // if

            // Success carries an empty string; only the null-reply case carries a message text.
            retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
            retObject.setReturnData("");

        } catch (Exception e) {

            retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
            retObject.setReturnData(res != null ? res.getReturnData() : null);

        } // catch

        return retObject;

    } // setAccount

   @Override
   public UnifiedExternalReturnObject<List<String>> guestDefinitionQuery(String token, String requestor, String imageName) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

      // No query is made; the call always answers with an error and null data.
      retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
      retObject.setReturnData(null);

      return retObject;

   } // guestDefinitionQuery

   @Override
   public UnifiedExternalReturnObject<HashMap<String, Integer>> guestStorageAddMinidiskSM(String token, String requestor, String user, String deviceAddress, String alocationArea, int diskSizeInBlocks, String diskLabel, String access, String formating, String readPass, String writePass, String multiPass, int startCyl, boolean useDASDgroup, String deviceType) {

      UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();

      // Example: user LINUX01, address 0201, area AUTOG, size 1000, access MR gives "LINUX01 0201
      // AUTOG 1000 * * * MR (Format)"; the three * fill fixed positions and the remaining
      // arguments are not sent.
      StringBuffer parmsBuff = new StringBuffer();

      parmsBuff.append(user + " ");
      parmsBuff.append(deviceAddress + " ");
      parmsBuff.append(alocationArea + " ");
      parmsBuff.append(diskSizeInBlocks + " ");
      parmsBuff.append("* ");
      parmsBuff.append("* ");
      parmsBuff.append("* ");
      parmsBuff.append(access + " ");
      parmsBuff.append("(Format)");

      // This is the only command here sent over the short port, and its command name has no
      // _VMSECURE suffix.
      UnifiedExternalReturnObject<String> output = commandThroughServiceMachineString(token, requestor, this.serviceMachineShortPort, "GUEST_ADDMDISK", parmsBuff.toString());

      if (!output.isEndedOK()) {

         // On failure the service's own return and reason codes are passed through with null data.
         retObject.setReturnCode(output.getRC(), output.getRS());
         retObject.setReturnData(null);

         return retObject;

      } // if

      HashMap<String, Integer> retMap = new HashMap<String, Integer>();

      // On success the map has a single "Return Code" entry equal to the service return code.
      retMap.put("Return Code", output.getRC());

      retObject.setReturnCode(output.getRC(), output.getRS());
      retObject.setReturnData(retMap);

      return retObject;

   } // guestStorageAddMinidiskSM

   @Override
   public UnifiedExternalReturnObject<List<String>> loadDASDVolumeDefaults(String token, String requestor) {

      UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
      List<String> result = new ArrayList<String>();

      // Fixed pairs of device type and a number are returned without asking the service machine.
      result.add("3390 1113");
      result.add("3390-3 3339");
      result.add("3390-9 10017");
      result.add("9336 920115");
      result.add("9336-1T 2147483640");

      retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
      retObject.setReturnData(result);

      return retObject;

   } // loadDASDVolumeDefaults

   @Override
   public UnifiedExternalReturnObject<List<String>> loadDASDVolumeExtents(String token, String requestor) {

      // Extents are not fetched; the same fixed list as loadDASDVolumeDefaults is returned.
      return loadDASDVolumeDefaults(token, requestor);

   } // loadDASDVolumeExtents

   @Override
   public UnifiedExternalReturnObject<Boolean> guestReplaceDirectoryCommand(String token, String requestor, String imageName, int ordinal, String command) {

      // Replace is an insert followed by a delete. Example: ordinal 3 adds the new statement at 3,
      // which pushes the old one to 4, and then deletes 4. If the insert fails, no delete is
      // attempted and the insert's result is returned.
      UnifiedExternalReturnObject<Boolean> retRepalce = guestHandleDriecotryCommand(token, requestor, imageName, "ADD", ordinal + "", command);

      if (retRepalce.isEndedOK()) {

         // the old statement moved down by one after the insert
         ordinal++;

         // The delete's result is returned, so a failed delete after a good insert leaves both
         // statements in place and reports failure.
         retRepalce = guestHandleDriecotryCommand(token, requestor, imageName, "DELETE", ordinal + "", "");

      } // if

      return retRepalce;

   } // guestReplaceDirectoryCommand

   @Override
   protected UnifiedExternalReturnObject<Boolean> guestHandleDriecotryCommand(String token, String requestor, String imageName, String cmd, String ordinal, String command) {

      // The parameter string is image, action, ordinal and statement joined by spaces, e.g.
      // "LINUX01 ADD 3 IPL CMS"; for DELETE the statement is empty, which leaves a trailing space.
      UnifiedExternalReturnObject<String> returnSet = this.commandThroughServiceMachineString(token, requestor, this.serviceMachineLongPort, "GUEST_HANDLE_DIRECTORY_COMMANDS_VMSECURE", imageName + " " + cmd + " " + ordinal + " " + command);
      UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();

      // The service codes are copied as they are, and the Boolean data only mirrors isEndedOK.
      retObj.setReturnCode(returnSet.getRC(), returnSet.getRS());

      if (returnSet.isEndedOK()) {

         retObj.setReturnData(Boolean.TRUE);

      } else {

         retObj.setReturnData(Boolean.FALSE);

      } // if

      return retObj;

   } //guestHandleDriecotryCommand

   @Override
   protected UnifiedExternalReturnObject<List<String>> guestHandleDriecotryCommand(String token, String requestor, String imageName, String cmd, String ordinal) {

      // Same command without a statement text; the reply is passed back unchanged, with no
      // message-id checks.
      UnifiedExternalReturnObject<List<String>> returnSet = this.commandThroughServiceMachineList(token, requestor, this.serviceMachineLongPort, "GUEST_HANDLE_DIRECTORY_COMMANDS_VMSECURE", imageName + " " + cmd + " " + ordinal + " ");

      return returnSet;

   } // guestHandleDriecotryCommand


} // class ConnectionTozVMServiceMachineVMSecure
