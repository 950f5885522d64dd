package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Writes TSDEdge elements to the output XML.
 * <p>
 * @see     TSEdgeXMLWriter
 * @see     TSDEdgeXMLReader
 * 
 */
public class TSDEdgeXMLWriter extends TSEdgeXMLWriter
    {

    // the label XML writer for this edge XML writer
    TSLabelXMLWriter edgeLabelWriter;


    /**
     * Public constructor.
     */
    public TSDEdgeXMLWriter()
        {
        // super() runs first; the label writer is then created through an overridable factory
        // during construction.
        super();

        // set the edge label XML writer
        setEdgeLabelWriter( newEdgeLabelXMLWriter() );
        }


    /**
     * Instantiates a TSEdgeLabelXMLWriter object.
     * <p>
     * @return A TSEdgeLabelXMLWriter object.
     */
    protected TSEdgeLabelXMLWriter newEdgeLabelXMLWriter()
        {
        // The field and setter accept any TSLabelXMLWriter, so a replacement need not be a
        // TSEdgeLabelXMLWriter.
        return new TSEdgeLabelXMLWriter();
        }


    // writing methods
    /**
     * Writes a <code>TSDEdge</code>'s
     * XML representation.
     * <p>
     * @param elem the current DOM XML element to write to.
     */
    @Override
    public void populateDOMElement( Element elem )
        {
        // call super
        super.populateDOMElement( elem );

        // check if this edge is a TSDEdge
        if ( getEdge() instanceof TSDEdge )
            {
            // get this TSDEdge
            TSDEdge edge = (TSDEdge)getEdge();

            // check if there is a parent
            if ( getParent() != null )
                {
                // get the source connector
                TSConnector source = edge.getSourceConnector();

                // check if source connector exists
                if ( source != null )
                    {
                    // add a blank source connector property
                    Element sourceElement =
                        TSXMLUtilities.createElement( "sourceConnector", elem );

                    // store the id
                    TSXMLUtilities.writeValue(
                        String.valueOf( getID( edge.getSourceConnector() ) ),
                        sourceElement );                           
                    }

                // get the target connector                
                TSConnector target = edge.getTargetConnector();

                // check if the destination connector exists                
                if ( target != null )
                    {
                    // add a blank destination connector property                    
                    Element destinationElement =
                        TSXMLUtilities.createElement( "targetConnector", elem );

                    // store the id
                    TSXMLUtilities.writeValue(
                        String.valueOf( getID( edge.getTargetConnector() ) ),
                        destinationElement );

                    }
                }

            // get the source clipping
            TSClippingOffset sourceClipping = edge.getSourceClipping();

            // add a blank source clipping property
            Element sourceClippingElem =
                TSXMLUtilities.createElement( "sourceClipping", elem );

            // check if the source clipping is calculated
            if ( sourceClipping.isCalculated() )
                {
                // store the clipping point
                TSDXMLHelper.writePoint(
                    new TSPoint(
                        sourceClipping.getXOffset(),
                        sourceClipping.getYOffset() ),
                    sourceClippingElem );
                }

            // get the target clipping
            TSClippingOffset destinationClipping = edge.getTargetClipping();

            // add a blank target clipping property
            Element destinationClippingElem =
                TSXMLUtilities.createElement( "targetClipping", elem );

            // check if the destination clipping is calculated
            if ( destinationClipping.isCalculated() )
                {
                // store the clipping point
                TSDXMLHelper.writePoint(
                    new TSPoint(
                        destinationClipping.getXOffset(),
                        destinationClipping.getYOffset() ),
                    destinationClippingElem );
                }

            // check if there are bends
            if ( edge.numberOfPathNodes() > 0 )
                {
                // write all the bends and add them to the edge root
                writeBends( TSXMLUtilities.createElement( "bends", elem ) );
                }
            
            // Labels go last, under the edgeLabels name that TSDEdgeXMLReader passes to
            // parseLabels. Before this, connector ids are written only when this writer has a
            // parent, and the reader must resolve each one through getObject. sourceClipping and
            // targetClipping are always created but filled only for calculated clippings, and the
            // reader ignores one without attributes. The bends element is created only when
            // numberOfPathNodes is above zero, with one point per bend in iterator order.
            TSDXMLHelper.writeLabels( 
                ( (TSDEdge)getEdge() ).labels(),
                getEdgeLabelWriter(),
                elem,
                "edgeLabels" );

            }        
        }


    /**
     * Write all the <bend> elements into the <code>TSDEdgeXMLWriter</code>. A bend is a point that
     * typically is added to a <code>TSDEdge</code> to change
     * it's shape and route it around other objects.
     * <p>
     * @param elem the current DOM XML element to write to.
     */
    private void writeBends( Element elem )
        {
        // get the iterator
        Iterator iter = ( (TSDEdge)getEdge() ).bendIterator();

        // iterator through all the bends...
        while ( iter.hasNext() )
            {
            // get the PNode of the bend
            TSPNode bend = (TSPNode)iter.next();

            // create a bend element on the XML portion
            Element bendElem =
                TSXMLUtilities.createElement( "point", elem );

            // Write the bend information
            TSDXMLHelper.writePoint( bend.getLocalCenter(), bendElem );
            }
        }


    /**
     * Returns the edge label XML writer of the edge XML writer.
     * <p>
     * @return the edge label XML writer of the edge XML writer.
     */
    public TSLabelXMLWriter getEdgeLabelWriter()
        {
        return edgeLabelWriter;
        }


    /**
     * Sets the edge label XML writer of the edge XML writer.
     * <p>
     * @param edgeLabelXMLWriter The new edge label XML writer
     * of the edge XML writer.
     */
    public void setEdgeLabelWriter( TSLabelXMLWriter edgeLabelXMLWriter )
        {
        edgeLabelWriter = edgeLabelXMLWriter;
        // Makes this writer the parent of the label writer. A null argument fails with
        // NullPointerException after the field has already been replaced.
        edgeLabelWriter.setParent( this );
        }
    }
