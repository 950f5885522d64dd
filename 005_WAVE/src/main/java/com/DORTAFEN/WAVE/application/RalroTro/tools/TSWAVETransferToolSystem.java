package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserRelocateAction;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.editing.TSETransferGroupCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This is a customized Transfer tool specialized for use with moving Images onto different Systems
 *
 */
@Copyright("Licensed Materials - Property of " +
		"Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with Northwind Software.")
public class TSWAVETransferToolSystem extends TSWAVETransferTool
{
	/**
	 * A list of the systems from which the objects are coming
	 */
	List<zVMsystem> sourceSystemList = new ArrayList<zVMsystem>();
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool#doDBUpdate(java.util.List)
	 */
	@Override
	public void doDBUpdate(List<?> nodes)
	{
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool#doPermissionCheck(com.ralrotro.graphicaldrawing.TSENode, com.ralrotro.graphicaldrawing.TSENode)
	 */
	@Override
	public boolean doPermissionCheck(TSENode source, TSENode targetNode)
	{
		// Every source and target pair is allowed; this tool adds no permission restriction.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool#init()
	 */
	@Override
	protected void init()
	{
		super.init();
		// Cleared on each init so systems from an earlier drag do not count toward this one.
		sourceSystemList.clear();
		
		//collect the systems of the moved guests
		Iterator<?> nodeI = getMovedObjects().iterator();
		while (nodeI.hasNext())
		{
			TSENode tmpNode = (TSENode)nodeI.next();
			// Moved nodes that do not hold a zVMuser add no system.
			if (tmpNode.getUserObject() instanceof zVMuser)
			{
				zVMuser tmpUser = (zVMuser)tmpNode.getUserObject();
				zVMsystem tmpSys = tmpUser.getSystem();
				// Each system is kept once, so a size of 1 means every moved guest comes from the
				// same system.
				if (!sourceSystemList.contains(tmpSys))
					sourceSystemList.add(tmpSys);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool#newTransferCommand(java.util.List, java.util.List, java.util.List, java.util.List, java.util.List, java.util.List, java.util.List, com.ralrotro.graph.TSGraphObject, com.ralrotro.drawing.geometry.TSConstPoint, com.ralrotro.drawing.geometry.TSConstPoint)
	 */
	@Override
	protected TSETransferGroupCommand newTransferCommand(List graphs, List nodes, List connectors, List pathNodes, List edgeLabels, List nodeLabels, List connectorLabels, TSGraphObject targetObject, TSConstPoint startPoint,
			TSConstPoint endPoint)
	{
		List<zVMuser> users = new ArrayList<zVMuser>();
		//see if we are trying to move some invalid users
		StringBuffer errorListStr = new StringBuffer(300);
		int errorCount = 0;
		Iterator<?> nodeI = nodes.iterator();
		while (nodeI.hasNext())
		{
			TSENode node = (TSENode)nodeI.next();
			// Every node in the list is expected to hold a zVMuser.
			zVMuser user = (zVMuser)node.getUserObject();
			String reasonForRelocationIneligibility = user.getReasonForRelocationIneligibility();
			// An empty reason means the guest can be relocated; any other text is listed in the
			// error message.
			if (reasonForRelocationIneligibility.length() != 0)
			{
				errorListStr.append("* " + user.getName() + " (" + 
						user.getSystem().getName() + ") - " + reasonForRelocationIneligibility + "\n");
				errorCount++;
			}
			users.add(user);
			// Every node is removed, eligible or not, so the transfer command built at the end
			// gets none of these guest nodes; relocation goes through the relocate action instead.
			nodeI.remove(); //take the node out of the transfer list
		}
		
		//get the ID of the target system
		zVMsystem targetSystem = null;
		TSENode tmpTargetNode = null;
		TSGraph targetGraph = null;
		if (targetObject instanceof TSGraph)
			targetGraph = (TSGraph)targetObject;
		// A highlighted compound node takes precedence over the graph the drop landed on.
		if (compoundJustHighlighted != null)
			targetGraph = compoundJustHighlighted.getChildGraph();
		if (targetGraph != null && targetGraph.getParent() != null)
		{
			tmpTargetNode = (TSENode)targetGraph.getParent();
			targetSystem = (zVMsystem)tmpTargetNode.getUserObject();
		}
		else
		{
			// The message is shown but the method carries on with targetSystem still null.
			JOptionPane.showMessageDialog(null, "Error retrieving taget system ID", "Live Guest Relocation", JOptionPane.ERROR_MESSAGE);
		}
		
		//if the user is dragging to the same system, do nothing
		if (sourceSystemList.size() != 1 || !sourceSystemList.get(0).equals(targetSystem))
		{
			// This is reached when the guests come from more than one system, or from one system
			// other than the target.
			if (!isGroupValidForDrag(tmpTargetNode))
			{
				JOptionPane.showMessageDialog(null, "Cannot relocate guests.  Target z/VM System is not a member of the same SSI cluster", "Live Guest Relocation", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// One ineligible guest blocks relocation of the whole group.
				if (errorCount > 0)
				{
					String countStr = "Some ";
					int msgType = JOptionPane.WARNING_MESSAGE;
					// An error is shown when every guest is ineligible, and only a warning when
					// some are.
					if (errorCount == users.size())
					{
						countStr = "All ";
						msgType = JOptionPane.ERROR_MESSAGE;
					}
					String baseMsg = countStr + " of the z/VM Guests selected cannot be relocated";
					String detailedMsg = errorListStr.toString();
					WAVEModalDialogs.showDetailedMsgDialog(baseMsg, detailedMsg, "Live Guest Relocation", msgType);
				}
				else
				{
					//try to relocate the guests
					String newAttributeValue = (String)tmpTargetNode.getAttributeValue("Name");
					new WAVEzVMUserRelocateAction(users, newAttributeValue).doAction();
				}
			}
						
		}
		
		//get the transfer command and return it
		return super.newTransferCommand(graphs, nodes, connectors, pathNodes, edgeLabels, nodeLabels, connectorLabels, targetObject, startPoint, endPoint);
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool#doBTSRelatedIssues(java.util.List)
	 */
	@Override
	protected void doBTSRelatedIssues(List<?> nodeList)
	{
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool#isGroupValidForDrag(com.ralrotro.graphicaldrawing.TSENode)
	 */
	@Override
	protected boolean isGroupValidForDrag(TSENode groupNode)
	{
		// The SSI checks run only if the base tool already accepts the group.
		boolean isValid = super.isGroupValidForDrag(groupNode);
		
		//if the super is false don't bother doing our own
		if (isValid)
		{
			boolean foundInvalid = false;
			
			zVMsystem targetSystem = (zVMsystem)groupNode.getUserObject();
			int targetDirectoryID = targetSystem.getDirectoryID();
			zVMDirectory targetDirectory = zVMDirectoryManager.getInstance().getDirectoryByID(targetDirectoryID);
			//does the system have an SSI name
			if (targetDirectory.getSSIName() != null && targetDirectory.getSSIName().length() > 0)
			{
				//check that every source system is in the target's directory
				Iterator<zVMsystem> sysI = sourceSystemList.iterator();
				while (sysI.hasNext())
				{
					zVMsystem tmpSourceSys = sysI.next();
					// Every source system must share the target's directory ID; one mismatch
					// rejects the whole group.
					if (tmpSourceSys.getDirectoryID() != targetDirectoryID)
					{
						foundInvalid = true;
						break;
					}
				}
				
				if (foundInvalid)
					isValid = false;
			}
			else
				isValid = false;
		}
		
		return isValid;
	}
}
