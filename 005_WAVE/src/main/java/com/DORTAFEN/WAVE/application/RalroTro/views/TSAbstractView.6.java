package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedCPCUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedVNSUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMDevicePoolUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMUserUI;
import com.DORTAFEN.WAVE.application.RalroTro.sync.WAVEDynamicallyUpdatedView;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Base for Tom Sawyer views. Each refresh method rebuilds a node's label, its "Name" attribute,
 * its HTML tooltip and its highlighted UI from the node's user object, which must be of the type
 * the method casts to.
 */
@Copyright("Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public abstract class TSAbstractView implements WAVEDynamicallyUpdatedView {
  protected WAVECanvas canvas = null;

  protected void refreshCPCNode(TSENode tmpNode, boolean shouldRepaint) {
    zVMCPC tmpCPC = (zVMCPC) tmpNode.getUserObject();
    tmpNode.setName(tmpCPC.getName());

    // update the tooltip
    String toolTipText = "<b>CPC Name:</b> " + tmpCPC.getName() + "<br>"
      + "<b>CPC Model:</b> " + tmpCPC.getModel() + "<br>" + "<b>CPC Status:</b> " + tmpCPC.getStatus() + "<br>"
      + "<b>CPC Description:</b> " + tmpCPC.getDesc()  + "<br>";
    
	  if(tmpCPC.hasIAN()) {
		  // The tooltip is HTML, so newlines in the IAN text become <br> inside a
		  // yellow-highlighted row.
		  toolTipText += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + tmpCPC.getIAN().replace("\n", "<br>") + "</td></tr></table>" + "<br>";
	  }
    tmpNode.setTooltipText(toolTipText);

    // update the UI if need be
    if (tmpNode.getUI() instanceof TSSimpleHighlightedCPCUI) {
      TSSimpleHighlightedCPCUI ui = (TSSimpleHighlightedCPCUI) tmpNode.getUI();
      ui.updateUI();
    } else {
      // The first refresh of a node creates its UI bound to the CPC object. Later refreshes update
      // the existing UI in place.
      TSSimpleHighlightedCPCUI ui = new TSSimpleHighlightedCPCUI(tmpCPC);
      tmpNode.setUI(ui);
    }

    // mark the node as needing a refresh
    if (shouldRepaint && canvas != null) {
      // When there is no canvas, the node is updated but nothing is invalidated.
      canvas.addInvalidRegion(tmpNode);
    }
  }

  protected void refreshVNSNode(TSENode tmpVNSNode, boolean shouldRepaint) {
    // Network lookups need the selected system. Without one, the node is left untouched.
    zVMsystem ownerSys = WAVEvariables.getInstance().getCurrSelectedSystem();
    if (ownerSys == null)
      return;

    WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpVNSNode.getUserObject();

    // update the name of the node
    tmpVNSNode.setName(tmpSegment.getVirtualNetworkSegmentName());
    // The attribute is taken before the node may be renamed below, so it keeps the plain segment
    // name.
    tmpVNSNode.setAttribute("Name", tmpVNSNode.getName());

    // deal with some optional parameters
    String ipNetwork = tmpSegment.getVirtualNetworkSegmentNetwork();
    if (ipNetwork.length() == 0)
      ipNetwork = "N/A";

    // name an unknown-IP segment after the first known connected virtual network
    List<HashMap<String, String>> connectedVNList = tmpSegment.getConnectedVNList();
    // Only segments named "Unknown IP" with at least one connection get a suffix, for example
    // "Unknown IP (VSW1)".
    if (connectedVNList.size() > 0 && tmpSegment.getName().equals("Unknown IP"))
    {
      for (HashMap<String, String> tmpVNMap : connectedVNList) {
        String vnType = tmpVNMap.get("VN_Type");
        String vnID = tmpVNMap.get("VN_ID");
        zVMVirtualNetwork tmpNetwork = ownerSys.getVirtualNetworkByID(vnType, vnID);
        String tmpNetworkName = "&lt Restricted &gt";

        // Connections whose network cannot be found in the selected system are skipped. If none is
        // found, the name stays plain.
        if (tmpNetwork == null)
          continue;

        tmpNetworkName = tmpNetwork.getName();

        tmpVNSNode.setName(tmpSegment.getName() + " (" + tmpNetworkName + ")");

        break; // just use the first network found
      }
    }

    // set the UI for this node
    if (tmpVNSNode.getUI() instanceof TSSimpleHighlightedVNSUI) {
      TSSimpleHighlightedVNSUI ui = (TSSimpleHighlightedVNSUI) tmpVNSNode.getUI();
      ui.updateUI();
    } else {
      TSSimpleHighlightedVNSUI ui = new TSSimpleHighlightedVNSUI(tmpSegment);
      tmpVNSNode.setUI(ui);
    }

    // mark the node as needing a refresh
    if (shouldRepaint)
      canvas.addInvalidRegion(tmpVNSNode);
  }

  protected void refreshDevicePoolNode(TSENode devPoolNode) {
    DevicePool tmpPool = (DevicePool) devPoolNode.getUserObject();
    String tag = tmpPool.getName();

    // This name is replaced further down by the two-line label. The "Name" attribute keeps the
    // plain pool name.
    devPoolNode.setName(tag);
    devPoolNode.setAttribute("Name", tag);

    if (devPoolNode.getUI() instanceof TSSimpleHighlightedzVMDevicePoolUI) {
      TSSimpleHighlightedzVMDevicePoolUI ui = (TSSimpleHighlightedzVMDevicePoolUI) devPoolNode.getUI();
      ui.updateUI();
    } else {
      TSSimpleHighlightedzVMDevicePoolUI ui = new TSSimpleHighlightedzVMDevicePoolUI(tmpPool);
      devPoolNode.setUI(ui);
    }

    int devCount = tmpPool.getNumberOfDevices();
    int freeDevCount = tmpPool.getNumberOfFreeDevices();
    String toolTipStr = "<b>DevicePool Name:</b> " + tmpPool.getName() + "<br>" + "<b>Switch Type:</b> "
      + tmpPool.getType() + "<br>" + "<b>Devices:</b> " + tmpPool.getNumberOfDevices() + "<br>"
      + "<b>Free Devices:</b> " + tmpPool.getNumberOfFreeDevices() + "<br>" + "<br>";
    
    if(tmpPool.hasIAN()) {
    	toolTipStr += "<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + tmpPool.getIAN().replace("\n", "<br>") + "</td></tr></table>" + "<br>";
    }

    // The pool shape is reapplied on every refresh.
    devPoolNode.setShape(TSPolygonShape.getInstance("downTriangle"));

    devPoolNode.setTooltipText(toolTipStr);
    // For example, a pool "P1" with 3 of 10 devices free reads "P1\n3/10 devices available".
    devPoolNode.setName(tmpPool.getName() + "\n" + freeDevCount + "/" + devCount + " devices available");

    // Unlike the other refresh methods, this one invalidates whenever a canvas exists, since it
    // has no repaint flag.
    if (canvas != null)
      canvas.addInvalidRegion(devPoolNode);
  }

  protected void refreshzVMuserNode(TSENode tmpUserNode, boolean shouldRepaint, boolean shouldUpdateGroup) {
    TSConstRect groupBoundsBeforeChange = null;
    // The snapshot is taken only when a group update is requested and the user sits inside a group
    // node; under the same condition the block at the end uses it.
    if (shouldUpdateGroup && tmpUserNode.getOwnerGraph().getParent() instanceof TSENode) {
      TSENode groupNode = (TSENode) tmpUserNode.getOwnerGraph().getParent();
      // The group's bounds are copied before anything changes, so that the area the group covered
      // before this refresh can be repainted at the end.
      groupBoundsBeforeChange = (TSConstRect) groupNode.getBounds().clone();
    }

    zVMuser tmpUser = (zVMuser) tmpUserNode.getUserObject();

    String finalTag = tmpUser.getName();

    // check if the user supports the connect action
    if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION)) {
      // special action for an interactive installtion in progress
      if (tmpUser.isInteractiveInstallationInProgress()) {
        String instStep = zVMuser.getInstallationStatusForCode(tmpUser.getInstallationStatusCode());
        finalTag += "\n" + " (" + instStep + ")";
      } else {
        String hostName = tmpUser.getHostName();
        // Null and empty host names both show as "*Unknown*".
        if (hostName == null)
          hostName = "*Unknown*";
        if (hostName.length() == 0)
          hostName = "*Unknown*";

        finalTag += "\n" + " (" + hostName + ")";
      }
    }

    tmpUserNode.setName(finalTag);
    // The attribute keeps the bare user name, while the label may carry the extra line.
    tmpUserNode.setAttribute("Name", tmpUser.getName());

    boolean isCloning = false;
    if (tmpUserNode.getUI() instanceof TSSimpleHighlightedzVMUserUI) {
      // get the invalid region from the UI that we're refreshing
      if (shouldRepaint) {
    	  TSENode groupNode = null;
	      // Nodes inside a collapsed group are not drawn, so they are not invalidated.
	      if (tmpUserNode.getOwnerGraph().getParent() instanceof TSENode) {
	    	  groupNode = (TSENode) tmpUserNode.getOwnerGraph().getParent();
	      }
	      //if there is a group, make sure it is expanded before we update the UI
	      if (groupNode == null || groupNode.isExpanded())
	    	  canvas.addInvalidRegion(tmpUserNode);
      }

      //update the ui
      TSSimpleHighlightedzVMUserUI ui = (TSSimpleHighlightedzVMUserUI) tmpUserNode.getUI();
      ui.updateUI();
    } else {
      TSSimpleHighlightedzVMUserUI ui = new TSSimpleHighlightedzVMUserUI(tmpUser);
      tmpUserNode.setUI(ui);
    }

    if (isCloning) {
      List<BTSWorkunitRestrictor> restList = BTSWorkunitManager.getInstance().getAllBTSWorkunitsForObject(tmpUser.getID(),
        (short) 8);
      int unitTotalCount = 0;
      int unitsDoneCount = 0;

      if (restList.size() > 0) {
        int activeBTSWUFound = 0;
        // Now update the workunits that are part of this BTS
        Iterator<BTSWorkunitRestrictor> restI = restList.iterator();
        while (restI.hasNext()) {
          BTSWorkunitRestrictor tmpRest = restI.next();

          if (tmpRest.getWorkunitStatus().equals("Active")) {
            activeBTSWUFound++;
            unitTotalCount += 100;
            unitsDoneCount += Integer.parseInt(tmpRest.getWorkunitProgress());
          }
        }

        // If we didn't find any - must show that it did COMPLETE
        if (activeBTSWUFound == 0) {
          unitTotalCount = 1;
          unitsDoneCount = 1;
        }
      } else { // if there are no BTS Restrictors then fake a finish
        unitTotalCount = 1;
        unitsDoneCount = 1;
      }

      // Set the percent to be 100 if cloning is done...
      if (tmpUser.isCloningDone()) {
        unitTotalCount = 1;
        unitsDoneCount = 1;
      }

      if (unitTotalCount == 0) {
        unitTotalCount = 1;
        unitsDoneCount = 0;
      }

      // Calculate the ratio for the progress bar
      double ratio = (double) unitsDoneCount / unitTotalCount;
      // Get the Percent for use
      int precent = (int) (ratio * 100);

      tmpUserNode.setAttribute("Progress", precent);
    }

    boolean pingDormantGuest = !WAVEParametersManager.getInstance().getParameterBoolean("DORMANT_CONNECTIVITY_TEST_DISABLE");
    // "(Dormant)" is shown only when DORMANT_CONNECTIVITY_TEST_DISABLE is true, because
    // pingDormantGuest is its negation.
    boolean isDormant = tmpUser.isActive().equals("Active") && tmpUser.isDormant() != null && tmpUser.isDormant().equals("dormant") && !pingDormantGuest;

    // update the tooltip of the node
    String toolTipString = "<b>z/VM User Name:</b> " + tmpUser.getName() + "<br>" + "<b>Status:</b> "
      + tmpUser.isActive() + ((isDormant) ? " (Dormant)" : "") + "<br>" + "<b>Directory:</b> " + zVMDirectoryManager.getInstance().getDirectoryByID(tmpUser.getDirectoryID()).getName() + "<br>";

    // "Running On" needs both the guest and its system to be Active.
    if (tmpUser.isActive().equals("Active") && tmpUser.getSystem().getStatus().equals("Active"))
      toolTipString += "<b>Running On:</b> " + tmpUser.getSystem().getName() + "<br>";

    if (tmpUser.isInteractiveInstallationInProgress())
      toolTipString += "<b>Installation Status:</b> "
        + zVMuser.getInstallationStatusForCode(tmpUser.getInstallationStatusCode().intValue()) + "<br>";

    if (!tmpUser.isAccessible()) {
      toolTipString += "<b>The z/VM System of this guest is Suspended, unreachable or shutting down</b><br>" + "System "
        + tmpUser.getSystem().getName() + " was last updated at: " + tmpUser.getSystem().getLastModifiedTimeStamp() + "<br>";
    }

    if (tmpUser.isInconsistant()) {
      // A deleted-user message takes precedence over the wrong-OS message.
      if (tmpUser.isInconsistantNOTEXIST()) {
        toolTipString += "<i>This user was deleted from the<br>"
          + "System outside of WAVE.<br>" + "Right-click for options</i>";
      }else if (tmpUser.isInconsistantOS()) {
          toolTipString += "<i>This user was defined with incorrect OS type ." + "<br>" + "Right-click for options</i>";
      }
    }

    if (!tmpUser.isEligable()) {
      toolTipString += "This guest is defined in the z/VM system, but is <b>not eligible</b> for actions because of its affinity.";
    }

    // The initialization report is only for connectable guests that are not internal, system,
    // inconsistent, fully initialized or still installing.
    if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION) && !tmpUser.isWAVEInternalUser()
      && !tmpUser.isSystemUser() && !tmpUser.isInconsistant() && !tmpUser.isFullInitedForWAVE()
      && !tmpUser.isInteractiveInstallationInProgress()) {
      // Bit 0x01 set means the guest was not initialized at all. Otherwise each cleared bit lists
      // one missing item. For example, 0x3FBE has 0x01, 0x40 and 0x4000 clear, so the tooltip
      // lists "FCP devices detection" and the partial distribution support note.
      if ((tmpUser.getInitedForWAVE() & 0x01) == 1)
        toolTipString += "<i>This user has not been initialized for " + GlobalProductName.productShortName + " use</i>" + "<br>";
      else {
        toolTipString += "<i>This user is partially initialized for " + GlobalProductName.productShortName + " use</i>"
          + "<br> The Following Items were not set:<br>";

        if ((tmpUser.getInitedForWAVE() & 0x02) == 0x00)
          toolTipString += "verify guest has cmsfs<br>";
        if ((tmpUser.getInitedForWAVE() & 0x04) == 0x00)
          toolTipString += "verify guest has vmcp module<br>";
        if ((tmpUser.getInitedForWAVE() & 0x08) == 0x00)
          toolTipString += "verify zipl shutdown flag<br>";
        if ((tmpUser.getInitedForWAVE() & 0x10) == 0x00)
          toolTipString += "verify zipl does not have By-UUID devices<br>";
        if ((tmpUser.getInitedForWAVE() & 0x2000) == 0x00)
          toolTipString += "\"root=\" in the parameters line was not detected in zipl.conf<br>";
       
        if ((tmpUser.getInitedForWAVE() & 0x20) == 0x00)
          toolTipString += "verify fstab does not have By-UUID devices<br>";
        if ((tmpUser.getInitedForWAVE() & 0x40) == 0x00)
          toolTipString += "FCP devices detection<br>";
        if ((tmpUser.getInitedForWAVE() & 0x80) == 0x00)
          toolTipString += GlobalProductName.productShortName + " internal user needs to be configured<br>";
        if ((tmpUser.getInitedForWAVE() & 0x100) == 0x00)
          toolTipString += "set " + GlobalProductName.productShortName + " internal user as sudoer<br>";
        if ((tmpUser.getInitedForWAVE() & 0x200) == 0x00)
          toolTipString += "startup scripts for clone and network<br>";
        if ((tmpUser.getInitedForWAVE() & 0x400) == 0x00)
          toolTipString += "link to " + GlobalProductName.productShortName + " service machine<br>";
        if ((tmpUser.getInitedForWAVE() & 0x800) == 0x00)
          toolTipString += "" + GlobalProductName.productShortName + " exits<br>";
        if ((tmpUser.getInitedForWAVE() & 0x1000) == 0x00)
          toolTipString += "hostname detection<br>";
        if((tmpUser.getInitedForWAVE() & 0x4000) == 0x00) {
        	toolTipString += "The distribution release is partially supported.<br>" + "Some actions will be disabled...";
        }
      }
    }

    // inform user about the AGC status of this z/VM guest
    if (WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC") && tmpUser.getAGCStatus() != 0) {
      // AGC status 0 and any value outside -1 to 3 add no text.
      if (tmpUser.getAGCStatus() == -1)
        toolTipString += "<br>AGC has not been run against this z/VM Guest<br>";
      else if (tmpUser.getAGCStatus() == 3)
        toolTipString += "<br>AGC has found a conflict when classifying this z/VM Guest<br>";
      else if (tmpUser.getAGCStatus() == 1)
        toolTipString += "<br>No matching AGC entry was found for this z/VM Guest<br>";
      else if (tmpUser.getAGCStatus() == 2)
        toolTipString += "<br>The directory entry for the z/VM Guest does not contain the AGC property<br>";
    }

    if (tmpUser.hasIAN()) {
    	toolTipString += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + tmpUser.getIAN().replace("\n", "<br>") + "</td></tr></table>" + "<br>";
    }
    
    tmpUserNode.setTooltipText(toolTipString);

    // walk the incident virtual network connection edges (nothing is done with them)
    Iterator<?> edgeI = tmpUserNode.getAllIncidentEdges().iterator();
    while (edgeI.hasNext()) {
      TSEEdge tmpEdge = (TSEEdge) edgeI.next();

      if (tmpEdge.getUserObject() == null || !(tmpEdge.getUserObject() instanceof zVMVirtualNetworkConnection))
        continue;
    }

    // if need be, the user is in a group, repaint the group as well
    if (shouldUpdateGroup && tmpUserNode.getOwnerGraph().getParent() instanceof TSENode) {
      TSENode tmpGroupNode = (TSENode) tmpUserNode.getOwnerGraph().getParent();
      refreshGroupNode(tmpGroupNode, true, false);

      // The group's old footprint is invalidated as well, so space it gave up while shrinking is
      // redrawn.
      if (tmpGroupNode.isExpanded() && groupBoundsBeforeChange != null)
        canvas.addInvalidRegion(groupBoundsBeforeChange);
    }
    
    // This runs on both the new-UI and the existing-UI paths, and again skips nodes in a collapsed
    // group.
    if (shouldRepaint) {
    	TSENode groupNode = null;
	      if (tmpUserNode.getOwnerGraph().getParent() instanceof TSENode) {
	    	  groupNode = (TSENode) tmpUserNode.getOwnerGraph().getParent();
	      }
	      //if there is a group, make sure it is expanded before we update the UI
	      if (groupNode == null || groupNode.isExpanded())
	    	  canvas.addInvalidRegion(tmpUserNode);
    }  
  }
}
