package com.ralrotro.service.layout.xml;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSCircleFixedRegionConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSPointFixedRegionConstraint;
import com.ralrotro.service.layout.TSRouteConstraint;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;
import com.ralrotro.service.xml.TSConstraintXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Service to write XML for layout constraints with minimum additions to the Service
 * constraint XML Writer.
 */
public class TSLayoutConstraintXMLWriter
        extends TSConstraintXMLWriter
{
    //
    //  Public methods
    //

    /**
     * Populate the DOM element.
     *
     * @param element The element.
     */
    @Override
    public void populateDOMElement( Element element )
    {
        // The base writer's output comes first; the layout fields are appended after it.
        super.populateDOMElement(element);

        if ( getConstraint() instanceof TSLayoutConstraint )
        {
            TSLayoutConstraint obj = (TSLayoutConstraint)getConstraint();
            // priority and layoutStyle are always written for layout constraints, even at their
            // current defaults. They are not written for other constraints.
            Element ee = TSXMLUtilities.createElement("priority",element);
            TSXMLUtilities.writeValue(String.valueOf(getConstraint().getPriority()),ee);

            ee = TSXMLUtilities.createElement("layoutStyle",element);
            TSXMLUtilities.writeValue(String.valueOf(obj.getStyle()),ee);

            // An else-if chain: only the first matching part is written, in this order: single
            // node, node list, two node lists, edge list. Type-specific fields are written from
            // inside those methods.
            if ( obj instanceof TSHasSingleNodeConstraint )
            {
                writeSingleNode((TSHasSingleNodeConstraint)obj, element);
            }
            else if ( obj instanceof TSHasNodeListConstraint )
            {
                writeNodeList((TSHasNodeListConstraint)obj, element);
            }
            else if ( obj instanceof TSHasTwoNodeListsConstraint )
            {
                writeTwoNodeLists((TSHasTwoNodeListsConstraint)obj, element);
            }
            else if ( obj instanceof TSHasEdgeListConstraint )
            {
                writeEdgeList((TSHasEdgeListConstraint)obj, element);
            }
        }
    }

    /**
     * Edge list constraints.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeEdgeList(TSHasEdgeListConstraint obj, Element element)
    {
        // The edgeList element is written even when the list is empty; the reader then adds no
        // edges.
        Element ee = TSXMLUtilities.createElement("edgeList",element);
        for ( Iterator i = obj.getEdgeList().iterator(); i.hasNext(); )
        {
            TSDEdge edge = (TSDEdge)(i.next());
            Element refElement = TSXMLUtilities.createElement("edgeref",ee);
            TSXMLHelper.writeValue(String.valueOf(getID(edge)),refElement);
        }
    }

    /**
     * Single node constraints.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeSingleNode( TSHasSingleNodeConstraint obj,
        Element element )
    {
        // Without a node, noderef is omitted and the reader leaves the node unset.
        if (obj.getNode() != null)
        {
            Element ee = TSXMLUtilities.createElement("noderef",element);
            TSXMLUtilities.writeValue(getID(obj.getNode()), ee);
        }

        // Special cases for exact location fixed region type
        if ( obj instanceof TSPointFixedRegionConstraint )
        {
            // A location is written only for point fixed regions reached through this single-node
            // path.
            writeLocation((TSPointFixedRegionConstraint)obj, element);
        }
   }

    /**
     * Node list constraints.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeNodeList( TSHasNodeListConstraint obj, Element element )
    {
        // nodeList is always written, even when empty.
        Element ee = TSXMLUtilities.createElement("nodeList",element);
        for ( Iterator i = obj.getNodeList().iterator(); i.hasNext(); )
        {
            TSDNode node = (TSDNode)(i.next());
            Element refElement = TSXMLUtilities.createElement("noderef",ee);
            TSXMLUtilities.writeValue(String.valueOf(getID(node)),refElement);
        }

        // Special cases for system defined constraints
        if ( obj instanceof TSBandFloatingRegionConstraint )
        {
            // Only the first matching type in this chain gets its extra fields written.
            writeBandFloatingRegion((TSBandFloatingRegionConstraint)obj, element);
        }
        else if ( obj instanceof TSSequenceConstraint )
        {
            writeSequence((TSSequenceConstraint)obj, element);
        }
        else if ( obj instanceof TSAlignmentConstraint )
        {
            writeAlignment((TSAlignmentConstraint)obj, element);
        }
        else if ( obj instanceof TSRouteConstraint )
        {
            writeEdgeRef((TSRouteConstraint)obj, element);
        }
        else if ( obj instanceof TSCircleFixedRegionConstraint )
        {
            writeCircleRegion((TSCircleFixedRegionConstraint)obj, element);
        }
    }

    /**
     * Two node list constraints.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeTwoNodeLists( TSHasTwoNodeListsConstraint obj,
        Element element )
   {
        // Both list elements are always written, even when empty.
        Element ee = TSXMLUtilities.createElement("firstNodeList", element);
        for ( Iterator i = obj.getFirstNodeList().iterator(); i.hasNext(); )
        {
            TSDNode node = (TSDNode)(i.next());
            Element refElement = TSXMLUtilities.createElement("noderef",ee);
            TSXMLUtilities.writeValue(String.valueOf(getID(node)),refElement);
        }

        ee = TSXMLUtilities.createElement("secondNodeList",element);
        for ( Iterator i = obj.getSecondNodeList().iterator(); i.hasNext(); )
        {
            TSDNode node = (TSDNode)(i.next());
            Element refElement = TSXMLUtilities.createElement("noderef",ee);
            TSXMLUtilities.writeValue(String.valueOf(getID(node)),refElement);
        }

        // Special cases for system defined constraints
        if ( obj instanceof TSSeparationConstraint )
        {
            writeSeparation((TSSeparationConstraint)obj, element);
        }
   }

    /**
     * Write the location
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeLocation(TSPointFixedRegionConstraint obj, Element element)
   {
        Element ee = TSXMLUtilities.createElement("location",element);
        TSXMLUtilities.writeDoubleAttribute("x", obj.getX(),ee);
        TSXMLUtilities.writeDoubleAttribute("y", obj.getY(),ee);
   }

    /**
     * Write the band floating region specs of the constraint.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeBandFloatingRegion( TSBandFloatingRegionConstraint obj,
        Element element )
    {
        Element ee = TSXMLUtilities.createElement("orientation", element);
        // Written as the table name, so 0 becomes "vertical" and 1 becomes "horizontal". This is
        // not flipped, which matches the primary element name the reader leaves unflipped.
        TSXMLUtilities.writeValue(TSConstraintEnumerationTable.getTable().getNameForValue("orientation",obj.getOrientation()), ee);

        ee = TSXMLUtilities.createElement("distance", element);
        // String.valueOf of the double, so 10 is written as "10.0".
        TSXMLUtilities.writeValue(String.valueOf(obj.getDistance()), ee);
    }

    /**
     * Write the sequence constraint specs.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeSequence(TSSequenceConstraint obj, Element element)
    {
        Element ee = TSXMLUtilities.createElement("direction", element);
        // For example, a direction of 3 is written as "topToBottom".
        TSXMLUtilities.writeValue(TSConstraintEnumerationTable.getTable().getNameForValue("direction",obj.getDirection()), ee);

        ee = TSXMLUtilities.createElement("spacing", element);
        TSXMLUtilities.writeValue(String.valueOf(obj.getSpacing()), ee);
    }

    /**
     * Write the alignment specs.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeAlignment(TSAlignmentConstraint obj, Element element)
    {
        Element ee = TSXMLUtilities.createElement("orientation", element);
        TSXMLUtilities.writeValue(TSConstraintEnumerationTable.getTable().getNameForValue("orientation",obj.getOrientation()), ee);

        ee = TSXMLUtilities.createElement("alignment", element);
        // Values 1 and 2 each have two names, so the written name may differ from the one
        // originally read.
        TSXMLUtilities.writeValue(TSConstraintEnumerationTable.getTable().getNameForValue("alignment",obj.getAlignment()), ee);
    }

    /**
     * Write the separation specs.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeSeparation(TSSeparationConstraint obj, Element element)
    {
        Element ee = TSXMLUtilities.createElement("direction", element);
        TSXMLUtilities.writeValue(TSConstraintEnumerationTable.getTable().getNameForValue("direction",obj.getDirection()), ee);

        ee = TSXMLUtilities.createElement("spacing", element);
        TSXMLUtilities.writeValue(String.valueOf(obj.getSpacing()), ee);
    }

    /**
     * Write edge reference for the route constraint.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeEdgeRef(TSRouteConstraint obj, Element element)
    {
        // Without an edge, no edgeref is written and the reader leaves the edge unset.
        if (obj.getEdge() != null)
        {
            Element ee = TSXMLUtilities.createElement("edgeref",element);
            TSXMLUtilities.writeValue(getID(obj.getEdge()), ee);
        }
    }

    /**
     * Write the specs for the circular range fixed region constraint.
     *
     * @param obj The constraint.
     * @param element The parent element.
     */
    private void writeCircleRegion( TSCircleFixedRegionConstraint obj,
        Element element )
    {
        Element ee = TSXMLUtilities.createElement("location",element);
        TSXMLUtilities.writeDoubleAttribute("x", obj.getX(),ee);
        TSXMLUtilities.writeDoubleAttribute("y", obj.getY(),ee);

        ee = TSXMLUtilities.createElement("radius",element);
        // The radius is an attribute named "value" on the radius element, unlike location, which
        // uses x and y.
        TSXMLUtilities.writeDoubleAttribute(String.valueOf("value"), obj.getRadius(),ee);
    }

    /**
     * @see com.ralrotro.service.xml.TSConstraintXMLWriter#getNameForConstraint(TSConstraint)
     */
    @Override
    public String getNameForConstraint(TSConstraint constraint) {
        // Looks only in the base table, never the read-time aliases, so a constraint read as
        // "groupConstraint" is written as "closedGroupConstraint".
        return TSConstraintEnumerationTable.getTable().getNameForType(constraint.getClass());
    }
}
