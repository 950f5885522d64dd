/*
 * Guest LAN form of the virtual network, built from a property map and its system. It reads the
 * router and a restriction code ("0", "1" or "2") from its properties, reports "zVMLAN" as its
 * request type, and is never VLAN-aware. The two-argument updateObject replaces its properties,
 * runs the base refresh of real devices and connected segments, recomputes errors and marks the
 * change as specific.
 */
package com.DORTAFEN.WAVE.VM.objects.VirtualNetwork;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

@Copyright ("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMVirtualNetworkGuestLAN extends zVMVirtualNetwork
{

    //keys
    public static final String DB_FIELD_ROUTED_BY = "Guest_Lan_Routed_By";
    // This key text must match the property name under which the restriction code is stored.
    public static final String DB_FIELD_VN_RESTRICTED = "VN_Restriected";
    //values
    public static final String UNKNOWN_RESTRICTED = "0";
    public static final String LAN_UNRESTRICTED = "1";
    public static final String LAN_RESTRICTED = "2";

    public zVMVirtualNetworkGuestLAN(HashMap<String, Object> propertyMap, zVMsystem sys)
    {
        super(propertyMap,sys);
    }
    
    // Runs from the base constructor after the system and properties are set, so the initial
    // errors reflect the map passed in.
    @Override
    protected  void initialize()
    {
        this.populateErrors();
    }

    public String getGuestLANRouter()
    {
        return (String) getProperty(DB_FIELD_ROUTED_BY);
    }

    @Override
    public boolean isRestricted()
    {
        // Only code "2" counts as restricted; "0", "1", null and any other value give false.
        if (LAN_RESTRICTED.equals(getRestricted()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getRestricted()
    {
        return (String) getProperty(DB_FIELD_VN_RESTRICTED);
    }

    public String getRestrictedString()
    {
        String rest = getRestricted();
        if (LAN_UNRESTRICTED.equals(rest))
        {
            return "UNRESTRICTED";
        }
        if (LAN_RESTRICTED.equals(rest))
        {
            return "RESTRICTED";
        }
        if (UNKNOWN_RESTRICTED.equals(rest))
        {
            return "UNKNOWN";
        }
        // A null or unrecognized code falls through to "ERROR".
        return "ERROR";
    }

///standard methods to override
    @Override
    public Object clone()
    {
        // The copy gets the same system and the map returned by getAllProperties, so whether the
        // two objects share property data depends on that method.
        return new zVMVirtualNetworkGuestLAN(this.getAllProperties(), this.getSystem());
    }

    @Override
    public String getENQname()
    {
        // For example, a VN_ID of "X" gives "GLAN_UPDATE_ENQ_X".
        return "GLAN_UPDATE_ENQ_" + this.getID();
    }

    @Override
    public String getObjectID()
    {
        return null;
    }

    @Override
    public LinkedHashMap<String, Object> getPropertiesForViewer()
    {
        LinkedHashMap<String, Object> retMap = new LinkedHashMap<String, Object>();
        // Type and Router go in first, so in the LinkedHashMap they appear before the base class
        // entries.
        retMap.put("Type", "Guest LAN");
        if (this.getGuestLANRouter() != null)
        {
            retMap.put("Router", this.getGuestLANRouter());
        }
        else
        {
            retMap.put("Router", "N/A");
        }
        retMap.putAll(super.getPropertiesForViewer());
        return retMap;
    }

    @Override
    public String getTypeForBTSRequets()
    {
        return "zVMLAN";
    }

    @Override
    public int getTypeForViewer()
    {
        return 0;
    }

    // Because this override is empty, the base refresh of real devices and segments only runs
    // through the two-argument overload.
    @Override
    public void updateObject(WAVEObjectChangeDescriptor change)
    {
        //nothing to do here
    }
    
    @Override
    public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
    {
        //nothing to do here
    }
    
    
    // A null map returns without any change and without marking the change descriptor. The
    // properties are set before super.updateObject because the base refresh looks up devices and
    // segments by getID() and the request type. Errors are recomputed afterwards so they match the
    // new properties.
    public void updateObject(WAVEObjectChangeDescriptor change,HashMap<String, Object> properties)
    {
       if (properties!=null)
       {
           this.setProperitesNoBTSMessage(properties);
       }else
       {
           return;
       }
       //super
       super.updateObject(change);
       
       //updateProperties
       this.populateErrors();
       change.setSpecificPropertyChanged();
    }


        @Override
    public boolean isVLANAware()
    {
        return false;
    }
}
