package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSVector;

import java.util.Collection;
import java.util.List;

/**
 * This class is the View Object for resizing a graph object.  The resize has different states(mode) depending on whether the
 * resize operation starts at the north grapple/west grapple e.t.c  and thus would resize with either the north and south grapples
 * fixed and the west or east grapple vary/fixed.
 */
public class TSResizeControl
{
    // Public final constants:

    // Control's state:

    /**
     * Control state: Has not been started yet.
     */
    public static final int IDLE = 100;

    /**
     * Control state: Control is now resizing the object.
     */
    public static final int RESIZING = 200;

    /**
     * Control state: Control had completed its resizing operation normally.
     */
    public static final int DONE = 300;

    /**
     * Control state: Control had completed its resizing operation that had been aborted.
     */
    public static final int ABORTED = 400;

    // Resize mode:

    /**
     * Invalid grapple value.
     */
    public static final int MODE_INVALID = 0;

    /**
     * Dragging from the "top" grapple.
     */
    public static final int MODE_TOP = 1;

    /**
     * Dragging from the "bottom" grapple.
     */
    public static final int MODE_BOTTOM = 2;

    /**
     * Dragging from the "right" grapple.
     */
    public static final int MODE_RIGHT = 4;

    /**
     * Dragging from the "left" grapple.
     */
    public static final int MODE_LEFT = 8;

    /**
     * Dragging from the "top right" grapple.
     */
    public static final int MODE_TOP_RIGHT = 5;

    /**
     * Dragging from the "top left" grapple.
     */
    public static final int MODE_TOP_LEFT = 9;

    /**
     * Dragging from the "bottom right" grapple.
     */
    public static final int MODE_BOTTOM_RIGHT = 6;

    /**
     * Dragging from the "bottom left" grapple.
     */
    public static final int MODE_BOTTOM_LEFT = 10;

    // Grapple values:

    public static final int INVALID_GRAPPLE = 0;

    /**
     * Grapple values are bit flags, N = 1, S = 2, E = 4, W = 8, and each corner is the OR of its
     * two sides, so NE = 1 | 4 = 5. They match the MODE_* values, which is why getGrapple can
     * return the mode.
     */
    public static final int GRAPPLE_N = 1;

    public static final int GRAPPLE_S = 2;

    public static final int GRAPPLE_E = 4;

    public static final int GRAPPLE_W = 8;

    public static final int GRAPPLE_C = 16;

    public static final int GRAPPLE_NE = 5;

    public static final int GRAPPLE_NW = 9;

    public static final int GRAPPLE_SE = 6;

    public static final int GRAPPLE_SW = 10;

    // Protected instance members:

    /**
     * The graph object being sized.
     */
    protected TSSolidGeometricObject sizedGraphObject;

    /**
     * The list collecting edges affected by resizing.
     */
    protected List affectedEdges;

    /**
     * The list collecting node labels affected by resizing.
     */
    protected List affectedNodeLabels;

    // the resize mode, which is selected from the passed grapple and can be
    // MODE_TOP, MODE_TOP_RIGHT etc
    protected int mode;

    // The new bounds (may be potentially negative).
    protected double newLeft;
    protected double newRight;
    protected double newTop;
    protected double newBottom;

    // The old bounds.
    protected double oldLeft;
    protected double oldBottom;
    protected double oldRight;
    protected double oldTop;
    protected double oldOriginalWidth;
    protected double oldOriginalHeight;

    // identifies whether the control is active
    protected int state;
    /**
     * When true, a drag past the fixed opposite edge never swaps the mode to the other side; init
     * sets it back to false.
     */
    protected boolean preventResizeInversion;

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------

    /**
     * Instantiates this class.
     */
    public TSResizeControl()
    {
        // init only sets the mode for a valid object, so the mode is set here first to keep it
        // MODE_INVALID; init(null, ...) then leaves the control in DONE.
        setMode(MODE_INVALID);
        //View object is set as null by default
        init(null, MODE_INVALID);
    }

