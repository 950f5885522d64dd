package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the label properties of a drawing: the sides, anchors and placements
 * of node, edge and connector labels, the label bounds, the visible labels, a
 * priority and an enabled flag.
 */
public class LabelProperties extends ViewHost
{
    
    /**
     * Sets whether labels are rotated automatically.
     * 
     * @param rotate the auto rotation setting.
     */
    public void setAutoRotate(boolean rotate)
    {
        autoRotate = rotate;
    }

    /**
     * Sets the anchor of the node label.
     * 
     * @param label the label whose property bundle has to be updated.
     * @param placement the anchor for the label.
     */
    public void setNodeLabelAnchor(TSNodeLabel label, int placement)
    {
        // Node label anchors are kept in nodeLabelAnchorsTemp; nodeLabelAnchors holds the sides.
        nodeLabelAnchorsTemp.put(label, new Integer(placement));
    }

    /**
     * Sets the placement of the node label.
     * 
     * @param label the label whose property bundle has to be updated.
     * @param placement the placement for the label.
     */
    public void setNodeLabelPlacement(TSNodeLabel label, int placement)
    {
        nodeLabelPlacements.put(label, new Integer(placement));
    }

    /**
     * Sets the side of the node label.
     * 
     * @param label the label whose property bundle has to be updated.
     * @param placement the side for the label.
     */
    public void setNodeLabelSide(TSNodeLabel label, int placement)
    {
        // The side goes into nodeLabelAnchors, which is the map getNodeLabelSide reads.
        nodeLabelAnchors.put(label, new Integer(placement));
    }

    /**
     * Sets the side of the edge label.
     * 
     * @param label the label whose property bundle has to be updated.
     * @param placement the side for the label.
     */
    public void setEdgeLabelSide(TSEdgeLabel label, int placement)
    {
        edgeLabelSides.put(label, new Integer(placement));
    }

    /**
     * Sets the anchor of the edge label.
     * 
     * @param label the label whose property bundle has to be updated.
     * @param anchor the anchoring for the label.
     */
    public void setEdgeLabelAnchor(TSEdgeLabel label, int anchor)
    {
        edgeLabelAnchors.put(label, new Integer(anchor));
    }

    /**
     * Sets the side of the connector label.
     * 
     * @param label the label whose property bundle has to be updated.
     * @param side the side for the label.
     */
    public void setConnectorLabelSide(TSConnectorLabel label, int side)
    {
        connectorLabelSides.put(label, new Integer(side));
    }

    /**
     * Sets the bounding area of the label.
     * 
     * @param label the label whose bounding area has to be updated.
     * @param bounds the bounding area for the label.
     */
    public void setLabelBounds(TSLabel label, TSConstRect bounds)
    {
        labelBounds.put(label, bounds);
    }

    /**
     * Sets the list of labels.
     * 
     * @param labelList a list of labels.
     */
    public void setLabelList(List labelList)
    {
        // The given list itself is kept, so later changes to it show through getLabelList.
        this.labelList = labelList;
    }

    /**
     * Gets the auto rotation setting.
     */
    public boolean isAutoRotate()
    {
        return autoRotate;
    }

    /**
     * Gets the side of the edge label, 1 by default.
     * 
     * @param label the label whose property bundle is queried.
     * @return the edge label side.
     */
    public int getEdgeLabelSide(TSEdgeLabel label)
    {
        Integer i = (Integer) edgeLabelSides.get(label);
        int side;

        // A missing entry yields the default without storing it.
        if (i == null)
        {
            side = 1;
        }
        else
        {
            side = i.intValue();
        }

        return side;
    }

    /**
     * Gets the anchor of the edge label, 4 by default.
     * 
     * @param label the label whose property bundle is queried.
     * @return the edge label anchor.
     */
    public int getEdgeLabelAnchor(TSEdgeLabel label)
    {
        Integer i = (Integer) edgeLabelAnchors.get(label);
        int anchor;

        if (i == null)
        {
            anchor = 4;
        }
        else
        {
            anchor = i.intValue();
        }

        return anchor;
    }

    /**
     * Gets the side of the node label, 1 by default.
     * 
     * @param label the label whose property bundle is queried.
     * @return the node label side.
     */
    public int getNodeLabelSide(TSNodeLabel label)
    {
        Integer i = (Integer) nodeLabelAnchors.get(label);
        int side;

        if (i == null)
        {
            side = 1;
        }
        else
        {
            side = i.intValue();
        }

        return side;
    }

