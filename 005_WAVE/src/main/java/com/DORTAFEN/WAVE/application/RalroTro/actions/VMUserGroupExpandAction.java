/*
 * Action that expands the given group nodes on the canvas, then resets their node UI and re-lays
 * out the view. On construction it is enabled only if at least one node in the list is collapsed.
 * When triggered it sends one expand command for the whole list through the canvas's command
 * manager, gives each node a fresh child-graph UI, fits the drawing to the canvas and calls the
 * view's interactive layout.
 */
package com.DORTAFEN.WAVE.application.RalroTro.actions;

import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightChildGraphUI;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSCMSUserView;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMUserGroupExpandAction extends AbstractAction {
	/**
	 * ID required for Serializable interface
	 * 
	 */
	private static final long serialVersionUID = 1L;

	// Instance variables.
	private List<?> nodeList;

	private String actionName;

	private WAVECanvas currCanvas;

	private TSCMSUserView currView;

	public VMUserGroupExpandAction(List<?> nodeList, String name, WAVECanvas canvas, TSCMSUserView view) {
		super(name);
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/expand_group_action_icon.png")));

		this.nodeList = nodeList;
		actionName = name;
		currCanvas = canvas;
		currView = view;

		initialize();
	}

	private void initialize() {
		// Starting disabled means a null list leaves the action disabled for good, because
		// actionPerformed does nothing in that case.
		this.setEnabled(false);
		boolean foundCollapsed = false;
		if (nodeList != null) {

			// The label changes to "Expand Selected" only for the name "Expand" with two or more
			// nodes.
			if (nodeList.size() > 1 && actionName.equals("Expand")) {
				this.putValue(Action.NAME, "Expand Selected");
			}
			Iterator<?> i = nodeList.iterator();
			while (i.hasNext()) {
				// Each element must be a TSENode, or this cast throws ClassCastException.
				TSENode node = (TSENode) i.next();
				if (node.isCollapsed()) {
					foundCollapsed = true;
				}
			}
			if (foundCollapsed) {
				this.setEnabled(true);
			} else {
				this.setEnabled(false);
			}
		}
	}

	// Do the action.
	@Override
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent event) {
		if (nodeList != null) {
			List<TSENode> selectedList = new ArrayList<TSENode>();
			Iterator<?> nodeI = nodeList.iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				if (tmpNode.isSelected()) {
					selectedList.add(tmpNode);
				}
			}

			// The command gets the whole list, including nodes that are already expanded.
			TSEExpandCommand command = new TSEExpandCommand((TSViewportCanvas) currCanvas, (List<TSENode>) nodeList);
			currCanvas.getCommandManager().transmit(command);

			nodeI = nodeList.iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				// Each node gets a new TSSimpleHighlightChildGraphUI once the expand command has
				// been sent.
				tmpNode.setUI(new TSSimpleHighlightChildGraphUI());
			}
			// The view is fitted to the canvas first, and then the interactive layout runs.
			currCanvas.fitInCanvas(true);
			currView.doInteractiveLayout();
		}

	}
}
