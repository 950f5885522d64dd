package com.ralrotro.visualization;

/**
 * Pre-defines commonly used attribute names.
 */
public class AttributeNames {
  // ------------------------------------------------------------------------------------ variables
  /**
   * String used as the attribute key for storing the name attribute of objects.
   */
  public static final String NAME_KEY = "name";

  /**
   * String used as the attribute key for storing the value attribute of objects.
   */
  public static final String VALUE_KEY = "value";

  /**
   * String used as an attribute key for storing the type of an attribute.
   */
  public static final String TYPE_KEY = "type";
}
