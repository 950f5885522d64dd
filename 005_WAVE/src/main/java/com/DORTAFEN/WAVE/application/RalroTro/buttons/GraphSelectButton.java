/*
 * Wires a caller-supplied ExSelectTool to one canvas through a toggle button: initialize registers
 * that same instance as the select tool of the canvas's tool manager, and each click makes the
 * manager's select tool active. Because the tool is passed in rather than created here, the caller
 * can keep and share its own reference to it.
 */
package com.DORTAFEN.WAVE.application.RalroTro.buttons;

import com.DORTAFEN.WAVE.application.RalroTro.tools.ExSelectTool;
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
 * This class extends JToggleButton. It is a custom button for selecting objects on the graph.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class GraphSelectButton extends JToggleButton {
	
	private static final long serialVersionUID = 1L;

	protected WAVECanvas          currCanvas;
	private ExSelectTool currTool;
	
	public GraphSelectButton(WAVECanvas canvas, ExSelectTool tool){
		// Both fields must be set before initialize, which reads them to register the tool.
		currCanvas  = canvas;
		currTool    = tool;
		this.initialize();
	}
	
	public void initialize(){
		TSViewingToolHelper.registerSelectTool(currCanvas.getToolManager(), currTool);
		
		// The image is loaded through the class loader, so its path has no leading slash.
		this.setAction(new AbstractAction("", new ImageIcon(this.getClass().getClassLoader().getResource("Images/select.gif"))) {
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				TSToolManager manager = currCanvas.getToolManager();
				manager.setActiveTool(TSViewingToolHelper.getSelectTool(manager));
			}
		});
		this.setFocusPainted(false);
		this.setPreferredSize(new Dimension(25, 25));
		this.setToolTipText("Select Tool");
	}
}
