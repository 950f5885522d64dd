package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.graphicaldrawing.ui.simple.TSECurvedEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.interactive.TSHitTesting;

/**
 * Hit tester which determines whether graph objects are hit by a point
 * or by bounds.
 */
public class GraphObjectHitTester implements HitTester2, ObjectHit
{
    /** Field hitTesting. */
    protected TSHitTesting hitTesting;

    /** Field lastObject. */
    protected TSGeometricObject lastObject;

    /** Field ignoreExpanded: if true an expanded node is hit-tested by its bounds instead of its frame. */
    private boolean ignoreExpanded;
    
    /** Field bounds. */
    private TSConstRect bounds;

    /** Field usingHitTolerance. */
    private boolean usingHitTolerance;
    
    /** 
     * Constructor: Creates an instance of the class with
     * the <code>TSHitTesting</code> instance.
     * 
     * 
     * @param  hitTesting  a <code>TSHitTesting</code> instance to use.
     * *
     * @see     TSHitTesting
     */
    public GraphObjectHitTester(TSHitTesting hitTesting)
    {
        super();
        this.hitTesting = hitTesting;
    }

    /**
     * Override to record the current hit if it is of interest.
     * 
     * @param object The <code>TSGeometricObject</code> to consider.
     * 
     * @return If the hit is the hit.
     *         <code>Null</code> if not hit, the possible hit otherwise.
     */
    public ObjectHit hit(TSGeometricObject object)
    {
    	// Stays null when nothing is hit; only a non-null result updates lastObject.
    	ObjectHit hit = null;

        // Check if skipping non-visible objects.
        if ((hitTesting.isVisibleObjectsOnly())
                && (!object.isVisible())
                )
        {
            // Invisible objects are skipped when only visible ones count. null is returned and
            // lastObject keeps its earlier value.
            ;
        }
        // If this object is an expanded node, test against its frame.
        else if ((object instanceof TSENode) &&
                 ((TSENode)object).isExpanded())
        {
            TSENode childNode = (TSENode)object;

            // If ignoring expanded is on then
            // consider an object to intersect if the object intersects with the bounds of the expanded node.
            if ( this.isIgnoreExpanded() )
            {
                // With ignoreExpanded, the whole node is tested through the generic intersects,
                // ignoring the frame.
                if ( this.intersects(object) )
                {
                	hit = this;
                }                
            }
            else if (this.isUsingHitTolerance())    // If hit tolerance is being used:
            {
                // Check if the node frame is selectable through
                // the frame bounds and hit tolerance. If the node
                // frame is selectable, it means the object passes
                // the hit test.
                
                if (childNode.intersectsNodeFrame(new TSConstPoint(this.getPointX(), this.getPointY())))
                {
                	// Only the center of the bounds is tested against the node frame.
                	hit = this;
                }
                else
                {
                	// A miss returns at once and leaves lastObject unchanged.
                	return null;
                }
            }
            // Otherwise, if no hit tolerance is used:
            else if (!isUsingHitTolerance())
            {
                // Check if the node frame is selectable through
                // the frame bounds. If the node frame is selectable, 
                // it means the object passes the hit test.
                TSConstRect frameBounds = childNode.getBounds();
                // The child graph is cast to TSDGraph. A query lying wholly inside the child
                // graph's frame bounds does not hit the node, even though it lies within the node
                // bounds.
                TSConstRect innerFrameBounds =
                    ((TSDGraph)childNode.getChildGraph()).getFrameBounds();

                // If the node frame is selectable, it means the object
                // passes the hit test.
                if (frameBounds.intersects(this.getBounds()) &&
                    !innerFrameBounds.contains(this.getBounds()))
                {
                	hit = this;
                }
                else
                {
                    return null;
                }
            }
            else
            {
            	return null;
            }

        }
        else if ( this.intersects(object) )
        {
        	hit = this;
        }
        
        // if a match has been found.
        if ( hit != null)
        {
        	// getObject and getDistance read this, so they report the last hit, not the last
        	// object tested.
        	this.lastObject = object;
        }

        return hit;
    }

