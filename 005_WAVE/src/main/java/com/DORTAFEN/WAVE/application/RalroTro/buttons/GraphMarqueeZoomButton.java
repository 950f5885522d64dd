/*
 * Turns a toggle button into the switch for marquee zooming on one canvas: building it registers a
 * new TSWAVEMarqueeZoomTool as the zoom tool of the canvas's tool manager, and each click makes
 * the manager's zoom tool the active tool. The canvas is stored before initialize runs because
 * both steps read it.
 */
package com.DORTAFEN.WAVE.application.RalroTro.buttons;

import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVEMarqueeZoomTool;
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
 * This class extends JToggleButton. It is a custom zoom button for marquee zooming on the graph.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class GraphMarqueeZoomButton extends JToggleButton {
	
	private static final long serialVersionUID = 1L;

	protected WAVECanvas          currCanvas;
	
	public GraphMarqueeZoomButton(WAVECanvas canvas){
		currCanvas = canvas;
		initialize();
	}
	
	public void initialize(){
		// Registering before the action is set puts the zoom tool in the manager before any click
		// asks for it.
		TSViewingToolHelper.registerZoomTool(currCanvas.getToolManager(), new TSWAVEMarqueeZoomTool());
		
		// The path is resolved from the class loader's root, so it has no leading slash;
		// getResource returns null if the image is not on the classpath.
		this.setAction(new AbstractAction("", new ImageIcon(this.getClass().getClassLoader().getResource("Images/zoom.gif"))) {
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				TSToolManager manager = currCanvas.getToolManager();
				manager.setActiveTool(TSViewingToolHelper.getZoomTool(manager));
			}
		});
		this.setFocusPainted(false);
		this.setPreferredSize(new Dimension(25, 25));
		this.setToolTipText("Marquee Zoom Tool");
	}
}
