package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;

import java.net.URL;

/**
 * Builds nodes with specific properties.
 */
public class TSNodeBuilder extends TSObjectBuilder {

    private static final long serialVersionUID = 1L;
    /**
     * One shared instance backs every builder made with the no-argument constructor. Each node
     * gets a clone of it, never this object.
     */
    private static final TSNodeUI defaultNodeUI = new TSEShapeNodeUI();
    protected static final String emptyString = "";

    private TSNodeUI nodeUI;
    /**
     * The value -1 marks width, height and resizability as unset. Only exactly -1 counts as unset,
     * so 0 or other negative values are still applied when the other dimension is set too.
     */
    private double width = -1;
    private double height = -1;
    private int resizability = -1;
    private TSShape shape;
    /**
     * The tooltip defaults to empty rather than null, so applying always overwrites the node's
     * tooltip unless setTooltipText(null) was called.
     */
    private String tooltipText = emptyString;
    private URL url;


    /**
     * Instantiates a node builder and assigns to it a default node UI
     * of type {@link com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI}.
     */
    public TSNodeBuilder() {
        this(defaultNodeUI);
    }


    /**
     * Instantiates a node builder and assigns to it the specified node UI.
     *
     * @param ui  the node UI used to draw nodes
     */
    public TSNodeBuilder(TSNodeUI ui) {
        nodeUI = ui;
    }


    /**
     * Adds a node to the specified graph, and applies the properties
     * and attributes to the node.
     *
     * @param graph  the graph to which the new node is added
     * @return the added node with properties and attributes applied
     */
    public TSENode addNode(TSEGraph graph) {

        TSENode node;
        node = (TSENode) graph.addNode(false);
        applyPropertiesAndAttributes(node);

        return node;
    }


    /**
     * Adds a node with a specified ID to the specified graph, and applies the
     * properties and attributes to the node.
     *
     * @param graph  the graph to which the new node is added
     * @param nodeID  the system ID assigned to the new node
     * @return the added node with properties and attributes applied
     */
    public TSENode addNode(TSEGraph graph, int nodeID) {

        TSENode node;
        node = (TSENode) graph.addNode(nodeID, false);
        applyPropertiesAndAttributes(node);

        return node;
    }


    /**
     * Sets the properties and attributes for all nodes that are added by this builder.
     *
     * @param node  the node to receive properties and attributes
     */
    public void applyPropertiesAndAttributes(TSENode node) {
        super.applyPropertiesAndAttributes(node);

        if (node != null) {
            if (tooltipText != null) {
                node.setTooltipText(tooltipText);
            }

            if (url != null) {
                node.setURL(getURL());
            }

            // When both dimensions are set, both are applied as given. Otherwise a single
            // dimension is applied only if it is positive, and the node keeps its current value
            // for the other. For example, (50, -1) gives width 50 with the current height; (0, -1)
            // changes nothing; (0, 20) sets the size to 0 by 20.
            if (width != -1 && height != -1) {
                node.setSize(width, height);
            } else if (width > 0) {
                node.setSize(width, node.getHeight());
            } else if (height > 0) {
                node.setSize(node.getWidth(), height);
            }

            // A null shape leaves the node's current shape in place.
            if (shape != null) {
                node.setShape(shape);
            }

            if (resizability != -1) {
                node.setResizabilityNoResize(resizability);
            }

            if (nodeUI != null) {
                // Each node gets its own clone of the builder's UI, so nodes never share the
                // builder's instance.
                node.setUI((TSNodeUI) nodeUI.clone());
            }
        }
    }


    /**
     * Sets the node UI to be used as a default for nodes that this builder builds.
     *
     * @param ui  the node UI used to draw nodes
     */
    public void setNodeUI(TSNodeUI ui) {
        nodeUI = ui;
    }


    /**
     * Gets the default node UI for nodes that are built by this builder.
     *
     * @return the node UI used to draw nodes
     */
    public TSNodeUI getNodeUI() {
        return nodeUI;
    }


    /**
     * Sets the width and height of the node that are applied to nodes that this builder builds.
     *
     * @param width  the width of the node
     * @param height  the height of the node
     */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }


    /**
     * Gets the default width of the nodes that are built by this builder.
     *
     * @return the width of the node
     */
    public double getWidth() {
        return width;
    }


    /**
     * Gets the default height of the nodes that are built by this builder.
     *
     * @return the height of the node
     */
    public double getHeight() {
        return height;
    }


    /**
     * Sets the resizability of the nodes that are built with this builder, which controls whether they can be
     * resized.
     *
     * @param resizability integer indicating whether the node can
     * be resized in various ways; please refer to the
     * {@link com.ralrotro.drawing.TSDSolidObject#setResizability(int) TSDSolidObject.setResizability()} method
     * in the drawing package for details on the possible values for this property
     */
    public void setResizability(int resizability) {
        this.resizability = resizability;
    }


    /**
     * Gets the resizability of the nodes built by this builder, which controls whether they can be
     * resized.
     *
     * @return the resizability value of the nodes built by this builder; please refer
     * to the {@link com.ralrotro.drawing.TSDSolidObject#setResizability(int) TSDSolidObject.setResizability()} method
     * in the drawing package for details on the possible values for this property
     */
    public int getResizability() {
        return resizability;
    }


    /**
     * Sets the shape that is assigned to nodes that are built by this builder.
     *
     * @param shape  the shape of the node
     */
    public void setShape(TSShape shape) {
        this.shape = shape;
    }


    /**
     * Gets the shape that is assigned to nodes that are built by this builder.
     *
     * @return the shape of the node
     */
    public TSShape getShape() {
        return shape;
    }


    /**
     * Sets the tooltip text of the nodes built by the builder.
     *
     * @param tooltipText  the tooltip text for the node
     */
    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }


    /**
     * Gets the tooltip text of the nodes built by this builder.
     *
     * @return the tooltip text for the node
     */
    public String getTooltipText() {
        return tooltipText;
    }


    /**
     * Sets the URL for all nodes built by this builder.
     *
     * @param url  the URL for the node
     */
    public void setURL(URL url) {
        this.url = url;
    }


    /**
     * Gets the URL for the nodes built by this builder.
     *
     * @return the URL for the node
     */
    public URL getURL() {
        return url;
    }


    /**
     * Creates a new TSNodeBuilder with the same properties and attribute object as this object.
     * Each attributed object assigned to the two node builders (this one and the clone) are also cloned.
     *
     * @return a new TSNodeBuilder with the same properties and attribute object as this object.
     */

    public Object clone() {
        // The superclass clone copies the name and the attributed object. The node-specific fields
        // are carried over below.
        TSNodeBuilder clone = (TSNodeBuilder) super.clone();
        // The clone refers to the same node UI, shape and URL instances as this builder.
        clone.setNodeUI(nodeUI);
        clone.setSize(width, height);
        clone.setResizability(resizability);
        clone.setShape(shape);
        clone.setTooltipText(tooltipText);
        clone.setURL(url);
        return clone;
    }

}
