package com.ralrotro.application.swing.graphobjectchooser.xml;

import com.ralrotro.application.swing.graphobjectchooser.TSGraphObjectChooserItem;
import com.ralrotro.application.swing.graphobjectchooser.TSGraphObjectChooserPanel;
import com.ralrotro.application.swing.graphobjectchooser.TSGraphObjectChooserSection;
import com.ralrotro.drawing.TSAbstractShape;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.graphicaldefinition.TSGraphicalDefinition;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSObjectBuilder;
import com.ralrotro.graphicaldrawing.xml.TSObjectBuilderXMLReader;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class reads from an XML file and fills a graph object chooser panel
 * with the sections and items described in it.
 */
public class TSGraphObjectChooserXMLReader extends TSTopLevelXMLReader {
    /**
     * Creates an XML reader from a Reader. See setReader() method for
     * more details.
     *
     * @param r an existing reader.
     * @see TSTopLevelXMLReader
     */
    public TSGraphObjectChooserXMLReader(Reader r) {
        super(r);
    }

    /**
     * Creates an XML reader with the given file. See setFile() for more
     * details.
     *
     * @param f the file to parse and draw the panel.
     * @see TSTopLevelXMLReader
     */
    public TSGraphObjectChooserXMLReader(File f) {
        super(f);
    }

    /**
     * Creates an XML reader with the given URL. See setURL() for more
     * details.
     *
     * @param u the URL to parse and draw the panel.
     * @see TSTopLevelXMLReader
     */
    public TSGraphObjectChooserXMLReader(URL u) {
        super(u);
    }

    /**
     * Creates an XML reader with the given file. See setFile() for more
     * details.
     *
     * @param s the file to parse and draw the panel.
     * @see TSTopLevelXMLReader
     */
    public TSGraphObjectChooserXMLReader(String s) {
        super(s);
    }

    /**
     * Creates an XML reader with no parameters initially.
     *
     * @see TSTopLevelXMLReader
     */
    public TSGraphObjectChooserXMLReader() {
        super();
    }

    /**
     * Sets the object for this reader to read. The object should be of the type
     * TSGraphObjectChooserPanel.
     *
     * @param o the Graph Object Chooser Panel to read into.
     */
    @Override
    protected void setObjectToRead(Object o) {

        // Any other type is ignored and leaves the panel unchanged. A panel must be set before
        // processDOMElement() runs.
        if (o instanceof TSGraphObjectChooserPanel) {
            setGraphObjectChooserPanel((TSGraphObjectChooserPanel) o);
        }
    }

    /**
     * Sets the graph object chooser that is to be drawn.
     *
     * @param graphObjectChooser the graph object chooser to read into.
     */
    public void setGraphObjectChooserPanel(TSGraphObjectChooserPanel graphObjectChooser) {
        _panel = graphObjectChooser;
    }

    /**
     * Processes an element, in this case the panel.
     *
     * @param element the DOM element.
     * @throws TSObjectNotFoundException if a referenced object cannot be found.
     */
    @Override
    public void processDOMElement(Element element) throws TSObjectNotFoundException {

        // DOM returns an empty string for a missing attribute, and the builder type then stays at
        // node. One elementType applies to every item in the document.
        String attributeElementType = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.ELEMENT_TYPE);

        if (attributeElementType != null && attributeElementType.length() > 0) {
            // A fixed locale keeps case conversion independent of the default locale.
            attributeElementType = attributeElementType.toLowerCase(Locale.ENGLISH);

            if (attributeElementType.equals(TSGraphObjectChooserXMLAttributeConstants.NODE_TYPE)) {
                _builderType = NODE_ELEMENT_TYPE;
            } else if (attributeElementType.equals(TSGraphObjectChooserXMLAttributeConstants.EDGE_TYPE)) {
                _builderType = EDGE_ELEMENT_TYPE;
            } else if (attributeElementType.equals(TSGraphObjectChooserXMLAttributeConstants.CONNECTOR_TYPE)) {
                _builderType = CONNECTOR_ELEMENT_TYPE;
            } else if (attributeElementType.equals(TSGraphObjectChooserXMLAttributeConstants.LABEL_TYPE)) {
                _builderType = LABEL_ELEMENT_TYPE;
            }
        }

