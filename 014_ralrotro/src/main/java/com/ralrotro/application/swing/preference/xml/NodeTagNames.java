package com.ralrotro.application.swing.preference.xml;

/**
 * Contains the names of tag name constants used in the preference.xml file.
 */
public class NodeTagNames {
    /**
     * The tag name for boolean preference.
     */
    public static final String BOOLEAN_NODE = "boolean_node";
    /**
     * The tag name for multiple value preference.
     */
    public static final String MULTIPLE_VALUE_NODE = "multiple_value_node";
    /**
     * The tag name for integer preference.
     */
    public static final String INTEGER_NODE = "integer_node";
    /*
     * The tag name for property.
     */
    public static final String PROPERTY = "property";
    /**
     * The tag name for map.
     */
    public static final String MAP = "map";

    /**
     * min and max are children of integer_node, read by LeafNodeReader for both Integer and Double
     * types.
     */
    public static final String MIN = "min";

    public static final String MAX = "max";

    /**
     * The tag name for section.
     */
    public static final String SECTION = "section";

    public static final String LABEL_POSITION = "label_position";

    /**
     * type holds "Integer" or "Double" under integer_node, but an integer under
     * multiple_value_node, where 1 means double values.
     */
    public static final String TYPE = "type";
}
