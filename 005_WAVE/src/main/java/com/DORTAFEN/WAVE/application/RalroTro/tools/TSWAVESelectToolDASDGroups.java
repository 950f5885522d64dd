/*
 * Handles mouse input on the DASD group graph view. A release that Swing flags as a popup trigger
 * opens a context menu. A double click on a group node either reports that the group is empty or
 * fires a group-double-clicked event and then, on a later event-dispatch pass, moves the current
 * system's tabs to the DASD group view. showPopup swaps the stored node menu for one built from
 * the selected groups, and rebuilds the graph menu. The inherited graphObjectHit field is shared
 * state: the double-click hit test writes it and showPopup reads it as the node under the pointer.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphArrangeItemsAction;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDGroupView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.DASDGroupActions;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDViewPanel;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.")
public class TSWAVESelectToolDASDGroups extends ExSelectTool {
	/**
	 * View whose canvas cursor, sort menus and select-all action this tool uses.
	 */
	private TSDASDGroupView currView;
	
	public TSWAVESelectToolDASDGroups(TSDASDGroupView view) {
		super();
		currView =  view;
	}

	/**
	 * called for immediate dispatch of mouse released events.
	 * 
	 * @param e
	 *            a mouse event.
	 */
	public void onMouseReleased(MouseEvent e) {
		// Swing reports popup triggers on release on some platforms, so a triggering release opens
		// the menu instead of finishing the normal selection gesture.
		if (e.isPopupTrigger())
			popupTriggered(e);
		else
			super.onMouseReleased(e);
	}

	/**
	 * called for immediate dispatch of mouse clicked events.
	 * 
	 * @param e
	 *            a mouse event.
	 */
	public void onMouseClicked(MouseEvent e) {
		super.onMouseClicked(e);
		if (e.getClickCount() == 2) {
			// The wait cursor is reset at the end of this block on every path, which is before the
			// deferred tab switch below actually runs.
			currView.getCanvasPanel().setCursor(new Cursor(Cursor.WAIT_CURSOR));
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
			// A miss leaves the previous graphObjectHit in place rather than clearing it.
			if (object != null) {
				graphObjectHit = object;
			}
			if (object != null && object.getUserObject() instanceof DASDGroup) {
				DASDGroup tmpGroup = (DASDGroup)graphObjectHit.getUserObject();
				// A group whose total size is 0 GB counts as empty, so it only gets a message and
				// no event is fired.
				if (tmpGroup.getTotalSizeGB() == 0){
					JOptionPane.showMessageDialog(null,"DASD Group does not contain any DASD Volumes","DASD Group is Empty",JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					WAVEEventManager.getInstance().fireWAVEDASDGroupDoubleClickedEvent((DASDGroup)graphObjectHit.getUserObject());
					
					// Deferred with invokeLater, so the tab change runs after this click handling
					// and the cursor reset have finished.
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							// Nothing happens when no system is selected.
							if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
								if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()) {
									// Relies on the tab at index 3 being a DASDViewPanel, because
									// the cast on the next line throws otherwise.
									WAVEapplication.getInstance().getCurrSysTabPane().setSelectedIndex(3);		//This will set the DASD View
									DASDViewPanel tmpPanel = (DASDViewPanel)WAVEapplication.getInstance().getCurrSysTabPane().getComponentAt(3);
									if (tmpPanel != null){
										JTabbedPane tmpTabPanel = tmpPanel.getTabbedPane();
										tmpTabPanel.setSelectedIndex(2);		//Sets the view to a DASD Group View
									}
									WAVEapplication.getInstance().getCurrSysTabPane().validate();
								} else {
									// Users who are not administrators only get this dialog, and
									// the tabs stay as they are.
									WAVEapplication.showMsgDialog("Storage View is available only to Administrators",
											"View not allowed", JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					});
				}
			}
			currView.getCanvasPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void showPopup(String menuName, Point point) {
		// A null entry means no menu is registered under the name, so only the active menu name is
		// recorded.
		JPopupMenu menu = menus.get(menuName);
		if (menu != null) {
			setPopupState(menu);
			TSENode tmpNode = 
				(TSENode) graphObjectHit;
			List<?> nodeList = getGraphManager().selectedNodes();
			if (menuName.equals("NODE_POPUP")) {
				// With exactly one selected node, the menu is built from the node last hit, not
				// from the selection list.
				if (nodeList.size() == 1) {
					DASDGroup tmpGroup = (DASDGroup)tmpNode.getUserObject();
					menu = WAVEMenus.getInstance().getPopupForzVMDASDGroup(tmpGroup);
				}
				else {
					ArrayList<DASDGroup> grpList = new ArrayList<DASDGroup>();
					Iterator<?> itr = nodeList.iterator();
					while(itr.hasNext()) {
						Object selectedObject = itr.next();
						// Any selected node that does not hold a DASDGroup aborts the popup: no
						// menu is shown and setActiveMenu is skipped. For example, two groups plus
						// one other node leads to an early return.
						if(selectedObject instanceof TSENode && 
								((TSENode)selectedObject).getUserObject() instanceof DASDGroup)
							grpList.add((DASDGroup)((TSENode)selectedObject).getUserObject());
						else
							return;
					}
					menu = WAVEMenus.getInstance().getPopupForzVMDASDGroupList(grpList);
				}
			} else if (menuName.equals("GRAPH_POPUP")) {
				// The menu is rebuilt on each call so that the admin-only add entry tracks the
				// current user.
				menu.removeAll();
				menu.add(new GraphArrangeItemsAction(currView));
				for (JMenu sortMenu : getSortMenus(currView)) {
					menu.add(sortMenu);
				}
				menu.addSeparator();
				if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					menu.add(DASDGroupActions.getInstance().getAddDASDGroupAction());
					menu.addSeparator();
				}
				JMenu selectAllMenu = new JMenu("Select All");
				selectAllMenu.setIcon(WAVEImageManager.getInstance()
						.getImageForName("Select_all_menu"));
				selectAllMenu.add(currView.getSelectAllOfTypeAction("DASD Groups", DASDGroup.class));
				menu.add(selectAllMenu);
			}
			menu.show(getSwingCanvas(), point.x, point.y);
		}
		// Runs even when no menu was found under menuName.
		setActiveMenu(menuName);
	}

}
