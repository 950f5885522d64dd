/*
 * Holds one property mapping of an AGC entry, made of a type, name, value and one of three modes,
 * and writes or reads it as an XML child element with four attributes. Two descriptors are equal
 * when type and name match; value and mode are ignored, and hashCode is built from the same two
 * fields so equal descriptors hash alike.
 */
package com.DORTAFEN.WAVE.AGC;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp.  All Rights Reserved.")
public class AGCMetaDataDescriptor {
	public static final int AGC_METADATA_MODE_BIDIRECTIONAL = 0; //Does NOT change dynamically. BiDirectional mapping.
	public static final int AGC_METADATA_MODE_DYNAMICALLY_CHANGED = 1; //Changes dynamically, constant mapping.
	public static final int AGC_METADATA_MODE_FIRST_DISCOVERY = 2; //Is recorded ONCE at first discovery, constant mapping.
	
	public static final String AGC_XML_IDENTIFIER = "AGCMetaDataDesc";
	public static final String AGC_XML_PROP_TYPE = "Type";
	public static final String AGC_XML_PROP_NAME = "Name";
	public static final String AGC_XML_PROP_VALUE = "Value";
	public static final String AGC_XML_PROP_MODE = "Mode";
	
	protected String propertyType = null;
	protected String propertyName = null;
	protected String propertyValue = null;
	/**
	 * Stays bidirectional until a valid mode is set.
	 */
	protected int mode = AGC_METADATA_MODE_BIDIRECTIONAL;
	
	public AGCMetaDataDescriptor() {}
	
	public String getPropertyType() {
		return propertyType;
	}
	
	public String getPropertyName() {
		return propertyName;
	}
	
	public String getPropertyValue() {
		return propertyValue;
	}
	
	public int getPropertyMode() {
		return mode;
	}
	
	public void setPropertyType(String propType) {
		propertyType = propType;
	}
	
	public void setPropertyName(String propName) {
		propertyName = propName;
	}
	
	public void setPropertyValue(String propValue) {
		propertyValue = propValue;
	}
	
	/**
	 * Values other than the three mode constants are ignored and the current mode is kept.
	 */
	public void setPropertyMode(int mode) {
		switch(mode) {
			case AGC_METADATA_MODE_FIRST_DISCOVERY:
			case AGC_METADATA_MODE_DYNAMICALLY_CHANGED:
			case AGC_METADATA_MODE_BIDIRECTIONAL: {
				this.mode = mode;
				break;
			}
			
			default: {
				break;
			}
		}
	}
	
	public void encodeToXML(WAVExml xml) {
		xml.addChild(AGC_XML_IDENTIFIER);

		xml.addAttr(AGC_XML_PROP_TYPE, propertyType);
		xml.addAttr(AGC_XML_PROP_NAME, propertyName);
		xml.addAttr(AGC_XML_PROP_VALUE, propertyValue);
		// The mode is written as its decimal number, for example dynamically changed as "1".
		xml.addAttr(AGC_XML_PROP_MODE, "" + mode);

		xml.setParent();
	}

	public static AGCMetaDataDescriptor decodeFromXML(WAVExml xml) {
		AGCMetaDataDescriptor desc = new AGCMetaDataDescriptor();

		desc.setPropertyType(xml.getAttr(AGC_XML_PROP_TYPE));
		desc.setPropertyName(xml.getAttr(AGC_XML_PROP_NAME));
		desc.setPropertyValue(xml.getAttr(AGC_XML_PROP_VALUE));
		// The mode attribute goes through str2int and then setPropertyMode, so a number outside
		// the three modes leaves the default bidirectional mode.
		desc.setPropertyMode(WAVEconv.str2int(xml.getAttr(AGC_XML_PROP_MODE)));

		return desc;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof AGCMetaDataDescriptor)) {
			return false;
		}

		AGCMetaDataDescriptor desc = (AGCMetaDataDescriptor) obj;

		if (!propertyType.equals(desc.getPropertyType())) {
			return false;
		}

		if (!propertyName.equals(desc.getPropertyName())) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Concatenates name then type; descriptors equal by type and name therefore produce the
		// same hash.
		String hash = propertyName + propertyType;
		return hash.hashCode();
	}
}
