/*
 * Extends a mounted file system on a Linux guest of a z/VM system, either while it stays mounted
 * or by unmounting, checking, resizing and re-mounting it. process reads the request parameters,
 * with the device list and mount point falling back to the workunit's common request data map. It
 * loads the guest's stored properties into a zVMuser and opens a connection to the guest. From the
 * file system type and the guest's distribution it sets three flags, and these choose the path: an
 * online extension per btrfs device or per logical volume, or the offline e2fsck/resize2fs
 * sequence. Progress is reported in steps from 20 to 100, and the audit methods report the logical
 * volume, guest and system names.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestResizeFSProcessor extends BTSRequestProcessor {

    /**
     * Runs the whole resize in one pass, and any failure ends it with a
     * BTSExceptionRequestProcessor. The guest connection opened here carries every later step: the
     * support check, unmount, e2fsck, resize2fs, mount and the mount checks.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        String sysName = (String)getRequest().getParameterValue("tvpName");
        String guestName = (String)getRequest().getParameterValue("guestName");
        String authUser = (String)getRequest().getParameterValue("authUser");
        String authPass = (String)getRequest().getParameterValue("authPass");
        String authPrvKey = (String)getRequest().getParameterValue("authPrvKey");
        String authPrvKeyPass = (String)getRequest().getParameterValue("authPrvKeyPass");
        String authRootPass = (String)getRequest().getParameterValue("authRootPass");
        // The keys MountPoint and LinuxDevList are the same keys used to look these values up in
        // the common request data map below.
        String mountPoint = (String)getRequest().getParameterValue("MountPoint");
        String vgName = (String)getRequest().getParameterValue("vgName");
        String lvName = (String)getRequest().getParameterValue("lvName");
        String fsType = (String)getRequest().getParameterValue("fsType");
        String devList = (String)getRequest().getParameterValue("LinuxDevList");
        
        // The device list falls back only when it is null, so an empty string passed in the
        // request is kept as it is. The mount point below also falls back when it is empty.
        if (devList == null) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                    "Retrieving device list from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);
            devList = (String)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("LinuxDevList");
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                    "Using device list " + devList + " for process.", WAVEDebug.DEBUG_LVL_INFORMATION);   
        }
            
        if (mountPoint == null || mountPoint.length() == 0) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                    "Retrieving mount point from common workunit data map...", WAVEDebug.DEBUG_LVL_INFORMATION);
            mountPoint = (String)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("MountPoint");
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                    "Using mount point " + mountPoint + " for process.", WAVEDebug.DEBUG_LVL_INFORMATION);
        }
        
        // A file system mounted on the root directory is refused before any guest connection or
        // database lookup is made.
        if (mountPoint.equals("/")) {
            throw new BTSExceptionRequestProcessor(GlobalProductName.productShortName + " will not extend file systems actively mounted on " 
                    + "\"" + "/" + "\". This must be done manually.");
        }
        
        // Get fully qualified guest name
        String guestID = sysName + "." + guestName;
        // The guest ID joins the system and guest names with a dot, e.g. system SYS1 and guest
        // LNX1 give "SYS1.LNX1". It is used only in error messages here.
        if (guestName == null || guestName.length() == 0) {
            throw new BTSExceptionRequestProcessor("Invalid guest name");
        }
        
        
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
        }
        
        
        
        // Reads the guest's stored properties from the SQL knowledge base. A failed read stops the
        // request and reports the lookup's RC and RS.
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = 
                ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        
        if (!guestDetRet.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest "
                    + guestID + ". " + "RC: " + guestDetRet.getRC() + ", " + "RS: " + guestDetRet.getRS());
        }
        
        // These three flags decide between the online and offline paths. They are set to their
        // starting values only after the connection succeeds.
        boolean isLiveFSREsizeSupportedByDistAndVersion;
        boolean isLiveFSResizeSupportedByUtilityVersion;
        boolean isFileSystemTypeSupportedForRezise;
        // The zVMuser is built from the stored property map and the system object, and its
        // distribution queries drive the support checks below.
        zVMuser guest = new zVMuser(guestDetRet.getReturnData(), currSys);
        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                "Connecting to z/VM guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // connectToLinuxGuest is inherited, and all five credential parameters are passed through
        // unchanged. If the connection is not up, the final else ends the request with an
        // exception.
        ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(guest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
        if (currWAVEConnection.isConnected()) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                    "Successfully connected to z/VM guest.", WAVEDebug.DEBUG_LVL_INFORMATION);
            
            updateProgress(20);
            isLiveFSREsizeSupportedByDistAndVersion = false;
            // The utility flag starts as true and only the ext3 and ext4 checks can clear it. For
            // every other type, the distribution flag alone decides the path.
            isLiveFSResizeSupportedByUtilityVersion = true;
            isFileSystemTypeSupportedForRezise = false;
            
            // For btrfs the log names the mount point, because btrfs can be resized without a
            // volume group. Other types are logged by their logical volume device path.
            if (fsType.equals("btrfs")) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                        "Resizing " + fsType + " file system on " + mountPoint + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
            }
            else {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                        "Resizing " + fsType + " file system on /dev/" + vgName + "/" + lvName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
            }
            
                        
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                    "Checking live file system resize support...", WAVEDebug.DEBUG_LVL_INFORMATION);
            // xfs and btrfs get live resize only for distribution codes 9, 10 and 11. Neither type
            // is checked against the guest's resize utility, and neither sets the
            // file-system-supported flag.
            if (fsType.equals("xfs")) {
                int distribution = guest.getDistribution();
                switch (distribution) {
                    case 9:
                    case 10:
                    case 11:
                        isLiveFSREsizeSupportedByDistAndVersion = true;
                        break;

                    default:
                        break;
                }
            }
            
            if (fsType.equals("btrfs")) {
                int distribution = guest.getDistribution();
                switch (distribution) {
                    case 9:
                    case 10:
                    case 11:
                        isLiveFSREsizeSupportedByDistAndVersion = true;
                        break;

                    default:
                        break;
                }
            }
            
            // Check to see if live file system resize is supported.
            if (fsType.equals("ext4")) {
                // ext4 accepts distribution codes 8 through 11 and then asks the guest through
                // checkLiveExtendSupport. A failed check or a false answer clears the utility
                // flag, not the distribution flag, and this picks the e2fsprogs reason later.
                isFileSystemTypeSupportedForRezise = true;
                
                int distribution = guest.getDistribution();
                switch (distribution) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        isLiveFSREsizeSupportedByDistAndVersion = true;
                        break;

                    default:
                        break;
                }
                
                if (isLiveFSREsizeSupportedByDistAndVersion) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                            "Live file system resize is supported by distribution and version, verifying live file system resize utility "
                            + "version...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    UnifiedExternalReturnObject<Boolean> ret = currWAVEConnection.checkLiveExtendSupport();
                    if(ret.isEndedOK() && ret.getReturnData()) {
                        isLiveFSREsizeSupportedByDistAndVersion = true;
                    }
                    else {
                        isLiveFSResizeSupportedByUtilityVersion = false;
                    }
                }
            }
            
            if (fsType.equals("ext3")) {
                // ext3 is judged by distribution family only, so any SuSE, Red Hat or Ubuntu guest
                // goes on to the same utility check as ext4.
                isFileSystemTypeSupportedForRezise = true;
                
                if (guest.isSuSE() || guest.isRedHat() || guest.isUbuntu()) {
                    isLiveFSREsizeSupportedByDistAndVersion = true;
                }
                
                if (isLiveFSREsizeSupportedByDistAndVersion) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                            "Live file system resize is supported by distribution and version, verifying live file system resize utility "
                            + "version...", WAVEDebug.DEBUG_LVL_INFORMATION);
                    UnifiedExternalReturnObject<Boolean> ret = currWAVEConnection.checkLiveExtendSupport();
                    if(ret.isEndedOK() && ret.getReturnData()) {
                        isLiveFSREsizeSupportedByDistAndVersion = true;
                    }
                    else {
                        isLiveFSResizeSupportedByUtilityVersion = false;
                    }
                }
            }
            else if (fsType.equals("ext2")) {
                // ext2 needs one of the three families and also distribution code 6 or 11. There
                // is no utility check here, so the utility flag stays true.
                isFileSystemTypeSupportedForRezise = true;
                
                if (guest.isSuSE() || guest.isRedHat() || guest.isUbuntu()) {
                    int distribution = guest.getDistribution();
                    switch (distribution) {
                        case 6:
                        case 11:
                            isLiveFSREsizeSupportedByDistAndVersion = true;
                            break;

                        default:
                            break;
                    }
                }
                
                if (isLiveFSREsizeSupportedByDistAndVersion) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                            "Live file system resize is supported by distribution and version.", WAVEDebug.DEBUG_LVL_INFORMATION);
                }
                
            }
            
            
            updateProgress(40);
            // Both flags must hold for the online path. For example, ext4 on code 9 where
            // checkLiveExtendSupport returns false leaves the distribution flag true and the
            // utility flag false, so the offline path runs.
            if (isLiveFSREsizeSupportedByDistAndVersion && isLiveFSResizeSupportedByUtilityVersion) {
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                        "Live file system resize is supported, resizing file system...", WAVEDebug.DEBUG_LVL_INFORMATION);
                // These stay at -1 unless a btrfs device fails, and they are used only in the
                // btrfs error message.
                int rc = -1;
                int rs = -1;
                
                // Without a volume group, btrfs is extended device by device. A list "a;b" becomes
                // the devices "a-part1" and "b-part1", each passed with the last argument false. A
                // btrfs file system with a volume group takes the logical volume branch instead.
                if (fsType.equals("btrfs") && (vgName == null || vgName.length() == 0)) {
                    String[] devArr = devList.split(";");
                    
                    // The loop does not stop at a failure, so every device is tried. rc and rs
                    // keep the codes of the last device that failed.
                    boolean extendFSRet = true;

                    for (int i = 0; i < devArr.length; i++) {
                        // Add -part1, needed for Btrfs
                        String device = devArr[i] + "-part1";
                        
                        // Btrfs resize of each device
                        UnifiedExternalReturnObject<Boolean> extendOnlineRet = 
                                currWAVEConnection.extendLinuxFS(mountPoint, device, fsType, false);
                        
                        if (!extendOnlineRet.getReturnData()) {
                            extendFSRet = false;
                            rc = extendOnlineRet.getRC();
                            rs = extendOnlineRet.getRS();
                        }

                    }

                    if (!extendFSRet) {
                        throw new BTSExceptionRequestProcessor("Error extending file system."
                            + " RC: " + rc + ", " + "RS: " + rs);
                    }
                }
                else {
                    // All others, lvm, can be expanded online
                    UnifiedExternalReturnObject<Boolean> extendOnlineRet = 
                            currWAVEConnection.extendLinuxFS(mountPoint, "/dev/" + vgName + "/" + lvName, fsType, true);
                    
                    // The logical volume path is built as /dev/<vgName>/<lvName> from the
                    // unmodified lvName, and the last argument of extendLinuxFS is true.
                    boolean extendFSRet = extendOnlineRet.getReturnData().booleanValue();
                    if (!extendFSRet) {
                        throw new BTSExceptionRequestProcessor("Error extending file system."
                            + " RC: " + extendOnlineRet.getRC() + ", " + "RS: " + extendOnlineRet.getRS());
                    }
                }
            }
            else {  
                // The reason text depends on the flags. If the type is supported and the utility
                // check passed, the distribution refused. If the utility flag was cleared, the
                // e2fsprogs level is the reason. Otherwise, the file system type itself is not
                // supported.
                List<String> reasonList = new ArrayList<String>();

                if (isFileSystemTypeSupportedForRezise) {
                    if (isLiveFSResizeSupportedByUtilityVersion) {
                        reasonList.add("The Linux distribution on this virtual server (" + guest.getDistributionString() + ") ");
                        reasonList.add("does not allow resizing of mounted file systems. ");
                        reasonList.add(GlobalProductName.productShortName + " will unmount, resize and re-mount the partition. ");
                    } else {
                        reasonList.add("The Linux on this virtual server does not allow resizing of mounted file systems. ");
                        reasonList.add("The Linux does not have the appropriate level of e2fsprogs ( >=1.39-1) rpm installed. ");
                        reasonList.add(GlobalProductName.productShortName + " will unmount, resize and re-mount the partition.");
                    }
                } else {
                    reasonList.add("Resizing of the file system of the selected partition (" + fsType + ") ");
                    reasonList.add("on this virtual server (" + guest.getDistributionString() + ") is not supported. ");
                    reasonList.add(GlobalProductName.productShortName + " will unmount, resize and re-mount the partition.");
                }
                

                // Each reason fragment is written as its own log entry, in the order it was added.
                if (reasonList.size() > 0) {
                    Iterator<String> reasonI = reasonList.iterator();
                    while (reasonI.hasNext()) {
                        String tmpReason = reasonI.next();
                        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), tmpReason, WAVEDebug.DEBUG_LVL_INFORMATION);
                    }
                }

                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                        "Unmounting " + mountPoint + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
                // Double hyphens become single ones, e.g. "data--lv" becomes "data-lv". This
                // adjusted name is used for e2fsck, resize2fs and the re-mount path, while the
                // online path uses lvName unchanged.
                String tmpLVName = lvName.replaceAll("--", "-");

                // The unmount call's own result is not examined. Success is judged only by the
                // isMounted check that follows.
                currWAVEConnection.unMount(mountPoint);

                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                        "Verifying unmount...", WAVEDebug.DEBUG_LVL_INFORMATION);
                UnifiedExternalReturnObject<Boolean> unMountVerRet = currWAVEConnection.isMounted(mountPoint);
                // If the file system is still mounted, the request stops here, before e2fsck or
                // resize2fs touch the device.
                if (unMountVerRet.getReturnData()) {
                    throw new BTSExceptionRequestProcessor("Error unmounting file system"
                                + " RC: " + unMountVerRet.getRC() + ", " + "RS: " + unMountVerRet.getRS());
                }
                
                updateProgress(60);
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                        "Performing e2fsck...", WAVEDebug.DEBUG_LVL_INFORMATION);
                // The results of e2fsck and resize2fs are inspected only after re-mounting, so a
                // failure there does not leave the file system unmounted.
                UnifiedExternalReturnObject<?> fsckRet = currWAVEConnection.performE2fsck(vgName, tmpLVName);
                
                updateProgress(70);
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                        "Performing resize2fs...", WAVEDebug.DEBUG_LVL_INFORMATION);
                UnifiedExternalReturnObject<?> resizeRet = currWAVEConnection.performResize2fs(vgName, tmpLVName, fsType);

                updateProgress(80);
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                        "Re-mounting file system...", WAVEDebug.DEBUG_LVL_INFORMATION);
                // The mount call's result is not examined either. The isMounted check at 90%
                // decides whether the re-mount worked.
                currWAVEConnection.mount("/dev/" + vgName + "/" + tmpLVName, mountPoint);

                updateProgress(90);
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                        "Verifying that file system was re-mounted...", WAVEDebug.DEBUG_LVL_INFORMATION);
                UnifiedExternalReturnObject<Boolean> mountedRet = currWAVEConnection.isMounted(mountPoint);
                if (!mountedRet.getReturnData()) {
                    throw new BTSExceptionRequestProcessor("Error re-mounting file system" 
                                + "RC: " + mountedRet.getRC() + ", " + "RS: " + mountedRet.getRS());
                }
                
                // Check and resize failures are reported only once the re-mount is confirmed. If
                // both steps failed, the e2fsck error is the one raised.
                if (!fsckRet.isEndedOK()) {
                    throw new BTSExceptionRequestProcessor("Error checking file system."
                                + " RC: " + fsckRet.getRC() + ", " + "RS: " + fsckRet.getRS());
                }
                
                if (!resizeRet.isEndedOK()) {
                    throw new BTSExceptionRequestProcessor("Error resizing file system."
                                + " RC: " + resizeRet.getRC() + ", " + "RS: " + resizeRet.getRS());
                }
                
                // The offline path reports 95% here, and the shared success log below then raises
                // progress to 100.
                updateProgress(95);
            }
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                    "File system resize ended successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
            updateProgress(100);

        } else {
            // This is reached when connectToLinuxGuest returns a connection that reports it is not
            // connected.
            throw new BTSExceptionRequestProcessor("Failed to connect to guest");
        }
    }

    // Audit logging functions
    @Override
    protected String getSystemForAuditMessage() {
        // The audit system name is read straight from the tvpName request parameter.
        return (String)getRequest().getParameterValue("tvpName");
    }

    @Override
    protected String getAuditSuccessCode() {
        // Fixed message ID used for successful resizes. Failures use the ID returned by
        // getAuditErrorCode.
        return "HWVB0221I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5221E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The error parameters are the success parameters with the failure reason appended last. A
        // null list is returned without the reason.
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null) {
            parmList.add(reason);
        }
        return parmList;
    }
    
    private LinkedList<String> buildAuditParameters() {
        // Parameter order is logical volume, guest, system. All three come from the request
        // parameters, so values taken from the common data map never appear in the audit.
        return WAVEstr.convertStringsToLinkedList(new String[] {(String)getRequest().getParameterValue("lvName"),
            (String)getRequest().getParameterValue("guestName"),
            (String)getRequest().getParameterValue("tvpName")});
    }
}
