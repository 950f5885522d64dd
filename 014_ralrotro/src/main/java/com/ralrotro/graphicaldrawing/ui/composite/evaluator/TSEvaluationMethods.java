package com.ralrotro.graphicaldrawing.ui.composite.evaluator;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.methods.TSBaseEvaluationMethod;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.methods.TSEvaluationMethod;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluator;
import com.ralrotro.util.evaluator.TSEvaluatorManager;

import java.util.Iterator;

/**
 * Provides exposed methods for use with the evaluator components.
 */

public class TSEvaluationMethods
{


	/*
	 * A counter of indexes.
	 */
	protected static IndexCounter indexes = new IndexCounter();

	/**
	 * A map of all known implementation methods, indexed by registration order.
	 */
	protected static TSEvaluationMethod[] implMap = new TSEvaluationMethod[48];


	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class GlobalValueOf extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The globalValueOf method returns the attribute value for the given attribute name on the graph manager
		 * of the given tsCurrentObject.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return object The attribute value for the given attribute name if success; otherwise,
		 * null if there is no graph manager, or if the number of arguments is invalid.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			// globalValueOf(String)

			Object object = null;
			// Any argument count other than one gives null, and so does an object with no graph
			// manager. The attribute is read from the graph manager, not from the object itself.
			if (anRgArg.length ==1)
			{
				TSEGraphManager graphMgr = TSEvaluationMethods.getGraphManager(tsCurrentObject);
				if (graphMgr != null)
					object =  graphMgr.getAttributeValue(TSEvaluatorManager.convertToString(anRgArg[0]));
			}
			return object;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "globalValueOf";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class ValueOf extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The valueOf method returns the attribute value for the given attribute name on the given tsCurrentObject.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return object The attribute value for the given attribute name if success; otherwise,
		 * null if there is no attribute with the given attribute name, or if the number of arguments
		 * is invalid.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			// valueOf(String)

			Object object = null;
			// Any argument count other than one gives null without reading an attribute.
			if (anRgArg.length ==1)
				object = tsCurrentObject.getAttributeValue(TSEvaluatorManager.convertToString(anRgArg[0]));

