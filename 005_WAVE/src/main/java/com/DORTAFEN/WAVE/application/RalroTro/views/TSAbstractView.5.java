package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedManagedEntityUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedSystemUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedVLANDescriptorUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedVirtualNetworkUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMDASDVolumeUI;
import com.DORTAFEN.WAVE.application.RalroTro.sync.WAVEDynamicallyUpdatedView;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public abstract class TSAbstractView implements WAVEDynamicallyUpdatedView {

	// Canvas in which the diagram is displayed
	protected WAVECanvas canvas = null;

	/**
	 * refreshZVMSystemNode
	 * <p>Method to update the pop-up, name, and color of a node representing a z/VM System
	 * @param tmpNode Summary Node for the z/VM System
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshZVMSystemNode(TSENode tmpNode, boolean shouldRepaint) {
		// Get the z/VM System object from the node behind it
		zVMsystem tmpSys = (zVMsystem) tmpNode.getUserObject();

		// Update the name of the node
		tmpNode.setName(tmpSys.getName());

		if (tmpNode.getUserObject() != null) {
			WAVEDebug.debugMsg("TSAbstractView.refreshZVMSystemNode()","Assigning UserObject to zVMSystem",9);
		}

		//Debug Calls
		if (tmpSys.getName() != null) {
			WAVEDebug.debugMsg("TSAbstractView.refreshZVMSystemNode()","zVMSystem Name: " + tmpSys.getName(),9);
		}

		if (tmpSys.getStatus() != null) {
			WAVEDebug.debugMsg("TSAbstractView.refreshZVMSystemNode()","zVMSystem Status: " + tmpSys.getStatus(),9);
		}

		// Update the pop-up
		String toolTipStr = "<b>System Name:</b> " + tmpSys.getName() + "<br>" + "<b>Status:</b> " + tmpSys.getStatus() + "<br><br>";

		String desc = tmpSys.getDescription();
		if (desc != null) {
			toolTipStr = toolTipStr + "<b>Description:</b> " + desc + "<br><br>";
		}

		String siteType = (String) tmpSys.getProperty("VM_System_Type");
		if (siteType != null) {
			toolTipStr = toolTipStr + "<b>System Type:</b> " + siteType + "<br><br>" ;
		}

		WAVEDebug.debugMsg("TSAbstractView.refreshZVMSystemNode()","zVMSystem Desc: " + desc + " " + "Site: " + siteType,9);

		// The thresholds are read again on every refresh, so a parameter change takes effect on
		// the next refresh without restarting the view.
		int pageUtilizationWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_WARNING_THRESHOLD"));
		int spoolUtilizationWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_WARNING_THRESHOLD"));
		int memoryUtilizationWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_WARNING_THRESHOLD"));
		int pageUtilizationErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_ERROR_THRESHOLD"));
		int spoolUtilizationErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_ERROR_THRESHOLD"));
		int memoryUtilizationErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_ERROR_THRESHOLD"));

		int currSysPageUtil = tmpSys.getResourceUtilizationPAGE();
		int currSysSpoolUtil = tmpSys.getResourceUtilizationSPOOL();
		int currSysCPUUtil = tmpSys.getResourceUtilizationCPU();
		int currSysMemoryUtil = tmpSys.getResourceUtilizationMemory();
		int attReqStatus = tmpSys.getAttReqStatus();

		int highestStatus = 0; // 0 = ok, 1 = warning, 2 = error
		int newSpoolStatus = 0;
		int newPageStatus = 0;
		int newCPUStatus = 0;
		int newMemoryStatus = 0;
		int newAttReqStatus = 0;

		// The comparisons are inclusive, so a value equal to a threshold already counts. With a
		// warning threshold of 80, page use of exactly 80 is a warning.
		if (currSysPageUtil >= pageUtilizationWarningThreshold) {
			highestStatus = 1;
			newPageStatus = 1;
		}

		if (currSysSpoolUtil >= spoolUtilizationWarningThreshold) {
			highestStatus = 1;
			newSpoolStatus = 1;
		}
		if (currSysMemoryUtil >= memoryUtilizationWarningThreshold) {
			highestStatus = 1;
			newMemoryStatus = 1;
		}

		// The CPU limits are fixed here, not read from parameters. With 80% CPU the status is 1
		// (warning). With 90% it is 2 (error).
		int cpuWarningThreshold = 70;
		if (currSysCPUUtil >= cpuWarningThreshold) {
			highestStatus = 1;
			newCPUStatus = 1;
		}

		// The attention status is taken directly as a level: 1 gives a warning line and 2 gives an
		// error line. Any other value adds nothing.
		if (attReqStatus == 1) {
			highestStatus = 1;
			newAttReqStatus = 1;
		}

		int cpuErrorThreshold = 85;

		// The error checks must run after every warning check so a level of 2 overwrites an
		// earlier 1. Reordering them would let a warning downgrade an error. With a page error
		// threshold of 90, page use of 95 ends at 2, not 1.
		if (currSysPageUtil >= pageUtilizationErrorThreshold) {
			highestStatus = 2;
			newPageStatus = 2;
		}
		if (currSysSpoolUtil >= spoolUtilizationErrorThreshold) {
			highestStatus = 2;
			newSpoolStatus = 2;
		}
		if (currSysCPUUtil >= cpuErrorThreshold) {
			highestStatus = 2;
			newCPUStatus = 2;
		}
		if (currSysMemoryUtil >= memoryUtilizationErrorThreshold) {
			highestStatus = 2;
			newMemoryStatus = 2;
		}
		if (attReqStatus == 2) {
			highestStatus = 2;
			newAttReqStatus = 2;
		}

		// Only levels 1 and 2 are mapped. The lookups below run only when a status is above 0, and
		// the checks above can set nothing else.
		HashMap<Integer, String> msgMap = new HashMap<Integer, String>();
		msgMap.put(1,"Warning");
		msgMap.put(2,"Error");

		if (newPageStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newPageStatus) + ": Page Utilization critical (" + tmpSys.getResourceUtilizationPAGE() + "%)" + "</b><br>";
		}
		if (newSpoolStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newSpoolStatus) + ": Spool Utilization critical (" + tmpSys.getResourceUtilizationSPOOL() + "%)" + "</b><br>";
		}
		if (newCPUStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newCPUStatus) + ": CPU Utilization critical (" + tmpSys.getResourceUtilizationCPU() + "%)" + "</b><br>";
		}
		if (newMemoryStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newMemoryStatus) + ": Virtual to Real Ratio critical (" + tmpSys.getResourceUtilizationMemory() + "%)" + "</b><br>";
		}
		if (newAttReqStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newAttReqStatus) + ": Some z/VM Objects require attention" + "</b><br>";
		}
		// The tooltip is HTML, so newlines in the IAN text are turned into <br> to keep its line
		// breaks.
		if (tmpSys.hasIAN()) {
			toolTipStr += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" +
					tmpSys.getIAN().replace("\n","<br>") + "</td></tr></table>" + "<br>";
		}

		tmpNode.setTooltipText(toolTipStr);

		// An existing system UI is refreshed in place. Any other UI is replaced by one built for
		// this system.
		if (tmpNode.getUI() instanceof TSSimpleHighlightedSystemUI) {
			TSSimpleHighlightedSystemUI ui = (TSSimpleHighlightedSystemUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			// Node had a different user interface
			TSSimpleHighlightedSystemUI ui = new TSSimpleHighlightedSystemUI(tmpSys);
			tmpNode.setUI(ui);
		}

		// The edge leading to this system node shows the system's IP as its tooltip
		List<TSEEdge> edges  = (List<TSEEdge>) new UnCheckedObjectCaster().cast(tmpNode.getOwnerGraph().edges());
		// Only the first edge ending at this node gets the IP tooltip. Any further incoming edges
		// keep their existing text.
		Iterator<TSEEdge> edgeIt = edges.iterator();
		while (edgeIt.hasNext()) {
			TSEEdge edge = edgeIt.next();
			if (edge.getTargetNode() == tmpNode) {
				edge.setTooltipText(tmpSys.getIP());
				break;
			}
		}


		// Unlike the managed-entity and virtual-network refreshes, this method does not check
		// canvas for null. The canvas must be set before it is called with shouldRepaint true.
		if (shouldRepaint) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * refreshDASDVolumeNode
	 * <p>Method to update the pop-up and name of a node representing a z/VM DASD Volume
	 * @param tmpNode Summary Node for the z/VM DASD Volumes
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshDASDVolumeNode(TSENode tmpNode, boolean shouldRepaint) {
		// Get the DASDVolume object from the node behind it
		DASDVolume tmpVolume = (DASDVolume) tmpNode.getUserObject();
		// The free size always shows exactly two decimals, so 3.5 becomes "3.50". The default
		// grouping and the separators follow the locale, so 1234.5 may show as "1,234.50".
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);

		String freeCylsGB = "N/A";
		String toolTip = "<b>VOLSER:</b> " + tmpVolume.getName() + "<br>" +
				"<b>Model :</b> " + tmpVolume.getVolumeDevType() + "<br>" +
				"<b>Status:</b> " + tmpVolume.getVolumeStatus() + "<br>";

		// A free size is computed only for "Defined" or "Assigned" volumes. "Enabled" and every
		// other status keep "N/A".
		if (!tmpVolume.getVolumeStatus().equals("Enabled")) {
			
			if (tmpVolume.getVolumeStatus().equals("Defined")) {
				int size = tmpVolume.getVolumeFreeSizeInUnits();
				// A negative size in units leaves the free size as "N/A".
				if (size > -1 ) {
					freeCylsGB = format.format(tmpVolume.getVolumeFreeSizeInGB()); 
				}
				
			} else	if(tmpVolume.getVolumeStatus().equals("Assigned")) {
				
				int size = tmpVolume.getVolumeFreeSizeInUnits();
				if (size > -1 ) {
					freeCylsGB = format.format(tmpVolume.getVolumeFreeSizeInGB()); 
				}
				toolTip = toolTip+
						"<b>Assigned to:</b> " + tmpVolume.getDASDGroupForVolume() + "<br>";
			}

		}

		if(tmpVolume.isDirectoryManagerInvalidSize())
			toolTip = toolTip + "<br> The directory manager allocation for <br>the device does not reside within its <br>z/VM defined volume boundaries <br>";

		if (tmpVolume.isLocked()) {
		}

		if (tmpVolume.isInconsistant()){
			toolTip = toolTip + "<i>This Volume was deleted from the<br>System or varied OFFLINE outside of WAVE.<br>Right-click for options</i>" ;
		}

		if (tmpVolume.hasIAN()) {
			toolTip += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" +
					tmpVolume.getIAN().replace("\n","<br>") + "</td></tr></table>" + "<br>";
		}
		// A leading minus sign is dropped and only the magnitude is shown. For example, "-2.50"
		// becomes "2.50 GB". "N/A" gets no unit.
		if(!freeCylsGB.equals("N/A")){
			if (freeCylsGB.startsWith("-")) {
				freeCylsGB = freeCylsGB.substring(1);
			}
			freeCylsGB += " GB";
		}

		// The displayed name is two lines, the VOLSER and then the free size. The "Name" attribute
		// holds only the VOLSER.
		tmpNode.setName(tmpVolume.getName()+"\n"+"Free : "+freeCylsGB);
		tmpNode.setAttribute("Name", tmpVolume.getName());
		tmpNode.setTooltipText(toolTip);

		if (tmpNode.getUI() instanceof TSSimpleHighlightedzVMDASDVolumeUI) {
			TSSimpleHighlightedzVMDASDVolumeUI ui = (TSSimpleHighlightedzVMDASDVolumeUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			// Node had a different user interface
			TSSimpleHighlightedzVMDASDVolumeUI ui = new TSSimpleHighlightedzVMDASDVolumeUI(tmpVolume);
			tmpNode.setUI(ui);
		}

		if (shouldRepaint) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * refreshVLANNode
	 * <p>Method to update the pop-up and name of a node representing 
	 * a VLAN connected to one or more VSWITCHes or Guest LANs
	 * @param tmpNode Node for the VLAN ID
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshVLANNode(TSENode tmpNode, boolean shouldRepaint) {
		// Get the VLANDescriptor from the node behind it
		VLANDescriptor desc = (VLANDescriptor) tmpNode.getUserObject();

		// Update the name of the node
		tmpNode.setName("VLAN ID " + desc.getSegment().getVirtualNetworkSegmentVLANID());
		// Here the "Name" attribute is the full label, for example "VLAN ID 100", not just the ID.
		tmpNode.setAttribute("Name", tmpNode.getName());

		// Update the pop-up
		String toolTipText = "<b>VLAN ID: </b> " + desc.getSegment().getVirtualNetworkSegmentVLANID() + "<br>" +
				"<b>Segment Name: </b>" + desc.getSegment().getVirtualNetworkSegmentName() + "<br>" +
				"<b>Segment Network: </b> " + desc.getSegment().getVirtualNetworkSegmentNetwork() + "<br>";

		tmpNode.setTooltipText(toolTipText);

		if (tmpNode.getUI() instanceof TSSimpleHighlightedVLANDescriptorUI) {
			TSSimpleHighlightedVLANDescriptorUI ui = (TSSimpleHighlightedVLANDescriptorUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			// Node had a different user interface
			TSSimpleHighlightedVLANDescriptorUI ui = new TSSimpleHighlightedVLANDescriptorUI(desc);
			tmpNode.setUI(ui);
		}

		if (shouldRepaint) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * refreshManagedEntityNode
	 * <p>Method to update the pop-up and UI of a node representing a managed entity
	 * @param tmpNode Node for the managed entity
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshManagedEntityNode(TSENode tmpNode, boolean shouldRepaint) {
		WAVEManagedEntity entity = (WAVEManagedEntity) tmpNode.getUserObject();

		boolean useSystemUI = false;

		// If this is a z/VM System and there is not a child graph attached to the node
		// That represents the child collapsed graph, then use the z/VM system UI
		// This ensures the node looks right if the map has a mix of collapsed and non-collapsed nodes
		if ((entity.getEntityType().equals("z/VM")) && (tmpNode.hasChildGraph() == false)) {
			// The system is looked up by getName(), while the label and tooltip below use
			// getEntityName(). The system UI is chosen only when a system of that name exists.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(entity.getName());
			if (tmpSys != null) {
				useSystemUI = true;
			}
		}

		// Update the name attribute of the node
		tmpNode.setAttribute("Name", entity.getEntityName());

		// Update the pop-up
		String toolTipText = "<b>" + entity.getEntityType() + " Name:</b> " + entity.getEntityName() + "<br>" +
				"<b>Managed By " + GlobalProductName.productShortName + ":</b> " + entity.getEntityManaged() + "<br>";

		tmpNode.setTooltipText(toolTipText);

		if (useSystemUI) {
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(entity.getName());
			// The system is looked up again. If it is no longer found, the node keeps its current
			// UI unchanged rather than falling back to the managed-entity UI.
			if (tmpSys != null) {
				if (tmpNode.getUI() instanceof TSSimpleHighlightedSystemUI) {
					TSSimpleHighlightedSystemUI ui = (TSSimpleHighlightedSystemUI) tmpNode.getUI();
					ui.updateUI();
				} else {
					// Node had a different user interface
					TSSimpleHighlightedSystemUI ui = new TSSimpleHighlightedSystemUI(tmpSys);
					tmpNode.setUI(ui);
				}
			}	
		} else {
			if (tmpNode.getUI() instanceof TSSimpleHighlightedManagedEntityUI) {
				TSSimpleHighlightedManagedEntityUI ui = (TSSimpleHighlightedManagedEntityUI) tmpNode.getUI();
				ui.updateUI();
			} else {
				// Node had a different user interface
				TSSimpleHighlightedManagedEntityUI ui = new TSSimpleHighlightedManagedEntityUI(entity);
				tmpNode.setUI(ui);
			}
		}

		// A null canvas is allowed here. The node is updated, but no repaint is requested.
		if (shouldRepaint && canvas != null) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * refreshVirtualNetworkNode
	 * <p>Method to update the pop-up and name of a node representing 
	 * a virtual network with one or more connected segments
	 * @param tmpNode Node for the Virtual Network
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshVirtualNetworkNode(TSENode tmpNode, boolean shouldRepaint) {
		zVMVirtualNetwork tmpVN = (zVMVirtualNetwork) tmpNode.getUserObject();

		tmpNode.setAttribute("Name", tmpVN.getName());

		// Update the pop-up
		String switchType = "Guest LAN";
		// Any network that is not a VSwitch is labelled as a Guest LAN.
		if (tmpVN instanceof zVMVirtualNetworkVSwitch)
			switchType = "VSwitch";
		StringBuffer toolTipStr = new StringBuffer("<b>" + switchType + " Name:</b> " + 
				tmpVN.getName() + "<br>" +
				"<b>Switch Type:</b> " + switchType + "<br>");

		// The segment table appears only when more than one segment is connected. A single segment
		// adds no table.
		if (tmpVN.getAllConnectedSegmentList().size() > 1) {
			toolTipStr.append("<br><b>Connected Segments:</b><br>");
			toolTipStr.append("<table border=\"1\" bgcolor=rgb(127,157,255)><tr>" +
					"<th>Network</th>" + "<th>VLAN ID</th>" + "</tr>");
			Iterator<WAVEVirtualNetworkSegment> segmentI = tmpVN.getAllConnectedSegmentList().iterator();
			while (segmentI.hasNext()) {
				WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
				String segName = tmpSegment.getName();

				// Segments whose name starts with "Unknown IP" are left out of the table. If every
				// segment is skipped, the table shows only its header row.
				if (segName.startsWith("Unknown IP")) {
					continue;
				}
				String segNetwork = tmpSegment.getVirtualNetworkSegmentNetwork();
				String segVlanID = "N/A";
				// An empty VLAN ID is shown as "N/A".
				if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
					segVlanID = tmpSegment.getVirtualNetworkSegmentVLANID();
				}
				toolTipStr.append("<tr>" +
						"<td>" + segNetwork + "</td>" +
						"<td>" + segVlanID + "</td>" +
						"</tr>");
			}
			toolTipStr.append("</table>");
		}

		if (tmpVN.hasIAN()) {
			toolTipStr.append("<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" +
					tmpVN.getIAN().replace("\n","<br>") + "</td></tr></table>" + "<br>");
		}

		// A null NIC and an empty NIC both produce the missing-NIC notice.
		if (tmpVN.getVirtualNetworkDefaultNIC() == null ||
				tmpVN.getVirtualNetworkDefaultNIC().length() == 0) {
			toolTipStr.append("<br><i><b>This " + switchType + " is missing a default NIC definition" +
					"</i></b>" + "<br>" + "<br>");
		}

		if (tmpVN.isInconsistant()) {
			toolTipStr.append("<br><i>");
			// The constants are compared by their int value. Any inconsistency type not matched
			// below falls through to the generic updated/deleted message.
			if (tmpVN.getInconsistencyType() == zVMVirtualNetwork.VN_INCONSIST_NOTEXIST.intValue()) {
				toolTipStr.append("This " + switchType + " was deleted from the" + "<br>" +
						"System outside of " + GlobalProductName.productShortName + ".");
			} else if (tmpVN.getInconsistencyType() == zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF.intValue()) {
				toolTipStr.append("This " + switchType + " was deleted from the" + "<br>" +
						"System outside of " + GlobalProductName.productShortName + "," +
						"<br>" +
						"but there are still NICDEF statements linking" +
						"z/VM Guests to the " + switchType);
			} else if (tmpVN.getInconsistencyType() == zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET.intValue()) {
				toolTipStr.append("This " + switchType + " was defined to the z/VM System outside of " +
						GlobalProductName.productShortName + "." + "<br>" +
						"It will become active after the next IPL");
			} else {
				toolTipStr.append("This " + switchType + " was updated/deleted from the" + "<br>" +
						"System outside of " + GlobalProductName.productShortName + ".");
			}
			toolTipStr.append("<br>Right-Click for options." + "</i>");
		}

		tmpNode.setTooltipText(toolTipStr.toString());


		if (tmpNode.getUI() instanceof TSSimpleHighlightedVirtualNetworkUI) {
			TSSimpleHighlightedVirtualNetworkUI ui = (TSSimpleHighlightedVirtualNetworkUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			// Node had a different user interface
			TSSimpleHighlightedVirtualNetworkUI ui = new TSSimpleHighlightedVirtualNetworkUI(tmpVN);
			tmpNode.setUI(ui);
		}

		if (shouldRepaint && canvas != null) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

}
