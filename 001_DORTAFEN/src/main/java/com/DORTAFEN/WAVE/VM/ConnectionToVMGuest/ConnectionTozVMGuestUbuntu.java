/*
 * Adapts the generic z/VM guest connection to a guest that keeps device and network settings in
 * chzdev-generated udev rules files and in interface files, which named bash functions edit on the
 * guest. Public methods wrap each outcome in a UnifiedExternalReturnObject holding a return code
 * and data. They either delegate to inherited helpers (runBashFunction, isFileExistAuth,
 * findExecutable) or send sudo commands through connectionToGuest. addUbuntuPersistentDevice
 * serves both the zFCP and DASD paths, and disconnectfromVirtualNetwork deletes the qeth rules
 * file built from the same name pattern. For interface changes, empty output from a bash function
 * means success.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.EthInterfaceInfo;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2016.  All Rights Reserved. US Government Users "
        + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class ConnectionTozVMGuestUbuntu extends ConnectionTozVMGuest
{
    /**
     * Device type names used both as the chzdev type argument and inside the udev rules file name;
     * addUbuntuPersistentDevice refuses any type other than these four.
     */
    private static final String	CHZDEV_DEVICE_TYPE_DASD_ECKD					= "dasd-eckd";
    private static final String	CHZDEV_DEVICE_TYPE_DASD_FBA						= "dasd-fba";
    private static final String	CHZDEV_DEVICE_TYPE_QETH							= "qeth";
    private static final String	CHZDEV_DEVICE_TYPE_ZFCP							= "zfcp-host";

    /**
     * Names of bash functions on the guest, passed by name to runBashFunction or
     * runWaveBashFunction; the interface add, remove and lookup methods below each use one of
     * them.
     */
    private static final String	WAVE_BASH_FUNCTION_GET_INTERFACE_NAME_FROM_FILES_FOR_IP_UBUNTU	= "getInterfaceNameFromFilesForIPUbuntu";
    private static final String WAVE_BASH_FUNCTION_REMOVE_PERSISTENT_INTERFACE_UBUNTU = "removePersistentInterfaceUbuntu";
    private static final String WAVE_BASH_FUNCTION_ADD_DEFAULT_GW_TO_INTERFACE_FILE_UBUNTU = "addDefaultGWToInterfaceFileUbuntu";
    private static final String WAVE_BASH_FUNCTION_GET_INTERFACE_LIST_FROM_FILE_UBUNTU = "getInterfaceListFromFileUbuntu";
    private static final String WAVE_BASH_FUNCTION_GET_INTERFACE_FILES_LIST_UBUNTU = "getInterfaceFilesListUbuntu";
    private static final String WAVE_BASH_FUNCTION_ADD_PERSISTENT_INTERFACE_UBUNTU = "addPersistentInterfaceUbuntu";

    /**
     * Every argument goes unchanged to the parent connection; this class declares no instance
     * state of its own, only constants.
     */
    public ConnectionTozVMGuestUbuntu(String requestor, String auditToken, zVMuser guestObj,
            LinuxLoginCredentials loginCreds, LinuxLoginCredentialsUserAndPassword authCommandCreds,
            String authCommandInvokeMethod)
    {
        super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
    }

    /**
     * Deprecated for this guest type and returns null, so a caller must not dereference the
     * result.
     */
    @Override
    @Deprecated
    protected String getLBootmapFile()
    {
        return null;
    }

    /**
     * Deprecated here and returns null whatever layer is given.
     */
    @Override
    @Deprecated
    protected String getLayer2support(String layer)
    {
        return null;
    }

    /**
     * Deprecated here and returns null; interface files are handled by the bash functions instead.
     */
    @Override
    @Deprecated
    protected String getNetworkDirectory()
    {
        return null;
    }

    /**
     * Applies the new gateway in two steps, first live on the online interface name and then in
     * the persistent files on the guest. The data is true only when both steps succeed and the
     * file step prints nothing.
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> setDefaultGW(String newGWAddr, String oldGWAddr, EthInterfaceInfo ethInfo)
    {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        
        //Add the default gateway dynamically
        UnifiedExternalReturnObject<String> addTempDefaultGWRc = addTempDefaultGW(newGWAddr, ethInfo.getEthNameOnline());
        // A failure of the live step returns before any file is touched, so the persistent
        // configuration stays as it was.
        if (!addTempDefaultGWRc.isEndedOK())
        {
        	String addGWOutput = addTempDefaultGWRc.getReturnData();
        	WAVEDebug.debugMsg(this.getClass().getName(), "Error while adding default gateway dynamically", WAVEDebug.DEBUG_LVL_ERROR);
            WAVEDebug.debugMsg(this.getClass().getName(), "Add GW output: " + addGWOutput, WAVEDebug.DEBUG_LVL_DEBUG);
        	retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(false);
            return retObject;
        }

        //Now add the default gateway to the files
        String ethFileName = ethInfo.getEthNameStaticFile();
        // Static file names of VLAN interfaces have a prefix before the first dot, and only the
        // part after it is passed on. For example "eth1.vlan20" has its first dot at index 4, so
        // substring(5) gives "vlan20".
        if (ethFileName.contains(".vlan")) 
        {
            ethFileName = ethFileName.substring(ethFileName.indexOf(".") + 1);
        }
        
        // The bash function takes a single comma-separated argument, here the interface file name
        // followed by the gateway, e.g. "vlan20,<newGWAddr>".
        UnifiedExternalReturnObject<String> runBashFunctionRc = runBashFunction(
        		ConnectionTozVMGuestUbuntu.WAVE_BASH_FUNCTION_ADD_DEFAULT_GW_TO_INTERFACE_FILE_UBUNTU,  
        		ethFileName + "," + newGWAddr);//fields separated by ","
        
        if (!runBashFunctionRc.isEndedOK())
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(false);
            return retObject;
        }
        String addGWOutput = runBashFunctionRc.getReturnData().trim();

        // Output is trimmed first, so only whitespace counts as no output. Any text the function
        // printed is treated as an error report and is logged at debug level.
        if (addGWOutput != null && addGWOutput.isEmpty())
        {//we expect no output
            retObject.setReturnCode(GENERAL_RC_OK, 0);
            retObject.setReturnData(true);
        }
        else
        {
            WAVEDebug.debugMsg(this.getClass().getName(), "Error while adding default gateway to files", WAVEDebug.DEBUG_LVL_ERROR);
            WAVEDebug.debugMsg(this.getClass().getName(), "Add GW output: " + addGWOutput, WAVEDebug.DEBUG_LVL_DEBUG);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(false);
        }
        
        return retObject;
    }

    /**
     * Delegates to this class's own getETHforIPfileGeneric, which reads the interface name from
     * the persistent files rather than from the live system.
     */
    @Override
    public UnifiedExternalReturnObject<String> getETHforIPfile(zVMVirtualNetworkConnection currConn)
    {
        return getETHforIPfileGeneric(currConn);
    }

    /**
     * Deprecated for this guest type and returns null.
     */
    @Override
    @Deprecated
    public UnifiedExternalReturnObject<String> updatePermanentConnAccess(String NICAddressUsed,
            WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, boolean isConnectTemp, String newIP)
    {
        return null;
    }

    /**
     * Deprecated for this guest type and returns null.
     */
    @Override
    @Deprecated
    public UnifiedExternalReturnObject<String> updatePermanentConnNOTfirstAccess(zVMVirtualNetworkConnection currConn,
            WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String newIP)
    {
        return null;
    }

    /**
     * Deprecated for this guest type and returns null.
     */
    @Override
    @Deprecated
    public UnifiedExternalReturnObject<String> updatePermanentConnTrunk(String NICAddressUsed,
            WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, boolean isConnectTemp, String newIP)
    {
        return null;
    }

    /**
     * Removes the persistent configuration of ETHnum. An empty message from
     * removePersistentInterface is success; anything else, null included, comes back as data with
     * an error code.
     */
    @Override
    public UnifiedExternalReturnObject<String> removePermanentConnNOTfirstAccess(zVMVirtualNetworkConnection currConn,
            String ETHnum)
    {
        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
        String message = removePersistentInterface(ETHnum);

        if (message != null && message.isEmpty())
        {
            retObject.setReturnCode(GENERAL_RC_OK, 0);
            retObject.setReturnData(message);
        }
        else
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(message);
        }
        return retObject;
    }

    /**
     * The returned string ends in a space, so a device name appended to it stays a separate word.
     */
    @Override
    protected String getbaseDeviceString()
    {
        return "vlan-raw-device ";
    }

    /**
     * Reports success with false data without running anything on the guest.
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> verifyAndUpdateGWDev(String currGWDev)
    {
        UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<Boolean>();
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(false);
        return rc;

    }

    /**
     * Persists fcpDevice as a zfcp-host through addUbuntuPersistentDevice. On success the data is
     * an empty string; on failure it is a fixed message.
     */
    @Override
    public UnifiedExternalReturnObject<String> updatePermanentZFCP(String fcpDevice,	String WWPN, String lun, String requestOriginator)
    {
        UnifiedExternalReturnObject<String> rc = new UnifiedExternalReturnObject<String>();
        boolean rcAdd = addUbuntuPersistentDevice(fcpDevice,CHZDEV_DEVICE_TYPE_ZFCP);
        if (!rcAdd)
        {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            rc.setReturnData("Unable to create zfcp permanent configuration file");
        }
        else
        {
            rc.setReturnCode(GENERAL_RC_OK, 0);
            rc.setReturnData("");
        }
        return rc;
    }

    /**
     * isEckd selects dasd-eckd or dasd-fba as the chzdev type. The Boolean data mirrors the return
     * code, so true always pairs with OK.
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> addDASDtoDASDList(String vdev, boolean isEckd)
    {
        UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();
        
        String dasdType;
        if(isEckd)
            dasdType = CHZDEV_DEVICE_TYPE_DASD_ECKD;
        else
            dasdType = CHZDEV_DEVICE_TYPE_DASD_FBA;
        
        boolean rc = addUbuntuPersistentDevice(vdev,dasdType);
        
        if(rc)
            retObj.setReturnCode(GENERAL_RC_OK, 0);
        else
            retObj.setReturnCode(GENERAL_RC_ERROR, 0);
        
        retObj.setReturnData(rc);
        return retObj;
    }
    
    /* Persists a device with chzdev unless its udev rules file already exists
     * @param vdev 			virtual device
     * @param deviceType	device type  dasd-eckd, dasd-fba, zfcp-host or qeth
     * @return true if the udev rules file exists at the end of the operation
     */
    protected  boolean addUbuntuPersistentDevice(String vdev, final String deviceType)
    {
    	// An unknown, empty or null type is rejected before anything runs on the guest, so only
    	// the four chzdev constants can reach the command line.
    	if(deviceType == null || deviceType.length()==0 || 
    		!( 	deviceType.equals(CHZDEV_DEVICE_TYPE_DASD_ECKD) 	||
	    		deviceType.equals(CHZDEV_DEVICE_TYPE_DASD_FBA) 		||
	    		deviceType.equals(CHZDEV_DEVICE_TYPE_ZFCP) 			||
	    		deviceType.equals(CHZDEV_DEVICE_TYPE_QETH)))
    	{
    		return false;
    	}
    	
    	// A device number over four characters is refused, e.g. "0100" passes but "0.0.0100" does
    	// not; a null or empty one is refused as well.
    	if(vdev == null || vdev.length() == 0 || vdev.length()>4)
    	{
    		return false;
    	}

        // The rules file stands as proof that the device was persisted, named
        // /etc/udev/rules.d/41-<type>-0.0.<dev>.rules. Here <dev> is the lower-cased vdev after
        // WAVEstr.left.
        final String  hardwareDirPath  = "/etc/udev/rules.d/";	        
        String vdev4Digits = WAVEstr.left(vdev.toLowerCase());
    	
    	final String vdevName = "41-"+deviceType+"-0.0." + vdev4Digits + ".rules";	        
        final String fileName = hardwareDirPath + vdevName;
        // Checking first makes the call repeatable: a device already persisted returns true
        // without running chzdev again.
        boolean fileExist = isFileExistAuth(fileName).getReturnData();

        if(!fileExist) //not in list
        {
            try 
            {
            	// chzdev is run with -e to enable the device and -p to write its persistent
            	// configuration, with the device number shell-quoted. Its output is not examined,
            	// because success is judged by the file check that follows.
            	connectionToGuest.getAnswerAuth("sudo","chzdev " + deviceType + " " +  shellQuote(vdev4Digits) + " -e -p");
			} 
            catch (WAVEConnectionException e) 
            {
                // A connection failure is logged and reported as false without checking the file
                // again.
                WAVEDebug.debugMsg(this.getClass().getName(), "Exception during chzdev", WAVEDebug.DEBUG_LVL_ERROR);
                WAVEDebug.debugMsg(e);
                return false;
			} 
            
            fileExist = isFileExistAuth(fileName).getReturnData();
            return fileExist;//last check that the file exist
        }
        else //file exist
        {
        	return true;
        }
    }
    
    @Override
    @Deprecated
    protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnAccess(String virtualNetworkName,
            WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String tempIP)
    {
        return null;
    }


    /**
     * Returns the full udevadm property listing for the device name with carriage returns
     * stripped. A connection failure gives an error code with empty data.
     */
    @Override
    public UnifiedExternalReturnObject<String> getUdevInfobyName(String Name)
    {
        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
        String answer = "";

        try 
        {
            answer = connectionToGuest.getAnswerAuth("sudo","udevadm info --query=all --name=" + shellQuote(Name)).replaceAll("\r", "");
            retObject.setReturnCode(GENERAL_RC_OK, 0);
            retObject.setReturnData(answer);
        } 
        catch (WAVEConnectionException e) 
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData("");
        } 
        return retObject;
    }

                
    /**
     * Extracts only the ID_SERIAL value from the udevadm output. A warning with empty data means
     * there was no output, the node was unknown or no ID_SERIAL line appeared; any exception gives
     * an error.
     */
    @Override
    public UnifiedExternalReturnObject<String> getUdevbyName(String Name)
    {
        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
        try
        {
            String answer = connectionToGuest.getAnswerAuth("sudo","udevadm info --query=all --name=" + shellQuote(Name));

            if (answer.length() == 0)
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                retObject.setReturnData("");
                return retObject;
            }

            // udevadm reports an unknown device as text, not as an exception, so the message is
            // matched case-insensitively.
            if (answer.toLowerCase().indexOf("node name not found") >= 0)
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                retObject.setReturnData("");
                return retObject;
            }

            String[] udevInfo = answer.split("\n");
            for (int udevLine = 0; udevLine < udevInfo.length; udevLine++)
            {
                // Lines are trimmed, so the match needs text before " ID_SERIAL=" (index above 0).
                // For example "E: ID_SERIAL=abc123" matches at index 2, the value starts at
                // 2+11=13 and gives "abc123"; the first matching line wins.
                String line = udevInfo[udevLine].trim();
                // looking for the ID_SERIAL property
                if (line.indexOf(" ID_SERIAL=") > 0)
                {
                    retObject.setReturnCode(GENERAL_RC_OK, 0);
                    retObject.setReturnData(line.substring(line.indexOf(" ID_SERIAL=") + " ID_SERIAL=".length())
                            .trim());
                    return retObject;
                } 
            } 
            // Output with no ID_SERIAL line ends as a warning, not an error.
            retObject.setReturnCode(GENERAL_RC_WARNING, 0);
            retObject.setReturnData("");
            return retObject;
        }
        catch (Exception e)
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData("");
        }
        return retObject;
    }

    /**
     * Selects the device-mapper variant of the inherited volume group lookup.
     */
    @Override
    public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getDevmapToLVmap(String VGName)
    {
        return getDevmapToLVmapUsingMapper(VGName);
    }

    /**
     * Network information for this guest type comes from the ip command variant.
     */
    @Override
    public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getNetworkInformation()
    {
        return getNetworkInformationViaIPCommand();
    }

    /**
     * Routes for this guest type are read through the proc variant.
     */
    @Override
    public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getRoutes()
    {
        return getRoutesViaProc();
    }
    
    @Override
    protected boolean shouldCheckVConfig() {
        return false;
    }
     
    /**
     * The hostname is read through the hostnamectl variant.
     */
    @Override
    public UnifiedExternalReturnObject<String> getHostname()
    {
        return getHostnameViaHostnameCtl();
    }
    
    /**
     * The shutdown flag is checked through the vmcmd variant.
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> hasShutdownFlag()
    {
        return hasVmcmdShutdownFlag();
    }

    /**
     * Whether a LUN scan is allowed is read through the sysfs variant.
     */
    @Override
    protected boolean allowLunScan()
    {
        return allowLunScanInSys();
    }

    /**
     * The NPIV state of fcpDev is read through the sysfs variant.
     */
    @Override
    protected boolean npivEnabled(String fcpDev)
    {
        return npivEnabledInSys(fcpDev);
    }

    //---------------------Network functions---------------------------
    /**
     * Sets the status 
     * @param eth           Name of the interface
     * @param status        The desired status
     * @param ipAddress     The IP address of this interface
     * @param broadcast     The broadcast address of this interface
     * @param netMask       The net mask
     * @param vlanID        VLAN ID if any
     * @param nicVirtualDevice The NIC virtual device, recovered when an alias interface is taken down
     * @return the result of taking the interface down, or null for any status other than "down"
     */
    @Override
    public UnifiedExternalReturnObject<String> setETHStatus(String eth, String status, String ipAddress, String broadcast, String netMask, String vlanID, String nicVirtualDevice)
    {
    	// Only the exact, case-sensitive status "down" is acted on. Any other status returns null
    	// instead of a return object, so callers must test for null.
    	if ("down".equals(status))
    	{
    		return removeTempInterface(eth, ipAddress, netMask, nicVirtualDevice);
    	}
    	
    	// other statuses are not handled
    	return null;
    }

    /**
     * Takes the interface down with the ifdown found on the guest. The code starts as OK and is
     * lowered only on failure; the data is ifdown's output, which is empty if the command never
     * ran.
     */
    @Override
    protected UnifiedExternalReturnObject<String> removeTempInterface(String interfaceName, String ipAddress, String netMask, String nicVirtualDev)
    {
        UnifiedExternalReturnObject<String> rc = new UnifiedExternalReturnObject<String>();
        String cmdOutput = "";
        
        rc.setReturnCode(GENERAL_RC_OK, 0);

        try 
        {
            String ifdownPath = findExecutable("ifdown");
            // When ifdown cannot be found, the method stops with a message instead of running a
            // command with an empty path.
            if (ifdownPath == null || ifdownPath.isEmpty())
            {
                rc.setReturnCode(GENERAL_RC_ERROR, 0);
                rc.setReturnData("ERROR - Unable to find the ifdown command");
                return rc;
            }

            // take the interface down with ifdown, alias interfaces included
            cmdOutput = connectionToGuest.getAnswerAuth("sudo",ifdownPath + " " + shellQuote(interfaceName));
            // An alias name such as "eth0:1" also triggers recoverNIC, when the NIC device is
            // known, and a gratuitous ARP. Plain interface names skip both steps.
            if(interfaceName.contains(":"))
            {
                if(nicVirtualDev != null)
                    recoverNIC(nicVirtualDev);
                sendGratuitousArp();
            }
        } 
        catch (WAVEConnectionException e) 
        {
            // Whatever output was gathered is still returned with the error code; it stays empty
            // if ifdown itself failed.
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
        }
                
        rc.setReturnData(cmdOutput);
        return rc;
    }
    

    /**
     * Deprecated for this guest type and returns null.
     */
    @Override
    @Deprecated
    protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnTrunk(String virtualNetworkName,
            WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String tempIP)
    {
        return null;
    }
    
    @Override
    protected String getDefaultVLANType()
    {
        return "VLAN_NAME_TYPE_PLUS_VID_NO_PAD";
    }

    /**
     * Undoes a connection in two stages. The persistent interface is removed first, which trunks
     * skip, and then the qeth udev rules file of the NIC is deleted. A failed interface removal is
     * an error, while trouble with the rules file is only a warning.
     */
    @Override
    public UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(zVMuser tmpUser, String nic,
            String ethNameToDisconnect, boolean isTrunk)
    {
        UnifiedExternalReturnObject<String> rc = new UnifiedExternalReturnObject<String>();
        String returnMessage = "";
        
        //Let's start by removing the NIC from operating system
        if(!isTrunk)
        {
            returnMessage = removePersistentInterface(ethNameToDisconnect);

            // A null message also counts as failure, so only an empty string lets the method go on
            // to the udev step.
            if ( returnMessage == null || !(returnMessage.isEmpty()) )
            {
                rc.setReturnCode(GENERAL_RC_ERROR, 0);
                rc.setReturnData(returnMessage);
                return rc;
            }
        }
        
        //Then we remove the udev information
        if (nic != null && !nic.isEmpty())
        {//if we passed a nic then we remove it
            final String  hardwareDirPath  = "/etc/udev/rules.d/";          
            // Builds the same 41-qeth-0.0.<nic>.rules name that addUbuntuPersistentDevice checks,
            // so both places must follow the same pattern.
            final String vdevName = "41-" + CHZDEV_DEVICE_TYPE_QETH + "-0.0." + WAVEstr.left(nic.toLowerCase());
            final String fileName = hardwareDirPath + vdevName + ".rules";
            UnifiedExternalReturnObject<Boolean> fileExistRc = isFileExistAuth(fileName);
            // If the file's existence cannot be determined, nothing is deleted and a warning is
            // returned.
            if(!fileExistRc.isEndedOK()) //Something went wrong
            {
                rc.setReturnCode(GENERAL_RC_WARNING, 0);
                rc.setReturnData("Failed searching for udev file");
                return rc;
            }
            boolean fileExist = fileExistRc.getReturnData();

            if(fileExist)
            {
                // The removal counts only if it ends OK and also reports true; otherwise the rules
                // file may remain and a warning is returned.
                UnifiedExternalReturnObject<Boolean> removeFileRC = removeFile(fileName, false);
                if(removeFileRC.isEndedOK() && removeFileRC.getReturnData().booleanValue() )
                {
                    //We are good
                }
                else
                {
                    rc.setReturnCode(GENERAL_RC_WARNING, 0);
                    rc.setReturnData("Unable to remove udev file");
                    return rc;
                }
            }
        }
        
        //now we can send back to the caller
        rc.setReturnCode(GENERAL_RC_OK, 0);
        // On success the data is the interface removal message. It is always empty here, both for
        // trunks and after a passed check.
        rc.setReturnData(returnMessage);
        return rc;
    }
    
    /**
     * Removes a persistent interface
     * @param ethNameToDisconnect name of the interface to remove
     * @return an empty string on success, otherwise the data returned by the failed bash function
     */
    private String removePersistentInterface(String ethNameToDisconnect)
    {
        // Starts empty, so success yields "", the value every caller tests for. Only a failed bash
        // function replaces it, with that function's returned data.
        String returnMessage = "";
        UnifiedExternalReturnObject<String> runBashFunctionRc = runBashFunction(
                WAVE_BASH_FUNCTION_REMOVE_PERSISTENT_INTERFACE_UBUNTU, ethNameToDisconnect);
        if (!runBashFunctionRc.isEndedOK())
        {//there was an error
            returnMessage = runBashFunctionRc.getReturnData();
        }
        return returnMessage;
    }
    
    @Override
    public String getBootInitArch()
    {
        return "SystemD";
    }

    /**
     * The temporary gateway is set through the ip command variant.
     */
    @Override
    protected UnifiedExternalReturnObject<String> addTempDefaultGW(String newGWAddr, String interfaceName)
    {
        return addTempDefaultGWIPCmd(newGWAddr, interfaceName);
    }

    /**
     * Lists packages with dpkg -l and keeps the lines that hold the name as a whole word. It runs
     * without sudo, and any exception gives an error code with null data.
     */
    @Override
    public UnifiedExternalReturnObject<String> getFilteredPackageListForLinux(String packageToSearchFor)
    {
        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
        try
        {
            String dpgkPath = findExecutable("dpkg");
            String answer = connectionToGuest.getAnswer(dpgkPath + " -l | grep -w " + shellQuote(packageToSearchFor));
            retObject.setReturnCode(GENERAL_RC_OK, 0);
            retObject.setReturnData(answer);
        }
        catch (Exception e)
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(null);
        }
        return retObject;
    }

    /**
     * Reports live extension as supported without querying the guest.
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> checkLiveExtendSupport()
    {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        retObject.setReturnCode(GENERAL_RC_OK, 0); 
        retObject.setReturnData(true);

        return retObject;
    }    

    /**
     * Checks if the cmsfs-fuse command is available on the zVM guest. <br>
     * @return - true/false - if cmsfs-fuse was found
     * return code: <br>
     *         0/0 - the command was found, 4/1 - no result from the search, 4/2 - the command was not found,
     *         8/0 - if a connection exception occurs
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> hasCMSFS()
    {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try
        {
            String cmsfsRes;
            cmsfsRes = findExecutable("cmsfs-fuse");
            if (cmsfsRes == null)
            {
                retObject.setReturnData(false);
                retObject.setReturnCode(GENERAL_RC_WARNING, 1);
                return retObject;
            }
            if (cmsfsRes.length() == 0)
            {// command not found
                retObject.setReturnData(false);
                retObject.setReturnCode(GENERAL_RC_WARNING, 2);
            }
            else
            {
                retObject.setReturnData(true);
                retObject.setReturnCode(GENERAL_RC_OK, 0);
            }
        }
        catch (WAVEConnectionException ex)
        {
            retObject.setReturnData(false);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
        }
        return retObject;
    }

    /**
     * Copies a file from the wave disk on /dev/<devName> to the destination in four steps: mount,
     * delete any old copy, copy, then verify. The finally block unmounts on every path, including
     * the early return after a failed mount.
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> scpFileBin(String devName, String fileName, String destDirectory,
            String destFileName)
    {
        
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        
        String answer = "";       
        
        try
        {
            // the source file will be found under the "wavedisk" directory
            UnifiedExternalReturnObject<Boolean> mountOK = mountWaveDisk("/dev/" + devName, true);
            if (!mountOK.isEndedOK())
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 0);
                retObject.setReturnData(false);
                return retObject;
            }
           
            String rmPath = findExecutable("rm");
            // The old target is deleted first, so the existence check below passes only if this
            // copy created the file.
            connectionToGuest.getAnswerAuth("sudo", rmPath + " -f " + shellQuote(destDirectory + "/" + destFileName));

            // The source name is upper-cased under the mount point, e.g. fileName "setup.sh" is
            // read from /usr/wave/wavedisk/SETUP.SH.
            answer = connectionToGuest.getAnswerAuth("sudo", "cp -f " + shellQuote("/usr/wave/wavedisk/" + fileName.toUpperCase())
                    + " " + shellQuote(destDirectory + "/" + destFileName));

            // Success is judged by whether the file exists, not by what cp printed. The output is
            // only logged, with reason code 2 on failure.
            if (!(isFileExistAuth(destDirectory + "/" + destFileName).getReturnData()))
            {
                WAVEDebug.debugMsg(this.getClass().getName(), "Copy file " + destFileName + " failed: " + answer, WAVEDebug.DEBUG_LVL_ERROR);
                retObject.setReturnData(false);
                retObject.setReturnCode(GENERAL_RC_ERROR, 2);
            }
            else
            {
                retObject.setReturnData(true);
                retObject.setReturnCode(GENERAL_RC_OK, 0);
            }
        }
        catch (WAVEConnectionException ex)
        {
            retObject.setReturnData(false);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
        }
        finally
        {
            umountWaveDisk();
        }

        return retObject;
    }    
    @Override
    protected String getWAVEuserShell()
    {
        return "/bin/bash";
    }

    /**
     * Wraps a value in single quotes so that the guest shell passes it as one literal argument
     * @param value the argument value
     * @return the quoted argument
     */
    private static String shellQuote(String value)
    {
        // Each embedded quote becomes '\'' (close the quote, add an escaped quote, reopen), e.g.
        // it's becomes 'it'\''s'. String.valueOf turns null into the text null.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
    
    /**
     * Splits the bash function's output into one interface name per line. An empty list is logged
     * and returned as an error with null data, just like a failed function.
     */
    @Override
    public UnifiedExternalReturnObject<List<String>> getPersistentInterfaceNames()
    {
        UnifiedExternalReturnObject<List<String>> rc = new UnifiedExternalReturnObject<List<String>>();
                
        UnifiedExternalReturnObject<String> runBashFunctionRc = runBashFunction(WAVE_BASH_FUNCTION_GET_INTERFACE_LIST_FROM_FILE_UBUNTU); //existing interfaces
        String answer = "";//will keep the interface list
        if (runBashFunctionRc.isEndedOK())
        {//the bash function ended fine
            answer = runBashFunctionRc.getReturnData();
            if (answer==null || answer.isEmpty()) 
            {
                WAVEDebug.debugMsg(this.getClass().getName(), "Unexpected empty interface list", WAVEDebug.DEBUG_LVL_ERROR);
                rc.setReturnData(null);
                rc.setReturnCode(GENERAL_RC_ERROR, 0);
            }
            else
            {
                // String.split drops trailing empty strings, so a final newline adds no empty
                // entry; the lines are not trimmed.
                String[] ifaceArr = answer.split("\n");
                rc.setReturnCode(GENERAL_RC_OK, 0);
                rc.setReturnData(new ArrayList<String>(Arrays.asList(ifaceArr)));
            }

        }
        else
        {//bash function error
            WAVEDebug.debugMsg(this.getClass().getName(), "Failed to get the interface list", WAVEDebug.DEBUG_LVL_ERROR);
            rc.setReturnData(null);
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
        }
        return rc;
    }

    /**
     * Sends the configuration to the bash function as space-separated name=value environment
     * assignments, not as a parameter. On success the function's output is discarded; on failure
     * its return object is passed back unchanged.
     */
    @Override
    public UnifiedExternalReturnObject<String> addPersistentInterface(String currETH, int alias, String ipAddress,
            String netMask, String network, String broadcast, int layer, String nicRead, String nicWrite,
            String nicData, String vlanId, String portType)
    {
        // "N/A" means no port type and is sent as an empty value. Other values are upper-cased
        // below, so portType must not be null.
        if ("N/A".equals(portType))
        {
            portType = "";
        }
        
        // Produces a string such as "fileLayer=2 currETH=eth1 subcnt=0 fileIP=..." with the values
        // inserted unquoted, in this fixed order.
        String envVariables = "fileLayer=" + layer
                + " currETH=" + currETH
                + " subcnt=" + alias
                + " fileIP=" + ipAddress
                + " fileNetmask=" + netMask
                + " fileNetwork=" + network
                + " fileBroadcast=" + broadcast
                + " fileNIC=" + nicRead
                + " fileNICwrt=" + nicWrite
                + " fileNICdata=" + nicData
                + " fileVLANid=" + vlanId
                + " filePorttype=" + portType.toUpperCase();
              
        UnifiedExternalReturnObject<String> runWaveBashFunctionRc = runWaveBashFunction(
                ConnectionTozVMGuestUbuntu.WAVE_BASH_FUNCTION_ADD_PERSISTENT_INTERFACE_UBUNTU, 
                null, //no parameter passed
                envVariables);
        
        if (runWaveBashFunctionRc.isEndedOK())
        {
            // remove the data, we don't need it
            runWaveBashFunctionRc.setReturnData("");
        }
        return runWaveBashFunctionRc;
    }
    

    
    /**
     * Returns one interface file name per output line. A failed bash function gives an error code
     * and a null list.
     */
    @Override
    public UnifiedExternalReturnObject<List<String>> getInterfaceFilesList()
    {
        UnifiedExternalReturnObject<List<String>> rc = new UnifiedExternalReturnObject<List<String>>();
        
        UnifiedExternalReturnObject<String> runBashFunctionRc = runBashFunction(WAVE_BASH_FUNCTION_GET_INTERFACE_FILES_LIST_UBUNTU);
        String output = runBashFunctionRc.getReturnData();
                
        if (!runBashFunctionRc.isEndedOK())
        {
            rc.setReturnCode(GENERAL_RC_ERROR, 0);
            rc.setReturnData(null);
            return rc;
        }
        
        //bash returned with no error
        String[] files = output.split("\n");
        rc.setReturnData(new ArrayList<String>(Arrays.asList(files)));
        return rc;
    }

    /**
     * The NIC is varied online through the znetconf variant.
     */
    @Override
    public UnifiedExternalReturnObject<String> varyNicOnline(String nicRead, String layer) {
        return varyNicOnlineZnetconf(nicRead, layer);
    }
   
    @Override
    public String getInterfaceFilePrefix()
    {
        return "";
    }

    /**
     * Resolves the interface for the connection's IP address from the persistent files. A VLAN
     * name found there has no base device, so the base eth for the NIC is looked up and prepended;
     * e.g. "vlan20" with base "eth1" becomes "eth1.vlan20". Other names are returned as found.
     */
    @Override
    protected UnifiedExternalReturnObject<String> getETHforIPfileGeneric(zVMVirtualNetworkConnection currConn)
    {
        String returnString = null;
        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

        String interfaceFromFile = getInterfaceNameForIPAddressFromFiles(currConn.getConnectionIPAddress());
        
        if (interfaceFromFile != null && !interfaceFromFile.isEmpty())
        {//found it
            if (interfaceFromFile.startsWith("vlan"))
            {
                //we need to add the base ethernet device
                UnifiedExternalReturnObject<String> currETH = getETHforNIC(currConn.getConnectionNICAddress().toLowerCase());
                // Without the base device a VLAN name cannot be completed, so the lookup failure
                // is returned as an error.
                if (!currETH.isEndedOK())
                {
                    retObject.setReturnCode(GENERAL_RC_ERROR, 0); 
                    retObject.setReturnData("Could not get eth for NIC");
                    return retObject;
                }
                String baseEth = currETH.getReturnData();
                returnString = baseEth + "." + interfaceFromFile;
            }
            else
            {//nothing else is needed
                returnString = interfaceFromFile;
            }
            
            retObject.setReturnCode(GENERAL_RC_OK, 0); 
            retObject.setReturnData(returnString);
            return retObject;
        }
        
        //something went wrong and we did not found the interface name from files
        retObject.setReturnCode(GENERAL_RC_ERROR, 0); 
        retObject.setReturnData("Could not get interface name from files");
        return retObject;
    }
    
    /**
     * Gets the interface that contains a specified IP address from the Debian-like files
     * @param ipAddress the IP address to look for
     * @return the interface name as found in the files, or null if it could not be determined
     */
    private String getInterfaceNameForIPAddressFromFiles(String ipAddress)
    {
        UnifiedExternalReturnObject<String> runBashFunctionRc;
        String iface = null;
        
        // An absent IP returns null without running anything on the guest.
        if (ipAddress ==null || ipAddress.isEmpty())
        {
            return iface;
        }
        
        runBashFunctionRc = runBashFunction(ConnectionTozVMGuestUbuntu.WAVE_BASH_FUNCTION_GET_INTERFACE_NAME_FROM_FILES_FOR_IP_UBUNTU, 
                ipAddress);
        if (runBashFunctionRc.isEndedOK())
        {
            // Trimming keeps a trailing newline out of the interface name; a failed function
            // leaves the result null.
            iface = runBashFunctionRc.getReturnData().trim();
        }
        return iface;
    } 

    @Override
    public boolean isUsingBashScriptsForNetworkActions() 
    {
        return true;
    }

    /**
     * Derives the interface file name from ethFromFile. When "vlan" appears after the first
     * character, only the part after the last dot is kept, e.g. "eth1.vlan20" has "vlan" at 5 and
     * its last dot at 4, giving "vlan20". The result of the removal is mapped as in
     * removePermanentConnNOTfirstAccess.
     */
    @Override
    public UnifiedExternalReturnObject<String> removePermanentConnNOTfirstTrunk(zVMVirtualNetworkConnection currConn,
            String ethFromFile, String ethOnline)
    {
        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();        
        String ifaceFileName = "";
        
        //I am using what I get from files
        if (ethFromFile.indexOf("vlan") > 0)
        {
            ifaceFileName = ethFromFile.substring(ethFromFile.lastIndexOf(".") + 1);
        }
        else
        {
            ifaceFileName = ethFromFile;
        }
        
        // ifaceFileName would contain for example eth7 after this logic

        String message = removePersistentInterface(ifaceFileName);

        if (message != null && message.isEmpty())
        {
            retObject.setReturnCode(GENERAL_RC_OK, 0);
            retObject.setReturnData(message);
        }
        else
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(message);
        }
        return retObject;
    }
    
}
