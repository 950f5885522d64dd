package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class TSNetworkView extends TSAbstractView {
	
	private LinkedHashMap<String,Boolean> layerMap = new LinkedHashMap<String,Boolean>();
	HashMap<String,String> vnToSysMap = new HashMap<String,String>();
	
	/**
	 * Rebuilds the lookup maps from the nodes currently in the graph and hands them to
	 * drawConnections. It returns the number of edges added, and callers lay out only when this is
	 * above zero.
	 */
	private int reDrawConnections() {
		//=====================================================================
		//Check and add all existing connections that are not drawn
		//=====================================================================
		vnToSysMap.clear();
		
		// Stays null when no top-level node has a child graph. If several do, children of all of
		// them go into the maps, and this ends up as the last child graph seen.
		TSEGraph childGraph=null;
		HashMap<zVMuser,TSENode> guestsMap = new HashMap<zVMuser,TSENode>();
		HashMap<WAVEVirtualNetworkSegment,TSENode> virtualNetworkSegmentMap = new HashMap<WAVEVirtualNetworkSegment,TSENode>();
		HashMap<zVMVirtualNetwork,TSENode> virtualNetworkMap = new HashMap<zVMVirtualNetwork,TSENode>();
		HashMap<DevicePool,TSENode> devicePoolNodeMap = new HashMap<DevicePool,TSENode>();
		HashMap<VLANDescriptor,TSENode> vlanMap = new HashMap<VLANDescriptor,TSENode>();
		HashMap<WAVEManagedEntity,TSENode> managedEntityNodeMap = new HashMap<WAVEManagedEntity,TSENode>();
		for (Iterator<?> nodeI = this.graph.nodes().iterator();nodeI.hasNext();) {
			TSENode tmpNode = (TSENode)nodeI.next();
			
			//map top level nodes
			if (tmpNode.hasChildGraph()) {
				childGraph = (TSEGraph)tmpNode.getChildGraph();
				for (Iterator<?> childGraphNodeI=((TSEGraph)tmpNode.getChildGraph()).nodes().iterator();childGraphNodeI.hasNext();) {
					TSENode tmpChildGraphNode = (TSENode)childGraphNodeI.next();
					if (tmpChildGraphNode.getUserObject() instanceof zVMuser) {
						guestsMap.put((zVMuser)tmpChildGraphNode.getUserObject(), tmpChildGraphNode);
					} else if (tmpChildGraphNode.getUserObject() instanceof WAVEVirtualNetworkSegment) {
						WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment)tmpChildGraphNode.getUserObject();
						virtualNetworkSegmentMap.put(tmpSegment, tmpChildGraphNode);
					} else if (tmpChildGraphNode.getUserObject() instanceof zVMVirtualNetwork) {
						virtualNetworkMap.put((zVMVirtualNetwork)tmpChildGraphNode.getUserObject(), tmpChildGraphNode);
					} else if (tmpChildGraphNode.getUserObject() instanceof DevicePool) {
						devicePoolNodeMap.put((DevicePool)tmpChildGraphNode.getUserObject(),tmpChildGraphNode);
					}
						
						
				}
			} else if (tmpNode.getUserObject() instanceof WAVEManagedEntity) {
				managedEntityNodeMap.put((WAVEManagedEntity)tmpNode.getUserObject(), tmpNode);
			} else if (tmpNode.getUserObject() instanceof VLANDescriptor) {
				vlanMap.put((VLANDescriptor)tmpNode.getUserObject(), tmpNode);
			}
		}
		
		int edgesAdded = this.drawConnections(childGraph, guestsMap,
				virtualNetworkSegmentMap,
				virtualNetworkMap,
				devicePoolNodeMap,
				vlanMap,
				managedEntityNodeMap
				);
		
		return edgesAdded;
		
		
		
	}

	/**
	 * Each branch adds only what passes its layer and system checks. A branch asks for a repaint
	 * or layout only when something was actually added or invalidated.
	 */
	@Override
	public void objectAddedToView(WAVEObjectChangeDescriptor change) {
		// The type names are matched as exact, case-sensitive strings.
		if (change.getObjectType().equals("zVMPrototype")) {
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				zVMPrototype currProto = (zVMPrototype)i.next();
				zVMuser protoUser = currProto.getProtoUser();
				if (currProto.getSystem().equals(currSystem) == true) {
					if (protoUser != null) {
						TSENode tmpNode = canvas.getNodeForObject(protoUser);
						if (tmpNode != null) {
							// The node and its edges are marked invalid before removal, so the
							// area they covered is repainted after they leave the graph.
							canvas.addInvalidRegion(tmpNode);
							if (tmpNode.getAllIncidentEdges().size()>0) {
								canvas.addInvalidRegion(tmpNode.getAllIncidentEdges());
							}
							// Adding a prototype takes its prototype user off the view. The node
							// may sit in a child graph, so it is removed from its owner graph.
							tmpNode.getOwnerGraph().remove(tmpNode);					
							canvas.updateInvalidRegion(true);
						}
					}
				}
			}
		} else if (change.getObjectType().equals("zVMVirtualNetworkConnection")) { 
			boolean nodesAdded = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator();i.hasNext();) {
				zVMVirtualNetworkConnection tmpConnection = (zVMVirtualNetworkConnection)i.next();
				if (tmpConnection != null) {
					String systemName = tmpConnection.getSystem().getName();					
					
					if (systemName.equals(currSystem.getName())) {
						
						String guestID = tmpConnection.getConnectionGuestID();
						zVMuser tmpGuestObject = currSystem.getzVMUserByID(guestID);
						if (tmpGuestObject != null) {
							
							TSENode tmpGuestNode = getNodeForObject(tmpGuestObject);
							if (tmpGuestNode != null) {
								boolean connectorFound = false;
								for (Iterator<?> connectorI = tmpGuestNode.connectors().iterator(); connectorI.hasNext();) {
									TSEConnector tmpConnector = (TSEConnector)connectorI.next();
									// Connectors are named by NIC address, so a NIC already drawn
									// is not added twice.
									if (tmpConnector.getName().equals(tmpConnection.getConnectionNICAddress())) {
										connectorFound=true;
										break;
									}
								}
								
								if (connectorFound==false) {
									this.addConnectorForNIC(tmpGuestNode, tmpConnection);
									this.arrageConnectorsForNode(tmpGuestNode);
								}
							} else {
								//create the guest user in the graph
								TSENode newUserNode = addUserToGraph(tmpGuestObject,getCurrSystemGraph());
								if (newUserNode != null) {
									nodesAdded = true;
								}
							}
							
							WAVEVirtualNetworkSegment tmpSegment = tmpConnection.getVNS();
							if (tmpSegment != null) {
								TSENode segmentNode = getNodeForObject(tmpSegment);
								if (segmentNode == null) {
									TSENode newSegmentNode = addVNSToGraph(tmpSegment, getCurrSystemGraph());
									if (newSegmentNode != null) {
										nodesAdded = true;
									}
								}
							}
						}						
					}
				}
			}
			// This runs even when no node was added, because the new connection may only need an
			// edge between nodes already drawn.
			int edgesAdded = this.reDrawConnections();
			if (nodesAdded || edgesAdded>0) {
				canvas.redrawGraph();
				this.doInteractiveLayout();
			}	
		} else if (change.getObjectType().equals("zVMUser")) {
			boolean shouldRedrawConnections = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator();i.hasNext();) {
				zVMuser tmpGuestObject = (zVMuser)i.next();
				// Only guests with at least one connection are shown. layerMap must hold each
				// layer key looked up in this method, because a missing key gives null and
				// unboxing it throws NullPointerException.
				if (tmpGuestObject.getAllUserConnections().size()>0 &&
						tmpGuestObject.getSystem().equals(currSystem) &&
						layerMap.get("Guests Layer").booleanValue()) {
					TSENode newUserNode = addUserToGraph(tmpGuestObject, getCurrSystemGraph());
					if (newUserNode != null) {
						shouldRedrawConnections = true;
					}
				}
			}
			if (shouldRedrawConnections) {
				int edgesAdded = reDrawConnections();
				if (edgesAdded > 0) {
					doInteractiveLayout();
				}
			}
		} else if (change.getObjectType().equals("VNS")) {
			boolean shouldRedrawConnections = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				WAVEVirtualNetworkSegment segmentObject = (WAVEVirtualNetworkSegment)i.next();
				if (segmentObject.getConnectedVNList().size() > 0 &&
					(layerMap.get("Virtual Network Segment Layer")).booleanValue()) {
					boolean shouldAdd = false;
					// Only networks in the current system count. The loop stops at the first
					// non-null one, so the filter is checked once per segment.
					for (Iterator<zVMVirtualNetwork> connectedVNI = segmentObject.getConnectedVNListInSystem(currSystem).iterator(); connectedVNI.hasNext();) {
						zVMVirtualNetwork tmpNetwork = connectedVNI.next();
						if (tmpNetwork != null) {
								shouldAdd = true;
								
								if(isMatchToFilter(segmentObject)==false) {
									shouldAdd=false;
								}
								break;
							}
					}
					
					if (shouldAdd) {
						TSENode tmpNode = addVNSToGraph(segmentObject, getCurrSystemGraph());
						if (tmpNode != null) {
							shouldRedrawConnections = true;
						}
					}
				}
			}
			if (shouldRedrawConnections) {
				int edgesAdded = reDrawConnections();
				if (edgesAdded > 0) {
					doInteractiveLayout();
				}
			}
		} else if (change.getObjectType().equals("zVMDevicePool")) {
			boolean shouldLayout = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator();i.hasNext();) {
				DevicePool devPoolObject = (DevicePool)i.next();
				// Only OSA and HIPER pools belong in this network view.
				if ((devPoolObject.getType().equals("OSA") || devPoolObject.getType().equals("HIPER")) &&
						layerMap.get("Physical Layer").booleanValue() &&
						devPoolObject.getAssociatedSystemList().contains(currSystem)) {
					TSENode tmpNode = addDevicePoolToGraph(devPoolObject, getCurrSystemGraph());	
					if (tmpNode != null) {
						shouldLayout = true;
					}
				}
			}
			if (shouldLayout) {
				canvas.redrawGraph();
				doInteractiveLayout();
			}
		} else if (change.getObjectType().equals("ManagedEntity")) {
			boolean shouldLayout = false;
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				WAVEManagedEntity entityObject = (WAVEManagedEntity)i.next();
				// Only routers linked to at least one device pool or segment are shown.
				if (entityObject.getEntityType().equals("Router") &&
						(entityObject.getAllConnectedDevicePools().size()>0 || entityObject.getAllConnectedVNSs().size()>0) &&
						layerMap.get("External Entities Layer").booleanValue()) {
					// Managed entities go into the top-level graph rather than the system child
					// graph, which matches where reDrawConnections looks for them.
					TSENode tmpNode = addManagedEntityToGraph(entityObject,this.graph);
					if (tmpNode != null) {
						shouldLayout = true;
					}
				}
			}
			if (canvas.isGraphInvalid()) {
				canvas.redrawGraph();
			}
			if (shouldLayout) {
				doInteractiveLayout();
			}
		} else if (change.getObjectType().equals("zVMLAN") || change.getObjectType().equals("zVMVSwitch")) {
			boolean shouldLayout = false;
			for(Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				zVMVirtualNetwork networkObject = (zVMVirtualNetwork)i.next();
				String systemName = networkObject.getSystem().getName();
				// Networks are matched to the current system by name, not by object equality.
				if (systemName.equals(currSystem.getName()) &&
						layerMap.get("Virtual Network Layer").booleanValue()) {
					TSENode addedNode = addVNToGraph(networkObject, getCurrSystemGraph());
					if (addedNode != null) {
						shouldLayout = true;
					}
				}
			}
			if (canvas.isGraphInvalid()) {
				canvas.redrawGraph();
			}
			if (shouldLayout) {
				doInteractiveLayout();
			}
		} else if (change.getObjectType().equals("zVMRealDevice")) {
			for (Iterator<WAVEUpdatableObject> i = change.getChangedObjects().iterator(); i.hasNext();) {
				RealDevice realDev = (RealDevice)i.next();
				if (currSystem.getName().equals(realDev.getSystem().getName()) &&
						realDev != null) {
					String devPoolID = realDev.getUniqueIDInfo().getDevicePoolID();
					// The device is not drawn itself. Its pool node is refreshed instead, found
					// through the pool ID.
					DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
					if (tmpPool != null) {
						TSENode devPoolNode = getNodeForObject(tmpPool);
						if (devPoolNode != null) {
							refreshDevicePoolNode(devPoolNode);
						}
					}
				}
			}
			if (canvas.isGraphInvalid()) {
				canvas.redrawGraph();
			}
			
		} else
			requestRedoGraph();
		
		if (graph.nodes().size()==0) {
			canvas.setMessage("No objects to present");
		}else
			canvas.setMessage("");
		
	}

	
	
	/**
	 * Returns the child graph of the first top-level node that has one, or null when there is
	 * none.
	 */
	private TSEGraph getCurrSystemGraph() {
		for (Iterator<?> nodeI = this.graph.nodes().iterator();nodeI.hasNext();) {
			TSENode tmpNode = (TSENode)nodeI.next();
			if (tmpNode.hasChildGraph()) {

				return (TSEGraph)tmpNode.getChildGraph();
			}
		}
		
		return null;
	}
}
