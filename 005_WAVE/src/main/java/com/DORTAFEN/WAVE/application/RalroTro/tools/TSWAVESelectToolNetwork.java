/*
 * Handles clicks and context menus for the network graph view. onMouseClicked lets the superclass
 * process the click first, then acts on double-clicks by opening the detail action that matches
 * the hit node's user object. showPopup takes a prebuilt menu from the inherited menus map by
 * name. For node popups it swaps in a menu from WAVEMenus built from the current selection; for
 * graph and edge popups it clears and refills that same menu. Both methods read state inherited
 * from ExSelectTool, such as graphObjectHit and clickPoint, and pull their actions, layouts and
 * layer state from currView.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphArrangeItemsAction;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSNetworkView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolDisplayAction;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityDisconnectFromDevicePoolAction;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityDisplayAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDisconnectFromVNSAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDisplayAction;
import com.DORTAFEN.WAVE.application.actions.VNSActions.VNSDisconnectFromVNAction;
import com.DORTAFEN.WAVE.application.actions.VNSActions.VNSDisplayAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNAddNewGuestLANAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNAddNewVSwitchAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNDisplayAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEApplicationActions;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

@Copyright(value = "Licensed Materials - Property of Example Vendor Ltd. 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class TSWAVESelectToolNetwork extends ExSelectTool{
	/**
	 * The view this tool works on; it supplies the layout, layer, select-all and print actions and
	 * runs the interactive layout after a node is expanded.
	 */
	private TSNetworkView currView;
	/**
	 * Parent of the graph seen at the previous click; a click whose graph parent differs only
	 * records the new parent, so double-click handling runs only while the tool stays in the same
	 * graph.
	 */
	private TSGraphMember prevGraph;

	/**
	 * Stores the view only; graph, canvas and menus come from the superclass.
	 */
	public TSWAVESelectToolNetwork(TSNetworkView view) {
		currView = view;
	}

	/**
	 * Opens details for the node under a double-click, choosing the display action by the node's
	 * user object type and showing a "Not Authorized" dialog when that action reports itself
	 * disabled.
	 */
	public void onMouseClicked(MouseEvent event) {
		super.onMouseClicked(event);
		// After moving into or out of a nested graph, the first click only updates prevGraph, so
		// that click cannot open details even if it is part of a double-click.
		if(prevGraph != getGraph().getParent()){
			prevGraph = getGraph().getParent();
		}else{
			if(event.getClickCount() == 2){
				// convertPointToScreen changes the Point in place, so the inherited clickPoint
				// ends up in screen coordinates rather than component coordinates.
				clickPoint = event.getPoint();
				SwingUtilities.convertPointToScreen(clickPoint, event.getComponent());
				TSConstPoint point = getNonalignedWorldPoint(event);
				// Limiting hits to visible objects keeps hidden nodes, for example those on
				// switched-off layers, from being picked; nested-graph hits follow the canvas
				// preference.
				TSEHitTesting hitTesting = getHitTesting();
				hitTesting.setVisibleObjectsOnly(true);
				TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(getSwingCanvas().getPreferenceData());
				TSEObject object = hitTesting.getGraphObjectAt(point, getGraph(), tailor.isNestedGraphInteractionEnabled());
				// The branches are tested in order and only the first matching type runs, so a
				// user object that fits several of these types is handled by the earliest one.
				if(object != null && object instanceof TSENode){
					if(object.getUserObject() instanceof zVMuser){

						List<zVMuser> tmpList = new ArrayList<zVMuser>();
						tmpList.add((zVMuser)object.getUserObject());
						// The user display action takes a list, so the single clicked user is
						// wrapped in a one-element list.
						WAVEzVMUserDisplayAction displayAction = new WAVEzVMUserDisplayAction(tmpList);
						// isEnabled serves as the permission check here; a disabled action
						// produces an error dialog and no details.
						if(displayAction.isEnabled()){
							displayAction.doAction();
						}else{
							WAVEapplication.showMsgDialog("You do not have permission to view this user's details", "Not Authorized", JOptionPane.ERROR_MESSAGE);
						}
					}else if(object.getUserObject() instanceof zVMVirtualNetwork){
						VNDisplayAction action = new VNDisplayAction((zVMVirtualNetwork)object.getUserObject());
						if(action.isEnabled()){
							action.doAction();
						}else{
							WAVEapplication.showMsgDialog("You do not have permission do view this Virtual Network's details", "Not Authorized", JOptionPane.ERROR_MESSAGE);
						}
					}else if(object.getUserObject() instanceof DevicePool){
						DevicePool tmpPool = (DevicePool) object.getUserObject();
						DevicePoolDisplayAction displayAction = new DevicePoolDisplayAction(tmpPool);
						if(displayAction.isEnabled()){
							displayAction.doAction();
						}else{
							WAVEapplication.showMsgDialog("You do not have permission do view this Device Pool's details", "Not Authorized", JOptionPane.ERROR_MESSAGE);
						}
					}else if(object.getUserObject() instanceof WAVEVirtualNetworkSegment){
						WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) object.getUserObject();
						VNSDisplayAction displayAction = new VNSDisplayAction(tmpSegment);
						if(displayAction.isEnabled()){
							displayAction.doAction();
						}else{
							WAVEapplication.showMsgDialog("You do not have permission do view this Virtaul Network Segment's details", "Not Authorized", JOptionPane.ERROR_MESSAGE);
						}
					}else if(object.getUserObject() instanceof WAVEManagedEntity){
						WAVEManagedEntity tmpEntity = (WAVEManagedEntity) object.getUserObject();
						//Check to see if the current managed entity is the one selected.  If it is, just expand the node...
						if(tmpEntity.getEntityType().equals("z/VM") && tmpEntity.getName().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())){
							TSENode tmpSysNode = (TSENode) object;
							// Expansion and relayout happen only for a collapsed node;
							// double-clicking an expanded node does nothing.
							if(!tmpSysNode.isExpanded()){
								TSNestingManager.expand(tmpSysNode);
								currView.doInteractiveLayout();
							}
						}else{
							// Details are shown by default; only an accepted switch to another
							// system's view clears this flag.
							boolean shouldDisplayDetails = true;
							if(tmpEntity.getEntityType().equals("z/VM")){
								// Only managed z/VM entities offer the view switch; unmanaged ones
								// and other entity types fall through to the details action.
								if(tmpEntity.getEntityManaged().equals("Yes")){
									//Switch the view to the selected zVMSysstem...
									zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(tmpEntity.getName());
									// A null lookup is reported as out of scope, but the flag
									// stays true, so the entity details action still runs
									// afterwards.
									if(tmpSys == null){
										WAVEapplication.showMsgDialog("The z/VM System is not in your scope.", "Not Authorized", JOptionPane.ERROR_MESSAGE);
									}else{
										//ask if they want to switch the view to the VM System that was clicked on...
										int res = JOptionPane.showConfirmDialog(null, "Would you like " + GlobalProductName.productShortName + " to switch the current view to " + "display the Network Viewer of z/VM System " + tmpSys.getName() + "?", "Switch z/VM System View", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
										if(res == JOptionPane.YES_OPTION){
											// The hardware view's select tool is fetched from its
											// tool manager and cast, which assumes that view uses
											// TSWAVESelectToolHardware.
											TSWAVESelectToolHardware hardwareSelectTool = (TSWAVESelectToolHardware)TSViewingToolHelper.getSelectTool(MainApplicationFrame.getInstance().getHardwareView().getCanvas().getToolManager());
											// Copies the double-click event with every field kept
											// except the click count, which is set to 1, so the
											// hardware tool receives it as a single click.
											MouseEvent evt = new MouseEvent((Component)event.getSource(), event.getID(), event.getWhen(), event.getModifiers(), event.getX(), event.getY(), event.getXOnScreen(), event.getYOnScreen(), 1, event.isPopupTrigger(), event.getButton());
											// Selecting the system's node in the hardware view is
											// what switches the display; tmpSys must have a node
											// on that canvas.
											hardwareSelectTool.changeSelection(evt, MainApplicationFrame.getInstance().getHardwareView().getCanvas().getNodeForObject(tmpSys));
											shouldDisplayDetails = false;
										}
									}
								}
							}
							// Reached when the entity is not the current system and no switch was
							// accepted, including declined, unmanaged or out-of-scope cases.
							if(shouldDisplayDetails){
								WAVEManagedEntityDisplayAction act = new WAVEManagedEntityDisplayAction(tmpEntity);
								if(act.isEnabled()){
									act.doAction();
								}else{
									WAVEapplication.showMsgDialog("You do not have permission do view this " + GlobalProductName.productShortName + " Managed Entity details", "Not Authorized", JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows the named popup at point and records it as the active menu; node menus are replaced
	 * per call, while graph and edge menus reuse and refill the stored instance.
	 */
	public void showPopup(String menuName, Point point) {
		JPopupMenu menu = menus.get(menuName);
		// With no menu registered under this name nothing is shown, but setActiveMenu at the end
		// still runs.
		if (menu != null) {
			setPopupState(menu);
			if (menuName.equals("NODE_POPUP")) {
				// Assumes the inherited graphObjectHit is a node when the node popup is requested.
				TSENode tmpNode = (TSENode)graphObjectHit;
				// Works from every selected node in the hit node's graph, not only the hit node.
				List<?> nodeList = ((TSEGraph)tmpNode.getOwnerGraph()).selectedNodes();
				List<zVMuser> zVMuserList = new ArrayList<zVMuser>();
				List<DevicePool> devPoolList = new ArrayList<DevicePool>();
				List<WAVEVirtualNetworkSegment> segmentList = new ArrayList<WAVEVirtualNetworkSegment>();
				List<WAVEManagedEntity> entityList = new ArrayList<WAVEManagedEntity>();
				Iterator<?> nodeIterator = nodeList.iterator();
				// Each selected node is tested against all four types independently, so one user
				// object may be added to several lists.
				while(nodeIterator.hasNext()){
					TSENode tmpSelNode = (TSENode)nodeIterator.next();
					if(tmpSelNode.getUserObject() instanceof zVMuser){
						zVMuserList.add((zVMuser)tmpSelNode.getUserObject());
					}
					if(tmpSelNode.getUserObject() instanceof DevicePool){
						devPoolList.add((DevicePool)tmpSelNode.getUserObject());
					}
					if(tmpSelNode.getUserObject() instanceof WAVEVirtualNetworkSegment){
						segmentList.add((WAVEVirtualNetworkSegment)tmpSelNode.getUserObject());
					}
					if(tmpSelNode.getUserObject() instanceof WAVEManagedEntity){
						entityList.add((WAVEManagedEntity)tmpSelNode.getUserObject());
					}
				}
				// Type-specific menus are used only when fewer than two nodes are selected; a
				// selection of two or more of any type falls through to the guest list menu, built
				// from the users among them.
				if(tmpNode.getUserObject() instanceof zVMuser && nodeList.size() < 2){
					zVMuser tmpUser = (zVMuser)tmpNode.getUserObject();
					menu = WAVEMenus.getInstance().getPopupMenuForzVMUser(tmpUser);
				}else if(tmpNode.getUserObject() instanceof zVMVirtualNetwork && nodeList.size() < 2){
					zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork)tmpNode.getUserObject();
					List<zVMuser> visibleUserList = new ArrayList<zVMuser>();
					// Collects guests drawn next to this network: for each edge from a zVMuser
					// node to a segment connected to tmpNetwork, a viewable source user is added
					// once. For example, two visible users on one connected segment plus a hidden
					// third give a list of two.
					List<?> edgeList = this.getGraphManager().buildEdges();
					Iterator<?> edgeI = edgeList.iterator();
					while(edgeI.hasNext()){
						TSEEdge tmpEdge = (TSEEdge)edgeI.next();
						if(tmpEdge.getSourceNode().getUserObject() instanceof zVMuser){
							if(tmpEdge.getTargetNode().getUserObject() != null && tmpEdge.getTargetNode().getUserObject() instanceof WAVEVirtualNetworkSegment){
								WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment)tmpEdge.getTargetNode().getUserObject();
								if(tmpNetwork.isSegmentConnected(tmpSegment)){
									if(tmpEdge.getSourceNode().isViewable()){
										zVMuser tmpUser = (zVMuser)tmpEdge.getSourceNode().getUserObject();
										if(!visibleUserList.contains(tmpUser)){
											visibleUserList.add(tmpUser);
										}
									}
								}
							}
						}
					}
					menu = WAVEMenus.getInstance().getPopupMenuForVirtualNetwork((zVMVirtualNetwork)tmpNode.getUserObject(), visibleUserList);
				}else if(tmpNode.getUserObject() instanceof DevicePool && nodeList.size() < 2){
					// The device pool, segment and entity menus are built from the selection
					// lists, not from tmpNode, so a hit node that is not selected is not in its
					// list.
					menu = WAVEMenus.getInstance().getPopupForDevicePoolList(devPoolList);
				}else if(tmpNode.getUserObject() instanceof WAVEVirtualNetworkSegment && nodeList.size() < 2){
					menu = WAVEMenus.getInstance().getPopupMenuForVNSList(segmentList);
				}else if(tmpNode.getUserObject() instanceof WAVEManagedEntity && nodeList.size() < 2){
					menu = WAVEMenus.getInstance().getPopupForWAVEManagedEntityList(entityList);
				}else{						
					// Fallback for multiple selections and for a single node of any other type;
					// false is passed through to WAVEMenus unchanged.
					menu = WAVEMenus.getInstance().getPopupMenuForzVMUserList(zVMuserList, false);
				}
			}
			else
				if (menuName.equals("GRAPH_POPUP")) {	
					// The stored graph menu is cleared and rebuilt on every call so the items
					// match the current view, user rights and layer state.
					menu.removeAll();
					menu.add(new GraphArrangeItemsAction(currView));
					JMenu menus[] = getSortMenus(currView, currView.canSortLayout()).toArray(new JMenu[0]);
					int i;
					for (i = 0; i < menus.length; i++)
						menu.add(menus[i]);
					// Creation of virtual networks and the segment manager action are offered only
					// to network administrators.
					if(WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin()){
						menu.addSeparator();
						JMenu createVNMenu = new JMenu("Create New Virtual Network");
						createVNMenu.add(new JMenuItem(new VNAddNewGuestLANAction()));
						createVNMenu.add(new JMenuItem(new VNAddNewVSwitchAction()));
						menu.add(createVNMenu);
						menu.addSeparator();
						menu.add(WAVEApplicationActions.getInstance().getShowVirtualNetworkSegmentManagerAction());
					}
					menu.addSeparator();
					JMenu selectAllMenu = new JMenu("Select All");
					selectAllMenu.setIcon(WAVEImageManager.getInstance().getImageForName("Select_all_menu"));
					// One select-all entry per node class; the string is the menu label and the
					// class selects which user objects match.
					selectAllMenu.add(currView.getSelectAllOfTypeAction("z/VM Guests", com.DORTAFEN.WAVE.VM.objects.zVMuser.class));
					selectAllMenu.add(currView.getSelectAllOfTypeAction("z/VM Virtual Networks", com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork.class));
					selectAllMenu.add(currView.getSelectAllOfTypeAction("Device Pools", com.DORTAFEN.WAVE.VM.RealDevice.DevicePool.class));
					selectAllMenu.add(currView.getSelectAllOfTypeAction("VNS", com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment.class));
					selectAllMenu.add(currView.getSelectAllOfTypeAction("VLANs", com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor.class));
					menu.add(selectAllMenu);
					menu.addSeparator();
					JMenu layoutMenu = new JMenu("Change Layout");
					layoutMenu.add(currView.getCicularLayout());
					layoutMenu.add(currView.getHierachicalLayoutLeftToRight());
					layoutMenu.add(currView.getHierachicalLayoutTopToBottom());
					layoutMenu.add(currView.getSymmetricLayout());
					layoutMenu.add(currView.getOrthogonalLayout());
					// Layout changes are disabled while the graph being viewed is nested inside a
					// node.
					if(this.getGraph().getParent() instanceof TSENode){
						layoutMenu.setEnabled(false);
					}
					menu.add(layoutMenu);
					menu.addSeparator();
					
					//Layers menu:
					LinkedHashMap<String, Boolean> layerMap = currView.getLayerMap();
					// Holds one check item per layer name so the items can be added in a fixed
					// order and inspected afterwards.
					HashMap<String, JCheckBoxMenuItem> menuItemMap = new HashMap<String, JCheckBoxMenuItem>();
					JMenu layerMenu = new JMenu("Layers");
					layerMenu.setIcon(WAVEImageManager.getInstance().getImageForName("Layers_action"));
					layerMenu.add(new JMenuItem(currView.getToggleAllLayersEnabledAction()));
					layerMenu.addSeparator();
					
					//Add predefined Views...
					JMenu preconfiguredLayerMenu = new JMenu("Predefined Views");
					preconfiguredLayerMenu.setIcon(WAVEImageManager.getInstance().getImageForName("Layer_predefined_menu_icon"));
					preconfiguredLayerMenu.add(new JMenuItem(currView.getToggleLogicalLayerView()));
					preconfiguredLayerMenu.add(new JMenuItem(currView.getTogglePhysicalLayerView()));
					preconfiguredLayerMenu.add(new JMenuItem(currView.getToggleVLANLayerView()));
					layerMenu.add(preconfiguredLayerMenu);
					
					layerMenu.addSeparator();
					//Add manual Selection:
					JMenu manualLayerMenu = new JMenu("Manual Selection");
					manualLayerMenu.setIcon(WAVEImageManager.getInstance().getImageForName("Layer_select_action"));
					// Each check item starts with the layer's enabled flag from the view and
					// toggles that layer through the view's action.
					Iterator<Map.Entry<String, Boolean>> layerI = layerMap.entrySet().iterator();
					while(layerI.hasNext()){
						Map.Entry<String, Boolean> layerEntry = layerI.next();
						String currLayerName = layerEntry.getKey();
						JCheckBoxMenuItem layerItem = new JCheckBoxMenuItem(currLayerName, (Icon) currView.getLayerIconMap().get(currLayerName), layerEntry.getValue());
						layerItem.addActionListener(currView.getToggleLayerDrawnAction(currLayerName));
						menuItemMap.put(currLayerName, layerItem);
					}
					//Add the layers in a fixed order...
					manualLayerMenu.add(menuItemMap.get("Guests Layer"));
					// Only these five names are placed in the menu, and each is assumed to be a
					// key of the layer map; any other layer, such as "External Entities Layer",
					// gets an item that is counted below but never shown.
					manualLayerMenu.add(menuItemMap.get("Virtual Network Segment Layer"));
					manualLayerMenu.add(menuItemMap.get("Virtual Network Layer"));
					manualLayerMenu.add(menuItemMap.get("Physical Layer"));
					manualLayerMenu.add(menuItemMap.get("VLAN Layer"));
					
					
					
					//Check to make sure that user is not disabling all groups...
					JCheckBoxMenuItem otherLayerCB = null;
					// The two branches keep the user from switching off every layer that matters.
					// Which one runs depends on whether the guests layer is on.
					if(menuItemMap.get("Guests Layer").isSelected()){
						//Count the other active layers...
						int otherLayersActive = 0;
						Iterator<JCheckBoxMenuItem> itemI = menuItemMap.values().iterator();
						while(itemI.hasNext()){
							JCheckBoxMenuItem tmpItem = itemI.next();
							if(!tmpItem.getText().equals("Guests Layer")){
								if(tmpItem.isSelected()){
									otherLayersActive++;
									// The external entities layer counts as active but is never
									// picked as the item to lock.
									if(!tmpItem.getText().equals("External Entities Layer")){
										otherLayerCB = tmpItem;
									}
								}
							}
						}
						
						// With guests on and exactly two other layers on, the last non-external
						// one seen is disabled. Example: guests, physical and external on gives a
						// count of 2, and physical is locked. The HashMap does not fix the
						// iteration order, so when two non-external layers are on, either one may
						// be the locked item.
						if(otherLayersActive == 2){
							if(otherLayerCB != null){
								otherLayerCB.setEnabled(false);
							}
						}
					}else{
						//Guests layer is off; count the active layers...
						int otherLayersActive = 0;
						// Holds the guests layer item, found during the count below.
						JCheckBoxMenuItem zSeriesItem = null;
						Iterator<JCheckBoxMenuItem> itemI = menuItemMap.values().iterator();
						while(itemI.hasNext()){
							JCheckBoxMenuItem tmpItem = itemI.next();
							if(tmpItem.isSelected()){
								otherLayersActive++;
							}
							if(tmpItem.getText().equals("Guests Layer")){
								zSeriesItem = tmpItem;
							}
						}
						// With guests off and exactly one layer on, the guests item is disabled,
						// so it cannot be switched back on.
						if(otherLayersActive == 1){
							//Disable the guests layer item...
							if(zSeriesItem != null){
								zSeriesItem.setEnabled(false);
							}
						}
					}
					layerMenu.add(manualLayerMenu);
					
					// Layers cannot be changed while viewing a graph nested in a node, matching
					// the layout menu.
					if(this.getGraph().getParent() instanceof TSENode){
						layerMenu.setEnabled(false);
					}
					
					menu.add(layerMenu);
					
					menu.addSeparator();
					menu.add(currView.getPrintAction());
				}
				else if(menuName.equals("EDGE_POPUP")){
					// Assumes graphObjectHit is an edge when the edge popup is requested.
					TSEEdge tmpEdge = (TSEEdge)graphObjectHit;
					// A connection edge gets a disconnect item only when its target is a segment;
					// otherwise the cleared menu stays empty.
					if(tmpEdge.getUserObject() instanceof zVMVirtualNetworkConnection){
						menu.removeAll();
						zVMVirtualNetworkConnection currConn = (zVMVirtualNetworkConnection) tmpEdge.getUserObject();
						if(tmpEdge.getTargetNode().getUserObject() instanceof WAVEVirtualNetworkSegment){
							WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpEdge.getTargetNode().getUserObject();
							// The IP suffix is appended to the label only when the connection has
							// a non-blank address.
							String msgIP = "";
							if(currConn.getConnectionIPAddress() != null){
								if(currConn.getConnectionIPAddress().trim().length() > 0){
									msgIP = " IP " + currConn.getConnectionIPAddress();
								}
							}
							menu.add(new WAVEzVMUserDisconnectFromVNSAction(currConn, tmpSegment, "Disconnect from " + tmpSegment.getName() + msgIP));
						}
					}else if(tmpEdge.getSourceNode().getUserObject() instanceof WAVEVirtualNetworkSegment && tmpEdge.getTargetNode().getUserObject() instanceof zVMVirtualNetwork){
						WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment)tmpEdge.getSourceNode().getUserObject();
						zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork)tmpEdge.getTargetNode().getUserObject();
						// The disconnect action takes a list of type/ID maps, so the single
						// network is wrapped as a one-element list.
						HashMap<String, String> vnMap = new HashMap<String, String>();
						vnMap.put("VN_Type", tmpNetwork.getTypeForBTSRequets());
						vnMap.put("VN_ID", tmpNetwork.getID());
						List<HashMap<String, String>> vnMapList = new ArrayList<HashMap<String, String>>();
						vnMapList.add(vnMap);
						menu.removeAll();
						menu.add(new VNSDisconnectFromVNAction(tmpSegment, vnMapList));
					}else if(tmpEdge.getSourceNode().getUserObject() instanceof DevicePool && tmpEdge.getTargetNode().getUserObject() instanceof WAVEManagedEntity){
						//Remove the Managed Entity from the Device Pool
						WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpEdge.getTargetNode().getUserObject();
						DevicePool tmpDevPool = (DevicePool) tmpEdge.getSourceNode().getUserObject();
						menu.removeAll();
						menu.add(new WAVEManagedEntityDisconnectFromDevicePoolAction(tmpDevPool, tmpEntity));
					}else{
						// Any other edge leaves an empty menu, which is still shown.
						menu.removeAll();
					}
				}
			// Coordinates are taken as relative to the Swing canvas.
			menu.show(getSwingCanvas(), point.x, point.y);
		}
		// The name is recorded even when no menu was found for it.
		setActiveMenu(menuName);
	}
}