    /**
     * Gets the anchor of the node label, corrected according to the side of
     * the label.
     * 
     * @param label the label whose property bundle is queried.
     * @return the node label anchor.
     */
    public int getNodeLabelAnchor(TSNodeLabel label)
    {
        int anchor;
        // The side is read first because some anchors are replaced depending on it.
        int side = getNodeLabelSide(label);

        Integer i = (Integer) nodeLabelAnchorsTemp.get(label);

        // anchor as set, or default anchor
        if (i == null)
        {
            anchor = 4;
        }
        else
        {
            anchor = i.intValue();
        }

        // combinations with the side that fall back to the default anchor
        if (anchor == 5 && side == 1)
        {
            // Example: anchor 5 with the default side 1 becomes 4, so anchor 5 is kept only with a
            // stored side other than 1.
            anchor = 4;
        }
        else if ((anchor == 0 || anchor == 1) && side == 0)
        {
            // Example: anchor 0 or 1 with side 0 becomes 4.
            anchor = 4;
        }

        return anchor;
    }

    /**
     * Gets the placement of the node label, corrected according to the anchor
     * of the label.
     * 
     * @param label the label whose property bundle is queried.
     * @return the node label placement.
     */
    public int getNodeLabelPlacement(TSNodeLabel label)
    {
        // Uses the corrected anchor, not the stored one, so a side change can also change the
        // placement returned here.
        int anchor = getNodeLabelAnchor(label);

        Integer i = (Integer) nodeLabelPlacements.get(label);
        int placement;

        if (i == null)
        {
            placement = 1;
        }
        else
        {
            placement = i.intValue();
        }

        // combinations with the anchor that are replaced by placement 3
        if ((placement == 0 || placement == 2) && (anchor == 0 || anchor == 1))
        {
            // Example: placement 0 with anchor 1 becomes 3, and placement 4 with anchor 2 becomes
            // 3. The default placement 1 is never replaced.
            placement = 3;
        }
        else if ((placement == 4 || placement == 5) && (anchor == 2 || anchor == 3))
        {
            placement = 3;
        }

        return placement;
    }

    /**
     * Gets the side of the connector label.
     * 
     * @param label the label whose property bundle is queried.
     * @return the side of the label.
     */
    public int getConnectorLabelSide(TSConnectorLabel label)
    {
        Integer i = (Integer) connectorLabelSides.get(label);

        // There is no default: for a label whose side was never set, unboxing null throws
        // NullPointerException.
        return i.intValue();
    }

    /**
     * Sets the anchor of the connector label.
     * 
     * @param label the label whose property bundle has to be updated.
     * @param placement the anchor for the label.
     */
    public void setConnectorLabelAnchor(TSConnectorLabel label, int placement)
    {
        connectorLabelAnchors.put(label, new Integer(placement));
    }

    /**
     * Gets the anchor of the connector label.
     * 
     * @param label the label whose property bundle is queried.
     * @return the anchor of the label.
     */
    public int getConnectorLabelAnchor(TSConnectorLabel label)
    {
        Integer i = (Integer) connectorLabelAnchors.get(label);

        // There is no default: for a label whose anchor was never set, unboxing null throws
        // NullPointerException.
        return i.intValue();
    }

    /**
     * Gets the bounding area of a label, or the unbounded default area.
     * 
     * @param label the label whose property bundle is queried.
     * @return the bounding area of the label.
     */
    public TSConstRect getLabelBounds(TSLabel label)
    {
        TSConstRect bounds = (TSConstRect) labelBounds.get(label);

        if (bounds == null)
        {
            // The default spans the whole plane with infinite corners, and the same instance is
            // returned for every label without stored bounds.
            bounds = defaultBounds;
        }

        return bounds;
    }

    /**
     * Adds the given label to the visible labels or removes it from them.
     * 
     * @param label label to be added or removed.
     * @param visibility <code>true</code> to add this label, <code>false</code>
     *            to remove it.
     */
    public void setLabelVisible(TSLabel label, boolean visibility)
    {
        if (visibility)
        {
            // The set keeps one entry per label, so adding a visible label again or removing an
            // absent one has no effect.
            visibleLabels.add(label);
        }
        else
        {
            visibleLabels.remove(label);
        }
    }

    /**
     * Gets whether or not the given label is visible.
     * 
     * @param label the label that is queried.
     * @return <code>true</code> if the label is visible;
     *         <code>false</code> otherwise.
     */
    public boolean isLabelVisible(TSLabel label)
    {
        return visibleLabels.contains(label);
    }

    /**
     * Returns the list of labels.
     * 
     * @return a list of labels.
     */
    public List getLabelList()
    {
        return labelList;
    }

    /**
     * Copies the label properties of the given source into this object.
     */
    public void copyFrom(LabelProperties source)
    {
        // putAll merges the maps: entries for labels the source lacks are kept, and the source
        // wins for labels both hold. The auto rotation flag, label list and enabled flag are not
        // copied.
        nodeLabelPlacements.putAll(source.nodeLabelPlacements);
        nodeLabelAnchors.putAll(source.nodeLabelAnchors);
        nodeLabelAnchorsTemp.putAll(source.nodeLabelAnchorsTemp);

        edgeLabelSides.putAll(source.edgeLabelSides);
        edgeLabelAnchors.putAll(source.edgeLabelAnchors);

        connectorLabelSides.putAll(source.connectorLabelSides);
        connectorLabelAnchors.putAll(source.connectorLabelAnchors);

        labelBounds.putAll(source.labelBounds);

        visibleLabels.addAll(source.visibleLabels);

        priority = source.getPriority();
    }

