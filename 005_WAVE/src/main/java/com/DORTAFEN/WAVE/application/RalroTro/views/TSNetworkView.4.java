package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.Listeners.ObjectUpdateListener;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSConnectorForNICUI;
import com.DORTAFEN.WAVE.application.RalroTro.utils.CanvasToolEnableInterface;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class TSNetworkView extends TSAbstractView
{
	
	//layout objects
	protected TSGeneralLayoutInputTailor currLayout = null;
	
	//Grouping
	private JCheckBox[] layerCBArray;
	
	//layout buttons
	JToggleButton symmBut;
	JToggleButton circularBut;
	JToggleButton hierLeftRightBut;
	JToggleButton hierTopDownBut;
	JToggleButton orthoBut;
	
	/**
	 * Grows nodeList in place with every node reachable over edges whose far end holds a
	 * WAVEManagedEntity or VLANDescriptor, and returns that same list. Other nodes stop the walk,
	 * so it never passes through them.
	 */
	private List<TSENode> getAllNodesConnectedToNodes(List<TSENode> nodeList)
	{
		List<TSENode> tmpList = new ArrayList<>();
		
		Iterator<TSENode> nodeI = nodeList.iterator();
		while(nodeI.hasNext())
		{
			TSENode tmpNode = nodeI.next();
			
			Iterator edgeI = tmpNode.getAllIncidentEdges().iterator();
			while(edgeI.hasNext())
			{
				TSEEdge tmpEdge = (TSEEdge)edgeI.next();
				// The neighbour is whichever end of the edge is not tmpNode, so edge direction
				// does not matter.
				TSENode nodeToAdd = (TSENode)tmpEdge.getTargetNode();
				if(!tmpEdge.getSourceNode().equals(tmpNode))
				{
					nodeToAdd = (TSENode)tmpEdge.getSourceNode();
				}
				
				if((nodeToAdd.getUserObject() instanceof WAVEManagedEntity) || (nodeToAdd.getUserObject() instanceof VLANDescriptor))
				{
					if(!nodeList.contains(nodeToAdd))
					{
						tmpList.add(nodeToAdd);
					}
				}
			}
		}
		
		// The recursion ends once a pass finds no neighbour that is not already in the list.
		if(tmpList.size()>0)
		{
			nodeList.addAll(tmpList);
			nodeList.addAll(getAllNodesConnectedToNodes(nodeList));
		}
		
		return nodeList;
	}
	
	

	/**
	 * Each overload passes only when every active filter matches (all must agree), stops at the
	 * first mismatch, and passes everything when no filter is active.
	 */
	private boolean isMatchToFilter(zVMuser guest)
	{
		boolean isMatch = true;
	
		if(isFilterActive())
		{
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			while(filterI.hasNext())
			{
				WAVEFilter tmpFilter = filterI.next();
				if(!tmpFilter.isMatch(guest))
				{
					isMatch = false;
					break;
				}
			}
		}
		
		return isMatch;
	}
	
	private boolean isMatchToFilter(zVMVirtualNetwork network)
	{
		boolean isMatch = true;
	
		if(isFilterActive())
		{
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			while(filterI.hasNext())
			{
				WAVEFilter tmpFilter = filterI.next();
				if(!tmpFilter.isMatch(network))
				{
					isMatch = false;
					break;
				}
			}
		}
		
		return isMatch;
	}
	
	private boolean isMatchToFilter(WAVEVirtualNetworkSegment segment)
	{
		boolean isMatch = true;
	
		if(isFilterActive())
		{
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			while(filterI.hasNext())
			{
				WAVEFilter tmpFilter = filterI.next();
				if(!tmpFilter.isMatch(segment))
				{
					isMatch = false;
					break;
				}
			}
		}
		
		return isMatch;
	}
	
	private boolean isMatchToFilter(TSENode segmentNode)
	{
		boolean isMatch = true;
	
		if(isFilterActive())
		{
			Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
			while(filterI.hasNext())
			{
				WAVEFilter tmpFilter = filterI.next();
				if(!tmpFilter.isMatch(segmentNode))
				{
					isMatch = false;
					break;
				}
			}
		}
		
		return isMatch;
	}
	
	/**
	 * Returns null when the guest is hidden as a system user, hidden as ineligible, absent from
	 * the system, rejected by a filter, or a prototype. Callers must handle null.
	 */
	private TSENode addUserToGraph(zVMuser user,TSEGraph graph)
	{
		
		TSENode retNode = null;
		boolean shouldAddUser = true;
		if(WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine() && user.isSystemUser())
		{
			shouldAddUser = false;
		}
		if(WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests() && !user.isEligable())
		{
			shouldAddUser = false;
		}
	
		if(!user.isExistInSystem())
		{
			shouldAddUser = false;
		}

		boolean shouldAddGuest = isMatchToFilter(user);
		if(!shouldAddGuest)
		{
			shouldAddUser = false;
		}
	
		if(shouldAddUser && !user.isPrototype())
		{
			TSENode Unode = (TSENode)graph.addNode();
			Unode.setName(user.getName());
			Unode.setUserObject(user);
				
			// The update listener is registered only once per guest, however often the graph is
			// rebuilt.
			if(!user.hasInterface())
			{
				user.registerInterface(ObjectUpdateListener.getInstance());
			}
				
			Iterator<zVMVirtualNetworkConnection> connI = user.getAllUserConnections().iterator();
			while(connI.hasNext())
			{
				zVMVirtualNetworkConnection tmpConn = connI.next();
				addConnectorForNIC(Unode,tmpConn);
			}
				
			// Runs after all connectors exist, because the spacing depends on the final connector
			// count.
			arrageConnectorsForNode(Unode);
				
			refreshzVMuserNode(Unode, false, false);
			
			retNode = Unode;
		}
						
		return retNode;
	}
	
	/**
	 * Spreads connectors across the node width using proportional X offsets from -0.5 to 0.5. With
	 * 4 connectors the increment is 0.25: the first half gets -0.5 and -0.25, the second half 0.5
	 * and 0.25. With 5, the middle one gets 0 and the rest follow the same pattern.
	 */
	private void arrageConnectorsForNode(TSENode userNode)
	{
		if(userNode.connectors().size() == 0)
		{
			return;
		}
		
		//spread the connectors along the node, with the middle one centred when the count is odd
		int numberOnEachSide = userNode.connectors().size()/2;
		boolean isEven = (userNode.connectors().size()%2) == 0;
		
		double propPos = (double)((double)numberOnEachSide/(double)5);
		double startX = -propPos;
		if(isEven)
		{
			double increment = (double)((double)0.5 / (double)numberOnEachSide);
			startX = -0.5;
			for(int i=0; i< (userNode.connectors().size()/2);i++)
			{
				TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
				tmpConnector.setProportionalXOffset(startX);
				startX = startX + increment;
			}
			startX = 0.5;
			
			for(int i=(userNode.connectors().size()/2);i< userNode.connectors().size();i++)
			{
				TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
				tmpConnector.setProportionalXOffset(startX);
				startX = startX - increment;
			}
		} else
		{
			// A single connector is centred directly, because numberOnEachSide is 0 and 0.5/0
			// would make the increment infinite.
			if(userNode.connectors().size() == 1)
			{
				TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(0);
				tmpConnector.setProportionalXOffset((double)0);
			} else
			{
				double increment = (double)((double)0.5 / (double)numberOnEachSide);
				startX = -0.5;
				for(int i=0; i< (userNode.connectors().size()/2);i++)
				{
					TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
					tmpConnector.setProportionalXOffset(startX);
					startX = startX + increment;
				}
				startX = 0;
				TSEConnector tmpMiddleConnector = (TSEConnector)userNode.connectors().get((userNode.connectors().size()/2));
				tmpMiddleConnector.setProportionalXOffset(startX);
			
				startX = 0.5;
				for(int i=(userNode.connectors().size()/2) + 1;i< userNode.connectors().size();i++)
				{
					TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
					tmpConnector.setProportionalXOffset(startX);
					startX = startX - increment;
				}
			}
		}
	}
	
	/**
	 * Keeps one connector per NIC address. A further connection on the same NIC adds a row to that
	 * connector's tooltip table instead of adding another connector.
	 */
	private void addConnectorForNIC(TSENode userNode,zVMVirtualNetworkConnection connection)
	{
		String connNICAddress = connection.getConnectionNICAddress();
		TSEConnector currConnector = null;
		
		Iterator connectorI = userNode.connectors().iterator();
		while(connectorI.hasNext())
		{
			TSEConnector tmpConnector = (TSEConnector)connectorI.next();
			if(tmpConnector.getName().equals(connNICAddress))
			{
				currConnector = tmpConnector;
				break;
			}
		}

		if(currConnector == null)
		{
			TSEConnector tmpConnector = (TSEConnector)userNode.addConnector();
			tmpConnector.setName(connNICAddress);
			
			tmpConnector.setTooltipText("NIC Address: " + connNICAddress);
			// Places the connector half the node's height from its centre, so it sits on the node
			// border. arrageConnectorsForNode sets the X position later.
			tmpConnector.setProportionalYOffset((double)0.5);
			tmpConnector.setSize(20,20);
			tmpConnector.setShape(new TSRectShape());
			
			String switchTypeForToolTip = "Guest LAN";
			// Any network type other than "zVMVSwitch" is labelled as a Guest LAN.
			if(connection.getConnectionVirtualNetworkType().equals("zVMVSwitch"))
			{
				switchTypeForToolTip = "VSwitch";
			}
			
			String ipAddress = connection.getConnectionIPAddress();
			if(ipAddress == null)
			{
				ipAddress = "Not Detected";
			}
			
			String userName = (String) userNode.getName();
			if(userName == null)
			{
				userName = "(Unknown)";
			}
			
			// The table is left open here so later connections on the same NIC can append rows to
			// this tooltip.
			String toolTipStr = 
					"<b>z/VM User Name:</b> " + userNode.getName() + "<br>" +
					"<b>NIC Address:</b> " + connNICAddress + "<br>" +
					"<b>" + switchTypeForToolTip + ":</b> " + connection.getVN().getName() + "<br>" +
					 "<br>" +
					"<b>Connections:</ b>" + "<br>" +
					"<table border=\"1\" bgcolor=rgb(127,157,255)>" + 
					"<tr>" + "<th>IP Address</th>" + "<th>VLAN ID</th>" + "</tr>";
			
			String vlanID = "N/A";
			
			WAVEVirtualNetworkSegment tmpVNS = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(connection.getConnectionVNSID());
			// The VLAN column shows "N/A" when the segment is unknown or has an empty VLAN ID.
			if(tmpVNS != null && tmpVNS.getVirtualNetworkSegmentVLANID().length()>0)
			{
				vlanID = tmpVNS.getVirtualNetworkSegmentVLANID();
			}
			toolTipStr = toolTipStr + "<tr>" + "<td>"+ ipAddress + "</td>" + "<td>" + vlanID + "</td>" + "</tr>";
			
			tmpConnector.setTooltipText(toolTipStr);
			tmpConnector.setUI(new TSConnectorForNICUI());
			
		} else
		{
			String ipAddress = connection.getConnectionIPAddress();
			if(ipAddress == null)
			{
				ipAddress = "Not Detected";
			}
			
			String toolTipStr = currConnector.getTooltipText();
			
			String vlanID = "N/A";
			
			WAVEVirtualNetworkSegment tmpVNS = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(connection.getConnectionVNSID());
			if(tmpVNS != null && tmpVNS.getVirtualNetworkSegmentVLANID().length()>0)
			{
				vlanID = tmpVNS.getVirtualNetworkSegmentVLANID();
			}
			
			toolTipStr = toolTipStr + "<tr>" + "<td>"+ ipAddress + "</td>" + "<td>" + vlanID + "</td>" + "</tr>";
			
			currConnector.setTooltipText(toolTipStr);
		}
	}
	
	/**
	 * Returns null when the network is rejected by the active filters.
	 */
	private TSENode addVNToGraph(zVMVirtualNetwork tmpVN,TSEGraph graph)
	{	
		boolean isMatch = isMatchToFilter(tmpVN);
		
		if(isMatch)
		{
			TSENode tmpVirtualNetworkNode = (TSENode)graph.addNode();
			tmpVirtualNetworkNode.setName(tmpVN.getName());
			tmpVirtualNetworkNode.setUserObject(tmpVN);
			refreshVirtualNetworkNode(tmpVirtualNetworkNode, false);
			return tmpVirtualNetworkNode;
		}
		
		return null;
	}
	
	private TSENode addManagedEntityToGraph(WAVEManagedEntity tmpEntity,TSEGraph graph)
	{
		TSENode tmpEntityNode = (TSENode)graph.addNode();
		tmpEntityNode.setUserObject(tmpEntity);
		tmpEntityNode.setName(tmpEntity.getEntityName());
		
		refreshManagedEntityNode(tmpEntityNode, false);
		
		return tmpEntityNode;
	}

	/**
	 * Device pools are added without any filter check.
	 */
	private TSENode addDevicePoolToGraph(DevicePool tmpPool,TSEGraph graph)
	{
		TSENode devPoolNode = (TSENode)graph.addNode();
		devPoolNode.setUserObject(tmpPool);
		refreshDevicePoolNode(devPoolNode);
		
		return devPoolNode;
	}
	
	/**
	 * A segment is shown only if at least one of its connected virtual networks already has a
	 * node, so networks must be added before segments. Returns null both when the segment is
	 * skipped and when a node for it already exists.
	 */
	private TSENode addVNSToGraph(WAVEVirtualNetworkSegment tmpSegment,TSEGraph graph)
	{
		boolean shouldAddSegment = false;
		Iterator<HashMap<String,String>> vnI = tmpSegment.getConnectedVNList().iterator();
		while(vnI.hasNext())
		{
			HashMap<String,String> tmpVNMap = vnI.next();

			String vnType = tmpVNMap.get("VN_Type");
			String vnID = tmpVNMap.get("VN_ID");
			
			zVMVirtualNetwork tmpVNObject = currSystem.getVirtualNetworkByID(vnType, vnID);
			if((tmpVNObject != null) && (getNodeForObject(tmpVNObject)!=null))
			{
				shouldAddSegment = true;
				break;
			}
		}
			
		// A segment rejected by the filters is still kept if any guest connection uses it.
		if(!isMatchToFilter(tmpSegment))
		{
			boolean foundConnectredUser = false;
				
			Iterator<zVMVirtualNetworkConnection> connI = currSystem.getAllVirtualNetworkConnections().iterator();
			while(connI.hasNext())
			{
				zVMVirtualNetworkConnection tmpConn = connI.next();
				if(tmpSegment.equals(tmpConn.getVNS()))
				{
					foundConnectredUser = true;
					break;
				}
			}
				
			if(!foundConnectredUser)
			{
				shouldAddSegment = false;
			}
		}
			
		if(!shouldAddSegment)
		{
			return null;
		}
		
		//check if a node for this segment element already exists
		TSENode segmentNode = null;
		Iterator nodeI = graph.nodes().iterator();
		while(nodeI.hasNext())
		{
			TSENode tmpNode = (TSENode)nodeI.next();
			if(tmpNode.getUserObject().equals(tmpSegment))
			{
				segmentNode = tmpNode;
				break;
			}
		}
		
		//If the node doesnt exist create it
		if(segmentNode == null)
		{	
			segmentNode = (TSENode)graph.addNode();
			segmentNode.setUserObject(tmpSegment);
			segmentNode.setName(tmpSegment.getVirtualNetworkSegmentName());
			segmentNode.setAttribute("Name", segmentNode.getName());
			
			refreshVNSNode(segmentNode, false);
			
			return segmentNode;
		}
		
		return null;
	}
	
	/**
	 * Builds a top-down hierarchical layout from cleared input data, so no settings from an
	 * earlier layout carry over.
	 */
	private void setInitialLayout()
	{
		//disable rotation
		getRotateButton().setEnabled(false);
				
		//set layout to Top-Down
		hierTopDownBut.setSelected(true);

		inputData.clear();
		// currLayout must be set before setLayoutStyle runs. While it is still null,
		// setLayoutStyle would call back into this method again and never stop.
		currLayout = new TSHierarchicalLayoutInputTailor(inputData);
			
		//set Layout style
		setLayoutStyle();
				
		//set default tailors
		TSHierarchicalLayoutInputTailor hiercLayoutTailor = (TSHierarchicalLayoutInputTailor)currLayout;
		hiercLayoutTailor.setLevelDirection(1);
		((TSHierarchicalLayoutInputTailor)currLayout).setOrthogonalRouting(true);
		hiercLayoutTailor.setQuality(2);
			
		//set connectors to be movable
		List connList = getCurrSystemGraph().buildConnectors();
		Iterator connI = connList.iterator();
		while(connI.hasNext())
		{
			TSEConnector tmpConn = (TSEConnector)connI.next();
			// Connectors are made movable so the layout can reposition them along their nodes.
			hiercLayoutTailor.setMovable(tmpConn, true);
		}
			
		//set attachment side for User nodes
		Iterator userNodeI = getCurrSystemGraph().nodes().iterator();
		while(userNodeI.hasNext())
		{
			TSENode tmpNode = (TSENode)userNodeI.next();
			if(  tmpNode.getUserObject() instanceof zVMuser  )
			{
				hiercLayoutTailor.setAttachmentSide(tmpNode, 1);
			}
		}
			
		//set source attachment side for edges coming from Users
		Iterator edgeI = getCurrSystemGraph().edges().iterator();
		while(edgeI.hasNext())
		{
			TSEEdge tmpEdge = (TSEEdge)edgeI.next();
			if(tmpEdge.getSourceNode().getUserObject() instanceof zVMuser)
			{
				hiercLayoutTailor.setSourceAttachmentSide(tmpEdge, 1);
			}
		}
			
		hiercLayoutTailor.setAsCurrentLayoutStyle();
	}
	
	/**
	 * Reuses the existing layout on the current main display graph. Only the first call builds the
	 * initial layout.
	 */
	protected void setLayoutStyle()
	{
		if(currLayout != null)
		{
			currLayout.setGraph(graphManager.getMainDisplayGraph());
			currLayout.setAsCurrentLayoutStyle();
		} else
		{
			setInitialLayout();
		}
	}
	
	@Override
	protected void initCanvas()
	{
		canvas.setName("z/VM Network View");

		canvas.registerToolEnableListener(new CanvasToolEnableInterface()
		{
			@Override
			public void chnageToolAvailability(boolean enable)
			{
				if(enable)
				{
					//disable/enable layer boxes
					List<JCheckBox> selectedCBList = new ArrayList<JCheckBox>();
					for(int i= 0; i<layerCBArray.length;i++)
					{
						JCheckBox tmpBox = layerCBArray[i];
				
						if(tmpBox.isSelected())
						{
							selectedCBList.add(tmpBox);
						}
					}
			
					// When exactly two layer boxes are checked, those two are locked. All boxes
					// are re-enabled only while the canvas shows the top-level graph, meaning the
					// graph has no parent.
					if(selectedCBList.size()==2)
					{	
						//disable the selected ones
						Iterator<JCheckBox> cbI = selectedCBList.iterator();
						while(cbI.hasNext())
						{
							cbI.next().setEnabled(false);
						}

					} else if((canvas).getGraph().getParent() == null)
					{
						//enable all
						for(int i= 0; i<layerCBArray.length;i++)
						{
							JCheckBox tmpBox = layerCBArray[i];
							tmpBox.setEnabled(true);
						}
					}
			
					// Gives focus to the selected layout button. If several are selected, the last
					// one checked here ends up with focus.
					if(symmBut.isSelected())
					{
						symmBut.requestFocus();
					}
					if(circularBut.isSelected())
					{
						circularBut.requestFocus();
					}
			
					if(hierLeftRightBut.isSelected())
					{
						hierLeftRightBut.requestFocus();
					}
			
					if(hierTopDownBut.isSelected())
					{
						hierTopDownBut.requestFocus();
					}
					
					if(orthoBut.isSelected())
					{
						orthoBut.requestFocus();
					}
				}
				
			}}
		);
	}
}