    /**
     * Check if the object intersects with this hit object.

     * @param object <code>TSGeometricObject</code> object to consider.
     * <br>Default is to intersect according to the provided <tt>TSHitTesting</tt> instance.
     * 
     * <p>Returns true if this <code>GraphObjectHitTester</code> intestects with the provided <code>TSGeometricObject</code>.
     * @return boolean <code>true</code> if the object is hit.
     */
    public boolean intersects(TSGeometricObject object)
    {
        // Null objects and objects with no owner never hit.
        if ( (object == null) || (!object.isOwned()) )
        {
            return false;
        }

        boolean callGenericIntersectsMethod = true;
        boolean isHitted = false;    // indicates if the object is hitted.
        // The curved path is taken only for non-straight edges whose UI is a TSECurvedEdgeUI.
        if ((object instanceof TSEEdge) && (!((TSEEdge)object).isStraight()) && (((TSEEdge)object).getEdgeUI() instanceof TSECurvedEdgeUI))
        {
            try 
            {
                isHitted = this.intersectsCurvedEdge((TSEEdge)object);
                // Cleared only after intersectsCurvedEdge returns. The default implementation
                // throws, so it falls back to the generic test.
                callGenericIntersectsMethod = false;
            } catch (UnsupportedOperationException e)  
            { 
                // This is thrown when the object does not support curved geometry
                // So we simply call the generic intersects operation
                callGenericIntersectsMethod = true;
            }
        }
        
        if ( callGenericIntersectsMethod )
        {
            // the intersection area
            double x1 = 0;
            double y1 = 0;
            double x2 = 0;
            double y2 = 0;
            
            boolean usingHitTolerance = this.isUsingHitTolerance();
            if ( usingHitTolerance )
            {
                // Solid objects use hit tolerance only when smaller than the threshold.
                double worldHitToleranceThreshold = hitTesting.getWorldHitToleranceThreshold();
                // Non-solid objects always use tolerance. Solid objects use it only when both
                // width and height are below the threshold. With threshold 5, a 3x10 node is
                // tested without tolerance.
                usingHitTolerance = (!(object instanceof TSSolidGeometricObject)) || (!(object.getHeight() >= worldHitToleranceThreshold) && !(object.getWidth() >= worldHitToleranceThreshold));
            }
            if ( usingHitTolerance )
            {
                // The tolerance box is a square around the bounds center. For example, center
                // (10,10) with tolerance 2 gives (8,8)-(12,12).
                double x = this.getBounds().getCenterX();
                double y = this.getBounds().getCenterY();
                double threshold = hitTesting.getWorldHitTolerance();
                x1 = x - threshold;
                y1 = y - threshold;
                x2 = x + threshold;
                y2 = y + threshold;
            }
            else
            {
                // Without tolerance the query box is the bounds themselves, with bottom passed as
                // y1 and top as y2.
                x1 = this.getBounds().getLeft();
                y1 = this.getBounds().getBottom();
                x2 = this.getBounds().getRight();
                y2 = this.getBounds().getTop();
            }
                
            // if object is a bend point resize the hit testing bounds.
            if ( object instanceof TSPNode )
            {
                TSPNode node = (TSPNode) object;
                if ( node.getOwner() != null )
                {
                    // A bend point's owner is cast to TSEEdge.
                    TSEEdge edge = (TSEEdge) node.getOwner();
                    if ( (edge.getUI() != null) && (edge.getUI() instanceof TSEEdgeUI) )
                    {
                        TSEEdgeUI ui = (TSEEdgeUI) edge.getEdgeUI();
                        // The box grows by half the bend size on each side. A bend width of 6
                        // widens it by 3 left and right.
                        x1 -= ui.getBendWidth()/2.0;
                        y1 -= ui.getBendHeight()/2.0;
                        x2 += ui.getBendWidth()/2.0;
                        y2 += ui.getBendHeight()/2.0;
                    }
                    else
                        if ( (edge.getUI() != null) && (edge.getUI() instanceof TSCompositeObjectUI) )
                        {
                            // For composite UIs the bend size comes from the bend-point element's
                            // style. With no such element, the box is left unchanged.
                            TSCompositeObjectUI ui = (TSCompositeObjectUI) edge.getEdgeUI();
                            TSUIElement element = ui.getUIElement(TSBendPointsUIElement.class);
                            if ( element != null )
                            {
                                TSBendPointsUIElement bendPointUIElement = (TSBendPointsUIElement) element;
                                TSUIStyle style = ui.getStyle();
                                double bendWidth = TSUIStyleHelper.getWidth(bendPointUIElement, style, edge, null, 10.0);
                                double bendHeight = TSUIStyleHelper.getHeight(bendPointUIElement, style, edge, null, 10.0);
                                x1 -= bendWidth/2.0;
                                y1 -= bendHeight/2.0;
                                x2 += bendWidth/2.0;
                                y2 += bendHeight/2.0;
                            }
                        }
                }
            }
            
            // if object graph is an anchor graph.
            if ( ((TSEGraph)object.getOwnerGraph()).isAnchorGraph() )
            {
                // A zero-size box, such as a degenerate rectangle given to setBounds or a zero
                // tolerance, is tested by containment, not intersection.
                if ( (object instanceof TSSolidGeometricObject) && (x1 == x2) && (y1 == y2) )
                {
                    // Objects in anchor graphs are tested with the local variants.
                    isHitted = ((TSSolidGeometricObject)object).locallyContains(x1, y1);
                }
                else
                {
                    isHitted = object.locallyIntersects(x1, y1, x2, y2);
                }
            }
            else 
            { 
                if ( (object instanceof TSSolidGeometricObject) && (x1 == x2) && (y1 == y2) )
                {
                    isHitted = ((TSSolidGeometricObject)object).contains(x1, y1);
                }
                else
                {
                    isHitted = object.intersects(x1, y1, x2, y2);
                }
            }
        }
        
        return isHitted;    
    }
    
