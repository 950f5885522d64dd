package com.DORTAFEN.WAVE.application.RalroTro.buttons;

import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * This class extends JButton. It is a custom zoom button for setting the graph to its default zoom.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class GraphDefaultZoomButton extends JButton {
	
	private static final long serialVersionUID = 1L;

	protected WAVECanvas          currCanvas;
	protected TSAbstractView      currView;
	
	public GraphDefaultZoomButton(WAVECanvas canvas){
		currCanvas = canvas;
		initialize();
	}
	
	private void initialize(){
		this.setAction(new AbstractAction("Default Zoom") {
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				TSEGraph tmpGraph = currCanvas.getGraph();
				//Walk up from nested graphs to the top-level graph
				while(tmpGraph.getParent() instanceof TSENode){
					// Each pass moves from a nested graph to the graph that owns its parent node;
					// the loop stops at the first graph whose parent is not a node.
					tmpGraph = (TSEGraph) tmpGraph.getParent().getOwnerGraph();
				}
				
				//Reset the group type and name
				currCanvas.setGroupTypeAndName ("", "");
				//Refresh the graph
				currCanvas.setGraph(tmpGraph, true);
				// Runs after setGraph, so the fit is computed for the top-level graph just
				// installed rather than for the nested one.
				currCanvas.fitInCanvas(true);
			}
		});
		
		this.setFocusPainted(false);
		this.setPreferredSize(new Dimension(100, 25));
		this.setToolTipText("Default Zoom");
	}
}
