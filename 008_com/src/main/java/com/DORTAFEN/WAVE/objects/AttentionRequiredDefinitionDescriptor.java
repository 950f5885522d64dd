/*
 * Describes one kind of attention-required error: an object type, an error type, a default
 * severity, whether it is ignored, and how much of it may be changed later. Each setter checks its
 * argument and, on a bad value, logs at DEBUG_LVL_ALWAYS and keeps the previous field value
 * instead of throwing. encodeDesc writes the five fields as attributes of one XML element, and
 * decodeDesc reads the same attributes back and rebuilds the descriptor through the constructor.
 * Because of that, decoded values pass through the same checks again.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class AttentionRequiredDefinitionDescriptor
{
	/**
	 * These attribute names are shared by encodeDesc and decodeDesc, so a descriptor only
	 * round-trips if both sides use the same names.
	 */
	protected static final String XML_ATTR_OBJ_TYPE = "ObjectType";
	protected static final String XML_ATTR_ERR_TYPE = "ErrorType";
	protected static final String XML_ATTR_IGNORE_VAL = "IgnoreValue";
	protected static final String XML_ATTR_DEFAULT_SEV = "DefaultSeverity";
	protected static final String XML_ATTR_MODIFY_FLAG = "isModifyable";
	
	public static final String XML_DESC_HEADER = "attentionRequiredDescriptor";
	
	/**
	 * Allowed values for modifyableValue; setModiyableValue rejects anything outside 0 to 3, and
	 * setIgnored refuses changes under MODIFY_SEVERITY_ONLY or MODIFY_NONE.
	 */
	public static final int MODIFY_NONE = 0;
	public static final int MODIFY_SEVERITY_ONLY = 1;
	public static final int MODIFY_IGNORE_ONLY = 2;
	public static final int MODIFY_ALL = 3;
	
	/**
	 * These defaults stay whenever a setter rejects its argument; e.g. a descriptor built with
	 * error type -5 keeps -1, and one built with severity 0 keeps 0.
	 */
	protected String objectType = "";
	protected int errorType = -1;
	protected boolean isIgnored = false;
	protected int defaultSeverity = 0;
	protected int modifyableValue = MODIFY_ALL;
	
	public AttentionRequiredDefinitionDescriptor(String objectType, int errorType, 
			boolean isIgnored, int defaultSeverity, int modifyableValue)
	{
		setObjectType(objectType);
		setErrorType(errorType);
		// Assigned directly rather than through setIgnored, so the initial ignore value is taken
		// whatever modify level is passed.
		this.isIgnored = isIgnored;
		setDefaultSeverity(defaultSeverity);
		setModiyableValue(modifyableValue);
	}
	
	public void setModiyableValue(int modifyableValue)
	{
		switch (modifyableValue)
		{
		case MODIFY_ALL:
		case MODIFY_IGNORE_ONLY:
		case MODIFY_SEVERITY_ONLY:
		case MODIFY_NONE:
			this.modifyableValue = modifyableValue;
			break;
		default:
			WAVEDebug.debugMsg(this.getClass().getName(), "Error - invalid modifyable value " + modifyableValue, WAVEDebug.DEBUG_LVL_ALWAYS);
		}
	}
	
	public void setDefaultSeverity(int defaultSeverity)
	{
		// Accepts 1 to 100 inclusive; e.g. 0 or 101 is logged and the existing severity is kept.
		if (defaultSeverity <= 0 || defaultSeverity > 100)
		{
			WAVEDebug.debugMsg(this.getClass().getName(), "Error - invalid default severity " + defaultSeverity, WAVEDebug.DEBUG_LVL_ALWAYS);
		}
		else
		{
			this.defaultSeverity = defaultSeverity;
		}
	}
	
	public void setErrorType(int errorType)
	{
		// Zero is a valid error type; only negative values are logged and ignored.
		if (errorType < 0)
		{
			WAVEDebug.debugMsg(this.getClass().getName(), "Error - invalid error Type", WAVEDebug.DEBUG_LVL_ALWAYS);
		}
		else
		{
			this.errorType = errorType;

		}
	}
	
	public void setObjectType(String className)
	{
		// The stored objectType ends up in the type form: either the argument itself, when it
		// converts to a readable name, or the result of converting a readable name back; anything
		// else is logged and leaves the field unchanged.
		String value = WAVEconv.convertBTSTypeToHumanReadable(className);
		
		if (value.equals("Unknown"))
		{
			// This is not a BTS Class, maybe its already a human readable? 
			value = WAVEconv.convertHumanReadableToBTStype(className);
			if (value != null)
			{
				this.objectType = value;
			}
			else
			{
			// Not a BTS class and not human readable
			// show what was passed in
				WAVEDebug.debugMsg(this.getClass().getName(), "Error - invalid object type for descriptor " + className, WAVEDebug.DEBUG_LVL_ALWAYS);
			}
		}
		else
		{
			this.objectType = className;
		}
	}
	
	public void setIgnored(boolean isIgnored)
	{
		// The ignore flag may change only under MODIFY_ALL or MODIFY_IGNORE_ONLY.
		if (this.modifyableValue == MODIFY_SEVERITY_ONLY || this.modifyableValue == MODIFY_NONE)
		{
			WAVEDebug.debugMsg(this.getClass().getName(), 
					"Ignore value did not change because the descriptor is not modifyable.", 5);
		}
		else
		{
			this.isIgnored = isIgnored;
		}
	}
	
	public String getObjectType()
	{
		return this.objectType;
	}
	
	public int getErrorType()
	{
		return this.errorType;
	}
	
	public int getDefaultSeverity()
	{
		return this.defaultSeverity;
	}
	
	public int getModifyableValue()
	{
		return this.modifyableValue;
	}
	
	public boolean isIgnored()
	{
		return this.isIgnored;
	}
	
	@Override
	public Object clone()
	{
		Object retObj;
		
		try
		{
			// The class itself does not implement Cloneable, so Object.clone throws here unless a
			// subclass does; the catch then builds a fresh copy through the constructor.
			retObj = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			retObj = new AttentionRequiredDefinitionDescriptor(
					this.objectType, this.errorType, 
					this.isIgnored, this.defaultSeverity, this.modifyableValue);
			return retObj;
		}
		
		AttentionRequiredDefinitionDescriptor desc = 
				(AttentionRequiredDefinitionDescriptor)retObj;
		
		// Fields already copied by super.clone are pushed through the setters again, so
		// setObjectType repeats its type conversion and any rejected value leaves the copied one
		// in place.
		desc.setErrorType(this.errorType);
		desc.setIgnored(this.isIgnored);
		desc.setModiyableValue(this.modifyableValue);
		desc.setDefaultSeverity(this.defaultSeverity);
		desc.setObjectType(this.objectType);
		
		return desc;
	}
	
	public void encodeDesc(WAVExml xml)
	{
		// The five attributes are added after addChild and before setParent, under the same names
		// that decodeDesc reads.
		xml.addChild(XML_DESC_HEADER);
		
		xml.addAttr(XML_ATTR_OBJ_TYPE, this.objectType);
		xml.addAttr(XML_ATTR_ERR_TYPE, String.valueOf(this.errorType));
		xml.addAttr(XML_ATTR_IGNORE_VAL, String.valueOf(this.isIgnored));
		xml.addAttr(XML_ATTR_DEFAULT_SEV, String.valueOf(this.defaultSeverity));
		xml.addAttr(XML_ATTR_MODIFY_FLAG, String.valueOf(this.modifyableValue));
		
		xml.setParent();
	}
	
	public static AttentionRequiredDefinitionDescriptor decodeDesc(WAVExml xml)
	{
		String objectType = xml.getAttr(XML_ATTR_OBJ_TYPE);
		// parseInt throws NumberFormatException if the attribute text is not an integer;
		// parseBoolean yields false for anything other than "true", ignoring case.
		int errorType = Integer.parseInt(xml.getAttr(XML_ATTR_ERR_TYPE));
		boolean isIgnored = Boolean.parseBoolean(xml.getAttr(XML_ATTR_IGNORE_VAL));
		int defaultSeverity = Integer.parseInt(xml.getAttr(XML_ATTR_DEFAULT_SEV));
		int modifyableValue = Integer.parseInt(xml.getAttr(XML_ATTR_MODIFY_FLAG));
		
		// Going through the constructor re-validates every decoded value, so an out-of-range
		// severity, for example, is logged and the default 0 is used.
		return new AttentionRequiredDefinitionDescriptor(objectType, errorType, isIgnored, defaultSeverity, modifyableValue);
	}
}