    @SuppressWarnings("unchecked")
    public void init(TSSolidGeometricObject viewObject, int mode)
    {
        // Only an owned object with a valid mode gets the control to IDLE. Anything else gives
        // DONE, and every handler ignores events in that state. On this path the object and
        // affected lists from a previous init are left untouched.
        if ((viewObject != null) && viewObject.isOwned() && (mode != MODE_INVALID))
        {
            setMode(mode);

            sizedGraphObject = viewObject;

            if (viewObject instanceof TSDNode)
            {
                TSDNode sizedNode = (TSDNode)viewObject;

                // The capacity is only a size hint; the in- and out-edges are added first and
                // viewable intergraph edges are appended after them.
                affectedEdges = new TSVector(sizedNode.degree());
                affectedEdges.addAll(sizedNode.inEdges());
                affectedEdges.addAll(sizedNode.outEdges());
                // Intergraph edges are taken from the graph manager's list and filtered here: only
                // viewable ones that have this node as source or target are kept.
                Collection<TSEdge> intergraphEdges =
                    (Collection<TSEdge>) sizedNode.getOwnerGraph().getOwnerGraphManager().intergraphEdges();

                for (TSEdge interEdge : intergraphEdges)
                {
                    if (((TSDNode)interEdge.getSourceNode() == sizedNode)
                        || ((TSDNode)interEdge.getTargetNode() == sizedNode))
                    {
                        if (interEdge.isViewable())
                        {
                            affectedEdges.add(interEdge);
                        }
                    }
                }


                // A separate list of the node's labels, so clearing it on drop does not touch the
                // node's own label list.
                affectedNodeLabels = new TSVector(sizedNode.labels());

            }

            // Inversion prevention must be set after each init, because it is reset here.
            preventResizeInversion = false;
            setState(IDLE);
        }
        else
        {
            setState(DONE);
        }
    }
    
    // ------------------------------------------------------------------------
    // Getters/setters
    // ------------------------------------------------------------------------

    /**
     * Returns the grapple that was used for resizing.
     * @return The grapple that was used for resizing.
     */
    public int getGrapple()
    {
        return getResizeMode();
    }

    /**
     * Returns the resize mode.
     * @return The resize mode.
     */
    public int getResizeMode()
    {
        return mode;
    }

    // -------------------------------------------------------------------------
    // Control's handlers
    // -------------------------------------------------------------------------

    /**
     * This method is called when the resize operation has started.
     * <p>
     * It initializes going-to-be-resized object's internal information
     * for the drag operation.
     * </p>
     * @see TSResizeControl#onDragTo(double, double)
     * @see TSResizeControl#onCancel()
     * @see TSResizeControl#onDropAt(double, double)
     */
    public void onStart()
    {
        // Both the old and the new bounds start from the current local bounds. For nodes the
        // original size is also captured, so that a cancel can restore it.
        if ((getState() == IDLE) && (sizedGraphObject != null))
        {
            oldLeft = newLeft = sizedGraphObject.getLocalLeft();
            oldBottom = newBottom = sizedGraphObject.getLocalBottom();
            oldRight = newRight = sizedGraphObject.getLocalRight();
            oldTop = newTop = sizedGraphObject.getLocalTop();
            if (sizedGraphObject instanceof TSDNode)
            {
                TSDNode resizedVO = (TSDNode)sizedGraphObject;
                oldOriginalWidth = resizedVO.getLocalOriginalWidth();
                oldOriginalHeight = resizedVO.getLocalOriginalHeight();
            }
            
            setState(RESIZING);
        }
    }

