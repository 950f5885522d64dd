/*
 * Handles mouse input on the DASD volume graph view. Double-clicking a volume node runs that
 * volume's display action when the action is enabled. A release that Swing flags as a popup
 * trigger opens a context menu. showPopup gathers the selected volume nodes and either builds a
 * volume-list node menu from them or rebuilds the graph background menu.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphArrangeItemsAction;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDVolumeView;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.DASDVolumeActions;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.EDEVVolumeActions;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.")
public class TSWAVESelectToolDASDVolumes extends ExSelectTool {
	/**
	 * View that supplies the sort menus and the select-all action.
	 */
	TSDASDVolumeView currView;
	
	public TSWAVESelectToolDASDVolumes(TSDASDVolumeView view) {
		super();
		currView = view;
	}

	/**
	 * called for immediate dispatch of mouse clicked events.
	 * 
	 * @param e
	 *            a mouse event.
	 */
	public void onMouseClicked(MouseEvent e) {
		super.onMouseClicked(e);
		if (e.getClickCount() == 2) {		//double click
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
			// Only nodes are considered, so a double click on an edge or on empty space does
			// nothing.
			if (object != null && object instanceof TSENode) {
				if(object.getUserObject() instanceof DASDVolume) {
					DASDVolume tmpDasd = (DASDVolume)object.getUserObject();
					Action ac = DASDVolumeActions.getInstance().getVolumeDisplay(tmpDasd);
					// Calls the action directly with a null event, and only when it is enabled, so
					// a disabled display action is silently ignored.
					if(ac.isEnabled())
						ac.actionPerformed(null);
				}
			}
		}
	}
	
	/**
	 * called for immediate dispatch of mouse released events.
	 * 
	 * @param e
	 *            a mouse event.
	 */
	public void onMouseReleased(MouseEvent e) {
		// Popup triggers are detected on release here, and on some platforms Swing flags them only
		// at this point.
		if (e.isPopupTrigger())
			popupTriggered(e);
		else
			super.onMouseReleased(e);
	}
	
    public void showPopup(String menuName, Point point)
    {
    	// On an empty graph no menu is shown, but the active menu name is still recorded below.
    	if(getGraph().nodes().size() > 0) {
    		JPopupMenu menu = menus.get(menuName);
    		if(menu != null) {
    			setPopupState(menu);
    			
    			// The unchecked cast assumes every selected node is a TSENode, and a non-node
    			// element would throw when it is read in the loop below.
    			List<TSENode> nodeList = (List<TSENode>)new UnCheckedObjectCaster().cast(getGraphManager().selectedNodes());
    			List<DASDVolume> dasdVolumeList = new ArrayList<DASDVolume>();
				Iterator<TSENode> nodeI = nodeList.iterator();
				while (nodeI.hasNext()) {
					TSENode tmpNode = nodeI.next();
					// Nodes holding other objects are skipped, so the list can be shorter than the
					// selection or even empty.
					if (tmpNode.getUserObject() instanceof DASDVolume) {
						dasdVolumeList.add((DASDVolume) tmpNode.getUserObject());
					}
				}
    			if(menuName.equals("NODE_POPUP")) {
    				// The stored node menu is replaced by one built from the gathered volumes.
    				menu = WAVEMenus.getInstance().getPopupForDASDVolumeList(dasdVolumeList);
    			}
    			else if(menuName.equals("GRAPH_POPUP")) {
    				// The graph menu is cleared and refilled on each call, so entries never pile
    				// up. The EDEV add entry is added for every user.
    				menu.removeAll();
    				menu.add(new GraphArrangeItemsAction(currView));
    				for (JMenu sortMenu : getSortMenus(currView)) {
    					menu.add(sortMenu);
    				}
    				menu.addSeparator();
    				menu.add(EDEVVolumeActions.getInstance().getAddEDEVAction());
    				menu.addSeparator();
    				JMenu selectAllMenu = new JMenu("Select All");
    				selectAllMenu.setIcon(WAVEImageManager.getInstance()
    						.getImageForName("Select_all_menu"));
    				selectAllMenu.add(currView.getSelectAllOfTypeAction("DASD Volumes", DASDVolume.class));
    				menu.add(selectAllMenu);
    			}
    			
    			// Point is in canvas coordinates, and for NODE_POPUP this shows the freshly built
    			// menu, not the stored one.
    			menu.show(getSwingCanvas(), point.x, point.y);
    		}
    	}
        setActiveMenu(menuName);
    }
}
