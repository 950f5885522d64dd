package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.complexity.TSExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;

/**
 * A class that extends a node to be an expanded node.
 */

public class TSEExpandedNodeExtension extends TSExpandedNodeExtension {

    /**
     * Holds the node's resizability from before it was collapsed.
     */

    int preExpandResizability;


    /**
     * Initializes the extension for the given expanded node.
     * @param expandedNode the expanded TSENode.
     * @param gManager the graph manager in which this node resides.
     */

    public TSEExpandedNodeExtension(TSENode expandedNode, TSEGraphManager gManager) {
        super(expandedNode, gManager);
        if (expandedNode != null) {
            // The constructor records the node's current resizability. With a null node the field
            // stays at its default of 0.
            preExpandResizability = expandedNode.getResizability();
        }
    }


    /**
    * Initializes the data.
    */

    public void init() {
        super.init();
        // Re-initialising forgets the saved resizability and resets it to 0.
        preExpandResizability = 0;
    }


    /**
     * Gets the internal folding resizability use for nodes expanded from the contracted node.
     * @return the integer value of the internal folding resizability.
     */

    public int getPreExpandResizability() {
        return preExpandResizability;
    }


    /**
     * Sets the internal folding resizability use for nodes expanded from the contracted node.
     * @param resizability the internal folding resizability.
     */

    public void setPreExpandResizability(int resizability) {
        preExpandResizability = resizability;
    }


    /**
     * Sets the resizability of the expanded node.
     * @param expanding <i>true</i> if expanding, <i>false</i> otherwise.
     */

    public void exchangeContents(boolean expanding) {
        TSENode node = (TSENode) getExpandedNode();
        // While the contents are exchanged on expand, the resizability is held at 0, and the saved
        // value is restored afterwards.
        if (node != null && expanding) {
            // During file reading the NoResize setter is used; otherwise the resizing setter is
            // called.
            if (getOwnerGraphManager().isFileReadingInProgress()) {
                node.setResizabilityNoResize(0);
            } else {
                node.setResizability(0);
            }
        }

        super.exchangeContents(expanding);

        if (node != null) {
            if (expanding) {
                if (getOwnerGraphManager().isFileReadingInProgress()) {
                    node.setResizabilityNoResize(preExpandResizability);
                } else {
                    node.setResizability(preExpandResizability);
                }
            } else {
                // On collapse the current value is saved before being replaced by 1 | 2 (which is
                // 3), so the next expand restores it.
                preExpandResizability = node.getResizability();
                if (getOwnerGraphManager().isFileReadingInProgress()) {
                    node.setResizabilityNoResize(1 | 2);
                } else {
                    node.setResizability(1 | 2);
                }
            }
        }
    }


    /**
     * Copies the fields from the given object.
     * @param object the object to copy from.
     */

    public void copy(Object object) {
        super.copy(object);

        if (object instanceof TSEExpandedNodeExtension) {
            setPreExpandResizability(((TSEExpandedNodeExtension) object).getPreExpandResizability());
        } else {
            // Without a source extension this falls back to the node's default. The expanded node
            // must then be a non-null TSENode.
            setPreExpandResizability(((TSENode) getExpandedNode()).getDefaultResizability());
        }
    }

}
