package com.ralrotro.application.swing.graphobjectchooser.xml;

/**
 * Constants representing attribute names for elements in the Graph Object
 * Chooser XML files.
 */
public class TSGraphObjectChooserXMLAttributeConstants {

    /**
     * The element type, which can be node, edge, connector or label.
     */
    public static final String ELEMENT_TYPE = "elementType";
    /**
     * The constants for all kinds of the element types.
     */
    public static final String NODE_TYPE = "node";
    /**
     * The reader lower-cases elementType with the English locale before comparing it with these
     * values, so they must stay lower case. A value matching none of them keeps the previous
     * builder type, which starts as node.
     */
    public static final String EDGE_TYPE = "edge";
    /**
     * A connector builder takes width, height and shape, but not resizability.
     */
    public static final String CONNECTOR_TYPE = "connector";
    /**
     * A label builder takes resizability, width and height, but not shape.
     */
    public static final String LABEL_TYPE = "label";
    /**
     * The name of a section or an item. In this object chooser
     * application this attribute is used to specify the name
     * displayed under an item.
     */
    public static final String NAME = "name";
    /**
     * The icon path of an item.
     */
    public static final String ICON = "icon";
    /**
     * The description of an item, which is used to locate
     * the definition of the graphical attributes of a graph element.
     */
    public static final String DESCRIPTION = "description";
    /**
     * The image path of an element.
     */
    public static final String IMAGE_PATH = "imagePath";
    /**
     * The relative image size, as a percentage of the original size of the image.
     */
    public static final String TIGHT_FIT_IMAGE_PERCENT = "tightFitImagePercent";
    /**
     * The background color for an element.
     */
    public static final String BACKGROUND_COLOR = "backgroundColor";
    /**
     * The GradientFinishColor color for an element.
     */
    public static final String GRADIENT_FINISH_COLOR = "gradientFinishColor";
    /**
     * The shape for a node/connector
     */
    public static final String SHAPE = "shape";
    /**
     * The width for the element
     */
    public static final String WIDTH = "width";
    /**
     * The height for the element
     */
    public static final String HEIGHT = "height";
    /**
     * The resizability for the element
     */
    public static final String RESIZABILITY = "resizability";
    /**
     * The element name
     */
    public static final String NAME_STRING = "nameString";
    /**
     * The source head for the edge
     */
    public static final String SOURCE_HEAD = "sourceHead";
    /**
     * The target head for the edge.
     */
    public static final String TARGET_HEAD = "targetHead";
    /**
     * The image class which contains the image we want to load. This is
     * used to load image resources through that class.
     */
    public static final String IMAGE_CLASS = "imageClass";
    /**
     * The XML class used to load the XML file.
     */
    public static final String XML_CLASS = "xmlClass";

}
