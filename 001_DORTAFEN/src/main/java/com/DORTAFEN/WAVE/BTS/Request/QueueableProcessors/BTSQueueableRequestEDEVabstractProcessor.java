/*
 * Adds and removes the FCP paths of an EDEV disk for request processors that extend this abstract
 * class. buildDescList turns text path entries into FCP connection descriptors, and validatePath
 * checks one descriptor against the z/VM system. addPath and delPath then apply a path change in a
 * fixed order: the live system (optional), the permanent autolog file, the knowledgebase
 * connection and real-device link tables, and finally a queued change message. Every method takes
 * the request, audit token and requestor from the inherited request context. A failed step is
 * logged to the COR entry and the method returns false without undoing the steps already done.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of ExampleSoft 5648-AE1 (c) Copyright ExampleSoft Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Corp.")
public abstract class BTSQueueableRequestEDEVabstractProcessor extends BTSQueueableRequestDASDVolmeAbstractProcessor {


    /**
     * Named true/false values; the VM pair matches the addToVM/removeFromVM flags and the
     * CONNECTION pair the removeFCPconnection flag of delPath.
     */
    public static boolean PATH_UPDATE_VM =true;
    public static boolean PATH_UPDATE_NO_VM =false;
    public static boolean PATH_UPDATE_CONNECTION =true;
    public static boolean PATH_UPDATE_NO_CONNECTION =false;

    /**
     * Operation codes passed to EDEVaddSCSIdisk: addPath sends EDEV_ADD_PATH and delPath sends
     * EDEV_DEL_PATH, so one API call serves both directions.
     */
    public static int  EDEV_ADD_PATH = 2;
    public static int  EDEV_DEL_PATH = 3;

    /**
     * Splits each entry on single spaces into device, WWPN, LUN and an optional SCid, and builds
     * one descriptor per entry tagged with the system's type, ID and name, the unique ID and the
     * EDEV ID. For example, the entry "X Y Z 5" gives device X, WWPN Y, LUN Z and SCid 5, while "X
     * Y Z" gives SCid -1. Tokens after the fourth are ignored.
     */
    protected   List<FCPconnectionDescriptor>  buildDescList(zVMsystem currSys, List<String> edevPath, String uniqueID, String EDEVid){

        List<FCPconnectionDescriptor> pathDescList = new ArrayList<FCPconnectionDescriptor>();
        // A null input yields an empty list, not null, so callers can iterate the result directly.
        if(edevPath==null) return( pathDescList );

        Iterator<String>   iConn= edevPath.iterator();

        // Each path entry: FCP WWPN LUN [SCid]
        while(iConn.hasNext()){
            String  currParhStr = WAVEstr.clean( iConn.next() );
            String[] currPath = currParhStr.split(" ");
            if(currPath.length>2) {
                int SCid;
                if(currPath.length>3) SCid = WAVEconv.str2int(currPath[3]);
                else                   SCid = -1;

                FCPconnectionDescriptor connDesc = new FCPconnectionDescriptor(null,
                        currSys.getTypeForBTSRequets(),
                        currSys.getID(), currPath[0], currPath[1], currPath[2], uniqueID, currSys.getName(), EDEVid, SCid);
                pathDescList.add(connDesc);
            }else {
                // Entries with fewer than three tokens are logged as errors and skipped while the
                // loop continues, so the result can be shorter than the input or empty.
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Invalid PATH value  " + currParhStr, WAVEDebug.DEBUG_LVL_ERROR);
            }
        }

        return( pathDescList );

    }

    /**
     * Returns an empty string when the path passes and an error message otherwise, so callers test
     * for emptiness. The checks run in order: the device must exist, its reply must start with
     * FCP, and, only when uniqueID is non-empty, a connection with that unique ID must be found.
     */
    protected   String  validatePath( ConnectionTozVMAPI  apiConn, FCPconnectionDescriptor  currPath, String  uniqueID){
        String                            outString="";

        UnifiedExternalReturnObject<String>   queryFCPRet = apiConn.vmSystemRealDeviceQuery(getAuditToken(), getRequestor(), currPath.getDevice());
        if(queryFCPRet.getReturnData()==null){
            outString  =  "Failed to retrieve FCP address "+ currPath.getDevice()+" in z/VM system. " + "RC: "+ queryFCPRet.getRC() +", RS: " +  queryFCPRet.getRS()+   ", Output: " + queryFCPRet.getReturnData();
            return( outString );
        }

        String fcpAdressResult = queryFCPRet.getReturnData().toUpperCase();
        // split always yields at least one element, so fcpData[0] exists even for an empty reply.
        String[] fcpData = fcpAdressResult.split(" ");

        if(!"FCP".equals(fcpData[0])){
            outString = "Address "+ currPath.getDevice()+" is not FCP, " + fcpAdressResult;
            return( outString );
        }

        // A null or empty uniqueID skips the connection lookup, so only the device type is
        // checked.
        if (uniqueID!=null && uniqueID.length()>0){
            UnifiedExternalReturnObject<List<String>>  retFCPQuery = apiConn.getQueryFcpConnection(getAuditToken(), getRequestor(), currPath.getDevice(), currPath.getWWPN(), currPath.getLUN());
            if(!retFCPQuery.isEndedOK()){
                outString  =  "Failed to verify FCP connection.";
                return( outString );
            }
            boolean                      foundUniqueID = false;
            Iterator<String>             iQry          = retFCPQuery.getReturnData().iterator();
            // Stops at the first matching line. Lines with fewer than four tokens are skipped.
            // Token 0 is never compared, and tokens 1 to 3 are matched to WWPN, LUN and unique ID
            // without regard to case.
            while(iQry.hasNext() && !foundUniqueID){
                String  currLine          = WAVEstr.clean( iQry.next());
                String[]   pathData       = currLine.split(" ");
                if(pathData.length>3){
                    String    wwpn        = pathData[1];
                    String    lun         = pathData[2];
                    String    uuid        = pathData[3];

                    if(wwpn.equalsIgnoreCase( currPath.getWWPN() ) && lun.equalsIgnoreCase( currPath.getLUN() ) && uniqueID.equalsIgnoreCase( uuid)){
                        foundUniqueID = true;
                    }
                }
            }

            if(!foundUniqueID) {
                outString  =  "Failed to verify FCP connection, could not find unique disk ID.";
                return( outString );
            }
        }

        return( outString );
    }


    /**
     * Applies a new path in order: optionally to the running system, then to the permanent autolog
     * file, then to the FCP connection table and the real-device link table, and finally announces
     * the change. A failure at any step returns false and leaves the earlier steps in place.
     */
    protected   boolean  addPath(FCPconnectionDescriptor  currPath, ConnectionTozVMAPI  apiConn,  String  EDEVaddr, zVMsystem currSys, boolean  addToVM){
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding path, FCP: " + currPath.getDevice()+ " WWPN: " + currPath.getWWPN()+ " LUN: "+currPath.getLUN()+"..." , WAVEDebug.DEBUG_LVL_INFORMATION);
        if(addToVM) {
            List<String> pathVMlist = new ArrayList<String>();
            // The running system receives one path definition built by the descriptor itself.
            pathVMlist.add(currPath.buildVMdefintion());
            UnifiedExternalReturnObject<Boolean> retAdd = apiConn.EDEVaddSCSIdisk(getAuditToken(), getRequestor(), EDEVaddr, pathVMlist, EDEV_ADD_PATH);
            if (!retAdd.isEndedOK()) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to add path. \n" + retAdd.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
                return (false);
            }
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Path added successfully.", WAVEDebug.DEBUG_LVL_RESULT);
        }

        UnifiedExternalReturnObject<String> retPermAdd = apiConn.AUTOLOGEDEVAdd(getAuditToken(), getRequestor(), EDEVaddr, currPath.getDevice(), currPath.getWWPN(), currPath.getLUN(),
                                                                                currSys.getAutologMachine(), currSys.getShortServiceMachineName());
        // Only an error result stops here, whereas the later knowledgebase steps require
        // isEndedOK.
        if(retPermAdd.isEndedError()){
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to add path "+retPermAdd.getMessage()+" to the permanent file.", WAVEDebug.DEBUG_LVL_ERROR);
            return( false );
        }

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating new EDEV connection in the knowledgebase...", WAVEDebug.DEBUG_LVL_DEBUG);
        UnifiedExternalReturnObject<Integer>          addConn  = ConnectionToSQLFCP.getInstance().insertFCPconnection( currPath );
        if(!addConn.isEndedOK()){
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to add path "+addConn.getMessage()+" to the knowledgebase.", WAVEDebug.DEBUG_LVL_ERROR);
            return( false );
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Path added to the knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);

        // Key of the form system.device, e.g. system VM1 and FCP 1B00 give "VM1.1B00". The same
        // key is used for the link row and the change message.
        String     realDeviceID = currPath.getSystemName()+"."+   currPath.getDevice();
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating FCP real device link...", WAVEDebug.DEBUG_LVL_DEBUG);
        UnifiedExternalReturnObject<Integer> addlink = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(realDeviceID, "zVMSystem", currPath.getSystemName(),  realDeviceID, "Online");
        if(!addlink.isEndedOK()){
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to add path link "+addlink.getMessage()+" to the knowledgebase.", WAVEDebug.DEBUG_LVL_ERROR);
            return( false );
        }

        // Queues a change notice for object type zVMRealDevice with that key, and only after every
        // earlier step has succeeded.
        BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMRealDevice", realDeviceID, false);
        BTSMasterService.getInstance().queueMessage(updMsg);


        return( true );
    }



    /**
     * Mirrors addPath for removal. The EDEV address and the system come from the volume rather
     * than from the descriptor's system name. removeFromVM controls the live removal and
     * removeFCPconnection controls deleting the connection row. The autolog removal, link removal
     * and message happen whenever the earlier steps succeed.
     */
    protected   boolean  delPath(FCPconnectionDescriptor  currPath, DASDVolume volume,   ConnectionTozVMAPI  apiConn,  boolean  removeFromVM,  boolean removeFCPconnection){
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Removing path, FCP: " + currPath.getDevice()+ " WWPN: " + currPath.getWWPN()+ " LUN: "+currPath.getLUN()+"..." , WAVEDebug.DEBUG_LVL_DEBUG);
        if(removeFromVM) {
            List<String> pathVMlist = new ArrayList<String>();
            pathVMlist.add(currPath.buildVMdefintion());
            // Same API call as addPath, but with EDEV_DEL_PATH and the volume's real device
            // address as the EDEV.
            UnifiedExternalReturnObject<Boolean> retDel = apiConn.EDEVaddSCSIdisk(getAuditToken(), getRequestor(), volume.getVolumeRealDeviceAddress(), pathVMlist, EDEV_DEL_PATH);
            if (!retDel.isEndedOK()) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to remove path " + retDel.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
                return (false);
            }
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Path removed successfully.", WAVEDebug.DEBUG_LVL_RESULT);
        }

        // The permanent file entry is removed even when removeFromVM is false, and only an error
        // result stops the method.
        UnifiedExternalReturnObject<String>  retPermAdd = apiConn.AUTOLOGEDEVRemove(getAuditToken(), getRequestor(),  volume.getVolumeRealDeviceAddress(), currPath.getDevice(), currPath.getWWPN(), currPath.getLUN(), volume.getSystem().getAutologMachine(), volume.getSystem().getShortServiceMachineName());
        if(retPermAdd.isEndedError()){
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to remove path "+retPermAdd.getMessage()+" from the permanent file.", WAVEDebug.DEBUG_LVL_ERROR);
            return( false );
        }

        if(removeFCPconnection) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating new EDEV connection...", WAVEDebug.DEBUG_LVL_DEBUG);
            // The row is deleted by the descriptor's connection ID, so the descriptor must carry
            // the ID of an existing connection.
            UnifiedExternalReturnObject<Integer> retDel = ConnectionToSQLFCP.getInstance().deleteFCPconnection(currPath.getConnectionID());
            if (!retDel.isEndedOK()) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to remove path " + retDel.getMessage().getShortMessage() + " from the knowledgebase", WAVEDebug.DEBUG_LVL_ERROR);
                return (false);
            }
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "EDEV path  FCP: " + currPath.getDevice()+ " WWPN: " + currPath.getWWPN()+ " LUN: "+
                                                           currPath.getLUN()+" removed from knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
        }

        // The key is built from the volume's system name and the path's device, in the same form
        // addPath uses.
        String     realDeviceID = volume.getSystem().getName()+"."+   currPath.getDevice();
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating FCP real device link...", WAVEDebug.DEBUG_LVL_DEBUG);
        UnifiedExternalReturnObject<Integer>  delLink = ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(realDeviceID, "zVMSystem", volume.getSystem().getName(),  "Online");
        // As with the permanent file, only an error result ends the method here.
        if(delLink.isEndedError()){
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to add path link "+delLink.getMessage()+" to the knowledgebase.", WAVEDebug.DEBUG_LVL_ERROR);
            return( false );
        }

        // The change notice is queued only after the link removal has passed its check.
        BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMRealDevice", realDeviceID, false);
        BTSMasterService.getInstance().queueMessage(updMsg);



        return( true );
    }



}
