/*
 * Checks whether the routed edges of a bundle constraint run side by side within the EdgeRouting's
 * x and y tolerances, and marks the constraint fulfilled or not. solveBundle cuts each edge's path
 * into route candidates, one per crossing of a node or hop between nesting levels. It groups the
 * candidates that isSameRoute matches and tests each group with alignSegments. currentEdge,
 * cursorEdge and cursorPoint form one cursor over the edge's path edges, so buildSegments must
 * call tracePoints in path order, and each trace resumes where the last one stopped.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.util.TSArrayList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This class handles bundle constraints for the layout.
 */
public class BundleConstraintSolver {
	
	// instance variables
	
	private EdgeRouting drawing;
	
	// tracing and aligning segments
	
	private boolean sameSide;
	private double xTolerance;
	private double yTolerance;
	
	// building segments

	private TSDEdge currentEdge;
	/**
	 * The path edge being walked and the last emitted point; cursorEdge becomes null once the
	 * edge's last path edge has been passed.
	 */
	private TSPEdge cursorEdge;
	private TSConstPoint cursorPoint;
	
	// constructor

	/**
	 * Constructs a new solver for the drawing <code>g</code>.
	 * @param g the base graph of the drawing.
	 */
	public BundleConstraintSolver(EdgeRouting g){
		drawing = g;
		sameSide = g.isSameSide();
		xTolerance = g.getXTolerance();
		yTolerance = g.getYTolerance();
	}
	
	// solving constraints

	/**
	 * Solves the given bundle constraint.
	 * @param c the bundle constraint to be solved.
	 */
	public void solveBundle(TSBundleConstraint c){
		List baseList = c.getEdgeList();
		List segments = new TSArrayList();
		// store segments in a single data structure
		for (Iterator m = baseList.iterator(); m.hasNext();){
			TSDEdge current = (TSDEdge)m.next();
			segments.addAll(buildSegments(current));
		}
		boolean success = true;
		List candidates;
		// The first remaining segment is the reference, and each later match leaves the list with
		// it, so every segment joins exactly one group. The loop ends at the first failing group,
		// and an empty edge list leaves success true.
		while (segments.size() > 0 && success){
			// build next group of segments
			candidates = new TSArrayList();
			Iterator i = segments.iterator();
			EdgeRouteCandidate reference = (EdgeRouteCandidate)i.next();
			i.remove();
			candidates.add(reference);
			while (i.hasNext()){
				EdgeRouteCandidate current = (EdgeRouteCandidate)i.next();
				if (current.isSameRoute(reference, sameSide)){
					candidates.add(current);
					i.remove();
				}
			}
			success = alignSegments(candidates);			
		}
		c.setFulfilled(success);
	}

	/**
	 * Builds segments for <code>edges</code>.
	 * 
	 * @param edge the edge to be split into segments.
	 * @return a list of bundle constraint candidates
	 */
	private List buildSegments(TSDEdge edge){
		List result = new TSArrayList();
		currentEdge = edge;
		// initialize cursor
		cursorEdge = edge.getSourceEdge();
		cursorPoint = new TSPoint(cursorEdge.getSourcePoint());
		// Source, any route nodes, then target, so the list always holds at least two nodes.
		List nodes = getBundleNodes(edge);
		Iterator m = nodes.iterator();
		TSDNode fromNode = null;
		TSDNode toNode = (TSDNode)m.next();
		while (m.hasNext()){
			TSDNode nextNode = (TSDNode)m.next();
			// A route node reached on an earlier pass gets a type 1 candidate through its own
			// bounds; the source gets none because fromNode is still null on the first pass.
			if (fromNode != null){
				EdgeRouteCandidate current = new EdgeRouteCandidate(toNode, toNode, fromNode, nextNode, edge, 1);
				current.setPoints(tracePoints(toNode, toNode, 1));
				result.add(current);
			}
			fromNode = toNode;
			toNode = nextNode;
			// go up
			TSGraph lca = edge.getOwnerGraphManager().getCommonOwnerGraph(fromNode, toNode);
			TSDNode current = fromNode;
			TSGraph parent;
			while (current.getOwnerGraph() != lca){
				parent = current.getOwnerGraph();
				TSDNode help = (TSDNode)parent.getParent();
				EdgeRouteCandidate tracer = new EdgeRouteCandidate(current, help, fromNode, toNode, edge, 2);
				tracer.setPoints(tracePoints(current, help, 2));
				result.add(tracer);
				current = help;
			}
			// common path
			TSDNode observedNode = toNode;
			EdgeRouteCandidate tracer;
			List downSegments = new TSArrayList();
			// Collects toNode's ancestors below the common graph, outermost first. Example: C
			// inside B inside A, with A in the common graph, gives observedNode A and downSegments
			// [B, C].
			while (observedNode.getOwnerGraph() != lca){
				parent = observedNode.getOwnerGraph();
				downSegments.add(0, observedNode);
				observedNode = (TSDNode)parent.getParent();
			}
			// Type 0 crosses the common graph between the two outermost ancestors; types 2 and 3
			// climb out of and step into nesting levels.
			tracer = new EdgeRouteCandidate(current, observedNode, fromNode, toNode, edge, 0);
			tracer.setPoints(tracePoints(current, observedNode, 0));
			result.add(tracer);
			// go down

			current = observedNode;

			for (Iterator i = downSegments.iterator(); i.hasNext(); ){
				TSDNode previous = current;	
				current = (TSDNode)i.next();
				tracer = new EdgeRouteCandidate(previous, current, fromNode, toNode, edge, 3);
				tracer.setPoints(tracePoints(previous, current, 3));
				result.add(tracer);
			}

		}
		return result;
	}
	