    /**
     * This method is called when graph object being resized is dragged
     * to the new position.
     * @param x The x-coordinate of the next drag to position.
     * @param y The y-coordinate of the next drag to position.
     * @see TSResizeControl#onStart()
     * @see TSResizeControl#onCancel()
     * @see TSResizeControl#onDropAt(double, double)
     */
    public void onDragTo(double x, double y)
    {
        if ((getState() == RESIZING) && (sizedGraphObject != null))
        {
            // Only the dragged axes are recomputed below; the other dimension keeps its current
            // extent. Top is greater than bottom, so height is top minus bottom.
            double width = newRight-newLeft;
            double height = newTop-newBottom;
            int resizeMode = getResizeMode();

            // Each mode has at most one vertical and one horizontal bit, so the else-if chains act
            // on one edge per axis. For example, MODE_TOP_RIGHT = 5 moves the top edge and the
            // right edge.
            if ((resizeMode & MODE_TOP) != 0)
            {
                // Compute new top.
                height = y - newBottom;
            }
            else if ((resizeMode & MODE_BOTTOM) != 0)
            {
                // Compute new bottom.
                height = newTop - y;
            }

            if ((resizeMode & MODE_LEFT) != 0)
            {
                // Compute new left.
                width = newRight - x;
            }
            else if ((resizeMode & MODE_RIGHT) != 0)
            {
                // Compute new right.
                width = x - newLeft;
            }

            // The object may adjust the requested size, so the applied size is read back and used
            // below instead of the raw width and height.
            applySize(computeAdjustedSize(width, height, null));

            TSConstSize size = sizedGraphObject.getLocalSize();

            // A negative width or height means the pointer has crossed the fixed opposite edge.
            // Without that, or with inversion prevented, only the dragged edge moves and the
            // opposite edge stays fixed.
            if (preventResizeInversion || !((width < 0) || (height < 0)))
            {
                if ((resizeMode & MODE_TOP) != 0)
                {
                    newTop = newBottom + size.getHeight();
                }
                else if ((resizeMode & MODE_BOTTOM) != 0)
                {
                    newBottom = newTop - size.getHeight();
                }

                if ((resizeMode & MODE_LEFT) != 0)
                {
                    newLeft = newRight - size.getWidth();
                }
                else if ((resizeMode & MODE_RIGHT) != 0)
                {
                    newRight = newLeft + size.getWidth();
                }
            }
            else
            {
                // Inversion: the edge that was fixed becomes the fixed edge on the other side, and
                // the dragged edge is placed the applied width or height beyond it.
                if (width < 0)
                {
                    if ((resizeMode & MODE_LEFT) != 0)
                    {
                        // ^ binds tighter than |, so this clears LEFT and sets RIGHT. For example,
                        // TOP_LEFT 9 becomes (9 ^ 8) | 4 = 5, TOP_RIGHT.
                        setMode(resizeMode ^ MODE_LEFT | MODE_RIGHT);
                        newLeft = newRight;
                        newRight = newLeft + size.getWidth();
                    }
                    else if ((resizeMode & MODE_RIGHT) != 0)
                    {
                        setMode(resizeMode ^ MODE_RIGHT | MODE_LEFT);
                        newRight = newLeft;
                        newLeft = newRight - size.getWidth();
                    }
                }

                if (height < 0)
                {
                    if ((resizeMode & MODE_TOP) != 0)
                    {
                        setMode(getResizeMode() ^ MODE_TOP | MODE_BOTTOM);
                        newTop = newBottom;
                        newBottom = newTop - size.getHeight();
                    }
                    else if ((resizeMode & MODE_BOTTOM) != 0)
                    {
                        setMode(getResizeMode() ^ MODE_BOTTOM | MODE_TOP);
                        newBottom = newTop;
                        newTop = newBottom + size.getHeight();
                    }
                }
            }

            // While dragging, the bounds are only assigned. setLocalBounds on the object is called
            // once, at drop.
            storeBounds(computeAdjustedBounds(newLeft, newBottom, newRight, newTop, null));


            if (sizedGraphObject instanceof TSDNode)
            {
                TSDNode resizedVO = (TSDNode)sizedGraphObject;

                // Labels of every affected edge, including collected intergraph edges, are re-laid
                // out to follow the node's new bounds.
                for (TSDEdge edge : (List<TSDEdge>)getAffectedEdges())
                {
                    edge.ltUpdateBoundsOfLabels();
                }
                resizedVO.ltUpdateBoundsOfLabels();
            }
        }
    }

    /**
     * This method is called when the "sizing-to" drag operation completes.
     * <p>
     * An object being resized is set to its new bounds.
     * </p>
     * @param x The x-coordinate of the drop position
     * @param y The y-coordinate of the drop position
     * @see TSResizeControl#onCancel()
     * @see TSResizeControl#onDragTo(double, double)
     * @see TSResizeControl#onStart()
     */
    public void onDropAt(double x, double y)
    {
        if ((getState() == RESIZING) && (sizedGraphObject != null))
        {
            // A last drag step brings the tracked bounds to the drop point.
            onDragTo(x, y);
            // Restoring the old bounds first means the single setLocalBounds call goes from the
            // pre-drag bounds straight to the final ones, rather than from the last dragged
            // bounds.
            storeBounds(computeAdjustedBounds(oldLeft, oldBottom, oldRight, oldTop, null));
            applyBounds(computeAdjustedBounds(newLeft, newBottom, newRight, newTop, null));
            if (affectedEdges != null)
            {
                // The lists are cleared, not replaced. A caller holding the list from
                // getAffectedEdges or getAffectedNodeLabels sees it empty after the drop.
                affectedEdges.clear();
            }
            if (affectedNodeLabels != null)
            {
                affectedNodeLabels.clear();
            }
            // After the drop, getOldOriginalSize returns null even for a node. The old and new
            // bound fields keep their values.
            sizedGraphObject = null;
            setState(DONE);
        }
    }

