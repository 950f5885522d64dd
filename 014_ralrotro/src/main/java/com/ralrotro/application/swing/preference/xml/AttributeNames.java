package com.ralrotro.application.swing.preference.xml;

/**
 * Contain the names of common attribute tag names used in the preference file.
 */
public class AttributeNames {
	/**
	 * The tag name for the name attribute.
	 */
	public static final String NAME = "name";
	/**
	 * The tag name for the tooltip attribute.
	 */
	public static final String TOOLTIP = "tooltip";
	/**
	 * The tag name for the value attribute.
	 */
	public static final String VALUE = "value";
}
