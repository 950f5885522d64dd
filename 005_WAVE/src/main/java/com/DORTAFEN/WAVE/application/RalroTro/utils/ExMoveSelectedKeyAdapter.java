/*
 * Moves the canvas selection step by step from direction-key input and keeps the right screen
 * areas repainted while it moves. The first move() on a non-empty selection calls initMove, which
 * sets up a TSMoveControl and a start/end point pair; each later move shifts endPoint by one step
 * (snapped to the grid if there is one), drags the control there and repaints. finalizeTool ends
 * the session by cancelling the live drag and sending one TSEMoveGroupCommand from startPoint to
 * endPoint. getExtremePoint and adjustExtremeValue find the selection's leading edge, which
 * updateVisibleArea uses to scroll the view.
 */
package com.DORTAFEN.WAVE.application.RalroTro.utils;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.interactive.command.editing.TSEMoveGroupCommand;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A custom implementation of the keyboard map function available through the MoveSelectedKeyAdapter in RalroTro.  This
 * has a few small customizations designed to target the sync with WAVE more often.
 * - the visible area update takes into account which specific nodes/labels have been selected
 *
 */
@Copyright("Licensed Materials - Property of " +
		"Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with Northwind Software.")
public class ExMoveSelectedKeyAdapter extends TSEWindowTool
{
	  /**
	   * Always empty, so path nodes are never part of a move, either in the live drag or in the
	   * committed command.
	   */
	  private ArrayList<?> pathNodesDummy = new ArrayList();
	  
	  /**
	   * Direction codes that move() and the step and extreme-point methods take; any other value
	   * changes neither coordinate.
	   */
	  public static final int UP = 1;
	  public static final int DOWN = 2;
	  public static final int LEFT = 3;
	  public static final int RIGHT = 4;
	  /**
	   * Values of state; the adapter starts in DONE, move() switches to MOVING and finalizeTool
	   * goes back to DONE.
	   */
	  public static final int MOVING = 10;
	  public static final int DONE = 20;
	  TSMoveControl moveControl;
	  TSConstPoint startPoint;
	  TSPoint endPoint;
	  double xStep;
	  double yStep;
	  int state;
	  
	  /**
	   * Saves a history of the last move done
	   */
	  int lastMove;
	  /**
	   * Leading-edge point of the selection, updated in place by adjustExtremeValue; initMove
	   * creates it at (0,0) and finalizeTool sets it to null.
	   */
	  TSPoint lastExtremePoint;

	  /**
	   * Both step sizes start at the defaults of 1.0 world unit per key press.
	   */
	  public ExMoveSelectedKeyAdapter(TSSwingCanvas canvas)
	  {
	    setSwingCanvas(canvas);
	    this.state = DONE;
	    setXStep(getDefaultXStep());
	    setYStep(getDefaultYStep());
	  }

	  public void initMove()
	  {
	    this.moveControl = new TSMoveControl();
	    TSEGraphManager graphManager = getSwingCanvas()
	      .getGraphManager();
	    // The control is given the current selection, so objects selected after initMove are not
	    // dragged until the next session starts.
	    this.moveControl.init(graphManager.graphs(false),
	      graphManager.selectedNodes(), 
	      graphManager.selectedConnectors(), 
	      this.pathNodesDummy, 
	      graphManager.selectedEdgeLabels(true), 
	      graphManager.selectedNodeLabels(), 
	      graphManager.selectedConnectorLabels());



	    // Assumes the canvas graph has at least one node; that node's center is only an anchor and
	    // need not be selected.
	    TSDNode node = (TSDNode)getSwingCanvas().getGraph().nodes().get(0);
	    this.startPoint = new TSConstPoint(node.getCenterX(), 
	      node.getCenterY());
	    // endPoint starts as a copy of startPoint and collects every step, so the pair records the
	    // total displacement of the session.
	    this.endPoint = new TSPoint(this.startPoint);
	    this.moveControl.onStartAt(this.startPoint.getX(), 
	      this.startPoint.getY());
	    // Resets the direction history so that the first getExtremePoint call recalculates.
	    lastMove = 0;
	    lastExtremePoint = new TSPoint();
	  }