			return object;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "valueOf";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsSelected extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isSelected method return true if the object is selected.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			return tsCurrentObject instanceof TSEObject && ((TSEObject)tsCurrentObject).isSelected();
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isSelected";
		}
	}

	/**
	 * Returns whether the current canvas's rendering preferences ask for selection state to be
	 * drawn. It gives false when there is no graph manager or no current canvas. A new tailor is
	 * built over the preference data on every call.
	 */
	public static boolean isDrawSelectionState(final TSAttributedObject tsCurrentObject)
	{
		TSEGraphManager graphMgr = TSEvaluationMethods.getGraphManager(tsCurrentObject);
		if (graphMgr != null && graphMgr.getCurrentCanvas() != null)
		{
			TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(graphMgr.getCurrentCanvas().getPreferenceData());
			return tailor.isDrawSelectionState();
		}

		return false;
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class DrawSingleSelected extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The drawSingleSelected method return true if the drawing is in selection state and
		 * the object is the only selected object in all graphs. It returns null if the object
		 * is not selected or the drawing is not in selection state.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			Object rt = null;
			// The result has three values: null when the object is not selected or selection state
			// is not drawn, and otherwise a Boolean. That Boolean is true only if this is the
			// single selected object across all graphs.
			if (tsCurrentObject instanceof TSEObject && ((TSEObject)tsCurrentObject).isSelected())
			{
				if (!TSEvaluationMethods.isDrawSelectionState(tsCurrentObject))
					return null;

				// Requires a selected object to have an owner graph that is a TSEGraph whose
				// manager is a TSEGraphManager; these casts are not checked.
				TSEGraph owner = (TSEGraph) ((TSEObject) tsCurrentObject).getOwnerGraph();
				com.ralrotro.graphicaldrawing.TSEGraphManager graphMgr = (TSEGraphManager) owner.getOwnerGraphManager();

				// check whether owner graph has only 1 selected item
				boolean rtn = owner.numberOfSelectedObjects() == 1;

				// then check other graphs to see whether they have selected items
				if (rtn)
				{
					java.util.List allGraphs = graphMgr.graphs(true);
					// The loop stops at the first other graph that holds a selection. The owner
					// graph is skipped by identity because its count was already checked to be
					// exactly one.
					for (Iterator it = allGraphs.iterator(); it.hasNext() && rtn;)
					{
						com.ralrotro.graphicaldrawing.TSEGraph graph = (com.ralrotro.graphicaldrawing.TSEGraph) it
								.next();

						if (graph != owner)
						{
							// check if graph has selected objects
							rtn = !graph.hasSelected();
						}
					}
				}

				rt = rtn;
			}

			return rt;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "drawSingleSelected";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class HasSelected extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The hasSelected method return true if the graph manager of the object has
		 * selected objects.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			boolean rt = false;

			// The query goes to the graph manager, so the result describes that manager's
			// selection rather than this object. An object with no manager gives false.
			com.ralrotro.graphicaldrawing.TSEGraphManager graphMgr = TSEvaluationMethods.getGraphManager(tsCurrentObject);
			if (graphMgr != null)
			{
				rt = graphMgr.hasSelected(true);
			}

			return rt;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "hasSelected";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class DrawSelected extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The drawSelected method return true if the drawing is in selection state and object 
		 * is selected.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			boolean rt = false;

			// Unlike drawSingleSelected, this returns false rather than null when the object is
			// not selected or selection state is not drawn.
			if (tsCurrentObject instanceof TSEObject && ((TSEObject)tsCurrentObject).isSelected())
			{
				rt = TSEvaluationMethods.isDrawSelectionState(tsCurrentObject);
			}

			return rt;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "drawSelected";
		}
	}

	/**
	 * Returns the graph manager.
	 * @param tsCurrentObject
	 * @return TSEGraphManager
	 */
	public static TSEGraphManager getGraphManager(final TSAttributedObject tsCurrentObject)
	{
		// TSAbstractGraphObject is tested first and resolved through its owner graph, which gives
		// null when the object is in no graph. Other TSGraphObjects supply their manager directly.
		// Either result is cast to TSEGraphManager, so a manager of another type raises
		// ClassCastException.
		if (tsCurrentObject instanceof TSAbstractGraphObject)
		{
			TSGraph owner = ((TSAbstractGraphObject) tsCurrentObject).getOwnerGraph();
			com.ralrotro.graphicaldrawing.TSEGraphManager graphMgr = (com.ralrotro.graphicaldrawing.TSEGraphManager) (owner != null ? owner
					.getOwnerGraphManager() : null);
			return graphMgr;
		}
		else if (tsCurrentObject instanceof TSGraphObject)
			return (com.ralrotro.graphicaldrawing.TSEGraphManager) ((TSGraphObject) tsCurrentObject)
					.getOwnerGraphManager();
		else
			return null;
	}

	/**
	 * Gets corresponding Zoom level value for tsCurrentObject.
	 * @param tsCurrentObject
	 * @return double
	 */
	public static double getZoomLevel(final TSAttributedObject tsCurrentObject)
	{
		// This 1.0 is returned unchanged when there is no graph manager or none of the sources
		// below is available.
		double zoomLev = 1.0;
		TSEGraphManager graphMgr = getGraphManager(tsCurrentObject);

		if (graphMgr != null)
		{
			// A viewport canvas reports its zoom level directly, and that takes precedence over
			// both transforms. The fallbacks read only the X scale, so the Y scale of a
			// non-uniform transform does not affect the result.
			if (graphMgr.getCurrentCanvas() instanceof TSViewportCanvas)
				zoomLev = ((TSViewportCanvas) graphMgr.getCurrentCanvas()).getZoomLevel();
			// prefer the unscaled canvas transform, then the canvas transform
			else if (graphMgr.getUnscaledCanvasTransform() != null)
				zoomLev = graphMgr.getUnscaledCanvasTransform().getScaleX();
			else if (graphMgr.getCanvasTransform() != null)
				zoomLev = graphMgr.getCanvasTransform().getScaleX();
		}

		return zoomLev;
	}

	/**
	 * Returns if it's draw in overview.
	 * @param tsCurrentObject
	 * @return boolean
	 */
	public static boolean isDrawInOverview(final TSAttributedObject tsCurrentObject)
	{
		boolean overview = false;
		TSEGraphManager graphMgr = getGraphManager(tsCurrentObject);
		if (graphMgr != null && graphMgr.getCurrentCanvas() instanceof TSViewportCanvas)
			overview = ((TSViewportCanvas) graphMgr.getCurrentCanvas()).isOverview();

		return overview;
	}

	/**
	 * Returns if canvas is a web canvas.
	 * @param tsCurrentObject
	 * @return boolean
	 */
	public static boolean isDrawingInWebCanvas(final TSAttributedObject tsCurrentObject)
	{
		boolean web = false;
		TSEGraphManager graphMgr = getGraphManager(tsCurrentObject);
		if (graphMgr != null && graphMgr.getCurrentCanvas() instanceof TSViewportCanvas)
			web = ((TSViewportCanvas) graphMgr.getCurrentCanvas()).isWebCanvas();

		return web;
	}

	/**
	 * Returns the name of TSShape for the given object
	 * @param anObject
	 * @return String
	 */
	public static String shapeName(final TSAttributedObject anObject)
	{
		TSShape shape = null;
		// Connectors are tested before TSDNode; any other object keeps a null shape.
		if (anObject instanceof TSConnector)
			shape = ((TSConnector) anObject).getShape();
		else if (anObject instanceof TSDNode)
		{
			TSDNode dn = (TSDNode) anObject;

			// if expanded then shape needs to be taken from child graph
			// forest edge
			if (dn.isExpanded())
			{
				// An expanded node's own shape is not used. The shape it had before expansion is
				// read from the extension on its child-graph forest edge, and a missing edge or
				// extension leaves the shape null.
				TSDChildGraphForestEdge e = (TSDChildGraphForestEdge) dn.getChildGraphForestEdge();
				if (e != null && e.getExpandedNodeExtension() != null)
					shape = ((TSEExpandedNodeExtension) e.getExpandedNodeExtension()).getPreExpandShape();
			}
			else // return shape that was assigned to TSDNode
			// directly
			{
				shape = dn.getShape();
			}
		}

		// Never returns null: a missing shape, a null name and an empty name all give "".
		if (shape != null && shape.getName() != null && shape.getName().length() > 0)
			return shape.getName();

		return "";
	}

	public static boolean shapeNameEquals(final TSAttributedObject anObject, final String aStr)
	{
		// Rejecting null or empty input stops objects with no shape name, for which shapeName
		// returns "", from matching.
		if (aStr == null || aStr.length() == 0)
			return false;

		return TSSystem.equals(aStr, shapeName(anObject));
	}

	/**
	 * Return whether the grapple is enabled. Always false when drawing to an image canvas.
	 *
	 * @param tsCurrentObject the current object
	 * @param grappleID int
	 * @return Boolean
	 */
	public static boolean isGrappleEnabled(final TSAttributedObject tsCurrentObject, final int grappleID)
	{
		// Objects that are not a TSESolidObject keep resizability 0, which passes every bit test
		// below.
		int resizability = 0;
		// On an image canvas this returns false before resizability is read, so no grapple is
		// enabled there whatever the object's bits are.
		if(TSEvaluationMethods.getGraphManager(tsCurrentObject) != null && TSEvaluationMethods.getGraphManager(tsCurrentObject).getCurrentCanvas() instanceof TSImageCanvas)
			return false;
		
		if (tsCurrentObject instanceof TSESolidObject)
			resizability = ((TSESolidObject) tsCurrentObject).getResizability();

		// When bit 0x1000000 is set, it overrides every other bit: only grapple 16 is enabled and
		// every other grapple is off.
		if ((resizability & 0x1000000) != 0)
			return grappleID == 16;

		// Each group of grapples requires two specific bits to be clear. For example, resizability
		// 0x0002 disables grapples 1, 2, 9, 5, 10 and 6 but leaves 8 and 4 enabled. With
		// resizability 0, grapples 1, 2, 4, 5, 6, 8, 9 and 10 are all enabled.
		if (grappleID == 1 || grappleID == 2)
			return ((resizability & 0x0004) == 0 && (resizability & 0x0002) == 0);
		else if (grappleID == 8 || grappleID == 4)
			return ((resizability & 0x0004) == 0 && (resizability & 0x0001) == 0);
		else if (grappleID == 9 || grappleID == 5 ||
				 grappleID == 10 || grappleID == 6)
			return ((resizability & 0x0001) == 0 && (resizability & 0x0002) == 0);

		// Any grapple ID not listed above, and grapple 16 when bit 0x1000000 is clear, is never
		// enabled.
		return false;
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class ZoomLevelGreaterThan extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Check whether the zoom level is greater than given value.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			//zoomLevelGreaterThan(String) 
			Object object = null;
			if (anRgArg.length ==1)
			{
				double zoomLev = TSEvaluationMethods.getZoomLevel(tsCurrentObject);
				// The argument must be a String: another type raises ClassCastException and
				// unparseable text raises NumberFormatException. With no graph manager the zoom
				// level is 1.0, so an argument of "0.5" gives true. An argument of "NaN" makes the
				// comparison false.
				double zoomValue = Double.parseDouble((String)anRgArg[0]);
				object = zoomLev > zoomValue;
			}
			return object;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "zoomLevelGreaterThan";
		}
	}


	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class ZoomLevelLessThan extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Check whether the zoom level is less than given value.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			//zoomLevelLessThan(String)
			Object object = null;
			if (anRgArg.length ==1)
			{
				double zoomLev = TSEvaluationMethods.getZoomLevel(tsCurrentObject);
				// The parsing rules are the same as in zoomLevelGreaterThan. Equal values give
				// false, so both methods are false when the zoom level sits exactly at the
				// threshold.
				double zoomValue = Double.parseDouble((String)anRgArg[0]);
				object = zoomLev < zoomValue;
			}
			return object;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "zoomLevelLessThan";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class ZoomLevel extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Returns zoom level value.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Double.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
    public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			//zoomLevel()
			Object object = null;
			// Any arguments are ignored. The result is always a Double, and it is 1.0 when
			// getZoomLevel finds no zoom source.
			double zoomLev = TSEvaluationMethods.getZoomLevel(tsCurrentObject);
			object = new Double(zoomLev );

			return object;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "zoomLevel";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsHighlighted extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isHighlighted method return true if the object is highlighted. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			//isHighlighted()
			return tsCurrentObject instanceof TSEObject && ((TSEObject)tsCurrentObject).isHighlighted();
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isHighlighted";
		}
	}


	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsExpanded extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isExpanded method return true if the object is expanded. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			//isExpand any nested item
			return tsCurrentObject instanceof TSGraphMember && TSNestingManager.isExpanded((TSGraphMember) tsCurrentObject);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isExpanded";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsCollapsed extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isCollapsed method return true if the object is collapsed. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			//collapsed: has a child graph that is not expanded
			if (tsCurrentObject instanceof TSGraphMember)
			{
				TSGraphMember member = (TSGraphMember) tsCurrentObject;
				// The expanded state comes from TSNestingManager. A member with no child graph is
				// never collapsed, and objects that are not members give false.
				return member.hasChildGraph() && !TSNestingManager.isExpanded(member);
			}
			else
			{
				return Boolean.FALSE;
			}
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isCollapsed";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class HasChildGraph extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The hasChildGraph method return true if the object contains expanded or collapsed child graph. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			//hasChildGraph
			return tsCurrentObject instanceof TSGraphMember && ((TSGraphMember) tsCurrentObject).hasChildGraph();
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "hasChildGraph";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class NumberOfChildNodes extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The numberOfChildNodes method return the number of nodes in the child graph of the object,
		 * or 0 if it has no child graph.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			// Objects that are not graph members give null, while graph members without a child
			// graph give 0, so the two cases can be told apart.
			if (tsCurrentObject instanceof TSGraphMember && ((TSGraphMember) tsCurrentObject).hasChildGraph())
			{
				//hasChildGraph
				return new Integer(((TSGraphMember) tsCurrentObject).getChildGraph().numberOfNodes());
			}
			else if (tsCurrentObject instanceof TSGraphMember && !((TSGraphMember) tsCurrentObject).hasChildGraph())
			{
				return new Integer(0);
			}
			else
			{
				return null;
			}
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "numberOfChildNodes";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class HasHiddenNeighbors extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The hasHiddenNeighbors method return true if the node is not hidden and has hidden
		 * neighbors or hidden incident edges.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			//hasHiddenNeighbors

			if (tsCurrentObject instanceof TSENode)
			{
				TSENode node = (TSENode) tsCurrentObject;
				TSEGraphManager graphMgr = (TSEGraphManager) node.getOwnerGraphManager();
				if (graphMgr != null)
				{
					TSEHidingManager hm = (TSEHidingManager) TSEHidingManager.getManager(graphMgr);
					// hasHiddenObjects is checked first, so a manager with nothing hidden gives
					// false without querying this node. A node that is itself hidden gives false.
					// A node without a graph manager falls through to false.
					return hm.hasHiddenObjects() && !TSEHidingManager.isHidden(node)
							&& (hm.hasHiddenNeighbors(node, 1L) || hm.hasHiddenIncidentEdges(node));
				}
			}

			return Boolean.FALSE;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "hasHiddenNeighbors";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsUsingCalculatedSize extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isUsingCalculatedSize method return true if the node's local size differs from its
		 * local original size.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			//isUsingCalculatedSize

			if (tsCurrentObject instanceof TSENode)
			{
				// Sizes are compared after rounding, so small differences do not count. An
				// original width of 10.4 and a local width of 10.49 both round to 10 and give
				// false, while 10.4 and 10.6 round to 10 and 11 and give true. Objects that are
				// not nodes give false.
				TSENode node = (TSENode) tsCurrentObject;
				// Math.round() converts each double to the closest long, so both values are compared as long values
				return Math.round(node.getLocalOriginalWidth()) != Math.round(node.getLocalWidth()) || Math.round(node.getLocalOriginalHeight()) != Math.round(node.getLocalHeight());
			}

			return Boolean.FALSE;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isUsingCalculatedSize";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method. This is exposed for Javadoc.
	 */
	public static class Width extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Implements width of geometric object.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Double.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			Object returnVal = null;
			// An object that is not geometric gives null rather than 0, unlike the counting
			// methods.
			if (tsCurrentObject instanceof TSGeometricObject)
			{
				returnVal = new Double(((TSGeometricObject) tsCurrentObject).getWidth());
			}
			return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "width";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method. This is exposed for Javadoc.
	 */
	public static class Height extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Implements height of geometric object.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Double.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			Object returnVal = null;
			if (tsCurrentObject instanceof TSGeometricObject)
			{
				returnVal = new Double(((TSGeometricObject) tsCurrentObject).getHeight());
			}
			return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "height";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method. This is exposed for Javadoc.
	 */
	public static class CenterX extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Implements the center x of a solid geometric object.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Double.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			Object returnVal = null;
			if (tsCurrentObject instanceof TSSolidGeometricObject)
			{
				returnVal = new Double(((TSSolidGeometricObject) tsCurrentObject).getCenterX());
			}
			return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			// This method is exposed as "x", not under its class name.
			return "x";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method. This is exposed for Javadoc.
	 */
	public static class CenterY extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Implements the center y of a solid geometric object.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Double.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			Object returnVal = null;
			if (tsCurrentObject instanceof TSSolidGeometricObject)
			{
				returnVal = new Double(((TSSolidGeometricObject) tsCurrentObject).getCenterY());
			}
			return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			// This method is exposed as "y", not under its class name.
			return "y";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsGrappleEnabled extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isGrappleEnabled method return Boolean value, true means resize is allowed from that grapple, false means not allowed.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			Object returnVal = null;
			//isGrappleEnabled(String)
			
			
			if (anRgArg.length == 1 && ((tsCurrentObject instanceof TSENode) || (tsCurrentObject instanceof TSLabel)))
			{
				returnVal = TSEvaluationMethods.isGrappleEnabled(tsCurrentObject, Integer.parseInt((String) anRgArg[0]));
			}
			return returnVal;
		}
		
		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isGrappleEnabled";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class Resizability extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Implements resizability of solid object - bitfield.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			Object returnVal = null;
			if (tsCurrentObject instanceof TSESolidObject)
				returnVal = new Integer(((TSESolidObject) tsCurrentObject).getResizability());

			return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "resizability";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method. This is exposed for Javadoc.
	 */
	public static class Name extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Return a name string for a graph object.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return String.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			String returnVal = null;
			if (tsCurrentObject instanceof TSGraphObject)
			{
				returnVal = ((TSGraphObject) tsCurrentObject).getText();
			}
			return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "name";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method. This is exposed for Javadoc.
	 */
	public static class Tag extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Return tag  string.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return String.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			String returnVal = null;
			if (tsCurrentObject instanceof TSGraphObject)
			{
				returnVal = ((TSGraphObject) tsCurrentObject).getText();
			}
			return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "tag";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class Url extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Return URL string.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return String.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			String returnVal = null;
			if (tsCurrentObject instanceof TSEObject)
			{
				java.net.URL url = ((TSEObject) tsCurrentObject).getURL();
				returnVal = (url != null) ? url.toString() : null;
			}
			return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "url";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class TooltipText extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * Return tip text associated with an object.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return String.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			String returnVal = null;

			if (tsCurrentObject instanceof TSEObject)
			{
				returnVal = ((TSEObject) tsCurrentObject).getTooltipText();
			}
			
			// This method takes optional argument "tooltipText(String)" where "String" argument is default tooltip text returned when there is no tip text attached to object
			if (anRgArg.length == 1 && (returnVal == null || returnVal.toString().length() == 0))
			{
				returnVal = TSEvaluatorManager.convertToString(anRgArg[0]);
			}
			return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "tooltipText";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsDragged extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isDragged method return true if the object is being dragged.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			return tsCurrentObject instanceof TSEObject && ((TSEObject)tsCurrentObject).isDragged();
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isDragged";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method. This is exposed for Javadoc.
	 */
	public static class NumberOfConnectors extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The numberOfConnectors method return the number of connectors of the node.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
		    Object returnVal = null;
        if (tsCurrentObject instanceof TSENode)
        {
            returnVal = new Integer(((TSENode)tsCurrentObject).numberOfConnectors());
        }
        return returnVal;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "numberOfConnectors";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class HasSourceConnector extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The hasSourceConnector method return true if the edge has a source connector.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean;
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			boolean rst = false;
			// Objects that are not edges give false.
			if (tsCurrentObject instanceof TSEEdge)
				rst = ((TSEEdge) tsCurrentObject).getSourceConnector() != null;

			return rst;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "hasSourceConnector";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class HasTargetConnector extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The hasTargetConnector method return true if the edge has a target connector. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			boolean rst = false;
			if (tsCurrentObject instanceof TSEEdge)
				rst = ((TSEEdge) tsCurrentObject).getTargetConnector() != null;

			return rst;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "hasTargetConnector";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.This is exposed for Javadoc.
	 */
	public static class NumberOfEdges extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The numberOfEdges method return number of edges in the graph. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			// Like the other counting methods, this returns 0 rather than null for an object of
			// the wrong type, so 0 does not prove the object is a graph.
			int rst = 0;
			if (tsCurrentObject instanceof TSEGraph)
				rst = ((TSEGraph) tsCurrentObject).numberOfEdges();

			return new Integer(rst);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "numberOfEdges";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method. This is exposed for Javadoc.
	 */
	public static class NumberOfLabels extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The numberOfLabels method return number of labels of the node, edge, connector or graph. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			// Types are tested in this order, and an object matching none of them counts as 0.
			int rst = 0;
			if (tsCurrentObject instanceof TSENode)
				rst = ((TSENode) tsCurrentObject).numberOfLabels();
			else if (tsCurrentObject instanceof TSEEdge)
				rst = ((TSEEdge) tsCurrentObject).numberOfLabels();
			else if (tsCurrentObject instanceof TSEConnector)
				rst = ((TSEConnector) tsCurrentObject).numberOfLabels();
			else if (tsCurrentObject instanceof TSEGraph)
				rst = ((TSEGraph) tsCurrentObject).numberOfLabels();

			return new Integer(rst);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "numberOfLabels";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class NumberOfNodes extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The numberOfNodes method return number of nodes in the graph. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			int rst = 0;
			if (tsCurrentObject instanceof TSEGraph)
				rst = ((TSEGraph) tsCurrentObject).numberOfNodes();

			return new Integer(rst);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "numberOfNodes";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class NumberOfPathNodes extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The numberOfPathNodes method return number of path nodes. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			int rst = 0;
			if (tsCurrentObject instanceof TSEEdge)
				rst = ((TSEEdge) tsCurrentObject).numberOfPathNodes();

			return new Integer(rst);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "numberOfPathNodes";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class Degree extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The degree method return degree (connectivity) of a node. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			int rst = 0;
			if (tsCurrentObject instanceof TSENode)
				rst = ((TSENode) tsCurrentObject).degree();
			else if (tsCurrentObject instanceof TSEConnector)
				rst = ((TSEConnector) tsCurrentObject).degree();

			return new Integer(rst);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "degree";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class InDegree extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The indegree method return indegree of a node.
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			int rst = 0;
			if (tsCurrentObject instanceof TSENode)
				rst = ((TSENode) tsCurrentObject).inDegree();
			else if (tsCurrentObject instanceof TSEConnector)
				rst = ((TSEConnector) tsCurrentObject).inDegree();

			return new Integer(rst);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "inDegree";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class OutDegree extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The outDegree method return outdegree of a node-
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Integer.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			int rst = 0;
			if (tsCurrentObject instanceof TSENode)
				rst = ((TSENode) tsCurrentObject).outDegree();
			else if (tsCurrentObject instanceof TSEConnector)
				rst = ((TSEConnector) tsCurrentObject).outDegree();

			return new Integer(rst);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "outDegree";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsFolderNode extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isFolderNode method return true the object is a folder node. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			boolean rst = false;
			if (tsCurrentObject instanceof TSENode)
				rst = ((TSENode) tsCurrentObject).isFolderNode();

			return rst;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isFolderNode";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsMetaEdge extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isMetaEdge method return true the object is a meta-edge. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			boolean rst = false;
			if (tsCurrentObject instanceof TSEEdge)
				rst = ((TSEEdge) tsCurrentObject).isMetaEdge();

			return rst;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isMetaEdge";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsMainDisplayGraph extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isMainDisplayGraph method return true is the graph is the main display graph. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean;
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			boolean rst = false;
			if (tsCurrentObject instanceof TSEGraph)
				rst = ((TSEGraph) tsCurrentObject).isMainDisplayGraph();

			return rst;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isMainDisplayGraph";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsChildGraph extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isChildGraph method return true if the object is a child graph. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			boolean rst = false;
			if (tsCurrentObject instanceof TSEGraph)
				rst = ((TSEGraph) tsCurrentObject).isChildGraph();

			return rst;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isChildGraph";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsDrawingSelectionState extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isDrawingSelectionState method return true if the drawing is in selection state. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			return TSEvaluationMethods.isDrawSelectionState(tsCurrentObject);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isDrawingSelectionState";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class ShapeName extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The shapeName method return name of TSShape of the object 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return String.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			return TSEvaluationMethods.shapeName(tsCurrentObject);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "shapeName";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class ShapeNameEquals extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The shapeNameEquals(String) method return true if the shapeName is equal to the given string. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			Object object = null;
			if (anRgArg.length == 1)
			{
				// shapeNameEquals(String)
				object = TSEvaluationMethods.shapeNameEquals(tsCurrentObject, TSEvaluatorManager.convertToString(anRgArg[0]));
			}

			return object;
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "shapeNameEquals";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsDrawingInOverview extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isDrawInOverview method return true if the drawing is displayed 
		 * in overview control. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			// isDrawInOverview()
			return TSEvaluationMethods.isDrawInOverview(tsCurrentObject);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isDrawingInOverview";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsDrawingInWebCanvas extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isDrawInWebCanvas method return true if the drawing is displayed 
		 * in web canvas. 
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			// isDrawInWebCanvas()
			return TSEvaluationMethods.isDrawingInWebCanvas(tsCurrentObject);
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		public String getMethodName()
		{
			return "isDrawingInWebCanvas";
		}
	}

	/**
	 * @tsexclude
	 * @tsinclude The following is an evaluation method.
	 */
	public static class IsResized extends TSBaseEvaluationMethod
	{
    private static final long serialVersionUID = 1L;

		/**
		 * Execute the evaluation method based on the given arguments.
		 * The isResized method return true if the object being resized
		 * @param tsCurrentObject The object on which the evaluation is triggered.
		 * @param anRgArg An array of arguments.
		 *
		 * @return Boolean.
		 * @throws com.ralrotro.util.evaluator.TSEvaluationException When problem occurs.
		 */
		public Object execute(TSEvaluator evaluator, TSAttributedObject tsCurrentObject, Object[] anRgArg)
			throws TSEvaluationException
		{
			// isResized()
			return tsCurrentObject instanceof TSEObject && ((TSEObject)tsCurrentObject).isResized();
		}

		/**
		 * Returns the name of this method.
		 *
		 * @return The method name.
		 */
		@Override
		
		public String getMethodName()
		{
			return "isResized";
		}
	}

	/**
	 * Implementation method for index.
	 *
	 * @param methodIndex Index of the method to look up.
	 *
	 * @return The method, or null if not found.
	 */
	private static TSEvaluationMethod getMethod(final int methodIndex)
	{
		// Indices out of range, including negative ones, give null instead of throwing.
		return (methodIndex >= 0 && methodIndex < implMap.length) ? implMap[methodIndex] : null;
	}

	/**
	 * An Index counter.
	 */
	private static class IndexCounter
	{
		private int index = 0;

		IndexCounter()
		{
			super();
		}

		/**
		 * Only the handing out of indices is serialized; the growth and store in putMethod run
		 * outside this lock.
		 */
		synchronized int nextIndex()
		{
			return index++;
		}
	}

	/**
	 * Implementation method for index.
	 *
	 * @param methodIndex Index of the method to register.
	 * @param method The method instance (null will fail).
	 *
	 * @return True if success, false if an error ocurred.
	 */
	private static boolean putMethod(final int methodIndex,
			final TSEvaluationMethod method)
	{

		// getMethod returns null for an index past the end, so this probe never throws before the
		// array grows. An occupied slot only triggers a warning, and the new method still replaces
		// the old one below. The message names the new method, not the one being replaced.
		if (getMethod(methodIndex) != null)
			TSSystem.println("Warning: Method already registered " + method, TSSystem.DEBUG_WARNING);

		// A null method leaves the slot untouched and returns false. registerExposedMethod has
		// already consumed the index by then, so that slot stays empty.
		if (method != null)
		{
			// Indices come from IndexCounter one at a time, so methodIndex is at most
			// implMap.length and one growth step of 5 is enough. For example, the 49th
			// registration gets index 48 and grows the array from 48 to 53 slots. An index beyond
			// the old length plus 5 would still fall outside the new array.
			if (methodIndex >= implMap.length)
			{
				// enlarge
				final int growth = 5;
				final TSEvaluationMethod newTab[] = new TSEvaluationMethod[implMap.length + growth];
				// newTab is always longer than implMap, so Math.min picks implMap.length and every
				// existing entry is copied.
				System.arraycopy(implMap, 0, newTab, 0, Math.min(implMap.length, newTab.length));
				implMap = newTab;
			}

			implMap[methodIndex] = method;
			return true;
		}
		else
			return false;
	}

	/**
	 * Inner method for exposed method registration.
	 *
	 * @param method The method instance (null will fail).
	 * @return True if success, false if an error ocurred.
	 * 
	 */
	protected static boolean registerExposedMethod(final TSEvaluationMethod method)
	{
		// The index is taken before putMethod checks for null, so a failed registration still
		// advances the counter.
		return putMethod(indexes.nextIndex(), method);

	}

	/**
	 * Static fields initialize in textual order, so indexes and implMap, declared at the top of
	 * the class, already exist when this block runs. Moving this block above those declarations
	 * would make the first registration throw a NullPointerException. Each call takes the next
	 * index, so a method's slot is its position in this list, not its position in the file.
	 */
	static
	{
		// Forty-seven methods are registered into the 48 initial slots, so their indices run from
		// 0 to 46 and slot 47 stays null. One more registration fills slot 47, and any
		// registration after that triggers the growth step in putMethod.
		registerExposedMethod(new IsResized());
		registerExposedMethod(new IsDrawingInWebCanvas());
		registerExposedMethod(new IsDrawingInOverview());
		registerExposedMethod(new ShapeName());
		registerExposedMethod(new ShapeNameEquals());
		registerExposedMethod(new IsDrawingSelectionState());
		registerExposedMethod(new IsChildGraph());
		registerExposedMethod(new IsMainDisplayGraph());
		registerExposedMethod(new IsMetaEdge());
		registerExposedMethod(new IsFolderNode());
		registerExposedMethod(new OutDegree());
		registerExposedMethod(new InDegree());
		registerExposedMethod(new Degree());
		registerExposedMethod(new NumberOfPathNodes());
		registerExposedMethod(new NumberOfNodes());
		registerExposedMethod(new NumberOfLabels());
		registerExposedMethod(new NumberOfEdges());
		registerExposedMethod(new HasTargetConnector());
		registerExposedMethod(new HasSourceConnector());
		registerExposedMethod(new NumberOfConnectors());
		registerExposedMethod(new IsDragged());
		registerExposedMethod(new TooltipText());
		registerExposedMethod(new GlobalValueOf());
		registerExposedMethod(new ValueOf());
		registerExposedMethod(new IsSelected());
		registerExposedMethod(new DrawSingleSelected());
		registerExposedMethod(new HasSelected());
		registerExposedMethod(new DrawSelected());
		registerExposedMethod(new ZoomLevelGreaterThan());
		registerExposedMethod(new ZoomLevelLessThan());
		registerExposedMethod(new ZoomLevel());
		registerExposedMethod(new IsHighlighted());
		registerExposedMethod(new IsExpanded());
		registerExposedMethod(new IsCollapsed());
		registerExposedMethod(new HasChildGraph());
		registerExposedMethod(new NumberOfChildNodes());
		registerExposedMethod(new HasHiddenNeighbors());
		registerExposedMethod(new IsUsingCalculatedSize());
		registerExposedMethod(new Width());
		registerExposedMethod(new Height());
		registerExposedMethod(new CenterX());
		registerExposedMethod(new CenterY());
		registerExposedMethod(new IsGrappleEnabled());
		registerExposedMethod(new Resizability());
		registerExposedMethod(new Name());
		registerExposedMethod(new Url());
		registerExposedMethod(new Tag());
	}

	/**
	 * Returns the default methods that are implemented by this code and
	 * can be put into an evaluator.
	 *
	 * @return An array of TSEvaluationMethods.
	 */
	public static TSEvaluationMethod[] getDefaultMethods()
	{
		// Returns the registry array itself, so a caller that changes it changes what later
		// callers see. Slots that hold no registration are null, including index 47 after the
		// static block.
		return implMap;
	}
}