    /**
     * Copies the properties of the given labels from the source.
     */
    void copyLabelsFrom(LabelProperties source, List labels)
    {
        for (Iterator i = labels.iterator(); i.hasNext();)
        {
            TSLabel label = (TSLabel) i.next();

            if (label instanceof TSNodeLabel)
            {
                TSNodeLabel nodeLabel = (TSNodeLabel) label;

                // The getters return effective values, so defaults and corrections are stored here
                // explicitly. Example: a node label unknown to the source gets side 1, anchor 4
                // and placement 1.
                setNodeLabelSide(nodeLabel, source.getNodeLabelSide(nodeLabel));
                setNodeLabelAnchor(nodeLabel, source.getNodeLabelAnchor(nodeLabel));
                setNodeLabelPlacement(nodeLabel, source.getNodeLabelPlacement(nodeLabel));
            }
            else if (label instanceof TSEdgeLabel)
            {
                TSEdgeLabel edgeLabel = (TSEdgeLabel) label;

                setEdgeLabelSide(edgeLabel, source.getEdgeLabelSide(edgeLabel));
                setEdgeLabelAnchor(edgeLabel, source.getEdgeLabelAnchor(edgeLabel));
            }
            else if (label instanceof TSConnectorLabel)
            {
                TSConnectorLabel connectorLabel = (TSConnectorLabel) label;

                // Only a side or anchor that the source holds is copied, since those getters have
                // no default.
                if (source.connectorLabelSides.containsKey(connectorLabel))
                {
                    setConnectorLabelSide(connectorLabel, source.getConnectorLabelSide(connectorLabel));
                }
                if (source.connectorLabelAnchors.containsKey(connectorLabel))
                {
                    setConnectorLabelAnchor(connectorLabel, source.getConnectorLabelAnchor(connectorLabel));
                }
            }
            // Runs for every label, including labels of other types. Labels without bounds in the
            // source get the infinite default bounds stored.
            setLabelBounds(label, source.getLabelBounds(label));
        }
    }

    /**
     * Sets the priority of this drawing. By default, a drawing has priority 1.
     * 
     * @param priority the priority of this drawing.
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * Returns the priority of this drawing.
     * 
     * @return the priority of this drawing.
     */
    public int getPriority()
    {
        return priority;
    }

    /**
     * Assigns whether or not this component is enabled.
     * 
     * @param enabled <code>true</code> if the component is enabled,
     *            <code>false</code> otherwise.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Returns whether or not this component is enabled.
     * 
     * @return <code>true</code> if the component is enabled,
     *         <code>false</code> otherwise.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Clears the stored label properties.
     */
    @Override
    protected void clearValues()
        throws Throwable
    {
        // The auto rotation flag, label list, priority and enabled flag are kept. The superclass
        // cleanup runs after the maps are emptied.
        nodeLabelAnchors.clear();
        nodeLabelAnchorsTemp.clear();
        nodeLabelPlacements.clear();
        edgeLabelSides.clear();
        edgeLabelAnchors.clear();
        connectorLabelSides.clear();
        connectorLabelAnchors.clear();
        labelBounds.clear();
        visibleLabels.clear();

        super.clearValues();
    }

    // //////////////////////////////////////////////////////////////////////
    // ////////////////////////// instance data ////////////////////
    // //////////////////////////////////////////////////////////////////////

    /**
     * the sides of the node labels.
     */
    private Map nodeLabelAnchors = new TSHashMap();

    /**
     * the anchors of the node labels.
     */
    private Map nodeLabelAnchorsTemp = new TSHashMap();

    /**
     * the placements of the node labels.
     */
    private Map nodeLabelPlacements = new TSHashMap();

    /**
     * the sides of the edge labels.
     */
    private Map edgeLabelSides = new TSHashMap();

    /**
     * the anchors of the edge labels.
     */
    private Map edgeLabelAnchors = new TSHashMap();

    /**
     * the sides of the connector labels.
     */
    private Map connectorLabelSides = new TSHashMap();

    /**
     * the anchors of the connector labels.
     */
    private Map connectorLabelAnchors = new TSHashMap();

    /**
     * the bounding areas of the labels.
     */
    private Map labelBounds = new TSHashMap();

    /**
     * the visible labels.
     */
    private Set visibleLabels = new ObjectSet();

    // label properties
    /**
     * indicates if labels should be rotated automatically.
     */
    private boolean autoRotate = false;

    /**
     * default bounding area for labels.
     */
    private TSConstRect defaultBounds = new TSConstRect(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

    private List labelList;
    
    /**
     * the priority of this drawing.
     * 
     * @see #setPriority(int)
     */
    private int priority = 1;
    
    /**
     * <code>true</code> if this component is enabled, <code>false</code>
     * otherwise.
     */
    private boolean enabled = true;
    

}
