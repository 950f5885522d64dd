package com.ralrotro.service.layout.xml;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.layout.TSCircleFixedRegionConstraint;
import com.ralrotro.service.layout.TSHasAlignmentConstraint;
import com.ralrotro.service.layout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.TSHasDistanceConstraint;
import com.ralrotro.service.layout.TSHasOrientationConstraint;
import com.ralrotro.service.layout.TSHasSpacingConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSPointFixedRegionConstraint;
import com.ralrotro.service.layout.TSRouteConstraint;
import com.ralrotro.service.xml.TSConstraintXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Service to parse and import layout constraints with minimum
 * additions to the Service constraint XML reader.
 */
public class TSLayoutConstraintXMLReader
        extends TSConstraintXMLReader
{
    private static final long serialVersionUID = 1L;
    /**
     * Parse the constraint in the given XML.
     *
     * @param element The constraint XML element.
     */
    @Override
    public void processDOMElement(Element element)
        throws TSObjectNotFoundException{
        // getConstraint is used only after the base reader has processed the element.
        super.processDOMElement(element);

        // Priority is optional and is read for every constraint type, not only layout ones. If the
        // element is absent, the existing priority is kept.
        Element temp = TSXMLUtilities.findElement(element, "priority");
        if (temp != null)
            getConstraint().setPriority(TSXMLHelper.parseIntValue(temp));

        // Constraints that are not layout constraints get nothing beyond the priority.
        if ( getConstraint() instanceof TSLayoutConstraint )
        {
            TSLayoutConstraint obj = (TSLayoutConstraint)getConstraint();
            temp = TSXMLUtilities.findElement(element, "layoutStyle");
            if (temp != null)
                obj.setStyle(TSXMLHelper.parseIntValue(temp));

            // These are independent checks, not an else-if chain. A constraint implementing
            // several interfaces has every matching part read. A missing child element leaves that
            // value unchanged.
            if ( obj instanceof TSHasSingleNodeConstraint )
            {
                readSingleNode(element, (TSHasSingleNodeConstraint)obj);
            }
            if (obj instanceof TSHasNodeListConstraint)
                readNodeList(element, (TSHasNodeListConstraint)obj);

            if ( obj instanceof TSHasTwoNodeListsConstraint )
                readTwoNodeLists(element, (TSHasTwoNodeListsConstraint)obj);

            if ( obj instanceof TSHasEdgeListConstraint )
            {
                readEdgeList(element, (TSHasEdgeListConstraint)obj);
            }

            if (obj instanceof TSHasAlignmentConstraint) {
                readAlignment(element, (TSHasAlignmentConstraint)obj);
            }

            if (obj instanceof TSHasDirectionConstraint) {
                readDirection(element, (TSHasDirectionConstraint)obj);
            }

            if (obj instanceof TSHasOrientationConstraint) {
                TSHasOrientationConstraint o = (TSHasOrientationConstraint)obj;
                readOrientation(element, o);

                // the withinRangeConstraint element stores the opposite orientation
                if ("withinRangeConstraint".equals(element.getNodeName())) {
                    // Turns 1 into 0 and any other value into 1. This runs even when no
                    // orientation element was present, so the constraint's current orientation is
                    // flipped. The writer uses the primary name bandFloatableRegionConstraint, so
                    // a re-read of written output is not flipped.
                    if (o.getOrientation()==1) {
                        o.setOrientation(0);
                    } else {
                        o.setOrientation(1);
                    }
                }
            }

            if (obj instanceof TSPointFixedRegionConstraint)
            {
                readLocation(element, (TSPointFixedRegionConstraint)obj);
            }

            if (obj instanceof TSHasSpacingConstraint)
            {
                readSpacing(element, (TSHasSpacingConstraint)obj);
            }

            if (obj instanceof TSHasDistanceConstraint)
            {
                readDistance(element, (TSHasDistanceConstraint)obj);
            }

            // A route constraint takes a single edgeref child, separate from any edgeList.
            if (obj instanceof TSRouteConstraint)
                readEdgeRef(element, (TSRouteConstraint)obj);

            // Location and radius are both optional; each missing part leaves that value
            // unchanged.
            if (obj instanceof TSCircleFixedRegionConstraint)
                readCircleRegion(element, (TSCircleFixedRegionConstraint)obj);
        }
    }

    /**
     * Read the list of edges of the constraint.
     *
     * @param element The edge list member element.
     * @param inList The constraint.
     */
    private void readEdgeList(Element element, TSHasEdgeListConstraint inList)
    {
        // The edge list is optional. An unknown ID throws TSObjectNotFoundException after the
        // earlier edges of the list have already been added.
        Element ee = TSXMLUtilities.findElement(element, "edgeList");
        if (ee != null)
        {
            List l = TSXMLUtilities.getChildrenByName("edgeref",ee);
            for (Iterator i=l.iterator(); i.hasNext();)
            {
                Element e = (Element)(i.next());
                String objID = TSXMLHelper.parseStringValue(e);
                // If the ID resolves to an object that is not a TSDEdge, this cast throws
                // ClassCastException.
                TSDEdge obj = (TSDEdge)(getObject(objID));
                if ( obj == null )
                {
                    throw new TSObjectNotFoundException(objID);
                }
                inList.addEdge(obj);
            }
        }
    }

    /**
     * Read the first and second list of nodes of the constraint.
     *
     * @param element The nodes member element.
     * @param constraint The constraint.
     */
    private void readTwoNodeLists(Element element, TSHasTwoNodeListsConstraint constraint)
    {
        // The two lists are read independently; either may be missing, and a failing ID stops the
        // read partway.
        Element ee = TSXMLUtilities.findElement(element, "firstNodeList");
        if (ee != null)
        {
            List l = TSXMLUtilities.getChildrenByName("noderef",ee);
            for (Iterator i=l.iterator(); i.hasNext();)
            {
                Element e = (Element)(i.next());
                String objID = TSXMLHelper.parseStringValue(e);
                TSDNode obj = (TSDNode)(getObject(objID));
                if ( obj == null )
                {
                    throw new TSObjectNotFoundException(objID);
                }
                constraint.addNodeToFirstList(obj);
            }
        }
        Element ee1 = TSXMLUtilities.findElement(element, "secondNodeList");
        if (ee1 != null)
        {
            List l = TSXMLUtilities.getChildrenByName("noderef",ee1);
            for (Iterator i=l.iterator(); i.hasNext();)
            {
                Element e = (Element)(i.next());
                String objID = TSXMLHelper.parseStringValue(e);
                TSDNode obj = (TSDNode)(getObject(objID));
                if ( obj == null )
                {
                    throw new TSObjectNotFoundException(objID);
                }
                constraint.addNodeToSecondList(obj);
            }
        }
    }

    /**
     * Read a single node of the constraint.
     *
     * @param element The node member element.
     * @param constraint The constraint.
     */
    private void readSingleNode( Element element, TSHasSingleNodeConstraint constraint )
    {
        // Only one noderef is read; its ID must resolve to a TSDNode, or the read fails.
        Element ee = TSXMLUtilities.findElement(element, "noderef");
        if (ee != null)
        {
            String objID = TSXMLHelper.parseStringValue(ee);
            TSDNode obj = (TSDNode)(getObject(objID));
            if ( obj == null )
            {
                throw new TSObjectNotFoundException(objID);
            }
            constraint.setNode(obj);
        }
    }

    /**
     * Read the list of nodes of the constraint.
     *
     * @param element The nodes member element.
     * @param constraint The constraint.
     */
    private void readNodeList(Element element, TSHasNodeListConstraint constraint)
    {
        Element ee = TSXMLUtilities.findElement(element, "nodeList");
        if (ee != null)
        {
            List l = TSXMLUtilities.getChildrenByName("noderef",ee);
            for (Iterator i=l.iterator(); i.hasNext();)
            {
                Element e = (Element)(i.next());
                String objID = TSXMLHelper.parseStringValue(e);
                TSDNode obj = (TSDNode)(getObject(objID));
                if ( obj == null )
                {
                    throw new TSObjectNotFoundException(objID);
                }
                constraint.addNode(obj);
            }
        }
    }

    /**
     * Read the alignment value.
     *
     * @param element The alignment member element.
     * @param constraint The constraint.
     */
    private void readAlignment( Element element,
        TSHasAlignmentConstraint constraint )
    {
        Element ee = TSXMLUtilities.findElement(element, "alignment");
        if (ee != null)
        {
            // "left" and "top" both give 1, "right" and "bottom" give 2, and "center" gives 0.
            constraint.setAlignment(
                TSConstraintEnumerationTable.getTable().getValueForName(
                    "alignment",TSXMLHelper.parseStringValue(ee)));
        }
    }

    /**
     * Read the direction value.
     *
     * @param element The direction member element.
     * @param constraint The constraint.
     */
    private void readDirection( Element element,
        TSHasDirectionConstraint constraint )
    {
        Element ee = TSXMLUtilities.findElement(element, "direction");
        if (ee != null)
        {
            // leftToRight gives 0, bottomToTop 1, rightToLeft 2 and topToBottom 3.
            constraint.setDirection(
                TSConstraintEnumerationTable.getTable().getValueForName(
                    "direction",TSXMLHelper.parseStringValue(ee)));
        }
    }

    /**
     * Read the orientation value.
     *
     * @param element The orientation member element.
     * @param constraint The constraint.
     */
    private void readOrientation( Element element,
        TSHasOrientationConstraint constraint )
    {
        Element ee = TSXMLUtilities.findElement(element, "orientation");
        if (ee != null)
        {
            constraint.setOrientation(
                TSConstraintEnumerationTable.getTable().getValueForName(
                    "orientation",TSXMLHelper.parseStringValue(ee)));
        }
    }

    /**
     * Read the location value.
     *
     * @param element The location member element.
     * @param constraint The constraint.
     */
    private void readLocation(Element element,
        TSPointFixedRegionConstraint constraint)
    {
        Element ee = TSXMLUtilities.findElement(element, "location");
        if (ee != null)
        {
            // x and y are attributes of the location element, not child text.
            constraint.setX(TSXMLUtilities.parseDoubleAttribute("x", ee));
            constraint.setY(TSXMLUtilities.parseDoubleAttribute("y", ee));
        }
    }

    /**
     * Read the spacing.
     *
     * @param element The spacing member element.
     * @param constraint The constraint.
     */
    private void readSpacing(Element element,
        TSHasSpacingConstraint constraint)
    {
        Element ee = TSXMLUtilities.findElement(element, "spacing");
        if (ee != null)
        {
            constraint.setSpacing(TSXMLHelper.parseDoubleValue(ee));
        }
    }

    /**
     * Read the distance.
     *
     * @param element The distance member element.
     * @param constraint The constraint.
     */
    private void readDistance(Element element,
        TSHasDistanceConstraint constraint)
    {
        Element ee = TSXMLUtilities.findElement(element, "distance");
        if (ee != null) 
        {
            constraint.setDistance(TSXMLHelper.parseDoubleValue(ee));
        }
    }

    /**
     * Read the reference to an edge.
     *
     * @param element The edge ref member element.
     * @param constraint The constraint.
     */
    private void readEdgeRef(Element element, TSRouteConstraint constraint)
    {
        Element ee = TSXMLUtilities.findElement(element, "edgeref");
        if (ee != null)
        {
            String objID = TSXMLHelper.parseStringValue(ee);
            TSDEdge obj = (TSDEdge)(getObject(objID));
            if ( obj == null )
            {
                throw new TSObjectNotFoundException(objID);
            }
            constraint.setEdge(obj);
        }
    }

    /**
     * Read the spec for the circular range constraint.
     *
     * @param element The circular range member element.
     * @param constraint The constraint.
     */
    private void readCircleRegion( Element element,
        TSCircleFixedRegionConstraint constraint )
    {
        Element ee = TSXMLUtilities.findElement(element, "location");
        if (ee != null)
        {
            // Uses the same location layout as a point fixed region.
            constraint.setX(TSXMLUtilities.parseDoubleAttribute("x", ee));
            constraint.setY(TSXMLUtilities.parseDoubleAttribute("y", ee));
        }

        Element ee1 = TSXMLUtilities.findElement(element, "radius");
        if (ee1 != null) 
            constraint.setRadius(TSXMLHelper.parseDoubleValue(ee1));
    }
}
