package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Reads TSDEdge elements from the input XML.
 * <p>
 * @see     TSEdgeXMLReader
 * @see     TSDEdgeXMLWriter
 * 
 */
public class TSDEdgeXMLReader extends TSEdgeXMLReader
	{
	/**
     * This is a version number used to identify
     * serialized data.
     * <p>
     * <b>This should be updated after
     * each update that can cause serialzation failures.
     * </b>
     */
    private static final long serialVersionUID20 = 1L;

	// the label XML reader for this edge XML reader
	TSEdgeLabelXMLReader edgeLabelReader;


	/**
	 * Public constructor.
	 */
	public TSDEdgeXMLReader()
		{
		super();

		// Set after super() so the label reader exists before processDOMElement hands it to
		// parseLabels for edgeLabels. The factory is overridable and runs during construction.
		setEdgeLabelReader( newEdgeLabelReader() );
		}


	/**
	 * Instantiates a TSEdgeLabelXMLReader object.
	 * <p>
	 * @return The newly instantiated TSEdgeLabelXMLReader object.
	 */
	protected TSEdgeLabelXMLReader newEdgeLabelReader()
		{
		return new TSEdgeLabelXMLReader();
		}


	/**
	 * Gets the edge label XML reader of the edge XML reader.
	 * <p>
	 * @return The edge label XML reader of the edge XML reader.
	 */
	public TSEdgeLabelXMLReader getEdgeLabelReader()
		{
		return edgeLabelReader;
		}


	/**
	 * Sets the edge label XML reader of the edge XML reader.
	 * <p>
	 * @param edgeLabelXMLReader The new edge label XML reader
	 * of the edge XML reader.
	 */
	public void setEdgeLabelReader( TSEdgeLabelXMLReader edgeLabelXMLReader )
		{
		edgeLabelReader = edgeLabelXMLReader;
		// Makes this reader the parent of the label reader. A null argument fails with
		// NullPointerException after the field has already been replaced.
		edgeLabelReader.setParent( this );
		}


	/**
	 * Read and set all information contained in a
	 * <code>TSDEdge</code>'s XML representation.
	 * <p>
	 * @param elem The current DOM XML element to read from.
	 * 
	 * @throws TSObjectNotFoundException If the XML object cannot be found.
	 */
	@Override
	public void processDOMElement( Element elem )
		throws TSObjectNotFoundException
		{
		// call super method
		super.processDOMElement( elem );

		// check if this edge exists and is a TSDEdge
		if ( getEdge() instanceof TSDEdge )
			{
			// cast the edge gotten from super to a TSDEdge
			TSDEdge edge = (TSDEdge)getEdge();

			// Get the <sourceConnector> element
			Element sourceElem = TSXMLUtilities.findElement( elem, "sourceConnector" );

			// check if the source connector id exists
			if ( sourceElem != null )
				{
				// Get the stored id
				String id = TSXMLHelper.parseStringValue( sourceElem );

				// get the TSConnector
				TSConnector connector =
					(TSConnector)getObject( id );

				// check if the object doesn't exist
				if ( connector == null )
					{
					// An id that getObject cannot resolve aborts the whole edge read, so the
					// connector it names must already be known when the edge element is processed.
					// An id bound to some other kind of object fails the cast with
					// ClassCastException. All of this is skipped when the edge is not a TSDEdge,
					// leaving only what the base reader read.
					throw new TSObjectNotFoundException( id );
					}

				// set the source connector information
				edge.setSourceConnector( connector );
				}

			// get the <targetConnector> element
			Element destinationElem =
				TSXMLUtilities.findElement( elem, "targetConnector" );

			// check if the destiantion connector id exists
			if ( destinationElem != null )
				{
				// get the stored id
				String id = TSXMLHelper.parseStringValue( destinationElem );

				// get the TSConnector
				TSConnector connector =
					(TSConnector)getObject( id );

				// check if the object doesn't exist
				if ( connector == null )
					{
					// Same rule for the target; if this throws, the source connector has already
					// been set on the edge. After this, a clipping is applied only from an element
					// with attributes, because the writer always creates both clipping elements
					// and leaves them empty unless calculated. Bends are added in document order,
					// each against the target edge of the edge.
					throw new TSObjectNotFoundException( id );
					}

				// set the target connector information
				edge.setTargetConnector( connector );
				}

			// Get the <sourceClipping> element
			Element sourceClippingElement = findElement( elem, "sourceClipping" );

			// check if there is a source clipping element
			if ( sourceClippingElement != null && sourceClippingElement.hasAttributes() )
				{
				// get the clipping
				TSConstPoint sourceClippingPoint =
					TSDXMLHelper.parsePoint( sourceClippingElement );

				// set the source clipping information
				edge.setSourceClipping( sourceClippingPoint.getX(),
					sourceClippingPoint.getY(), true );
				}

			// Get the <targetClipping> element
			Element destinationClippingElement =
				findElement( elem, "targetClipping" );

			// check if there is a target clipping element
			if ( destinationClippingElement != null &&
					destinationClippingElement.hasAttributes() )
				{
				// get the clipping
				TSConstPoint destinationClippingPoint =
					TSDXMLHelper.parsePoint( destinationClippingElement );

				// set the target clipping information
				edge.setTargetClipping( destinationClippingPoint.getX(),
					destinationClippingPoint.getY(), true );
				}

			// read all the bends and set them to the edge
			readBends( TSXMLUtilities.findElement( elem, "bends" ) );

			// read the edge label information
			TSDXMLHelper.parseLabels( 
                elem, 
                getEdgeLabelReader(), 
                edge, 
                "edgeLabels" );
			}
		}



	/**
	 * Read all the <bend> elements into the 
	 * <code> TSDEdgeXMLReader</code>. A bend is a point that 
	 * typically is added to a <code>TSDEdge</code> to change
     * it's shape and route it around other objects.
	 * <p>
	 * @param bendsElement DOM XML element to read from.
	 */
	private void readBends( Element bendsElement )
		{
		// check if this element exists
		if ( bendsElement != null )
			{
			// go through the bends
			Iterator iter =
				TSXMLUtilities.getChildrenByName( 
                    "point", 
                    bendsElement ).iterator();

			// go through the bends...
			while ( iter.hasNext() )
				{
				// get the stored element
				Element elem = (Element)iter.next();

				// read the bend information
				readBend( elem );
				}
			}
		}


	/**
	 * Reads a bend element into the <code>TSDEdgeXMLReader</code>.
	 * <p>
	 * @param elem the bend current DOM XML element to read from.
	 */
	private void readBend( Element elem )
		{
		// get the edge being read
		TSDEdge edge = (TSDEdge)getEdge();

		// get the bend from this info
		TSPoint bend = TSDXMLHelper.parsePoint( elem );

		// add the bend center to the edge root                
		edge.addLocalPathNode( edge.getTargetEdge(), bend );
		}
	}