	private List getBundleNodes(TSDEdge edge){
		List result = new TSArrayList();
		result.add(edge.getSourceNode());
		if (drawing.getRouteNodes(edge) != null){
			result.addAll(drawing.getRouteNodes(edge));
		}
		result.add(edge.getTargetNode());
		return result;
	}

	/**
	 * Checks whether the segments given in <code>candidates</code> are aligned.
	 * @param candidates contains candidates for the bundle constraint.
	 * @return an indication if the segments were aligned.
	 */
	private boolean alignSegments(List candidates){
		EdgeRouteCandidate[] segments = new EdgeRouteCandidate[candidates.size()];
		candidates.toArray(segments);
		boolean success = true;
		// solveBundle always adds the reference, so segments[0] exists; groups with differing
		// point counts fail without sorting.
		int length = segments[0].getPointCount();
		// all segments need the same number of points
		for (int i = 1; (i < segments.length) && success; i++){
			if (segments[i].getPointCount() != length){
				success = false;
			}
		}
		if (success){
			Arrays.sort(segments);
		}
		for (int stepNo = 0; stepNo < length - 1 && success; stepNo++){
			// Decided by segments[0] alone: true when its x change over this step is smaller than
			// its y change, and then only x positions are compared.
			boolean horizontal = Math.abs(
				segments[0].getPoint(stepNo).getX() - segments[0].getPoint(stepNo + 1).getX()) <
				Math.abs(
				segments[0].getPoint(stepNo).getY() - segments[0].getPoint(stepNo + 1).getY());
			for (int i = 0; i < segments.length - 1 && success; i++){
				success = withinTolerance(Math.abs(
					segments[i].getPoint(stepNo).getX() -
					segments[i + 1].getPoint(stepNo).getX()),
					xTolerance);
				if (! horizontal){
					success = success && withinTolerance(Math.abs(
						segments[i].getPoint(stepNo).getY() -
						segments[i + 1].getPoint(stepNo).getY()),
						yTolerance);
				}
			}
		}
		return success;
	}
	
	private boolean withinTolerance(double value, double tolerance){
		// Adds slack to the tolerance: with a tolerance of 2.0, a difference of 2.00005 passes and
		// 2.001 fails.
		return value - tolerance < 0.0001;
	}

	private List tracePoints(TSDNode sourceNode, TSDNode targetNode, int orientation){
		List result = new TSArrayList();
		TSConstRect bbSource = sourceNode.getBounds();
		TSConstRect bbTarget = targetNode.getBounds();
		result.add(cursorPoint);
		// When both ends are the same node, path edges are first skipped until the cursor leaves
		// that node's bounds.
		if (orientation == 0 && sourceNode == targetNode){
			while (cursorEdge != null && bbSource.contains(cursorPoint)){
				advanceCursor();
				if (cursorEdge != null){
					cursorPoint = cursorEdge.getSourcePoint();
					result.add(cursorPoint);
				}
			}
		}
		if (orientation == 0 ||
			orientation == 3){
			// Toward a target: bends are added until the line from the cursor to the current
			// edge's end crosses the target bounds, and then the crossing point becomes the
			// cursor.
			while (cursorEdge != null && ! bbTarget.intersectsLine(
				cursorPoint.getX(),
				cursorPoint.getY(),
				cursorEdge.getTargetX(),
				cursorEdge.getTargetY())){
				cursorPoint = cursorEdge.getTargetPoint();
				result.add(cursorPoint);
				advanceCursor();
			}
			if (cursorEdge != null) {
				cursorPoint = bbTarget.intersection(cursorEdge.getTargetPoint(), cursorPoint);
				result.add(cursorPoint);
			}
		}
		if (orientation == 1 ||
			orientation == 2){
			// Out of a box: path edges ending inside the target bounds are skipped, and then the
			// point where the path leaves those bounds is added.
			while (cursorEdge != null && bbTarget.contains(cursorEdge.getTargetPoint())){
				advanceCursor();
				if (cursorEdge != null){
					cursorPoint = cursorEdge.getSourcePoint();
					result.add(cursorPoint);
				}
			}
			if (cursorEdge != null) {
				cursorPoint = bbTarget.intersection(cursorPoint, cursorEdge.getTargetPoint());
				result.add(cursorPoint);
			}
		}
		return result;
	}

	private void advanceCursor(){
		if (cursorEdge == null) return;
		// The edge's last path edge ends the walk; otherwise the cursor moves to the out edge of
		// the current path edge's target node.
		if (cursorEdge == currentEdge.getTargetEdge()){
			cursorEdge = null;
		}else{
			cursorEdge = (TSPEdge)cursorEdge.getTargetNode().outEdge();
		}
	}
	
}
