package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.application.swing.overview.TSEOverviewComponent;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.interactive.swing.viewing.tool.TSEPanTool;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This example extends {@link com.ralrotro.interactive.swing.viewing.tool.TSEPanTool TSEPanTool}
 * to allow rotating the graph under the mouse by dragging the mouse
 * around the canvas center. The mouse wheel scrolls, or zooms while
 * the shift key is held down.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ExRotateTool extends TSEPanTool {
	// Used to determine the current quadrant
	private static final int QUAD_LEFT_UPPER = 1;
	/**
	 * A point outside every quadrant is reported as 0 by getCurrQuad.
	 */
	private static final int QUAD_LEFT_LOWER = 2;
	private static final int QUAD_RIGHT_UPPER = 3;
	private static final int QUAD_RIGHT_LOWER = 4;
	
	// for movement direction capture
	private double prevX     = 0.0;
	/**
	 * Set on each drag from the event before the current one.
	 */
	private double prevY     = 0.0;
	
	// for multiple pressed press event handle
	private List<MouseEvent> eventList = new ArrayList<MouseEvent>();
	
	/**
	 * Null when built without an overview; the refit after each drag is then skipped.
	 */
	TSEOverviewComponent overviewComp = null;
	/**
	 * Set on mouse press and cleared on release; while null, drags rotate the canvas graph.
	 */
	TSEGraph currGraphToRotate = null;
	
	/**
	 * Constructor specifying an overview that is refitted
	 * after each rotation.
	 */
	public ExRotateTool(TSEOverviewComponent comp)
	{
		overviewComp = comp;
	}
	
	/**
	 * Constructor without an overview.
	 */
	public ExRotateTool()
	{
	}
	
	/**
	 * Cursor used during zooming.
	 */
	private Cursor zoomCursor;
	
	/**
	 * Contains the screen point of the last handled mouse move.
	 */
	protected Point clickPoint;

	// keeps track of the time the previous scroll event occurred.
	private long prevScrollEventTime = 0;

	// load the cursor shown while zooming
	{
		zoomCursor = TSECursorManager.getCursor("InteractiveZoom.32x32", 1);
	}

	/**
	 * Mouse wheel is rolled; check if scrolling or zooming should occur.
	 */
	public void onMouseWheelMoved(MouseWheelEvent event) {
		// determine the number of units that was scrolled. A scroll of 1 or
		// greater means down and -1 or less means up.
		int scrollUnits = event.getUnitsToScroll();

		// if there was no scrolling or zooming to perform, return.
		if (scrollUnits == 0) {
			// A wheel event with zero units changes neither the cursor nor the view.
			return;
		}

		// The tool must be installed on a WAVECanvas; the cast throws otherwise.
		WAVECanvas canvas = (WAVECanvas) getSwingCanvas();

		// if the shift key is down, perform zooming.
		if (event.isShiftDown()) {
			setCursor(zoomCursor);
			// change the sign because scrolling down means that the contents of
			// the canvas should be reduced.
			canvas.doZoom(event.getX(), event.getY(), scrollUnits * -1);
		} else {
			setCursor(getDefaultCursor());
			// Only the sign of the units is kept: a roll of 6 units down still scrolls one step,
			// and only vertically.
			int scrollDirection = -1;
			if (scrollUnits > 0) {
				scrollDirection = 1;
			}
			canvas.doScroll(0, scrollDirection);
		}
	}

	/**
	 * Mouse is moved out of this tool.
	 */
	@Override
	public void onMouseExited(MouseEvent event) {
		super.onMouseExited(event);
		WAVECanvas canvas = (WAVECanvas) getSwingCanvas();
		canvas.setScrollingIndication(0, 0, 0);
		canvas.repaint();
		// The exit time becomes the baseline for the 10 ms check in onMouseMoved.
		prevScrollEventTime = event.getWhen();
		canvas.stopContinuousScrolling();
	}

	/**
	 * Mouse is moved.
	 * 
	 * @param event Provides information about the mouse event.
	 */
	@Override
	public void onMouseMoved(MouseEvent event) {
		super.onMouseMoved(event);

		// determines the current event cursor position and time
		// and find whether continuous scrolling
		// should be turned off right at this point.

		long currEventTime = event.getWhen();
		
		// The timestamp is updated even when a move is skipped, so moves less than 10 ms apart
		// keep being ignored and only a gap of 10 ms or more lets one through.
		long eventDelta = currEventTime - prevScrollEventTime;
		if (eventDelta < 10) {
			prevScrollEventTime = currEventTime;
			return;
		}

		getSwingCanvas().cancelAction();

		// Cursor position in the screen coordinates
		clickPoint = event.getPoint();
		// The conversion changes clickPoint in place to screen coordinates.
		SwingUtilities.convertPointToScreen(clickPoint, event.getComponent());
		prevScrollEventTime = currEventTime;
	}

	/**
	 * Mouse enters this tool.
	 */
	@Override
	public void onMouseEntered(MouseEvent event) {
		super.onMouseEntered(event);
		prevScrollEventTime = event.getWhen();
		WAVECanvas canvas = (WAVECanvas) getSwingCanvas();
		canvas.stopContinuousScrolling();
	}

	/**
	 * Mouse drag by pressing the left button.
	 * 
	 * @param event  Provides information about the mouse event.
	 */
	public void onMouseDragged(MouseEvent event) {
		// When no case below sets a direction, for example on purely horizontal or vertical moves,
		// the graph is rotated by zero and still redrawn.
		int direction = 0;
		eventList.add(event);
		
		// Needs an earlier event in the list: onMousePressed adds the first one, and the list
		// keeps growing until release clears it. A drag with no prior press throws
		// IndexOutOfBoundsException.
		prevX = eventList.get(eventList.size() - 2).getX();
		prevY = eventList.get(eventList.size() - 2).getY();
		int currQuad = getCurrQuad(event.getPoint());
		
		// Screen y grows downward, so this branch is a move up and to the left: in the lower left
		// quadrant it turns clockwise, in the upper right counterclockwise.
		if (event.getX() < prevX && event.getY() < prevY) {
			if (currQuad == QUAD_LEFT_LOWER) 
				direction = ExRotateAlgorithm.CLOCKWISE;
			else if (currQuad == QUAD_RIGHT_UPPER)
				direction = ExRotateAlgorithm.COUNTERCLOCKWISE;
		} else if (event.getX() > prevX && event.getY() < prevY) {
			if (currQuad == QUAD_LEFT_UPPER)
				direction = ExRotateAlgorithm.CLOCKWISE;
			else if (currQuad == QUAD_RIGHT_LOWER) 
				direction = ExRotateAlgorithm.COUNTERCLOCKWISE;
		} else if (event.getX() > prevX && event.getY() > prevY) {
			if (currQuad == QUAD_RIGHT_UPPER)
				direction = ExRotateAlgorithm.CLOCKWISE;
			else if (currQuad == QUAD_LEFT_LOWER) 
				direction = ExRotateAlgorithm.COUNTERCLOCKWISE;
		} else if (event.getX() < prevX && event.getY() > prevY) {
			if (currQuad == QUAD_LEFT_UPPER)
				direction = ExRotateAlgorithm.COUNTERCLOCKWISE;
			else if (currQuad == QUAD_RIGHT_LOWER)
				direction = ExRotateAlgorithm.CLOCKWISE;
		} else 
			direction = 0;
		
		// If no graph was found under the press point, the canvas graph is rotated instead.
		if(currGraphToRotate != null)
			ExRotateAlgorithm.rotate(currGraphToRotate, direction);
		else 	
			ExRotateAlgorithm.rotate(getSwingCanvas().getGraph(), direction);
		
		getSwingCanvas().drawGraph();
		getSwingCanvas().repaint();
		if(overviewComp != null)
			((TSSwingCanvas) overviewComp.getOverview()).fitInCanvas(true);
	}

	/**
	 * Mouse click by pressing the left button. Does nothing.
	 * 
	 * @param event
	 *            Provides information about the mouse event.
	 */
	public void onMouseClicked(MouseEvent event)
	{
	}

	
	public void onMousePressed(MouseEvent event)
	{
		// This event is the reference point for the first drag.
		eventList.add(event);
		
		// Cursor position in the screen coordinates
		Point clickPoint = event.getPoint();
		SwingUtilities.convertPointToScreen(clickPoint, event.getComponent());
		TSConstPoint point = getNonalignedWorldPoint(event);
		TSEHitTesting hitTesting = getHitTesting();
		new TSToolPreferenceTailor(getSwingCanvas().getPreferenceData());
		// remember the graph under the mouse so that only it gets rotated
		TSEGraph tmpGraph = hitTesting.getGraphAt(point, getGraph());
		currGraphToRotate = tmpGraph;
	}

	public void onMouseReleased(MouseEvent event)
	{
		// Clearing here keeps the next drag from comparing against events of an earlier gesture.
		eventList.clear();
		currGraphToRotate = null;
	}

	/**
	 * The function that returns the number of the quadrant
	 * where the provided point belongs
	 * @param p the point whose quadrant is determined
	 * @return the quadrant number, or 0 if the point is in none of them
	 */
	private int getCurrQuad(Point p) {
		int currQuad = 0;
		
		Rectangle screen = new Rectangle(getSwingCanvas().getX(), getSwingCanvas().getY(), 
				getSwingCanvas().getWidth(), getSwingCanvas().getHeight());
		
		// Halves use integer division: for a width of 801 both halves are 400 wide and the right
		// one starts 400 in, so the last column falls in no quadrant and yields 0; the same holds
		// for the last row at odd heights.
		Rectangle leftUpper = new Rectangle((int) screen.getX(), (int) screen.getY(), (int) screen.getWidth() / 2, (int) screen.getHeight() / 2);
		Rectangle leftLower = new Rectangle((int) screen.getX(), (int) screen.getY() + (int) screen.getHeight() / 2,
				(int) screen.getWidth() / 2, (int) screen.getHeight() / 2);
		Rectangle rightUpper = new Rectangle((int) screen.getX() + (int) (screen.getWidth() / 2.0), (int) screen.getY() , (int) screen.getWidth() / 2, (int) screen.getHeight() / 2);
		Rectangle rightLower = new Rectangle((int) screen.getX() + (int) (screen.getWidth() / 2.0), (int) screen.getY() + (int) screen.getHeight() / 2,(int) screen.getWidth() / 2, (int) screen.getHeight() / 2);
		// Rectangle.contains includes the top and left edges but not the bottom and right, so the
		// quadrants do not overlap and the test order does not matter.
		if(leftUpper.contains(p))
			currQuad = QUAD_LEFT_UPPER;
		else if(leftLower.contains(p))
			currQuad = QUAD_LEFT_LOWER;
		else if(rightUpper.contains(p))
			currQuad = QUAD_RIGHT_UPPER;
		else if(rightLower.contains(p))
			currQuad = QUAD_RIGHT_LOWER;
		else 
			currQuad = 0;
		return currQuad;
	}
}
