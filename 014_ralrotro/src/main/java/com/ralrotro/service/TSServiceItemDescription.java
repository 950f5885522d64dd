package com.ralrotro.service;

import java.io.Serializable;
import java.util.Map;

/**
 * This class describes an option.
 * 
 */
public class TSServiceItemDescription implements Serializable
{
    /**
     * Return the name of this option item.
     * @return The name of this option item.
     */
    public String getName() 
    {
    	return name;
    }
    
    /**
     * Return the context class name of this option item.
     * @return The context class name of this option item.
     */
    public String getContext() 
    {
    	return context;
    }
    
    /**
     * Return the type class name of this option item.
     * @return The type class name of this option item.
     */
    public String getType() 
    {
    	return type;
    }
    
    /**
     * Return the text description for this option item.
     * @return The text description for this option item.
     */
    public String getTextDescription() 
    {
    	return textDescription;
    }
    
    /**
     * Get the enums table.
     * @return the enum table.
     */
    public Map getEnumsTable()
    {
        return enumsTable;
    }
    
    /**
     * Constructs an option description.
     * @param name The name of the option.
     * @param context The context of the option.
     * @param type The class name representing the type of the option.
     * @param textDescription A text description of the option.
     * @param enumsTable A table of enumerated values.
     * @param isExposed <code>true</code> if the property is to be
     *                  exposed in the UI, <code>false</code> otherwise.
     */
    public TSServiceItemDescription(String name, String context, String type, String textDescription, Map enumsTable, boolean isExposed)
    {
    	this.name = name;
    	this.context = context;
    	this.type = type;
    	this.textDescription = textDescription;
        // The enums table is stored by reference and not copied.
        this.enumsTable = enumsTable;
		this.exposed = isExposed;
    }
    
    /**
     * Return true is the option item is exposed in the UI or false if not.
     */
    public boolean isExposed()
    {
        return exposed;
    }
    
	/**
	 * Return true if this option item context refers to a TSGraphObject type.
	 */
    public boolean isContextGraphObject()
    {
    	return isGraphObjectName(getContext());
    }

    /**
	 * Return true if this type is a TSGraphObject type.
	 */
    public boolean isGraphObjectType()
    {
    	return isGraphObjectName(getType());
    }
    
    /**
	 * Return true if this type is a List object.
	 */
    public boolean isListType()
    {
    	// This matches any type starting with "List", including nested forms such as
    	// "List<List<...>>". A null type is not a list.
    	if (getType() != null &&
    		getType().startsWith("List"))
    	{
    		return true;
    	}
    	return false;
    }

    /**
	 * Return true if this type is a List of TSGraphObject type.
	 */
    public boolean isListOfGraphObjectType()
    {
    	if (getType() != null &&
    		getType().startsWith("List<"))
    	{
    		// The code drops the 5 characters of "List<" and the final character, so
    		// "List<TSNode>" gives "TSNode". "List<List<TSNode>>" gives "List<TSNode>", which is
    		// not a graph object name, so the result is false.
    		return isGraphObjectName(getType().substring(5, getType().length() - 1));
    	}
    	return false;
    }

    /**
	 * Return true if the name parameter is one of the graph object class
	 * names, false otherwise.
     * @param name a class name
	 */
    private boolean isGraphObjectName(String name)
    {
    	// Only these exact simple class names match. Fully qualified names and subclass names do
    	// not, and null gives false.
    	if (name != null &&
    		(name.equals("TSNode") || name.equals("TSEdge") ||
    		 name.equals("TSDNode") || name.equals("TSDEdge") ||
             name.equals("TSGraphManager") || name.equals("TSGraph") ||
             name.equals("TSDGraphManager") || name.equals("TSDGraph") ||
             name.equals("TSPNode") || name.equals("TSPEdge") ||
             name.equals("TSConnector") || name.equals("TSLabel") ||
             name.equals("TSNodeLabel") || name.equals("TSEdgeLabel") ||
             name.equals("TSConnectorLabel")))
    	{
    		return true;
    	}
    	return false;
    }

    /** The name of the option item. */
	private String name;
	
	/** The name of the context option item. */
	private String context;
	
	/** The name of the type of option item. */
	private String type;
	
	/** A text descriptor of the option item. */
	private String textDescription;
	
	/** 
	 * The attributes associated to the enumerated property.
	 */
	 private Map enumsTable;

	/** True if the option item should be exposed in the UI, false otherwise. */
	private boolean exposed;

    ///////////////////////////////////////////////////////////////////////////
    //
    // Private static data members
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Serialization version UID for this class.
     */
    private static final long serialVersionUID = -8107131021968301877L;

}
