package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceConnection;
import com.DORTAFEN.WAVE.VM.objects.FCPVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzFCPvolumeUI;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.sync.WAVEDynamicallyUpdatedView;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.frames.TableView.AbstractTableView;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.TableViewDescriptor;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public abstract class TSAbstractView implements WAVEDynamicallyUpdatedView {

	/**
	 * Table View
	 */
	protected AbstractTableView tableView;

	/**
	 * Convenience Pointer for this View's Canvas Instance
	 */
	protected WAVECanvas canvas = null;

	/**
	 * The Top Level Card Panel switching between Graph and Table View
	 */
	protected JPanel cardPanel = null;

	/**
	 * The Toolbar Card Panel matching the Top Level Card Panel
	 */
	protected JPanel barCardPanel = null;

	/**
	 * The Current Top Level Panel being displayed for this View
	 */
	protected String currentCard;

	/**
	 * JButton used to toggle between Graph and Table View
	 */
	JButton toggleTableGraphViewButton;

	protected void refreshRealDeviceConnectionEdge(TSEEdge tmpEdge, boolean shouldRepaint) {
		// The edge's user object must be a RealDeviceConnection, or this cast fails.
		RealDeviceConnection tmpConnection = (RealDeviceConnection) tmpEdge.getUserObject();

		// Build a Tool Tip for our Edge
		String toolTipStr = "<b>Dedicated Device:</b> " + tmpConnection.getRealDevice().getAddress() + "<br>";
		toolTipStr += "<b>Dedicated Device Type:</b> " + tmpConnection.getDevPool().getType() + "<br>";
		toolTipStr += "<br>";
		// A connected object that is neither a user nor a virtual network adds no name line.
		if (tmpConnection.getConnectedObject() instanceof zVMuser) {
			toolTipStr += "<b>z/VM User Name:</b> " + tmpConnection.getConnectedObject().getName() + "<br>";
		} else if (tmpConnection.getConnectedObject() instanceof zVMVirtualNetwork) {
			toolTipStr += "<b>VSwitch Name:</b> " + tmpConnection.getConnectedObject().getName() + "<br>";
		}
		toolTipStr += "<b>Device Pool Name:</b> " + tmpConnection.getDevPool().getName();
		tmpEdge.setTooltipText(toolTipStr);

		// The Line UI can be reset here
		TSEPolylineEdgeUI tmpEdgeUI = new TSEPolylineEdgeUI();
		tmpEdgeUI.setAntiAliasingEnabled(true);
		tmpEdgeUI.setLineWidth(2);
		tmpEdgeUI.setArrowType(0);
		tmpEdgeUI.setLineStyle(0);
		tmpEdgeUI.setLineColor(TSEColor.darkMagenta);
		tmpEdge.setUI(tmpEdgeUI);

		// Repainting is optional so callers can refresh many edges and repaint once.
		if(shouldRepaint) {
			canvas.addInvalidRegion(tmpEdge);
			canvas.updateInvalidRegion(true);
		}
	}

	protected void refreshDefaultEdge(TSEEdge tmpEdge, boolean shouldRepaint) {
		// The Line UI can be reset here
		TSEPolylineEdgeUI tmpEdgeUI = new TSEPolylineEdgeUI();

		tmpEdgeUI.setAntiAliasingEnabled(true);
		tmpEdgeUI.setLineWidth(2);
		tmpEdgeUI.setArrowType(0);

		// Edges carrying a Status attribute get a different line style
		if (tmpEdge.hasAttribute("Status")) {
			tmpEdgeUI.setLineStyle(2);
		} else {
			// Otherwise display a default normal edge
			tmpEdgeUI.setLineStyle(0);
		}
		tmpEdge.setUI(tmpEdgeUI);

		if(shouldRepaint) {
			canvas.addInvalidRegion(tmpEdge);
			canvas.updateInvalidRegion(true);
		}
	}

	protected void refreshNICConnectorForConnectionEdge(TSEEdge tmpEdge) {
		// Get our cached copy of the Guest Node and Connection
		TSENode guestNode = (TSENode) tmpEdge.getSourceNode();
		// The source node is taken to be the guest, and the user object must be a
		// zVMVirtualNetworkConnection.
		zVMVirtualNetworkConnection connection = (zVMVirtualNetworkConnection) tmpEdge.getUserObject();

		// Get the current NIC address for this Node
		String connNICAddress = connection.getConnectionNICAddress();

		// Find the Connector of this Node named after the NIC address
		TSEConnector currConnector = null;
		// Without a NIC address no connector is searched, and no connector tooltip is changed.
		if (connNICAddress != null) {
			Iterator<?> connectorI = guestNode.connectors().iterator();
			while (connectorI.hasNext()) {
				TSEConnector tmpConnector = (TSEConnector) connectorI.next();
				if (connNICAddress.equals(tmpConnector.getName())) {
					currConnector = tmpConnector;
					break;
				}
			}
		}

		// If the NIC Connector is found, adjust the ToolTip
		if (currConnector != null) {

			// Determine if this is a Guest LAN or VSwitch
			String switchTypeForToolTip = "Guest LAN";
			// Any type other than zVMVSwitch is labelled Guest LAN.
			if (connection.getConnectionVirtualNetworkType().equals("zVMVSwitch")) {
				switchTypeForToolTip = "VSwitch";
			}

			// Get a nice name for the User Name
			String userName = (String) guestNode.getName();
			if (userName == null) {
				userName = "(Unknown)";
			}

			// Build our Tool Tip
			StringBuffer toolTipStr = new StringBuffer("<b>z/VM User Name:</b> " + guestNode.getName() + "<br>");
			toolTipStr.append("<b>NIC Address:</b> " + connNICAddress + "<br>");
			toolTipStr.append("<b>" + switchTypeForToolTip + ":</b> "+ connection.getVN().getName()+"<br>");
			toolTipStr.append("<br>");

			// Table of all connections on this NIC
			toolTipStr.append("<b>Connections:</b>");
			toolTipStr.append("<br>");
			toolTipStr.append("<table border=\"1\" bgcolor=rgb(127,157,255)>");
			toolTipStr.append("<tr>");
			toolTipStr.append("<th>IP Address</th>");
			toolTipStr.append("<th>VLAN ID</th>");
			toolTipStr.append("</tr>");

			// Build Row for Each Connection to this NIC
			Iterator<?> edgeI = guestNode.getAllIncidentEdges().iterator();
			while (edgeI.hasNext()) {
				TSEEdge tmpConnEdge = (TSEEdge) edgeI.next();
				// Only edges leaving from this NIC connector get a row. Edges without a connection
				// object are skipped.
				if (currConnector.equals(tmpConnEdge.getSourceConnector())) {
					zVMVirtualNetworkConnection connForEdge = (zVMVirtualNetworkConnection) tmpConnEdge
							.getUserObject();
					if (connForEdge == null) {
						continue;
					}

					String vlanID = "N/A";
					WAVEVirtualNetworkSegment tmpVNS = WAVEVirtualNetworkSegmentManager.getInstance()
							.getSegmentByID(connForEdge.getConnectionVNSID());
					// An empty VLAN ID shows as N/A.
					if (tmpVNS.getVirtualNetworkSegmentVLANID().length() > 0) {
						vlanID = tmpVNS.getVirtualNetworkSegmentVLANID();
					}

					String ipAddress = connForEdge.getConnectionIPAddress();
					if (ipAddress == null) {
						ipAddress = "Not Detected";
					}

					toolTipStr.append("<tr><td>" + ipAddress + "</td>");
					toolTipStr.append("<td>" + vlanID + "</td>" + "</tr>");
				}
			}

			// Set the newly created Tool Tip
			currConnector.setTooltipText(toolTipStr.toString());
		}
	}

	protected void refreshVirtualNetworkConnectionEdge(TSEEdge tmpEdge, boolean shouldRepaint) {
		// Only rebuild the edge when a connection is attached to it
		if (tmpEdge.getUserObject() != null) {
			// Remove any Attribute so that we can reset this to Default Later
			tmpEdge.removeAttribute("Status");

			// Get our cached copy of the data for our edge from the User
			// Object.
			zVMVirtualNetworkConnection tmpConn = (zVMVirtualNetworkConnection) tmpEdge.getUserObject();

			zVMuser currGuestObject = tmpConn.getSystem().getzVMUserByID(tmpConn.getConnectionGuestID());
			WAVEVirtualNetworkSegment segmentObject = WAVEVirtualNetworkSegmentManager.getInstance()
					.getSegmentByID(tmpConn.getConnectionVNSID());
			zVMVirtualNetwork currVNObject = tmpConn.getSystem().getVirtualNetworkByID(
					tmpConn.getConnectionVirtualNetworkType(), tmpConn.getConnectionVirtualNetworkID());

			// Make sure all of the needed objects exist
			if ((currGuestObject == null) || (segmentObject == null) || (currVNObject == null)) {
				// Returns before the repaint step even when shouldRepaint is set. The old tooltip
				// and UI stay, but Status is already removed.
				return;
			}

			// VNS Name for the Tool Tip
			String vnsName = "N/A";
			vnsName = segmentObject.getVirtualNetworkSegmentName();

			// Generate Connection Information for Edge Tool Tip
			String ipForToolTip = "Not Detected";
			String connectionStatusForToolTip = "Active";

			// isActive returns text, and only the exact value Active counts as active.
			if (currGuestObject.isActive().equals("Active")) {
				// Show the IP if one is known
				if (tmpConn.getConnectionIPAddress() != null) {
					ipForToolTip = tmpConn.getConnectionIPAddress();
				}
			} else {
				// Inactive Guest, so the connection is inactive
				if (tmpConn.getConnectionIPAddress() != null) {
					ipForToolTip = tmpConn.getConnectionIPAddress();
					connectionStatusForToolTip = "Inactive";
				} else if (tmpConn.getConnectionIPAddress() == null) {
					connectionStatusForToolTip = "Inactive";
				}
			}

			// Determine if this is a Guest LAN or VSwitch
			String switchTypeForToolTip = "Guest LAN";
			if (tmpConn.getConnectionVirtualNetworkType().equals("zVMVSwitch")) {
				switchTypeForToolTip = "VSwitch";
			}

			// Get the VLAN ID if present
			String vlanID = "N/A";
			if (segmentObject.getVirtualNetworkSegmentVLANID().length() > 0) {
				vlanID = segmentObject.getVirtualNetworkSegmentVLANID();
			}

			// Build a Tool Tip for our Edge
			String toolTipStr = "<b>Connection Status:</b> " + connectionStatusForToolTip + "<br>";
			toolTipStr += "<b>Connection IP:</b> " + ipForToolTip + "<br>";
			toolTipStr += "<b>VLAN ID:</b> " + vlanID + "<br>";
			toolTipStr += "<br>";
			toolTipStr += "<b>z/VM User Name:</b> " + currGuestObject.getName() + "<br>";
			toolTipStr += "<b>VNS Name:</b> " + vnsName + "<br>";
			toolTipStr += "<b>" + switchTypeForToolTip + ":</b> " + currVNObject.getName();
			tmpEdge.setTooltipText(toolTipStr);

			// If we have a NIC connector for this Connection, data will be
			// set
			refreshNICConnectorForConnectionEdge(tmpEdge);

			// The Line UI can be reset here
			TSEPolylineEdgeUI tmpEdgeUI = new TSEPolylineEdgeUI();
			tmpEdgeUI.setAntiAliasingEnabled(true);
			tmpEdgeUI.setLineWidth(2);
			tmpEdgeUI.setArrowType(0);
			if (currGuestObject.isActive().equals("Active")) {

				// An empty IP counts as missing for the colour, so it draws grey. The tooltip
				// above prints it as empty text rather than Not Detected.
				if ((tmpConn.getConnectionIPAddress() != null) && (tmpConn.getConnectionIPAddress().length() > 0)) {
					// Use Green to denote an Active Guest with a recognized IP
					tmpEdgeUI.setLineColor(new TSEColor(Color.GREEN));
				} else {
					// Adjust for an Active Guest but No IP Address
					tmpEdgeUI.setLineColor(new TSEColor(Color.GRAY));
				}
			} else {
				// Inactive Guest
				tmpEdgeUI.setLineColor(new TSEColor(Color.BLACK));
			}

			// Line style reflects the locked state and the connection lifespan
			if (tmpConn.isLocked()) {
				tmpEdgeUI.setLineStyle(5);
			} else if (tmpConn.getConnectionLifespan().equals(zVMVirtualNetworkConnection.ConnLifespan.TEMPORARY)) {
				// Temporary Guest Connection
				tmpEdgeUI.setLineStyle(2);
			} else {
				// Permanent Guest Connection
				tmpEdgeUI.setLineStyle(0);
			}
			tmpEdge.setUI(tmpEdgeUI);
		}

		if(shouldRepaint) {
			canvas.addInvalidRegion(tmpEdge);
			canvas.updateInvalidRegion(true);
		}
	}

	protected void refreshFCPVolumeNode(TSENode tmpNode, boolean shouldRepaint) {
		// Get our cached copy of the data for our node from the User Object.
		FCPVolume tmpVolume = (FCPVolume) tmpNode.getUserObject();

		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		
		String freeGB = "N/A";
		// A size of zero or less shows N/A. A size of 12.5 shows as "12.5 GB".
		if( tmpVolume.getVolumeSize() > 0.0) {
			freeGB = tmpVolume.getVolumeSize() + " GB";
		}

		// Do the standard Tool Tip Setup
		String toolTip = "<b>Unique ID:</b> " + tmpVolume.getName() + "<br>";
		toolTip += "<b>Size :</b> " + freeGB + "<br>";

		if (tmpVolume.isInconsistant()) {
			toolTip += "<i>This Volume was deleted from the<br>System or varied OFFLINE outside of WAVE.<br>Right-click for options</i>";
		}

		if (tmpVolume.hasIAN()) {
			// The tooltip is HTML, so line breaks in the IAN text become br tags.
			toolTip += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + tmpVolume.getIAN().replace("\n", "<br>")
					+ "</td></tr></table>" + "<br>";
		}

		// Label the node with the volume's unique ID
		tmpNode.setName(tmpVolume.getName());
		tmpNode.setAttribute("Name", tmpVolume.getName());
		tmpNode.setTooltipText(toolTip);

		//If the UI is already set, do an update, otherwise create a new one
		if (tmpNode.getUI() instanceof TSSimpleHighlightedzFCPvolumeUI) {
			TSSimpleHighlightedzFCPvolumeUI ui = (TSSimpleHighlightedzFCPvolumeUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			TSSimpleHighlightedzFCPvolumeUI ui = new TSSimpleHighlightedzFCPvolumeUI(tmpVolume);
			tmpNode.setUI(ui);
		}

		// This only marks the node's region. Unlike the edge refreshes, nothing is drawn until a
		// later update of the invalid region or a repaint.
		if(shouldRepaint) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * The removal runs later through the view's work queue. The invalid region is added after
	 * removal so the area the edge covered is redrawn.
	 */
	public void requestEdgeRemove(final TSEEdge edge) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			public void processViewChanges() {
				edge.getOwnerGraph().remove(edge);
				TSAbstractView.this.canvas.addInvalidRegion(edge);
				TSAbstractView.this.canvas.updateInvalidRegion(true);
			}
		};

		insertWorkToQueue(worker);
	}

	public void requestDefaultEdgeRefresh(final TSEEdge tmpEdge, final boolean shouldRepaint) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			public void processViewChanges() {
				refreshDefaultEdge(tmpEdge, shouldRepaint);
			}
		};

		insertWorkToQueue(worker);
	}


	public void requestVirtualNetworkConnectionEdgeRefresh(final TSEEdge tmpEdge, final boolean shouldRepaint) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			public void processViewChanges() {
				refreshVirtualNetworkConnectionEdge(tmpEdge, shouldRepaint);

				// The refresh can leave the graph invalid, so it is redrawn in the same queued
				// step.
				if(TSAbstractView.this.canvas.isGraphInvalid()){
					TSAbstractView.this.canvas.redrawGraph();
				}
			}
		};

		insertWorkToQueue(worker);
	}

	/**
	 * Objects with no node in this view are ignored.
	 */
	public void requestDeselectforObject(final Object obj) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			public void processViewChanges() {
				TSENode tmpNode = TSAbstractView.this.getNodeForObject(obj);
				if (tmpNode != null) {
					tmpNode.setSelected(false);
					TSAbstractView.this.canvas.addInvalidRegion(tmpNode);
					TSAbstractView.this.canvas.fastRepaint();
				}
			}
		};

		insertWorkToQueue(worker);
	}

	public void setActiveCard(String graphViewCard) {
		// Only acts when a different card is requested. It works by clicking the toggle, which
		// flips between the two cards, so one click lands on the requested one. A null current
		// card does nothing.
		if(currentCard != null && !currentCard.equals(graphViewCard)){
			toggleTableGraphViewButton.doClick();
		}
	}

	public JButton getToggleViewButton() {
		// The button is built once and reused. Its action reads the current card each time it is
		// clicked.
		if (toggleTableGraphViewButton == null) {
			toggleTableGraphViewButton = new JButton(new AbstractAction("") {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					// Without a table view the click only shows a message. The cards and the
					// current card stay as they are.
					if(tableView == null){
						JOptionPane.showMessageDialog(null,"Table View is not available for this view.", "Table View", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					CardLayout canvasCL = (CardLayout) cardPanel.getLayout();
					CardLayout toolbarCL = (CardLayout) barCardPanel.getLayout();

					if (currentCard.equals("TABLE_VIEW")) {
						canvasCL.show(cardPanel, "GRAPH_VIEW");
						toolbarCL.show(barCardPanel, "GRAPH_VIEW");
						currentCard = "GRAPH_VIEW";
						// The icon shows the view the next click switches to.
						toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
					} else if (currentCard.equals("GRAPH_VIEW")) {
							canvasCL.show(cardPanel, "TABLE_VIEW");
							toolbarCL.show(barCardPanel, "TABLE_VIEW");
							currentCard = "TABLE_VIEW";
							toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Diagram_view_icon"));
					} else {
						//Default to Graph View as a recovery if we get into a bad state
						canvasCL.show(cardPanel, "GRAPH_VIEW");
						toolbarCL.show(barCardPanel, "GRAPH_VIEW");
						currentCard = "GRAPH_VIEW";
						toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
					}
				}
			});

			// Default Layout Icon
			toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
		}
		return toggleTableGraphViewButton;
	}

	public String getCurrentViewType() {
		return currentCard;
	}

	public void setCurrentViewType(String viewType) {
		//Don't allow null objects into this method
		if(viewType == null || viewType.equalsIgnoreCase("null")) {
			return;
		}

		// Before the card panels exist nothing is switched, and the current card stays unchanged.
		if(cardPanel == null || barCardPanel == null) {
			return;
		}

		CardLayout canvasCL = (CardLayout) cardPanel.getLayout();
		CardLayout toolbarCL = (CardLayout) barCardPanel.getLayout();

		// Any other view name is ignored.
		if(viewType.equals("GRAPH_VIEW")) {
			currentCard = "GRAPH_VIEW";
			canvasCL.show(cardPanel, "GRAPH_VIEW");
			toolbarCL.show(barCardPanel, "GRAPH_VIEW");

			if(toggleTableGraphViewButton != null) 
				toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
		}
		else if(viewType.equals("TABLE_VIEW")) {
			// A table is asked for but none exists, so the graph card is shown and recorded
			// instead.
			if(tableView != null) {
				currentCard = "TABLE_VIEW";
				canvasCL.show(cardPanel, "TABLE_VIEW");
				toolbarCL.show(barCardPanel, "TABLE_VIEW");
				if(toggleTableGraphViewButton != null) toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Diagram_view_icon"));
			}
			else {
				currentCard = "GRAPH_VIEW";
				canvasCL.show(cardPanel, "GRAPH_VIEW");
				toolbarCL.show(barCardPanel, "GRAPH_VIEW");
				if(toggleTableGraphViewButton != null) toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
			}
		}
	}

	/**
	 * @return the selectedColumnTypes
	 */
	public TableViewDescriptor getSelectedColumnTypes() {
		// With no table view, callers get a fresh empty descriptor rather than null.
		if (tableView == null) {
			return new TableViewDescriptor();
		}

		return tableView.getTableDescriptor();
	}

	/**
	 * @param tableDesc the selectedColumnTypes to set
	 */
	public void setSelectedColumnTypes(final TableViewDescriptor tableDesc) {

		// A missing table, a null descriptor, or an empty column list is ignored, so an empty
		// descriptor never clears the current columns.
		if(tableView == null) {
			return;
		}
		else if(tableDesc == null)  {
			return;
		}
		else if(tableDesc.getColDescList() == null) {
			return;
		}
		else if(tableDesc.getColDescList().isEmpty()) {
			return;
		}
		else {	
			// The table must be changed on the Swing event thread. Off that thread, the change is
			// queued there instead of run in place.
			if (EventQueue.isDispatchThread()) {
				tableView.setTableByDescriptor(tableDesc);
			}
			else{
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						tableView.setTableByDescriptor(tableDesc);
					}
				});
			}
		}
	}

}