        // Read each section and add it.
        NodeList list = (element.getElementsByTagName("category"));

        for (int i = 0; i < list.getLength(); i++) {
            TSGraphObjectChooserSection section = processSection((Element) list.item(i));

            if (section != null) {
                _panel.addSection(section);
            }
        }

        // Now populate all sections.
        for (int i = 0; i < _panel.getSections().size(); i++) {
            TSGraphObjectChooserSection section = (TSGraphObjectChooserSection) _panel.getSections().get(i);

            section.setPanel(_panel);
            section.populate();
        }

    }

    /**
     * Processes a section.
     *
     * @param element the DOM element representing a section.
     * @return the resulting section.
     */
    protected TSGraphObjectChooserSection processSection(Element element) throws TSObjectNotFoundException {
        TSGraphObjectChooserSection section = new TSGraphObjectChooserSection();

        section.setTitle(element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.NAME));

        // Read all the items.
        NodeList list = element.getElementsByTagName("item");

        for (int i = 0; i < list.getLength(); i++) {
            TSGraphObjectChooserItem item = processItem((Element) list.item(i));

            // processItem() returns null when the item's image fails to load; such items are
            // dropped.
            if (item != null) {
                section.addItem(item);
            }
        }

        return section;
    }

    /**
     * Creates a new object builder based on the applications. This method is called for
     * each new object builder that is needed. Subclasses should override this method to
     * create their own object builders.
     *
     * @param builderType the type  builder to create as defined by the component constants.
     *
     * @return a new object builder based on the application. By default returns an
     *  object builder for nodes, edges, connectors or labels, and null for other types.
     */
    protected TSObjectBuilder createObjectBuilder(int builderType) {
        // Subclasses override this method to supply other builders. When it returns null, the item
        // gets no builder and none of the attributes below are applied.
        if (builderType == NODE_ELEMENT_TYPE) {
            return new TSNodeBuilder();
        } else if (builderType == EDGE_ELEMENT_TYPE) {
            return new TSEdgeBuilder();
        } else if (builderType == CONNECTOR_ELEMENT_TYPE) {
            return new TSConnectorBuilder();
        } else if (builderType == LABEL_ELEMENT_TYPE) {
            return new TSLabelBuilder();
        }

        return null;
    }

    /**
     * Creates a new object builder based on the type that was specified in
     * the XML file.
     *
     * @return a new object builder class based on the builderType field.
     * @see #createObjectBuilder(int)
     */
    protected TSObjectBuilder createObjectBuilder() {
        return createObjectBuilder(_builderType);
    }

    /**
     * Processes an item.
     *
     * @param element the DOM element representing an item.
     * @return the resulting item.
     */
    protected TSGraphObjectChooserItem processItem(Element element) throws TSObjectNotFoundException {
        TSGraphObjectChooserItem item = new TSGraphObjectChooserItem();
        // A missing attribute is returned as an empty string, so the length checks below treat
        // absent and empty alike.
        String name = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.NAME);
        String icon = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.ICON);
        String description = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.DESCRIPTION);
        String imageClass = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.IMAGE_CLASS);

        item.setName(name);

        try {
            // With imageClass set, the icon path is resolved through that class; otherwise the
            // path alone is used.
            if (imageClass.length() > 0) {
                item.setIconPath(Class.forName(imageClass), icon);
            } else {
                item.setIconPath(icon);
            }
        } catch (Exception e) {
            // Any failure here aborts the whole read with an unchecked exception naming the item
            // when it has a name.
            System.out.println("e = " + e);

            if (name != null && !name.equals("")) {
                throw new RuntimeException("There is a problem in reading the UI file of " + name + " drop down item!");
            } else {
                throw new RuntimeException("There is a problem in reading one of the UI files!");
            }
        }

        // Create an object builder for this.
        TSObjectBuilder builder = null;
        // Builders are cached by description. The cache keeps a copy of the builder as read from
        // its XML file, so each item customizes only its own builder.
        Object readBuilder = _objectBuilders.get(description);

        if (readBuilder instanceof TSObjectBuilder) // a builder for this description was already read
        {
            builder = (TSObjectBuilder) ((TSObjectBuilder) readBuilder).clone();
        } else // create a new builder and read its XML file
        {
            // The builder kind comes from the document-level elementType, not from the item.
            builder = createObjectBuilder();

            if (builder != null) {
                try {
                    // The description is resolved as a resource relative to TSGraphicalDefinition.
                    TSObjectBuilderXMLReader ubrr = new TSObjectBuilderXMLReader(TSGraphicalDefinition.class.getResource(
                                description), TSGraphicalDefinition.class);

                    ubrr.setObjectBuilder(builder);

                    // A builder is cached only after a successful read. The exception thrown here
                    // is caught below and replaced with one naming the item.
                    if (!ubrr.read()) {
                        throw new RuntimeException("There is a problem in reading one of the UI files!");
                    } else {
                        _objectBuilders.put(description, builder.clone());
                    }
                } catch (Exception ex) {
                    if (name != null && !name.equals("")) {
                        throw new RuntimeException("There is a problem in reading the UI file of " + name +
                            " drop down item!");
                    } else {
                        throw new RuntimeException("There is a problem in reading one of the UI files!");
                    }
                }
            }
        }

        if (builder != null) {
            // Customize the builder based on the element's attributes.

            String imagePath = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.IMAGE_PATH);
            String backgroundColor = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.BACKGROUND_COLOR);
            String gradientFinishColor = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.GRADIENT_FINISH_COLOR);
            String tightFitImagePercent = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.TIGHT_FIT_IMAGE_PERCENT);
            String resizability = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.RESIZABILITY);
            String width = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.WIDTH);
            String height = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.HEIGHT);
            String shape = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.SHAPE);
            String nameString = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.NAME_STRING);
            String sourceHead = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.SOURCE_HEAD);
            String targetHead = element.getAttribute(TSGraphObjectChooserXMLAttributeConstants.TARGET_HEAD);

            if (nameString != null && nameString.length() > 0) {
                builder.setName(nameString);
            }

            // The image is loaded through imageClass, so imagePath needs imageClass to name a
            // loadable class.
            if (imagePath != null && imagePath.length() > 0) {
                try {
                    // Paths ending in ".svg" load as SVG images; all others load as raster images.
                    if (imagePath.endsWith(".svg")) {
                        builder.setAttribute("Image_Path",
                            TSESVGImage.loadImage(Class.forName(imageClass), imagePath));
                    } else {
                        builder.setAttribute("Image_Path",
                            new TSEImage(Class.forName(imageClass), imagePath));
                    }
                } catch (Exception ex) {
                    TSSystem.println("Cannot load image: " + ex.getMessage());

                    // An image failure drops only this item, unlike the icon and definition
                    // failures above, which abort the whole read.
                    return null;
                }
            }

            if (tightFitImagePercent != null && tightFitImagePercent.length() > 0) {
                // A malformed number here or in the head attributes below throws an unchecked
                // exception that aborts the read.
                builder.setAttribute("Tight_Fit_Image_Percent",
                    new Double(tightFitImagePercent));
            }

            if (sourceHead != null && sourceHead.length() > 0) {
                builder.setAttribute("Source_Head", Integer.valueOf(sourceHead));
            }

            if (targetHead != null && targetHead.length() > 0) {
                builder.setAttribute("Target_Head", Integer.valueOf(targetHead));
            }

            if (backgroundColor != null && backgroundColor.length() > 0) {
                builder.setAttribute("Background_Color", new TSEColor(backgroundColor));
            }

            if (gradientFinishColor != null && gradientFinishColor.length() > 0) {
                builder.setAttribute("Gradient_Finish_Color", new TSEColor(gradientFinishColor));
            }

            // Resizability applies only to node and label builders; other builders ignore it.
            if (resizability != null && resizability.length() > 0) {
                if (builder instanceof TSNodeBuilder) {
                    ((TSNodeBuilder) builder).setResizability(Integer.parseInt(resizability));
                } else if (builder instanceof TSLabelBuilder) {
                    ((TSLabelBuilder) builder).setResizability(Integer.parseInt(resizability));
                }
            }

            // Width and height are applied separately, each keeping the other dimension already on
            // the builder.
            if (width != null && width.length() > 0) {
                if (builder instanceof TSNodeBuilder) {
                    ((TSNodeBuilder) builder).setSize(Double.parseDouble(width), ((TSNodeBuilder) builder).getHeight());
                } else if (builder instanceof TSLabelBuilder) {
                    ((TSLabelBuilder) builder).setSize(Double.parseDouble(width), ((TSLabelBuilder) builder).getHeight());
                } else if (builder instanceof TSConnectorBuilder) {
                    ((TSConnectorBuilder) builder).setSize(Double.parseDouble(width),
                        ((TSConnectorBuilder) builder).getHeight());
                }
            }

            if (height != null && height.length() > 0) {
                if (builder instanceof TSNodeBuilder) {
                    ((TSNodeBuilder) builder).setSize(((TSNodeBuilder) builder).getWidth(), Double.parseDouble(height));
                } else if (builder instanceof TSLabelBuilder) {
                    ((TSLabelBuilder) builder).setSize(((TSLabelBuilder) builder).getWidth(), Double.parseDouble(height));
                } else if (builder instanceof TSConnectorBuilder) {
                    ((TSConnectorBuilder) builder).setSize(((TSConnectorBuilder) builder).getWidth(),
                        Double.parseDouble(height));
                }
            }

            if (shape != null && shape.length() > 0) {
                TSAbstractShape abstractShape;

                // Matching is case-insensitive. Any other value is passed to TSPolygonShape as a
                // polygon description. Edges and labels ignore the shape.
                if (shape.equalsIgnoreCase("rectangle")) // rectangle
                {
                    abstractShape = TSRectShape.getInstance();
                } else if (shape.equalsIgnoreCase("ellipse")) // ellipse
                {
                    abstractShape = TSOvalShape.getInstance();
                } else // polygon
                {
                    abstractShape = TSPolygonShape.getInstance(shape);
                }

                if (builder instanceof TSNodeBuilder) {
                    ((TSNodeBuilder) builder).setShape(abstractShape);
                } else if (builder instanceof TSConnectorBuilder) {
                    ((TSConnectorBuilder) builder).setShape(abstractShape);
                }
            }

            // The builder might have changed, set it on the item.
            item.setObjectBuilder(builder);
        }

        return item;
    }

    //
    // Member variables.
    //

    /**
     * The graph object chooser to be drawn.
     */
    private TSGraphObjectChooserPanel _panel;

    /**
     * A map for storing all the object builders applied in an XML file.
     */
    private Map _objectBuilders = new TSHashMap();

    /**
     * The type of object builder specified in the XML file.
     */
    private int _builderType = NODE_ELEMENT_TYPE;

    /**
     * The builder type for nodes.
     */
    private final static int NODE_ELEMENT_TYPE = 1;

    /**
     * The builder type for edges.
     */
    private final static int EDGE_ELEMENT_TYPE = 2;

    /**
     * The builder type for connectors.
     */
    private final static int CONNECTOR_ELEMENT_TYPE = 3;

    /**
     * The builder type for labels.
     */
    private final static int LABEL_ELEMENT_TYPE = 4;

    private static final long serialVersionUID3 = 1L;
}
