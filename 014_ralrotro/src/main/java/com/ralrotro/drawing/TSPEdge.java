package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;

/**
 * A path edge: an edge owned by another edge whose end nodes have associated local coordinates.  The source and
 * target points of a path edge are either the end points of the owning edge or the centers of its path nodes.
 */
public class TSPEdge
	extends TSGEdge
	{
	private final static long serialVersionUID = 1L;
	/**
	 * Default constructor.
	 */
	protected TSPEdge ()
		{
		}

	// ------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------

	/**
	 * Returns a new rectangle that represents the bounds of the path edge. This rectangle is expanded if supported and
	 * enabled <b>(private)</b>.
	 *
	 * @return Bounding rectangle of the edge.
	 */
	public TSConstRect getBounds ()
		{
		// A new rectangle is returned on each call; in the expanded case, only that copy is
		// transformed in place.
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
	 * Returns a new rectangle that represents the bounds of the path edge. This is the bounding rectangle of the line
	 * from source to target. <b>(private)</b>.
	 *
	 * @return Bounding rectangle of the edge.
	 */
	public TSConstRect getLocalBounds ()
		{
		// The bounds span only the straight line from the local source point to the local target
		// point.
		return new TSConstRect(getLocalSourcePoint(), getLocalTargetPoint());
		}

	/**
	 * Returns the local coordinates of the source point of the edge.
	 * <p>
	 * Overriding super class method.
	 * <p>
	 * <b>Note:</b><br>
	 * The local coordinates are not "expanded." In other words, these are not the screen coordinates of the edge.  The
	 * screen coordinates are actually displayed on the screen.
	 *
	 * @return Local coordinates of the source point.
	 */
	@Override
	public TSConstPoint getLocalSourcePoint ()
		{
		TSDEdge owner = (TSDEdge)getOwner();
		// The owner's source path edge starts at the owner's own source point; every other path
		// edge starts at the center of its source path node. The owner must be a TSDEdge.
		return this == owner.getSourceEdge() ? owner.getLocalSourcePoint() : ((TSGNode)getSourceNode()).getLocalCenter();
		}

	/**
	 * Returns the local coordinates of the target point of the edge.
	 * <p>
	 * Overriding super class method.
	 * <p>
	 * <b>Note:</b><br>
	 * The local coordinates are not "expanded." In other words, these are not the screen coordinates of the edge.  The
	 * screen coordinates are actually displayed on the screen.
	 *
	 * @return Local coordinates of the target point.
	 */
	@Override
	public TSConstPoint getLocalTargetPoint ()
		{
		TSDEdge owner = (TSDEdge)getOwner();
		// The owner's target path edge ends at the owner's own target point; every other path edge
		// ends at the center of its target path node.
		return this == owner.getTargetEdge() ? owner.getLocalTargetPoint() : ((TSGNode)getTargetNode()).getLocalCenter();
		}

	/**
	 * Returns <code>true</code> if the rectangle intersects this edge, <code>false</code> otherwise.
	 * <p>
	 * This routine takes into consideration the expanded transform, which is why it is important to use this method as
	 * opposed to {@link #locallyIntersects(TSConstRect)}.
	 *
	 * @param rect Target rectangle.
	 * @return <code>True</code> if the rectangle intersects this edge, <code>false</code> otherwise.
	 */
	public boolean intersects (TSConstRect rect)
		{
		// If expanded transform support.
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		// The query rectangle is mapped back into local coordinates instead of mapping the edge
		// out, so the test always runs on the local source and target points.
		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			TSRect localRect = new TSRect(rect);
			transformGraph.inverseExpandedTransformRect(localRect);

			return locallyIntersects(localRect);
		}
		else
		{
			return locallyIntersects(rect);
		}
		}

	/**
	 * Returns <code>true</code> if the rectangle intersects this edge, <code>false</code> otherwise, using its local
	 * coordinates.
	 *
	 * @param rect Target rectangle.
	 * @return <code>True</code> if the rectangle intersects this edge, <code>false</code> otherwise.
	 */
	public boolean locallyIntersects (TSConstRect rect)
		{
		TSConstPoint p = getLocalSourcePoint();
		TSConstPoint q = getLocalTargetPoint();

		return rect.intersectsLine(p.getX(), p.getY(), q.getX(), q.getY());
		}

	/**
	 * Returns <code>true</code> if the rectangle intersects this edge, <code>false</code> otherwise.
	 * <p>
	 * This method takes into consideration the expanded transform, which is why it is important to use this method as
	 * opposed to {@link #locallyIntersects(double, double, double, double)}.
	 *
	 * @param xMin Left-most value of the target rectangle.
	 * @param yMin Bottom-most value of the target rectangle.
	 * @param xMax Right-most value of the target rectangle.
	 * @param yMax Top-most value of the target rectangle.
	 * @return <code>True</code> if the rectangle intersects this edge, <code>false</code> otherwise.
	 */
	public boolean intersects (double xMin, double yMin, double xMax, double yMax)
		{
		// If expanded transform support.
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		// Same approach as the rectangle overload: the box is mapped back to local coordinates on
		// a new rectangle, leaving the arguments untouched.
		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			TSRect rect = new TSRect(xMin, yMin, xMax, yMax);
			transformGraph.inverseExpandedTransformRect(rect);

			return locallyIntersects(rect);
		}
		else
		{
			return locallyIntersects(xMin, yMin, xMax, yMax);
		}
		}

	/**
	 * Returns <code>true</code> if the rectangle intersects this edge, <code>false</code> otherwise.
	 *
	 * @param xMin Left-most value of the target rectangle.
	 * @param yMin Bottom-most value of the target rectangle.
	 * @param xMax Right-most value of the target rectangle.
	 * @param yMax Top-most value of the target rectangle.
	 * @return <code>True</code> if the rectangle intersects this edge, <code>false</code> otherwise.
	 */
	public boolean locallyIntersects (double xMin, double yMin, double xMax, double yMax)
		{
		TSConstPoint p = getLocalSourcePoint();
		TSConstPoint q = getLocalTargetPoint();

		return TSConstRect.intersectsLine(xMin, yMin, xMax, yMax, p.getX(), p.getY(), q.getX(), q.getY());
		}

	/**
	 * Returns <code>true</code> if the edge is inside the clipping rectangle, <code>false</code> otherwise.
	 * <p>
	 * Takes into consideration the expanded transform, which is why it is important to use this method as opposed to
	 * {@link #locallyInside(TSConstRect)}.
	 *
	 * @param rect Target rectangle.
	 * @return <code>True</code> if the edge is inside the clipping rectangle, <code>false</code> otherwise.
	 */
	public boolean inside (TSConstRect rect)
		{
		// If expanded transform support.
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			TSRect localRect = new TSRect(rect);
			transformGraph.inverseExpandedTransformRect(localRect);

			return locallyInside(localRect);
		}
		else
		{
			return locallyInside(rect);
		}
		}

	/**
	 * Returns <code>true</code> if the edge is inside the clipping rectangle, <code>false</code> otherwise.
	 *
	 * @param rect Target rectangle.
	 * @return <code>True</code> if the edge is inside the clipping rectangle, <code>false</code> otherwise.
	 */
	public boolean locallyInside (TSConstRect rect)
		{
		// Inside means the whole source-to-target box lies within the rectangle; touching its
		// border is enough.
		return rect.contains(getLocalBounds());
		}

	/**
	 * Returns the closest distance from this edge to the rectangle defined by its input variables.
	 *
	 * @param xMin Left-most value of the target rectangle.
	 * @param yMin Bottom-most value of the target rectangle.
	 * @param xMax Right-most value of the target rectangle.
	 * @param yMax Top-most value of the target rectangle.
	 * @return Closest distance.
	 */
	public double distanceTo (double xMin, double yMin, double xMax, double yMax)
		{
		// Surround with expanded transform support, if enabled.
		TSDGraph transformGraph = (TSDGraph)getTransformGraph();

		if (transformGraph != null && transformGraph.isExpandedTransformRequired())
		{
			TSRect rect = new TSRect(xMin, yMin, xMax, yMax);
			transformGraph.inverseExpandedTransformRect(rect);
			// The mapped rectangle is read back through its sides, so the local distance gets its
			// corners after the inverse transform.
			return localDistanceTo(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
		}
		else
		{
			return localDistanceTo(xMin, yMin, xMax, yMax);
		}
		}

	/**
	 * Returns the closest distance from this edge to the rectangle defined by its input variables.
	 *
	 * @param xMin Left-most value of the target rectangle.
	 * @param yMin Bottom-most value of the target rectangle.
	 * @param xMax Right-most value of the target rectangle.
	 * @param yMax Top-most value of the target rectangle.
	 * @return Closest distance.
	 */
	public double localDistanceTo (double xMin, double yMin, double xMax, double yMax)
		{
		TSConstPoint p = getLocalSourcePoint();
		TSConstPoint q = getLocalTargetPoint();

		return TSConstRect.distanceToSegment(xMin, yMin, xMax, yMax, p.getX(), p.getY(), q.getX(), q.getY());
		}

	/**
	 * Indicates whether this edge can be attached to a particular graph object.
	 *
	 * @param newOwner Target graph subobject for the attachment request.
	 * @return <code>True</code> if this edge can be attached to a particular graph object, <code>false</code> otherwise.
	 */
	@Override
	protected boolean isAttachableTo (TSGraphObject newOwner)
		{
		// Re-attachment is allowed only to the current owner. Each end must be either a path node
		// of that same owner or the matching end node of the owning edge; a missing or unowned end
		// node rules it out.
		TSGNode source = (TSGNode)getSourceNode();
		TSGNode target = (TSGNode)getTargetNode();

		// If the source is not owned, don't attach.
		if (source == null || !source.isOwned())
		{
			return false;
		}
		// If the target is not owned, don't attach.
		if (target == null || !target.isOwned())
		{
			return false;
		}
		// If the edge is not attached to the same owner,
		if (!isOwned() || getOwner() != newOwner)
		{
			return false;
		}

		// If the source node is a path node, then...
		if (source.isPathNode())
		{
			// if it's not in the same owner, we can't re-attach it.
			if (source.getOwner() != newOwner)
			{
				return false;
			}
		}
		// Otherwise, if the source node is not the source of the owning edge...
		else if (source != ((TSDEdge)newOwner).getSourceNode())
		{
			// there's no point in re-attaching the edge because the edge is
			// not connected to the source.
			return false;
		}

		// if the target is a path node, then...
		if (target.isPathNode())
		{
			// we must ensure it's in the same owner.
			if (target.getOwner() != newOwner)
			{
				return false;
			}
		}
		// otherwise, if the target is not the target of the owning edge...
		else if (target != ((TSDEdge)newOwner).getTargetNode())
		{
			// there's no point in re-attaching the edge because the edge is
			// not connected to the target.
			return false;
		}

		// We can safely re-attach the object.
		return true;
		}

	/**
	 * Returns the length of the path edge, defined as the distance between the source point and the target point of the
	 * path edge.
	 *
	 * @return Length.
	 */
	public double length ()
		{
		// Length uses local, not expanded, points, so it does not change with the expanded
		// transform.
		return Math.sqrt(lengthSquared());
		}

	/**
	 * Returns the squared length of the path edge, defined as the squared distance between the source point and the
	 * target point of the path edge.
	 *
	 * @return The squared length of the path edge.
	 */
	public double lengthSquared ()
		{
		return TSPoint.distanceSquared(getLocalSourcePoint(), getLocalTargetPoint());
		}

	/**
	 * Returns <code>true</code> to distinguish this subobject as a path edge.
	 *
	 * @return <code>True</code> to distinguish this subobject as a path edge.
	 */
	@Override
	public boolean isPathEdge ()
		{
		return true;
		}

	@Override
	public TSGraph getTransformGraph ()
		{
		// When the owner is a graph member, the path edge takes the owner's transform graph, so it
		// shares the owner's coordinate system.
		if (getOwner() instanceof TSGraphMember)
			return ((TSGraphMember)getOwner()).getTransformGraph();
		else
			return super.getTransformGraph();
		}

	/**
	 * Overriding super class method.
	 */
	@Override
	public void connect ()
		{
		// The flag check makes repeated calls notify the end nodes only once.
		if (!isConnected())
			{
			if (getSourceNode() != null)
				{
				getSourceNode().onEdgeBecomesConnected(this);
				}
			// A self-loop notifies its single node once rather than twice.
			if (getTargetNode() != null && getSourceNode() != getTargetNode())
				{
				getTargetNode().onEdgeBecomesConnected(this);
				}

			setConnected(true);
			}
		}

	/**
	 * Overriding super class method.
	 */
	@Override
	public void disconnect ()
		{
		if (isConnected())
			{
			if (getSourceNode() != null)
				{
				getSourceNode().onEdgeBecomesDisconnected(this);
				}
			// A self-loop is disconnected from its single node only once.
			if (getTargetNode() != null && getSourceNode() != getTargetNode())
				{
				getTargetNode().onEdgeBecomesDisconnected(this);
				}

			setConnected(false);
			}
		}
	
	 /**
	  * Does nothing for path edges.
	  *
	  * @param oldEndNode  The old end node.
	  * @param newEndNode  The new end node.
	  */
	@Override
	public void fireEndNodeChangedEvent (Object oldEndNode, Object newEndNode) {}

	/**
	 * Overriding super class method.
	 */
	@Override
	public void dispose ()
		{
		// An owned path edge is removed through its owning edge; an unowned one is discarded
		// directly, and at most once.
		if (isOwned())
			{
			((TSDEdge)getOwner()).discardPathEdge(this);
			}
		else if (!isDiscarded())
			{
			onDiscard(getOwner());
			}
		}

	/**
	 * Overriding super class method.
	 */
	@Override
	public boolean isVisible ()
		{
		// Visibility always follows the owner.
		return getOwner().isVisible();
		}
	}
