/*
 * Wraps a WAVEVirtualNetworkSegment so that it can be listed in a viewer as a VLAN entry.
 * Equality, hash code, display name and viewer properties are all taken from the wrapped segment.
 */
package com.DORTAFEN.WAVE.VM.objects.VirtualNetwork;

import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedHashMap;

@Copyright ("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VLANDescriptor implements ProvidesPropertiesFroViewer
{
    // Not checked for null, yet equals, hashCode and getName all dereference it, so every
    // descriptor needs a segment.
    WAVEVirtualNetworkSegment currSegment;

    public VLANDescriptor(WAVEVirtualNetworkSegment segment)
    {
        currSegment = segment;
    }

    public WAVEVirtualNetworkSegment getSegment()
    {
        return currSegment;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two descriptors are equal exactly when their segments are equal, which matches hashCode,
        // so descriptors work as set members or map keys.
        if (obj instanceof VLANDescriptor)
        {
            WAVEVirtualNetworkSegment objSegment = ((VLANDescriptor) obj).getSegment();
            if (getSegment().equals(objSegment))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        return getSegment().hashCode();
    }

    @Override
    public String getName()
    {
        // The text is built from the segment's VLAN ID each time, so it follows later changes to
        // the segment.
        return "VLAN ID " + currSegment.getVirtualNetworkSegmentVLANID();

    }

    @Override
    public String getID()
    {
        // The ID is the display name, so descriptors for two different segments with the same VLAN
        // ID share an ID even though they are not equal.
        return getName();
    }

    //interface
    
    @Override
    public LinkedHashMap<String, Object> getPropertiesForViewer()
    {
        return currSegment.getPropertiesForViewer();
    }
}
