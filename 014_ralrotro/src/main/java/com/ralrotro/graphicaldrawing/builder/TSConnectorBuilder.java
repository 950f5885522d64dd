package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI;

import java.net.URL;

/**
 * Builder class to facilitate in configuring Tom Sawyer connectors.
 */
public class TSConnectorBuilder extends TSObjectBuilder
{
    /**
     * Generated unique origin ID for serialization.
     */
    private final static long serialVersionUID = 1L;


    // Member Variables.
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Default connector UI.
     */
    private static final TSConnectorUI DEFAULT_CONNECTOR_UI = new TSEShapeConnectorUI();

    /**
     * Connector UI.
     */
    private TSConnectorUI connectorUI;

    /**
     * Width of this connector.
     */
    private double width = -1;

    /**
     * Height of this connector.
     */
    private double height = -1;

    /**
     * Shape of this connector.
     */
    private TSShape shape;

    /**
     * Tooltip text of the connector.
     */
    private String tooltipText = "";

    /**
     * URL of the connector.
     */
    private URL url;


    // Public Methods and Constants.
    //
    ////////////////////////////////////////////////////////////////////////////

    public TSConnectorBuilder()
    {
        // Every builder made this way starts with the same shared TSEShapeConnectorUI instance.
        // applyPropertiesAndAttributes hands each connector a clone of it, not the shared instance
        // itself.
        this(DEFAULT_CONNECTOR_UI);
    }

    /**
     * Constructor.
     *
     * @param connectorUI Connector UI for connectors on the corresponding
     * connector type.
     */
    public TSConnectorBuilder(TSConnectorUI connectorUI)
    {
        // A null UI is allowed here. When it is null, applyPropertiesAndAttributes leaves each
        // connector's UI as it is.
        this.connectorUI = connectorUI;
    }

    /**
     * Adds a connector to the specified TSENode.
     *
     * @param node The node to add the connector to.
     * @return The newly added connector.
     */
    public TSEConnector addConnector(TSENode node)
    {
        // The result is cast, so the node must return a TSEConnector or a ClassCastException is
        // thrown. The builder's settings are applied only after the connector is already on the
        // node.
        TSEConnector connector = (TSEConnector)node.addConnector(false);
        applyPropertiesAndAttributes(connector);

        return connector;
    }

    // Inherited Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the properties and attributes of the specified connector according
     * to those configured in this object.
     *
     * @param object The connector to have the properties and attributes.
     */
    public void applyPropertiesAndAttributes(TSEConnector object)
    {
        // The base class gets the object before the null check, so a null connector is passed on
        // to it as well.
        super.applyPropertiesAndAttributes(object);

        if (object != null)
        {
            // tooltipText starts as "", so by default every connector's tooltip is overwritten
            // with empty text. Only an explicit null skips this step.
            if (tooltipText != null)
            {
                object.setTooltipText(tooltipText);
            }
            if (url != null)
            {
                object.setURL(getURL());
            }
            // -1 means "not set" for both values. The size is applied only when neither is -1, so
            // setting one value alone to -1 leaves the connector's size untouched.
            if (width != -1 && height != -1)
            {
                object.setSize(width, height);
            }
            if (shape != null)
            {
                object.setShape(shape);
            }
            if(connectorUI!=null)
            {
                // Cloning gives each connector its own UI object. Later changes to one connector's
                // UI then reach neither the builder nor other connectors.
                object.setUI((TSConnectorUI)connectorUI.clone());
            }
        }
    }


    // Public Constants, Getters and Setters.
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Setter for the <code>connectorUI</code> property.
     *
     * @param connectorUI The connectorUI to set.
     */
    public void setConnectorUI(TSConnectorUI connectorUI)
    {
        this.connectorUI = connectorUI;
    }

    /**
     * Getter for the <code>connectorUI</code> property.
     *
     * @return The connectorUI.
     */
    public TSConnectorUI getConnectorUI()
    {
        return connectorUI;
    }

    /**
     * Sets the width and height of the connector.
     *
     * @param width The width of the connector.
     * @param height The height of the connector.
     */
    public void setSize(double width, double height)
    {
        // No checks are made. Passing -1 for either value turns off size application in
        // applyPropertiesAndAttributes.
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the width of this connector.
     *
     * @return The width of this connector.
     */
    public double getWidth()
    {
        return width;
    }

    /**
     * Gets the height of this connector.
     *
     * @return The height of this connector.
     */
    public double getHeight()
    {
        return height;
    }

    /**
     * Sets the shape of the connector.
     *
     * @param shape The shape of the connector.
     */
    public void setShape(TSShape shape)
    {
        this.shape = shape;
    }

    /**
     * Gets the shape of the connector.
     *
     * @return The shape of the connector.
     */
    public TSShape getShape()
    {
        return shape;
    }

    /**
     * Sets the tooltip text of the connector.
     *
     * @param tooltipText The tooltip text to set.
     */
    public void setTooltipText(String tooltipText)
    {
        this.tooltipText = tooltipText;
    }

    /**
     * Gets the tooltip text of the connector.
     *
     * @return The tooltip text.
     */
    public String getTooltipText()
    {
        return tooltipText;
    }

    /**
     * Sets the URL of the connector.
     *
     * @param value The URL of the connector.
     */
    public void setURL(URL value)
    {
        this.url = value;
    }

    /**
     * Gets the URL of the connector.
     *
     * @return The URL of the connector.
     */
    public URL getURL()
    {
        return url;
    }

    /**
     * Clones this object.
     *
     * @return The clone of this object.
     */
    @Override
    public Object clone()
    {
        // The UI, shape and URL are copied as references. Both builders therefore share those
        // objects, and the UI is cloned only when it is applied to a connector.
        TSConnectorBuilder builder = (TSConnectorBuilder) super.clone();

        builder.setConnectorUI(connectorUI);
        builder.setSize(width, height);
        builder.setShape(shape);
        builder.setTooltipText(tooltipText);
        builder.setURL(url);

        return builder;
    }
}