	  /**
	   * Only the first call after DONE starts a session; with nothing selected the call returns
	   * without moving anything.
	   */
	  public void move(int direction)
	  {
	    if ((this.state == DONE) && 
	      (getSwingCanvas().getGraphManager().hasSelected(true)))
	    {
	      initMove();
	      this.state = MOVING;
	    }
	    else if (!getSwingCanvas().getGraphManager().hasSelected(true))
	    {
	      return;
	    }

	    // The coordinate that is not being stepped keeps its last value, so a LEFT press leaves y
	    // unchanged.
	    double x = this.endPoint.getX();
	    double y = this.endPoint.getY();
	    if (direction == UP)
	    {
	      y = getAlignedWorldY(UP);
	    }
	    else if (direction == DOWN)
	    {
	      y = getAlignedWorldY(DOWN);
	    }
	    else if (direction == LEFT)
	    {
	      x = getAlignedWorldX(LEFT);
	    }
	    else if (direction == RIGHT)
	    {
	      x = getAlignedWorldX(RIGHT);
	    }

	    // Invalidating before and after the drag repaints both the area the objects leave and the
	    // area they reach.
	    updateGraphInvalidRegions();
	    this.moveControl.onDragTo(x, y);
	    this.moveControl.updateGraphsBounds();

	    updateGraphInvalidRegions();
	    // When the view did not need to scroll, repainting the invalid regions is enough;
	    // otherwise the whole graph is redrawn.
	    if (!updateVisibleArea(direction, true))
	    {
	      getSwingCanvas().updateInvalidRegion(true);
	    } else {
	      getSwingCanvas().drawGraph();
	      getSwingCanvas().fastRepaint();
	    }
	  }

	  /**
	   * Does nothing unless a move session is running.
	   */
	  public void finalizeTool()
	  {
	    if (this.state == MOVING)
	    {
	      // The live drag is cancelled and state is set to DONE before commitMoving sends the
	      // whole displacement as one command built from the current selection.
	      this.moveControl.onCancel();
	      this.state = DONE;
	      commitMoving();
	      lastMove = 0;
	      lastExtremePoint = null;
	    }
	  }

	  public int getState()
	  {
	    return this.state;
	  }

