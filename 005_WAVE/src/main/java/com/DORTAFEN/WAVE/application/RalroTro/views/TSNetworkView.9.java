package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventAdapter;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class TSNetworkView extends TSAbstractView{

	@Override
	public void objectDeletedToView(WAVEObjectChangeDescriptor deleteEvent){
		

		// A deleted prototype can leave its user as a plain guest that now belongs in the system
		// graph. The guest is added if it has a virtual network connection, or otherwise if it has
		// an OSA or HIPER real device. Users that are still prototypes are skipped.
		if (deleteEvent.getObjectType().equals("zVMPrototype")){

			boolean guestAdded = false;

			for (WAVEUpdatableObject changedObject : deleteEvent.getChangedObjects()){

				zVMPrototype currProto = (zVMPrototype)changedObject;

				zVMuser protoUser = currProto.getProtoUser();

				if (protoUser != null && !protoUser.isPrototype()){	
					
					//ONLY ADD IF IT HAS A CONNECTION TO THE VNS!
					

					List<zVMVirtualNetworkConnection> connList = WAVEvariables.getInstance().getCurrSelectedSystem().getAllVirtualNetworkConnectionsByGuest(protoUser.getID());  
					if (connList != null && connList.size() > 0){
					
						TSENode tmpGuestNode = getNodeForObject(protoUser);
						
						if (tmpGuestNode == null){
	
							addUserToGraph(protoUser, getCurrSystemGraph());
							guestAdded = true;
	
						}
					}
						
					if (!guestAdded){
									
						/*
						 * def is that whether the guest needs to previously been added to this sub graph or not, 
						 * it might have HS for OSA's and they should be seen even if there isn't an actual 
						 * connection yet.
						 */
						
						List<RealDevice> devList = protoUser.getRealDeviceRepository().getAllRealDevicesInRepository();
						
						Iterator<RealDevice> rdevI = devList.iterator();
											
						while (rdevI.hasNext()){
							
							RealDevice tmpRDEV = rdevI.next();
							
							/*
							 * As soon as we find one match, the guests gets added and the process stops, 
							 * until it gets another prototype that isn't added already.
							 */
							if (tmpRDEV.getUniqueIDInfo().getDeviceType().equals("OSA") || tmpRDEV.getUniqueIDInfo().getDeviceType().equals("HIPER")){
																
								TSENode tmpGuestNode = getNodeForObject(protoUser);

								if (tmpGuestNode == null){
									TSEGraph sysGraph = getCurrSystemGraph();
									TSENode newGuestNode = (TSENode) sysGraph.addNode();
									newGuestNode.setUserObject(protoUser);
	
									refreshzVMuserNode(newGuestNode, true, false);
	
									guestAdded = true;
									
								}
								
								// Stops at the first OSA or HIPER device, even when the guest node
								// already existed and nothing was added.
								break;
								
							}
							
						}
					}
					
				}
				
			}	

			// Redraw and layout run once after all prototypes, and only if at least one guest node
			// was added.
			if (guestAdded){

				reDrawConnections();

				canvas.redrawGraph();

				doInteractiveLayout();	
				
			}
			
			
			
		}
		else {

			if (deleteEvent.getObjectType().equals("zVMVirtualNetworkConnection")){

				//A network connection was deleted. This can result either in a connections being deleted but still leaving a guest node in place
				//or deleting a last remaining connection and having leftover guest node, or deleting a last remaining connection and leaving a segment node

				TSEEdge tmpConnEdge = null;

				TSEGraph sysGraph = null;

				// The system subgraph is the child graph of the first top-level node that has one.
				// If no node has a child graph, nothing is removed for this event.
				Iterator nodeI = graph.nodes().iterator();

				while (nodeI.hasNext()){

					TSENode tmpNode = (TSENode) nodeI.next();

					if (tmpNode.hasChildGraph()){

						sysGraph = (TSEGraph) tmpNode.getChildGraph();
						break;
					}
				}

				if (sysGraph != null){



					for (WAVEUpdatableObject changedObject : deleteEvent.getChangedObjects()){

						//Remove the edge in the subgraph
						tmpConnEdge = getEdgeForObject(changedObject, sysGraph);									

						if (tmpConnEdge != null){

							// The edge source is taken to be the user node and the target the
							// segment node.
							TSENode userNode = (TSENode) tmpConnEdge.getSourceNode();

							zVMuser tmpUser = (zVMuser) userNode.getUserObject();

							zVMVirtualNetworkConnection tmpConn = (zVMVirtualNetworkConnection) changedObject;

							String connNICAddress = tmpConn.getConnectionNICAddress();



							//The NIC connector is removed only if no other connection of the user uses that NIC.
							sysGraph.remove(tmpConnEdge);

							// The NIC connector is kept if any connection the user still reports
							// uses the same NIC address. In that case the connector is refreshed
							// instead of removed.
							boolean nicFound = false;

							//Find out if there are any other NICs with the same ID in the connections collection.
							Iterator<zVMVirtualNetworkConnection> connI = tmpUser.getAllUserConnections().iterator();

							while (connI.hasNext()){

								zVMVirtualNetworkConnection tmpExistingConn = connI.next();

								if (tmpExistingConn.getConnectionNICAddress().equals(connNICAddress)){

									nicFound = true;

									break;
								}
							}	

							if (!nicFound){

								TSEConnector connectorToRemove = null;

								Iterator<?> connectorI = userNode.connectors().iterator();

								while (connectorI.hasNext()){

									TSEConnector tmpConnector = (TSEConnector) connectorI.next();

									// Connectors are matched to NICs by name, so a connector's
									// name must equal its NIC address.
									if (tmpConnector.getName().equals(connNICAddress)){

										connectorToRemove = tmpConnector;

										break;
									}

								}

								if (connectorToRemove != null){

									userNode.remove(connectorToRemove);

									// Rearranges the remaining connectors so they fill the gap
									// left by the removed one.
									arrageConnectorsForNode(userNode);
								}
							}
							else {

								refreshNICConnectorForConnectionEdge(tmpConnEdge);


							}

							WAVEVirtualNetworkSegment tmpSegment = tmpConn.getVNS();

							if (tmpSegment != null){

								TSENode segmentNode = getNodeForObject(tmpSegment);

								if (segmentNode != null){

									//A segment that doesn't match the filter is kept only while a user is connected to it
									boolean shouldRemoveNode = !isMatchToFilter(segmentNode) ||  !isMatchToFilter(tmpSegment);


									if (shouldRemoveNode){


										//Check for connections to users (if no connections - we remove the VNS node).
										boolean userFound = false;

										Iterator edgeI = segmentNode.getAllIncidentEdges().iterator();


										while (edgeI.hasNext()){

											TSEEdge tmpEdge = (TSEEdge) edgeI.next();

											// Only edges whose source holds a zVMuser keep a
											// filtered-out segment alive. Other incident edges do
											// not count.
											if (tmpEdge.getSourceNode().getUserObject() instanceof zVMuser){

												userFound = true;

												break;
											}

										}

										if (!userFound){

											getCurrSystemGraph().remove(segmentNode);

											canvas.addInvalidRegion(segmentNode);


										}


									}                                                                     	 
								}

							}



							// Regions are only marked inside the loop. The canvas is repainted
							// once after all deleted connections, and only if something was
							// marked.
							canvas.addInvalidRegion(userNode);
							canvas.addInvalidRegion(tmpConnEdge);


						}

					}
					if (canvas.isGraphInvalid()){
						canvas.updateInvalidRegion(true);
					}
				}

			}
			else {
				// A deleted segment is removed from the system subgraph. Its VLAN node in the top
				// graph is removed too, unless another segment in the subgraph still uses that
				// VLAN ID.
				if ("VNS".equals(deleteEvent.getObjectType())){

					for (WAVEUpdatableObject changedObject : deleteEvent.getChangedObjects()){

						//IS there such a deleted segment anywhere?


						TSENode tmpSegNode = getNodeForObject(changedObject);

						if (tmpSegNode != null){

							TSEGraph sysGraph = null;

							Iterator nodeI = graph.nodes().iterator();

							while (nodeI.hasNext()){

								TSENode tmpNode = (TSENode) nodeI.next();

								if (tmpNode.hasChildGraph()){

									sysGraph = (TSEGraph) tmpNode.getChildGraph();
									break;
								}
							}

							if (sysGraph != null){

								sysGraph.remove(tmpSegNode);

								canvas.addInvalidRegion(tmpSegNode);

								WAVEVirtualNetworkSegment deletedVNS = (WAVEVirtualNetworkSegment) changedObject;

								//if that was the only VNS with such a VLAN in the system subgraph,
								//delete the VLAN node and edges

								if (null!=deletedVNS.getVirtualNetworkSegmentVLANID()&&
										deletedVNS.getVirtualNetworkSegmentVLANID().length()>0){
									// A null or empty VLAN ID means the segment has no VLAN node
									// to clean up.
									String vlanID = deletedVNS.getVirtualNetworkSegmentVLANID();

									boolean foundVNSWithSameVLAN = false;

									//Find out if there are any other segments with the same VLAN ID in the this subgraph
									Iterator vnsNodeI = sysGraph.nodes().iterator();

									// This scan runs after the deleted segment's node was removed,
									// so the deleted segment itself never counts as a match.
									while (vnsNodeI.hasNext()){

										TSENode tmpNode = (TSENode) vnsNodeI.next();
										if (tmpNode.getUserObject() instanceof WAVEVirtualNetworkSegment){
											WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpNode.getUserObject();
											if (vlanID.equals(tmpSegment.getVirtualNetworkSegmentVLANID())){
												foundVNSWithSameVLAN = true;
											}
										}
									}					

									// VLAN nodes live in the top graph, not the system subgraph.
									// They are matched through their descriptor's segment VLAN ID.
									if (!foundVNSWithSameVLAN){
										TSENode vlanNode=null;
										//Iterator through this graph nodes for vlan descriptors
										Iterator vlanI = graph.nodes().iterator();
										while (vlanI.hasNext()) {
											TSENode tmpNode =(TSENode)vlanI.next();
											
											if (tmpNode.getUserObject() instanceof VLANDescriptor){
												VLANDescriptor tmpVLANDesc=(VLANDescriptor)tmpNode.getUserObject();
												WAVEVirtualNetworkSegment tmpVLANSeg=tmpVLANDesc.getSegment();
												if (tmpVLANSeg!=null &&
														tmpVLANSeg.getVirtualNetworkSegmentVLANID().equals(vlanID)){
													vlanNode=tmpNode;
													break;
												}
											}
										}
										// All incident edges are removed before the VLAN node
										// itself is removed from the top graph.
										if (vlanNode!=null){
											List<?> edgeList = vlanNode.getAllIncidentEdges();
											Iterator<?> edgeI =edgeList.iterator();
											while (edgeI.hasNext()){
												TSEEdge tmpEdge = (TSEEdge)edgeI.next();
												graphManager.remove(tmpEdge);
												canvas.addInvalidRegion(tmpEdge);
											}
											graph.remove(vlanNode);
											canvas.addInvalidRegion(vlanNode);
										}
									}
								}
								// Runs once per deleted segment that had a node, whether or not a
								// VLAN node was removed.
								canvas.updateInvalidRegion(true);
							}
						}


					}

				}

				else	if (deleteEvent.getChangedObjects().get(0) instanceof AbstractZVMObject){

					for (WAVEUpdatableObject changedObj : deleteEvent.getChangedObjects()){

						AbstractZVMObject changedObject = (AbstractZVMObject)changedObj;
								
							TSENode removedNode = canvas.getNodeForObject((AbstractZVMObject) changedObject);

							if (removedNode != null){

								// Removes the node from whichever graph owns it, which may be a
								// subgraph rather than the top graph.
								TSEGraph graph = (TSEGraph)removedNode.getOwnerGraph();

								graph.remove(removedNode);						
								canvas.addInvalidRegion(removedNode);
								canvas.updateInvalidRegion(true);


							}
						

					}

				}
			}
		}
		
		// Checked after every delete type. It looks only at the top graph's own nodes.
		if (graph.nodes().size() == 0){
			canvas.setMessage("No objects to present");				
		}
		else {
			canvas.setMessage("");
		}

	}

	


	/**
	 * @param edgeList
	 * @param network
	 */
	public void changeConnectorForEdge(List<TSEEdge> edgeList,
			final zVMVirtualNetwork network) {
		// The change is queued and runs later on the view's work queue. It uses the edge list and
		// network captured here.
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
			@Override
			public void processViewChanges() {
				Iterator<TSEEdge> edgeI= edgeList.iterator();

				while (edgeI.hasNext()){

					TSEEdge tmpEdge = edgeI.next();

					TSENode userNode = (TSENode) tmpEdge.getSourceNode();

					if (userNode != null){

						// Each edge is moved to the user connector named after the network's
						// default NIC. If no connector has that name, the edge keeps its current
						// connector.
						String newNICAddress = network.getVirtualNetworkDefaultNIC();

						TSEConnector newConnector = null;

						Iterator<?> connectorI = userNode.connectors().iterator();

						while (connectorI.hasNext()){

							TSEConnector tmpConnector = (TSEConnector) connectorI.next();

							if (tmpConnector.getName().equals(newNICAddress)){

								newConnector = tmpConnector;

								break;

							}

						}

						if (newConnector != null){

							tmpEdge.setSourceConnector(newConnector);

						}

						// Draws and repaints after each edge, not once at the end.
						canvas.drawGraph();

						canvas.repaint();

					}
					else {

						// Stops at the first edge whose source node is null. Edges after it in the
						// list are left unchanged.
						return;

					}
				}
				
			}
		};
		insertWorkToQueue(worker);

	}

	/**
	 * Restores the drill-down that was open before filtering. The node is expanded first, then the
	 * canvas switches into its child graph.
	 */
	@Override
	protected void onPostFilter(){
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
			@Override
			public void processViewChanges() {
				// Nothing is restored if there was no drill-down before filtering, or if the
				// object has no node after filtering.
				if (preFilterDrillDownNodeObject!=null){
					final TSENode nodeToExpandAndDrillDown =getNodeForObject(preFilterDrillDownNodeObject);
					if (nodeToExpandAndDrillDown!=null){
						TSEExpandCommand command =  new TSEExpandCommand(canvas, nodeToExpandAndDrillDown);
						canvas.getCommandManager().transmit(command);

						// The child graph is shown only after the layout triggered by the expand
						// has finished.
						graphManager.getEventManager().addListener(
								graphManager,
								new TSLayoutEventAdapter() {
									protected TSDGraphManager getGraphManager() {
										return graphManager;
									}

									@Override
									protected void onPostLayout(TSLayoutEventData eventData) {

										canvas.setGraph((TSEGraph) nodeToExpandAndDrillDown.getChildGraph(),true);										
										canvas.setGroupTypeAndName(preFilterGroupType, preFilterGroupName);
										updateLayerButtons();

										// The listener removes itself, so the drill-down is
										// restored only on the first layout after the expand.
										graphManager.getEventManager().removeListener(this);

									}
								},
								63L,
								TSLayoutEvent.class);
					}
				}
			}
		};
		insertWorkToQueue(worker);	
	}
	
	/**
	 * Undoes the registrations for each listed type id, covering updates, deletes and adds. Ids 1
	 * and 0 are unregistered for updates only.
	 */
	@Override
	public void unregisterForEvents(){
		super.unregisterForEvents();
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 8);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, 8);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, 8);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 11);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, 11);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, 11);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 9);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, 9);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, 9);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 10);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, 10);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, 10);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 5);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, 5);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, 5);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 15);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, 15);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, 15);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 18);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, 18);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, 18);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 17);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, 17);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, 17);
		
		//Remove listeners
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, 12);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 12);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, 12);
		
		
		
		//Remove listeners
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 1);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, 0);

	}
}
