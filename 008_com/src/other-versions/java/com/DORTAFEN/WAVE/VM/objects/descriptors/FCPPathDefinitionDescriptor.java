/*
 * Holds one FCP path as four strings set once in the constructor, with no setters, and treats two
 * paths as equal only when all four strings are equal.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

/** 
 * This class encapsulates a {FCP device, virtual address, WWPN, LUN} tuple
 * defining a path to a disk volume.
 */
@Copyright("#LICENSE_MESSAGE")
public class FCPPathDefinitionDescriptor
{
    /**
     * The constructor always overwrites these empty defaults, so each field holds exactly what was
     * passed, null included.
     */
    String fcpDevice = "";
    String virtualAddress = "";
    String targetWWPN = "";
    String targetLUN = "";
    
    public FCPPathDefinitionDescriptor(String fcpDevice, String virtualAddress, String targetWWPN, String targetLUN)
    {
        this.fcpDevice = fcpDevice;
        this.virtualAddress = virtualAddress;
        this.targetWWPN = targetWWPN;
        this.targetLUN = targetLUN;
    }

    public String getFcpDevice()
    {
        return fcpDevice;
    }

    public String getVirtualAddress()
    {
        return virtualAddress;
    }
    
    public String getTargetWWPN()
    {
        return targetWWPN;
    }

    public String getTargetLUN()
    {
        return targetLUN;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compares device, virtual address, WWPN and LUN in that order with String.equals. The
        // first mismatch leaves the result false, and any argument that is not this class, null
        // included, also gives false.
        boolean equal = false;
        if(obj instanceof FCPPathDefinitionDescriptor)
        {
            FCPPathDefinitionDescriptor that = (FCPPathDefinitionDescriptor)obj;

            if (fcpDevice.equals(that.fcpDevice))
            {
                if (virtualAddress.equals(that.virtualAddress))
                {
                    if (targetWWPN.equals(that.targetWWPN))
                    {
                        if (targetLUN.equals(that.targetLUN))
                        {
                            equal = true;
                        }                        
                    }
                }                
            }
        }
        return equal;
    }
}
