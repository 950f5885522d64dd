package com.ralrotro.graph.event;

/**
 * This is helper class acting as a intermediate data holder for attribute
 * change event. Listeners can use this to get the change information.
 * 
 * 

 * 
 */
public class TSNameValuePair {
	/**
	 * Constructs name value pair with their respective values.
	 * 
	 * @param name
	 * @param value
	 */
	public TSNameValuePair(String name, Object value) {
		// Both fields are stored as given, and either may be null.
		this.name = name;
		this.value = value;
	}

	/**
	 * Gets the name of the attribute.
	 * 
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the attribute value.
	 * 
	 * @return Returns the value.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * The name of the attribute.
	 */
	private String name = null;

	/**
	 * The attribute value.
	 */
	private Object value = null;
}
