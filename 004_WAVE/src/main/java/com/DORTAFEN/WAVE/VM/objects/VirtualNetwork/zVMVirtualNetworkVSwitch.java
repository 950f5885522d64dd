/*
 * Supplies the VSwitch-specific parts of the virtual network: VLAN properties, a fixed type string
 * and lock name, and viewer rows placed ahead of the shared ones. Updates arrive through the
 * two-argument updateObject, which applies the new properties, runs the base reconciliation and
 * then recomputes errors.
 */
package com.DORTAFEN.WAVE.VM.objects.VirtualNetwork;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

// Implementation of general virtual network
// This class implements only the VSwitch specific parts
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMVirtualNetworkVSwitch extends zVMVirtualNetwork
{
	// SQL Field

	public final static String DB_FIELD_VSWITCH_VLAN_AWARE = "VSwitch_VLAN_Aware";
	/**
	 * Keys into the inherited property map, read by the VLAN getters below.
	 */
	public final static String DB_FIELD_VSWITCH_DEFAULT_VLAN_ID = "VSwitch_Default_VLAN_ID";
	public final static String DB_FIELD_VSWITCH_NATIVE_VLAN_ID = "VSwitch_Native_VLAN_ID";


	public zVMVirtualNetworkVSwitch(HashMap<String, Object> propertyMap, zVMsystem sys)
	{
		super(propertyMap, sys);
	}

	@Override
	protected void initialize()
	{
		// Called from the base constructor after the properties are set, so errors are computed
		// from the initial property map.
		this.populateErrors();
	}
	

	@Override
	public boolean isVLANAware()
	{
		// Unboxing throws NullPointerException if VSwitch_VLAN_Aware is absent from the map.
		return (Boolean) getProperty(DB_FIELD_VSWITCH_VLAN_AWARE);
	}

	public String getDefaultVLAN()
	{
		return (String) getProperty(DB_FIELD_VSWITCH_DEFAULT_VLAN_ID);
	}
	
	public String getNativeVLAN()
	{
		return (String) getProperty(DB_FIELD_VSWITCH_NATIVE_VLAN_ID);
	}

	@Override
	public boolean isRestricted()
	{
		return true;
	}

	@Override
	public Object clone()
	{
		// The copy runs the full constructor again, so its error map is rebuilt from the same
		// properties and system.
		return new zVMVirtualNetworkVSwitch(getAllProperties(), getSystem());
	}

	@Override
	public String getENQname()
	{
		return "VSWITCH_UPDATE_ENQ_" + getID();
	}
	
	@Override
	public String getObjectID()
	{
		return null;
	}

	@Override
	public LinkedHashMap<String,Object> getPropertiesForViewer()
	{
		// VSwitch rows are inserted first and the base rows are appended by putAll, so they appear
		// above the shared entries; the default VLAN ID is shown only when the switch is VLAN
		// aware.
		LinkedHashMap<String,Object> retMap = new LinkedHashMap<String,Object>(); 
		retMap.put("Type","VSwitch");
		if (isVLANAware())
		{
			retMap.put("VLAN Aware", "Yes");
			retMap.put("Default VLAN ID",getDefaultVLAN());
		}
		else
		{
			retMap.put("VLAN Aware", "No");
			retMap.put("Default VLAN ID","N/A");
		}
		retMap.putAll(super.getPropertiesForViewer());
		return retMap;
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
	public void updateObject(WAVEObjectChangeDescriptor change)
	{
		// intentionally empty, updates go through the overload that takes properties
	}

	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> properties)
	{
		// Null properties make the call do nothing. Otherwise the properties are replaced first,
		// so the reconciliation and error recomputation that follow see the new values, and only
		// then is the change flagged as a specific-property change.
		if (properties != null)
		{
			setProperitesNoBTSMessage(properties); // in order to avoid the
													// "BTS message"
			super.updateObject(change);
			this.populateErrors();
			change.setSpecificPropertyChanged();
		}

	}	
	
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) 
	{
	}

}