    /**
     * This method is called when the resize operation should be cancelled;
     * the resized object should restore its initial bounds.
     * @see TSResizeControl#onStart()
     * @see TSResizeControl#onDragTo(double, double)
     * @see TSResizeControl#onDropAt(double, double)
     */
    public void onCancel()
    {
        if ((getState() == RESIZING) && (sizedGraphObject != null))
        {
            // storeBounds sets a node's original size to the bounds' own size, so the size
            // captured at onStart is put back separately just below.
            storeBounds(computeAdjustedBounds(oldLeft, oldBottom, oldRight, oldTop, null));
            
            if (sizedGraphObject instanceof TSDNode)
            {
                TSDNode resizedVO = (TSDNode)sizedGraphObject;
                
                resizedVO.setLocalOriginalSize(oldOriginalWidth, oldOriginalHeight);
                
                for (TSDEdge edge : (List<TSDEdge>)resizedVO.inEdges())
                {
                    edge.ltUpdateBoundsOfLabels();
                }
                for (TSDEdge edge : (List<TSDEdge>)resizedVO.outEdges())
                {
                    edge.ltUpdateBoundsOfLabels();
                }
                resizedVO.ltUpdateBoundsOfLabels();
            }
            
            // The object stays referenced and the state stays ABORTED until reset moves it to
            // DONE.
            setState(ABORTED);
        }
    }

    // -------------------------------------------------------------------------
    // Modifiers
    // -------------------------------------------------------------------------

    /**
     * Resizes the sized graph object to the width and height specified
     * by this method.  This method's call has no effect unless the
     * resize control is currently resizing.
     * @param w <code>double</code> The new width.
     * @param h <code>double</code> The new height.
     */
    public void setLocalSize( double w, double h )
    {
        if ((getState() == RESIZING) && (sizedGraphObject != null))
        {
            // The object decides which point stays anchored, so all four tracked edges are read
            // back rather than derived from w and h.
            sizedGraphObject.setLocalSize(w, h);
            newLeft   = sizedGraphObject.getLocalLeft();
            newTop    = sizedGraphObject.getLocalTop();
            newRight  = sizedGraphObject.getLocalRight();
            newBottom = sizedGraphObject.getLocalBottom();
        }
    }

    // -------------------------------------------------------------------------
    // Bounds and size helpers
    // -------------------------------------------------------------------------

    /**
     * Computes adjusted graph object bounds.
     */
    private TSRect computeAdjustedBounds(double l,
                                         double b,
                                         double r,
                                         double t,
                                         TSRect dest)
    {
        // Only nodes and labels are adjusted. For any other type, dest is returned exactly as
        // passed.
        if (sizedGraphObject instanceof TSDNode)
        {
            dest = ((TSDNode)sizedGraphObject).adjustBounds(l, b, r, t, dest);
        }
        else if (sizedGraphObject instanceof TSLabel)
        {
            dest = ((TSLabel)sizedGraphObject).adjustBounds(l, b, r, t, dest);
        }

        return dest;
    }

    /**
     * Computes adjusted graph object size.
     */
    private TSSize computeAdjustedSize(double width, double height, TSSize dest)
    {
        if (sizedGraphObject instanceof TSDNode)
        {
            dest = ((TSDNode)sizedGraphObject).adjustSize(width, height, dest);
        }
        else if (sizedGraphObject instanceof TSLabel)
        {
            dest = ((TSLabel)sizedGraphObject).adjustSize(width, height, dest);
        }

        return dest;
    }

    /**
     * Sets the local bounds of the sized graph object.
     */
    private void applyBounds(TSRect newBounds)
    {
        sizedGraphObject.setLocalBounds(
            newBounds.getLeft(),
            newBounds.getBottom(),
            newBounds.getRight(),
            newBounds.getTop());
    }

    /**
     * Stores new bounds for the sized graph object.
     */
    private void storeBounds(TSRect newBounds)
    {
        double left = newBounds.getLeft();
        double bottom = newBounds.getBottom();
        double right = newBounds.getRight();
        double top = newBounds.getTop();

        // For nodes the original size follows the new bounds: left 0, right 10, bottom 0, top 4
        // gives an original size of 10 by 4.
        if (sizedGraphObject instanceof TSDNode)
        {
            ((TSDNode)sizedGraphObject).assignBounds(left, bottom, right, top);
            ((TSDNode)sizedGraphObject).assignOriginalSize(right-left, top - bottom);
        }
        else if (sizedGraphObject instanceof TSLabel)
        {
            ((TSLabel)sizedGraphObject).assignBounds(left, bottom, right, top);
        }
    }

    /**
     * Assigns new size of the sized graph object.
     */
    private void applySize(TSSize newSize)
    {
        double width = newSize.getWidth();
        double height = newSize.getHeight();

        if (sizedGraphObject instanceof TSDNode)
        {
            ((TSDNode)sizedGraphObject).assignSize(width, height);
        }
        else if (sizedGraphObject instanceof TSLabel)
        {
            ((TSLabel)sizedGraphObject).assignSize(width, height);
        }
    }

