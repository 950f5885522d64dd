package com.DORTAFEN.WAVE.objects.descriptors;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Objects;

/**
 * This class represents a single custom attribute of a z/VM user directory entry.
 */
@Copyright(	value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."	)
public class CustomAttributeDescriptor implements WAVEUpdatableObject
{
	
	/*
	 * Property ID's constants for the  Custom Attribute object.
	 */
	
	
	/**
	 * The name of  the Custom Attribute 
	 */
	public static final String DB_FIELD_ATTRIBUTE_NAME = "Attribute_Name";
	/**
	 * The default value of the Attribute 
	 */
	public static final String DB_FIELD_ATTRIBUTE_DEFAULT_VALUE = "Attribute_Default_Value";
	/**
	 * Possible value of the Attribute 
	 */
	public static final String DB_FIELD_ATTRIBUTE_VALUES = "Attribute_Values";
	/**
	 * The comment  of  the Custom Attribute
	 */
	public static final String DB_FIELD_ATTRIBUTE_COMMENT = "Attribute_Comment";
	
	/**
	 * Constant holding the BTS type name for custom attributes objects
	 */
	public static final String BTS_TYPE_CUSTOM_ATTRIBUTE = "CustomAttribute";
	

	/**
	 * All state lives in this map, keyed by the DB_FIELD_* names, so a getter returns null for any
	 * field that was never supplied.
	 */
	HashMap<String,String> propertyMap = new HashMap<String,String>();

    /**
     * CustomAttributeDescriptor constructor 
     * @param parmMap  -the property map to create this object default properties.
     */
	public CustomAttributeDescriptor(HashMap<String,String> parmMap)
    {
        super();
       // Copies the entries, so later changes to parmMap do not reach this descriptor; a null
       // parmMap throws NullPointerException.
       propertyMap.putAll(parmMap);
    }
	
	/**
	 * CustomAttributeDescriptor constructor;
	 */
	public CustomAttributeDescriptor()
    {
        super();
    }
	
	/**
     * CustomAttributeDescriptor direct copy constructor; 
     * @param existingDesc The existing descriptor to copy
     */
    public CustomAttributeDescriptor(CustomAttributeDescriptor existingDesc)
    {
        super();
        // Only the map entries are copied. The String values are shared, which is harmless because
        // strings are immutable.
        propertyMap.putAll(existingDesc.propertyMap);
    }
	
	
     
     /**
      * Returns the name of the  Custom attribute
      * @return The value of the attribute name
      */
	@Override
 	public String getName()
	{
		return propertyMap.get(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_NAME);
	}
	
    /**
     * Returns the default value of the  Custom attribute
     * @return The value of the default attribute value
     */
	public String getDefaultValue()
	{
		return propertyMap.get(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_DEFAULT_VALUE);
	}
	
	
	/**
	 * Sets  the value of the  Custom attribute
     * @param defaultValue The default value of the  attribute value
     */
	public void setDefaultValue(String defaultValue)
	{
		propertyMap.put(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_DEFAULT_VALUE, defaultValue);
	}
	
	
	
	/**
	 * Returns the possible values of the Custom attribute
	 * @return The possible value of  the attribute values
	 */
	public String getPossibleValues()
	{
		return propertyMap.get(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_VALUES);
	}
	
	
	/**
	 * Sets  the possible values of the Custom attribute
	 * @param possibleValues The value of the default attribute value
	 */
	public void setPossibleValues(String possibleValues)
	{
		propertyMap.put(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_VALUES, possibleValues);
	}
	
	/**
	 * Returns the comment of the Custom attribute
	 * @return The comment of  the attribute 
	 */
	public String getComment()
	{
		return propertyMap.get(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_COMMENT);
	}
	
/**
 * Sets the comment of the Custom attribute
 * @param comment The comment of the attribute 
 */
	public void setComment(String comment)
	{
		propertyMap.put(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_COMMENT, comment);
	}
	
	
	/**
	 * Implementing the equals method. The default equals method compares the objects pointer to check if 2 different java objects actually represent the 
	 * same descriptor (using the attribute name)
	 * @param obj The object to compare our descriptor to
	 * @return true if the attribute names are equal . false otherwise.
	 */
	@Override
    public boolean equals(Object obj)
    {
		 // Identity is the attribute name alone. Two descriptors with the same name but different
		 // default values, possible values or comments are equal, and two descriptors with no name
		 // are equal too.
		 if(obj instanceof CustomAttributeDescriptor)
		  {
			  CustomAttributeDescriptor tmpDesc = (CustomAttributeDescriptor)obj;
			  if(Objects.equals(tmpDesc.getName(), getName()))
			  {
				  return true;
			  }	  
		  }
		 return false;
    }


	
	
	
	@Override
	public int hashCode(){
		// Kept in step with equals: a null name hashes to 0, so all unnamed descriptors share one
		// hash and also compare equal.
		if (getName() == null)
		{
			return 0;
		}
		return getName().hashCode();
	}
	
	
	
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change)
	{
		
	}
	
	/**
	 * Update the descriptor using a WAVEObjectChangeDescriptor
	 * @param change The change descriptor with all the details of the object changes and new attribute values
	 * @param customAttributesProperties the updated property map for this object
	 */
	public void  updateObject(WAVEObjectChangeDescriptor change, HashMap<String,String> customAttributesProperties )
	{
		if(customAttributesProperties!= null)
		{
			// The name is never updated here, only the three value fields, and each changed field
			// is reported separately on change. A null map leaves both the descriptor and change
			// untouched. change must be non-null whenever a field actually differs.
			if(updateProperty(customAttributesProperties,CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_DEFAULT_VALUE))
			{
				change.setPropertyUpdated(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_DEFAULT_VALUE);
				change.setSpecificPropertyChanged();
			}
			if(updateProperty(customAttributesProperties,CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_VALUES))
			{
				change.setPropertyUpdated(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_VALUES);
				change.setSpecificPropertyChanged();
			}
			if(updateProperty(customAttributesProperties,CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_COMMENT))
			{
				change.setPropertyUpdated(CustomAttributeDescriptor.DB_FIELD_ATTRIBUTE_COMMENT);
				change.setSpecificPropertyChanged();
			}
			
		}

		
	}
	
	


	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler)
	{
		
	}


	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
	{
	
	}


	@Override
	public String getObjectType()
	{
		
		return null;
	}


	@Override
	public String getObjectID()
	{

		return null;
	}
	
	 /**
     * Update a single property according to the given property map.
     * @param propMap The new property map.
     * @param propID  The ID of the property to update.
     * @return true if the property value has chaned due to the update , false if the value stayed the same.
     */
    protected boolean updateProperty(HashMap<String,String> propMap,String propID)
    {
    	boolean changed = false;
    	// A key missing from propMap reads as null, the same as a key mapped to null.
    	String newVal = propMap.get(propID);
    			String oldVal =  propertyMap.get(propID);
    			// For example, old "A" and new "A" gives false. Old "A" and new "B" stores "B" and
    			// gives true. Old null and new "B" stores "B" and gives true. Old "A" and new null
    			// stores null and gives true.
    			if((oldVal==null)&&(newVal==null))
    			{
    				return false;
    			}
    			if(oldVal!=null)
    			{
    				if(!oldVal.equals(newVal))
    				{
    					changed = true;
    					propertyMap.put(propID, newVal);
    				}	
    			}
    			else  // New property has been added
    			{
    				changed = true;
					propertyMap.put(propID, newVal);
    			}
		return changed;
    }


	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
	{
		
	}

}
