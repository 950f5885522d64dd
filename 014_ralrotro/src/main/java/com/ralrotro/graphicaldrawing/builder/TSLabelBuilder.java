package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;

import java.net.URL;

/**
 * Builds graph objects that are labels and sets properties and attributes
 * applied to the label in a diagram.
 */
public class TSLabelBuilder extends TSObjectBuilder {

    private static final long serialVersionUID = 1L;
    /**
     * One shared instance backs every builder made with the no-argument constructor. Each label
     * gets a clone of it, never this object.
     */
    private static final TSLabelUI defaultLabelUI = new TSETextLabelUI();

    private TSLabelUI labelUI;
    /**
     * The value -1 marks width, height and resizability as unset, and applyPropertiesAndAttributes
     * skips them. So -1 itself can never be applied to a label.
     */
    private double width = -1;
    private double height = -1;
    private int resizability = -1;
    /**
     * The tooltip defaults to empty rather than null, so applying always overwrites the label's
     * tooltip unless setTooltipText(null) was called.
     */
    private String tooltipText = "";
    private URL url;


    /**
     * Instantiates a label builder that builds labels using a
     * default label UI of type {@link com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI}.
     */
    public TSLabelBuilder() {
        this(defaultLabelUI);
    }


    /**
     * Instantiates a label builder that builds labels using the
     * specified label UI as a default.
     *
     * @param ui  the label UI used to draw labels
     */
    public TSLabelBuilder(TSLabelUI ui) {
        labelUI = ui;
    }


    /**
     * Adds a node label to the specified owner node and applies
     * the properties and attributes to the node label.
     *
     * @param node  the owner node that receives the label
     * @return the node label with properties and attributes applied
     */
    public TSENodeLabel addNodeLabel(TSENode node) {

        TSENodeLabel label;
        label = (TSENodeLabel) node.addLabel(false);

        // The cast selects this class's overload, which applies the label settings, rather than
        // the inherited one that only sets the name and attributes.
        applyPropertiesAndAttributes((TSEObject) label);

        return label;
    }


    /**
     * Adds an edge label to the specified owner edge and applies
     * the properties and attributes to the edge label.
     *
     * @param edge  the owner edge that receives the label
     * @return the edge label with properties and attributes applied
     */
    public TSEEdgeLabel addEdgeLabel(TSEEdge edge) {

        TSEEdgeLabel label;
        label = (TSEEdgeLabel) edge.addLabel(false);

        applyPropertiesAndAttributes((TSEObject) label);

        return label;
    }


    /**
     * Adds a connector label to the specified owner connector and applies
     * the properties and attributes to the connector label.
     *
     * @param connector  the owner connector that receives the label
     * @return the connector label with properties and attributes applied
     */
    public TSEConnectorLabel addConnectorLabel(TSEConnector connector) {

        TSEConnectorLabel label;
        label = (TSEConnectorLabel) connector.addLabel(false);

        applyPropertiesAndAttributes((TSEObject) label);

        return label;
    }


    /**
     * Sets properties and attributes for all labels that are added by this builder.
     *
     * @param object  the label to receive properties and attributes
     */
    public void applyPropertiesAndAttributes(TSEObject object) {
        // The object must be a TSLabel or this cast throws ClassCastException. A null object
        // passes the cast and is ignored by both methods.
        super.applyPropertiesAndAttributes((TSLabel) object);

        if (object != null) {
            String tooltipText = getTooltipText();
            if (tooltipText != null) {
                object.setTooltipText(tooltipText);
            }

            URL url = getURL();
            if (url != null) {
                object.setURL(url);
            }

            // Size is applied only when both dimensions are set. Giving one dimension alone
            // changes nothing, unlike TSNodeBuilder. For example, setSize(40, -1) leaves the
            // label's size as it is.
            if (getWidth() != -1 && getHeight() != -1) {
                ((TSLabel) object).setSize(getWidth(), getHeight());
            }

            // The object must also be a TSESolidObject here, or the cast throws.
            if (getResizability() != -1) {
                ((TSESolidObject) object).setResizabilityNoResize(getResizability());
            }

            if (getLabelUI() != null) {
                // Each label gets its own clone of the builder's UI. A null UI leaves the label's
                // current UI in place.
                object.setUI((TSObjectUI) getLabelUI().clone());
            }
        }
    }


    /**
     * Sets the label UI used to draw labels built by this builder.
     *
     * @param ui  the label UI used to draw labels
     */
    public void setLabelUI(TSLabelUI ui) {
        labelUI = ui;
    }


    /**
     * Gets the label UI defined in this builder that will be used to draw labels.
     *
     * @return the label UI used to draw labels
     */
    public TSLabelUI getLabelUI() {
        return labelUI;
    }


    /**
     * Sets the width and height of the label.
     *
     * @param width  the width of the label
     * @param height  the height of the label
     */
    public void setSize(double width, double height) {
        // Passing -1 for either argument turns off size application for labels built afterwards.
        this.width = width;
        this.height = height;
    }


    /**
     * Gets the width of the label.
     *
     * @return the width of the label
     */
    public double getWidth() {
        return width;
    }


    /**
     * Gets the height of the label.
     *
     * @return the height of the label
     */
    public double getHeight() {
        return height;
    }


    /**
     * Sets the resizability of the label, which controls whether it can be
     * resized.
     *
     * @param resizability integer indicating whether the label can
     * be resized in various ways; please refer to the {@link com.ralrotro.drawing.TSDSolidObject#setResizability(int) TSDSolidObject.setResizability()} method
     * in the drawing package for details on the possible values for this property
     */
    public void setResizability(int resizability) {
        this.resizability = resizability;
    }


    /**
     * Gets the resizability of the label, which controls whether it can be
     * resized.
     *
     * @return the resizability value of the label; please refer to the {@link com.ralrotro.drawing.TSDSolidObject#setResizability(int) TSDSolidObject.setResizability()} method
     * in the drawing package for details on the possible values for this property
     */
    public int getResizability() {
        return resizability;
    }


    /**
     * Sets the tooltip text for the label built by the builder.
     *
     * @param tooltipText  the tooltip text for the label
     */
    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }


    /**
     * Gets the tooltip text for the label built by this builder.
     *
     * @return the tooltip text for the label
     */
    public String getTooltipText() {
        return tooltipText;
    }


    /**
     * Sets the URL for the label.
     *
     * @param url  the URL for the label
     */
    public void setURL(URL url) {
        this.url = url;
    }


    /**
     * Gets the URL for the label.
     *
     * @return the URL for the label
     */
    public URL getURL() {
        return url;
    }


    /**
     * Creates a new TSLabelBuilder with the same properties and attribute object as this object.
     * Each attributed object assigned to the two label builders (this one and the clone) are also cloned.
     *
     * @return a new TSLabelBuilder with the same properties and attribute object as this object.
     */

    public Object clone() {
        TSLabelBuilder clone = (TSLabelBuilder) super.clone();
        // The clone refers to the same label UI and URL instances as this builder.
        clone.setLabelUI(labelUI);
        clone.setSize(width, height);
        clone.setResizability(resizability);
        clone.setTooltipText(tooltipText);
        clone.setURL(url);
        return clone;
    }

}