    /**
     * Resets the control after its previous use.
     */
    public void reset()
    {
        // Only ABORTED moves to DONE; every other state is left as is.
        if (getState() == ABORTED)
        {
            setState(DONE);
        }
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    /**
     * Sets the state of the resize control.
     * @param state  The state of the resize control.
     */
    private void setState(int state)
    {
        this.state = state;
    }

    /**
     * Sets the grapple to be used for resizing.
     */
    private void setGrapple(int grapple)
    {
        // Grapple and mode share one numbering and one field.
        setMode(grapple);
    }

    /**
     * Sets the mode to be used for resizing.
     */
    private void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Sets whether the resize operation can invert the object being resized.
     * @param preventResizeInversion If <code>true</code> a resized object
     *                               cannot become inverted.
     * @see TSResizeControl#getPreventResizeInversion()
     */
    public void setPreventResizeInversion(boolean preventResizeInversion)
    {
        this.preventResizeInversion = preventResizeInversion;
    }

    /**
     * Returns whether the resize operation can invert the object being resized.
     * @return <code>true</code> if a resized object cannot become inverted;
     * <code>false</code> if the object can become inverted.
     * @see TSResizeControl#setPreventResizeInversion(boolean)
     */
    public boolean getPreventResizeInversion()
    {
        return preventResizeInversion;
    }

    // -------------------------------------------------------------------------
    // Accessors/mutators
    // -------------------------------------------------------------------------



    /**
     * Returns the list collecting edges connected to the sized node.
     * This method is supposed to be called only if a node is sized
     * and allows application to track edges "touching" the node and thus resized.
     * @return The list of collected edges; <code>null</code> if no node has been sized.
     */
    public List getAffectedEdges()
    {
        return affectedEdges;
    }

    /**
     * Returns the list collecting node labels attached to the sized node.
     * This method is supposed to be called only if a node is sized
     * and allows application to track node labels being resized appropriately.
     * @return The list of collected node labels; <code>null</code> if no node has been sized.
     */
    public List getAffectedNodeLabels()
    {
        return affectedNodeLabels;
    }

    /**
     * Returns the state of the control.
     * @return The state of the control.
     * @see TSResizeControl#IDLE
     * @see TSResizeControl#RESIZING
     * @see TSResizeControl#DONE
     * @see TSResizeControl#ABORTED
     */
    public int getState()
    {
        return state;
    }

    /**
     * Returns bounds that the graph object being resized had had before
     * the resize operation started.<br/>
     * The method relies on the assumption that the resize operation has started
     * before the method is called.</p>
     * @return The bounds before the resize operation started.
     * @see TSResizeControl#onStart()
     * @see TSResizeControl#onCancel()
     * @see TSResizeControl#onDropAt(double, double)
     * @see TSResizeControl#getNewBounds()
     * @see TSResizeControl#getOldOriginalSize()
     */
    public TSConstRect getOldBounds()
    {
        return new TSConstRect(oldLeft, oldTop, oldRight, oldBottom);
    }

    /**
     * Returns bounds of the graph object being resized.<br/>
     * The method relies on the assumption that the resize operation has started
     * before the method is called.</p>
     * @return The bounds of the graph object to which it has been dragged.
     * @see TSResizeControl#onStart()
     * @see TSResizeControl#onCancel()
     * @see TSResizeControl#onDragTo(double, double)
     * @see TSResizeControl#onDropAt(double, double)
     * @see TSResizeControl#getOldBounds()
     * @see TSResizeControl#getNewBounds()
     * @see TSResizeControl#getOldOriginalSize()
     */
    public TSConstRect getNewBounds()
    {
        return new TSConstRect(newLeft, newTop, newRight, newBottom);
    }

    /**
     * Returns the old original size of the node that is being resized.
     * <p>Returns <code>null</code> in case a graph object being resized is not
     * a node.</p>
     *
     * <p>The method relies on the assumption that the resize operation has started
     * before the method is called.</p>
     * @return The old original size of the resized node; <code>null</code> if resized object is not a node.
     * @see TSResizeControl#onStart()
     * @see TSResizeControl#onCancel()
     * @see TSResizeControl#onDropAt(double, double)
     */
    public TSConstSize getOldOriginalSize()
    {
        // Only a node has a captured original size. Once a drop has released the object, this
        // returns null.
        if (sizedGraphObject instanceof TSDNode)
        {
            return new TSConstSize(oldOriginalWidth, oldOriginalHeight);
        }

        return null;
    }

}
