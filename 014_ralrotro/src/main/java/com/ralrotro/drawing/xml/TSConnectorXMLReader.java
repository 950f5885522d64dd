package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads TSConnector elements from the input XML.
 * <p>
 * @see     TSXMLReader
 * @see     TSConnectorXMLWriter
 * 
 */
public class TSConnectorXMLReader extends TSXMLReader
	{
	/**
     * This is a version number used to identify
     * serialized data.
     * <p>
     * <b>This should be updated after
     * each update that can cause serialzation failures.
     * </b>
     */
    private static final long serialVersionUID19 = 1L;

	// the connector that is currently being
	// read or written.
	TSConnector connector;

	// the label XML reader for this connector XML reader
	TSConnectorLabelXMLReader connectorLabelReader;

	// the attribute XML reader for this connector XML reader
	TSAttributeXMLReader attributeReader;


	/**
	 * Public constructor.
	 */
	public TSConnectorXMLReader()
		{
		// set the connector label XML reader
		setConnectorLabelReader( newConnectorLabelReader() );

		// set the attribute XML reader
		setAttributeReader( newAttributeXMLReader() );

		// Both sub-readers come from overridable factories called during construction, so an
		// override runs before a subclass's own fields are initialized.
		setTagName( "connector" );
		}


	/**
	 * Instantiates a TSAttributeXMLReader object.
	 * <p>
	 * @return the newly instantiated TSAttributeXMLReader 
     *  object.
	 */
	protected TSAttributeXMLReader newAttributeXMLReader()
		{
		return new TSAttributeXMLReader();
		}


	/**
	 * Gets the attribute XML reader of the connector XML reader.
	 * <p>
	 * @return the attribute XML reader of the connector XML reader.
	 */
	public TSAttributeXMLReader getAttributeReader()
		{
		return attributeReader;
		}


	/**
	 * Sets the attribute XML reader of the connector XML reader.
	 * <p>
	 * @param attribReader The new attribute XML reader of the
	 * connector XML reader.
	 */
	public void setAttributeReader( TSAttributeXMLReader attribReader )
		{
		attributeReader = attribReader;
		// Makes this reader the parent of the attribute reader. A null argument fails here with
		// NullPointerException after the field has already been replaced.
		attributeReader.setParent( this );
		}


	/**
	 * Instantiates a TSConnectorLabelXMLReader object.
	 * <p>
	 * @return the newly instantiated TSConnectorLabelXMLReader
     *  object.
	 */
	protected TSConnectorLabelXMLReader newConnectorLabelReader()
		{
		return new TSConnectorLabelXMLReader();
		}


	/**
	 * Gets the connector label XML reader of the connector XML reader.
	 * <p>
	 * @return the connector label XML reader of the connector XML reader.
	 */
	public TSConnectorLabelXMLReader getConnectorLabelReader()
		{
		return connectorLabelReader;
		}


	/**
	 * Sets the connector label XML reader of the connector XML reader.
	 * <p>
	 * @param connectorLabelXMLReader The new connector label XML reader
	 * to set to the connector XML reader.
	 */
	public void setConnectorLabelReader( TSConnectorLabelXMLReader connectorLabelXMLReader )
		{
		connectorLabelReader = connectorLabelXMLReader;
		// Same parent link for the label reader, with the same behavior on null.
		connectorLabelReader.setParent( this );
		}


	/**
	 * Gets the connector being read or written.
	 * <p>
	 * @return the connector being read or written.
	 */
	public TSConnector getConnector()
		{
		return connector;
		}


	/**
	 * Sets the connector to be read.
	 * <p>
	 * @param newConnector The new connector to be read.
	 */
	public void setConnector( TSConnector newConnector )
		{
		// processDOMElement reads into this connector, so it must be set first. A connector from
		// an earlier read stays until replaced.
		connector = newConnector;
		}


	/**
	 * Reads all the attributes and properties of a
	 * TSConnector from its XML representation.  It stores all
	 * the information read in the connector being read.
	 * <p>
	 * @param elem the current DOM XML element to read from.
	 * @throws TSObjectNotFoundException If the XML object cannot be found.
	 */
	@Override
	public void processDOMElement( Element elem )
		throws TSObjectNotFoundException
		{
		// get the connector
		TSConnector connector = getConnector();

		// read the connector attributes
		TSXMLHelper.parseName( connector, elem, this );
		TSXMLHelper.parseAttributes( 
            connector, 
            getAttributeReader(), 
            elem, 
            this );
		
		TSDXMLHelper.parseProperties( connector, elem, this );

		TSDXMLHelper.parseDrawingData( elem, connector, this );

		// find the element for the proportional offset
		Element proportionalOffsetElem =
			findElement( elem, "proportionalOffset" );

		// check if the element exists
		if ( proportionalOffsetElem != null )
			{
			// read the point through XML reader
			TSPoint point = TSDXMLHelper.parsePoint(
                proportionalOffsetElem );

			// set the proportional offset information
			connector.setProportionalXOffset( point.getX() );
			// X and Y are set separately from one parsed point. When proportionalOffset is absent,
			// the connector keeps its current proportional offsets.
			connector.setProportionalYOffset( point.getY() );
			}

		// find the element for the constant offset
		Element constantOffsetElem =
			findElement( elem, "constantOffset" );

		// check if the element exists
		if ( constantOffsetElem != null )
			{
			// read the offset through XML reader
			TSPoint point = TSDXMLHelper.parsePoint(
                constantOffsetElem );

			// set the constant offset information
			connector.setConstantXOffset( point.getX() );
			// Same for constantOffset: when it is absent, the current constant offsets stay.
			// Labels are read last, into the connector returned by getConnector.
			connector.setConstantYOffset( point.getY() );
			}

		// read the connector label information
		TSDXMLHelper.parseLabels( 
            elem, 
            getConnectorLabelReader(),
			getConnector(),
            "connectorLabels" );
		}
	}
