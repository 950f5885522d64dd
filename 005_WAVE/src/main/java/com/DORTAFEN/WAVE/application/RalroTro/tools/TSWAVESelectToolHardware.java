/*
 * Handles mouse presses on the hardware graph of systems and CPCs. A plain left press on a node
 * goes to changeSelection. On a double click it opens a detail frame. On a single click it
 * switches the current system or CPC, but refuses in freeze mode or while the current system has
 * open frames. Before firing the selection event it clears the secondary-selection marker, the
 * highlight and the selection on every node and on the nodes of directory child graphs. A
 * popup-trigger press opens showPopup, which picks a menu for the hit system or CPC, or rebuilds
 * the graph or edge menu.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.actions.VMHardwareActions.hardwareActions;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.hardware.CPCDisplayFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.SystemDisplayFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEOpenedFramesManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.")
public class TSWAVESelectToolHardware extends ExSelectTool {

	/**
	 * called for immediate dispatch of mouse pressed events.
	 * 
	 * @param e
	 *            a mouse event.
	 */
	public void onMousePressed(MouseEvent e) {
		// Selection is handled on press, and the base press handling is never called.
		getSwingCanvas().cancelAction();
		clickPoint = e.getPoint();
		SwingUtilities.convertPointToScreen(clickPoint, e.getComponent());
		TSConstPoint point = getNonalignedWorldPoint(e);
		TSEHitTesting hitTesting = getHitTesting();
		TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(
				getSwingCanvas().getPreferenceData());
		TSEObject object = hitTesting.getGraphObjectAt(
				point,
				getGraph(),
				tailor.isNestedGraphInteractionEnabled());
		// Presses with Ctrl or Shift held, or with a button other than the left one, do nothing on
		// a node unless they are popup triggers.
		if (object != null && object instanceof TSENode) {
			if (e.isPopupTrigger())
				popupTriggered(e);
			else if (!e.isControlDown() && !e.isShiftDown()
					&& e.getButton() == MouseEvent.BUTTON1)
				changeSelection(e, object);
		} else if (e.isPopupTrigger())
			popupTriggered(e);
	}
	
	/**
	 * alter the current selection based on a mouse event occurring over a graph
	 * object.
	 * 
	 * @param e
	 *            the mouse event
	 * @param go
	 *            the graph object
	 */
	public void changeSelection(MouseEvent e, TSEObject go) {
		// These flags decide whether all nodes are cleared and which selection event is fired at
		// the end.
		boolean shouldfireSystemSelectedEvent = false;
		boolean shouldfireCPCSelectedEvent = false;

		// Checked first, so freeze mode also blocks double-click detail frames.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			JOptionPane.showMessageDialog(null,
					"Cannot change hardware selection while in freeze mode.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (go.getUserObject() instanceof zVMsystem) {
			zVMsystem tmpSystem = (zVMsystem) go.getUserObject();
			// The first press of a double click arrives with a count of 1 and runs the switch
			// path, so the system is already selected when the frame opens.
			if (e.getClickCount() >= 2) {
				//Double clicked on a System
				if (hardwareActions.getInstance().getDisplaySystemDetailAction(tmpSystem).isEnabled()) {
					// The frame opens only if the system detail action is enabled for that system.
					SystemDisplayFrame frame = new SystemDisplayFrame(
							(zVMsystem) go.getUserObject());
					frame.showFrame();
				}

			} else {
				//Only when a different system than the current one was clicked
				if (!go.getUserObject().equals(
						WAVEvariables.getInstance().getCurrSelectedSystem())) {
					//Cannot switch while there are open views for the current system
					zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();
					// With no current system, the switch goes ahead without checking for open
					// frames.
					if (currSys != null) {
						int openViewsSize = 
							WAVEOpenedFramesManager.getInstance().getOpenedFrameForSystem(currSys).size();
						if (openViewsSize > 0) {
							// Returning here leaves both the selection and the current system
							// unchanged.
							WAVEOpenedFramesManager.getInstance().showDialogForOpenFrames();
							return;
						}
					}
					shouldfireSystemSelectedEvent = true;
				}

			}
		} else if (go.getUserObject() instanceof zVMCPC) {
			if (e.getClickCount() >= 2) {
				//Double Clicked on a CPC
				if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()
						|| WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin()) {					
					CPCDisplayFrame frame = new CPCDisplayFrame(
							(zVMCPC) go.getUserObject());
					frame.showFrame();
				}
			} else {
				//Cannot switch while there are open views for the current system
				zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();
				if (currSys != null) {
					int openViewsSize = 
						WAVEOpenedFramesManager.getInstance().getOpenedFrameForSystem(currSys).size();
					if (openViewsSize > 0) {
						WAVEOpenedFramesManager.getInstance().showDialogForOpenFrames();
						return;
					}
				}

				shouldfireCPCSelectedEvent = true;
			}
		}
		if (shouldfireCPCSelectedEvent || shouldfireSystemSelectedEvent) {
			//Make sure nothing is selected
			List<?> nodeList = getSwingCanvas().getGraph().nodes();
			Iterator<?> nodeI = nodeList.iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				if (tmpNode.getUserObject() instanceof zVMDirectory) {
					// Assumes each directory node has a non-null child graph whose nodes are
					// TSENodes.
					TSEGraph tmpGraph = (TSEGraph) tmpNode.getChildGraph();
					Iterator<?> subSysI = tmpGraph.nodes().iterator();
					while (subSysI.hasNext()) {
						TSENode tmpSubNode = (TSENode) subSysI.next();
						if (tmpSubNode.hasAttribute("SecSel")) {
							tmpSubNode.removeAttribute("SecSel");
							// The sub-node's flag is cleared, but deselectObject is called on the
							// parent directory node.
							getSwingCanvas().deselectObject(tmpNode, true);
						}
						if (tmpSubNode.isHighlighted()) {
							tmpSubNode.setHighlighted(false);
							getSwingCanvas().deselectObject(tmpNode, true);
						}
						if (tmpSubNode.isSelected()) {
							tmpSubNode.setSelected(false);
							getSwingCanvas().deselectObject(tmpNode, true);
						}
					}
				}
				// Each of the three states is checked on its own, so a node that is both
				// highlighted and selected gets deselectObject twice.
				if (tmpNode.hasAttribute("SecSel")) {
					tmpNode.removeAttribute("SecSel");
					getSwingCanvas().deselectObject(tmpNode, true);
				}
				if (tmpNode.isHighlighted()) {
					tmpNode.setHighlighted(false);
					getSwingCanvas().deselectObject(tmpNode, true);
				}
				if (tmpNode.isSelected()) {
					tmpNode.setSelected(false);
					getSwingCanvas().deselectObject(tmpNode, true);
				}
			}
		}
		// The event is fired only after all nodes are cleared, so listeners see an empty
		// selection.
		if (shouldfireSystemSelectedEvent) {
			zVMsystem tmpSystem = (zVMsystem) go.getUserObject();
			WAVEEventManager.getInstance()
					.firezVMSystemSelectedEvent(tmpSystem);
		} else if (shouldfireCPCSelectedEvent) {
			WAVEEventManager.getInstance().fireCPCSelectedEvent((zVMCPC) go.getUserObject());
		}
	}
	
	public void showPopup(String menuName, Point point) {
		JPopupMenu menu = menus.get(menuName);
		if (menu != null) {
			setPopupState(menu);
			if (menuName.equals("NODE_POPUP")) {
				// Assumes the last hit object is a node.
				TSENode tmpNode = (TSENode) graphObjectHit;
				// The stored menu is emptied first, so a node holding neither a system nor a CPC
				// shows that empty menu.
				menu.removeAll();
				if (tmpNode.getUserObject() != null) {
					if (tmpNode.getUserObject() instanceof zVMsystem) {
						zVMsystem tmpSystem = (zVMsystem) tmpNode.getUserObject();
						menu = WAVEMenus.getInstance().getPopupForzVMSystem(tmpSystem);
					} else if (tmpNode.getUserObject() instanceof zVMCPC) {
						zVMCPC tmpCPC = (zVMCPC) tmpNode.getUserObject();
						menu = WAVEMenus.getInstance().getPopupForzVMCPC(tmpCPC);
					}
				}
			} else if (menuName.equals("GRAPH_POPUP")) {
				menu.removeAll();
				// Only site-level admins get the add-CPC entry, and anyone else sees an empty
				// graph menu.
				if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					menu.add(hardwareActions.getInstance().getAddNewCPCAction());
				}
			} else if (menuName.equals("EDGE_POPUP")) {
				menu.removeAll();
			}
			menu.show(getSwingCanvas(), point.x, point.y);
			// Unlike the other tools, the active menu name is recorded only when a menu was found.
			setActiveMenu(menuName);
		}
	}
}
