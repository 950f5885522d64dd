/*
 * Customizes the graph select tool for a view of z/VM prototype nodes. A double-click on a node
 * whose user object is a zVMPrototype runs that prototype's display action, or shows a "Not
 * Authorized" dialog when the action is disabled. For popups, showPopup looks up the named menu,
 * then acts on its name. For NODE_POPUP it swaps in a prototype menu built by WAVEMenus from the
 * current selection. For GRAPH_POPUP it rebuilds the menu with arrange, sort and select-all
 * entries. The view given to the constructor is kept and shared by those background menu actions.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphArrangeItemsAction;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSPrototypeView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMPrototypeActions.PrototypeActions;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Provides custom select tool for z/VM prototypes.
 * 
 */
@Copyright( "Licensed Materials - Property of Northwind Software 5648-AE1 " +
"(c) Copyright Northwind Software 2014.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Northwind Software." )
public class TSWAVESelectToolPrototypes extends ExSelectTool {
	/**
	 * View this tool is attached to; the graph popup's arrange action, sort menus and select-all
	 * action all act on it.
	 */
	private TSPrototypeView currView;
	
	public TSWAVESelectToolPrototypes(TSPrototypeView view){
		this.currView = view;
		
	}
	
	/**
	 * Double-click on a prototype node shows its details.
	 * @param event
	 */
	@Override
	public void onMouseClicked(MouseEvent event){
		// The superclass handles every click first, so normal selection still happens before the
		// double-click check below.
		super.onMouseClicked(event);
		if(event.getClickCount() == 2){
			// clickPoint is an inherited field that convertPointToScreen rewrites in place, so
			// after the next line it holds screen coordinates rather than canvas coordinates.
			clickPoint = event.getPoint();
			SwingUtilities.convertPointToScreen(clickPoint, event.getComponent());
			// Hit testing uses this world point of the event, not clickPoint.
			TSConstPoint point = getNonalignedWorldPoint(event);

			TSEHitTesting hitTesting = getHitTesting();

			TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(getSwingCanvas().getPreferenceData());
			// Whether objects inside nested graphs can be hit depends on the canvas preference
			// read through the tailor.
			TSEObject object = hitTesting.getGraphObjectAt(point, this.getGraph(), tailor.isNestedGraphInteractionEnabled());
			
			if ( (object != null) && (object instanceof TSENode )) {
				TSENode tmpNode = (TSENode) object;
				if ( tmpNode.getUserObject() instanceof zVMPrototype ){
					zVMPrototype tmpProto = (zVMPrototype) tmpNode.getUserObject();
					//show details for the selected prototype.
					Action ac = PrototypeActions.getProtoDisplay(tmpProto);
					// A disabled display action means the user lacks permission; an enabled one is
					// run directly with a null event.
					if ( ac.isEnabled() ){
						ac.actionPerformed(null);
					} else {
						String finalMsg = "You do not have permission do view this prototype's details";
						String finalTitle = "Not Authorized";
						WAVEapplication.showMsgDialog(finalMsg, finalTitle, JOptionPane.ERROR_MESSAGE);
					}
				} 
			}
		}
	}
	
	/**
	 * Shows a popup.
	 *
	 * @param menuName name of the popup menu
	 * @param point the location where the menu will appear
	 */
	@Override
	public void showPopup(String menuName, Point point){
		
		// menus maps popup names to menus; an unknown name shows nothing but is still recorded as
		// the active menu at the end.
		JPopupMenu menu = menus.get(menuName);

		if (menu != null) {
			this.setPopupState(menu);
		
			if(menuName.equals("NODE_POPUP")){
				// graphObjectHit is the inherited field for the object under the pointer, which
				// this branch treats as a node.
				TSENode tmpNode = (TSENode)graphObjectHit;
				TSEGraph tmpGraph = (TSEGraph) tmpNode.getOwnerGraph();
				
				List<?> nodeList = tmpGraph.selectedNodes();

				// With exactly one selected node the menu is built from the clicked node.
				// Otherwise every selected node adds its prototype, so three selected nodes give a
				// list of three prototypes.
				if ( nodeList.size() == 1 ){
					zVMPrototype tmpPrototype = (zVMPrototype) tmpNode.getUserObject();
					menu = WAVEMenus.getInstance().getPopupForzVMPrototype(tmpPrototype);
				} else {
					List<zVMPrototype> protoList = new ArrayList<zVMPrototype>();
					
					Iterator<?> itr = nodeList.iterator();
					while (itr.hasNext()){
						TSENode node = (TSENode)itr.next();
						protoList.add((zVMPrototype)node.getUserObject());
					}
					
					menu = WAVEMenus.getInstance().getPopupForzVMPrototypeList(protoList);
				}
			}
			else if(menuName.equals("GRAPH_POPUP")){
		    	Action button;
		    	
				// The background menu is cleared and rebuilt on each show so its entries do not
				// pile up across right-clicks.
				menu.removeAll();				
				
				//arrange diagram item
				button = new GraphArrangeItemsAction(currView);
				menu.add(button);
				
				for (JMenu sortMenu : getSortMenus(currView))
				{
					menu.add(sortMenu);
				}
				
				menu.addSeparator();
				
				JMenu selectAllMenu = new JMenu("Select All");
				selectAllMenu.setIcon(WAVEImageManager.getInstance().getImageForName("Select_all_menu"));
				button = currView.getSelectAllOfTypeAction("z/VM Prototypes", zVMPrototype.class);
				selectAllMenu.add(button);
				menu.add(selectAllMenu);
			}
				
			// menu may now be a different instance from the one looked up; it is shown at point
			// relative to the canvas.
			menu.show(getSwingCanvas(), point.x, point.y);
		}
			
		this.setActiveMenu(menuName);

	}

}
