/*
 * Customizes the select tool for the user DASD mapping view, whose nodes carry z/VM users, DASD
 * volumes, device pools or managed entities. Single clicks that hit an edge are cancelled, so only
 * nodes get selected. Double clicks open the details of the clicked object behind permission
 * checks. For a z/VM entity, a double click either expands the current system's node or offers to
 * switch the view to that system. showPopup sorts the selected nodes by type and asks WAVEMenus
 * for a matching menu, emptying it for default storage controllers, edges and mixed selections. It
 * rebuilds the background menu with arrange, sort, select-all, layout and print entries taken from
 * currView.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphArrangeItemsAction;
import com.DORTAFEN.WAVE.application.RalroTro.views.WAVEDASDMapView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolDisplayAction;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityDisplayAction;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.DASDVolumeActions;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDisplayAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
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
 * Custom select tool for z/VM User DASD Mapping Viewer.
 * 
 */
@Copyright( "Licensed Materials - Property of Northwind Software 5648-AE1 " +
"(c) Copyright Northwind Software 2014.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Northwind Software." )
public class TSWAVESelectToolUserDASDMap extends ExSelectTool {
	/**
	 * Mapping view this tool serves: it supplies the actions for the background popup, and it is
	 * laid out again after the current system node is expanded.
	 */
	private WAVEDASDMapView currView;
	
	public TSWAVESelectToolUserDASDMap(WAVEDASDMapView view){
		this.currView = view;
	}
	
