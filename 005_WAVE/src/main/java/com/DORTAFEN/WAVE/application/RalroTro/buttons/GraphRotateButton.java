/*
 * Makes a toggle button that puts a rotate tool in charge of one canvas: initialize registers a
 * new ExRotateTool in the pan-tool slot of the canvas's tool manager, and each click activates
 * whatever that slot holds. The constructor stores the canvas first because initialize reads it.
 */
package com.DORTAFEN.WAVE.application.RalroTro.buttons;

import com.DORTAFEN.WAVE.application.RalroTro.tools.ExRotateTool;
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
 * This class extends JToggleButton. It is a custom button for rotating the graph.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class GraphRotateButton extends JToggleButton {
	
	private static final long serialVersionUID = 1L;

	protected WAVECanvas          currCanvas;
	
	public GraphRotateButton(WAVECanvas canvas){
		currCanvas = canvas;
		initialize();
	}
	
	private void initialize(){
		TSViewingToolHelper.registerPanTool(currCanvas.getToolManager(), new ExRotateTool());
		
		// Class.getResource with a leading slash resolves from the classpath root, the same place
		// the other buttons reach through the class loader without the slash.
		this.setAction(new AbstractAction("", new ImageIcon(getClass().getResource("/Images/rotateTool.gif"))) {
		
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				TSToolManager manager = currCanvas.getToolManager();
				// The tool is looked up through the pan-tool getter because the rotate tool was
				// registered in that slot.
				manager.setActiveTool(TSViewingToolHelper.getPanTool(manager));
			}
		});
		this.setFocusPainted(false);
		this.setPreferredSize(new Dimension(25, 25));
		this.setToolTipText("Rotate Tool");
	}
}
