package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSSystem;

// ----------------------------------------------------------------------------
// C L A S S: TSExpandedNodeExtension
// ----------------------------------------------------------------------------

/**
 * TSExpandedNodeExtension is an extension to the TSDNode class that stores the
 * state of the expanded node while a node is collapsed.  We do not permit any
 * direct manipulation of the TSExpandedNodeExtension object.
 *
 *
 */
public class TSExpandedNodeExtension extends TSObject
{
    /**
     * The owner object of the TSExpandedNodeExtension object.
     */
    private TSGraphObject expandedOwner;

    /**
     * A copy of the size of the expanded node.   The member is synchronized
     * just before an expanded node is collapsed and then is used the node's
     * size is modified.  This is how we preserve the size of the node during
     * the collapse and expand operations
     */
    private TSSize preExpandSize;

    /**
     * A copy of the original size of the expanded node.   The member is 
     * synchronized just before an expanded node is collapsed and then is used 
     * the node's original size is modified.  This is how we preserve the 
     * original size of the node during the collapse and expand operations
     */
    private TSSize preExpandOriginalSize;
    
    /**
     * A to keep track of the shape while the expanded node is collapsed.
     */
    TSShape preExpandShape;

    /**
     * Creates an extension owned by the given node, or by the given graph
     * manager if the node is null.  When a node is given, its current size,
     * original size and shape are recorded.
     * 
     * @see #getPreExpandSize()
     */
    public TSExpandedNodeExtension(TSDNode parentNode, TSDGraphManager manager) 
    {
        // The owner is the node when one is given, otherwise the manager.
        if (parentNode != null)
            expandedOwner = parentNode;
        else
            expandedOwner = manager;

        // Without a node, both sizes stay null. The size setters, copy() and exchangeContents then
        // need an extension created with a node.
        if (parentNode != null)
        {
            preExpandSize = new TSSize();
            preExpandSize.copy(parentNode.getLocalSize());
            preExpandOriginalSize = new TSSize();
            preExpandOriginalSize.copy(parentNode.getLocalOriginalSize());
            preExpandShape = parentNode.getShape();
        }
    }
    
    /**
     * Clearing the owner makes getExpandedNode and getOwnerGraphManager return null, and
     * exchangeContents does nothing.
     */
    public void init() 
    {
        expandedOwner = null;
    }

    /**
     * The size of the node just before complexity manager collapsed it.
     * 
     * @return The pre-expanded size.
     * 
     * @see #setPreExpandSize(TSSize) setPreExpandSize
     */
    public TSSize getPreExpandSize() 
    {
        return preExpandSize;
    }
    
    /**
     * Returns the original size of the node before the Complexity manager 
     * collapsed it.
     * 
     * @return The pre-expanded original size.
     * 
     * @see #setPreExpandOriginalSize(TSSize) setPreExpandOriginalSize
     */
    public TSSize getPreExpandOriginalSize() 
    {
        return preExpandOriginalSize;
    }
    
    /**
     * Set the pre-expand original size for the node.
     * 
     * @param newSize The new size.
     * 
     * @see #getPreExpandOriginalSize() getPreExpandOriginalSize
     */
    public void setPreExpandOriginalSize(TSSize newSize) 
    {
        // Null is ignored. The value is written into the existing size object, so a reference
        // returned by the getter sees the change.
        if (newSize != null)
            preExpandOriginalSize.copy(newSize);
    }
    
    /**
     * Set the pre-expand size for the node.
     * 
     * @param newSize The new size.
     * 
     */
    public void setPreExpandSize(TSSize newSize) 
    {
        // Null is ignored. The value is written into the existing size object.
        if (newSize != null)
            preExpandSize.copy(newSize);
    }
    
    public TSDNode getExpandedNode() 
    {
        TSDNode parentNode = null;
        if (expandedOwner != null && expandedOwner instanceof TSDNode)
            parentNode = (TSDNode)expandedOwner;
        return parentNode;
    }

