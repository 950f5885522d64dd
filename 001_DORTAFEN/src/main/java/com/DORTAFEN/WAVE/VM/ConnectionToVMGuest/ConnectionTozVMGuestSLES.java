/*
 * Supplies the SLES-specific behaviour of an abstract guest connection, on top of what
 * ConnectionTozVMGuest provides: fixed paths, flag mappings, and edits of network, hardware and
 * zfcp configuration files through sudo commands sent over connectionToGuest. The
 * permanent-connection methods share one sequence. They refuse CMS guests and unsupported actions,
 * then find or derive the eth name. Next they attach a data disk with getWAVEDataDisk and resolve
 * it with getDisk, copy a template from it with scpFileBin, fill the copy in with updateFileNIC,
 * and finally call detachServiceMachineDevice. Every result is a UnifiedExternalReturnObject
 * carrying GENERAL_RC_OK or GENERAL_RC_ERROR plus a reason code. A caught WAVEConnectionException
 * becomes an error result instead of propagating.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.EthInterfaceInfo;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c)"
+ " Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved."
+ " US Government Users Restricted Rights - Use, duplication or disclosure"
+ " restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class ConnectionTozVMGuestSLES extends ConnectionTozVMGuest {
    /**
     * Passed to runWaveBashFunction by setDefaultGW. The new gateway reaches the function as an
     * environment variable, not as an argument.
     */
    private static final String WAVE_BASH_FUNCTION_SET_DG_SLES = "setDefaultGWSLES";
    
    /**
     * Hands every argument unchanged to the parent constructor. This subclass adds no state of its
     * own.
     */
    public ConnectionTozVMGuestSLES(String requestor, String auditToken,  zVMuser guestObj,
            LinuxLoginCredentials loginCreds,
            LinuxLoginCredentialsUserAndPassword authCommandCreds, String authCommandInvokeMethod) {
        super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
    }


    /**
     * On this distribution the zipl bootmap sits at a fixed path, so no lookup on the guest is
     * needed.
     */
    @Override
    protected String getLBootmapFile() 
    {
        return "/boot/zipl/bootmap";
    }

    /**
     * Only the exact string "2" maps to "1". Any other value, including "3", "", " 2" or null,
     * maps to "0", and because equals is called on the literal, null does not throw.
     */
    @Override
    protected String getLayer2support(String layer) 
    {
        String layer2support="0";
        if ("2".equals(layer))
        {
            layer2support="1";
        }
        return layer2support;
    }

    /**
     * Uses the ip-command based lookup inherited from the parent, so the guest's ip tool output is
     * the source of the interface list.
     */
    @Override
    public UnifiedExternalReturnObject<ArrayList<HashMap<String,String>>> getNetworkInformation()
    {
        return getNetworkInformationViaIPCommand();
      
    }

    /**
     * Reports that storage actions on this distribution are not carried out through the bash
     * scripts.
     */
    @Override
    public boolean isUsingBashScriptsForStorageActions() {
        return false;
    }

    /**
     * The trailing slash matters: getETHforIPfile appends "ifcfg-..." and "ifcfg-vlan*" directly
     * to this value.
     */
    @Override
    protected String getNetworkDirectory() 
    {
        return "/etc/sysconfig/network/";
    }


    /**
     * Runs mkinitrd under sudo and ignores its output. Only a WAVEConnectionException counts as
     * failure, and both outcomes use reason code 0.
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> runMkinitrd() {
        UnifiedExternalReturnObject<Boolean> retObject= new UnifiedExternalReturnObject<Boolean>();
        try
        {
            connectionToGuest.getAnswerAuth("sudo", "mkinitrd");
            retObject.setReturnData(true);
            retObject.setReturnCode(GENERAL_RC_OK, 0);
        }
        catch(WAVEConnectionException ex)
        {
             retObject.setReturnData(false);
             retObject.setReturnCode(GENERAL_RC_ERROR, 0);
        }
        return(retObject);
    }

    @Override
    public UnifiedExternalReturnObject<String> getUptime() {
        UnifiedExternalReturnObject<String> retObject= new UnifiedExternalReturnObject<String>();
        // A null or empty uptime text ends with an error and empty data before any parsing
        // happens.
        String upTime = getServerUPtime();
        if ( (upTime==null) || (upTime.length()==0) )
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData("");
            return(retObject); 
        }
        
        upTime = WAVEstr.clean(upTime);          
        // The result is the slice from "up" to the first comma after it, with " hours" appended.
        // For a cleaned text containing "up 5:12,  2 users" the slice is "up 5:12", and the result
        // is "up 5:12 hours".
        int start_ind=upTime.indexOf("up");
        int end_ind=upTime.indexOf(',', start_ind);
        upTime=upTime.substring(start_ind, end_ind);
        upTime+=" hours";
        
         retObject.setReturnCode(GENERAL_RC_OK, 0);
         retObject.setReturnData(upTime);
         return(retObject);
    }


    /**
     * Adds a temporary default gateway on the online interface first, then runs the bash function
     * for the persistent change.
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> setDefaultGW(String newGWAddr, String oldGWAddr, EthInterfaceInfo ethInfo)
    {
        UnifiedExternalReturnObject<Boolean> retObject= new UnifiedExternalReturnObject<Boolean>();
        addTempDefaultGW(newGWAddr, ethInfo.getEthNameOnline());
        
        String envVariables="newGWAddr="+newGWAddr;
        UnifiedExternalReturnObject<String> rc=runWaveBashFunction(WAVE_BASH_FUNCTION_SET_DG_SLES, null, envVariables);
        
        // Success is decided only by whether the script output contains the substring ERROR.
        if (rc.getReturnData().contains("ERROR"))
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(Boolean.valueOf(false));
            return(retObject); 
        }
        retObject.setReturnCode(GENERAL_RC_OK, 0);
        retObject.setReturnData(Boolean.valueOf(true));
        return(retObject); 
    }


    /**
     * The match is case-sensitive: only "up" adds the temporary interface, and any other status,
     * such as "UP" or "down", removes it. broadcast and vlanID are used only when adding,
     * nicAddress only when removing.
     */
    @Override
    public UnifiedExternalReturnObject<String> setETHStatus(String eth, String status,
            String ipAddress, String broadcast, String netMask, String vlanID, String nicAddress)
    {          
        if (status.equals("up"))
        {           
            return (addTempInterface(eth, ipAddress, broadcast, netMask, vlanID));
        }
        else
        {
            return (removeTempInterface(eth, ipAddress, netMask, nicAddress));
        }
    }
    
    /**
     * Finds the interface name that carries the connection's IP address. It first checks the qeth
     * ifcfg file of the NIC, where secondary addresses appear as eth:suffix, then falls back to
     * VLAN ifcfg files.
     */
    @Override
    public UnifiedExternalReturnObject<String> getETHforIPfile(zVMVirtualNetworkConnection currConn)
    {
        UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();
        
        UnifiedExternalReturnObject<String> currETH=getETHforNIC(currConn.getConnectionNICAddress().toLowerCase());
        
        // Without a base eth name no result can be built, so the method stops here with reason
        // code 1.
        if (!currETH.isEndedOK())
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 1); 
            retObject.setReturnData("Could not get eth for NIC");
            return(retObject);
        }
        
        String directory=getNetworkDirectory();
        // For a NIC address "0A00" the file read is
        // /etc/sysconfig/network/ifcfg-qeth-bus-ccw-0.0.0a00.
        String fileName=directory+"ifcfg-qeth-bus-ccw-0.0."+currConn.getConnectionNICAddress().toLowerCase();
        String line=null;
        try
        {
            String tmpAnswer=viewNetworkFile(fileName).getReturnData();
            if ( (tmpAnswer==null) || (tmpAnswer.length()==0) )
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 2); 
                retObject.setReturnData("Could not read file");
                return(retObject);  
    
            }
            String file[] = tmpAnswer.split("\n");
            for (int counter=0; counter<file.length; counter++)
            {
                // Lines are upper-cased so that key matching ignores case. Dotted IP addresses are
                // unaffected by this.
                line = file[counter].toUpperCase().trim();
                if (line.startsWith("IPADDR"))
                {
                    // A position greater than 0 is required. This always holds for a real match,
                    // because the line begins with IPADDR.
                    if (line.indexOf(currConn.getConnectionIPAddress())>0)
                    {
                        line = line.substring(line.indexOf("_")+1, line.indexOf("="));  
                        // An empty or plain IPADDR key is the primary address and yields the bare
                        // eth name, such as "eth0". A numbered key yields an alias such as
                        // "eth0:2".
                        if ( (line.length()==0) || (line.equals("IPADDR")) )
                        {
                            line = currETH.getReturnData();   
                        }
                        else
                        {
                            line=currETH.getReturnData()+":"+line;                              
                        }
                        
                        retObject.setReturnCode(GENERAL_RC_OK, 0); 
                        retObject.setReturnData(line);
                        return(retObject); 
                    }
                    else
                    {
                        continue;                         
                    }               
                }
            }
            
            //Not Found, check for Vlans
            tmpAnswer=connectionToGuest.getAnswerAuth("sudo", "/bin/ls -l "+directory+"ifcfg-vlan*");
            // The fallback lists ifcfg-vlan* files with ls -l and checks each one for the
            // connection's IP address.
            String lines[]=tmpAnswer.split("\n");
            String tmpETHName="";
            boolean found=false;
            for (int cnt=0; cnt<lines.length ; cnt++)
            {   
                if (found) {break;}
                tmpETHName=lines[cnt];
                // The index must be greater than 0 because ls -l puts the permissions and owner
                // columns before the name. Lines such as the "total" header do not contain the
                // pattern and are skipped.
                if ( (tmpETHName.indexOf("ifcfg-vlan")) > 0 )
                {
                    tmpETHName=tmpETHName.substring(tmpETHName.indexOf("ifcfg-vlan")).trim();
                    // For "ifcfg-vlan100" the VLAN part is "vlan100". The returned name is the
                    // base name from findIFCFGfile, a dot, and that part.
                    String vlanID=tmpETHName.substring("ifcfg-".length());
                    // findIPfile tells whether the IP address is in the VLAN file. findIFCFGfile
                    // then supplies the base interface name, and an empty name moves the loop on
                    // to the next file.
                    if ( (findIPfile(directory+tmpETHName,currConn.getConnectionIPAddress()).length()>0) )
                    {
                        tmpETHName=findIFCFGfile(directory+tmpETHName,currConn.getConnectionIPAddress());
                        if (tmpETHName.length()>0)
                        {   
                            found=true;
                            
                            retObject.setReturnCode(GENERAL_RC_OK, 0);
                            retObject.setReturnData(tmpETHName+"."+vlanID);
                            return(retObject);
                        }
                    }
                }
            }
            //Not found
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            // Reached when neither the NIC's ifcfg file nor any VLAN file carries the IP address.
            retObject.setReturnData("Could not get eth num");
            return(retObject);
        }
        catch (WAVEConnectionException e)
        {
            // On a connection failure the data is null, not a message, unlike the other error
            // exits of this method.
            retObject.setReturnCode(GENERAL_RC_ERROR, 0); 
            retObject.setReturnData(null);
            return(retObject);
        }
    }   
    
    /**
     * Deletes the persistent network and hardware definitions of one NIC.
     */
    @Override
    public UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(
            zVMuser tmpUser,  String nic, String ethNameToDisconnect, boolean isTrunk)
    {
        UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();

        // CMS guests, and guests whose distribution does not support the disconnect action, are
        // refused with reason code 1 before any command is sent.
        if ( (tmpUser.isCMS()) || (!tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)) )
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 1);
            retObject.setReturnData("OS distribution is not supported for this action");
            return(retObject);  
        }
        else
        {

            // Both removals are attempted even if the first one fails. Each receives a path prefix
            // that ends in "0.0." together with the NIC.
            UnifiedExternalReturnObject<String> rc1=removeNetworkFile("/etc/sysconfig/network/ifcfg-qeth-bus-ccw-0.0.", nic);
            UnifiedExternalReturnObject<String> rc2=removeNetworkFile("/etc/sysconfig/hardware/hwcfg-qeth-bus-ccw-0.0.", nic);
            
            // The result is an error if either removal's output contains ERROR.
            if (rc1.getReturnData().contains("ERROR") || rc2.getReturnData().contains("ERROR") )
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 0);
                retObject.setReturnData("Failed to remove network/hardaware definitions");
            } 
            else
            {
                retObject.setReturnCode(GENERAL_RC_OK, 0);
                retObject.setReturnData("");
            }                    
            return(retObject);             
        }
    }

    /**
     * Makes a first access-port connection persistent. It writes a hwcfg and an ifcfg file for the
     * virtual network's default NIC from templates on the data disk.
     */
    @Override
    public UnifiedExternalReturnObject<String> updatePermanentConnAccess(String NICAddressUsed, 
            WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, 
            boolean isConnectTemp, String newIP)
    {
        
        UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();
        String tmpAnswer="";
        boolean tempLinkWAVEdataDisk=false;
        
        if ( (guestRef.isCMS()) || (!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) )
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 1);
            retObject.setReturnData("OS distribution is not supported for this action");
            return(retObject);  
        }
        
        try
        {
            // The eth name is looked up by the default NIC's bus id. If the NIC has no interface
            // yet, a new name is derived from the qeth listing.
            String connectionETH=getETHforNIC("0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();

            if ( (connectionETH==null) || (connectionETH.length()==0) )
            {
                tmpAnswer=listQETH().getReturnData();
                
                if ( (tmpAnswer==null) || (tmpAnswer.trim().length()==0) )
                {
                    retObject.setReturnCode(GENERAL_RC_ERROR, 2);
                    retObject.setReturnData("Could not get response from Server");
                    return(retObject);                    
                }
                //Get the last eth - Remove until the last occurence
                tmpAnswer=tmpAnswer.substring(tmpAnswer.lastIndexOf("0.0."));
                // The text now starts at the last "0.0." found, which is in the last device row.
                // These steps skip two space-separated fields and keep the third. For a row
                // "0.0.0602 x00 eth0 qeth ..." they yield "eth0".
                tmpAnswer=tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
                tmpAnswer=tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
                tmpAnswer=tmpAnswer.substring(0, tmpAnswer.indexOf(" ")).trim();                 
                // The first three characters are kept as the prefix and the rest is parsed as a
                // number, then incremented. "eth0" becomes "eth1".
                int ethNum=Integer.parseInt(tmpAnswer.substring(3));
                ethNum++;    
                connectionETH=tmpAnswer.substring(0, 3)+ethNum;
            }
            
            //Step 2- Attach WAVE disk on Service machine to Server
            UnifiedExternalReturnObject<String> retObj=getWAVEDataDisk(); 
            // A failed disk attach is passed on with the attach step's own return and reason
            // codes.
            if (!retObj.isEndedOK())
            {
                retObject.setReturnCode(retObj.getRC(), retObj.getRS());
                 retObject.setReturnData(retObj.getReturnData());
               return(retObject); 
            }
 
             
            String devVDEV=retObj.getReturnData();
            
            // getDisk turns the attached virtual device into a guest device name. An empty name
            // ends with reason code 5.
            String devName=getDisk(devVDEV).getReturnData();
            if ( devName.length()==0) 
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 5);
                retObject.setReturnData("Could not find WAVE disk");
                return(retObject); 
            }
           
        
            // The hardware template, named after the OS, is copied into place under the default
            // NIC's hwcfg name. Failure gives reason code 7.
            if (!scpFileBin(devName, "QETHHWCG."+getOSname(), "/etc/sysconfig/hardware", 
                    "hwcfg-qeth-bus-ccw-0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData() )
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 7); 
                retObject.setReturnData("Could not download hardware configuration");
                return(retObject);                    
            }
      
                  
            // Must run after the copy, because it edits the file just placed in
            // /etc/sysconfig/hardware.
            updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, 
                    currSegment, currGLAN, "/etc/sysconfig/hardware", 
                    "hwcfg-qeth-bus-ccw-0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase(), newIP, null);
          

         
            // Same pattern for the network file, using the access template QETHIFAF. Failure gives
            // reason code 6.
            if (!scpFileBin(devName, "QETHIFAF."+getOSname(), "/etc/sysconfig/network/", 
                    "ifcfg-qeth-bus-ccw-0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData() )
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 6);    
                retObject.setReturnData("Could not download network configuration");
                return(retObject);     
            }
          
            updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, currSegment, 
                    currGLAN, "/etc/sysconfig/network", "ifcfg-qeth-bus-ccw-0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase(), newIP, null);
   
            
            // The disk is detached only after both files are written, because the templates are
            // read from it.
            detachServiceMachineDevice(devVDEV, devName, tempLinkWAVEdataDisk);
            retObject.setReturnCode(GENERAL_RC_OK, 0); 
            retObject.setReturnData("");
        }
        catch (WAVEConnectionException e)
        {
            // The data names the last command the connection tried, taken from the exception.
            retObject.setReturnCode(GENERAL_RC_ERROR, 0); 
            retObject.setReturnData("Connection problem issuing command "+e.getLastCommand());
            return(retObject);  
        }

        return(retObject);          
    }
    
    /**
     * Adds one more address to a NIC that already has an ifcfg file. It writes a numbered set of
     * IPADDR_, NETMASK_, NETWORK_, BROADCAST_ and LABEL_ keys, using one label above the highest
     * one in use.
     */
    @Override
    public UnifiedExternalReturnObject<String> updatePermanentConnNOTfirstAccess(
            zVMVirtualNetworkConnection currConn,
            WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN,
            String newIP)
    {
        UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();
        String tmpAnswer="";
        if ( (guestRef.isCMS()) || (!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) )
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 1);
            retObject.setReturnData("OS distribution is not supported for this action");
            return(retObject); 
        }
        
        String fileName="/etc/sysconfig/network/ifcfg-qeth-bus-ccw-0.0."+currConn.getConnectionNICAddress().toLowerCase();
        // An unreadable or empty file is reported with reason code 2.
        tmpAnswer=viewNetworkFile(fileName).getReturnData();
        if ( (tmpAnswer==null) || (tmpAnswer.length()==0) )
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 2); 
            retObject.setReturnData("User is not Linux");
            return(retObject);  
        }
        //Find the max used 
        String line=null;
        // maxLabel starts at 0, so a file with no LABEL_ lines gets label 1.
        int maxLabel=0;
        int tmpLabel=0;
        String file[] = tmpAnswer.split("\n");
        for (int counter=0; counter<file.length; counter++)
        {
            line = file[counter].toUpperCase().trim();
            if (line.startsWith("LABEL_"))
            {
                // Both the number in the key and the number in the value of each LABEL_ line are
                // compared against the current maximum.
                tmpLabel=WAVEconv.str2int(line.substring("LABEL_".length(), line.indexOf("=")));
               
                if (tmpLabel>maxLabel) 
                {
                    maxLabel=tmpLabel;                    
                }
                
                // The value after the equals sign has its quotes turned into spaces before
                // WAVEconv.str2int converts it. With LABEL_1='1' and LABEL_3='5' the maximum is 5,
                // and the new keys use 6.
                line=line.substring (line.indexOf("=")+1);
                line=line.replace('"', ' ');
                line=line.replace("'", " ");

                tmpLabel=WAVEconv.str2int(line);
                if (tmpLabel>maxLabel) 
                {
                    maxLabel=tmpLabel;                    
                }
                
                continue;               
            }
        }
        
        maxLabel++;
        // The quotes are written with a leading backslash. removePermanentConnNOTfirstAccess
        // escapes kept lines the same way before it calls updateNetworkFile.
        line="IPADDR_"+maxLabel+"=\\'"+newIP+"\\'";
        // Each write's output is appended to tmpAnswer, so a single ERROR check at the end covers
        // all five writes.
        tmpAnswer+=updateNetworkFile(line, fileName).getReturnData();
        line="NETMASK_"+maxLabel+"=\\'"+currSegment.getVirtualNetworkSegmentNetmask()+"\\'";
        tmpAnswer+=updateNetworkFile(line, fileName).getReturnData();
        line="NETWORK_"+maxLabel+"=\\'"+ currSegment.getVirtualNetworkSegmentNetwork()+"\\'";
        tmpAnswer+=updateNetworkFile(line, fileName).getReturnData();
        line="BROADCAST_"+maxLabel+"=\\'"+currSegment.getVirtualNetworkSegmentBroadcast()+"\\'";
        tmpAnswer+=updateNetworkFile(line, fileName).getReturnData();
        line="LABEL_"+maxLabel+"=\\'"+maxLabel+"\\'";
        tmpAnswer+=updateNetworkFile(line, fileName).getReturnData();
  
        if (tmpAnswer.contains("ERROR")) 
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0); 
            retObject.setReturnData("Failed to update network files");
        }
        else
        {
            retObject.setReturnCode(GENERAL_RC_OK, 0); 
            retObject.setReturnData("File updated");
        }
        return(retObject);  
    }

    /**
     * Same sequence as updatePermanentConnAccess, but it uses the trunk template QETHIFTF for the
     * network file. It then adds the segment's address through updatePermanentConnNOTfirstTrunk.
     */
    @Override
    public UnifiedExternalReturnObject<String> updatePermanentConnTrunk(String NICAddressUsed,
            WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, boolean isConnectTemp, String newIP) {
        UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();
        String tmpAnswer="";
        boolean tempLinkWAVEdataDisk=false;

        if ( (guestRef.isCMS()) || (!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) )
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 1);
            retObject.setReturnData("OS distribution is not supported for this action");
            return(retObject);  
        }
        
        try
        {
            // Same eth derivation as the access variant. For example, a last listed "eth0" leads
            // to "eth1".
            String connectionETH=getETHforNIC("0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();

            if ( (connectionETH==null) || (connectionETH.length()==0) )
            {
                tmpAnswer=listQETH().getReturnData();
                
                if ( (tmpAnswer==null) || (tmpAnswer.trim().length()==0) )
                {
                    retObject.setReturnCode(GENERAL_RC_ERROR, 2);
                    retObject.setReturnData("Could not get response from Server");
                    return(retObject);                    
                }
                //Get the last eth - Remove until the last occurence
                tmpAnswer=tmpAnswer.substring(tmpAnswer.lastIndexOf("0.0."));
                tmpAnswer=tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
                tmpAnswer=tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
                tmpAnswer=tmpAnswer.substring(0, tmpAnswer.indexOf(" ")).trim();                 
                int ethNum=Integer.parseInt(tmpAnswer.substring(3));
                ethNum++;    
                connectionETH=tmpAnswer.substring(0, 3)+ethNum;
            }
            
            //Step 2- Attach WAVE disk on Service machine to Server
            UnifiedExternalReturnObject<String> retObjVDEV=getWAVEDataDisk(); 
 
            // Attach failures pass through with the attach step's own return and reason codes.
            if (!retObjVDEV.isEndedOK())
            {
                retObject.setReturnCode(retObjVDEV.getRC(), retObjVDEV.getRS());
                 retObject.setReturnData(retObjVDEV.getReturnData());
               return(retObject); 
            }
            
            String devVDEV=retObjVDEV.getReturnData();
            
            String devName=getDisk(devVDEV).getReturnData();
            if ( devName.length()==0) 
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 5);
                retObject.setReturnData("Could not find WAVE disk");
                return(retObject); 
            }
           
        
            // Failure to copy the hardware template gives reason code 7. Failure with the network
            // template below gives reason code 6.
            if (!scpFileBin(devName, "QETHHWCG."+getOSname(), "/etc/sysconfig/hardware", 
                    "hwcfg-qeth-bus-ccw-0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData() )
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 7); 
                retObject.setReturnData("Could not download hardware configuration");
                return(retObject);                    
            }
      
                  
            updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, 
                    currSegment, currGLAN, "/etc/sysconfig/hardware", 
                    "hwcfg-qeth-bus-ccw-0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase(), newIP, null);
          

     
            if (!scpFileBin(devName, "QETHIFTF."+getOSname(), "/etc/sysconfig/network/", 
                    "ifcfg-qeth-bus-ccw-0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData() )
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 6);    
                retObject.setReturnData("Could not download network configuration");
                return(retObject);     
            }
          
            updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, currSegment, 
                    currGLAN, "/etc/sysconfig/network", "ifcfg-qeth-bus-ccw-0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase(), newIP, null);
   
            // Runs while the data disk is still attached, and receives its virtual device.
            UnifiedExternalReturnObject<String>retObj=updatePermanentConnNOTfirstTrunk(currSegment, currGLAN, newIP, "", devVDEV);
            if (!retObj.isEndedOK())
            {
                retObject.setReturnCode(retObj.getRC(), retObj.getRS());
                retObject.setReturnData(retObj.getReturnData());              
            }           
            // The disk is detached whether or not the trunk step succeeded. The error codes copied
            // just before are kept in that case.
            detachServiceMachineDevice(devVDEV, devName, tempLinkWAVEdataDisk);
            
            // The result is reset to OK with empty data only when the trunk step succeeded.
            if (retObj.isEndedOK())
            {
                retObject.setReturnCode(GENERAL_RC_OK, 0); 
                retObject.setReturnData("");
            }
        }
        catch (WAVEConnectionException e)
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0); 
            retObject.setReturnData("Connection problem issuing command "+e.getLastCommand());
            return(retObject);  
        }

        return(retObject);          
    }

    /**
     * Removes one secondary address from a NIC's ifcfg file. It rewrites the file without the keys
     * that carry that address's suffix.
     */
    @Override
    public UnifiedExternalReturnObject<String> removePermanentConnNOTfirstAccess(
            zVMVirtualNetworkConnection currConn, String ETHnum) {
        UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();
        String tmpAnswer="";
        
        if ( (guestRef.isCMS()) || (!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)) )
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 1);
            retObject.setReturnData("OS distribution is not supported for this action");
            return(retObject); 
        }
        try
        {
            // "eth0:2" gives "_2=", which matches IPADDR_2=, NETMASK_2=, LABEL_2= and the other
            // keys of that set. Without a colon, indexOf returns -1, the whole name is kept, and
            // "eth0" gives "_eth0=".
            String ETHinFile="_"+ ETHnum.substring(ETHnum.indexOf(":")+1)+"=";

            String fileName="/etc/sysconfig/network/ifcfg-qeth-bus-ccw-0.0."+currConn.getConnectionNICAddress().toLowerCase();
            // An unreadable or empty file is reported with reason code 2, before any backup or
            // rewrite.
            tmpAnswer=viewNetworkFile(fileName).getReturnData();
            if ( (tmpAnswer==null) || (tmpAnswer.length()==0) )
            {
                retObject.setReturnCode(GENERAL_RC_ERROR, 2); 
                retObject.setReturnData("User is not Linux");
                return(retObject);  
            }
      
            //Backup file and then delete the ETH
            connectionToGuest.getAnswerAuth("sudo", "cp "+fileName+" /usr/wave/"+"ifcfg-qeth-bus-ccw-0.0."+ currConn.getConnectionNICAddress().toLowerCase()+".orig");
            
            // A copy of the file is saved under /usr/wave with an .orig suffix before this loop
            // builds the replacement.
            String line=null;
            String file[] = tmpAnswer.split("\n");
            for (int counter=0; counter<file.length; counter++)
            {
                line = file[counter];
                // Lines that do not contain the suffix marker are kept. Kept lines have their
                // single quotes backslash-escaped and are trimmed before being appended to the
                // .new file.
                if ( (line.indexOf(ETHinFile)<0))
                {
                    line = line.replaceAll("'", "\\\\'");
                    line=line.trim();
                
                    updateNetworkFile(line, fileName+".new");
                }
            }
            // The rebuilt .new file replaces the original only after every kept line has been
            // written.
            connectionToGuest.getAnswerAuth("sudo", "mv -f "+fileName+".new "+fileName);
            retObject.setReturnCode(GENERAL_RC_OK, 0); 
            retObject.setReturnData("File updated");
        }
        catch (WAVEConnectionException e)
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0); 
            retObject.setReturnData("Connection problem issuing command "+e.getLastCommand());
            return(retObject);  
        }
        return(retObject);   
    }

    /**
     * Records a WWPN and LUN pair for an FCP device in its zfcp hardware configuration file.
     */
    @Override
    public UnifiedExternalReturnObject<String> updatePermanentZFCP(String fcpDevice, String WWPN, String lun, String requestOriginator)
    {
        UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();
        // CMS guests, and guests whose distribution does not support the add-storage action, are
        // refused with reason code 1.
        if ( (guestRef.isCMS()) || (!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_ADDSTORAGE_ACTION)) )
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 1);
            retObject.setReturnData("OS distribution is not supported for this action");
            return(retObject); 
        }
        
        fcpDevice=WAVEstr.left(fcpDevice).toLowerCase();   
        // Because the flag is set to true, the data disk is always attached, and it is detached
        // again on the successful path.
        boolean tempLinkWAVEdataDisk=true;
        String devName="";
        String devVDEV="";  
        try
        {
            if (tempLinkWAVEdataDisk==true)
            {   
                //Step 2- Attach WAVE disk on Service machine to Server
                UnifiedExternalReturnObject<String> retObj=getWAVEDataDisk(); 
                if (!retObj.isEndedOK())
                {
                    retObject.setReturnCode(retObj.getRC(), retObj.getRS());
                    retObject.setReturnData(retObj.getReturnData());
                   return(retObject); 
                }
                
                devVDEV=retObj.getReturnData();
                devName=getDisk(devVDEV).getReturnData();
                if ( devName.length()==0) 
                {
                    retObject.setReturnCode(GENERAL_RC_ERROR, 5);
                    retObject.setReturnData("Could not find WAVE disk");
                    return(retObject); 
                }
            }
            
                
            String directory="/etc/sysconfig/hardware";
            String tempDirectory="/tmp";
            String fileName="hwcfg-zfcp-bus-ccw-0.0."+fcpDevice.toLowerCase();

            // "5005076300c20b8e" becomes "0x5005076300c20b8e". Values that already start with
            // lower-case "0x" are left as they are, and the LUN is treated the same way.
            if (!WWPN.startsWith("0x")) 
            {
                WWPN="0x"+WWPN;
            }
            
            if (!lun.startsWith("0x"))
            {
                lun="0x"+lun;
            }
                        
            // When the file is absent from /tmp, the template is copied from the disk and filled
            // in with updateFileZFCP. Otherwise the existing file gets another pair appended.
            if (!findFile(fileName, tempDirectory))
            {
                //Get the file
                if (!scpFileBin(devName, "ZFCPHWCG."+getOSname(), tempDirectory, fileName).getReturnData() )
                {
                    // The template copy failed, so the disk stays attached and reason code 7 is
                    // returned.
                    retObject.setReturnCode(GENERAL_RC_ERROR, 7); 
                    retObject.setReturnData("Could not download hardware configuration");
                    return(retObject);                    
                }
                
                //update the file
                updateFileZFCP(directory, fileName, fcpDevice, WWPN, lun);  
            }
            else
            {  
                //Remove the last line
                connectionToGuest.getAnswerAuth("sudo", "sed \'\\$d\' " +directory+"/"+fileName+" > "+directory+"/"+fileName+".WAVE");
                //append new  
                appendLineToFile(directory+"/"+fileName+".WAVE", WWPN+":"+lun);
                // The pair goes in first and the double quote after it. This depends on the last
                // line, removed above, being that closing quote, so the list ends closed again.
                appendLineToFile(directory+"/"+fileName+".WAVE", "\"");  
                // The .WAVE copy was made by sed with \$d, so the shell passes $d to sed unchanged
                // and sed drops the final line. This mv then replaces the original file with the
                // extended copy.
                connectionToGuest.getAnswerAuth("sudo", "mv -f  "+directory+"/"+fileName+".WAVE "+directory+"/"+fileName );
            }            
            detachServiceMachineDevice(devVDEV, devName, tempLinkWAVEdataDisk);
            retObject.setReturnCode(GENERAL_RC_OK, 0); 
            retObject.setReturnData("");
            return(retObject);  
        }
        catch (WAVEConnectionException e)
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0); 
            retObject.setReturnData("Connection problem issuing command "+e.getLastCommand());
            return(retObject);  
        }
    }

    /**
     * On this distribution the base device setting uses the ETHERDEVICE= key, with the equals sign
     * included.
     */
    @Override
    protected String getbaseDeviceString()
    {      
        return("ETHERDEVICE=");
    }

    /**
     * Sends no command to the guest and always reports success with false as its data.
     */
    @Override
    public UnifiedExternalReturnObject<Boolean> verifyAndUpdateGWDev(String currGWDev) 
    {
        UnifiedExternalReturnObject<Boolean> rc=new UnifiedExternalReturnObject<Boolean>();
        rc.setReturnCode(GENERAL_RC_OK, 0);
        rc.setReturnData(Boolean.valueOf(false));
        return(rc);
    }

    @Override
    public UnifiedExternalReturnObject<String> varyNicOnline(String nicRead, String layer)
    {
        return null;
    }

}