	/**
	 * Overrides onMouseClick to prevent edges from being selected.
	 * @param event
	 */
	@Override
	public void onMouseClicked(MouseEvent event){
		//Show details on double click.
		if(event.getClickCount() == 2){
			// On a double click the superclass runs before hit testing; single clicks reach it
			// only in the else branch, and only when no edge was hit.
			super.onMouseClicked(event);
			
			// clickPoint is converted to screen coordinates in place; the hit test below uses the
			// world point instead.
			clickPoint = event.getPoint();
			SwingUtilities.convertPointToScreen(clickPoint, event.getComponent());
			TSConstPoint point = getNonalignedWorldPoint(event);

			TSEHitTesting hitTesting = getHitTesting();

			TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(getSwingCanvas().getPreferenceData());
			TSEObject object = hitTesting.getGraphObjectAt(point, this.getGraph(), tailor.isNestedGraphInteractionEnabled());
			//if a nodes was clicked.
			if ( (object != null) && (object instanceof TSENode )) {
				//get user object from node.
				if (object.getUserObject() instanceof zVMuser){
					// The user display action takes a list, so the single clicked user is wrapped
					// in a one-element list. The type checks run in order and the first matching
					// type wins.
					List<zVMuser> tmpList = new ArrayList<zVMuser>();
					tmpList.add((zVMuser)object.getUserObject());
					WAVEzVMUserDisplayAction displayAction = new WAVEzVMUserDisplayAction(tmpList); 
					if ( displayAction.isEnabled() ){
						displayAction.doAction();
					} else {
						WAVEapplication.showMsgDialog("You do not have permission to view this user's details", "Not Authorized", JOptionPane.ERROR_MESSAGE);
					}
				} else if (object.getUserObject() instanceof DASDVolume){
					//show details page for dasd.
					DASDVolume tmpDasd = (DASDVolume) object.getUserObject();
					// Unlike the other branches, a disabled DASD display action shows no message
					// and the double-click does nothing further.
					Action ac = DASDVolumeActions.getInstance().getVolumeDisplay(tmpDasd);
					if ( ac.isEnabled() ){
						ac.actionPerformed(null);
					}
				} else if (object.getUserObject() instanceof DevicePool){
					//show details page for device pool.
					DevicePool tmpPool = (DevicePool) object.getUserObject();
					DevicePoolDisplayAction displayAction = new DevicePoolDisplayAction(tmpPool);
					if ( displayAction.isEnabled() ){
						displayAction.doAction();
					} else {
						WAVEapplication.showMsgDialog("You do not have permission do view this Device Pool's details", "Not Authorized", JOptionPane.ERROR_MESSAGE);
					}
				} else if (object.getUserObject() instanceof WAVEManagedEntity){
					
					// For an entity, the rest of this branch decides between expanding, switching
					// systems, showing details or doing nothing.
					WAVEManagedEntity tmpEntity = (WAVEManagedEntity) object.getUserObject();
					
					//check to see if this entity is the current system.
					if ((tmpEntity.getEntityType().equals("z/VM"))&&
						(tmpEntity.getName().equals((WAVEvariables.getInstance().getCurrSelectedSystem().getName())))){
						// The node for the currently selected z/VM system holds a nested graph. A
						// double-click expands it and reruns the interactive layout, or does
						// nothing if it is already expanded. In both cases the method returns
						// before any details page opens.
						TSENode tmpSysNode = (TSENode) object;
						if (tmpSysNode.isExpanded() == false){
							TSNestingManager.expand(tmpSysNode);
							currView.doInteractiveLayout();
						}
						return;
					}

					// Details are shown unless a later check clears this flag, which happens when
					// the user switches systems or the entity is the default storage controller.
					boolean shouldDisplayDetails = true;

					if (tmpEntity.getEntityType().equals("z/VM")){
						//check to see if the system this entity is a member of is managed.
						if (tmpEntity.getEntityManaged().equals("Yes")){
							// A managed system that the system manager does not return is reported
							// as out of scope. shouldDisplayDetails stays true in that case, so
							// the details action below still runs after the dialog.
							zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(tmpEntity.getName());
							if (tmpSys == null){
								WAVEapplication.showMsgDialog("The z/VM System is not in your scope.", "Not Authorized", JOptionPane.ERROR_MESSAGE);
							} else {
								//ask the user if they want to switch the current view to that system.
								int res =  JOptionPane.showConfirmDialog(	null, 
																		"Would you like " +  GlobalProductName.productShortName + " to switch the current view to display the Network Viewer of z/VM System " +  tmpSys.getName() + "?", 
																		"Switch z/VM System View", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
								// Answering No or closing the dialog
								// falls through to the details page.
								if (res == JOptionPane.YES_OPTION){
									//yes, switch to that system.
									WAVEEventManager.getInstance().firezVMSystemDisconnected();
									// The disconnect event fires before the selection event for
									// the new system. Details are then skipped because the view is
									// switching.
									WAVEEventManager.getInstance().firezVMSystemSelectedEvent(tmpSys);
									shouldDisplayDetails = false;
								}
							}
						}
					//If the selected entity is the default controller
					//then do nothing
					} else if (this.isEntityDefaultController(tmpEntity)) {
						// Double-clicking the default storage controller opens nothing.
						shouldDisplayDetails = false;
					}
					
					//Show details page for the managed entity.
					if (shouldDisplayDetails){
						// The display action's enabled state decides between opening details and
						// showing the permission dialog.
						WAVEManagedEntityDisplayAction act = new WAVEManagedEntityDisplayAction(tmpEntity);
						if (act.isEnabled()){
							act.doAction();
						} else {
							WAVEapplication.showMsgDialog("You do not have permission do view this " +  GlobalProductName.productShortName + " Managed Entity details", "Not Authorized", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
			
		} else {
			/*
			 * Do not allow selection of edges
			 */
			clickPoint = event.getPoint();
			// For a single click, hit testing is done before calling the superclass, so a hit on
			// an edge can be cancelled instead of selected. Any other hit, including empty space,
			// goes on to normal selection.
			SwingUtilities.convertPointToScreen(clickPoint, event.getComponent());
			TSConstPoint point = getNonalignedWorldPoint(event);

			TSEHitTesting hitTesting = getHitTesting();

			TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(getSwingCanvas().getPreferenceData());
			TSEObject object = hitTesting.getGraphObjectAt(point, this.getGraph(), tailor.isNestedGraphInteractionEnabled());

			if (object instanceof TSEEdge){
				// cancelAction ends the tool's current action, and the superclass never sees this
				// click.
				cancelAction();
			} else {
				super.onMouseClicked(event);
			}
		}
		
	}
	
	/**
	 * Shows the named popup at point, first replacing, emptying or rebuilding it according to the
	 * menu name and the current selection.
	 */
	@Override
	public void showPopup(String menuName, Point point){
		// An unknown menu name shows nothing, but the name is still made active at the end.
		JPopupMenu menu = menus.get(menuName);
		if (menu != null) {
			this.setPopupState(menu);
		
			if(menuName.equals("NODE_POPUP")){
				//Stores nodes currently selected in the diagram.
				TSENode tmpNode = (TSENode)graphObjectHit;
				// graphObjectHit is the inherited object under the pointer; for NODE_POPUP it is
				// cast to a node, and its owner graph gives the selection.
				TSEGraph tmpGraph = (TSEGraph) tmpNode.getOwnerGraph();
				
				List<?> nodeList = tmpGraph.selectedNodes();
				List<zVMuser> zVMuserList = new ArrayList<zVMuser>();
				List<DASDVolume> DASDVolumeList = new ArrayList<DASDVolume>();
				List<DevicePool> devPoolList = new ArrayList<DevicePool>();
				List<WAVEManagedEntity> entityList = new ArrayList<WAVEManagedEntity>();
				
				//Sort the selected user objects into lists by type.
				Iterator<?> i = nodeList.iterator();
				while (i.hasNext()){
					// A node can land in one of the first three lists and also in entityList,
					// because the managed-entity check is a separate if rather than part of the
					// else chain.
					TSENode tmpSelNode = (TSENode)i.next();
					if ( tmpSelNode.getUserObject()  instanceof zVMuser ){
						zVMuserList.add((zVMuser)tmpSelNode.getUserObject());
					} else if ( tmpSelNode.getUserObject() instanceof DASDVolume ){
						DASDVolumeList.add((DASDVolume)tmpSelNode.getUserObject());
					} else if ( tmpSelNode.getUserObject() instanceof DevicePool ){
						devPoolList.add((DevicePool)tmpSelNode.getUserObject());
					}
					if (tmpSelNode.getUserObject() instanceof WAVEManagedEntity){
						entityList.add((WAVEManagedEntity)tmpSelNode.getUserObject());
					}
				}				
				
				//Using node selected from diagram, populate a list of all users displayed on the diagram.
				List<zVMuser> userNodesFromDiskMappingCanvasList = new ArrayList<zVMuser>();
				// Every user on the canvas, selected or not, is gathered here; this list is passed
				// only to the single-volume DASD menu.
				Iterator<?> userNodeI = tmpGraph.nodes().iterator();

				while (userNodeI.hasNext()){
					TSENode tmpUserNode = (TSENode) userNodeI.next();
					if (tmpUserNode.getUserObject() instanceof zVMuser){
						userNodesFromDiskMappingCanvasList.add((zVMuser) tmpUserNode.getUserObject());
					}
				}
				
				// With one selected node, the clicked node's type picks the menu. A clicked node
				// of any other type keeps the looked-up menu as it is.
				if ( nodeList.size() == 1){
					if ( tmpNode.getUserObject() instanceof zVMuser){
						zVMuser tmpUser = (zVMuser) tmpNode.getUserObject();											
						menu = WAVEMenus.getInstance().getPopupMenuForzVMUser(tmpUser);
					}else if (tmpNode.getUserObject() instanceof DASDVolume){
						menu = WAVEMenus.getInstance().getPopupForDASDVolumeList(DASDVolumeList, userNodesFromDiskMappingCanvasList);
					} else if ( tmpNode.getUserObject() instanceof DevicePool ){
						menu = WAVEMenus.getInstance().getPopupForDevicePoolList(devPoolList);
					} else if ( tmpNode.getUserObject() instanceof WAVEManagedEntity ){
						WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpNode.getUserObject();
						// Default controller should have no popup menu
						if ( this.isEntityDefaultController(tmpEntity) ) {
							// For the default controller the looked-up menu is emptied rather than
							// replaced, so an empty popup is shown.
							menu.removeAll();
						} else {
							menu = WAVEMenus.getInstance().getPopupForWAVEManagedEntityList(entityList);
						}					}
				} else {
					//If more than one user node was selected, show the pop menu.
					//only if no volumes were selected.
					if ( ( zVMuserList.size() > 0 ) && ( DASDVolumeList.size() == 0 ) ) {
						// With several nodes selected, users alone or volumes alone get a list
						// menu. For example, two users plus one volume, or only pools and
						// entities, fail both tests and the menu is emptied.
						menu = WAVEMenus.getInstance().getPopupMenuForzVMUserList(zVMuserList, false);
					} else if ( ( zVMuserList.size() == 0 ) && ( DASDVolumeList.size() > 0 ) ) {
						// zVMuserList is empty under this condition, so the volume menu gets an
						// empty user list, unlike the single-volume case, which passes every user
						// on the canvas.
						menu = WAVEMenus.getInstance().getPopupForDASDVolumeList(DASDVolumeList, zVMuserList);
					} else {
						menu.removeAll();
					}
						
				}	
			}
			else if(menuName.equals("GRAPH_POPUP")){
				Action button;
				
					// The background menu is rebuilt from empty on every show so its entries are
					// not duplicated.
					menu.removeAll();
					//arrange diagram item
					button = new GraphArrangeItemsAction(currView);
					menu.add(button);
					
					// This overload of getSortMenus also receives the view's canSortLayout result.
					for (JMenu sortMenu : getSortMenus(currView, currView.canSortLayout()))
					{
						menu.add(sortMenu);
					}
					
					menu.addSeparator();
					
					JMenu selectAllMenu = new JMenu("Select All");
					selectAllMenu.setIcon(WAVEImageManager.getInstance().getImageForName("Select_all_menu"));
					// Each select-all entry is an action from the view bound to one user-object
					// class, so it covers guests, volumes and pools separately.
					button = currView.getSelectAllOfTypeAction("z/VM Guests", zVMuser.class);
					selectAllMenu.add(button);
					button = currView.getSelectAllOfTypeAction("DASD Volumes", DASDVolume.class);
					selectAllMenu.add(button);
					button = currView.getSelectAllOfTypeAction("Device Pools", DevicePool.class);
					selectAllMenu.add(button);
					menu.add(selectAllMenu);
					
					
					menu.addSeparator();
					
				    JMenu layoutMenu = new JMenu("Change Layout");
	
				    // The layout submenu offers five layouts, each an action obtained from the
				    // view.
				    layoutMenu.add(currView.getCicularLayout());
				    layoutMenu.add(currView.getHierachicalLayoutLeftToRight());
				    layoutMenu.add(currView.getHierachicalLayoutTopToBottom());
				    layoutMenu.add(currView.getSymmetricLayout());
				    layoutMenu.add(currView.getOrthogonalLayout());
				    menu.add(layoutMenu);
				
				    menu.addSeparator();
				    
					menu.add(currView.getPrintAction());
			}
			else if(menuName.equals("EDGE_POPUP")){
				// Edges get an empty popup, matching the single-click rule that edges cannot be
				// selected.
				menu.removeAll();
			}

			// menu may be a replacement from WAVEMenus; it is shown relative to the canvas at
			// point.
			menu.show(getSwingCanvas(), point.x, point.y);
		
		}
		
		// The active menu name is recorded even when no menu was found for it.
		this.setActiveMenu(menuName);
		
	}

    /**
     * Checks whether the entity is the DEFAULT STORAGE CONTROLLER.
     * 
     * @param tmpEntity  Managed entity ( could be a z/VM or Storage Controller )
     * 
     * @return true if the entity is a storage controller and is the
     *         DEFAULT STORAGE CONTROLLER
     */
    private boolean isEntityDefaultController(WAVEManagedEntity tmpEntity)
    {
        // Check the entity type
        boolean isController = "Storage Controller".equals( tmpEntity.getEntityType() );
        
        // Check the entity name
        boolean isDefaultControllerName = "Default Storage Controller".equals( tmpEntity.getName() );
        
        // Default controller
        boolean isDefaultController = isController && isDefaultControllerName; 
        
        // Both the type and the name must match exactly. A storage controller with any other name,
        // or a z/VM entity with the default controller's name, gives false. The literals sit on
        // the left, so a null type or name yields false rather than an exception.
        return isDefaultController;
    }	
}
