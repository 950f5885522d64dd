package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolRules;

import java.util.Iterator;
import java.util.List;

/**
 * A WAVE specific tool rules setting that is used to define tool moved
 * restrictions.  
 * - this will not allow moving edges without nodes, nor moving connectors
 *
 */
@Copyright("Licensed Materials - Property of " +
		"Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with Northwind Software.")
public class WAVECustomToolRules extends TSToolRules
{
	/* (non-Javadoc)
	 * @see com.ralrotro.interactive.tool.TSToolRules#canStartMove(com.ralrotro.interactive.tool.TSTool, com.ralrotro.drawing.geometry.TSConstPoint)
	 */
	@Override
	public boolean canStartMove(TSTool currentTool, TSConstPoint point)
	{
		//custom handler to handle the no edge draging restrictions
		if (currentTool instanceof TSWAVEMoveSelectedTool)
		{
			TSWAVEMoveSelectedTool tool = (TSWAVEMoveSelectedTool)currentTool;
			// True from areOnlyEdgesMoved means the move may start.
			List<Object> movedObjects = new UnCheckedObjectCaster<List<Object>>().cast(tool.getMovedObjects());
			return areOnlyEdgesMoved(movedObjects);
		}
		else
			return super.canStartMove(currentTool, point);
	}
	
	/* (non-Javadoc)
	 * @see com.ralrotro.interactive.tool.TSToolRules#canFinishMove(com.ralrotro.interactive.tool.TSTool, com.ralrotro.drawing.geometry.TSConstPoint)
	 */
	@Override
	public boolean canFinishMove(TSTool currentTool, TSConstPoint point)
	{
		//custom handler to handle the no edge draging restrictions
		if (currentTool instanceof TSWAVEMoveSelectedTool)
		{
			TSWAVEMoveSelectedTool tool = (TSWAVEMoveSelectedTool)currentTool;
			List<Object> movedObjects = new UnCheckedObjectCaster<List<Object>>().cast(tool.getMovedObjects());
			// The same rule is checked again when the drop finishes.
			return areOnlyEdgesMoved(movedObjects);
		}
		else
			return super.canFinishMove(currentTool, point);
	}
	
	/**
	 * Checks the moved objects; returns false if edges are moved without any nodes or if connectors are moved
	 * @param movedObjects
	 */
	private boolean areOnlyEdgesMoved(List<Object> movedObjects)
	{
		Iterator<Object> movedI = movedObjects.iterator();
		int edgesFound = 0;
		int nodesFound = 0;
		int connectorsFound = 0;
		while (movedI.hasNext())
		{
			Object movedObj = movedI.next();
			//count each kind of moved object
			if (movedObj instanceof TSEEdge)
				edgesFound += 1;
			// The checks are independent, so an object of more than one kind is counted for each.
			if (movedObj instanceof TSENode)
				nodesFound += 1;
			if (movedObj instanceof TSEConnector)
				connectorsFound += 1;
		}
		// Examples: two edges and no nodes is refused, two edges with one node is allowed, any
		// connector is refused even with nodes, and an empty list is allowed.
		if (edgesFound > 0 && nodesFound == 0)
			return false;
		else if (connectorsFound > 0)
			return false;
		return true;
	}
}
