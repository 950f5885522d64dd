package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

import java.util.List;

/**
 * This class represents a generic node in the drawing. This class serves as the
 * base class for other drawing node classes and provides utility functions
 * related to the conversion of points and rectangles between local coordinates
 * and absolute coordinates.
 * 
 */
public abstract class TSGNode extends TSNode implements
		TSSolidGeometricObject
{
	/**
	 * Version number of this class.
	 */
	private static final long serialVersionNumber = 1L;
	
	
	/**
	 * Gets whether or not the given point lies within this object's bounds.
	 * 
	 */
	public boolean contains(TSConstPoint point)
	{
		return contains(point.getX(), point.getY());
	}
	
	
	/**
	 * This function is identical to <code>contains(TSConstPoint)</code>
	 * except that the given point is interpreted as a local point.
	 * 
	 */
	public boolean locallyContains(TSConstPoint point)
	{
		return locallyContains(point.getX(), point.getY());
	}
	
	
	/**
	 * Gets whether or not the given rectangle is completely contained within
	 * this object's bounds.
	 * 
	 */
	public boolean contains(TSConstRect rect)
	{
		return contains(rect.getLeft(), rect.getBottom(), 
			rect.getRight(), rect.getTop());
	}
	
	
	/**
	 * This function is identical to <code>contains(TSConstRect)</code>
	 * except that the given rectangle is interpreted as local rectangle.
	 * 
	 */
	public boolean locallyContains(TSConstRect rect)
	{
		return locallyContains(rect.getLeft(), rect.getBottom(), 
			rect.getRight(), rect.getTop());
	}
	
	
	/**
	 * Gets whether or not the given rectangle overlaps with this object's 
	 * bounds.
	 * 
	 */
	public boolean intersects(TSConstRect rect)
	{
		return intersects(rect.getLeft(), rect.getBottom(), 
			rect.getRight(), rect.getTop());
	}
	
	
	/**
	 * This function is identical to <code>intersects(TSConstRect)</code>
	 * except that the given rectangle is interpreted as local rectangle.
	 * 
	 */
	public boolean locallyIntersects(TSConstRect rect)
	{
		return locallyIntersects(rect.getLeft(), rect.getBottom(), 
			rect.getRight(), rect.getTop());
	}
	
	
	/**
	 * Gets the bottom y-coordinate of the drawing object in absolute coordinates.
	 * This value is one half the height of the node subtracted from the 
	 * y-coordinate of the center of the node.
	 * See also getBounds().
	 * 
	 */
	public double getBottom()
	{
		// Absolute and local coordinates coincide when the node has no transform graph or that
		// graph is an anchor graph. Otherwise the local edge is mapped through the graph's
		// expanded transform. The cast assumes the transform graph is a TSDGraph or null; any
		// other graph type throws ClassCastException.
		TSDGraph transformGraph = (TSDGraph) getTransformGraph();
		if(transformGraph != null && !transformGraph.isAnchorGraph()){
			return transformGraph.expandedTransformY(getLocalBottom());
		}
		return getLocalBottom();
	}
	
	
	/**
	 * Gets the bottom y-coordinate of the drawing object in local 
	 * coordinates.
	 * This value is one half the height of the node subtracted from the 
	 * y-coordinate of the center of the node.
	 * See also getBounds().
	 * 
	 */
	public double getLocalBottom()
	{
		// For example, a local center y of 50 and a local height of 20 give a local bottom of 40,
		// and the local top is 60.
		return getLocalCenterY() - getLocalHeight() / 2;
	}
	
	
	/**
	 * Gets the left x-coordinate of the drawing object in absolute coordinates.
	 * This value is one half the width of the node subtracted from the 
	 * x-coordinate of the center of the node.
	 * See also getBounds().
	 * 
	 */
	public double getLeft()
	{
		TSDGraph transformGraph = (TSDGraph) getTransformGraph();
		if(transformGraph != null && !transformGraph.isAnchorGraph()){
			return transformGraph.expandedTransformX(getLocalLeft());
		}
		return getLocalLeft();
	}
	
	
	/**
	 * Gets the left x-coordinate of the drawing object in local coordinates.
	 * This value is one half the width of the node subtracted from the 
	 * x-coordinate of the center of the node.
	 * See also getLocalBounds().
	 * 
	 */
	public double getLocalLeft()
	{
		// For example, a local center x of 10 and a local width of 30 give a local left of -5, and
		// the local right is 25.
		return getLocalCenterX() - getLocalWidth() / 2;
	}
	
	
	/**
	 * Gets the right x-coordinate of the drawing object in absolute coordinates.
	 * This value is one half the width of the node added to the x-coordinate 
	 * of the center of the node.
	 * See also getBounds().
	 * 
	 */
	public double getRight()
	{
		TSDGraph transformGraph = (TSDGraph) getTransformGraph();
		if(transformGraph != null && !transformGraph.isAnchorGraph()){
			return transformGraph.expandedTransformX(getLocalRight());
		}
		return getLocalRight();
	}
	
	
	/**
	 * Gets the right x-coordinate of the drawing object in local coordinates.
	 * This value is one half the width of the node added to the x-coordinate 
	 * of the center of the node.
	 * See also getLocalBounds().
	 * 
	 */
	public double getLocalRight()
	{
		return getLocalCenterX() + getLocalWidth() / 2;
	}
	
	
	/**
	 * Gets the top y-coordinate of the drawing object in absolute coordinates.
	 * This value is one half the height of the node added to the y-coordinate 
	 * of the center of the node.
	 * See also getBounds().
	 * 
	 */
	public double getTop()
	{
		TSDGraph transformGraph = (TSDGraph) getTransformGraph();
		if(transformGraph != null && !transformGraph.isAnchorGraph()){
			return transformGraph.expandedTransformY(getLocalTop());
		}
		return getLocalTop();
	}
	
	
	/**
	 * Gets the top y-coordinate of the drawing object in local coordinates.
	 * This value is one half the height of the node added to the y-coordinate 
	 * of the center of the node.
	 * See also getLocalBounds().
	 * 
	 */
	public double getLocalTop()
	{
		return getLocalCenterY() + getLocalHeight() / 2;
	}
	
	
	/**
	 * Gets the center point of the node in absolute coordinates.
	 * 
	 */
	public TSConstPoint getCenter()
	{
		TSDGraph transformGraph = (TSDGraph) getTransformGraph();
		// The center is tested with isExpandedTransformRequired, not with isAnchorGraph as the
		// edge getters are. So the two can take different paths for the same graph.
		if(transformGraph != null && transformGraph.isExpandedTransformRequired()){
			// A new point is transformed, so the value built by getLocalCenter is not altered in
			// place.
			TSPoint point = new TSPoint(getLocalCenter());
			transformGraph.expandedTransformPoint(point);
			return point;
		}
		return getLocalCenter();
	}
	
	
	/**
	 * Gets the center point of the node in local coordinates.
	 * 
	 */
	public TSConstPoint getLocalCenter()
	{
		return new TSConstPoint(getLocalCenterX(), getLocalCenterY());
	}
	
	
	/**
	 * Gets the center point of the node in local coordinates and stores it
	 * into the given point object.
	 * 
	 */
	public void getLocalCenter(TSPoint point)
	{
		point.setLocation(getLocalCenterX(), getLocalCenterY());
	}
	
	
	/**
	 * Gets the size of the node in absolute coordinates.
	 * 
	 */
	public TSConstSize getSize()
	{
		// No transform is applied here, so the absolute size always equals the local size. setSize
		// mirrors this.
		return getLocalSize();
	}
	
	
	/**
	 * Gets the size of the node in local coordinates.
	 * 
	 */
	public TSConstSize getLocalSize()
	{
		return new TSConstSize(getLocalWidth(), getLocalHeight());
	}
	
	
	/**
	 * Sets the bounds of the node using the given rectangle (in absolute 
	 * coordinates).
	 * 
	 */
	public void setBounds(TSConstRect rect)
	{
		TSDGraph transformGraph = (TSDGraph) getTransformGraph();
		if(transformGraph != null && transformGraph.isExpandedTransformRequired()){
			// The rectangle is copied first so that the inverse transform does not alter the
			// caller's rectangle.
			TSRect rect1 = new TSRect(rect);
			transformGraph.inverseExpandedTransformRect(rect1);
			setLocalBounds(rect1);
		} else {
			setLocalBounds(rect);
		}
	}
	
	
	/**
	 * Sets the bounds of the node using the given rectangle (in local 
	 * coordinates).
	 * 
	 */
	public void setLocalBounds(TSConstRect rect)
	{
		setLocalBounds(rect.getLeft(), rect.getBottom(), 
			rect.getRight(), rect.getTop());
	}
	
	
	/**
	 * Sets the center of the node using the given point (in absolute 
	 * coordinates).
	 * 
	 */
	public void setCenter(TSConstPoint point)
	{
		TSDGraph transformGraph = (TSDGraph) getTransformGraph();
		
		// With a transform graph the point is always inverse transformed. Without one, a null
		// point is ignored instead of being passed on.
		if(transformGraph != null){
			TSPoint point1 = new TSPoint(point);
			
			transformGraph.inverseExpandedTransformPoint(point1);
			setLocalCenter(point1);
		} else if(point != null){
			setLocalCenter(point);
		}
	}
	
	
	/**
	 * Sets the center of the node using the given point (in local 
	 * coordinates). 
	 * 
	 */
	public void setLocalCenter(TSConstPoint point)
	{
		setLocalCenter(point.getX(), point.getY());
	}
	
	
	/**
	 * Sets the x-coordinate of the node using the given x-coordinate
	 * (in absolute coordinates).
	 * 
	 */
	public void setCenterX(double x)
	{
		TSDGraph transformGraph = (TSDGraph) getTransformGraph();
		
		if(transformGraph != null){
			// Only the x component of the transformed point is used; y is filled with the same
			// value just to build the point.
			TSPoint point = new TSPoint(x, x);
			transformGraph.inverseExpandedTransformPoint(point);
			setLocalCenterX(point.getX());
		} else {
			setLocalCenterX(x);
		}
	}
	
	
	/**
	 * Sets the x-coordinate of the node using the given x-coordinate
	 * (in local coordinates). 
	 * 
	 */
	public void setLocalCenterX(double x)
	{
		setLocalCenter(x, getLocalCenterY());
	}
	
	
	/**
	 * Sets the y-coordinate of the node using the given y-coordinate
	 * (in absolute coordinates).
	 * 
	 */
	public void setCenterY(double y)
	{
		TSDGraph transformGraph = (TSDGraph) getTransformGraph();
		
		if(transformGraph != null){
			// Only the y component of the transformed point is used; x is filled with the same
			// value just to build the point.
			TSPoint point = new TSPoint(y, y);
			transformGraph.inverseExpandedTransformPoint(point);
			setLocalCenterY(point.getY());
		} else {
			setLocalCenterY(y);
		}
	}
	
	
	/**
	 * Sets the y-coordinate of the node using the given y-coordinate
	 * (in local coordinates). 
	 * 
	 */
	public void setLocalCenterY(double y)
	{
		setLocalCenter(getLocalCenterX(), y);
	}
	
	
	/**
	 * Sets the size of the node using the given size (in absolute 
	 * coordinates).
	 * 
	 */
	public void setSize(TSConstSize size)
	{
		setLocalSize(size);
	}
	
	
	/**
	 * Sets the size of the node using the given size (in local coordinates).
	 * 
	 */
	public void setLocalSize(TSConstSize size)
	{
		setLocalSize(size.getWidth(), size.getHeight());
	}
	
	
	/**
	 * Moves this node by the given width and height offset (in absolute
	 * coordinates).
	 * 
	 */
	public void moveBy(TSConstSize size)
	{
		moveBy(size.getWidth(), size.getHeight());
	}
	
	
	/**
	 * Moves this node by the given width and height offset (in local
	 * coordinates). 
	 * 
	 */
	public void moveByLocal(TSConstSize size)
	{
		setLocalCenter(getLocalCenterX() + size.getWidth(), 
			getLocalCenterY() + size.getHeight());
	}
	
	
	/**
	 * Moves this node by the given width and height offset (in absolute
	 * coordinates). 
	 * 
	 */
	public void moveBy(double width, double height)
	{
		// The absolute offset is applied as a local offset with no transform, just as getSize
		// ignores the transform.
		moveByLocal(width, height);
	}
	
	
	/**
	 * Moves this node by the given width and height offset (in local
	 * coordinates). 
	 * 
	 */
	public void moveByLocal(double width, double height)
	{
		setLocalCenter(getLocalCenterX() + width, getLocalCenterY() + height);
	}
	
	
	/**
	 * Recomputes the clipping points of the incident edges of this node.
	 * 
	 */
	public void recomputeIncidentClippingPoints()
	{
		// Both incoming and outgoing edges are visited, so an edge found in both lists is
		// recomputed once per list.
		for(TSEdge edge : (List<TSEdge>) this.inEdges()){
			if(edge instanceof TSPEdge){
				TSPEdge pathEdge = (TSPEdge) edge;
				TSDEdge owner = (TSDEdge) pathEdge.getOwner();
				
				// A path edge is one segment of its owner edge. Only the segments that are the
				// owner's source or target edge cause the owner to recompute its clipping points;
				// inner segments are skipped. The owner is assumed to be a TSDEdge.
				if(pathEdge == owner.getSourceEdge()){
					owner.recomputeClippingPoints();
				} else if(pathEdge == owner.getTargetEdge()){
					owner.recomputeClippingPoints();
				}
			} else if(edge instanceof TSDEdge){
				((TSDEdge) edge).recomputeClippingPoints();
			}
		}
		
		for(TSEdge edge : (List<TSEdge>) this.outEdges()){
			if(edge instanceof TSPEdge){
				TSPEdge pathEdge = (TSPEdge) edge;
				TSDEdge owner = (TSDEdge) pathEdge.getOwner();
				
				if(pathEdge == owner.getSourceEdge()){
					owner.recomputeClippingPoints();
				} else if(pathEdge == owner.getTargetEdge()){
					owner.recomputeClippingPoints();
				}
			} else if(edge instanceof TSDEdge){
				((TSDEdge) edge).recomputeClippingPoints();
			}
		}
	}
	
	
	/**
	 * Gets the information about this drawing node for debugging purposes.
	 * 
	 */
	@Override
	protected String getAttributeString()
	{
		String attributeString = super.getAttributeString();
		// The capacity is only an estimate. A null string from the superclass is still appended,
		// as the text "null".
		StringBuilder builder = new StringBuilder(
			attributeString != null ? attributeString.length() + 64 : 64);
		builder.append(attributeString);
		builder.append(TSSystem.eol);
		builder.append("\tisPathNode = ");
		builder.append(isPathNode());
		builder.append(TSSystem.eol);
		builder.append("\tbounds = ");
		builder.append(getLocalBounds());
		return builder.toString();
	}
	
	
	/**
	 * Returns the level number of this object.
	 * 
	 */
	@Override
	public int levelNumber()
	{
		return 1;
	}
	
	
	/**
	 * Gets the graph associated with the coordinate system to be used.
	 * 
	 */
	@Override
	public TSGraph getTransformGraph()
	{
		// Coordinate conversion uses the owner graph. A node with no owner graph therefore treats
		// local and absolute coordinates as the same.
		return getOwnerGraph();
	}
}