    /**
     * Retrieves the graph manager owning the extension.
     * 
     * @return The expanded node's owner.
     */
    public TSDGraphManager getOwnerGraphManager() 
    {
        TSDGraphManager graphManager = null;

        // Falls back to the expanded node's manager. The result is null once init() has cleared
        // the owner.
        if (expandedOwner != null && expandedOwner instanceof TSDGraphManager)
            graphManager = (TSDGraphManager)expandedOwner;
        else
        {
            if (getExpandedNode() != null)
                graphManager = 
                     (TSDGraphManager)(getExpandedNode().getOwnerGraphManager());          
        }
        
        return graphManager;
    }
    
    /**
     * Perform an exchange of the contents of entities that are owned by this 
     * class (the extension for an expanded node), and the node that is being
     * expanded or collapsed it is being held for.
     * <p>
     * The input argument that indicates whether the exchange should occur on
     * an expansion or collapse.  If this argument is true, then the exchange
     * will restore the pre-expand settings to the node.  Otherwise, the
     * exchange will simply store the settings to be restored later.
     * 
     * @param collapsing True if we are collapsing the node.
     */
    public void exchangeContents(boolean collapsing) 
    {
        TSDNode parentNode = getExpandedNode(); 
        if (parentNode != null)
        {
            // On expand, the current sizes and shape are saved and the shape is cleared. On
            // collapse, the saved values are put back.
            if (!collapsing)
            {
                preExpandSize.copy(parentNode.getLocalSize());
                preExpandOriginalSize.copy(parentNode.getLocalOriginalSize());
                preExpandShape = parentNode.getShape();
                // Events are suppressed only around the shape change, and the previous firing
                // state is restored. The size updates are not covered.
                boolean fFireEvents = parentNode.getOwnerGraph().isFiringEvents();
                parentNode.getOwnerGraph().setFireEvents(false);
                parentNode.setShape((TSShape)null);
                parentNode.getOwnerGraph().setFireEvents(fFireEvents);
            }
            else
            {
                // The saved sizes are left unchanged, so a later collapse can apply them again.
                TSSize tmpSize = new TSSize(preExpandSize);
                TSSize tmpOriginalSize = new TSSize(preExpandOriginalSize);
                parentNode.setLocalSizeInternal(tmpSize.getWidth(), 
                                                tmpSize.getHeight());
                parentNode.setLocalOriginalSize(tmpOriginalSize.getWidth(), 
                                                tmpOriginalSize.getHeight());
                boolean fFireEvents = parentNode.getOwnerGraph().isFiringEvents();
                parentNode.getOwnerGraph().setFireEvents(false);
                parentNode.setShape(getPreExpandShape());
                parentNode.getOwnerGraph().setFireEvents(fFireEvents);
            }
        }
    }
    
    /**
     * Get the spatial representation for this node while it is in a collapsed state.
     * 
     * @return Returns the shape.
     */
    public TSShape getPreExpandShape() 
    {
        return(preExpandShape);
    }
    
    /**
     * Set the spatial representation for this node while it is in a collapsed state.
     * 
     * @param shape The spatial object.
     */
    public void setPreExpandShape(TSShape shape) 
    {
        preExpandShape = shape;
    }

    /**
     * Override the base class method.
     * 
     * @param rhsObj The right hand side TSExpandedNodeExtension object
     *               to copy from.
     */
    public void copy(Object rhsObj )
    {
        // Sizes are written into this object's own size objects, and null sizes are skipped. The
        // shape reference itself is shared, not duplicated.
        TSExpandedNodeExtension rhsNodeExt = (TSExpandedNodeExtension)rhsObj;
        
        setPreExpandOriginalSize(rhsNodeExt.getPreExpandOriginalSize());
        setPreExpandSize(rhsNodeExt.getPreExpandSize());
        setPreExpandShape(rhsNodeExt.getPreExpandShape());
    }

    /**
     * Overriden so that we print something that makes sense.
     */
    protected String getAttributeString() 
    {
        StringBuffer ret = new StringBuffer();

        // The shape is not included in the output.
        ret.append("\tpreExpandSize = ").append(getPreExpandSize());
        ret.append(TSSystem.eol);
        ret.append("\tpreExpandOriginalSize = ").append(getPreExpandOriginalSize());

        return ret.toString();
    }

    /**
     * The class' version ID for serialization.
     */
    static private final long serialVersionUID = 1L;
}
