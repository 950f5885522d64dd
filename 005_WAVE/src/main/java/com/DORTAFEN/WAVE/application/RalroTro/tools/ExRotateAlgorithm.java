package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSENodeLabel;

import java.util.HashMap;
import java.util.Iterator;

/** Rotates the nodes and edge paths of a graph
 *  around the graph center by one fixed angle step.
 *  
 *  @see ExRotateTool
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ExRotateAlgorithm{

	
	/** Rotation direction constant. */
	public static final int CLOCKWISE = -1;
	
	/** Rotation direction constant. */
	public static final int COUNTERCLOCKWISE = 1;

	/**
	 * Perform the rotate algorithm.
	 */
	public static void rotate(TSDGraph graph, int direction) {
		// The cast assumes the graph's owner is a TSDGraphManager; any other owner throws
		// ClassCastException.
		TSDGraphManager graphManager = (TSDGraphManager) graph.getOwnerGraphManager();
		
		// disable firing of the event for the whole chart 
		boolean wasFiring = graphManager.getEventManager().isFiringEvents();
		// The previous firing state is saved so the end of the method restores it rather than
		// forcing events on, and a caller that had events off keeps them off.
		graphManager.getEventManager().setFireEvents(false);
		
		// disable geometry change notification
		// in order to avoid bounds update
		// prior to changing all the node centers first
		graphManager.setGeometryChangeNotified(false);
		
		// disable bounds updating
		graphManager.setBoundsUpdatingEnabled(false);
		
		// set up the number of the angle steps to move with
		int numberOfAngles = 100;
		
		// Angle step size for counterclockwise rotation
		double angleStep = Math.PI / (double) numberOfAngles;
		
		// reset the value for clockwise rotation
		angleStep *= direction;
		
		// With 100 steps the angle is pi/100, about 0.0314 radians or 1.8 degrees per call, so 100
		// calls turn the graph half a turn. A direction of 0 gives angle 0: nothing moves, but the
		// change event is still fired.
		rotate(graph, angleStep);
		
		// turn on geometry change notification
		graphManager.setGeometryChangeNotified(true);
		
		// turn on bounds updating
		graphManager.setBoundsUpdatingEnabled(true);
		
		// restore the previous event firing state for the whole chart
		graphManager.getEventManager().setFireEvents(wasFiring);
		
		// now fire the event once 
		// to indicate update from all the geometry change
		graphManager.getEventManager().fireEvent(
				new TSDrawingChangeEvent(
						16777216L, 
						new TSDrawingChangeEventData(graphManager, null, null)));
	}

	/**
	 * Rotates the nodes by the specified angle, in radians. Positive angle
	 * values result in counterclockwise rotation.
	 * 
	 * @param graph
	 *            The graph whose top level nodes will be rotated.
	 */
	@SuppressWarnings("rawtypes")
	private static void rotate(TSDGraph graph, double angle) {

		// calculate the cosine of the rotation angle
		double cosa = StrictMath.cos(angle);
		
		// calculate the sine of the rotation angle
		double sina = StrictMath.sin(angle);

		// get the graph center
		TSConstPoint center = graph.getLocalCenter();
		
		// initialize the coordinate maps of nodes
		HashMap<TSDNode, TSConstPoint> oldCenterMap = new HashMap<TSDNode, TSConstPoint>();
		
		// when going over nodes, set the new coordinates 
		// rotating around the calculated center
		HashMap<TSDNode, TSConstPoint> newCenterMap = new HashMap<TSDNode, TSConstPoint>();

		// set the temporary variables for calculation
		double cx, cy;
		
		// iterate and rotate through a collection of nodes
		Iterator nodeIter = graph.nodes().iterator();
		
		// The center is read once before any node moves, so every node and bend turns about the
		// same point. For angle pi/100, a node 10 units right of the center ends up about (9.995,
		// 0.314) from it.
		while (nodeIter.hasNext()) {
			
			// set the current node variable
			TSDNode node = (TSDNode) nodeIter.next();
			
			// calculate rotation center coordinates shift
			cx = node.getCenterX() - center.getX();
			cy = node.getCenterY() - center.getY();

			// store old node center coordinates
			oldCenterMap.put(node, node.getCenter());

			// calculate shifted rotated node center coordinates
			newCenterMap.put(node, new TSConstPoint(center.getX() + cx * cosa
					- cy * sina, center.getY() + cx * sina + cy * cosa));

			// rotate the node one step
			node.setCenter(center.getX() + cx * cosa - cy * sina, center.getY()
					+ cx * sina + cy * cosa);
			
			// keep the first label positioned below the rotated node
			if (node.labels() != null && node.labels().size() > 0) {
				// Only the first label is adjusted, and its offset is reset on every step.
				TSENodeLabel lbl = (TSENodeLabel) node.labels().get(0);
				if (lbl != null)
					lbl.setOffset(TSDNode.NODE_BOTTOM, 5.0);
			}
		}
		
		// rotate paths for edges
		Iterator edgeIter = graph.edges().iterator();
		// Edge bends are turned with the same formula, so edges keep following their end nodes.
		while (edgeIter.hasNext()) {
			TSDEdge edge = (TSDEdge) edgeIter.next();
			Iterator pathNodeIter = edge.pathNodes().iterator();
			while (pathNodeIter.hasNext()) {
				TSPNode node = (TSPNode) pathNodeIter.next();

				cx = node.getLocalCenterX() - center.getX();
				cy = node.getLocalCenterY() - center.getY();

				node.setCenter(center.getX() + cx * cosa - cy * sina, center
						.getY()
						+ cx * sina + cy * cosa);				
			}
		}
		
		// calculate the bounds of the top-level graph
		graph.updateBounds();
	}
}
