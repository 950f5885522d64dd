package com.DORTAFEN.WAVE.AGC;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class AGCMetaDataDescriptor
 {
	 // Defines a lock out parameter for xml recognition
	public static final String LOCK_PROP_VALUE_LOCKED="Locked";
	public static final String LOCK_PROP_VALUE_UNLOCKED="Unlocked";
	public static final String AGC_XML_IDENTIFIER = "AGCMetaDataDesc";
	public static final String AGC_XML_PROP_TYPE = "Type";
	public static final String AGC_XML_PROP_NAME = "Name";
	public static final String AGC_XML_PROP_VALUE = "Value";
	public static final String AGC_XML_PROP_MODE = "Mode";
	
	/**
	 * Each mode is stored as its int, and toString returns that int, so the XML Mode attribute
	 * holds a number such as "2".
	 */
	public static enum MetaDataMode {
		
		AGC_METADATA_MODE_BIDIRECTIONAL (0), 	 // each Profile with this metadata must have this metadata property value in order to be mapped
		// to this AGC. If no such Profile exists, then no AGC store will be opened.
		// the existing of an attribute of this metadata type with value different than this one
		// will cause ignoring this AGC (no mapping will be done)
		AGC_METADATA_MODE_DYNAMICALLY_CHANGED (1), // Each guest with this metadata property must have this value in order to be
		// mapped to this AGC. If any existing user has this metadata property 
		// with different value than one - in this case the guest will not be able
		// to be mapped to this AGC
		AGC_METADATA_MODE_FIRST_DISCOVERY (2); // Each guest registered with this meta data will be mapped to this 
		// AGC. If it was not yet mapped to this AGC, it will open a new store
		// for this AGC under its profile, but this action is not bi-directional
		// effect on other guests under this profile 
		
		private int mode;
		
		private MetaDataMode(int mode)
		{
			this.mode = mode;
		}
		
		public int getMode()
		{
			return this.mode;
		}
		
		public String toString()
		{
			return "" + this.mode;
		}
		
		/**
		 * Unknown numbers return null, which setPropertyMode then ignores.
		 */
		public static MetaDataMode fromInt(int mode)
		{
			switch (mode)
			{
				case 0:
					return AGC_METADATA_MODE_BIDIRECTIONAL;
				case 1:
					return AGC_METADATA_MODE_DYNAMICALLY_CHANGED;
				case 2:
					return AGC_METADATA_MODE_FIRST_DISCOVERY;
					
				default:
					return null;
			}
		}
	}

	protected String propertyType;
	protected String propertyName;
	protected String propertyValue;
	protected MetaDataMode mode;

	public String getPropertyType()
	{
		return this.propertyType;
	}

	public String getPropertyName()
	{
		return this.propertyName;
	}

	public String getPropertyValue()
	{
		return this.propertyValue;
	}

	public MetaDataMode getPropertyMode()
	{
		return this.mode;
	}


	public void setPropertyType(String propType)
	{
		this.propertyType = propType;
	}

	public void setPropertyName(String propName)
	{
		this.propertyName = propName;
	}

	public void setPropertyValue(String propValue)
	{
		this.propertyValue = propValue;
	}

	/**
	 * A null mode keeps the previous one, so a descriptor decoded from an unknown mode has a null
	 * mode.
	 */
	public void setPropertyMode(MetaDataMode mode)
	{
		// unknown modes decode to null and are ignored like any other invalid value
		if (mode == null)
			return;

		switch (mode)
		{
			case AGC_METADATA_MODE_BIDIRECTIONAL:
			case AGC_METADATA_MODE_DYNAMICALLY_CHANGED:
			case AGC_METADATA_MODE_FIRST_DISCOVERY:
	
				this.mode = mode;
			
			default:
				// do nothing
				break;
		}
	}


	public void encodeToXML(WAVExml xml)
	{
		xml.addChild(AGC_XML_IDENTIFIER);
		xml.addAttr(AGC_XML_PROP_TYPE, this.propertyType);
		xml.addAttr(AGC_XML_PROP_NAME, this.propertyName);
		xml.addAttr(AGC_XML_PROP_VALUE, this.propertyValue);
		// Written as the numeric string from toString. If no mode was ever set, this writes
		// "null".
		xml.addAttr(AGC_XML_PROP_MODE, ""+this.mode);
		
		xml.setParent();
	}

	public static AGCMetaDataDescriptor decodeFromXML(WAVExml xml)
	{
		AGCMetaDataDescriptor desc = new AGCMetaDataDescriptor();

		desc.setPropertyType(xml.getAttr(AGC_XML_PROP_TYPE));
		desc.setPropertyName(xml.getAttr(AGC_XML_PROP_NAME));
		desc.setPropertyValue(xml.getAttr(AGC_XML_PROP_VALUE));
		desc.setPropertyMode(MetaDataMode.fromInt(WAVEconv.str2int(xml.getAttr(AGC_XML_PROP_MODE))));
		
		return desc;

	}
	
	/**
	 * This descriptor's type and name must not be null, or equals throws.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		
		if (obj instanceof AGCMetaDataDescriptor == false)
			return false;
		
		AGCMetaDataDescriptor desc = (AGCMetaDataDescriptor)obj;
		
		if (this.propertyType.equals(desc.getPropertyType()) == false)
			return false;
		
		if (this.propertyName.equals(desc.getPropertyName()) == false)
			return false;
		
		return true;
	}
	
	public int hashCode()
	{
		// Consistent with equals, since it uses only name and type. Different splits such as
		// "ab"+"c" and "a"+"bc" only collide in the hash.
		return (propertyName + propertyType).hashCode();
	}
}

/*
 <AGCMetaDataDesc 	Type="" 
					Name="" 
					Value="" 
					Mode="" 
					/>

 */
