/*
 * Describes one route for an edge: its end nodes, their anchors, an orientation code and the bend
 * points. isSameRoute tests a match against another candidate, forwards or, if asked, reversed; a
 * reverse match sets the reverse flag, after which getPoint reads the points from the end.
 * setPoints must be called before getPoint, getPointCount or compareTo, since points stays null
 * until then.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphManager;

import java.util.List;

/**
 * Packages a complete description of an edge route candidate.
 */
class EdgeRouteCandidate implements Comparable
{

	EdgeRouteCandidate(
		TSDNode sourceNode,
		TSDNode targetNode,
		TSDNode sourceAnchor,
		TSDNode targetAnchor,
		TSDEdge edge,
		int orientation)
	{
		this.sourceNode = sourceNode;
		this.targetNode = targetNode;
		this.sourceAnchor = sourceAnchor;
		this.targetAnchor = targetAnchor;
		this.edge = edge;
		this.orientation = orientation;

		// The edge must not be null; its graph manager is kept so isSameNodeInGraph can find
		// common owner graphs.
		graphManager = edge.getOwnerGraphManager();
		reverse = false;
	}


	boolean isSameRoute(EdgeRouteCandidate anEdgeRouteCandidate, boolean matchReverse)
	{
		// anEdgeRouteCandidate is guaranted not to be null

		// first check forwards
		boolean same =
			sourceNode == anEdgeRouteCandidate.sourceNode && targetNode == anEdgeRouteCandidate.targetNode
					&& orientation == anEdgeRouteCandidate.orientation
					&& isSameNodeInGraph(
						sourceAnchor,
						anEdgeRouteCandidate.sourceAnchor,
						sourceNode)
					&& isSameNodeInGraph(
						targetAnchor,
						anEdgeRouteCandidate.targetAnchor,
						targetNode);

		// The reverse test swaps the anchors and flips the orientation; its result overwrites
		// reverse, so a failed reverse check clears a flag set by an earlier match.
		if (!same && matchReverse)
		{

			// then check reverse
			same =
				sourceNode == anEdgeRouteCandidate.targetNode && targetNode == anEdgeRouteCandidate.sourceNode
						&& orientation == flipOrientation(anEdgeRouteCandidate.orientation)
						&& isSameNodeInGraph(
							sourceAnchor,
							anEdgeRouteCandidate.targetAnchor,
							sourceNode)
						&& isSameNodeInGraph(
							targetAnchor,
							anEdgeRouteCandidate.sourceAnchor,
							targetNode);
			reverse = same;
		}

		return same;
	}


	/**
	 * Two anchors count as the same when, raised into the graph they share with nodeC, they reach
	 * one node; each loop climbs from a node's owner graph to that graph's parent node.
	 */
	private boolean isSameNodeInGraph(TSDNode nodeA, TSDNode nodeB, TSDNode nodeC)
	{
		if (nodeA == nodeB)
		{
			return true;
		}

		// check that they belong to the same graph
		TSDGraph graph = (TSDGraph) graphManager.getCommonOwnerGraph(nodeA, nodeC);
		if (graph != graphManager.getCommonOwnerGraph(nodeB, nodeC))
		{
			return false;
		}

		// find equivalent node in graph
		while (nodeA.getOwnerGraph() != graph)
		{
			nodeA = (TSDNode) nodeA.getOwnerGraph().getParent();
		}

		while (nodeB.getOwnerGraph() != graph)
		{
			nodeB = (TSDNode) nodeB.getOwnerGraph().getParent();
		}

		return nodeA == nodeB;
	}


	TSConstPoint getPoint(int index)
	{
		if (index < 0 || index >= points.size())
		{
			return null;
		}

		if (reverse)
		{
			// With five points, index 0 maps to 4 and 4 to 0.
			index = points.size() - index - 1;
		}

		return (TSConstPoint) points.get(index);
	}


	int getPointCount()
	{
		return points.size();
	}


	void setPoints(List aList)
	{
		points = aList;
	}

	
	TSDEdge getEdge()
	{
		return edge;
	}

	
	// orders candidates by their first points along the axis in which they differ most
	public int compareTo(Object o)
	{
		EdgeRouteCandidate other = (EdgeRouteCandidate) o;

		// get the first points
		TSConstPoint p1 = getPoint(0);
		TSConstPoint p2 = other.getPoint(0);

		int iComp = 0;
		// Equal distances compare X. Example: p1=(0,0), p2=(3,10) gives 3 < 10, so Y decides and
		// this candidate sorts first (-1).
		if (Math.abs(p1.getX() - p2.getX()) < Math.abs(p1.getY() - p2.getY()))
		{
			if (p1.getY() < p2.getY())
			{
				iComp = -1;
			}
			else if (p1.getY() > p2.getY())
			{
				iComp = 1;
			}
		}
		else
		{
			if (p1.getX() < p2.getX())
			{
				iComp = -1;
			}
			else if (p1.getX() > p2.getX())
			{
				iComp = 1;
			}
		}

		return iComp;
	}


	/**
	 * Constant to define the route orientation.
	 */
	static final int ORIENTATION_0 = 0;
	static final int ORIENTATION_1 = 1;
	static final int ORIENTATION_2 = 2;
	static final int ORIENTATION_3 = 3;

	/**
	 * Swaps ORIENTATION_2 and ORIENTATION_3; any other value is returned unchanged.
	 */
	private static int flipOrientation(int orientation)
	{
		int result = orientation;

		if (orientation == ORIENTATION_3)
		{
			result = ORIENTATION_2;
		}
		else if (orientation == ORIENTATION_2)
		{
			result = ORIENTATION_3;
		}
		return result;
	}


	private TSDEdge edge;

	private TSDNode sourceNode;

	private TSDNode targetNode;

	private TSDNode sourceAnchor;

	private TSDNode targetAnchor;

	private int orientation;

	// the bend points
	private List points;

	private boolean reverse;

	private TSGraphManager graphManager;
}
