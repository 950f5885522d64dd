/*
 * Adapts the SLES11 guest connection for SLES12, mostly by fixed paths and by forwarding to
 * helpers inherited from the parent chain. It reads the zipl and grub configs to find root devices
 * given by DASD id, and adds the FCP device to the zipl active-devices file after a permanent zFCP
 * update. Temporary trunk (VLAN) connections run qeth commands on the guest through sudo and bring
 * up a VLAN interface. Permanent trunk connections copy an interface template from the WAVE data
 * disk, edit it, and pass the rest to the shared update. The two network flows report connection
 * failures through return codes and reason codes, not exceptions.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Top level wrapper of connectionToVMGuest class for SLES12, all methods here SHOULD BE Overridden to SLES12
 *
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")
public class ConnectionTozVMGuestSLES12 extends ConnectionTozVMGuestSLES11
{
    public ConnectionTozVMGuestSLES12(String requestor,
                                      String auditToken,
                                      zVMuser guestObj,
                                      LinuxLoginCredentials loginCreds,
                                      LinuxLoginCredentialsUserAndPassword authCommandCreds,
                                      String authCommandInvokeMethod)
    {
        // Every argument goes unchanged to the SLES11 constructor; this class adds no fields.
        super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
    }
    /**
     * Network actions on this distribution are performed via bash scripts
     */
    @Override
    public boolean isUsingBashScriptsForNetworkActions()
    {
        return true;
    }

    /**
     * The next three overrides each forward to one helper from the parent chain, so this class
     * picks the mechanism without adding logic.
     */
    @Override
    public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getRoutes()
    {
        return getRoutesViaProc();
    }
    @Override
    public UnifiedExternalReturnObject<String> getHostname()
    {
        return getHostnameViaHostnameCtl();
    }
    @Override
    public UnifiedExternalReturnObject<Boolean> hasShutdownFlag()
    {
        return hasVmcmdShutdownFlag();
    }
    /**
     * hasUniqueIdsInBootLoader reads the files at these two paths; if either getter returns an
     * empty string, that method skips the file.
     */
    @Override
    public String getGrubConfigLocation()
    {
        return "/boot/grub2/grub.cfg";
    }
    @Override
    public String getZiplConfigLocation()
    {
        return "/boot/zipl/config";
    }


    /**
     * Scans zipl lines that begin with parameters and grub lines that begin with linux, takes each
     * root= value, and flags roots under /dev/disk/by-id whose id part matches a DASD uid. Returns
     * the flagged entries with their source and 1-based line number, an empty list when none
     * match, or null once any matching line has no root=, meaning the result cannot be verified.
     * The null stays for the rest of both scans.
     */
    @Override
    public ArrayList<String> hasUniqueIdsInBootLoader(ArrayList<String> DASDuidsLst)
    {

        // Only roots under this prefix are compared with the DASD uids; other /dev/disk roots are
        // never flagged.
        String UNSUPPORTED_DEV    = "/dev/disk/by-id";
        ArrayList<String> badRootDevicesList          = new ArrayList<String>();
        /**
         * We can only read the grub config file to verify the root param, fortunately its not too big.
         */

        /**
         * get the location of the config files
         */
        String ziplConfigLocation = getZiplConfigLocation();
        String grubConfigLocation = getGrubConfigLocation();

        // compareTo against "" is a non-empty test, so an empty location skips the zipl scan
        // entirely.
        if(ziplConfigLocation.compareTo("") != 0)
        {
            String catZIPLAns = catFile(ziplConfigLocation, true).getReturnData();

            WAVEDebug.debugMsg(getClass().getName(), "zipl contents is: \"" + catZIPLAns + "\"", WAVEDebug.DEBUG_LVL_DEBUG);

            String[] ziplParts = catZIPLAns.split("\n");
            WAVEDebug.debugMsg(getClass().getName(), "zipl.conf has " + ziplParts.length + " lines", WAVEDebug.DEBUG_LVL_DEBUG);

            for(int i = 0; i < ziplParts.length; i++)
            {
                int rootParmEndIdx = 0;
                String rootDeviceInZIPL = "";
                String tmpZiplEnt = ziplParts[i];

                tmpZiplEnt = WAVEstr.clean(tmpZiplEnt);
                // Only lines beginning with parameters are checked, and root= may sit anywhere on
                // such a line.
                if(tmpZiplEnt.startsWith("parameters"))
                {
                    //kernel /vmlinuz-2.6.16.46-0.12-s390x root=/dev/system/root ro zfcp.device=0.0.5803,0x500507630413c777,0x4046d68200000000
                    int rootParmIdx = tmpZiplEnt.indexOf("root=");
                    if(rootParmIdx != -1)
                    {
                        WAVEDebug.debugMsg(getClass().getName(), "Found parameter line in zipl (line " + i + "), root index is: " + rootParmIdx, WAVEDebug.DEBUG_LVL_DEBUG);

                        //set array to be everything after the root= to the end of the kernel line
                        tmpZiplEnt = tmpZiplEnt.substring(rootParmIdx);
                        WAVEDebug.debugMsg(getClass().getName(), "root entry in zipl is currently: \"" + tmpZiplEnt + "\"", WAVEDebug.DEBUG_LVL_DEBUG);


                        // The value ends at the first space, or at a quote after its first
                        // character when it is the last item on the line, else at the line end.
                        rootParmEndIdx = tmpZiplEnt.indexOf(' ');
                        if(rootParmEndIdx == -1)
                        {
                            rootParmEndIdx = tmpZiplEnt.indexOf('"', 1);
                            if(rootParmEndIdx == -1)
                            {
                                rootParmEndIdx = tmpZiplEnt.length();
                            }
                        }


                        // Worked example: for root=/dev/dasda1 ro the first space is at 16, so the
                        // value is /dev/dasda1. If the line ends root=/dev/dasda1" instead, there
                        // is no space, and the quote at 16 ends the value. Since root= holds no
                        // space, the end index is always past the prefix.
                        WAVEDebug.debugMsg(getClass().getName(), "root parameter end index is: " + rootParmEndIdx, WAVEDebug.DEBUG_LVL_DEBUG);

                        //set rootDeviceInZIPL to be a the first space after the kernel line (index rootParmIdx) to the end of the kernel line (" ")
                        rootDeviceInZIPL = tmpZiplEnt.substring("root=".length(), rootParmEndIdx);
                        WAVEDebug.debugMsg(getClass().getName(), "root device currently in zipl.conf is: \"" + rootDeviceInZIPL + "\"", WAVEDebug.DEBUG_LVL_DEBUG);

                        boolean isBad = false;
                        // Empty values and roots outside /dev/disk are neither flagged nor treated
                        // as unverifiable.
                        if(rootDeviceInZIPL.length() != 0
                            && rootDeviceInZIPL.startsWith("/dev/disk"))
                        {
                            if(rootDeviceInZIPL.startsWith(UNSUPPORTED_DEV))
                            {
                                // Worked example: /dev/disk/by-id/ccw-ABC-part1 leaves
                                // ccw-ABC-part1 once the prefix and its slash are dropped, which
                                // splits on - into three parts. The second part, ABC, is the uid,
                                // and the root is flagged if any entry of DASDuidsLst contains it.
                                // Names with two or fewer parts are never flagged. DASDuidsLst
                                // must not be null when such a root is reached.
                                String devicename = rootDeviceInZIPL.substring(UNSUPPORTED_DEV.length() + 1);
                                String[] devicenameParts = devicename.split("-");
                                if(devicenameParts.length > 2)
                                {
                                    String uid = devicenameParts[1];
                                    for(String dasdUid : DASDuidsLst)
                                    {
                                        if(dasdUid.indexOf(uid) != -1)
                                        {
                                            isBad = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // The null check stops flagged roots from being added once an earlier
                            // line has made the result unverifiable.
                            if(isBad && badRootDevicesList != null)
                            {
                                badRootDevicesList.add("zipl: line " + (i + 1) + ": " + rootDeviceInZIPL);
                            }
                        }
                    }
                    else
                    {
                        /**
                         * We couldn't find root param in parameter line - the result can't be verified
                         */
                        WAVEDebug.debugMsg(getClass().getName(), "Found parameter line in zipl (line " + i + "), without root parameter.", WAVEDebug.DEBUG_LVL_DEBUG);
                        // Setting null instead of returning lets both scans finish, but the method
                        // then returns null whatever else it finds.
                        badRootDevicesList = null;
                    }
                }
            }
        }

        // The grub scan mirrors the zipl one, but it tests lines beginning with linux and labels
        // its entries grub.
        if(grubConfigLocation.compareTo("") != 0)
        {
            String catGrubAns = catFile(grubConfigLocation, true).getReturnData();

            WAVEDebug.debugMsg(getClass().getName(), "grub contents is: \"" + catGrubAns + "\"", WAVEDebug.DEBUG_LVL_DEBUG);

            String[] grubParts = catGrubAns.split("\n");
            WAVEDebug.debugMsg(getClass().getName(), "grub has " + grubParts.length + " lines", WAVEDebug.DEBUG_LVL_DEBUG);

            for(int i = 0; i < grubParts.length; i++)
            {
                int rootParmEndIdx = 0;
                String rootDeviceInGrub = "";
                String tmpGrubEnt = grubParts[i];

                tmpGrubEnt = WAVEstr.clean(tmpGrubEnt);
                if(tmpGrubEnt.startsWith("linux"))
                {
                    //kernel /vmlinuz-2.6.16.46-0.12-s390x root=/dev/system/root ro zfcp.device=0.0.5803,0x500507630413c777,0x4046d68200000000
                    int rootParmIdx = tmpGrubEnt.indexOf("root=");
                    if(rootParmIdx != -1)
                    {
                        WAVEDebug.debugMsg(getClass().getName(), "Found parameter line in grub (line " + i + "), root index is: " + rootParmIdx, WAVEDebug.DEBUG_LVL_DEBUG);

                        //set array to be everything after the root= to the end of the kernel line
                        tmpGrubEnt = tmpGrubEnt.substring(rootParmIdx);
                        WAVEDebug.debugMsg(getClass().getName(), "root entry in grub is currently: \"" + tmpGrubEnt + "\"", WAVEDebug.DEBUG_LVL_DEBUG);


                        // Same end rule as the zipl scan: the first space, else a quote after the
                        // first character, else the line end.
                        rootParmEndIdx = tmpGrubEnt.indexOf(' ');
                        if(rootParmEndIdx == -1)
                        {
                            rootParmEndIdx = tmpGrubEnt.indexOf('"', 1);
                            if(rootParmEndIdx == -1)
                            {
                                rootParmEndIdx = tmpGrubEnt.length();
                            }
                        }

                        WAVEDebug.debugMsg(getClass().getName(), "root parameter end index is: " + rootParmEndIdx, WAVEDebug.DEBUG_LVL_DEBUG);

                        //set rootDeviceInGrub to be a the first space after the kernel line (index rootParmIdx) to the end of the kernel line (" ")
                        rootDeviceInGrub = tmpGrubEnt.substring("root=".length(), rootParmEndIdx);
                        WAVEDebug.debugMsg(getClass().getName(), "root device currently in zipl.conf is: \"" + rootDeviceInGrub + "\"", WAVEDebug.DEBUG_LVL_DEBUG);

                        boolean isBad = false;
                        if(rootDeviceInGrub.length() != 0
                                && rootDeviceInGrub.startsWith("/dev/disk"))
                        {
                            if(rootDeviceInGrub.startsWith(UNSUPPORTED_DEV))
                            {
                                String devicename = rootDeviceInGrub.substring(UNSUPPORTED_DEV.length() + 1);
                                String[] devicenameParts = devicename.split("-");
                                if(devicenameParts.length > 2)
                                {
                                    String uid = devicenameParts[1];
                                    for(String dasdUid : DASDuidsLst)
                                    {
                                        if(dasdUid.indexOf(uid) != -1)
                                        {
                                            isBad = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            if(isBad && badRootDevicesList != null)
                            {
                                badRootDevicesList.add("grub: line " + (i + 1) + ": " + rootDeviceInGrub);
                            }
                        }

                    }
                    else
                    {
                        /**
                         * We couldn't find root param in linux line - the result can't be verified
                         */
                        WAVEDebug.debugMsg(getClass().getName(), "Found linux line in grub (line " + i + "), without root parameter.", WAVEDebug.DEBUG_LVL_DEBUG);
                        // As in the zipl scan, this makes the final result null even if entries
                        // were flagged.
                        badRootDevicesList = null;
                    }
                }
            }
        }

        return badRootDevicesList;
    }

    @Override
    protected boolean shouldCheckVConfig()
    {
        // We're no longer using vconfig on sles12 and higher.
        return false;
    }

    /**
     * SLES9 returns the RAW_PLUS_VID_NO_PAD type; this class uses the PLUS_VID_NO_PAD type without
     * RAW.
     */
    @Override
    protected String getDefaultVLANType()
    {
        return "VLAN_NAME_TYPE_PLUS_VID_NO_PAD";
    }

    /**
     * LUN-scan permission and NPIV state come from the InSys helpers, not from the parent's
     * defaults.
     */
    @Override
    protected boolean allowLunScan()
    {
        return allowLunScanInSys();
    }

    @Override
    protected boolean npivEnabled(String fcpDev)
    {
        return npivEnabledInSys(fcpDev);
    }
    /**
     * Runs the parent's permanent zFCP update first. Only if that ends OK does it also make sure
     * the FCP device is listed in /boot/zipl/active_devices.txt. Then the return code and data are
     * replaced by that step's outcome.
     */
    @Override
    public UnifiedExternalReturnObject<String> updatePermanentZFCP(String fcpDevice,
                                                                   String WWPN,
                                                                   String lun,
                                                                   String requestOriginator)
    {
        final UnifiedExternalReturnObject<String> rc = super.updatePermanentZFCP(fcpDevice,
                WWPN,
                lun,
                requestOriginator);
        if(rc.isEndedOK())
        {
             final String activeDevicesPath = "/boot/zipl/active_devices.txt";
            final String fullFcpDevice;
            // A device without 0. is treated as a bare number and given the 0.0. prefix, so 5803
            // becomes 0.0.5803; a device that already holds 0. is used as it is.
            if(fcpDevice.indexOf("0.") == -1)
            {
                fullFcpDevice = "0.0." + fcpDevice;
            }
            else
            {
                fullFcpDevice = fcpDevice;
            }
            String answer;
            try
            {
                // grep runs through sudo, and its output is trimmed with CRLF removed before the
                // contains test. A device already listed leaves the file unchanged; otherwise the
                // line is appended, and a failed append becomes an error message.
                answer = connectionToGuest.getAnswerAuth("sudo", "grep " + fullFcpDevice + " " + activeDevicesPath).
                        trim().
                        replace("\r\n", "");
                if(answer.contains(fullFcpDevice))
                {
                    answer = "";
                }
                else if(!appendLineToFile(activeDevicesPath, fullFcpDevice).isEndedOK())
                {
                    answer = "Unable to update file: " + activeDevicesPath;
                }
            }
            catch(WAVEConnectionException e)
            {
                // A connection failure in grep or the append is reported the same way as a failed
                // append.
                answer = "Unable to update file: " + activeDevicesPath;
            }
            // A non-empty answer means failure. Either way the answer becomes the return data, so
            // on success the parent's data is replaced by an empty string.
            if(answer.length() != 0)
            {
                rc.setReturnCode(GENERAL_RC_ERROR, 0);
            }
            else
            {
                rc.setReturnCode(GENERAL_RC_OK, 0);
            }
            rc.setReturnData(answer);
        }
        return rc;
    }
    /**
     * Update a temporary connect to network segment over a trunk (VLAN) for SLES12
     *
     * @param virtualNetworkName
     * @param currSegment
     * @param currGLAN
     * @param tempIP
     * @return ReturnObject
     */
    @Override
    protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnTrunk(String virtualNetworkName,
                                                                            WAVEVirtualNetworkSegment currSegment,
                                                                            zVMVirtualNetwork currGLAN,
                                                                            String tempIP)
    {
        // If the guest does not support the connect-to-network-segment action, the method reports
        // success and true without touching the guest.
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
        if(!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION))
        {
            retObject.setReturnCode(GENERAL_RC_OK, 0);
            retObject.setReturnData(true);
            return retObject;
        }

        String cmd = "";
        String tmpAnswer = "";
        try
        {
            UnifiedExternalReturnObject<String> retName;
            
            // First turn on qeth module
            String path = "/sys/bus/ccwgroup/drivers/qeth";
            // path is used only later, when the read device is forced online under the qeth driver
            // directory.
            loadKernelModule("qeth");
            
            // The udev rule for the read device is deleted before qeth_configure runs.
            // qeth_configure gets the read, write and data devices as lowercase 0.0.-prefixed
            // addresses, the network name after -p, and -l when the layer is 2.
            cmd = "rm -f /etc/udev/rules.d/51-qeth-0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase() + ".rules";
            String layer2Flag = " ";
            // Any layer value other than the string 2, including null, leaves the flag blank.
            if("2".equals(currGLAN.getVirtualNetworkLayer()))
            {
                layer2Flag = "-l ";
            }
            tmpAnswer = connectionToGuest.getAnswerAuth("sudo", cmd);
            cmd = "/sbin/qeth_configure " + layer2Flag + "-p " + virtualNetworkName + " " + " 0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase()+ " 0.0." + currGLAN.getVirtualNetworkDefaultNICWRITE().toLowerCase() + " 0.0." + currGLAN.getVirtualNetworkDefaultNICDATA().toLowerCase() + " 1";
            
            tmpAnswer = connectionToGuest.getAnswerAuth("sudo", cmd);    
            
            boolean found = false;
            int attemptCount = 1;
            
            // Up to three attempts, each after a one-second sleep, look up the interface bound to
            // the NIC; within an attempt, an empty answer triggers one immediate second lookup.
            // Worked example: attempt 1 returns n/a, so the read device is set online and the
            // answer cleared; attempt 2 returns eth1, found becomes true and the loop ends.
            while((attemptCount <= 3) && !found)
            {
                // Wait a bit for anything to come up
                try
                {
                    // Any exception from the sleep is ignored and the attempt goes on.
                    Thread.sleep(1000);
                }
                catch(Exception e){}
                
                // Get the "eth" device associated with the network           
                retName = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase());
                tmpAnswer = retName.getReturnData();
                if((tmpAnswer == null) || (tmpAnswer.length() == 0))
                {
                    retName = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase());
                    tmpAnswer = retName.getReturnData();
                    
                }
                
                if((tmpAnswer != null) && (tmpAnswer.length() > 0))
                {  
                    // We found the eth
                    
                    if(tmpAnswer.equals("n/a"))
                    {
                        // Device is not usable yet - explicitly set it online and try again
                        cmd = "echo 1 ";
                        // echo 1 is piped through sudo tee into the read device's online
                        // attribute, and tee's copy is sent to /dev/null. Piping through sudo tee
                        // gives the write root rights, which a plain redirect after sudo would
                        // not.
                        connectionToGuest.getAnswerAuth(cmd, "|", "sudo", "tee " + path + "/0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase() + "/online", ">", "/dev/null");
                        tmpAnswer = "";
                    }
                    else
                    {
                        found = true;
                    }
                }
                
                attemptCount++;
            }
            
            // Three attempts without a usable name, including a last attempt that ended on n/a and
            // cleared the answer, give RS 1 and false.
            if(!found || (tmpAnswer == null) || tmpAnswer.length() == 0)
            {
                // eth not found - exit
                retObject.setReturnCode(GENERAL_RC_ERROR, 1);
                retObject.setReturnData(false);
                return retObject;
            }
            
            // Save the eth used as the VLAN parent
            String tmpETH = tmpAnswer;
            
            // Turn on the network device
            UnifiedExternalReturnObject<String> setETHStatusRet = setETHStatus(tmpETH, "up", null, null, null, null, null);
            tmpAnswer = setETHStatusRet.getReturnData();
            
            // The parent interface counts as failed, RS 2, if setETHStatus ends not OK or its
            // output contains No such device. The VLAN interface, addressed as the name from
            // buildVLANfile plus @ and the parent, is then brought up with the temporary IP and
            // the segment's broadcast, netmask and VLAN id.
            if(!setETHStatusRet.isEndedOK() || (tmpAnswer.indexOf("No such device") != -1))
            {
                // Network device not valid - exit
                retObject.setReturnCode(GENERAL_RC_ERROR, 2);
                retObject.setReturnData(false);
                return retObject; 
            }
            
            // Create the VLAN
            String vlanName = buildVLANfile("", tmpETH, currSegment.getVirtualNetworkSegmentVLANID(), false);
            
            // Set the IP on the VLAN and turn up the interface
            setETHStatusRet = setETHStatus(vlanName + "@" + tmpETH, "up", tempIP, currSegment.getVirtualNetworkSegmentBroadcast(), currSegment.getVirtualNetworkSegmentNetmask(), currSegment.getVirtualNetworkSegmentVLANID(), null);

            tmpAnswer = setETHStatusRet.getReturnData();
            
            // Same failure test and RS as for the parent interface.
            if(!setETHStatusRet.isEndedOK() || (tmpAnswer.indexOf("No such device") != -1))
            {
                // Network device not valid - exit
                retObject.setReturnCode(GENERAL_RC_ERROR, 2);
                retObject.setReturnData(false);
                return retObject; 
            }

            // All done for setup
            
            retObject.setReturnCode(GENERAL_RC_OK, 0);
            retObject.setReturnData(true);
        }
        catch(WAVEConnectionException e)
        {
            /**
             * any of the commands can throw an exception - report a failure
             */
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            // A connection failure in any remote command gives RS 0 and false.
            retObject.setReturnData(false);
            return retObject; 
        }

        return retObject;
    }              

    /**
     * updates a permanent trunk connection to the next available NIC address for SLES12 servers
     */
    @Override
    public UnifiedExternalReturnObject<String> updatePermanentConnTrunk(String NICAddressUsed,
                                                                        WAVEVirtualNetworkSegment currSegment,
                                                                        zVMVirtualNetwork currGLAN,
                                                                        boolean isConnectTemp,
                                                                        String newIP)
    {
        // CMS guests and guests without the connect-to-network-segment action are rejected with RS
        // 1. Otherwise the method picks the interface name, copies the template interface file
        // from the WAVE data disk into the network directory, and edits it for the NIC and
        // segment. It then hands off to updatePermanentConnNOTfirstTrunk. RS 2, 5 and 6 mark early
        // failures; a connection exception gives RS 0 with the failing command.
        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<>();
        String tmpAnswer = "";
        boolean tempLinkWAVEdataDisk = false;
        if(guestRef.isCMS() || !guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION))
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 1);
            retObject.setReturnData("OS distribution is not supported for this action");
            return retObject;
        }
        
        try
        {
            // If no interface is bound to the NIC yet, a new name is made by adding one to the
            // number of the last entry in the QETH listing.
            String connectionETH = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
            if(connectionETH == null || connectionETH.length() == 0)
            {
                tmpAnswer = listQETH().getReturnData();
                if(tmpAnswer == null || tmpAnswer.trim().length() == 0)
                {
                    retObject.setReturnCode(GENERAL_RC_ERROR, 2);
                    retObject.setReturnData("Could not get response from Server");
                    return retObject;
                }

                // Worked example: if the text from the last 0.0. reads A B eth2 more, the first
                // two cuts drop A and B and the third keeps eth2. Its characters after the first
                // three give 2, so the new name is eth3. The listing must contain 0.0., and the
                // name must be a three-character prefix followed only by digits.
                tmpAnswer = tmpAnswer.substring(tmpAnswer.lastIndexOf("0.0."));
                tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();        // cssread .. csswrite
                tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();        // cssdata .. devno
                tmpAnswer = tmpAnswer.substring(0, tmpAnswer.indexOf(" ")).trim();     // device number

                int ethNum = Integer.parseInt(tmpAnswer.substring(3));
                ethNum++;

                connectionETH = tmpAnswer.substring(0, 3) + ethNum;

            }
            
            /**
             * Now download and upload the interface file
             */
            UnifiedExternalReturnObject<String> retObjVDEV = getWAVEDataDisk();

            // A failed data disk lookup passes its RC, RS and data through unchanged.
            if(!retObjVDEV.isEndedOK())
            {
                retObject.setReturnCode(retObjVDEV.getRC(), retObjVDEV.getRS());
                ((UnifiedExternalReturnObject) retObject).setReturnData(retObjVDEV.getReturnData());
                return retObject;
            }
            // devVDEV is later passed to the shared update and to the detach call; getDisk turns
            // it into the device name used for the copy.
            String devVDEV = retObjVDEV.getReturnData();

            String devName = getDisk(devVDEV).getReturnData();
            // An empty device name stops with RS 5. Next, QETHIFTF.<OS name> is copied from that
            // disk into the network directory as ifcfg-<interface>, failing with RS 6, and then
            // edited in place for the NIC address, segment, network and new IP.
            if(devName.length() == 0)
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 5);
                retObject.setReturnData("Could not find WAVE disk");
                return retObject;
            }

            // Download the network configuration from the disk to keep on server
            if(!scpFileBin(devName, "QETHIFTF." + getOSname(), getNetworkDirectory(), "ifcfg-" + connectionETH).getReturnData())
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 6);
                retObject.setReturnData("Could not download network configuration");
                return retObject;
            }
            
            // Modify the netork configuration
            updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, currSegment, currGLAN, getNetworkDirectory(), "ifcfg-" + connectionETH, newIP, null);
            
            // Call the shared code for the rest of the update
            UnifiedExternalReturnObject<String> retObj = updatePermanentConnNOTfirstTrunk(currSegment, currGLAN, newIP, "", devVDEV);
            // On failure the shared update's RC, RS and data are passed through; on success the
            // data is an empty string.
            if(!retObj.isEndedOK())
            {
                retObject.setReturnCode(retObj.getRC(), retObj.getRS());
                ((UnifiedExternalReturnObject) retObject).setReturnData(retObj.getReturnData());
            }
            else
            {
                retObject.setReturnCode(GENERAL_RC_OK, 0);
                retObject.setReturnData("");
            }
            // The data disk is detached after either outcome of the shared update, with the
            // temporary-link flag left false; early returns and exceptions skip this step.
            detachServiceMachineDevice(devVDEV, devName, tempLinkWAVEdataDisk);    
        }
        catch(WAVEConnectionException e)
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData("Connection problem issuing command " + e.getLastCommand());
            return retObject;
        }         
        
        return retObject;
    }
    
    @Override
    public String getBootInitArch()
    {
        return "SystemD";
    }

    /**
     * The temporary default gateway is added through the IP-command variant of the parent helper.
     */
    @Override
    protected UnifiedExternalReturnObject<String> addTempDefaultGW(String newGWAddr, String interfaceName)
    {
        return addTempDefaultGWIPCmd(newGWAddr, interfaceName);
    }
}
