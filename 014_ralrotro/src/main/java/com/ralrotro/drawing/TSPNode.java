package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSSystem;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * A path node: a node owned by an edge that has a local center point and no size.  Path nodes connect the path
 * edges of their owning edge.
 */
public class TSPNode
	extends TSGNode
	{
	private final static long serialVersionUID56 = 1L;
	/**
	 * The path nodes' default width.
	 */
	public final static double WIDTH = 0.0;
	
	/**
	 * The path nodes' default height.
	 */
	public final static double HEIGHT = 0.0;
	
	/**
	 * The path nodes' default x-coordinate.
	 */
	public final static double CENTER_X = 0.0;
	
	/**
	 * The path nodes' default y-coordinate.
	 */
	public final static double CENTER_Y = 0.0;

	/**
	 * Center x-coordinate in the local coordinate system.
	 */
	double centerX;

	/**
	 * Center y-coordinate in the local coordinate system.
	 */
	double centerY;
	
	/**
	 * Default constructor.
	 */
	protected TSPNode ()
		{
		}

	/**
	 * Constructor accepting owner graph object.
	 * @param owner The graph object to which this object is to be
	 *        attached to.
	 */
	protected TSPNode (TSGraphObject owner)
		{
		// The owner is set directly at construction.
		setOwner(owner);
		}
	
	// ------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------

	@Override
	protected void resetMembersToDefault ()
		{
		super.resetMembersToDefault();
		
		// The local center returns to the default origin along with the inherited members.
		centerX = CENTER_X;
		centerY = CENTER_Y;		
		}
	
	/**
	 * Indicates if this path node is "viewable."
	 * <p>
	 * A path node is said to be viewable if it is owned and its owner is also viewable.
	 * @return <code>True</code> if this path node is "viewable,"
	 *         <code>false</code> otherwise.
	 */
	@Override
	public boolean isViewable ()
		{
		// An unowned path node is never viewable.
		return isOwned() && getOwner().isViewable();
		}

	/**
	 * Indicates whether this object is under an anchor graph.
	 * <p>
	 * A path node is under an anchor graph if it is owned and its owner is under an anchor graph.
	 *
	 * @return <code>True</code> if the object is under an anchor
	 * graph, <code>false</code> otherwise.
	 */
	@Override
	public boolean isUnderAnchorGraph ()
		{
		// An unowned path node is never under an anchor graph.
		return isOwned() && getOwner().isUnderAnchorGraph();
		}

	/**
	 * Returns the in edge of this node.  If there are multiple valid in edges, one is selected and returned.
	 *
	 * @return The in edge of this node.
	 * @throws NoSuchElementException If the node has no valid in edges.
	 */
	public TSPEdge getInEdge ()
		{
		// This shares its lookup with hasInEdge: here absence throws, while hasInEdge reports
		// false.
		TSPEdge inEdge = findInEdge();
		if (inEdge != null)
		{
			return inEdge;
		}
		else
		{
			// An exception will be thrown. In debug mode, repeat the lookup
			// first so that it can be traced.
			if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG))
				{
				inEdge = findInEdge();
				}
			
			 throw new NoSuchElementException();
		}
		}
	
	/**
	 * Returns <code>true</code> if the node has an in edge, <code>false</code> otherwise.
	 *
	 * @return <code>True</code> if the node has an in edge, <code>false</code> otherwise.
	 */
	public boolean hasInEdge ()
		{
		return findInEdge() != null;
		}
	
	/**
	 * Connected in edges are checked first. Only when there are none are the disconnected edges
	 * searched for one that targets this node. Each element is cast to TSPEdge as it is read.
	 * Returns null when neither kind exists.
	 */
	TSPEdge findInEdge ()
		{
		// If there is a connected in edge,
		if (!inEdges().isEmpty())
		{
			// return it.
			return(TSPEdge)inEdges().get(0);
		}
		else
		{
			// Otherwise, we need to walk all disconnected edges to be
			// sure.
			for (TSPEdge edge : (List<TSPEdge>)disconnectedEdges())
			{
				if (edge.getTargetNode() == this)
				{
					return edge;
				}
			}
		}

		return null;
		}

	/**
	 * Returns the out edge of this node.  If there are multiple valid out edges, one is selected and returned.
	 *
	 * @return The out edge of this node.
	 * @throws NoSuchElementException If the node has no valid out edges.
	 */
	public TSPEdge getOutEdge ()
		{
		// This shares its lookup with hasOutEdge: here absence throws, while hasOutEdge reports
		// false.
		TSPEdge outEdge = findOutEdge();
		if (outEdge != null)
		{
			return outEdge;
		}
		else
		{
			// An exception will be thrown. In debug mode, repeat an edge
			// lookup first so that it can be traced.
			if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG))
			{
				outEdge = findInEdge();
			}
			throw new NoSuchElementException();
		}
		}

	/**
	 * Returns <code>true</code> if the node has an out edge, <code>false</code> otherwise.
	 *
	 * @return <code>True</code> if the node has an out edge, <code>false</code> otherwise.
	 */
	public boolean hasOutEdge ()
		{
		return findOutEdge() != null;
		}
	
	/**
	 * Connected out edges are checked first. Only when there are none are the disconnected edges
	 * searched for one whose source is this node. Returns null when neither kind exists.
	 */
	TSPEdge findOutEdge ()
		{
		// If there is a connected out edge,
		if (!outEdges().isEmpty())
		{
			// return it.
			return(TSPEdge)outEdges().get(0);
		}
		else
		{
			// Otherwise, we need to walk all disconnected edges to be
			// sure.
			for (TSPEdge edge : (List<TSPEdge>)disconnectedEdges())
			{
				if (edge.getSourceNode() == this)
				{
					return edge;
				}
			}
		}

		return null;
		}

	/**
	 * Returns <code>true</code> if the node is inside the clipping rectangle, <code>false</code> otherwise.
	 *
	 * @param rect Target rectangle.
	 * @return <code>True</code> if the node is inside the clipping rectangle, <code>false</code> otherwise.
	 */
	public boolean inside (TSConstRect rect)
		{
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		// If we need to support expanded transform.
		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			// Bring the rectangle into the local coordinate system.
			TSRect localRect = new TSRect(rect);
			transformGraph.inverseExpandedTransformRect(localRect);

			// Perform the test.
			return locallyInside(localRect);
		}
		else
		{
			// Perform the test.
			return locallyInside(rect);
		}
		}

	/**
	 * Returns <code>true</code> if the node is inside the clipping rectangle, <code>false</code> otherwise.
	 *
	 * @param rect Target rectangle.
	 * @return <code>True</code> if the node is inside the clipping rectangle, <code>false</code> otherwise.
	 */
	public boolean locallyInside (TSConstRect rect)
		{
		// A null rectangle yields false rather than an exception.
		return rect != null && rect.contains(getLocalBounds());
		}

	/**
	 * Returns <code>true</code> if this path node contains to the point in the
	 * x-y plane, <code>false</code> otherwise.
	 *
	 * @param x X-coordinate of the point.
	 * @param y Y-coordinate of the point.
	 * @return <code>True</code> if this path node contains to the point in the
	 *         x-y plane, and <code>false</code> otherwise.
	 */
	public boolean contains (double x, double y)
		{
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		// If we need to support expanded transform.
		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			TSPoint point = new TSPoint(x, y);
			transformGraph.inverseExpandedTransformPoint(point);

			// The point is mapped back to local coordinates before the bounds test.
			return locallyContains(point.getX(), point.getY());
		}
		else
		{
			return locallyContains(x, y);
		}
		}

	/**
	 * Returns <code>true</code> if this path node contains to the point in the
	 * x-y plane, <code>false</code> otherwise.
	 * <p>
	 * Unlike {@link #contains(double, double)}, this does not first expand the point before doing the check.
	 *
	 * @param x X-coordinate of the point.
	 * @param y Y-coordinate of the point.
	 * @return <code>True</code> if this path node contains to the point in the
	 *         x-y plane, and <code>false</code> otherwise.
	 */
	public boolean locallyContains (double x, double y)
		{
		// The bounds are treated as closed, so a point on the border counts as contained.
		return getLocalLeft() <= x && x <= getLocalRight() && getLocalBottom() <= y && y <= getLocalTop();
		}

	/**
	  * Does this path node contains the given rectangle?
	  * <p>
	  * A rectangle is said to be <i>contained</i> by a path node if it lies
	  * completely inside the node's bounds.
	  *
	  * @param xMin Left-most value of the target rectangle.
	  * @param yMin Bottom-most value of the target rectangle.
	  * @param xMax Right-most value of the target rectangle.
	  * @param yMax Top-most value of the target rectangle.
	  * @return <code>True</code> if the rectangle is completely inside this node, <code>false</code> otherwise.
	  */
	 public boolean contains (double xMin, double yMin, double xMax, double yMax)
		 {
		 TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		 // If expanded transform support.
		 if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		 {
		 	// Transform the rectangle storing the result in the local graph
		 	// coordinate system.
		 	TSRect rect = new TSRect(xMin, yMin, xMax, yMax);
		 	transformGraph.inverseExpandedTransformRect(rect);

		 	return locallyContains(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
		 }
		 else
		 {
		 	return locallyContains(xMin, yMin, xMax, yMax);
		 }
		}

	/**
	 * Is this node contains the given rectangle?
	 * <p>
	 * A rectangle is said to be <i>contained</i> by a path node if it lies
	 * completely inside the node's bounds.
	 * <p>
	 * Unlike {@link #contains(double, double, double, double)}, this does not first expand the given points.
	 *
	 * @param xMin X-coordinate of the left side of the target rectangle.
	 * @param yMin Y-coordinate of the bottom side of the target rectangle.
	 * @param xMax X-coordinate of the right side of the target rectangle.
	 * @param yMax Y-coordinate of the top side of the target rectangle.
	 * @return <code>True</code> if the rectangle is completely inside this
	 *         node, <code>false</code> otherwise.
	 */
	public boolean locallyContains (double xMin, double yMin, double xMax, double yMax)
		{
		// The given rectangle must fit within the local bounds, borders included.
		return xMin >= getLocalLeft() && yMin >= getLocalBottom() && xMax <= getLocalRight() && yMax <= getLocalTop();
		}

	/**
	 * Does the rectangle defined by <code>xMin</code>, <code>xMax</code>, <code>yMin</code>, <code>yMax</code> intersect
	 * the path node?
	 *
	 * @param xMin X-coordinate of the left side of the target rectangle.
	 * @param yMin Y-coordinate of the bottom side of the target rectangle.
	 * @param xMax X-coordinate of the right side of the target rectangle.
	 * @param yMax Y-coordinate of the top side of the target rectangle.
	 * @return <code>True</code> if the rectangle intersects this node, <code>false</code> otherwise.
	 */
	public boolean intersects (double xMin, double yMin, double xMax, double yMax)
		{
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		// If expanded transform support.
		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			// Transform the rectangle storing the result in the local graph
			// coordinate system.
			TSRect rect = new TSRect(xMin, yMin, xMax, yMax);
			transformGraph.inverseExpandedTransformRect(rect);

			// Perform the test.
			return locallyIntersects(rect);
		}
		else
		{
			// Perform the test.
			return locallyIntersects(xMin, yMin, xMax, yMax);
		}
		}

	/**
	 * Does the rectangle defined by <code>xMin</code>, <code>xMax</code>, <code>yMin</code>, <code>yMax</code> intersect
	 * the path node?
	 * <p>
	 * Unlike {@link #intersects(double, double, double, double)}, this does not first expand the given points.
	 *
	 * @param xMin X-coordinate of the left side of the target rectangle.
	 * @param yMin Y-coordinate of the bottom side of the target rectangle.
	 * @param xMax X-coordinate of the right side of the target rectangle.
	 * @param yMax Y-coordinate of the top side of the target rectangle.
	 * @return <code>True</code> if the rectangle intersects this node, <code>false</code> otherwise.
	 */
	public boolean locallyIntersects (double xMin, double yMin, double xMax, double yMax)
		{
		// Note that the two rectangles are viewed as closed intervals.
		return xMax >= getLocalLeft() && getLocalRight() >= xMin && yMax >= getLocalBottom() && getLocalTop() >= yMin;
		}

	/**
	 * Returns the closest distance from a rectangle to this path node.
	 *
	 * @param xMin X-coordinate of the left side of the target rectangle.
	 * @param yMin Y-coordinate of the bottom side of the target rectangle.
	 * @param xMax X-coordinate of the right side of the target rectangle.
	 * @param yMax Y-coordinate of the top side of the target rectangle.
	 * @return The closest distance from a rectangle to this path node.
	 */
	public double distanceTo (double xMin, double yMin, double xMax, double yMax)
		{
		// Unlike the other checks here, this one also requires the transform graph to be owned
		// before mapping the rectangle back.
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		// If expanded transform support.
		if (transformGraph != null && transformGraph.isOwned() && transformGraph.isExpandedTransformRequired())
		{
			// Transform the rectangle storing the result in the local graph
			// coordinate system.
			TSRect rect = new TSRect(xMin, yMin, xMax, yMax);
			transformGraph.inverseExpandedTransformRect(rect);

			return localDistanceTo(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
		}
		else
		{
			return localDistanceTo(xMin, yMin, xMax, yMax);
		}
		}

	/**
	 * Returns the closest distance from a rectangle to this path node.
	 *
	 * @param xMin X-coordinate of the left side of the target rectangle.
	 * @param yMin Y-coordinate of the bottom side of the target rectangle.
	 * @param xMax X-coordinate of the right side of the target rectangle.
	 * @param yMax Y-coordinate of the top side of the target rectangle.
	 * @return The closest distance from a rectangle to this path node.
	 */
	public double localDistanceTo (double xMin, double yMin, double xMax, double yMax)
		{
		// Use the distance between the node's local bounding rectangle and the given one.
		return getLocalBounds().distanceToRect(xMin, yMin, xMax, yMax);
		}

	/**
	 * Returns a new rectangle that represents the bounds of the path node. This rectangle is expanded if supported and
	 * enabled.
	 *
	 * @return Bounding rectangle of the node.
	 */
	public TSConstRect getBounds ()
		{
		// A new rectangle is returned on each call; in the expanded case, only that copy is
		// transformed.
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			TSRect rect = new TSRect(getLocalBounds());
			transformGraph.expandedTransformRect(rect);
			return rect;
		}
		else
		{
			return new TSRect(getLocalBounds());
		}
		}

	/**
	 * Returns a new rectangle that represents the local bounds of the path node. In other words, the bounding rectangle
	 * of the local path node, not the expanded path node.
	 *
	 * @return Bounding rectangle of the node.
	 */
	public TSConstRect getLocalBounds ()
		{
		return new TSConstRect(getLocalLeft(), getLocalBottom(), getLocalRight(), getLocalTop());
		}

	/**
	 * Returns the x-value of the center of the node.
	 *
	 * @return The x-value of the center of the node.
	 */
	public double getCenterX ()
		{
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			// Only the center is transformed; the size stays at the fixed local width and height.
			return transformGraph.expandedTransformX(getLocalCenterX());
		}
		else
		{
			return getLocalCenterX();
		}
		}

	/**
	 * Returns the <b>non</b>-expanded x-value of the center of the node.
	 *
	 * @return The <b>non</b>-expanded x-value of the center of the node.
	 */
	public double getLocalCenterX ()
		{
		return centerX;
		}

	/**
	 * Returns the y-value of the center of the node.
	 *
	 * @return The y-value of the center of the node.
	 */
	public double getCenterY ()
		{
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			return transformGraph.expandedTransformY(getLocalCenterY());
		}
		else
		{
			return getLocalCenterY();
		}
		}

	/**
	 * Returns the <b>non</b>-expanded y-value of the center of the node.
	 *
	 * @return The <b>non</b>-expanded y-value of the center of the node.
	 */
	public double getLocalCenterY ()
		{
		return centerY;
		}

	/**
	 * Returns the height of the path node. This is the same as {@link #getLocalHeight}.
	 *
	 * @return The height of the path node.
	 */
	public double getHeight ()
		{
		// The size is a constant, so the expanded and local heights always match.
		return getLocalHeight();
		}

	/**
	 * Returns the <b>non</b>-expanded height of the path node, which is always {@link #HEIGHT}.
	 *
	 * @return The <b>non</b>-expanded height of the path node.
	 */
	public double getLocalHeight ()
		{
		return HEIGHT;
		}

	/**
	 * Returns the width of the path node. This is the same as {@link #getLocalWidth}.
	 *
	 * @return The width of the path node.
	 */
	public double getWidth ()
		{
		// The size is a constant, so the expanded and local widths always match.
		return getLocalWidth();
		}

	/**
	 * Returns the <b>non</b>-expanded width of the path node, which is always {@link #WIDTH}.
	 *
	 * @return The width of the path node.
	 */
	public double getLocalWidth ()
		{
		return WIDTH;
		}

	/**
	 * Sets the center of the path node. If the node has a transform graph, the point is inverse
	 * expanded transformed.
	 * <p>
	 * If you wish to edit the local centers directly, you may use {@link #assignCenter}.
	 *
	 * @param xValue x-value of the new center.
	 * @param yValue y-value of the new center.
	 * @see com.ralrotro.drawing.TSPNode#assignCenter
	 */
	public void setCenter (double xValue, double yValue)
		{
		// If the node is attached to a graph,
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();
		// The point is mapped back whenever a transform graph exists; unlike the getters, the
		// expanded-transform flag is not consulted here.
		if (transformGraph != null)
		{
			// then inverse expanded transform the point before assigning it.
			TSPoint point = new TSPoint(xValue, yValue);
			transformGraph.inverseExpandedTransformPoint(point);

			// Assign the local center.
			setLocalCenter(point.getX(), point.getY());
		}
		else
		{
			// Otherwise, the center of the node is assigned directly.
			setLocalCenter(xValue, yValue);
		}
		}

	/**
	 * Sets the local center of the path node, without doing an inverse expanded transform.
	 * <p>
	 * If you wish to edit the local centers directly, you may use {@link #assignCenter}.
	 *
	 * @param xValue X-value of the new center.
	 * @param yValue Y-value of the new center.
	 * @see com.ralrotro.drawing.TSPNode#assignCenter
	 */
	public void setLocalCenter (double xValue, double yValue)
		{
		// The old bounds are captured before assignCenter, so both the owner notification and the
		// event carry the pre-move rectangle.
		TSConstRect oldClientRect = getLocalBounds();
		assignCenter(xValue, yValue);

		// Notify the owner that the bounds of the object have changed so that
		// any connected edges can be notified and updated.
		TSGraphObject owner = getOwner();
		// The owning edge is told only when it sits in a graph with geometry change notification
		// on. The owner's owner must then be a TSDGraph.
		if (isOwned() && owner.isOwned() && ((TSDGraph)owner.getOwner()).isGeometryChangeNotified())
		{
			notifyOwnerBoundsChanged(oldClientRect);
		}

		// The event fires only if the center actually moved, compared against the old bounds'
		// center, so setting the same center is silent.
		if (owner != null && owner.getOwnerGraph() != null && !getLocalCenter().equals(oldClientRect.getCenter()))
		{
			// generate an event
			owner.getOwnerGraph().fireEvent(
					new TSDrawingChangeEvent(16384L, new TSDrawingChangeEventData(this, oldClientRect, getLocalBounds())));
		}
		}

	/**
	 * Returns the <b>non</b>-expanded center of the path node.
	 * @return The <b>non</b>-expanded center of the path node.
	 */
	@Override
	public TSConstPoint getLocalCenter ()
		{
		// A new point is returned on each call.
		return new TSConstPoint(centerX, centerY);
		}

	/**
	 * Sets the bounds of the path node, and inverse-expanded transforms the rectangle if required.
	 *
	 * @param left Left-most edge of the node.
	 * @param bottom Bottom-most edge of the node.
	 * @param right Right-most edge of the node.
	 * @param top Top-most edge of the node.
	 * @see com.ralrotro.drawing.TSPNode#assignCenter
	 */
	public void setBounds (double left, double bottom, double right, double top)
		{
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			TSRect rect = new TSRect(left, bottom, right, top);
			transformGraph.inverseExpandedTransformRect(rect);
			setLocalBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
		}
		else
		{
			setLocalBounds(left, bottom, right, top);
		}
		}

	/**
	 * Sets the local (non-expanded) bounds of the path node. This only sets the local center point to the center of
	 * the given bounds.
	 *
	 * @param left Left-most edge of the node.
	 * @param bottom Bottom-most edge of the node.
	 * @param right Right-most edge of the node.
	 * @param top Top-most edge of the node.
	 * @see com.ralrotro.drawing.TSPNode#assignCenter
	 * @see com.ralrotro.drawing.TSPNode#setLocalCenter
	 */
	public void setLocalBounds (double left, double bottom, double right, double top)
		{
		// Only the midpoint is kept, since a path node has no size: bounds (0, 0, 10, 4) set the
		// center to (5, 2).
		setLocalCenter((left + right) / 2, (bottom + top) / 2);
		}
	

	/**
	 * Does nothing: path nodes have no size.
	 *
	 * @param newSize New size of the graph object.
	 */
	@Override
	public void setSize (TSConstSize newSize)
		{
		}

	
	/**
	 * Does nothing: path nodes have no size.
	 *
	 * @param newSize New size of the graph object.
	 */
	@Override
	public void setLocalSize (TSConstSize newSize)
		{
		}

	/**
	 * Does nothing: path nodes have no size.
	 *
	 * @param width Width of the path node.
	 * @param height Height of the path node.
	 */
	public void setSize (double width, double height)
		{
		}

	/**
	 * Does nothing: path nodes have no size.
	 *
	 * @param width Width of the path node.
	 * @param height Height of the path node.
	 */
	public void setLocalSize (double width, double height)
		{
		}

	/**
	 * Does nothing: path nodes have no size.
	 *
	 * @param width Width of the path node, in expanded coordinates.
	 */
	public void setWidth (double width)
		{
		}

	/**
	 * Does nothing: path nodes have no size.
	 *
	 * @param width Width of the node.
	 */
	public void setLocalWidth (double width)
		{
		}

	/**
	 * Does nothing: path nodes have no size.
	 *
	 * @param height Height of the path node, in expanded coordinates.
	 */
	public void setHeight (double height)
		{
		}

	/**
	 * Does nothing: path nodes have no size.
	 *
	 * @param height Height of the node.
	 */
	public void setLocalHeight (double height)
		{
		}


	/**
	 * Notifies the owning edge that the bounds of this path node have changed.
	 *
	 * @param oldClientRect The object's old bounds before it moved.
	 */
	void notifyOwnerBoundsChanged (TSConstRect oldClientRect)
		{
		// An unowned node notifies nothing. Otherwise the owning edge is told of the move, and
		// then the incident clipping points are recomputed.
		if (isOwned())
			{
			((TSDEdge)getOwner()).onPathNodeBoundsChanged(oldClientRect, getLocalBounds());

			// Update the clipping points.
			recomputeIncidentClippingPoints();
			}
		}



	/**
	 * Returns <code>true</code> to distinguish this subobject as a path node.
	 *
	 * @return <code>True</code> to distinguish this subobject as a path node.
	 */
	@Override
	public boolean isPathNode ()
		{
		return true;
		}

	@Override
	public TSGraph getTransformGraph ()
		{
		TSEdge edge = (TSEdge)getOwner();
		if (edge != null && edge.isIntergraphEdge())
			{
			// For an edge that crosses graphs, the transform comes from the common owner graph the
			// graph manager reports for that edge, not from the node's own graph.
			return getOwnerGraphManager().getCommonOwnerGraph(edge);
			}
		else
			{
			return super.getTransformGraph();
			}
		}

	@Override
	public void copy (Object source, boolean includeConnections)
		{
		super.copy(source, includeConnections);
		
		TSPNode sourceNode = (TSPNode)source;
		// The fields are copied directly rather than through assignCenter, so no clipping points
		// are recomputed and no events fire.
		this.centerX = sourceNode.getLocalCenterX();
		this.centerY = sourceNode.getLocalCenterY();
		}
	
	/**
	 * Assigns the passed in value to the local center.
	 * <p>
	 * Generally, this does not expect the value to be transformed in any way.
	 * If the value is to be transformed, it is recommended that you use the {@link #setCenter(double, double)} method.
	 *
	 * @param xValue X-value of the new center.
	 * @param yValue Y-value of the new center.
	 */
	public void assignCenter (double xValue, double yValue)
		{
		// Writes the center without notifying the owner or firing a change event; only the
		// incident clipping points are refreshed.
		centerX = xValue;
		centerY = yValue;

		// Then update the clipping points.
		recomputeIncidentClippingPoints();
		}

	@Override
	public void dispose ()
		{
		// An owned node is discarded through its owning edge; an unowned one is discarded
		// directly, and at most once.
		if (isOwned())
			{
			((TSDEdge)getOwner()).discard(this);
			}
		else if (!isDiscarded())
			{
			onDiscard(getOwner());
			}
		}

	@Override
	public boolean isVisible ()
		{
		// Visibility always follows the owner.
		return getOwner().isVisible();
		}

	@Override
	public void onInsert (TSGraphObject target)
		{
		super.onInsert(target);
		}

	@Override
	public void onRemove (TSGraphObject source)
		{
		// The event is fired on the source's owner graph before super.onRemove runs.
		source.getOwnerGraph().fireEvent(new TSDrawingChangeEvent(32L, new TSDrawingChangeEventData(this, source, null)));

		super.onRemove(source);
		}

	@Override
	public void onDiscard (TSGraphObject originator)
		{
		// The event is skipped when there is no owner graph, and it is fired before
		// super.onDiscard runs.
		if (getOwnerGraph() != null)
		{
			getOwnerGraph().fireEvent(new TSDrawingChangeEvent(256L, new TSDrawingChangeEventData(this, originator, null)));
		}

		super.onDiscard(originator);
		}
	}
