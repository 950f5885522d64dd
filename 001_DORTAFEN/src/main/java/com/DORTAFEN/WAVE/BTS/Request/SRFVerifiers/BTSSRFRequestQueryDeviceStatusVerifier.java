/*
 * Decides whether a BTSSRFRequestQueryDeviceStatus request may run for a list of real device
 * addresses on one system. verifyRequest decodes the deviceListAddress parameter into addresses,
 * requires the named system to exist and the user to have a scope entry for it, then resolves each
 * address through RealDeviceManager. Every device must exist and belong to a device pool the user
 * has a DevicePool scope entry for; the first failure returns false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryDeviceStatus;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

/**
 * Verifier for BTSSRFRequestQueryDeviceStatus request.
 * This verifier will ensure that the given system exists and verifies that the user has permissions on all given device addresses.
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryDeviceStatusVerifier extends BTSRequestVerifier {

    public BTSSRFRequestQueryDeviceStatusVerifier(BTSSRFRequestQueryDeviceStatus request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }
    
    /*
     * (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier#verifyRequest()
     */
    public boolean verifyRequest(){
        String sysName = (String) refRequest.getParameterValue("systemName");
        String deviceListAddressString = (String) refRequest.getParameterValue("deviceListAddress");
        
        // An empty or missing list string fails at once; if decoding yields no addresses, the loop
        // below is skipped and only the system checks decide the result.
        if (deviceListAddressString == null || deviceListAddressString.length() == 0) return false;
        List<String> deviceListAddress = refRequest.decodeList(deviceListAddressString);
        
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) return false;

        if (!loggedInUser.hasScopeEntryForSystem(sysName)) return false;

        for (String tmpDevAddr : deviceListAddress) {
            // Device IDs are keyed as system name, a dot, and the address, so for system SYS1 and
            // address 0200 the lookup key is SYS1.0200.
            RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByID(sysName + '.' + tmpDevAddr);
            
            if (tmpDevice == null) return false;
            
            if (!(loggedInUser.hasScopeEntry("DevicePool", sysName, tmpDevice.getUniqueIDInfo().getDevicePoolID()))) return false;
        }

        return true;
    }

}
