package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Reads TSConnector labels from the input XML.
 * <p>
 * @see     TSLabelXMLReader
 * @see     TSConnectorLabel
 * @see     TSConnectorLabelXMLWriter
 * 
 */
public class TSConnectorLabelXMLReader extends TSLabelXMLReader
    {
    /**
     * This is a version number used to identify
     * serialized data.
     * <p>
     * <b>This should be updated after
     * each update that can cause serialzation failures.
     * </b>
     */
    private static final long serialVersionUID = 1L;


    /**
     * Public constructor.
     */
    public TSConnectorLabelXMLReader()
        {
        super();
        // Set after super() so it replaces any tag name the base constructor chose.
        setTagName( "connectorLabel" );

        }
        

    /**
     * Returns a TSConnectorLabel instance.
     * <p>
     * @return A TSConnectorLabel instance.
     */
    public TSConnectorLabel getConnectorLabel()
        {
        // Throws ClassCastException if the label held by the base reader is not a
        // TSConnectorLabel.
        return (TSConnectorLabel)super.getLabel();
        }


    /**
     * Adds a label to the given connector.
     * <p>
     * @param parent The TSConnector to add the label to.
     * @return The TSConnectorLabel that was added to the
     * object.
     * 
     * @see TSLabelXMLReader#addLabel(TSGraphObject)
     */
    @Override
    protected TSLabel addLabel( TSGraphObject parent )
        {
        // parent must be a TSConnector; any other graph object fails the cast.
        return ( (TSConnector)parent ).addLabel();
        }
        
        
    // TSXMLObjectReader method
    /**
     * Reads and sets TSConnectorLabel information
     * from the input XML element.
     * <p>
     * @param elem The XML element to read/set from.
     * 
     * @see TSLabelXMLReader#processDOMElement(org.w3c.dom.Element)
     * 
     * @throws TSObjectNotFoundException If the XML object cannot be found.
     */
    @Override
    public void processDOMElement( Element elem )
        throws TSObjectNotFoundException
        {           
        // Base label data is read before the connector label properties are parsed onto the same
        // label.
        super.processDOMElement( elem );            

        // get the connector label
        TSConnectorLabel connectorLabel = getConnectorLabel();
        
        TSDXMLHelper.parseProperties( connectorLabel, elem, this );
        }

    }
