/*
 * Makes a toggle button for interactive zooming on one canvas: initialize registers a new
 * TSWAVEInteractiveZoomTool with the canvas's tool manager, and each click makes the manager's
 * interactive zoom tool active. The canvas is set first, as initialize reads it.
 */
package com.DORTAFEN.WAVE.application.RalroTro.buttons;

import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVEInteractiveZoomTool;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;
import com.ralrotro.interactive.tool.TSToolManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * This class extends JToggleButton. It is a custom zoom button for interactive zooming on the graph.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class GraphZoomButton extends JToggleButton {
	
	private static final long serialVersionUID = 1L;

	protected WAVECanvas          currCanvas;
	
	public GraphZoomButton(WAVECanvas canvas){
		currCanvas = canvas;
		initialize();
	}
	
	public void initialize(){
		// Registering before the action is set puts the tool in the manager before any click can
		// look it up.
		TSViewingToolHelper.registerInteractiveZoomTool(currCanvas.getToolManager(), new TSWAVEInteractiveZoomTool());
		
		this.setAction(new AbstractAction("", new ImageIcon(this.getClass().getClassLoader().getResource("Images/interactiveZoom.gif"))) {
		
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				TSToolManager manager = currCanvas.getToolManager();
				// The tool is looked up on each click rather than kept in a field, so the action
				// uses whatever the manager holds in that slot at that moment.
				manager.setActiveTool(TSViewingToolHelper.getInteractiveZoomTool(manager));
			}
		});
		this.setFocusPainted(false);
		this.setPreferredSize(new Dimension(25, 25));
		this.setToolTipText("Zoom Tool");
	}
}
