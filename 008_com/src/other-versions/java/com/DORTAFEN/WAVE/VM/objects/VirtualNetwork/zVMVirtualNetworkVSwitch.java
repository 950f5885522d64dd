/*
 * Represents a VSwitch virtual network whose values live in the property map handed to the
 * superclass, and the VLAN getters read two of those properties by key. It always reports itself
 * as restricted. Its viewer map lists the type and VLAN details ahead of the superclass entries.
 * Changes come in through the two-argument updateObject, which stores the new properties, runs the
 * superclass update, rebuilds errors and marks the change, while the one-argument override does
 * nothing.
 */
package com.DORTAFEN.WAVE.VM.objects.VirtualNetwork;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This class is an interface to a z/VM-VSwitch link-level virtual network.
 *
 */
@Copyright("#LICENSE_MESSAGE")
public class zVMVirtualNetworkVSwitch extends zVMVirtualNetwork
{
    public static final String DB_FIELD_VSWITCH_VLAN_AWARE = "VSwitch_VLAN_Aware";
    public static final String DB_FIELD_VSWITCH_DEFAULT_VLAN_ID = "VSwitch_Default_VLAN_ID";    
    
    /**
     * Constructor, from property map
     * 
     * @param propertyMap
     * @param sys
     */
    public zVMVirtualNetworkVSwitch(HashMap<String, Object> propertyMap, zVMsystem sys) 
    {
        super(propertyMap, sys);
    }    
    
    @Override
    protected void initialize()
    {
       populateErrors();
    }    

    
    
    @Override
    public boolean isVLANAware() {
        // The stored value must be a Boolean, since it is cast and unboxed here.
        return (Boolean) getProperty(DB_FIELD_VSWITCH_VLAN_AWARE);
    }
    
    public String getDefaultVLAN() {
        return (String) getProperty(DB_FIELD_VSWITCH_DEFAULT_VLAN_ID);
    }
    
    @Override
    public boolean isRestricted() {
        return true;
    }    
    
    @Override
    public Object clone()
    {
       return new zVMVirtualNetworkVSwitch(getAllProperties(),getSystem());
    }    
    
    @Override
    public String getENQname()
    {
        // Appends the ID to a fixed prefix, so an ID of 5 gives "VSWITCH_UPDATE_ENQ_5".
        return "VSWITCH_UPDATE_ENQ_" + getID();
    }
    
    @Override
    public String getObjectID()
    {
       return null;
    }       

    @Override
    public String getTypeForBTSRequets()
    {
      return "zVMVSwitch";
    }
    
    @Override
    public int getTypeForViewer()
    {
        return 0;
    }
    

    @Override
    public LinkedHashMap<String, Object> getPropertiesForViewer()
    {
        // A LinkedHashMap keeps insertion order, so Type and the VLAN rows come first; if the
        // superclass map repeats a key, putAll replaces the value but the key keeps its earlier
        // place.
        LinkedHashMap<String, Object> retMap = new LinkedHashMap<String, Object>();
        retMap.put("Type", "VSwitch");
        if (isVLANAware()) {
            retMap.put("VLAN Aware", "Yes");
            retMap.put("Default VLAN ID", getDefaultVLAN());
        } else {
            retMap.put("VLAN Aware", "No");
            retMap.put("Default VLAN ID", "N/A");
        }
        retMap.putAll(super.getPropertiesForViewer());                                       
        return retMap;
    }
    
    @Override
    public void updateObject(WAVEObjectChangeDescriptor change)
    {

    }    
    
    public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> properties)
    {
        // Null properties leave both the object and the change descriptor untouched. Properties
        // are set first so the superclass update and populateErrors work on the new values.
        if(properties != null)
        {
            setProperitesNoBTSMessage(properties);

            super.updateObject(change);

            populateErrors();

            change.setSpecificPropertyChanged();
        }
    }    

    @Override
    public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
    {
    }
}