	  /**
	   * Collects every dragged object plus the labels of dragged edges, nodes, node connectors and
	   * dragged connectors, because a moved owner also moves its labels.
	   */
	  void updateGraphInvalidRegions()
	  {
	    List<TSGraphObject> objectList = new ArrayList<TSGraphObject>();
	    objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(this.moveControl.draggedNodes()));
	    objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(this.moveControl.draggedEdges()));
	    objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(this.moveControl.draggedConnectors()));
	    objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(this.moveControl.draggedNodeLabels()));
	    objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(this.moveControl.draggedEdgeLabels()));
	    objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(this.moveControl.draggedConnectorLabels()));
	    objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(this.moveControl.draggedPathNodes()));

	    Iterator<?> edgeIter = this.moveControl.draggedEdges().iterator();
	    while (edgeIter.hasNext())
	    {
	      TSEEdge edge = (TSEEdge)edgeIter.next();
	      objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(edge.labels()));
	    }
	    Iterator<?> nodeIter = this.moveControl.draggedNodes().iterator();
	    while (nodeIter.hasNext())
	    {
	      TSENode node = (TSENode)nodeIter.next();
	      objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(node.labels()));
	      Iterator<?> connIter = node.connectors().iterator();
	      while (connIter.hasNext())
	      {
	        TSEConnector connector = (TSEConnector)connIter.next();
	        objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(connector.labels()));
	      }
	    }
	    Iterator<?> iterator = this.moveControl.draggedConnectors()
	      .iterator();
	    while (iterator.hasNext())
	    {
	      TSConnector draggedConnector = (TSConnector)iterator.next();
	      objectList.addAll(new UnCheckedObjectCaster<Collection<TSGraphObject>>().cast(draggedConnector.labels()));
	    }

	    getSwingCanvas().addInvalidRegion(objectList);

	    //also invalidate the outermost parent node of each nested object
	    Iterator<?> objectIter = objectList.iterator();
	    while (objectIter.hasNext())
	    {
	      Object graphObject = objectIter.next();
	      TSENode parentNode = null;
	      // Climbs from nested owner graphs to their parent nodes; a label inside a node nested
	      // two levels deep ends at the top-level node, which is then invalidated.
	      while ((((TSGraphObject)graphObject).getOwnerGraph().isChildGraph()) && 
	        ((((TSGraphObject)graphObject).getOwnerGraph().getParent() instanceof TSENode)))
	      {
	        parentNode = (TSENode)((TSGraphObject)graphObject).getOwnerGraph().getParent();
	        graphObject = parentNode;
	      }
	      // Objects in a top-level graph leave parentNode null and are not invalidated a second
	      // time.
	      if (parentNode != null)
	      {
	        getSwingCanvas().addInvalidRegion(parentNode);
	      }
	    }
	  }

	  public double getXStep()
	  {
	    return this.xStep;
	  }

	  public void setXStep(double xStep)
	  {
	    this.xStep = xStep;
	  }

	  /**
	   * Default step used by the constructor; setXStep can change it later.
	   */
	  public double getDefaultXStep()
	  {
	    return 1.0D;
	  }

	  public double getYStep()
	  {
	    return this.yStep;
	  }

	  public void setYStep(double yStep)
	  {
	    this.yStep = yStep;
	  }

	  public double getDefaultYStep()
	  {
	    return 1.0D;
	  }

	  /**
	   * Changes endPoint itself, so each call moves it. With x at 100 and a step of 1, RIGHT gives
	   * 101 and LEFT gives 99.
	   */
	  public double getNonalignedWorldX(int direction)
	  {
	    if (direction == LEFT)
	    {
	      this.endPoint.setX(this.endPoint.getX() - getXStep());
	    }
	    else if (direction == RIGHT)
	    {
	      this.endPoint.setX(this.endPoint.getX() + getXStep());
	    }
	    return this.endPoint.getX();
	  }

	  public double getNonalignedWorldY(int direction)
	  {
	    if (direction == UP)
	    {
	      // UP increases y and DOWN decreases it, so world y grows upward.
	      this.endPoint.setY(this.endPoint.getY() + getYStep());
	    }
	    else if (direction == DOWN)
	    {
	      this.endPoint.setY(this.endPoint.getY() - getYStep());
	    }
	    return this.endPoint.getY();
	  }

	  /**
	   * Steps first, then snaps the stepped value to the nearest grid line on the side of the
	   * movement, so a key press never lands on the other side.
	   */
	  public double getAlignedWorldX(int direction)
	  {
	    double x = getNonalignedWorldX(direction);
	    if (getSwingCanvas().hasGrid())
	    {
	      TSGrid grid = getSwingCanvas().getGrid();
	      if (direction == LEFT)
	      {
	        this.endPoint.setX(grid.getLeftNearestGridX(x));
	        x = this.endPoint.getX();
	      }
	      else if (direction == RIGHT)
	      {
	        this.endPoint.setX(grid.getRightNearestGridX(x));
	        x = this.endPoint.getX();
	      }
	    }
	    return x;
	  }

	  public double getAlignedWorldY(int direction)
	  {
	    double y = getNonalignedWorldY(direction);
	    if (getSwingCanvas().hasGrid())
	    {
	      TSGrid grid = getSwingCanvas().getGrid();
	      if (direction == UP)
	      {
	        this.endPoint.setY(grid.getUpperNearestGridY(y));
	        y = this.endPoint.getY();
	      }
	      else if (direction == DOWN)
	      {
	        this.endPoint.setY(grid.getLowerNearestGridY(y));
	        y = this.endPoint.getY();
	      }
	    }
	    return y;
	  }

	  /**
	   * Returns whatever the superclass returns, and move() uses that result to choose between a
	   * full redraw and an invalid-region repaint.
	   */
	  public boolean updateVisibleArea(int direction, boolean redraw)
	  {
		  boolean retVal = false;
		  TSConstPoint extremePoint = getExtremePoint(direction);

		  retVal = super.updateVisibleArea(extremePoint, redraw);
		  return retVal;
	  }

	  /**
	   * Returns a reference to the furthest point in the selected direction.  Since this will get recalled as part of the update 
	   * for boundaries this method avoids running the entire set of boundaries if the previous move request
	   * matches the set being currently requested
	   * 
	   * @param direction movement direction id
	   * @return returned reference or TSPoint(0,0) if error
	   */
	  public TSConstPoint getExtremePoint(int direction)
	  {
		  //optimization to allow for easier refreshes
		  if (lastMove == 0 || lastMove != direction || lastExtremePoint == null)
		  {
			  //set the baseline point and call the adjust method for each of the objects
			  double extremeValue;
			  // Starting at negative infinity for UP/RIGHT, and positive infinity for DOWN/LEFT,
			  // means the first object checked always wins.
			  if (direction == UP || direction == RIGHT)
				  extremeValue = Double.NEGATIVE_INFINITY;
			  else
				  extremeValue = Double.POSITIVE_INFINITY;
			  // Nodes, connectors and all three kinds of label in the current selection are each
			  // checked against the running extreme.
			  TSEGraphManager graphManager = getSwingCanvas().getGraphManager();
			  Iterator<?> nodeIter = graphManager.selectedNodes().iterator();
			  //adjust for nodes
			  while (nodeIter.hasNext())
			  {
				  TSDNode node = (TSDNode)nodeIter.next();
				  extremeValue = adjustExtremeValue(node, direction, extremeValue);
			  }
			  
			  //adjust for connectors
			  Iterator<?> connectorIter = graphManager.selectedConnectors().iterator();
			  while (connectorIter.hasNext())
			  {
				  TSConnector connector = (TSConnector)connectorIter.next();
				  extremeValue = adjustExtremeValue(connector, direction, extremeValue);
			  }
			  
			  //adjust for edge labels
			  Iterator<?> labelIter = graphManager.selectedEdgeLabels(true).iterator();
			  while (labelIter.hasNext())
			  {
				  TSEdgeLabel edgeLabel = (TSEdgeLabel)labelIter.next();
				  extremeValue = adjustExtremeValue(edgeLabel, direction, extremeValue);
			  }
			  
			  //adjust for node labels
			  labelIter = graphManager.selectedNodeLabels().iterator();
			  while (labelIter.hasNext())
			  {
				  TSNodeLabel nodeLabel = (TSNodeLabel)labelIter.next();
				  extremeValue = adjustExtremeValue(nodeLabel, direction, extremeValue);
			  }
			  
			  //adjust for connector labels
			  labelIter = graphManager.selectedConnectorLabels().iterator();
			  while (labelIter.hasNext())
			  {
				  TSConnectorLabel connectorLabel = (TSConnectorLabel)labelIter.next();
				  extremeValue = adjustExtremeValue(connectorLabel, direction, extremeValue);
			  }
		  }

		  // Relies on the point created by initMove; if no object is selected, it keeps its
		  // previous location.
		  return lastExtremePoint;
	  }
	  
	  /**
	   * Compares the base object to the passed in object and the direction and determines if a new lastExtremePoint needs to be set
	   * based on this object.  Note that lastExtremePoint is set as a center point on the object (x | y value depending on direction)
	   *  
	   * @param extremeBaseObject
	   * @param direction
	   * @param extremeValue
	   * 
	   * @return
	   */
	  double adjustExtremeValue(TSSolidGeometricObject extremeBaseObject, int direction, double extremeValue)
	  {
		  // Sets the point to the object's middle on the other axis. Moving RIGHT over nodes whose
		  // right edges are 50 and 80 gives -infinity, then 50, then 80, and the point ends at
		  // (80, centerY of the second node).
		  if (direction == UP)
		  {
			  //compare the top
			  if (extremeBaseObject.getTop() > extremeValue)
			  {
				  this.lastExtremePoint.setLocation(extremeBaseObject.getCenterX(), extremeBaseObject.getTop());
				  extremeValue = extremeBaseObject.getTop();
			  }
		  }
		  else if (direction == DOWN)
		  {
			  //compare the bottom
			  if (extremeBaseObject.getBottom() < extremeValue)
			  {
				  this.lastExtremePoint.setLocation(extremeBaseObject.getCenterX(), extremeBaseObject.getBottom());
				  extremeValue = extremeBaseObject.getBottom();
			  }
		  }
		  else if (direction == LEFT)
		  {
			  //compare the left
			  if (extremeBaseObject.getLeft() < extremeValue)
			  {
				  this.lastExtremePoint.setLocation(extremeBaseObject.getLeft(), extremeBaseObject.getCenterY());
				  extremeValue = extremeBaseObject.getLeft();
			  }
		  }
		  else if (direction == RIGHT)
		  {
			  //compare the right
			  if (extremeBaseObject.getRight() > extremeValue)
			  {
				  this.lastExtremePoint.setLocation(extremeBaseObject.getRight(), extremeBaseObject.getCenterY());
				  extremeValue = extremeBaseObject.getRight();
			  }
		  }
		  
		  return extremeValue;
	  }
	  
	  public void commitMoving()
	  {
	    TSEGraphManager graphManager = getSwingCanvas().getGraphManager();
	    // The command uses the start and end points of the session, so several key presses end up
	    // as one group move.
	    getSwingCanvas().getCommandManager()
	      .transmit(new TSEMoveGroupCommand(
	      graphManager.graphs(false), 
	      graphManager.selectedNodes(), 
	      graphManager.selectedConnectors(), 
	      (List)this.pathNodesDummy, 
	      graphManager.selectedEdgeLabels(true), 
	      graphManager.selectedNodeLabels(), 
	      graphManager.selectedConnectorLabels(), 
	      this.startPoint, 
	      this.endPoint));
	  }
}
