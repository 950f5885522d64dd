/*
 * Extends the framework's move tool so that, after moving the selection, the view reroutes the
 * edges of the moved objects. The view is supplied at construction and used at each commit.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.interactive.swing.editing.tool.TSEMoveSelectedTool;

@Copyright("Licensed Materials - Property of IBM "
			+ "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.")
public class TSWAVEMoveSelectedTool extends TSEMoveSelectedTool {

	/**
	 * View that reroutes edges after a move. Null is not checked before use in commitMove.
	 */
	TSAbstractView currView;
	
	public TSWAVEMoveSelectedTool(TSAbstractView view)
	{
		super();
		currView = view;
	}
	// Only delegates to the superclass.
	public void drag() {
       super.drag();
    }

	// After the move, reroute the edges of the moved nodes.
	public void commitMove(TSConstPoint deltaP) {
		super.commitMove(deltaP);
		// The superclass commit runs first, so the rerouting sees the objects at their new
		// positions.
		currView.rerouteEdgesForNodes(this.getMovedObjects());
	}

}
