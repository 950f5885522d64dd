package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.tools.ExRotateTool;
import com.DORTAFEN.WAVE.application.RalroTro.utils.TSNodeSort;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.tool.TSEOperationInProgressTool;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSOrthogonalLayoutInputTailor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/////////////////////////////////////////////////////////////////
//
// TSNetworkView
//
// A TSAbstractView view that displays a network group graph
// of the currently selected z/VM systems.
//
/////////////////////////////////////////////////////////////////

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class TSNetworkView extends TSAbstractView
{
	/////////////////////////////////////////////////////////////////
	
	// Fields:
	protected TSGeneralLayoutInputTailor	currLayout = null;
	
	// If set, this is used to determine if specific layers should/should not be drawn onto the view
	private LinkedHashMap<String, Boolean>	layerMap = new LinkedHashMap<String, Boolean>();
	// The set of all icons for each layer that is displayed on the network view
	private HashMap<String, ImageIcon>		layerIconMap = new HashMap<String, ImageIcon>();
	
	JToggleButton orthoBut;
	
	/////////////////////////////////////////////////////////////////
	
	
	/////////////////////////////////////////////////////////////////
	
	// IMPLEMENTATION

	/** 
	 * Adds specialized listeners for this class.
	 */
	protected void addListeners()
	{
		super.addListeners();
		canvas.getCommandManager().addCommandListener(new TSCommandListener()
		{
			public int listen(TSCommand commandToBeExecuted)
			{
				// Only parent/child graph navigation commands are handled. Every other command
				// passes through, and the listener returns 0 for all commands.
				if ((Object) commandToBeExecuted instanceof TSEViewParentGraphCommand || (Object) commandToBeExecuted instanceof TSEViewChildGraphCommand)
				{
					// A graph whose parent is a node means a group node's child graph is open.
					// Otherwise the top-level graph is shown and the group fields are cleared to
					// empty strings.
					if (canvas.getGraph().getParent() instanceof TSENode)
					{
						// The child graph of a z/VM system group node is shown, update the GroupType and GroupName fields in the canvas
						TSENode tmpGroupNode = (TSENode) canvas.getGraph().getParent();
						canvas.setGroupTypeAndName("z/VM System", (String) tmpGroupNode.getAttributeValue("Name"));
						updateLayerButtons();
					}
					else
					{
						canvas.setGroupTypeAndName("", "");
						updateLayerButtons();
					}
				}
				return 0;
			}
		});
	}
	
	/** 
	 * Post default zoom operation - updates the layer buttons
	 * 
	 */
	protected void doPostDefaultZoomAction()
	{
		super.doPostDefaultZoomAction();
		updateLayerButtons();
	}
	
	/**
	 * Determines the nodes on the current graph of each type and applies the appropriate layout constraints
	 * @param tailor layout tailor for the current network view graph.
	 */
	protected void addLayoutConstraints(TSLayoutInputTailor tailor)
	{
		List<TSENode> virtualNetworkNodeList = new ArrayList<TSENode>();
		List<TSENode> virtualNetworkSegmentNodeList = new ArrayList<TSENode>();
		List<TSENode> guestNodeList = new ArrayList<TSENode>();
		List<TSENode> vlanNodeList = new ArrayList<TSENode>();
		List<TSENode> routerNodeList = new ArrayList<TSENode>();
		List<TSENode> systemNodeList = new ArrayList<TSENode>();
		// z/VM system nodes that hold a child graph
		List<TSENode> currSystemNodeList = new ArrayList<TSENode>();
		// z/VM systems represented by a managed entity node
		List<TSENode> otherSystemNodeList = new ArrayList<TSENode>();
		List<?> graphNodeList = graph.nodes();
		Iterator<?> nodeI = graphNodeList.iterator();
		while (nodeI.hasNext())
		{
			TSENode tmpNode = (TSENode) nodeI.next();
			// A node with a child graph is treated as the current z/VM system whatever its user
			// object is. Only its child nodes are sorted into the guest, virtual network and
			// segment lists, and the VLAN and managed-entity checks below never run for it.
			if (tmpNode.hasChildGraph())
			{
				systemNodeList.add(tmpNode);
				currSystemNodeList.add(tmpNode);
				Iterator<?> childGraphNodeI = tmpNode.getChildGraph().nodes().iterator();
				while (childGraphNodeI.hasNext())
				{
					TSENode tmpChildNode = (TSENode) childGraphNodeI.next();
					if (tmpChildNode.getUserObject() instanceof zVMuser)
					{
						// A guest with a HIPER or OSA real device is not added to the list of guestNodes
						zVMuser tmpUser = (zVMuser) tmpChildNode.getUserObject();
						boolean shouldAdd = true;
						Iterator<RealDevice> rdevI = tmpUser.getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
						while (rdevI.hasNext())
						{
							RealDevice tmpDevice = rdevI.next();
							// A null device ends the scan with shouldAdd still true. Devices after
							// a null entry are never checked, so such a guest is still added.
							if (tmpDevice == null)
							{
								break;
							}
							// Guests with a HIPER or OSA device stay out of guestNodeList, so no
							// segment or virtual network separation constraint is applied to them.
							if (tmpDevice.getUniqueIDInfo().getDeviceType().equals("HIPER") || tmpDevice.getUniqueIDInfo().getDeviceType().equals("OSA"))
							{
								shouldAdd = false;
								break;
							}
						}
						if (shouldAdd == true)
						{
							guestNodeList.add(tmpChildNode);
						}
					}
					else if (tmpChildNode.getUserObject() instanceof zVMVirtualNetwork)
					{
						virtualNetworkNodeList.add(tmpChildNode);
					}
					else if (tmpChildNode.getUserObject() instanceof WAVEVirtualNetworkSegment)
					{
						virtualNetworkSegmentNodeList.add(tmpChildNode);
					}
				}
			}
			else if (tmpNode.getUserObject() instanceof VLANDescriptor)
			{
				vlanNodeList.add(tmpNode);
			}
			else if (tmpNode.getUserObject() instanceof WAVEManagedEntity)
			{
				// A WAVEManagedEntity node can either represent a router or another z/VM system
				WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpNode.getUserObject();
				// Entity types other than "Router" and "z/VM" land in no list and get no
				// constraints.
				if (tmpEntity.getEntityType().equals("Router"))
				{
					routerNodeList.add(tmpNode);
				}
				else if (tmpEntity.getEntityType().equals("z/VM"))
				{
					systemNodeList.add(tmpNode);
					otherSystemNodeList.add(tmpNode);
				}
			}
			else if (tmpNode.getUserObject() instanceof zVMsystem)
			{
				// A zVMsystem node without a child graph goes only into systemNodeList. It is not
				// part of the circular layout's separate group.
				systemNodeList.add(tmpNode);
			}
		}
		// Once all the node types have been populated, this defines the layout constraints that will be applied to tailor (depending on the layout algorithm)
		
		// In order to make sure everything is positioned correctly, we use the followign order (subject to circular layout restrictions):
		// Virtual{s} -> guests
		// Virtual -> segments
		// Segments -> guests
		// Routers -> VLANs
		// Routers -> z/VMs
		// VLANs -> z/VMs
		// Other z/VMs -> current z/VMs
		List<TSENode> allMainGraphNodes = new ArrayList<TSENode>();
		// These nodes are the ones held inside the fixed circular region below.
		allMainGraphNodes.addAll(vlanNodeList);
		allMainGraphNodes.addAll(routerNodeList);
		allMainGraphNodes.addAll(systemNodeList);
		// Orientation = horizontal OR vertical
		int alignmentOrientation;
		// Direction = left or top
		int alignmentAlignment;
		// Direction = over or under; if the input to be laid out is left or right, then it's down the column
		int separationConstraintDirection;
		// Defaults used by every layout except a hierarchical one whose level direction is 2.
		alignmentOrientation = 1;
		alignmentAlignment = 1;
		separationConstraintDirection = 3;
		// This tests the currLayout field, not the tailor argument. While currLayout is null, none
		// of the layout-specific branches run and only the default values apply.
		if (currLayout instanceof TSHierarchicalLayoutInputTailor)
		{
			// We want the alignment to be that of the current layout's direction
			TSHierarchicalLayoutInputTailor layoutTailor = (TSHierarchicalLayoutInputTailor) currLayout;
			if (layoutTailor.getLevelDirection() == 2)
			{
				alignmentOrientation = 0;
				alignmentAlignment = 1;
				separationConstraintDirection = 0;
			}
		}
		// Circular spacing and style are set on currLayout itself before the group constraint is
		// added to tailor.
		if (currLayout instanceof TSCircularLayoutInputTailor)
		{
			TSCircularLayoutInputTailor layoutTailor = (TSCircularLayoutInputTailor) currLayout;
			layoutTailor.setClusterSpacing(10);
			layoutTailor.setNodeSpacing(5);
			layoutTailor.setClusterLayoutStyle(3);
			layoutTailor.setQuality(2);
			// Add in the separate group constraint for the system, router and VLAN nodes
			List<TSENode> separateNodeList = new ArrayList<TSENode>();
			separateNodeList.addAll(currSystemNodeList);
			separateNodeList.addAll(routerNodeList);
			separateNodeList.addAll(vlanNodeList);
			separateNodeList.addAll(otherSystemNodeList);
			tailor.addSeparateGroupConstraint(separateNodeList);
		}
		
		// Now that all of the nodes have been sorted appropriately, begin applying layout constraints:
		// Align all of the virtualNetworks and segments along the {orientation}
		tailor.addAlignmentConstraint(virtualNetworkNodeList, alignmentOrientation, alignmentAlignment, 1);
		// Virtual networks and segments are aligned as two separate lists, not as one combined
		// row.
		tailor.addAlignmentConstraint(virtualNetworkSegmentNodeList, alignmentOrientation, alignmentAlignment, 1);
		
		// Keep the main graph nodes within a fixed circular region
		tailor.addCircleFixedRegionConstraint(allMainGraphNodes, 0.0,0.0,10.0, 1);
		
		// We also need them situated to not overlap each other
		tailor.addSeparationConstraint(virtualNetworkNodeList, virtualNetworkSegmentNodeList, separationConstraintDirection, 20, 1);
		// All separation constraints use the same direction and a spacing of 20. An empty list on
		// either side just gives a constraint with nothing to separate.
		tailor.addSeparationConstraint(virtualNetworkSegmentNodeList, guestNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(virtualNetworkNodeList, guestNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(routerNodeList, vlanNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(vlanNodeList, systemNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(otherSystemNodeList, currSystemNodeList, separationConstraintDirection, 20, 1);
		tailor.addSeparationConstraint(routerNodeList, systemNodeList, separationConstraintDirection, 20, 1);
		
		// With all the layout constraints added, sort the corresponding nodes if a hierarchical layout was chosen
		if (currLayout instanceof TSHierarchicalLayoutInputTailor)
		{
			// The sort walks the current system graph's nodes, not the top-level graph used above,
			// and follows the hierarchical level direction.
			TSNodeSort.generateSortedNodeTreeLayout(getCurrSystemGraph().nodes(), tailor, this.getCurrentSortType(), this.getCurrentSortOrder(), 
										  ((TSHierarchicalLayoutInputTailor) currLayout).getLevelDirection());
		}		
	}
	
	/** 
	 * Returns an Action which allows for the toggling of the orthogonal network view layout.
	 * @return orthogonal layout AbstractAction
	 */
	public Action getOrthogonalLayout()
	{
		// Each call builds a new Action. The layout tailor it creates replaces currLayout, which
		// later addLayoutConstraints calls read.
		Action retAc = new AbstractAction("Orthogonal",
											WAVEImageManager.getInstance().getImageForName("Layout_orth_action_icon"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent arg0)
			{
				// The toggle is selected first. inputData is then cleared so constraints from the
				// previous layout do not carry into the new orthogonal tailor.
				orthoBut.setSelected(true);
				
				// Reset the stored input data
				inputData.clear();
				
				// Now setup the orthogonal layout
				currLayout = new TSOrthogonalLayoutInputTailor(inputData);
				TSOrthogonalLayoutInputTailor tailor = (TSOrthogonalLayoutInputTailor) currLayout;
				tailor.setComponentConstantSpacing(60.0);
				tailor.setHorizontalSpacingBetweenNodes(60.0);
				tailor.setVerticalSpacingBetweenNodes(60.0);
				tailor.setKeepNodeSizes(true);
				tailor.setQuality(2);
				// The check prevents division by zero before the canvas has a size. For example,
				// an 800 x 600 canvas gives a fitting ratio of about 1.333.
				if (canvas.getHeight() != 0)
				{
					tailor.setStrictDrawingFitting((double) canvas.getWidth() / (double) canvas.getHeight());
				}
				
				// Force each of the connectors to be moveable by default
				List<?> connList = getCurrSystemGraph().buildConnectors();
				// Every connector of the current system graph is made movable, so the layout may
				// reposition it.
				Iterator<?> connI = connList.iterator();
				while (connI.hasNext())
				{
					TSEConnector tmpConn = (TSEConnector) connI.next();
					tailor.setMovable(tmpConn, true);
				}
				// Next, set the attachment side of the user nodes and of the edges coming from them
				Iterator<?> userNodeI = getCurrSystemGraph().nodes().iterator();
				while (userNodeI.hasNext())
				{
					TSENode tmpNode = (TSENode) userNodeI.next();
					if (tmpNode.getUserObject() instanceof zVMuser)
					{
						// User nodes and the edges leaving them get the same attachment side
						// value, so the node setting and the edge setting agree.
						tailor.setAttachmentSide(tmpNode, 8);
					}
				}
				Iterator<?> edgeI = getCurrSystemGraph().edges().iterator();
				while (edgeI.hasNext())
				{
					TSEEdge tmpEdge = (TSEEdge) edgeI.next();
					if (tmpEdge.getSourceNode().getUserObject() instanceof zVMuser)
					{
						tailor.setSourceAttachmentSide(tmpEdge, 8);
					}
				}
				
				// The layout style must be applied before the interactive layout runs. Fitting,
				// drawing and repainting follow so the view shows the new positions.
				setLayoutStyle();
				doInteractiveLayout();	
				// When the layout has been performed, recenter the canvas and redraw the graph
				canvas.fitInCanvas(true);
				canvas.drawGraph();
				canvas.repaint();
				// Rotation is disabled here. If the rotate tool is active, either directly or as
				// the tool behind an operation in progress, the selection button is clicked to
				// leave it.
				getRotateButton().setEnabled(false);
				if (canvas.getToolManager().getActiveTool() instanceof ExRotateTool)
				{
					selBut.doClick();
				}
				if ((Object) canvas.getToolManager().getActiveTool() instanceof TSEOperationInProgressTool)
				{
					TSEOperationInProgressTool tool = (TSEOperationInProgressTool) (Object) canvas.getToolManager().getActiveTool();
					if (tool.getLastActiveTool() instanceof ExRotateTool)
					{
						selBut.doClick();
					}
				}

			}
		};
		return retAc;
	}
	
	/**
	 * Returns the AbstractAction which enables all of the layers
	 * @return enable all layers AbstractAction
	 */
	public Action getToggleAllLayersEnabledAction()
	{
		Action retAc = new AbstractAction("Enable All",
										WAVEImageManager.getInstance().getImageForName("Layer_enable_all_action_icon"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				// All six layer keys are written, so any layer missing from layerMap is present
				// after this runs.
				layerMap.put("Guests Layer", true);
				layerMap.put("Virtual Network Segment Layer", true);
				layerMap.put("Virtual Network Layer", true);
				layerMap.put("Physical Layer", true);
				layerMap.put("VLAN Layer", true);
				layerMap.put("External Entities Layer", true);
				updateLayerButtons();
				// Should now call a "ReDo" operation on the default graph set so as to properly adjust the network view network
				requestRedoGraph();
			}
		};
		return retAc;
	}
	/**
	 * Returns the AbstractAction which sets the chosen network view layer into logical, everything-but-physical, view
	 * @return logical layer view AbstractAction
	 */
	public Action getToggleLogicalLayerView()
	{
		// The icon is read from layerIconMap when the action is built. If the map has no entry
		// yet, the action has no icon.
		Action retAc = new AbstractAction("Logical View",
										layerIconMap.get("Guests Layer"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				layerMap.put("Guests Layer", true);
				layerMap.put("Virtual Network Segment Layer", true);
				layerMap.put("Virtual Network Layer", false);
				layerMap.put("Physical Layer", false);
				layerMap.put("VLAN Layer", true);
				layerMap.put("External Entities Layer", true);
				updateLayerButtons();
				// Should now call a "ReDo" operation on the default graph set so as to properly adjust the network view network
				requestRedoGraph();
			}
		};
		return retAc;
	}
	/**
	 * Returns the AbstractAction which sets the chosen network view layer into physical, everything-but-logical, view
	 * @return physical layer view AbstractAction
	 */
	public Action getTogglePhysicalLayerView()
	{
		Action retAc = new AbstractAction("Physical View",
										layerIconMap.get("Physical Layer"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				layerMap.put("Guests Layer", true);
				layerMap.put("Virtual Network Segment Layer", false);
				layerMap.put("Virtual Network Layer", true);
				layerMap.put("Physical Layer", true);
				layerMap.put("VLAN Layer", false);
				layerMap.put("External Entities Layer", true);
				updateLayerButtons();
				// Should now call a "ReDo" operation on the default graph set so as to properly adjust the network view network
				requestRedoGraph();
			}
		};
		return retAc;
	}
	/**
	 * Returns the AbstractAction which sets the chosen network view layer into vlan-only view
	 * @return VLAN layer view AbstractAction
	 */
	public Action getToggleVLANLayerView()
	{
		Action retAc = new AbstractAction("VLAN View",
										layerIconMap.get("VLAN Layer"))
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				layerMap.put("Guests Layer", true);
				layerMap.put("Virtual Network Segment Layer", false);
				layerMap.put("Virtual Network Layer", false);
				layerMap.put("Physical Layer", false);
				layerMap.put("VLAN Layer", true);
				layerMap.put("External Entities Layer", false);
				updateLayerButtons();
				// Should now call a "ReDo" operation on the default graph set so as to properly adjust the network view network
				requestRedoGraph();
			}
		};
		return retAc;
	}
	
	
	/**
	 * Returns the appropriate AbstractAction in order to toggle whether or not objects of this layer are shown
	 * @param layerName The corresponding layer name e.g. 'Guests Layer',  'VLAN Layer'
	 * @return Action to toggle the specified layer
	 */
	public Action getToggleLayerDrawnAction(String layerName)
	{
		Action retAc = new AbstractAction(layerName)
		{
			private static final long	serialVersionUID	= 1L;

			public void actionPerformed(ActionEvent e)
			{
				// layerName must already be a key in layerMap. Toggling a missing key unboxes null
				// and throws a NullPointerException.
				updateLayerDrawn(layerName, !(layerMap.get(layerName)));
			}
		};
		// Like the view actions, the icon is fixed when the action is created.
		retAc.putValue(Action.SMALL_ICON, layerIconMap.get(layerName));
		return retAc;
	}
	
	/**
	 * Updates the graph for the specified guest of the currently selected system according to its prototype state.
	 * A prototype guest is removed from the graph, otherwise it is added if it matches the filter.
	 * @param guestID ID of the guest
	 */
	public void setUserAsPrototype(String guestID)
	{
		// The current selected system must not be null, because it is used without a check.
		zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();
		zVMuser currGuest = currSys.getzVMUserByID(guestID);
		if (currGuest != null)
		{
			if (currGuest.isPrototype() == false)
			{
				// A guest with virtual network connections is added to the graph if it matches the filter
				List<zVMVirtualNetworkConnection> connList = WAVEvariables.getInstance().getCurrSelectedSystem().getAllVirtualNetworkConnectionsByGuest(currGuest.getID());
				// A null or empty connection list skips the connection-based add, but the
				// real-device check below still runs.
				if (connList != null && connList.size() > 0)
				{
					// Add the node for the current user via local "add node" function so that the labels are properly added accordingly
					TSENode tmpGuestNode = this.getNodeForObject(currGuest);
					// A guest already on the graph is not added a second time.
					if (tmpGuestNode == null)
					{
						boolean isMatch = this.isMatchToFilter(currGuest);
						if (isMatch)
						{
							this.addUserToGraph(currGuest, getCurrSystemGraph());
							this.canvas.redrawGraph();
						}
					}
				}
				// A guest with an OSA or HIPER real device is added to the system graph directly
				List<RealDevice> devList = currGuest.getRealDeviceRepository().getAllRealDevicesInRepository();
				// Only the first OSA or HIPER device matters. The method returns there whether or
				// not a node was added. If the guest was added above, getNodeForObject finds it
				// and nothing is duplicated.
				Iterator<RealDevice> rdevI = devList.iterator();
				while(rdevI.hasNext())
				{
					RealDevice tmpRDEV = rdevI.next();
					if (tmpRDEV.getUniqueIDInfo().getDeviceType().equals("OSA") || tmpRDEV.getUniqueIDInfo().getDeviceType().equals("HIPER"))
					{
						TSENode tmpGuestNode = this.getNodeForObject(currGuest);
						if (tmpGuestNode == null)
						{
							boolean isMatch = this.isMatchToFilter(currGuest);
							if (isMatch)
							{
								// Add a new node for the guest to the current system graph
								TSEGraph sysGraph = this.getCurrSystemGraph();
								// These guests are added with a bare node plus a node refresh, not
								// through addUserToGraph.
								TSENode newGuestNode = (TSENode) sysGraph.addNode();
								newGuestNode.setUserObject(currGuest);
								this.refreshzVMuserNode(newGuestNode, true, false);
								this.canvas.redrawGraph();
								return;
							}
						}
						return;
					}
				}
			}
			else
			{
				// A prototype guest is removed from the graph
				TSENode tmpNode = canvas.getNodeForObject(currGuest);
				// Removing the node alone is not enough. Its area is invalidated and updated so
				// the canvas repaints without it.
				if (tmpNode != null)
				{
					tmpNode.getOwnerGraph().remove(tmpNode);
					canvas.addInvalidRegion(tmpNode);
					canvas.updateInvalidRegion(true);
				}
			}
		}
	}

}