    /**
     * Returns true if the provided <code>TSEEdge</code> intersects this hit object.
     * By default this throws an exception; subclasses may implement hit detection
     * for curved edges.
     * @param edgeToTest The <code>TSEEdge</code> to consider.
     * @return boolean  If the hit is the hit.
     * @throws UnsupportedOperationException See note above.
     */
    protected boolean intersectsCurvedEdge(TSEEdge edgeToTest) 
    {
        // The default always throws. intersects catches this and falls back to the rectangle test;
        // subclasses override it to test curves.
        throw new UnsupportedOperationException();
    }

    /** 
     * Returns the distance from the current point.
     * 
     * @return  a <code>double</code> distance value
     */
    public double getDistance()
    {
        TSConstRect bounds = this.getBounds();
        // Returns 0 until something has been hit. Distance is measured to the bounds, not to the
        // tolerance box.
        return this.getObject() != null ?
                this.getObject().distanceTo(bounds.getLeft(),
                                            bounds.getBottom(),
                                            bounds.getRight(),
                                            bounds.getTop())
                : 0;
    }

    /** 
     * Returns the last object hit.
     * 
     * @return  The <code>TSGeometricObject</code>.
     */
    public TSGeometricObject getObject()
    {
        return this.lastObject;
    }

    /** 
     * Returns the grapple which has been hit.
     * 
     * @return  The <code>Integer</code>.
     */
    public Integer getGrapple()
    {
        // This tester never reports a grapple.
        return null;
    }

    /**
     * Sets whether expanded nodes are hit-tested by their bounds instead of their frame.
     * @param ignoreExpanded
     */
    public void setIgnoreExpanded(boolean ignoreExpanded)
    {
        this.ignoreExpanded = ignoreExpanded;
    }
    
    /**
     * Checked during hit detection to determine if expanded nodes are hit-tested by their bounds instead of their frame.
     * @return boolean
     */
    public boolean isIgnoreExpanded()
    {
        return ignoreExpanded;
    }

    /**
     * Set if hit tolerance is used.
     * 
     * @param use  a <code>boolean</code> flag to use hit tolerance 
     * @see #isUsingHitTolerance
     * @see #setBounds
     * @see #setPoint
     */
    public void setUsingHitTolerance(boolean use)
    {
        this.usingHitTolerance = use;
    }

    /** 
     * Gets if hit tolerance is used.
     * 
     * @return <code>true</code> if using hit tolerance, <code>false</code> otherwise
     * @see #setUsingHitTolerance
     * @see #setBounds
     * @see #setPoint
     */
    public boolean isUsingHitTolerance()
    {
        return this.usingHitTolerance;
    }

    /**
     * Configures to using a point with hit tolerance.
     * 
     * @param  pt  a <code>TSConstPoint</code> instance
     * @see #setBounds
     */
    public void setPoint(TSConstPoint pt)
    {
        // A point becomes a zero-size rectangle and turns tolerance on. Calling
        // setUsingHitTolerance(false) afterwards makes the point a containment test.
        this.bounds = new TSConstRect(pt, pt);
        this.setUsingHitTolerance(true);
    }

    /**
     *  Returns the X value of the position used in calculation.
     * 
     * @return  a <code>double</code> X value
     */
    protected double getPointX()
    {
        // For bounds set by setPoint, the center is the point itself.
        return this.getBounds().getCenterX();
    }
    
    /**
     *  Returns the Y value of the position used in calculation.
     * 
     * @return a <code>double</code> Y value
     */
    protected double getPointY()
    {
        return this.getBounds().getCenterY();
    }

    /**
     * Configures to using a bounds with no hit tolerance.
     * 
     * @param  r a <code>TSConstRect</code> instance
     * @see #setPoint
     */
    public void setBounds(TSConstRect r)
    {
        // This overrides any earlier setUsingHitTolerance call, so set the tolerance flag after
        // choosing bounds or a point.
        this.bounds = r;
        this.setUsingHitTolerance(false);
    }

    /**
     * Returns the bounds.
     * 
     * @return <code>TSConstRect</code> instance
     */
    public TSConstRect getBounds()
    {
        return this.bounds;
    }


}
