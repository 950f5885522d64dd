package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class TSNetworkView extends TSAbstractView {
	/**
	 * Every layer flag is read by unboxing the Boolean, so the map must hold an entry for each
	 * layer name used here; a missing name gives a NullPointerException.
	 */
	private LinkedHashMap<String, Boolean> layerMap = new LinkedHashMap<String, Boolean>();
	/**
	 * Caches the name of the system that owns a virtual network, keyed by VN type followed
	 * directly by VN ID. It is cleared at the start of each rebuild so owners from an earlier
	 * build are not reused.
	 */
	HashMap<String, String> vnToSysMap = new HashMap<String, String>();

	/**
	 * Rebuilds the drawing: clears the previous topology, adds nodes for the
	 * system, entities, devices, networks, segments, guests and VLANs, then
	 * draws connections and prunes unused nodes.
	 */
	@Override
	protected void populateDrawing() {
		vnToSysMap.clear();
		if (graph != null) {
			Iterator<?> nodeI = graph.nodes().iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				// Each nested child graph is emptied, removed from the graph manager and unlinked
				// from its node before the top-level graph is emptied, so no child graph from an
				// earlier build stays attached.
				if (tmpNode.hasChildGraph()) {
					tmpNode.getChildGraph().emptyTopology();
					graphManager.remove(tmpNode.getChildGraph());
					tmpNode.emptyTopology();
					tmpNode.setChildGraph(null);
				}
			}
			graph.emptyTopology();
		}
		canvas.setPerformingLayout(true);
		// The system node carries the nested child graph. The system's own pools, networks,
		// segments and guests go into that child graph, while external entities and VLAN nodes go
		// into the top-level graph.
		TSENode sysNode = (TSENode) graph.addNode();
		WAVEManagedEntity sysEntity = ManagedEntityManager.getInstance()
				.getentityForTypeAndName("z/VM", currSystem.getName());
		if (sysEntity != null) {
			sysNode.setUserObject(sysEntity);
		}
		sysNode.setName(currSystem.getName());
		sysNode.setAttribute("Name", sysNode.getName());
		TSEGraph childGraph = (TSEGraph) graphManager.addGraph();
		childGraph.setResized(true);
		sysNode.setChildGraph(childGraph);
		refreshManagedEntityNode(sysNode, false);
		TSNestingManager.expand(sysNode);
		HashMap<DevicePool, TSENode> devicePoolNodeMap = new HashMap<DevicePool, TSENode>();
		HashMap<zVMVirtualNetwork, TSENode> virtualNetworkMap = new HashMap<zVMVirtualNetwork, TSENode>();
		HashMap<WAVEVirtualNetworkSegment, TSENode> virtualNetworkSegmentMap = new HashMap<WAVEVirtualNetworkSegment, TSENode>();
		HashMap<zVMuser, TSENode> guestsMap = new HashMap<zVMuser, TSENode>();
		HashMap<VLANDescriptor, TSENode> vlanMap = new HashMap<VLANDescriptor, TSENode>();
		HashMap<WAVEManagedEntity, TSENode> managedEntityNodeMap = new HashMap<WAVEManagedEntity, TSENode>();
		if (layerMap.get("External Entities Layer")) {
			Iterator<WAVEManagedEntity> entityI = ManagedEntityManager.getInstance().getAllEntities().iterator();
			while (entityI.hasNext()) {
				WAVEManagedEntity tmpEntity = entityI.next();
				Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools().iterator();
				while (devPoolI.hasNext()) {
					DevicePool tmpDevPool = devPoolI.next();
					if ((tmpDevPool.getType().equals("HIPER")) || (tmpDevPool.getType().equals("OSA"))) {
						if (tmpDevPool.getAssociatedSystemList().contains(currSystem)) {
							// One node per entity; the map lets the pool, segment and system rules
							// below reuse a node instead of adding a duplicate.
							TSENode tmpEntityNode = (TSENode) managedEntityNodeMap.get(tmpEntity);
							if (tmpEntityNode == null) {
								tmpEntityNode = (TSENode) graph.addNode();
								tmpEntityNode.setUserObject(tmpEntity);
								tmpEntityNode.setName(tmpEntity.getEntityName());
								refreshManagedEntityNode(tmpEntityNode, false);
								managedEntityNodeMap.put(tmpEntity, tmpEntityNode);
							}
							Iterator<zVMsystem> sysI = tmpDevPool.getAssociatedSystemList().iterator();
							while (sysI.hasNext()) {
								zVMsystem tmpSys = (zVMsystem) sysI.next();
								if (!tmpSys.equals(currSystem)) {
									WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance()
											.getentityForTypeAndName("z/VM", tmpSys.getName());
									TSENode tmpEntityNode1 = (TSENode) managedEntityNodeMap.get(tmpSysEntity);
									if (tmpEntityNode1 == null) {
										tmpEntityNode1 = (TSENode) graph.addNode();
										tmpEntityNode1.setUserObject(tmpSysEntity);
										tmpEntityNode1.setName(tmpSysEntity.getEntityName());
										refreshManagedEntityNode(tmpEntityNode1, false);
										managedEntityNodeMap.put(tmpSysEntity, tmpEntityNode1);
									}
								}
							}
						}
					}
				}
				List<WAVEVirtualNetworkSegment> segmentList = tmpEntity.getAllConnectedVNSs();
				Iterator<WAVEVirtualNetworkSegment> segmentI = segmentList.iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					// Other systems are drawn only when the segment also reaches a network on the
					// current system. Names come from the segment's networks that the current
					// system lacks, and are null when no system owns the network.
					boolean shouldDrawOtherSystems = false;
					List<String> potentialSystemsToAddList = new ArrayList<String>();
					Iterator<HashMap<String, String>> connVNI = tmpSegment.getConnectedVNList().iterator();
					while (connVNI.hasNext()) {
						HashMap<String, String> tmpVNMap = (HashMap<String, String>) connVNI.next();
						String vnType = (String) tmpVNMap.get("VN_Type");
						String vnID = (String) tmpVNMap.get("VN_ID");
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(vnType, vnID);
						if (tmpNetwork != null) {
							TSENode tmpEntityNode = (TSENode) managedEntityNodeMap.get(tmpEntity);
							if (tmpEntityNode == null) {
								tmpEntityNode = (TSENode) graph.addNode();
								tmpEntityNode.setUserObject(tmpEntity);
								tmpEntityNode.setName(tmpEntity.getEntityName());
								refreshManagedEntityNode(tmpEntityNode, false);
								managedEntityNodeMap.put(tmpEntity, tmpEntityNode);
							}
							shouldDrawOtherSystems = true;
						} else {
							Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
							String sysName = null;
							// On a cache miss every system is scanned without stopping, so when
							// several systems report the same network, the last match in list
							// order is cached.
							sysName = (String) vnToSysMap.get(vnType + vnID);
							if (sysName == null) {
								while (sysIt.hasNext()) {
									zVMsystem sys = (zVMsystem) sysIt.next();
									if (sys.getVirtualNetworkByID(vnType, vnID) != null) {
										vnToSysMap.put(vnType + vnID, sys.getName());
										sysName = sys.getName();
									}
								}
							}
							potentialSystemsToAddList.add(sysName);
						}
					}
					if (shouldDrawOtherSystems) {
						Iterator<String> sysI = potentialSystemsToAddList.iterator();
						while (sysI.hasNext()) {
							String sysName = (String) sysI.next();
							// This compares against the globally selected system rather than
							// currSystem.
							if ((sysName != null) && (!sysName.equals(WAVEvariables.getInstance()
									.getCurrSelectedSystem().getName()))) {
								WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance()
										.getentityForTypeAndName("z/VM", sysName);
								TSENode tmpEntityNode = (TSENode) managedEntityNodeMap.get(tmpSysEntity);
								if (tmpEntityNode == null) {
									tmpEntityNode = (TSENode) graph.addNode();
									tmpEntityNode.setUserObject(tmpSysEntity);
									tmpEntityNode.setName(tmpSysEntity.getEntityName());
									refreshManagedEntityNode(tmpEntityNode, false);
									managedEntityNodeMap.put(tmpSysEntity, tmpEntityNode);
								}
							}
						}
					}
				}
				// A z/VM entity is also drawn when some segment joins a network of the current
				// system with a network owned by that entity.
				if (tmpEntity.getEntityType().equals("z/VM")) {
					boolean sysEntityAdded = false;
					segmentI = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments()
							.iterator();
					// The break below leaves only the inner loop; sysEntityAdded is what stops the
					// scan of further segments.
					while ((segmentI.hasNext()) && (!sysEntityAdded)) {
						WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) segmentI.next();
						boolean foundCurrentSystem = false;
						Iterator<HashMap<String, String>> connectedVNI = tmpSegment.getConnectedVNList().iterator();
						while (connectedVNI.hasNext()) {
							HashMap<String, String> tmpConnVNMap = (HashMap<String, String>) connectedVNI
									.next();
							String tmpVNType = (String) tmpConnVNMap.get("VN_Type");
							String tmpVNID = (String) tmpConnVNMap.get("VN_ID");
							zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(tmpVNType, tmpVNID);
							if (tmpNetwork != null) {
								foundCurrentSystem = true;
								break;
							}
						}
						if (foundCurrentSystem) {
							connectedVNI = tmpSegment.getConnectedVNList()
									.iterator();
							while (connectedVNI.hasNext()) {
								HashMap<String, String> tmpConnVNMap = (HashMap<String, String>) connectedVNI
										.next();
								String tmpVNType = (String) tmpConnVNMap.get("VN_Type");
								String tmpVNID = (String) tmpConnVNMap.get("VN_ID");
								Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList()
										.iterator();
								String sysName = null;
								sysName = (String) vnToSysMap.get(tmpVNType + tmpVNID);
								if (sysName == null) {
									while (sysIt.hasNext()) {
										zVMsystem sys = (zVMsystem) sysIt.next();
										if (sys.getVirtualNetworkByID(tmpVNType, tmpVNID) != null) {
											vnToSysMap.put(tmpVNType + tmpVNID, sys.getName());
											sysName = sys.getName();
										}
									}
								}
								if ((sysName != null) && (!sysName.equals(currSystem.getName()))
										&& (sysName.equals(tmpEntity.getName()))) {
									TSENode tmpEntityNode = (TSENode) managedEntityNodeMap.get(tmpEntity);
									if (tmpEntityNode == null) {
										tmpEntityNode = (TSENode) graph.addNode();
										tmpEntityNode.setUserObject(tmpEntity);
										tmpEntityNode.setName(tmpEntity.getEntityName());
										refreshManagedEntityNode(tmpEntityNode, false);
										managedEntityNodeMap.put(tmpEntity, tmpEntityNode);
										// The flag is set only when this call creates the node. If
										// the entity already had a node from an earlier step,
										// scanning goes on through later segments.
										sysEntityAdded = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		if (layerMap.get("Physical Layer")) {
			List<String> wantedDevPoolTypes = new ArrayList<String>();
			wantedDevPoolTypes.add("OSA");
			wantedDevPoolTypes.add("HIPER");
			List<DevicePool> devPoolList = DevicePoolManager.getInstance()
					.getDevicePoolsAssociatedWithSystemByTypes(currSystem.getName(), wantedDevPoolTypes);
			Iterator<DevicePool> devPoolI = devPoolList.iterator();
			while (devPoolI.hasNext()) {
				DevicePool tmpDevicePool = (DevicePool) devPoolI.next();
				TSENode devPoolNode = (TSENode) childGraph.addNode();
				devPoolNode.setUserObject(tmpDevicePool);
				refreshDevicePoolNode(devPoolNode);
				devicePoolNodeMap.put(tmpDevicePool, devPoolNode);
			}
		}
		Iterator<zVMVirtualNetwork> virtualNetworkI = currSystem.getAllVirtualNetworks().iterator();
		while (virtualNetworkI.hasNext()) {
			zVMVirtualNetwork tmpVN = (zVMVirtualNetwork) virtualNetworkI.next();
			TSENode tmpVirtualNetworkNode = null;
			// Every VN that passes the filter goes into virtualNetworkMap, even when the Virtual
			// Network Layer is off; its node is then null. The segment, VLAN and external-entity
			// steps iterate this map's keys, so they still see these networks without their nodes.
			boolean isMatch = isMatchToFilter(tmpVN);
			if (isMatch) {
				if (layerMap.get("Virtual Network Layer")) {
					tmpVirtualNetworkNode = (TSENode) childGraph.addNode();
					tmpVirtualNetworkNode.setName(tmpVN.getName());
					tmpVirtualNetworkNode.setUserObject(tmpVN);
					refreshVirtualNetworkNode(tmpVirtualNetworkNode, false);
				}
				virtualNetworkMap.put(tmpVN, tmpVirtualNetworkNode);
			}
		}
		if (layerMap.get("Virtual Network Segment Layer")) {
			Iterator<zVMVirtualNetwork> vnI = virtualNetworkMap.keySet().iterator();
			while (vnI.hasNext()) {
				zVMVirtualNetwork tmpVN = (zVMVirtualNetwork) vnI.next();
				Iterator<WAVEVirtualNetworkSegment> segmentI = tmpVN.getAllConnectedSegmentList().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) segmentI.next();
					TSENode segmentNode = null;
					// A segment can be connected to several networks. Reusing an existing
					// child-graph node keeps one node per segment.
					Iterator<?> nodeI = childGraph.nodes().iterator();
					while (nodeI.hasNext()) {
						TSENode tmpNode = (TSENode) nodeI.next();
						if (tmpNode.getUserObject().equals(tmpSegment)) {
							segmentNode = tmpNode;
							break;
						}
					}
					if (segmentNode == null) {
						segmentNode = (TSENode) childGraph.addNode();
						segmentNode.setUserObject(tmpSegment);
						segmentNode.setName(tmpSegment.getVirtualNetworkSegmentName());
						segmentNode.setAttribute("Name", segmentNode.getName());
						refreshVNSNode(segmentNode, false);
					}
					virtualNetworkSegmentMap.put(tmpSegment, segmentNode);
				}
			}
		}
		if (layerMap.get("Guests Layer")) {
			Iterator<zVMuser> userI = getVMSystem().getUserList().iterator();
			while (userI.hasNext()) {
				zVMuser tmpUser = (zVMuser) userI.next();
				boolean isMatch = isMatchToFilter(tmpUser);
				if ((isMatch) && (!tmpUser.isPrototype())) {
					boolean nodeAdded = false;
					// Physical rule: the guest owns a real device in a drawn pool, or it has a
					// VSwitch connection that has real devices. Both loops run even after a match,
					// and getNodeForObject keeps the guest to a single node.
					if (layerMap.get("Physical Layer")) {
						Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
						while (devPoolI.hasNext()) {
							DevicePool tmpDevicePool = (DevicePool) devPoolI.next();
							Iterator<RealDevice> realDevI = tmpUser.getRealDeviceRepository()
									.getAllRealDevicesInRepository().iterator();
							while (realDevI.hasNext()) {
								RealDevice tmpDevice = (RealDevice) realDevI.next();
								if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
									TSENode tmpUserNode = getNodeForObject(tmpUser);
									if (tmpUserNode == null) {
										tmpUserNode = addUserToGraph(tmpUser, childGraph);
									}
									if (tmpUserNode != null) {
										guestsMap.put(tmpUser, tmpUserNode);
										nodeAdded = true;
										// Ends only the device scan for this pool; later pools are
										// still checked.
										break;
									}
								}
							}
						}
						Iterator<zVMVirtualNetworkConnection> connI = tmpUser.getAllUserConnections().iterator();
						while (connI.hasNext()) {
							zVMVirtualNetworkConnection tmpConn = (zVMVirtualNetworkConnection) connI.next();
							if (tmpConn.getConnectionVirtualNetworkType().equals("zVMVSwitch")) {
								zVMVirtualNetwork tmpVSwitch = tmpUser.getSystem().getVirtualNetworkByID(
										tmpConn.getConnectionVirtualNetworkType(),
										tmpConn.getConnectionVirtualNetworkID());
								if ((tmpVSwitch != null) && (tmpVSwitch.getRealDeviceRepository()
										.getAllRealDevicesInRepository().size() > 0)) {
									TSENode tmpUserNode = getNodeForObject(tmpUser);
									if (tmpUserNode == null) {
										tmpUserNode = addUserToGraph(tmpUser, childGraph);
									}
									if (tmpUserNode != null) {
										guestsMap.put(tmpUser, tmpUserNode);
										nodeAdded = true;
										break;
									}
								}
							}
						}
					}
					// Fallback rules, each tried only if no earlier rule placed the guest. First,
					// any connection is enough when the network or segment layer is shown. Next, a
					// connection to a segment with a non-empty VLAN ID is enough when the VLAN
					// layer is shown. Last come external entities.
					if (!nodeAdded) {
						if (((layerMap.get("Virtual Network Layer")) || (layerMap
								.get("Virtual Network Segment Layer")))
								&& (tmpUser.getAllUserConnections().size() > 0)) {
							TSENode sourceNode = getNodeForObject(tmpUser);
							if (sourceNode == null) {
								sourceNode = addUserToGraph(tmpUser, childGraph);
							}
							if (sourceNode != null) {
								guestsMap.put(tmpUser, sourceNode);
								nodeAdded = true;
							}
						}
						if (!nodeAdded) {
							if (layerMap.get("VLAN Layer")) {
								Iterator<zVMVirtualNetworkConnection> connI = tmpUser.getAllUserConnections()
										.iterator();
								while (connI.hasNext()) {
									zVMVirtualNetworkConnection tmpConn = (zVMVirtualNetworkConnection) connI
											.next();
									TSENode sourceNode = getNodeForObject(tmpUser);
									String vnsID = tmpConn.getConnectionVNSID();
									if (vnsID != null) {
										WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager
												.getInstance().getSegmentByID(vnsID);
										if (tmpSegment == null) {
											// This dialog appears once for each connection whose
											// segment ID is unknown, and again on every rebuild.
											WAVEapplication.showMsgDialog(
													"Failed to detect virtual network segment for this system.",
													"VNS Error", 0);
										} else if ((tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0)
												&& (tmpUser != null)) {
											if (sourceNode == null) {
												sourceNode = addUserToGraph(tmpUser, childGraph);
											}
											if (sourceNode != null) {
												guestsMap.put(tmpUser, sourceNode);
												nodeAdded = true;
												break;
											}
										}
									}
								}
							}
							if ((!nodeAdded) && (layerMap.get("External Entities Layer"))) {
								if (!nodeAdded) {
									Iterator<WAVEManagedEntity> entityI = ManagedEntityManager.getInstance()
											.getAllEntities().iterator();
									while ((entityI.hasNext()) && (!nodeAdded)) {
										WAVEManagedEntity tmpEntity = (WAVEManagedEntity) entityI.next();
										Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools()
												.iterator();
										while ((devPoolI.hasNext()) && (!nodeAdded)) {
											DevicePool tmpDevPool = (DevicePool) devPoolI.next();
											if (tmpDevPool.getAssociatedSystemList().contains(currSystem)) {
												Iterator<zVMVirtualNetwork> networkI = virtualNetworkMap.keySet()
														.iterator();
												while ((networkI.hasNext()) && (!nodeAdded)) {
													zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork) networkI
															.next();
													Iterator<RealDevice> rdevI = tmpNetwork
															.getRealDeviceRepository()
															.getAllRealDevicesInRepository().iterator();
													while ((rdevI.hasNext()) && (!nodeAdded)) {
														RealDevice tmpRealDevice = (RealDevice) rdevI.next();
														// A network belongs to an entity when one of its
														// real devices lists the entity's pool as its device
														// pool. The guest is then placed if the system has a
														// connection from that guest to that network.
														if (tmpRealDevice.getUniqueIDInfo().getDevicePoolID()
																.equals(tmpDevPool.getID())) {
															Iterator<zVMVirtualNetworkConnection> connI = currSystem
																	.getAllVirtualNetworkConnections().iterator();
															while (connI.hasNext()) {
																zVMVirtualNetworkConnection tmpConn = (zVMVirtualNetworkConnection) connI
																		.next();
																if ((tmpConn
																		.getConnectionVirtualNetworkType().equals(
																				tmpNetwork.getTypeForBTSRequets()))
																		&& (tmpConn.getConnectionVirtualNetworkID()
																				.equals(tmpNetwork.getID()))) {
																	String guestID = tmpConn.getConnectionGuestID();
																	if (guestID.equals(tmpUser.getID())) {
																		TSENode sourceNode = getNodeForObject(tmpUser);
																		if (sourceNode == null) {
																			sourceNode = addUserToGraph(tmpUser,
																					childGraph);
																		}
																		if (sourceNode != null) {
																			guestsMap.put(tmpUser, sourceNode);
																			nodeAdded = true;
																			break;
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (layerMap.get("VLAN Layer")) {
			Iterator<zVMVirtualNetwork> vnI = virtualNetworkMap.keySet().iterator();
			while (vnI.hasNext()) {
				zVMVirtualNetwork tmpVN = (zVMVirtualNetwork) vnI.next();
				Iterator<WAVEVirtualNetworkSegment> segmentI = tmpVN.getAllConnectedSegmentList().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) segmentI.next();
					// Segments with an empty VLAN ID get no VLAN node. Segments that share a VLAN
					// ID share one top-level node.
					if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
						VLANDescriptor desc = new VLANDescriptor(tmpSegment);
						TSENode vlanNode = null;
						Iterator<?> nodeI = graph.nodes().iterator();
						while (nodeI.hasNext()) {
							TSENode tmpNode = (TSENode) nodeI.next();
							if ((tmpNode.getUserObject() instanceof VLANDescriptor)) {
								VLANDescriptor tmpDesc = (VLANDescriptor) tmpNode.getUserObject();
								if (tmpDesc.getSegment().getVirtualNetworkSegmentVLANID()
										.equals(desc.getSegment().getVirtualNetworkSegmentVLANID())) {
									vlanNode = tmpNode;
									break;
								}
							}
						}
						if (vlanNode == null) {
							vlanNode = (TSENode) graph.addNode();
							vlanNode.setUserObject(desc);
							refreshVLANNode(vlanNode, false);
							// vlanMap gets only newly created nodes, keyed by the descriptor of
							// the first segment seen with each VLAN ID.
							vlanMap.put(desc, vlanNode);
						}
					}
				}
			}
		}
		// An exception while drawing or pruning is reported and logged. The drawing is left as far
		// as it got, and the message below is still updated.
		try {
			drawConnections(childGraph, guestsMap, virtualNetworkSegmentMap, virtualNetworkMap, devicePoolNodeMap,
					vlanMap, managedEntityNodeMap);
			Iterator<?> nodeI = childGraph.nodes().iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				// Child-graph nodes with no edges are dropped, except device pools and nodes
				// without a user object.
				if ((tmpNode.getUserObject() != null) && (!(tmpNode.getUserObject() instanceof DevicePool))) {
					if (tmpNode.getAllIncidentEdges().size() == 0) {
						nodeI.remove();
					} else if ((tmpNode.getUserObject() instanceof WAVEVirtualNetworkSegment)) {
						WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpNode.getUserObject();
						boolean shouldRemoveNode = false;
						// A segment with an edge from a guest is always kept. Otherwise it is
						// removed when either the node or the segment fails the filter.
						boolean guestFound = false;
						Iterator<?> edgeI = tmpNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = (TSEEdge) edgeI.next();
							if ((tmpEdge.getSourceNode().getUserObject() instanceof zVMuser)) {
								guestFound = true;
								break;
							}
						}
						if (!guestFound) {
							if (!isMatchToFilter(tmpNode)) {
								shouldRemoveNode = true;
							}
							if (!isMatchToFilter(tmpSegment)) {
								shouldRemoveNode = true;
							}
						}
						if (shouldRemoveNode) {
							// The incident edges are copied first, because removing an edge
							// changes the list that would otherwise be iterated.
							List<?> edgesToRemove = new ArrayList<Object>(tmpNode.getAllIncidentEdges());
							Iterator<?> remEdgeI = edgesToRemove.iterator();
							while (remEdgeI.hasNext()) {
								TSEEdge tmpEdge = (TSEEdge) remEdgeI.next();
								graphManager.remove(tmpEdge);
							}
							nodeI.remove();
						}
					}
				}
			}
			nodeI = graph.nodes().iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				// Top-level nodes with no edges, such as unconnected entities or VLANs, are
				// removed. The system node is kept because it has a child graph.
				if ((!tmpNode.hasChildGraph()) && (tmpNode.getAllIncidentEdges().size() == 0)) {
					nodeI.remove();
				}
			}
			// Groups top-level nodes into connected chains. A chain is removed when none of its
			// nodes has an edge to a node that is neither a managed entity nor a VLAN. For
			// example, an entity linked only to a VLAN node, with no edge to a network, segment or
			// guest, is dropped along with that VLAN node.
			List<List<TSENode>> chainList = new ArrayList<List<TSENode>>();
			List<List<TSENode>> chainsToRemoveList = new ArrayList<List<TSENode>>();
			nodeI = graph.nodes().iterator();
			while (nodeI.hasNext()) {
				TSENode tmpNode = (TSENode) nodeI.next();
				boolean chainFound = false;
				Iterator<List<TSENode>> listI = chainList.iterator();
				while (listI.hasNext()) {
					List<TSENode> tmpList = (List<TSENode>) listI.next();
					if (tmpList.contains(tmpNode)) {
						chainFound = true;
					}
				}
				// Nodes already in an earlier chain are skipped, so each node belongs to at most
				// one chain.
				if ((!chainFound) && (!tmpNode.hasChildGraph())) {
					List<TSENode> tmpList = new ArrayList<TSENode>();
					tmpList.add(tmpNode);
					List<TSENode> connNodes = getAllNodesConnectedToNodes(tmpList);
					// finalChain holds each connected node once.
					List<TSENode> finalChain = new ArrayList<TSENode>();
					Iterator<TSENode> chainNodeI = connNodes.iterator();
					while (chainNodeI.hasNext()) {
						TSENode tmpChainNode = (TSENode) chainNodeI.next();
						if (!finalChain.contains(tmpChainNode)) {
							finalChain.add(tmpChainNode);
						}
					}
					chainList.add(finalChain);
					boolean connToSystemFound = false;
					Iterator<TSENode> connCheckI = finalChain.iterator();
					while ((connCheckI.hasNext()) && (!connToSystemFound)) {
						TSENode tmpCheckNode = (TSENode) connCheckI.next();
						Iterator<?> edgeI = tmpCheckNode.getAllIncidentEdges().iterator();
						while (edgeI.hasNext()) {
							TSEEdge tmpEdge = (TSEEdge) edgeI.next();
							TSENode nodeToCheck = (TSENode) tmpEdge.getTargetNode();
							if (nodeToCheck.equals(tmpCheckNode)) {
								nodeToCheck = (TSENode) tmpEdge.getSourceNode();
							}
							if ((!(nodeToCheck.getUserObject() instanceof WAVEManagedEntity))
									&& (!(nodeToCheck.getUserObject() instanceof VLANDescriptor))) {
								connToSystemFound = true;
								break;
							}
						}
					}
					if (!connToSystemFound) {
						chainsToRemoveList.add(finalChain);
					}
				}
			}
			// Removal waits until every chain has been built, so the node list is not changed
			// while it is being iterated.
			Iterator<List<TSENode>> remI = chainsToRemoveList.iterator();
			while (remI.hasNext()) {
				List<TSENode> tmpChain = (List<TSENode>) remI.next();
				Iterator<TSENode> remNodeI = tmpChain.iterator();
				while (remNodeI.hasNext()) {
					TSENode tmpNodeToRemove = (TSENode) remNodeI.next();
					graph.remove(tmpNodeToRemove);
				}
			}
		} catch (Exception e) {
			WAVEapplication.getInstance().printExceptionMessage("Error populating network view", "Error", e);
			WAVEDebug.debugMsg(e);
		}
		// Clears any message left from an earlier build before the empty check.
		canvas.setMessage("");
		if (graph.nodes().size() == 0) {
			canvas.setMessage("No objects to present");
		}
	}
}
