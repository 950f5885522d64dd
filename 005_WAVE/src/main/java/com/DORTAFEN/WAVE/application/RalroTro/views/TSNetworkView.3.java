package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceConnection;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class TSNetworkView extends TSAbstractView{
	
	/**
	 * Maps each layer name to whether it is shown. LinkedHashMap keeps the insertion order of the
	 * names.
	 */
	private LinkedHashMap <String,Boolean> layerMap = new LinkedHashMap<String, Boolean>();
	/**
	 * This cache maps a virtual network type followed by its ID to the name of the system that
	 * holds that network. It persists across calls to drawConnections and is never cleared in this
	 * class, so a cached owner is reused on later redraws.
	 */
	HashMap <String,String> vnToSysMap = new HashMap<String, String>();
	
	/***************************************
	 * This method draws the edges between
	 * different layers. 
	 * @param TSEGraph childGraph: The graph in which connection edges are looked up and to which
	 * some of the new edges are added.
	 * @param HashMap <zVMuser,TSENode> guestsMap: A Map that maps the guests in the system to the nodes
	 * that represent them in the graph.
	 * @param HashMap <WAVEVirtualNetworkSegment,TSENode> virtualNetworkSegmentMap: A Map that maps the
	 * virtual network segments in the system to the nodes that represent them in the graph.
	 * @param HashMap <zVMVirtualNetwork,TSENode> virtualNetworkMap: A Map that maps the virtual networks 
	 * in the system to the nodes that represent them in the graph.
	 * @param HashMap <DevicePool,TSENode> devicePoolNodeMap: A Map that maps the device pools in the
	 * system to the nodes that represent them in the graph.
	 * @param HashMap <VLANDescriptor,TSENode> vlanMap: A Map that maps the vlans in the system (as 
	 * VLANDescriptor objects) to the nodes that represent them in the graph.
	 * @param HashMap <WAVEManagedEntity,TSENode> managedEntityNodeMap: A Map that maps the managed
	 * entities in the system to the nodes that represent them in the graph.
	 * @return int: The number of edges that were drawn.
	 ***************************************/
	private int drawConnections (TSEGraph childGraph, HashMap <zVMuser,TSENode> guestsMap, 
							HashMap <WAVEVirtualNetworkSegment,TSENode> virtualNetworkSegmentMap, 
							HashMap <zVMVirtualNetwork,TSENode> virtualNetworkMap,
							HashMap <DevicePool,TSENode> devicePoolNodeMap,
							HashMap <VLANDescriptor,TSENode> vlanMap,
							HashMap <WAVEManagedEntity, TSENode> managedEntityNodeMap) {
		
		// Counts edges created, plus "Status" edges that were restored.
		int edgesAdded = 0;
		
		// First, the edges having to do with guests are handled.
		if (layerMap.get("Guests Layer").booleanValue()) {
			
			// If the user wants to see the guests and the virtual network segments,
			// then we must draw the connections between the guests and the segments.
			if (layerMap.get("Virtual Network Segment Layer").booleanValue()) {
				
				// For every guest in the graph, we look through all its connections.
				Iterator<Entry<zVMuser, TSENode>> userI = guestsMap.entrySet().iterator();
				while (userI.hasNext()) {
					Entry<zVMuser, TSENode> guestEntry = userI.next();
					zVMuser tmpUser = guestEntry.getKey();
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();
						
						// For each of the guest's connections, we find the segment which is
						// connected to the connection, if any.
						if (tmpConn.getConnectionVNSID() != null) {
							
							WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance()
									.getSegmentByID(tmpConn.getConnectionVNSID());
							
							// We get the segment's node and the guest's node then determine if
							// the two are already connected by an edge.
							TSENode segmentNode = virtualNetworkSegmentMap.get(tmpSegment);
							TSENode guestNode = guestEntry.getValue();
							
							if (segmentNode != null && guestNode != null) {
								// Duplicate edges are detected by the connection object stored as
								// the edge's user object, not by the pair of nodes. This means a
								// guest with several connections to the same segment gets one edge
								// per connection.
								TSEEdge edge = getEdgeForObject(tmpConn, childGraph);
								
								// If the two are not already connected, we create a new edge
								// to represent the connection.
								if (edge == null) {
									// Any edge between the two nodes that carries a status
									// attribute is removed first.
									List<TSEEdge> edgeList = getAllEdgesForSourceAndTargetNodes(
											guestNode, segmentNode, getCurrSystemGraph());
									Iterator<TSEEdge> edgeI = edgeList.iterator();
									while (edgeI.hasNext()) {
										TSEEdge tmpEdge = edgeI.next();
										if (tmpEdge.hasAttribute("Status")) {
											tmpEdge.getOwnerGraph().remove(tmpEdge);
										}
									}
									edge = (TSEEdge) childGraph.addEdge(guestNode, segmentNode);
									
									// The connector on the guest node that corresponds to 
									// the connection is found and set as the source 
									// connector of the edge.
									Iterator<?> connectorI = guestNode.connectors().iterator();
									// The connector whose name equals the connection's NIC address
									// becomes the edge's source connector. If no connector
									// matches, the edge keeps its default source attachment.
									while (connectorI.hasNext()) {
										TSEConnector tmpConnector = (TSEConnector) connectorI.next();
										// Connectors without a name are skipped.
										if(tmpConnector.getName() != null && tmpConnector.getName()
												.equals(tmpConn.getConnectionNICAddress())){
											edge.setSourceConnector(tmpConnector);
											break;
										}
									}
									
									// The edge is given the connection as its user object.
									edge.setUserObject(tmpConn);
									edgesAdded++;									
								}
								// Refresh runs for existing edges as well as new ones, so their
								// appearance is updated on every redraw.
								refreshVirtualNetworkConnectionEdge (edge, false);
							}
						}
					}
				}
			} 
			
			// If the user wants to see the guests and the virtual network layer, but 
			// not the virtual network segments, then connection edges between the guests
			// and the virtual networks are drawn.
			else if (layerMap.get("Virtual Network Layer").booleanValue()) {
				
				// Every guest in the graph is analyzed.
				Iterator<Entry<zVMuser, TSENode>> entryI = guestsMap.entrySet().iterator();
				while (entryI.hasNext()) {
					Entry<zVMuser, TSENode> entry = entryI.next();
					zVMuser tmpUser = entry.getKey();
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					// For each of the guest's connections, we find the virtual network which
					// is connected to the connection.

					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();

						// The network is looked up by the connection's network type and ID within
						// the current system only.
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(tmpConn.getConnectionVirtualNetworkType(),
								tmpConn.getConnectionVirtualNetworkID());

						// We get the virtual network's node and the guest's node	
						// then determine if the two are already connected by an edge.
						TSENode networkNode = virtualNetworkMap.get(tmpNetwork);
						TSENode guestNode = entry.getValue();
						
						// If the two are not already connected, we create a new edge
						// to represent the connection.
						TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
						
						// A connection whose network or guest has no node is skipped entirely,
						// including the refresh below. An existing edge is refreshed even if the
						// nodes are gone.
						if (tmpEdge == null) {
							if (networkNode == null || guestNode == null) {
								continue;
							}
							tmpEdge = (TSEEdge) childGraph.addEdge(guestNode, networkNode);
							
							// The connector on the guest node that corresponds to 
							// the connection is found and set as the source 
							// connector of the edge.
							Iterator<?> connectorI = guestNode.connectors().iterator();
							while (connectorI.hasNext()) {
								TSEConnector tmpConnector = (TSEConnector) connectorI.next();
								if(tmpConnector.getName().equals(tmpConn.getConnectionNICAddress())){
									tmpEdge.setSourceConnector(tmpConnector);
									break;
								}
							}
							
							// The edge is given the connection as its user object.
							tmpEdge.setUserObject(tmpConn);
							edgesAdded++;
						}
						refreshVirtualNetworkConnectionEdge(tmpEdge, false);
					}
				}
			}
			
			// If the user wants to see the guests and the physical layer, but 
			// not the virtual network segments or the Virtual network layer, 
			// then connection edges between the guests and the device pools 
			// are drawn.
			else if (layerMap.get("Physical Layer").booleanValue()) {
				
				// Every guest in the graph is analyzed.
				Iterator<Entry<zVMuser, TSENode>> entryI = guestsMap.entrySet().iterator();
				while (entryI.hasNext()) {
					Entry<zVMuser, TSENode> entry = entryI.next();
					zVMuser tmpUser = entry.getKey();	
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					// For each of the guest's connections, we find the virtual network which
					// is connected to the connection.					
					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();
						
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(tmpConn.getConnectionVirtualNetworkType(),
								tmpConn.getConnectionVirtualNetworkID());
						
						// The device pool which is associated with the virtual network is
						// found.
						Iterator<RealDevice> rdevI = tmpNetwork.getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
						// The real devices of the connection's network are walked in order. The
						// first device whose device pool has a node in the graph decides the
						// target, and the break below stops the search there.
						while (rdevI.hasNext()) {
							RealDevice tmpRealDevice = rdevI.next();
							
							String devicePoolID = tmpRealDevice.getUniqueIDInfo().getDevicePoolID();
							DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(devicePoolID);
							
							// We get the device pool's node and the guest's node	
							// then determine if the two are already connected by an edge.
							if (devicePoolNodeMap.containsKey(tmpDevPool)) {
								TSENode guestNode = entry.getValue();
								TSENode devicePoolNode = devicePoolNodeMap.get(tmpDevPool);
								TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
								
								// If the two are not already connected, we create a new edge
								// to represent the connection. The edge is given the
								// connection as its user object.
								if (tmpEdge == null && guestNode != null && devicePoolNode != null) {
									tmpEdge = (TSEEdge) childGraph.addEdge(guestNode, devicePoolNode);
									tmpEdge.setUserObject(tmpConn);
									
									// The connector on the guest node that corresponds to 
									// the connection is found and set as the source 
									// connector of the edge.
									Iterator<?> connectorI = guestNode.connectors().iterator();
									while (connectorI.hasNext()) {
										TSEConnector tmpConnector = (TSEConnector) connectorI.next();
										if(tmpConnector.getName().equals(tmpConn.getConnectionNICAddress())){
											tmpEdge.setSourceConnector(tmpConnector);
											break;
										}
									}
									
									edgesAdded++;
								}
								if (tmpEdge != null)
									refreshVirtualNetworkConnectionEdge(tmpEdge, false);
								// This stops at the first pool that is shown in the graph, even
								// when no edge was created because a node was null.
								break;
							}
						}
					}
				}
			} 
			
			// If the user wants to see the guests and the vlan layer,
			// then connection edges between the guests and the vlans
			// are drawn.
			else if (layerMap.get("VLAN Layer").booleanValue()) {
				
				// Every guest in the graph is analyzed.
				Iterator<Entry<zVMuser, TSENode>> entryI = guestsMap.entrySet().iterator();
				while (entryI.hasNext()) {
					Entry<zVMuser, TSENode> entry = entryI.next();
					zVMuser tmpUser = entry.getKey();	
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					// Every connection for the guest is analyzed. 
					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();
						
						// if the guest has a connection, the corresponding vlan is found.
						if (tmpConn.getConnectionVNSID() != null) {
							
							WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.
									getInstance().getSegmentByID(tmpConn.getConnectionVNSID());
							
							// Segments with an empty VLAN ID have no VLAN node and get no edge.
							if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
								TSENode vlanNode = null;
								
								VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
								
								Iterator<Entry<VLANDescriptor, TSENode>> vlanI = vlanMap.entrySet().iterator();
								while (vlanI.hasNext()) {
									Entry <VLANDescriptor, TSENode> vlanEntry = vlanI.next();
									
									VLANDescriptor tmpDesc = vlanEntry.getKey();
									// VLAN nodes are matched through VLANDescriptor.equals on a
									// descriptor built from the segment. If more than one key
									// matches, the last one found in iteration order is used.
									if (tmpDesc.equals(newDesc)){
										vlanNode = vlanEntry.getValue();										
									}							
								}
								
								if (vlanNode != null) {
									TSENode guestNode = entry.getValue();
									TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
									
									
									// If a connection edge doesn't already exist, for the given
									// guest and vlan, one is drawn and given the connection as
									// its user object.
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graphManager.addEdge(guestNode, vlanNode);
										tmpEdge.setUserObject(tmpConn);
										
										// The connector on the guest node that corresponds to 
										// the connection is found and set as the source 
										// connector of the edge.
										Iterator<?> connectorI = guestNode.connectors().iterator();
										while (connectorI.hasNext()) {
											TSEConnector tmpConnector = (TSEConnector) connectorI.next();
											if(tmpConnector.getName().equals(tmpConn.getConnectionNICAddress())){
												tmpEdge.setSourceConnector(tmpConnector);
												break;
											}
										}
										
										edgesAdded++;
									}
									refreshVirtualNetworkConnectionEdge(tmpEdge, false);
								}
							}
						}
					}
				}
			} 
			
			// If the user wants to see the guests and the external entities layer, but 
			// not the virtual network segments, the virtual network layer, the device pool
			// layer, or the VLAN layer, then connection edges between the guests and the 
			// external entities are drawn.
			else if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// Every guest in the graph is analyzed.
				Iterator<Entry<zVMuser, TSENode>> entryI = guestsMap.entrySet().iterator();
				while (entryI.hasNext()) {
					Entry<zVMuser, TSENode> entry = entryI.next();
					zVMuser tmpUser = entry.getKey();	
					
					List <zVMVirtualNetworkConnection> connList = tmpUser.getAllUserConnections();
					Iterator<zVMVirtualNetworkConnection> connI = connList.iterator();
					
					// For each of the guest's connections, we find the virtual network which
					// is connected to the connection.
					while (connI.hasNext()) {
						zVMVirtualNetworkConnection tmpConn = connI.next();
						
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(tmpConn.getConnectionVirtualNetworkType(), 
								tmpConn.getConnectionVirtualNetworkID());
						
						// The device pool connected to the virtual network is found.
						DevicePool tmpDevPool = null;
						Iterator<RealDevice> rdevI = tmpNetwork.getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
						// The loop keeps overwriting tmpDevPool, so the pool of the last real
						// device in the repository is used. That pool is null when the last
						// device's pool ID is not known to DevicePoolManager, even if earlier
						// devices had a known pool.
						while (rdevI.hasNext()) {
							RealDevice tmpRealDevice = rdevI.next();
							String devPoolID = tmpRealDevice.getUniqueIDInfo().getDevicePoolID();
							tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
						}
						
						// If the device pool allocated for the connection is not null,
						// then an entity connected to the device pool is looked for.
						// If an entity connected to the pool is found, then a connection
						// edge is drawn between the guest and the entity, if one does
						// not already exist.
						if (tmpDevPool != null) {
							WAVEManagedEntity entityObject = null;
							Iterator<WAVEManagedEntity> entityI = managedEntityNodeMap.keySet().iterator(); 
							// Every entity is checked and the last one connected to the pool wins,
							// so at most one entity edge is drawn per connection.
							while (entityI.hasNext()) {
								WAVEManagedEntity tmpEntity = entityI.next();
								if (tmpEntity.getAllConnectedDevicePools().contains(tmpDevPool))
									entityObject = tmpEntity;
							}
							
							if (entityObject != null) {
								TSENode guestNode = entry.getValue();
								TSENode entityNode = managedEntityNodeMap.get(entityObject);												
								TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
								
								// If an edge representing the connection doesn't already exist
								// then one is drawn between the guest and the entity and given
								// the connection as its user object.
								if (tmpEdge == null && guestNode != null && entityNode != null){
									tmpEdge = (TSEEdge) graph.addEdge(guestNode, entityNode);
									tmpEdge.setUserObject(tmpConn);
									
									// The connector on the guest node that corresponds to 
									// the connection is found and set as the source 
									// connector of the edge.
									Iterator<?> connectorI = guestNode.connectors().iterator();
									while (connectorI.hasNext()) {
										TSEConnector tmpConnector = (TSEConnector) connectorI.next();
										if(tmpConnector.getName().equals(tmpConn.getConnectionNICAddress())){
											tmpEdge.setSourceConnector(tmpConnector);
											break;
										}
									}
									edgesAdded++;
								}
								
								if (tmpEdge != null)
									refreshVirtualNetworkConnectionEdge(tmpEdge, false);
							}
						}
					}
				}
			}
			
			// If the user wants to see the guests and the physical layer, then edges
			// are drawn between the guests and the device pools holding their real
			// devices.
			if (layerMap.get("Physical Layer").booleanValue()) {
				// Iterate over all guests.
				Iterator<zVMuser> userI = guestsMap.keySet().iterator();
				while (userI.hasNext()) {
					zVMuser tmpUser = userI.next();
					
					// Find real devices associated with guest.
					Iterator<RealDevice> realDevI = tmpUser.getRealDeviceRepository().
							getAllRealDevicesInRepository().iterator();
					while (realDevI.hasNext()) {
						RealDevice tmpDevice = realDevI.next();
						
						// Draw edges from the guest to all device pools that are guaranteed to
						// be connected to the guest through the real device.
						Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
						while (devPoolI.hasNext()) {
							DevicePool tmpDevicePool = devPoolI.next();
							
							if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
								// The guest node is the one for the key currently being iterated.
								TSENode guestNode = guestsMap.get(tmpUser);
								TSENode devPoolNode = devicePoolNodeMap.get(tmpDevicePool);
								// A new RealDeviceConnection is built on each pass, so whether an
								// existing edge is found depends on how getEdgeForObject compares
								// user objects with this freshly built connection.
								RealDeviceConnection tmpConn = new RealDeviceConnection(tmpDevicePool, 
										tmpUser, tmpDevice);
								
								if (guestNode != null && devPoolNode != null) {
									TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
									
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graph.addEdge(guestNode, devPoolNode);
										tmpEdge.setUserObject(tmpConn);
										edgesAdded++;
									}
									refreshRealDeviceConnectionEdge (tmpEdge, false);
								}
							}
						}
					}
				}
			}
		}
		
		// The next group of edges to be handled are the ones having to do with
		// network segments.
		if (layerMap.get("Virtual Network Segment Layer").booleanValue()) {	
			
			// The system handles the case where the user wants to see the topology
			// down to the virtual network layer.
			if (layerMap.get("Virtual Network Layer").booleanValue()) {
				
				// Every segment is analyzed.
				Iterator<WAVEVirtualNetworkSegment> segmentI = 
						virtualNetworkSegmentMap.keySet().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					
					// The virtual networks connected to each of the segments are found.
					Iterator<zVMVirtualNetwork> networkI = 
							virtualNetworkMap.keySet().iterator();
					while (networkI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = networkI.next();
						
						// If a virtual network is connected to a segment, then an edge is 
						// drawn connecting the virtual network to the segment.
						if (tmpNetwork.getAllConnectedSegmentList().contains(tmpSegment)) {
							TSENode tmpSegmentNode = virtualNetworkSegmentMap.get(tmpSegment);
							TSENode tmpNetworkNode = virtualNetworkMap.get(tmpNetwork);
							
							// Segment-to-network edges are looked up by node pair in the whole
							// current system graph, so one edge at most joins a segment and a
							// network.
							TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(tmpSegmentNode,
									tmpNetworkNode, getCurrSystemGraph());
							
							if (tmpEdge == null) {
								if (tmpSegmentNode != null && tmpNetworkNode != null) {
									tmpEdge = (TSEEdge) childGraph.addEdge(tmpSegmentNode, tmpNetworkNode);
									refreshDefaultEdge (tmpEdge, false);
									edgesAdded++;
								}
							} else {
								// An existing edge marked with "Status" is turned back into a
								// plain edge and refreshed with true. It is also counted in
								// edgesAdded, so the returned total includes reactivated edges as
								// well as newly created ones.
								if (tmpEdge.hasAttribute("Status")) {
									tmpEdge.removeAttribute("Status");
									refreshDefaultEdge (tmpEdge, true);
									edgesAdded++;
								}
							}
						}
					}
				}
			}
			
			// If the user wants to see the topology down to the physical layer,
			// then edges are drawn between virtual network segments and device
			// pools.
			else if (layerMap.get("Physical Layer").booleanValue()) {				
				// Every segment in the graph is analyzed.
				Iterator<WAVEVirtualNetworkSegment> segmentI = virtualNetworkSegmentMap.keySet().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					
					// Each virtual network in the system is looked at.
					Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
					while (networkI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = networkI.next();
						
						// This map mirrors one entry of the segment's connected VN list. The
						// contains() check relies on HashMap equality, so the entry must hold
						// exactly the keys "VN_ID" and "VN_Type" with equal values for a match.
						HashMap<String, String> tmpNetworkMap = new HashMap<String, String>();
						tmpNetworkMap.put("VN_ID", tmpNetwork.getID());
						tmpNetworkMap.put("VN_Type", tmpNetwork.getTypeForBTSRequets());
						
						// If the current virtual network is connected to the segment, 
						// then device pools are looked at.
						if (tmpSegment.getConnectedVNList().contains(tmpNetworkMap)) {
							// Each real device in the virtual network is looked at together
							// with the device pools to which it belongs.
							Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
									getAllRealDevicesInRepository().iterator();
							while (realDevI.hasNext()) {
								RealDevice tmpDevice = realDevI.next();
								
								// Edges are drawn from the segment to all device pools that
								// are guaranteed to be connected to the segment through the
								// real device.
								Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
								while (devPoolI.hasNext()) {
									DevicePool tmpDevicePool = devPoolI.next();
									if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
										TSENode segmentNode = virtualNetworkSegmentMap.get(tmpSegment);
										TSENode devPoolNode = devicePoolNodeMap.get(tmpDevicePool);
										TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(segmentNode, devPoolNode, getCurrSystemGraph());
										
										if (tmpEdge == null) {
											tmpEdge = (TSEEdge) graphManager.addEdge(segmentNode, devPoolNode);
											refreshDefaultEdge (tmpEdge, false);
											edgesAdded++;
										}
									}
								}
							}
						}
					}
				}
			}
			
			// If the user wants to see the vlan layer, then an edge
			// is drawn between every segment and the corresponding
			// vlan node.
			else if (layerMap.get("VLAN Layer").booleanValue()) {
				
				// Every segment in the graph is analyzed.
				Iterator<WAVEVirtualNetworkSegment> segmentI = virtualNetworkSegmentMap.keySet().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					
					// Segments with an empty VLAN ID have no VLAN node.
					if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
						TSENode vlanNode = null;
						
						VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
						
						Iterator<VLANDescriptor> vlanI = vlanMap.keySet().iterator();
						while (vlanI.hasNext()){
							VLANDescriptor tmpDesc = vlanI .next();
							if (tmpDesc.equals(newDesc)) {
								vlanNode = vlanMap.get(tmpDesc);
							}
						}
						
						if (vlanNode != null) {
							TSENode segmentNode = virtualNetworkSegmentMap.get(tmpSegment);
							
							TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(segmentNode, vlanNode, graph);
							
							if (tmpEdge == null && segmentNode != null) {
								tmpEdge = (TSEEdge) graph.addEdge(segmentNode, vlanNode);
								refreshDefaultEdge (tmpEdge, false);
								edgesAdded++;
							}
						}
					}
				}
			}
			
			// If the user wants to see the external entities layer, then edges
			// are drawn from each segment to any connected entity. Edges are
			// also drawn from a segment to an entity if the segment is connected
			// to a virtual network whose device pool is connected to the entity.
			if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// If the user also wants to see one or more of the following layers, 
				// (the Physical layer, the VLAN layer, or the Virtual Network layer),
				// then these cases are handled elsewhere.
				if (!layerMap.get("Physical Layer").booleanValue() && !layerMap.get("Virtual Network Layer").booleanValue()
						&& !layerMap.get("VLAN Layer").booleanValue()) {
					// The segments that are connected to entities are examined.
					Iterator<WAVEVirtualNetworkSegment> segmentI = virtualNetworkSegmentMap.keySet().iterator();
					while (segmentI.hasNext()) {
						WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
						
						// The entities connected to the segment are examined. An edge is
						// drawn to each. 
						Iterator<String> entityIDI = tmpSegment.getConnectedEntityIDList().iterator();
						while (entityIDI.hasNext()) {
							String tmpEntityID = entityIDI.next();
							
							WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
							if (tmpEntity != null) {
								TSENode vnsNode = virtualNetworkSegmentMap.get(tmpSegment);
								TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
								
								if (vnsNode != null && entityNode != null) {								
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vnsNode , entityNode, graph);
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graph.addEdge(vnsNode, entityNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;	
									}
								}
							}
						}
						
						// For each segment, we look at every virtual network it is connected
						// to in order to find any connected managed entities. If there are 
						// managed entities, then edges are drawn to represent the connections.
						Iterator<HashMap<String, String>> networkI = tmpSegment.getConnectedVNList().iterator();
						while(networkI.hasNext()){
							HashMap<String, String> tmpMap = networkI.next();
						
							// Only networks of type "zVMVSwitch" in the current system are
							// considered here. The "VN_Type" value stored in the entry is not used
							// for this lookup.
							zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID("zVMVSwitch", 
									tmpMap.get("VN_ID"));
							
							if (tmpNetwork != null) {
								DevicePool tmpDevPool = null;
								Iterator<RealDevice> rdevI = tmpNetwork.getRealDeviceRepository().
										getAllRealDevicesInRepository().iterator();
								// Only the first real device of the network decides the device
								// pool. This is an if, not a loop.
								if (rdevI.hasNext()) {
									RealDevice tmpRealDevice = rdevI.next();
									
									String devPoolID = tmpRealDevice.getUniqueIDInfo().getDevicePoolID();
									tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
								}
								if (tmpDevPool != null) {									
									WAVEManagedEntity entityObject = null;
									Iterator<WAVEManagedEntity> entityI = managedEntityNodeMap.keySet().iterator();
									while (entityI.hasNext()) {
										WAVEManagedEntity tmpEntity = entityI.next();
										// At most one entity is used per network, namely the last
										// one in managedEntityNodeMap that lists the pool.
										if (tmpEntity.getAllConnectedDevicePools().contains(tmpDevPool))
											entityObject = tmpEntity;
									}
									
									if (entityObject != null) {
										TSENode vnsNode = virtualNetworkSegmentMap.get(tmpSegment);
										TSENode entityNode = managedEntityNodeMap.get(entityObject);
										
										TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vnsNode, entityNode, graph);
										if (tmpEdge == null) {
											if (vnsNode != null && entityNode != null) {
												tmpEdge = (TSEEdge) graph.addEdge(vnsNode, entityNode);
												refreshDefaultEdge (tmpEdge, false);
												edgesAdded++;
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
		
		// The next layer to get attention is the virtual network layer.
		if (layerMap.get("Virtual Network Layer").booleanValue()) {
			
			// If the user wants to see the virtual network layer and the physical
			// layer, then edges are drawn between the virtual networks and the 
			// associated devices pools.
			if (layerMap.get("Physical Layer").booleanValue()) {
				// Every virtual network in the system is analyzed.
				Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
				while (networkI.hasNext()) {
					zVMVirtualNetwork tmpNetwork = networkI.next();
					
					// Every real device in the current virtual network is found.
					Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
							getAllRealDevicesInRepository().iterator();
					while (realDevI.hasNext()) {
						RealDevice tmpDevice = realDevI.next();
						
						// Edges are drawn from the virtual network to all device pools
						// that are guaranteed to be connected to the network through the
						// real device.
						Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
						while (devPoolI.hasNext()) {
							DevicePool tmpDevicePool = devPoolI.next();
							if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
								TSENode networkNode = virtualNetworkMap.get(tmpNetwork);
								TSENode devPoolNode = devicePoolNodeMap.get(tmpDevicePool);
								// As with the guest edges, the connection object is rebuilt on
								// each pass and serves only as the key for the edge lookup and as
								// the new edge's user object.
								RealDeviceConnection tmpConn = new RealDeviceConnection(tmpDevicePool, 
										tmpNetwork, tmpDevice);
								
								if (networkNode != null && devPoolNode != null) {
									TSEEdge tmpEdge = getEdgeForObject(tmpConn, childGraph);
									
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graphManager.addEdge(networkNode, devPoolNode);
										tmpEdge.setUserObject(tmpConn);
										edgesAdded++;									
									}
									refreshRealDeviceConnectionEdge (tmpEdge, false);
								}
							}
						}
					}
				}
			}
			
			// If the user wants to see the vlan layer, then edges are drawn 
			// from each virtual network to the corresponding vlan node through
			// the associated segments. In the case that the physical layer is
			// shown and the virtual network is connected to a shown device pool,
			// the edges are not drawn. 
			if (layerMap.get("VLAN Layer").booleanValue()) {
				
				// Every virtual network in the system is analyzed.
				Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
				while (networkI.hasNext()) {
					zVMVirtualNetwork tmpNetwork = networkI.next();
					
					// If the user also wants to see the physical layer, then
					// this layer must be checked to see if the current virtual
					// network is allocated. If it is allocated, then no edges
					// need to be drawn.
					boolean devPoolFound = false;
					// When the physical layer is shown, a network that owns a device in any shown
					// pool is linked to its VLAN through that pool, so no direct network-to-VLAN
					// edge is drawn for it.
					if (layerMap.get("Physical Layer").booleanValue()) {				
						// Every real device associated with the virtual network is 
						// looked at to see whether a shown device pool owns it.
						Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
								getAllRealDevicesInRepository().iterator();
						// The scan stops as soon as one shown pool owns any device of the network.
						while (realDevI.hasNext() && !devPoolFound) {
							RealDevice tmpDevice = realDevI.next();
							
							// The shown device pools are checked for the current device.
							Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
							while (devPoolI.hasNext()) {
								DevicePool tmpDevicePool = devPoolI.next();
								if (tmpDevicePool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
									devPoolFound = true;
									break;
								}
							}
						}
					}
					
					if (!devPoolFound) {
						// Every segment associated with the current virtual network
						// is analyzed.
						Iterator<WAVEVirtualNetworkSegment> segmentI = tmpNetwork.getAllConnectedSegmentList().iterator();
						while (segmentI.hasNext()) {
							WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
							if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
								TSENode vlanNode = null;
								
								VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
								
								Iterator<VLANDescriptor> vlanI = vlanMap.keySet().iterator();
								while (vlanI.hasNext()) {
									VLANDescriptor tmpDesc = vlanI.next();
									if (tmpDesc.equals(newDesc)){
										vlanNode = vlanMap.get(tmpDesc);										
									}							
								}
								
								if (vlanNode != null) {
									TSENode networkNode = virtualNetworkMap.get(tmpNetwork);
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(networkNode, vlanNode, graph);
									if (tmpEdge == null && networkNode != null) {
										tmpEdge = (TSEEdge) graph.addEdge(networkNode, vlanNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}	
							}
						}
					}
				}
			}
			
			// If the user wants to see the external entities layer and does
			// not want the physical layer, then edges are drawn from all  
			// virtual networks to any connected entities through the
			// virtual network segments. Also, the device pool of the virtual
			// network is examined to see if it is connected to any entities.
			// If it is, then a line is drawn from the virtual network to the
			// first such entity.
			if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// Network-to-entity edges are drawn only when the physical layer is hidden. When
				// it is shown, device pools carry the link to the entities.
				if (!layerMap.get("Physical Layer").booleanValue()) {
					// For every virtual network, we look at every segment it is
					// connected to in order to find any connected managed entities.
					// If there are managed entities, then edges are drawn to represent
					// the connections.
					Iterator<zVMVirtualNetwork> networkI = virtualNetworkMap.keySet().iterator();
					while (networkI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = networkI.next();
						Iterator<WAVEVirtualNetworkSegment> segmentI = tmpNetwork.getAllConnectedSegmentList().iterator();
						while(segmentI.hasNext()){
							WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
							
							Iterator<String> entityI = tmpSegment.getConnectedEntityIDList().iterator();
							while (entityI.hasNext()) {
								String tmpEntityID = entityI.next();
								
								WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
								if (tmpEntity != null) {									
									TSENode vnNode = virtualNetworkMap.get(tmpNetwork);
									TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vnNode, entityNode, graph);
									if (tmpEdge == null && vnNode != null && entityNode != null) {
										tmpEdge = (TSEEdge) graph.addEdge(vnNode, entityNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}
							}
						}
						
						// The first real device with a known device pool decides the
						// entity to which the virtual network is connected.
						Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
								getAllRealDevicesInRepository().iterator();
						// The first device whose pool ID resolves ends the search, even if that
						// pool has no connected entity. Only the first entity returned for that
						// pool gets an edge.
						while (realDevI.hasNext()) {
							RealDevice tmpDevice = realDevI.next();								
							String devicePoolID = tmpDevice.getUniqueIDInfo().getDevicePoolID();
							DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(devicePoolID);
							if (tmpDevPool != null) {									
								Iterator<WAVEManagedEntity> entityI = ManagedEntityManager.getInstance().
										getAllEntitiesConnectedToDevicePool(tmpDevPool).iterator();
								if (entityI.hasNext()) {
									WAVEManagedEntity tmpEntity = entityI.next();
									TSENode vnNode = virtualNetworkMap.get(tmpNetwork);
									TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vnNode, entityNode, graph);
									if (tmpEdge == null && vnNode != null && entityNode != null) {
										tmpEdge = (TSEEdge) graph.addEdge(vnNode, entityNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}
								break;
							}
						}
					}
				}
			}
		}
		
		// The next layer to get attention is the physical layer.
		if (layerMap.get("Physical Layer").booleanValue()) {
			
			// If the user wants to see both the vlan layer and the
			// physical layer, then edges from the device pools to the 
			// corresponding vlan nodes are drawn. Also, edges are drawn 
			// between the vlan nodes and the system entity nodes of other
			// systems to whose virtual networks the corresponding segments
			// are connected.
			if (layerMap.get("VLAN Layer").booleanValue()) {
				
				// Every device pool in the graph is analyzed.
				Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
				while (devPoolI.hasNext()) {
					DevicePool tmpDevPool = devPoolI.next();
					
					// Every virtual network in the system is analyzed in 
					// relation to the current device pool, in order to
					// determine which vlans are in the same subnet as the 
					// device pool in question.
					Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
					while (networkI.hasNext()) {
						zVMVirtualNetwork tmpNetwork = networkI.next();
					
						TSENode devPoolNode = null;
						// Every real device associated with the virtual network is 
						// looked at to see if the current device pool owns it.
						Iterator<RealDevice> realDevI = tmpNetwork.getRealDeviceRepository().
								getAllRealDevicesInRepository().iterator();
						// devPoolNode is set when the pool owns any device of this network. It
						// stays null otherwise, which suppresses the pool-to-VLAN edge but not the
						// other-system edges.
						while (realDevI.hasNext()) {
							RealDevice tmpDevice = realDevI.next();
							
							// If the current device pool owns the current device, its
							// node is used as the source of the vlan edges.
							if (tmpDevPool.getRealDeviceRepository().isDeviceInRepository(tmpDevice)) {
								devPoolNode = devicePoolNodeMap.get(tmpDevPool);
							}
						}
						
						// vlanNode is declared outside the segment loop and is not reset for each
						// segment. A segment whose descriptor matches no entry in vlanMap
						// therefore reuses the VLAN node found for an earlier segment of the same
						// network, and that node is used for both the device pool edge and the
						// other-system edges.
						TSENode vlanNode = null;
						Iterator<WAVEVirtualNetworkSegment> segmentI = tmpNetwork.getAllConnectedSegmentList().iterator();
						while (segmentI.hasNext()) {
							WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
							if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {							
								VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
								Iterator<VLANDescriptor> vlanI = vlanMap.keySet().iterator();
								while (vlanI.hasNext()) {
									VLANDescriptor tmpDesc = vlanI.next();
									if (tmpDesc.equals(newDesc)){
										vlanNode = vlanMap.get(tmpDesc);										
									}							
								}
							
								// An edge is drawn from the device pool to the vlan
								// node.
								if (devPoolNode != null && vlanNode != null) {
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(devPoolNode, 
											vlanNode, graph);
								
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graph.addEdge(devPoolNode, vlanNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}			
								
								// We look at every virtual network, which is connected
								// to the segment that was just analyzed.
								Iterator<HashMap<String, String>> connectedVNI = tmpSegment.getConnectedVNList().iterator();
								while (connectedVNI.hasNext()) {
									HashMap<String, String> tmpVNMap = connectedVNI.next();
									zVMVirtualNetwork tmpOtherNetwork = currSystem.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), 
											tmpVNMap.get("VN_ID"));
									
									// Only virtual networks that belong to other systems
									// are considered.
									if (tmpOtherNetwork == null) {
										
										Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
										String sysName = null;
										
										// vnToSysMap caches which system owns a virtual network
										// that the current system does not have. The key is the
										// type string followed directly by the ID string, with no
										// separator. The full system scan runs only on a cache
										// miss. The scan does not stop at the first match, so when
										// several systems hold the network, the last one in the
										// systems list is kept.
										sysName = vnToSysMap.get(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID") );
										if (sysName == null) {
											
											while(sysIt.hasNext()){
												zVMsystem sys = sysIt.next();
												if (sys.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), tmpVNMap.get("VN_ID"))!= null) {
													vnToSysMap.put(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID"), sys.getName());
													sysName = sys.getName();
												}
											}
										}
										
										// The other system is identified by its "z/VM" entity of
										// that name.
										WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().getentityForTypeAndName("z/VM", sysName);
										TSENode tmpEntityNode = managedEntityNodeMap.get(tmpSysEntity);
										if (vlanNode != null && tmpEntityNode != null) {
											TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vlanNode, tmpEntityNode, graph);
											if (tmpEdge == null) {												
												tmpEdge = (TSEEdge) graph.addEdge(vlanNode, tmpEntityNode);
												refreshDefaultEdge (tmpEdge, false);
												edgesAdded++;
											}
										}
									}
								}	
							}
						}
					}
				}
			}
			
			// If the user wishes to see the external entities layer, then this
			// case is examined. Here, edges are drawn between the device pools
			// and the managed entities to which they are connected. There are 
			// two reasons that a device pool might be connected to a managed entity.
			// First, it might be connected to a virtual network to which a 
			// segment that is connected to the entity is connected. Second, it might
			// be among the device pools connected to the entity.
			if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// If the user wants to see the external entities, but not the vlan
				// layer, then this case is examined. Here, edges are drawn between
				// each device pool and any connected entities. These connections are
				// inferred through the segments, each of which connects a virtual 
				// network and an entity. 				
				if (!layerMap.get("VLAN Layer").booleanValue()) {
					
					// Iterate through all of the virtual network segments.
					Iterator<WAVEVirtualNetworkSegment> segmentI = WAVEVirtualNetworkSegmentManager.
							getInstance().getAllVirtualNetworkSegments().iterator();
					while (segmentI.hasNext()) {
						WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
						
						// Iterate through all the virtual networks to which the
						// current segment is connected.
						Iterator<HashMap<String, String>> connVNI = tmpSegment.getConnectedVNList().iterator();
						while (connVNI.hasNext()) {
							HashMap <String, String> tmpVNMap = connVNI.next();
							
							String vnType = tmpVNMap.get("VN_Type");
							String vnID = tmpVNMap.get("VN_ID");
							
							zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(vnType, vnID);
							
							// Networks without real devices are skipped, since they have no device
							// pool to connect.
							if (tmpNetwork != null && 	tmpNetwork.getRealDeviceRepository().getAllRealDevicesInRepository().size() > 0) {
								Iterator<RealDevice> rdevI = tmpNetwork.getRealDeviceRepository().
										getAllRealDevicesInRepository().iterator();
								while (rdevI.hasNext()) {
									RealDevice tmpDev = rdevI.next();
									String devPoolID = tmpDev.getUniqueIDInfo().getDevicePoolID();
									DevicePool tmpDevPool = DevicePoolManager.getInstance().
											getDevicePoolByID(devPoolID);
									
									if (tmpDevPool != null) {
										// Nodes here come from getNodeForObject instead of the
										// maps passed in.
										TSENode devPoolNode = getNodeForObject(tmpDevPool);
										
										if (devPoolNode != null) {
											Iterator<String> entityI = tmpSegment.getConnectedEntityIDList().iterator();
											while (entityI.hasNext()) {
												String tmpEntityID = entityI.next();
												
												WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
												if (tmpEntity != null) {
													TSENode entityNode = getNodeForObject(tmpEntity);
													
													if (entityNode != null) {
														TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(devPoolNode, 
																entityNode, graph);
														
														if (tmpEdge == null) {
															tmpEdge = (TSEEdge) graph.addEdge(devPoolNode, entityNode);
															refreshDefaultEdge (tmpEdge, false);
															edgesAdded++;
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
				
				// An edge is drawn from all device pools to the entities connected
				// to them, and from those entities to the entities of the other
				// systems associated with the device pool.
				Iterator<DevicePool> devPoolI = devicePoolNodeMap.keySet().iterator();
				while (devPoolI.hasNext()) {
					DevicePool tmpDevPool = devPoolI.next();
					
					// Iterate through all entities in the graph.
					Iterator<WAVEManagedEntity> entityI = managedEntityNodeMap.keySet().iterator();
					while (entityI.hasNext()) {
						WAVEManagedEntity tmpEntity = entityI.next();
						
						// Determine if the device pool is connected to the current
						// entity. If it is, then draw an edge between them.
						if (tmpEntity.getAllConnectedDevicePools().contains(tmpDevPool)) {
							TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
							TSENode devPoolNode = devicePoolNodeMap.get(tmpDevPool);
							TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(devPoolNode, entityNode, graph);
							if (tmpEdge == null && devPoolNode != null && entityNode != null) {
								tmpEdge = (TSEEdge) graph.addEdge(devPoolNode, entityNode);
								refreshDefaultEdge (tmpEdge, false);
								edgesAdded++;
							} else if (tmpEdge != null && tmpEdge.hasAttribute("Status")) {
								tmpEdge.removeAttribute("Status");
								refreshDefaultEdge (tmpEdge, true);
								edgesAdded++;
							}	
							
							// We must determine if the current device pool is connected to any
							// other entities. This is done through looking at the list of any 
							// other associated systems. 
							Iterator <zVMsystem> sysI = tmpDevPool.getAssociatedSystemList().iterator();
							while (sysI.hasNext()) {
								zVMsystem tmpSys = sysI.next();
								// The current system is excluded, so edges only reach the entities
								// of other systems associated with the pool.
								if (!tmpSys.equals(currSystem)) {
									
									WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().
											getentityForTypeAndName("z/VM", tmpSys.getName());
									TSENode currEntityNode = managedEntityNodeMap.get(tmpEntity);
									TSENode tmpSysEntityNode = managedEntityNodeMap.get(tmpSysEntity);
									TSEEdge tmpSysEdge = getEdgeForSourceAndTargetNodes(currEntityNode, tmpSysEntityNode, graph);
									
									if (tmpSysEdge == null && currEntityNode != null && tmpSysEntityNode != null) {
										tmpSysEdge = (TSEEdge) graph.addEdge(currEntityNode, tmpSysEntityNode);
										refreshDefaultEdge (tmpSysEdge, false);
										edgesAdded++;
									}
								}
							}
						}					
					}
				}
			}
		}
		
		// The next layer to get attention is the VLAN layer.
		if (layerMap.get("VLAN Layer").booleanValue()){
			
			// If the user wants to see the vlan layer and the external entities
			// layer, then edges are drawn from each vlan to the managed entities
			// to which the corresponding segments are connected.
			if (layerMap.get("External Entities Layer").booleanValue()) {
				
				// Every vlan in the graph is considered.
				Iterator<VLANDescriptor> vlanDescI = vlanMap.keySet().iterator();
				while (vlanDescI.hasNext()) {
					VLANDescriptor tmpDesc = vlanDescI.next();
					
					// Every entity connected to the current vlan is found, and an edge is drawn 
					// between the vlan node and the entity node representing it.
					Iterator<String> entityI = tmpDesc.getSegment().getConnectedEntityIDList().iterator();
					while (entityI.hasNext()) {
						String tmpEntityID = entityI.next();
						
						WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
						// tmpDesc comes straight from the key set, so this get returns that
						// descriptor's node.
						TSENode vlanNode = vlanMap.get(tmpDesc);
						TSENode entityNode = managedEntityNodeMap.get(tmpEntity);
						
						if (vlanNode != null && entityNode != null) {
							TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vlanNode, 
									entityNode, graph);
						
							if (tmpEdge == null) {
								tmpEdge = (TSEEdge) graph.addEdge(vlanNode, entityNode);
								refreshDefaultEdge (tmpEdge, false);
								edgesAdded++;
							}
						}
					}				
				}
			}
			
			// Every virtual network in the system is examined to find the z/VM systems
			// whose virtual networks share a vlan segment with it. For each such system,
			// an edge is drawn from the vlan node to the entity node of that system.
			Iterator<zVMVirtualNetwork> networkI = currSystem.getAllVirtualNetworks().iterator();
			while (networkI.hasNext()) {
				zVMVirtualNetwork tmpNetwork = networkI.next();
				
				// As above, vlanNode carries over from one segment to the next within a network,
				// so a segment with no matching descriptor falls back to the last VLAN node that
				// was found.
				TSENode vlanNode = null;
				Iterator<WAVEVirtualNetworkSegment> segmentI = tmpNetwork.getAllConnectedSegmentList().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
				
						VLANDescriptor newDesc = new VLANDescriptor(tmpSegment);
						
						Iterator<VLANDescriptor> vlanI = vlanMap.keySet().iterator();
						while (vlanI.hasNext()) {
							VLANDescriptor tmpDesc = vlanI.next();
							if (tmpDesc.equals(newDesc)){
								vlanNode = vlanMap.get(tmpDesc);										
							}							
						}
						
						Iterator<HashMap<String, String>> connectedVNI = tmpSegment.getConnectedVNList().iterator();
						while (connectedVNI.hasNext()) {
							HashMap<String, String> tmpVNMap = connectedVNI.next();
							
							zVMVirtualNetwork tmpOtherNetwork = currSystem.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), 
									tmpVNMap.get("VN_ID"));
							
							if (tmpOtherNetwork == null) {
								
								Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
								String sysName = null;
								
								// Same owner lookup and cache as in the physical-layer branch.
								sysName = vnToSysMap.get(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID") );
								if (sysName == null) {
									
									while(sysIt.hasNext()){
										zVMsystem sys = sysIt.next();
										if (sys.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), tmpVNMap.get("VN_ID"))!= null) {
											vnToSysMap.put(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID"), sys.getName());
											sysName = sys.getName();
										}
									}
								}
																							
								WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().
										getentityForTypeAndName("z/VM", sysName);
								TSENode tmpEntityNode = managedEntityNodeMap.get(tmpSysEntity);
								
								if (vlanNode != null && tmpEntityNode != null) {
									TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(vlanNode, tmpEntityNode, graph);
									if (tmpEdge == null) {
										tmpEdge = (TSEEdge) graph.addEdge(vlanNode, tmpEntityNode);
										refreshDefaultEdge (tmpEdge, false);
										edgesAdded++;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The final layer which tests the above conditions is the external entities layer. 
		// Here edges are drawn according to cases where it should be established that 
		// connections are made between the entity nodes of one system and the system
		// entity node of a system that is connected by multi-hop.
		if (layerMap.get("External Entities Layer").booleanValue()){
			
			// If the vlan layer is not shown, we look for edges that need to be drawn
			// between the entity of another system, whose virtual network is connected
			// to a segment, and the entities connected to that segment.
			if (!layerMap.get("VLAN Layer").booleanValue()){
				// Iterate through all segments.
				Iterator<WAVEVirtualNetworkSegment> segmentI = WAVEVirtualNetworkSegmentManager.getInstance()
						.getAllVirtualNetworkSegments().iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					
					// Iterate through all virtual networks to which the segment is 
					// connected.
					Iterator<HashMap<String, String>> connVNI = tmpSegment.getConnectedVNList().iterator();
					while (connVNI.hasNext()) {
						HashMap<String, String> tmpVNMap = connVNI.next();
						
						String vnType = tmpVNMap.get("VN_Type");
						String vnID = tmpVNMap.get("VN_ID");
						
						zVMVirtualNetwork tmpNetwork = currSystem.getVirtualNetworkByID(vnType, vnID);
						
						// Only networks that the current system does not have are relevant here.
						if (tmpNetwork == null) {
							Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
							String sysName = null;
							
							sysName = vnToSysMap.get(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID") );
							if (sysName == null) {
								
								while(sysIt.hasNext()){
									zVMsystem sys = sysIt.next();
									if (sys.getVirtualNetworkByID(tmpVNMap.get("VN_Type"), tmpVNMap.get("VN_ID"))!= null) {
										vnToSysMap.put(tmpVNMap.get("VN_Type") + tmpVNMap.get("VN_ID"), sys.getName());
										sysName = sys.getName();
									}
								}
							}
							
							// Unlike the similar lookups above, a network owned by no known system
							// is skipped here.
							if (sysName != null) {
								WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().getentityForTypeAndName("z/VM", sysName);
								
								if (tmpSysEntity != null) {
								
									Iterator<String> connEntityI = tmpSegment.getConnectedEntityIDList().iterator();
									while (connEntityI.hasNext()) {
										String tmpEntityID = connEntityI.next();
										
										WAVEManagedEntity tmpRouterEntity = ManagedEntityManager.getInstance().getEntityByID(tmpEntityID);
										if (tmpRouterEntity != null) {
											TSENode tmpSysEntityNode = getNodeForObject(tmpSysEntity);
											TSENode tmpRouterEntityNode = getNodeForObject(tmpRouterEntity);
											if (tmpSysEntityNode != null && tmpRouterEntityNode != null) {
												TSEEdge tmpSysEdge = getEdgeForSourceAndTargetNodes(tmpSysEntityNode, tmpRouterEntityNode, graph);
												
												if (tmpSysEdge == null) {
													tmpSysEdge = (TSEEdge) graph.addEdge(tmpSysEntityNode, tmpRouterEntityNode);
													refreshDefaultEdge (tmpSysEdge, false);
													edgesAdded++;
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
			
			// Device pools are checked as well. For each device pool connected to an
			// entity, we draw an edge from that entity to the entity of every other
			// system associated with the device pool.
			Iterator<WAVEManagedEntity> entityI = managedEntityNodeMap.keySet().iterator();
			while (entityI.hasNext()) {
				WAVEManagedEntity tmpEntity = entityI.next();
				Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools().iterator();
				while (devPoolI.hasNext()) {
					DevicePool tmpDevPool = devPoolI.next();
					Iterator <zVMsystem> sysI = tmpDevPool.getAssociatedSystemList().iterator();
					while (sysI.hasNext()) {
						zVMsystem tmpSys = sysI.next();
						if (!tmpSys.equals(currSystem)) {
							WAVEManagedEntity tmpSysEntity = ManagedEntityManager.getInstance().
									getentityForTypeAndName("z/VM", tmpSys.getName());
							
							TSENode currEntityNode = managedEntityNodeMap.get(tmpEntity);
							TSENode tmpSysEntityNode = managedEntityNodeMap.get(tmpSysEntity);								
							TSEEdge tmpSysEdge = getEdgeForSourceAndTargetNodes(currEntityNode, tmpSysEntityNode, graph);
							
							if (tmpSysEdge == null && currEntityNode != null && tmpSysEntityNode != null) {
								tmpSysEdge = (TSEEdge) graph.addEdge(currEntityNode, tmpSysEntityNode);
								refreshDefaultEdge (tmpSysEdge, false);
								edgesAdded++;
							}
						}
					}
				}
			}
		}
		
		// After all the nodes and edges have been drawn, one final check is made.
		if (filterActive) {
			// Every user node is analyzed to see if it has any edges.
			Iterator <?> userI = childGraph.nodes().iterator();
			while (userI.hasNext()) {
				TSENode tmpUserNode = (TSENode) userI.next();
				// The instanceof test is already false for a null user object. The guard before it
				// only makes that explicit.
				if (tmpUserNode.getUserObject() != null && tmpUserNode.getUserObject() instanceof zVMuser && tmpUserNode.getAllIncidentEdges().size() == 0) {
					// If it doesn't have any incident edges, it is removed.
					userI.remove();
				}
			}
		}
		
		// The total counts new edges plus reactivated "Status" edges. Edges removed above are not
		// subtracted.
		return edgesAdded;
	}

}
