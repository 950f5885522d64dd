package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceConnection;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedVirtualNetworkUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMUserUI;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSNetworkView extends TSAbstractView {

	private LinkedHashMap<String, Boolean> layerMap = new LinkedHashMap<>();

	@Override
	public void objectChangedToView(WAVEObjectChangeDescriptor change) {

		if (change.getObjectType().equals("zVMPrototype")) {
			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();
			while (changesI.hasNext()) {
				zVMPrototype currProto = (zVMPrototype) changesI.next();

				zVMuser protoUser = currProto.getProtoUser();

				// Prototypes are compared against the system currently selected in WAVEvariables,
				// not currSystem, and prototypes of other systems are ignored.
				if (!currProto.getSystem().equals(WAVEvariables.getInstance().getCurrSelectedSystem())) {
					continue;
				}
				if (protoUser == null) {

					// With no proto user left, the user that was disassociated is named only by
					// this property, and it is marked only if it still exists on the selected
					// system.
					String userID = change.getObjectProperty("DISASSOCIATED_USER_ID");
					if (userID != null) {
						zVMuser user = WAVEvariables.getInstance().getCurrSelectedSystem().getzVMUserByID(userID);
						if (user != null) {
							this.setUserAsPrototype(userID);
						}
					}
				} else {
					// This passes the prototype's own ID, not the proto user's ID.
					this.setUserAsPrototype(currProto.getID());
				}

			}
		} else if (change.getObjectType().equals("ManagedEntity")) {
			//New entity, check if new vswitch found by connection !

			List<WAVEUpdatableObject> changedObjects = change.getChangedObjects();

			if (changedObjects != null) {

				Iterator<WAVEUpdatableObject> changedObjectsI = changedObjects.iterator();
				while (changedObjectsI.hasNext()) {
					WAVEManagedEntity tmpEntity = (WAVEManagedEntity) changedObjectsI.next();

					//Find the entity node
					TSENode entityNode = this.getNodeForObject(tmpEntity);
					//Refresh the node
					if (entityNode != null) {
						this.refreshManagedEntityNode(entityNode, true);
					}
					//If the node is not found then find out if it should be on the graph ?

					Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools().iterator();
					while (devPoolI.hasNext()) {
						DevicePool tmpDevPool = devPoolI.next();
						if (tmpDevPool.getType().equals("HIPER") || tmpDevPool.getType().equals("OSA")) {
							if (entityNode == null) {
								this.requestRedoGraph();
								// An HIPER or OSA pool attached to an entity that has no node
								// means the graph needs a node added, so the whole graph is
								// rebuilt; returning here skips the rest of the batch, the redraw
								// below and reDrawConnections.
								return;
							}
						}
					}

					//Check virtual network
					Iterator<WAVEVirtualNetworkSegment> segmentI = tmpEntity.getAllConnectedVNSs().iterator();
					while (segmentI.hasNext()) {
						WAVEVirtualNetworkSegment tmpSegment = segmentI.next();

						Iterator<HashMap<String, String>> connVNI = tmpSegment.getConnectedVNList().iterator();
						while (connVNI.hasNext()) {
							HashMap<String, String> tmpVNMap = connVNI.next();
							String vnType = tmpVNMap.get("VN_Type");
							String vnID = tmpVNMap.get("VN_ID");
							zVMVirtualNetwork tmpNetowrk = this.currSystem.getVirtualNetworkByID(vnType, vnID);

							if (tmpNetowrk != null) {
								if (entityNode == null) {
									this.requestRedoGraph();
									// Same rule for virtual networks: one known to the current
									// system but with no entity node forces a full rebuild and
									// ends processing.
									return;
								}
							}
						}
					}

					if (entityNode != null) {
						// Edges are collected first and removed afterwards so the incident-edge
						// list is not changed while it is being iterated.
						List<TSEEdge> edgesToRemove = new ArrayList<TSEEdge>();
						Iterator<TSEEdge> edgeI = entityNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = edgeI.next();
							if (tmpEdge.getSourceNode().getUserObject() instanceof DevicePool) {
								DevicePool tmpDevPool = (DevicePool) tmpEdge.getSourceNode().getUserObject();
								if (!tmpEntity.getAllConnectedDevicePools().contains(tmpDevPool)) {
									edgesToRemove.add(tmpEdge);
								}
							}
							if (tmpEdge.getSourceNode().getUserObject() instanceof VLANDescriptor) {
								VLANDescriptor vlanDesc = (VLANDescriptor) tmpEdge.getSourceNode().getUserObject();
								if (!tmpEntity.getAllConnectedVNSs().contains(vlanDesc.getSegment())) {
									edgesToRemove.add(tmpEdge);
								}
							}
						}
						if (edgesToRemove.size() > 0) {
							List<Object> removalList = new ArrayList<Object>();
							Iterator<TSEEdge> remEdgeI = edgesToRemove.iterator();
							while (remEdgeI.hasNext()) {
								TSEEdge tmpEdge = remEdgeI.next();
								graphManager.remove(tmpEdge);
								removalList.add(tmpEdge);
							}
							// An entity node left with no edges is removed as well, and is added
							// to the invalid region with its edges.
							if (entityNode.getAllIncidentEdges().size() == 0) {
								entityNode.getOwnerGraph().remove(entityNode);
								//Add the node to the removal list
								removalList.add(entityNode);
							}
							if (removalList.size() > 0) {
								this.canvas.addInvalidRegion(removalList);
							}
						}
					}

				}
				// The graph is redrawn once per batch, not once per entity.
				if (this.canvas.isGraphInvalid()) {
					this.canvas.redrawGraph();
				}
			}

		} else if (change.getObjectType().equals("zVMDevicePool")) {

			// Only single-object changes are handled; the pool is looked up by the descriptor's
			// object ID.
			if (change.getChangedObjects().size() > 1) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Batch changes not supported for dev pool in network view",
						3);
				return;
			}

			DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(change.getObjectID());
			if (tmpDevPool != null) {

				if (tmpDevPool.getType().equals("HIPER") || tmpDevPool.getType().equals("OSA")) {

					//Check whether the device pool is already on the graph
					TSENode tmpDevPoolNode = this.canvas.getNodeForObject(tmpDevPool);
					if (tmpDevPoolNode == null) {

						// A pool that is not drawn yet forces a rebuild only if it belongs to the
						// current system; either way processing ends and reDrawConnections is
						// skipped.
						if (tmpDevPool.getAssociatedSystemList().contains(this.currSystem)) {
							this.requestRedoGraph();
						}
						return;
					}
					this.refreshDevicePoolNode(tmpDevPoolNode);

					if (tmpDevPool.getAssociatedSystemList().contains(this.currSystem)) {

						//If removal request then remove some nodes from graph .. actually connections

						List<WAVEManagedEntity> connEntityList = ManagedEntityManager.getInstance()
								.getAllEntitiesConnectedToDevicePool(tmpDevPool);

						List<TSEEdge> edgesToRemove = new ArrayList<TSEEdge>();
						Iterator<TSEEdge> edgeI = tmpDevPoolNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = edgeI.next();
							// Entity edges survive only while the entity is still connected to the
							// pool, and device edges only while the device is still in the pool's
							// repository.
							if (tmpEdge.getSourceNode().getUserObject() instanceof WAVEManagedEntity) {
								WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpEdge.getSourceNode()
										.getUserObject();
								if (!connEntityList.contains(tmpEntity)) {
									edgesToRemove.add(tmpEdge);
								}
							}
							if (tmpEdge.getUserObject() instanceof RealDeviceConnection) {

								RealDeviceConnection rdevConn = (RealDeviceConnection) tmpEdge.getUserObject();
								if (!tmpDevPool.getRealDeviceRepository().isDeviceInRepository(rdevConn.getRealDevice())) {
									edgesToRemove.add(tmpEdge);
								}
							}
						}
						if (edgesToRemove.size() > 0) {
							edgeI = edgesToRemove.iterator();
							while (edgeI.hasNext()) {
								TSEEdge tmpEdge = edgeI.next();
								this.graphManager.remove(tmpEdge);
							}
							this.canvas.addInvalidRegion(edgesToRemove);
						}
					} else {
						//Remove the device pool from this view
						TSENode tmpNode = this.canvas.getNodeForObject(tmpDevPool);
						if (tmpNode != null) {
							TSEGraph sysGraph = this.getCurrSystemGraph();
							sysGraph.remove(tmpNode);
							this.canvas.addInvalidRegion(tmpNode);
						}
					}
				}
			}
			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("zVMRealDevice")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();
			while (changesI.hasNext()) {
				RealDevice device = (RealDevice) changesI.next();

				// Devices belonging to other systems are ignored.
				if (!device.getSystem().equals(this.currSystem)) {
					continue;
				}

				DevicePool devPool = DevicePoolManager.getInstance()
						.getDevicePoolByID(device.getUniqueIDInfo().getDevicePoolID());
				// This is null when the pool ID is unknown or the pool is not drawn.
				TSENode devPoolNode = this.canvas.getNodeForObject(devPool);

				List<TSEEdge> edgesToRemove = new ArrayList<TSEEdge>();
				//For each dedicated link make sure the owner is on the graph
				if (device.getDedicateLinkList().size() > 0) {
					Iterator<RealDeviceDedicatedLink> linkI = device.getDedicateLinkList().iterator();
					while (linkI.hasNext()) {
						RealDeviceDedicatedLink tmpLink = linkI.next();

						AbstractZVMObject targetObject = null;

						// Only owners of type "zVMUser" or "zVMVSwitch" are resolved; any other
						// owner type is skipped.
						if (tmpLink.getRealDeviceOwnerType().equals("zVMUser")) {
							targetObject = this.currSystem.getzVMUserByID(tmpLink.getRealDeviceOwnerID());

						} else if (tmpLink.getRealDeviceOwnerType().equals("zVMVSwitch")) {
							targetObject = this.currSystem.getVirtualNetworkVSwitchByID(tmpLink.getRealDeviceOwnerID());
						}
						if (targetObject != null) {

							//The node represent owner should be on graph, if it is not, restore it !
							TSENode tmpNode = this.canvas.getNodeForObject(targetObject);
							// A missing owner node is recreated in the system graph with its
							// highlighted UI before being refreshed.
							if (tmpNode == null) {
								TSENode newNode = (TSENode) this.getCurrSystemGraph().addNode();
								newNode.setUserObject(targetObject);
								if (targetObject instanceof zVMVirtualNetwork) {
									zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork) targetObject;
									TSSimpleHighlightedVirtualNetworkUI ui = new TSSimpleHighlightedVirtualNetworkUI(
											tmpNetwork);
									newNode.setUI(ui);
									this.refreshVirtualNetworkNode(newNode, true);
								} else if (targetObject instanceof zVMuser) {
									zVMuser tmpUser = (zVMuser) targetObject;
									TSSimpleHighlightedzVMUserUI ui = new TSSimpleHighlightedzVMUserUI(tmpUser);
									newNode.setUI(ui);
									this.refreshzVMuserNode(newNode, true, false);
								}
							} else {

								//Remove connections of this device that lead to a device pool other than its current one
								Iterator<TSEEdge> edgeI = tmpNode.getAllIncidentEdges().iterator();
								while (edgeI.hasNext()) {
									TSEEdge tmpEdge = edgeI.next();
									if (tmpEdge.getUserObject() instanceof RealDeviceConnection) {
										RealDeviceConnection tmpConn = (RealDeviceConnection) tmpEdge.getUserObject();
										if (tmpConn.getRealDevice().equals(device)) {
											// A connection edge of this device whose target pool
											// is not the device's current pool is stale, since the
											// device has moved pools.
											TSENode oldDevPoolNode = (TSENode) tmpEdge.getTargetNode();
											if (oldDevPoolNode.getUserObject() instanceof DevicePool) {
												DevicePool oldDevPool = (DevicePool) oldDevPoolNode.getUserObject();
												if (!oldDevPool.getID()
														.equals(device.getUniqueIDInfo().getDevicePoolID())) {
													edgesToRemove.add(tmpEdge);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				if (devPoolNode != null) {

					Iterator<TSEEdge> edgeI = devPoolNode.getAllIncidentEdges().iterator();
					while (edgeI.hasNext()) {
						TSEEdge tmpEdge = edgeI.next();

						if (tmpEdge.getUserObject() instanceof RealDeviceConnection) {

							RealDeviceConnection tmpConnection = (RealDeviceConnection) tmpEdge.getUserObject();
							if (tmpConnection.getRealDevice().getID().equals(device.getID())) {

								//This connection is for this device

								boolean linkFound = false;
								// A connection to the pool is kept only while some dedicated link
								// names the connected object by both type and ID.
								Iterator<RealDeviceDedicatedLink> linkI = device.getDedicateLinkList().iterator();
								while (linkI.hasNext()) {
									RealDeviceDedicatedLink tmpLink = linkI.next();
									if (tmpConnection.getConnectedObject().getTypeForBTSRequets()
											.equals(tmpLink.getRealDeviceOwnerType())) {

										if (tmpConnection.getConnectedObject().getID()
												.equals(tmpLink.getRealDeviceOwnerID())) {
											//This is ok, a link is found
											linkFound = true;
											break;
										}
									}
								}
								if (!linkFound) {
									//No dedicated link matches this connection anymore
									edgesToRemove.add(tmpEdge);
								}
							}
						}
					}
					// Edges collected in both passes for this device are removed only inside this
					// block, so stale owner edges found above are dropped only when the device's
					// current pool node is on the graph.
					edgeI = edgesToRemove.iterator();
					while (edgeI.hasNext()) {
						TSEEdge tmpEdge = edgeI.next();
						// The source end is checked after removal; only a zVMuser node left with
						// no edges is deleted, other node kinds stay even when isolated.
						TSENode targetNode = (TSENode) tmpEdge.getSourceNode();
						//Remove the edge
						targetNode.getOwnerGraph().remove(tmpEdge);
						//Add to the removal list
						this.canvas.addInvalidRegion(edgesToRemove);

						if (targetNode.getAllIncidentEdges().size() == 0) {
							if (targetNode.getUserObject() instanceof zVMuser) {
								//Remove the user node if it has no connections left
								TSENode nodeToRemove = (TSENode) tmpEdge.getSourceNode();
								targetNode.getOwnerGraph().remove(nodeToRemove);
								//Add the node to the removal list
								this.canvas.addInvalidRegion(nodeToRemove.getBounds());
							}
						}
					}
				}
			}

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("zVMLAN") || change.getObjectType().equals("zVMVSwitch")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();
			while (changesI.hasNext()) {
				zVMVirtualNetwork tmpVN = (zVMVirtualNetwork) changesI.next();

				TSENode tmpVNNode = this.canvas.getNodeForObject(tmpVN);
				// Only networks already on the graph are reconciled; new segments are added only
				// if they pass the filter.
				if (tmpVNNode != null) {
					this.refreshVirtualNetworkNode(tmpVNNode, true);
					//Add new segments (if any) if the layer allows and find old one to remove
					List<WAVEVirtualNetworkSegment> newSegmentList = tmpVN.getAllConnectedSegmentList();

					Iterator<WAVEVirtualNetworkSegment> segI = newSegmentList.iterator();
					while (segI.hasNext()) {
						WAVEVirtualNetworkSegment tmpSegment = segI.next();
						if (this.getNodeForObject(tmpSegment) == null) {

							//Check to see if segment must be added
							boolean shouldAdd = true;

							//Filter
							if (!this.isMatchToFilter(tmpSegment)) {
								shouldAdd = false;
							}

							if (shouldAdd) {
								this.addVNSToGraph(tmpSegment, this.getCurrSystemGraph());
							}
						}
					}
					//Check old connection to remove if not exist anymore ...
					List<TSEEdge> tmpVNNodeEdgeList = tmpVNNode.getAllIncidentEdges();
					List<TSEEdge> edgesToRemoveList = new ArrayList<TSEEdge>();

					Iterator<TSEEdge> oldEdgeI = tmpVNNodeEdgeList.iterator();

					while (oldEdgeI.hasNext()) {
						TSEEdge tmpOldEdge = oldEdgeI.next();
						// Edges from segments, or to VLAN descriptors of segments, no longer in
						// the network's list are scheduled for removal.
						if (tmpOldEdge.getSourceNode().getUserObject() instanceof WAVEVirtualNetworkSegment) {
							WAVEVirtualNetworkSegment tmpOldSegment = (WAVEVirtualNetworkSegment) tmpOldEdge
									.getSourceNode().getUserObject();
							if (!newSegmentList.contains(tmpOldSegment)) {
								//The segment is no longer connected to the network
								edgesToRemoveList.add(tmpOldEdge);
							}
						}
						if (tmpOldEdge.getTargetNode().getUserObject() instanceof VLANDescriptor) {
							VLANDescriptor tmpDesc = (VLANDescriptor) tmpOldEdge.getTargetNode().getUserObject();
							if (!newSegmentList.contains(tmpDesc.getSegment())) {
								edgesToRemoveList.add(tmpOldEdge);
							}
						}
					}

					//Check the real devices in the network's repository
					Iterator<RealDevice> realDevI = tmpVN.getRealDeviceRepository().getAllRealDevicesInRepository()
							.iterator();
					while (realDevI.hasNext()) {
						RealDevice tmpDevice = realDevI.next();

						DevicePool tmpDevPool = DevicePoolManager.getInstance()
								.getDevicePoolByID(tmpDevice.getUniqueIDInfo().getDevicePoolID());
						if (tmpDevPool != null) {
							TSENode devPoolNode = this.getNodeForObject(tmpDevPool);
							if (devPoolNode != null) {
								//Collect connections to VLAN descriptors of segments no longer connected
								Iterator<TSEEdge> edgeI = devPoolNode.getAllIncidentEdges().iterator();
								while (edgeI.hasNext()) {
									TSEEdge tmpEdge = edgeI.next();
									if (tmpEdge.getTargetNode().getUserObject() instanceof VLANDescriptor) {
										VLANDescriptor tmpDesc = (VLANDescriptor) tmpEdge.getTargetNode()
												.getUserObject();
										if (!newSegmentList.contains(tmpDesc.getSegment())) {
											edgesToRemoveList.add(tmpEdge);
										}
									}
								}
								//Remove the old segments connection
								edgeI = tmpVNNode.getAllIncidentEdges().iterator();
								while (edgeI.hasNext()) {
									TSEEdge tmpEdge = edgeI.next();
									if (tmpEdge.getTargetNode().getUserObject() instanceof VLANDescriptor) {
										edgesToRemoveList.add(tmpEdge);
									}
								}
							}
						}
					}

					Iterator<TSEEdge> edgeI = edgesToRemoveList.iterator();
					while (edgeI.hasNext()) {
						TSEEdge tmpEdge = edgeI.next();
						// Edges to a virtual network are removed from their own graph, while edges
						// to a VLAN descriptor go through the graph manager because those
						// descriptors sit in the root graph (see the root addNode below), so the
						// edge spans graphs. Edges to any other target type are not removed here,
						// though they still count toward the invalid region.
						TSEGraph graphToRemoveFrom = (TSEGraph) tmpEdge.getOwnerGraph();
						if (tmpEdge.getTargetNode().getUserObject() instanceof zVMVirtualNetwork) {
							graphToRemoveFrom.remove(tmpEdge);
						} else if (tmpEdge.getTargetNode().getUserObject() instanceof VLANDescriptor) {
							this.graphManager.remove(tmpEdge);
						}
					}
					if (edgesToRemoveList.size() > 0) {
						this.canvas.addInvalidRegion(edgesToRemoveList);
					}
				}
			}

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("VNS")) {

			// Like device pools, only single-object segment changes are handled.
			if (change.getChangedObjects().size() > 1) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Batch changes not supported for dev pool in network view",
						3);
				return;
			}

			WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance()
					.getSegmentByID(change.getObjectID());

			if (tmpSegment != null) {
				//Refresh
				TSENode vnsNode = this.canvas.getNodeForObject(tmpSegment);
				if (vnsNode != null) {
					this.refreshVNSNode(vnsNode, true);
				}

				//Add new entities to the graph if any
				if (tmpSegment.getConnectedEntityIDList().size() > 0) {

					Iterator<String> entityI = tmpSegment.getConnectedEntityIDList().iterator();

					while (entityI.hasNext()) {
						String tmpEntityID = entityI.next();
						WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
						if (tmpEntity != null) {

							//Check if exist ...
							TSENode entityNode = this.getNodeForObject(tmpEntity);
							if (entityNode == null) {

								//Check if the layer is shown
								if (this.layerMap.get("External Entities Layer").booleanValue()) {
									entityNode = (TSENode) this.graph.addNode();
									entityNode.setUserObject(tmpEntity);
									entityNode.setName(tmpEntity.getName());
									entityNode.setAttribute("Name", tmpEntity.getName());
									this.refreshManagedEntityNode(entityNode, true);
								}
							}
						}
					}
				}

				//Remove connections from VLAN descriptors to entities no longer connected
				List<TSEEdge> edgesToRemove = new ArrayList<TSEEdge>();
				// Root nodes are scanned for VLAN descriptors, and their edges to entities no
				// longer listed by the segment are removed.
				Iterator<TSENode> entityNodeI = this.graph.nodes().iterator();

				while (entityNodeI.hasNext()) {
					TSENode tmpNode = entityNodeI.next();
					if (tmpNode.getUserObject() instanceof VLANDescriptor) {
						VLANDescriptor tmpDesc = (VLANDescriptor) tmpNode.getUserObject();

						Iterator<TSEEdge> edgeI = tmpNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = edgeI.next();

							if (tmpEdge.getTargetNode().getUserObject() instanceof WAVEManagedEntity) {
								WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpEdge.getTargetNode()
										.getUserObject();
								if (!tmpDesc.getSegment().getConnectedEntityIDList()
										.contains(tmpEntity.getEntityID())) {
									edgesToRemove.add(tmpEdge);
								}
							}
						}
					}
				}
				if (edgesToRemove.size() > 0) {
					Iterator<TSEEdge> edgeI = edgesToRemove.iterator();
					while (edgeI.hasNext()) {
						TSEEdge tmpEdge = edgeI.next();
						this.graphManager.remove(tmpEdge);
					}
					//Add to the removal list
					this.canvas.addInvalidRegion(edgesToRemove);
				}

				//Remove from graph if it is not connected anymore
				List<zVMVirtualNetwork> perSystemVN = tmpSegment.getConnectedVNListInSystem(this.currSystem);

				// The segment node is kept or created only while the segment reaches a drawn
				// network of the current system; with none left, an existing segment node is
				// removed.
				if (perSystemVN.size() > 0) {
					Iterator<zVMVirtualNetwork> connVNI = perSystemVN.iterator();
					while (connVNI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = connVNI.next();
						if (tmpNetwork != null) {
							TSENode networkNode = this.getNodeForObject(tmpNetwork);
							if (networkNode != null) {
								if (vnsNode == null) {
									//Check for filter
									if (this.layerMap.get("Virtual Network Segment Layer").booleanValue()) {
										if (this.isMatchToFilter(tmpSegment)) {
											//Conditions are ok
											TSEGraph sysGraph = this.getCurrSystemGraph();
											vnsNode = (TSENode) sysGraph.addNode();
											vnsNode.setUserObject(tmpSegment);
											vnsNode.setName(tmpSegment.getVirtualNetworkSegmentName());
											vnsNode.setAttribute("Name", vnsNode.getName());
											this.refreshVNSNode(vnsNode, true);
										}

									}
								}
								this.refreshVirtualNetworkNode(networkNode, false);
							}
						}
					}
				} else if (vnsNode != null) {
					vnsNode.getOwnerGraph().remove(vnsNode);
					this.canvas.addInvalidRegion(vnsNode);
				}
			}
			//Remove unused VLan descriptor(s) from the root graph and add missing ones

			List<VLANDescriptor> descList = new ArrayList<VLANDescriptor>();
			// This reconciliation also runs when the segment lookup above found nothing.
			List<WAVEVirtualNetworkSegment> segmentsWithVLANList = new ArrayList<WAVEVirtualNetworkSegment>();

			//Get the VLan descriptor connected to the graph
			Iterator<TSENode> nodeI = this.graph.nodes().iterator();
			// Root nodes with a child graph are system graphs; only their segments with a
			// non-null, non-empty VLAN ID need a descriptor. Other root nodes holding a VLAN
			// descriptor are the existing descriptors.
			while (nodeI.hasNext()) {
				TSENode tmpNode = nodeI.next();
				if (tmpNode.hasChildGraph()) {
					//This is sys graph get all segments with a VLAN and add them to list
					Iterator<TSENode> childGraphNodeI = tmpNode.getChildGraph().nodes().iterator();
					while (childGraphNodeI.hasNext()) {
						TSENode tmpChildGraphNode = childGraphNodeI.next();
						if (tmpChildGraphNode.getUserObject() instanceof WAVEVirtualNetworkSegment) {
							WAVEVirtualNetworkSegment tmpVLANSegment = (WAVEVirtualNetworkSegment) tmpChildGraphNode
									.getUserObject();
							if (tmpVLANSegment.getVirtualNetworkSegmentVLANID() != null) {
								if (tmpVLANSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
									segmentsWithVLANList.add(tmpVLANSegment);
								}
							}
						}
					}
				} else {
					if (tmpNode.getUserObject() instanceof VLANDescriptor) {
						//Add to list
						descList.add((VLANDescriptor) tmpNode.getUserObject());
					}
				}
			}
			// A descriptor whose segment is not in that list is removed; matching relies on the
			// segment's equals.
			Iterator<VLANDescriptor> oldDescI = descList.iterator();
			while (oldDescI.hasNext()) {
				VLANDescriptor tmpOldDesc = oldDescI.next();
				boolean found = segmentsWithVLANList.contains(tmpOldDesc.getSegment());
				if (!found) {
					//If the VLan is not used any more delete the node
					TSENode remNode = this.getNodeForObject(tmpOldDesc);
					this.graph.remove(remNode);
				}
			}
			//Check for missing VLan descriptor
			Iterator<WAVEVirtualNetworkSegment> segmentI = segmentsWithVLANList.iterator();
			while (segmentI.hasNext()) {
				WAVEVirtualNetworkSegment tmpVLANSegment = segmentI.next();

				// The descriptor is built for every segment but only attached when no node already
				// represents that segment; a found node is refreshed instead.
				VLANDescriptor newDesc = new VLANDescriptor(tmpVLANSegment);
				boolean found = false;
				Iterator<TSENode> vlanNodeI = this.graph.nodes().iterator();
				while (vlanNodeI.hasNext()) {
					TSENode tmpVLANNode = vlanNodeI.next();
					if (tmpVLANNode.getUserObject() instanceof VLANDescriptor) {
						VLANDescriptor tmpDesc = (VLANDescriptor) tmpVLANNode.getUserObject();
						if (tmpDesc.getSegment().equals(tmpVLANSegment)) {
							found = true;
							this.refreshVLANNode(tmpVLANNode, true);
							break;
						}
					}
				}

				if (!found) {
					//Add the new VLan descriptor to the root
					TSENode tmpNode = (TSENode) graph.addNode();
					tmpNode.setUserObject(newDesc);
					this.refreshVLANNode(tmpNode, true);
				}

			}

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("zVMVirtualNetworkConnection")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();

			while (changesI.hasNext()) {
				WAVEUpdatableObject changedObject = changesI.next();

				TSEEdge tmpConnEdge = null;
				TSEGraph sysGraph = null;
				// The first root node with a child graph is taken as the system graph, and
				// connection edges are looked up only there.
				Iterator<TSENode> nodeI = this.graph.nodes().iterator();
				while (nodeI.hasNext()) {
					TSENode tmpNode = nodeI.next();
					if (tmpNode.hasChildGraph()) {
						sysGraph = (TSEGraph) tmpNode.getChildGraph();
						break;
					}
				}

				if (sysGraph != null) {
					tmpConnEdge = this.getEdgeForObject(changedObject, sysGraph);
					if (tmpConnEdge != null) {
						//First test if the segment has changed when the destination is a segment
						boolean vnsChanged = false;
						if (tmpConnEdge.getTargetNode().getUserObject() instanceof WAVEVirtualNetworkSegment) {
							WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpConnEdge
									.getTargetNode().getUserObject();
							zVMVirtualNetworkConnection newConnection = (zVMVirtualNetworkConnection) changedObject;

							// A connection whose segment ID changed loses its edge without a
							// refresh; no replacement edge is created in this branch.
							if (!tmpSegment.getVirtualNetworkSegmentID()
									.equals(newConnection.getVNS().getVirtualNetworkSegmentID())) {
								//This connection has changed VNS, remove the old connection
								sysGraph.remove(tmpConnEdge);
								this.canvas.addInvalidRegion(tmpConnEdge);
								vnsChanged = true;
							}
						}
						if (!vnsChanged) {
							//Refresh
							this.refreshVirtualNetworkConnectionEdge(tmpConnEdge, true);
						}
					}
				}
			}
			if (this.canvas.isGraphInvalid()) {
				// Unlike the other branches, this one only repaints the invalid region instead of
				// redrawing the graph.
				this.canvas.updateInvalidRegion(true);
			}
		} else if (change.getObjectType().equals("zVMSystem")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();

			while (changesI.hasNext()) {
				WAVEUpdatableObject tmpObj = changesI.next();

				// The change is passed to the superclass once for each object in it that equals
				// the current system.
				if (tmpObj.equals(this.currSystem)) {
					super.objectChangedToView(change);
					continue;
				}
				//Not this current system, check if it exists as normal node.
				Iterator<TSENode> nodeI = this.graph.nodes().iterator();
				while (nodeI.hasNext()) {
					TSENode tmpNode = nodeI.next();

					// Other systems appear as managed entities of type "z/VM" matched by name; a
					// node with a child graph is the expanded system and is skipped.
					if (tmpNode.getUserObject() instanceof WAVEManagedEntity) {
						WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpNode.getUserObject();
						if (tmpEntity.getEntityType().equals("z/VM")) {
							if (tmpEntity.getName().equals(tmpObj.getName())) {
								//Found, update
								if (!tmpNode.hasChildGraph()) {
									this.refreshManagedEntityNode(tmpNode, true);
									break;
								}
							}
						}
					}
				}
			}

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		} else if (change.getObjectType().equals("zVMUser")) {

			List<WAVEUpdatableObject> changes = change.getChangedObjects();
			Iterator<WAVEUpdatableObject> changesI = changes.iterator();

			while (changesI.hasNext()) {
				WAVEUpdatableObject tmpObj = changesI.next();

				// The property check is on the whole descriptor, so when it is set every user in
				// the batch is marked as a prototype.
				if (change.isPropertyUpdated("Guest_Proto_Used")) {
					this.setUserAsPrototype(((zVMuser) tmpObj).getID());
				}
			}

			super.objectChangedToView(change);

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		}

		else {
			super.objectChangedToView(change);

			if (this.canvas.isGraphInvalid()) {
				this.canvas.redrawGraph();
			}
		}

		//Add any connections missing from the graph
		int edgesAdded = this.reDrawConnections();

		// Only branches that did not return early reach this point, and interactive layout runs
		// only when at least one edge was added.
		if (edgesAdded > 0) {
			//Redraw the graph
			this.canvas.redrawGraph();
			this.doInteractiveLayout();
		}
	}
}
