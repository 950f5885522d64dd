package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes TSConnector elements to the output XML.
 * <p>
 * @see     TSXMLWriter
 * @see     TSConnectorXMLReader
 * 
 */
public class TSConnectorXMLWriter extends TSXMLWriter
    {
    // the connector that is currently being
    // read or written.
    TSConnector connector;

    // the label XML writer for this connector XML writer
    TSConnectorLabelXMLWriter connectorLabelWriter;

    // the attribute XML writer for this connector XML writer
    TSAttributeXMLWriter attributeWriter;


    /**
     * Public constructor.
     */
    public TSConnectorXMLWriter()
        {
        // set the connector label XML writer
        setConnectorLabelWriter( newConnectorLabelXMLWriter() );

        // The label writer is created before the tag name is set and the attribute writer after
        // it. Both factories are overridable and run during construction.
        setTagName( "connector" );

        // set the attribute XML writer
        setAttributeWriter( newAttributeXMLWriter() );
        }


    /**
     * Instantiates a TSConnectorLabelXMLWriter object.
     * <p>
     * @return the newly instantiated TSConnectorLabelXMLWriter
     *  object.
     */
    protected TSConnectorLabelXMLWriter newConnectorLabelXMLWriter()
        {
        return new TSConnectorLabelXMLWriter();
        }


    /**
     * Gets the connector label XML writer of the connector XML writer.
     * <p>
     * @return the connector label XML writer of the connector XML writer.
     */
    public TSConnectorLabelXMLWriter getConnectorLabelWriter()
        {
        return connectorLabelWriter;
        }


    /**
     * Sets the connector label XML writer of the connector XML writer.
     * <p>
     * @param connectorLabelXMLWriter The new connector label XML writer
     * of the connector XML writer.
     */
    public void setConnectorLabelWriter( TSConnectorLabelXMLWriter connectorLabelXMLWriter )
        {
        connectorLabelWriter = connectorLabelXMLWriter;
        // Makes this writer the parent of the label writer. A null argument fails here with
        // NullPointerException after the field has already been replaced.
        connectorLabelWriter.setParent( this );
        }


    /**
     * Instantiates a TSAttributeXMLWriter object.
     * <p>
     * @return The newly instantiated TSAttributeXMLWriter object.
     */
    protected TSAttributeXMLWriter newAttributeXMLWriter()
        {
        return new TSAttributeXMLWriter();
        }


    /**
     * Gets the attribute XML writer of the connector XML writer.
     * <p>
     * @return The attribute XML writer of the connector XML writer.
     */
    public TSAttributeXMLWriter getAttributeWriter()
        {
        return attributeWriter;
        }


    /**
     * Sets the attribute XML writer of the connector XML writer.
     * <p>
     * @param attributeXMLWriter The new attribute XML writer of the
     * connector XML writer.
     */
    public void setAttributeWriter( TSAttributeXMLWriter attributeXMLWriter )
        {
        attributeWriter = attributeXMLWriter;
        // Same parent link and null behavior for the attribute writer.
        attributeWriter.setParent( this );
        }


    /**
     * Gets the connector being read or written.
     * <p>
     * @return The TSConnector being read or written.
     */
    public TSConnector getConnector()
        {
        return connector;
        }


    /**
     * Sets the connector being written.
     * <p>
     * @param newConnector The new connector to be written.
     */
    public void setConnector( TSConnector newConnector )
        {
        // populateDOMElement writes from this connector, so it must be set before writing.
        connector = newConnector;
        }


    /**
     * Writes all the attributes and properties of a TSConnector to
     * its XML representation.  It retrieves the information to
     * be written from the connector being written.
     * <p>
     * @param elem The current DOM XML element to write to.
     */
    @Override
    public void populateDOMElement( Element elem )
        {
        // get the connector
        TSConnector connector = getConnector();

        // write the connector attributes
        TSXMLHelper.writeName( connector, elem, this );

        TSXMLHelper.writeAttributes( 
            connector, 
            getAttributeWriter(), 
            elem, 
            this );
        
        // Properties come before the offsets. Both offset elements are then always written, even
        // when the offsets are zero, although the reader also accepts them absent. The constant
        // offset is written as a size, with the X offset in the width and the Y offset in the
        // height.
        TSDXMLHelper.writeProperties( connector, elem );

        // create the element for the proportional offset
        Element proportionalOffsetElem =
            TSXMLUtilities.createElement( "proportionalOffset", elem );

        // write the proportional offset information
        TSDXMLHelper.writePoint(
            new TSPoint(
                connector.getProportionalXOffset(),
                connector.getProportionalYOffset() ),
            proportionalOffsetElem );

        // create the element for the constant offset
        Element constantOffsetElem =
            TSXMLUtilities.createElement( "constantOffset", elem );

        // write the size information through XML writer
        TSDXMLHelper.writeSize(
            new TSSize(
                connector.getConstantXOffset(),
                connector.getConstantYOffset() ),
            constantOffsetElem );

        TSDXMLHelper.writeDrawingData( connector, this, elem );
        
        // Labels go last, under connectorLabels, the same name TSConnectorXMLReader passes to
        // parseLabels.
        TSDXMLHelper.writeLabels(
            connector.labels(),
            getConnectorLabelWriter(),
            elem,
            "connectorLabels" );
        }
    }
