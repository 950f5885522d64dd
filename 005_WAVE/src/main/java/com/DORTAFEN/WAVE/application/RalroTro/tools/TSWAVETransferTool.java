package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.command.editing.TSETransferGroupCommand;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.editing.tool.TSETransferSelectedTool;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class holds some TS graph manipulation related logic and also handles
 * DB edit invocations.
 * 
 * 1) It handles DB edit invocation for transferring vm users
 * 
 * 2) It holds and performs the logic in order to disallow illegal moves and transfer of users.
 * 3) Handles the anomalies and BTS data calls related to drag and drop.
 * 
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public abstract class TSWAVETransferTool extends TSETransferSelectedTool{
	/**
	 * The attribute is set to TRUE or FALSE on the hovered group to record whether it can take the
	 * drop, and it is removed when the hover ends.
	 */
	public static final String NODE_TARGET_ATTRIBUTE = "Target";
	List<TSENode> finalNodeList = new ArrayList<TSENode>();
	List<TSENode> sourceGroupNodeList = new ArrayList<TSENode>();
	MouseEvent mouseEvent;

	TSENode compoundAlreadyHiglighted;
	TSENode compoundJustHighlighted;

	/**
	 * Records each distinct group that the moved nodes come from, so drag() can tell when the
	 * source group is the one being hovered.
	 */
	protected void init() {
		super.init();
		sourceGroupNodeList.clear();
		List<?> nodeList = getMovedObjects();
		Iterator<?> nodeI = nodeList.iterator();
		while(nodeI.hasNext()){
			TSENode tmpMovedNode = (TSENode)nodeI.next();
			if(tmpMovedNode.getOwnerGraph().getParent() instanceof TSENode){
				TSENode tmpGroupNode = (TSENode)tmpMovedNode.getOwnerGraph().getParent();
				if(!sourceGroupNodeList.contains(tmpGroupNode))
					sourceGroupNodeList.add(tmpGroupNode);
			}
		}
	}

	public void drag(){	
		boolean shouldDrag = true;
		// If any dragged node is itself a group, the whole drag is skipped and super.drag() is not
		// called either.
		if (getMoveControl().draggedNodes().size() > 0) { 
			Iterator<?> nodeI = (getMoveControl().draggedNodes()).iterator();
			while (nodeI.hasNext()) {
				if (((TSENode)nodeI.next()).hasChildGraph()){
					shouldDrag=false;
					break;
				}
			}
			if(shouldDrag){

				// mouseEvent is stored by onMouseDragged, so this reads the position of the latest
				// drag event.
				TSConstPoint point =
						new TSConstPoint(getNonalignedWorldX(mouseEvent),
								getNonalignedWorldY(mouseEvent));
				TSEHitTesting hitTesting = getHitTesting();
				TSEGraph targetGraph = getGraph();
				// Tailor the editing tool according to the preference data
				// of the canvas.
				TSEditingToolPreferenceTailor editingToolTailor =
						new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());

				boolean nestedGraphInteractionEnabled =
						editingToolTailor.isNestedGraphInteractionEnabled();
				if (nestedGraphInteractionEnabled) {
					// Get the graph under the target point.
					targetGraph = hitTesting.getGraphAt(point, getGraph());
				}

				// Get the graph object under the target point.
				TSGraphObject targetObject = (TSGraphObject)hitTesting.getGraphObjectAt(
						point, getGraph(), nestedGraphInteractionEnabled);

				if (targetObject instanceof TSENode) {
					//if target node is a collapsed group then set it as target graph
					TSENode targetNode=(TSENode)targetObject;
					// A collapsed group shows no child graph to hit, so its child graph is taken
					// as the target directly.
					if(targetNode.getChildGraph() != null && targetNode.isCollapsed()){
						targetGraph = (TSEGraph)targetNode.getChildGraph();
					}
				}

				//if target graph is a child node, highlight it and add attribute to specify
				//if this node could be a dropping target or not.
				if((targetGraph != getGraph()) && (targetGraph.getParent() instanceof TSENode)){
					TSENode temp = (TSENode)targetGraph.getParent();
					//if the graph is different from last dragged over node, then proceed
					if(compoundJustHighlighted != temp){
						compoundJustHighlighted = temp;
						//if the newly hovered over node is different from the last node then reset the last node.
						if(compoundAlreadyHiglighted != null){
							compoundAlreadyHiglighted.removeAttribute(NODE_TARGET_ATTRIBUTE);
							compoundAlreadyHiglighted.setHighlighted(false);
						}
						// A node that is still highlighted is not taken as the target, and the
						// field is reset to null so the next drag evaluates it again.
						if(compoundJustHighlighted.isHighlighted()){
							compoundJustHighlighted = null;
						}
						//we should made sure we are not hoveing over the source group! If so, we skip!
						else if(!(sourceGroupNodeList.size()==1 && sourceGroupNodeList.get(0).equals(compoundJustHighlighted))){
							// The node is highlighted whether or not it is valid; only the
							// attribute records the result.
							if(isGroupValidForDrag(compoundJustHighlighted) && isSourceGroupValidForDrag()){
								compoundJustHighlighted.setAttribute(NODE_TARGET_ATTRIBUTE,Boolean.TRUE);
							}
							else{
								compoundJustHighlighted.setAttribute(NODE_TARGET_ATTRIBUTE,Boolean.FALSE);
							}
							compoundJustHighlighted.setHighlighted(true);
						}
					}
				}
				else{
					//we are no longer in a target graph, we should not highlight the compound!
					compoundJustHighlighted = null;
					if(compoundAlreadyHiglighted != null){
						compoundAlreadyHiglighted.removeAttribute(NODE_TARGET_ATTRIBUTE);
						compoundAlreadyHiglighted.setHighlighted(false);
					}
				}
				// Marks the old and new groups dirty so paint() redraws both their highlight
				// states.
				if(compoundJustHighlighted != null){
					addToInvalidByExpanding(compoundJustHighlighted);
				}
				if(compoundAlreadyHiglighted != null){
					addToInvalidByExpanding(compoundAlreadyHiglighted);
				}
			}

		}

		if(shouldDrag)
			super.drag();
	}
	
	/**
	 * This method is used to determine whether the group the user tried to 
	 * move guests from is valid.
	 * @return boolean value indicating if the source group for drag is valid.
	 */
	private boolean isSourceGroupValidForDrag(){
		for(TSENode tmpGrNode : sourceGroupNodeList){
			if(!isSourceGroupValidForDrag(tmpGrNode))
				return false;
		}
		return true;
	}
	
	/**
	 * This method is used to determine whether the group the user tried to 
	 * move guests from is valid.
	 * @param tmpGrNode, the TSENode of the source group.
	 * @return boolean value indicating if the source group for drag is valid.
	 */
	protected boolean isSourceGroupValidForDrag(TSENode tmpGrNode){
		return isGroupValidForDrag(tmpGrNode);
	}

	private void addToInvalidByExpanding(TSENode node) { 

		// The invalid region is computed in anchor-graph coordinates so nested groups repaint in
		// the right place.
		TSEGraph ownerGraph = (TSEGraph)node.getOwnerGraph(); 
		TSExpTransform local2root = ownerGraph.getLocalToAnchorGraphTransform();  
		TSConstRect rect = node.getUI().getInvalidRegion(getSwingCanvas().getTransform(),local2root);  
		// Grows the region by 5 on every side. Top gets +5 and bottom gets -5 because this rect
		// has top as the larger y.
		TSConstRect expanded = new TSConstRect(rect.getLeft()-5, rect.getTop()+5,rect.getRight()+5, rect.getBottom()-5);
		addDirtyRegion(expanded);
	}

	public void paint(TSEGraphics graphics) {
		// Events are muted while the highlight is drawn, then restored to their previous state
		// rather than forced on.
		boolean oldFireEvents = getGraphManager().getEventManager().isFiringEvents();
		getGraphManager().getEventManager().setFireEvents(false);

		TSRenderingPreferenceTailor tailor =
			new TSRenderingPreferenceTailor(getSwingCanvas().getPreferenceData());
		TSRenderingManager renderingManager = (TSRenderingManager)getSwingCanvas().newRenderingManager(graphics);


		if(compoundAlreadyHiglighted != null){
			renderingManager.draw (compoundAlreadyHiglighted, tailor);
			// paint() hands over state: the group drawn now becomes compoundAlreadyHiglighted,
			// which the next drag() un-highlights.
			compoundAlreadyHiglighted = null;
		}

		if(compoundJustHighlighted != null){
			renderingManager.draw (compoundJustHighlighted, tailor);
			compoundAlreadyHiglighted = compoundJustHighlighted;
		}

		getGraphManager().getEventManager().setFireEvents(oldFireEvents);
		super.paint(graphics);
	}

	public void commitMove(TSConstPoint point) {
		// The move is committed only when a group is targeted; any other drop is cancelled.
		if(compoundJustHighlighted != null){
			compoundJustHighlighted.setHighlighted(false);
			compoundJustHighlighted.removeAttribute(NODE_TARGET_ATTRIBUTE);
			// compoundJustHighlighted is cleared only after this call, because newTransferCommand
			// and openUserConfirmationDialog read it.
			super.commitMove(point);
			// Receives finalNodeList as newTransferCommand filled it; the list is empty when the
			// transfer was aborted.
			doDBUpdate(finalNodeList);
			compoundJustHighlighted = null;
		}
		else{
			cancelAction();
		}
	}

	public void cancelAction() { 
		if(compoundJustHighlighted != null){
			compoundJustHighlighted.setHighlighted(false);
			compoundJustHighlighted.removeAttribute(NODE_TARGET_ATTRIBUTE);
		}
		super.cancelAction();
	}

	/**
	 * This method is the system's way to manipulate the database structure.
	 * @param nodes - the nodes to use in order to query the database for user objects.
	 */
	public abstract void doDBUpdate(List<?> nodes);
	
	/**
	 * This method is used to determine whether a user has the necessary permission to 
	 * perform a group change.
	 * @param source - the TSENode that is represents the source.
	 * @param target - the TSENode that is represents the target. 
	 * @return true or false, whether an action is permitted or not.
	 */
	public abstract boolean doPermissionCheck(TSENode source, TSENode target);
	
	
	/* See {@link TSETransferTool}.
	 */
	@Override
	public void onMouseDragged(MouseEvent event) {

		// Stored before delegating, so any drag() run during this call sees the current position.
		mouseEvent = event;		
		super.onMouseDragged(event);
	}

	/** See {@link TSETransferTool}.
	 */
	protected TSETransferGroupCommand newTransferCommand(
			List graphs, 
			List nodes, 
			List connectors, 
			List pathNodes,
			List edgeLabels, 
			List nodeLabels, 
			List connectorLabels, 
			TSGraphObject targetObject,
			TSConstPoint startPoint, 
			TSConstPoint endPoint) {
		boolean shouldNotMove = false;
		boolean abortAction = false;
		int notMovedNodes = 0;
		// Collects distinct source graphs; a single entry means every moved node came from one
		// group.
		List<TSEGraph> sourceGraphList = new ArrayList<TSEGraph>();
		Iterator<TSENode> sourceI = nodes.iterator();
		while(sourceI.hasNext()){
			TSENode tmpNode = sourceI.next();
			TSEGraph tmpSourceGraph = (TSEGraph)tmpNode.getOwnerGraph();
			if(!sourceGraphList.contains(tmpSourceGraph))
				sourceGraphList.add(tmpSourceGraph);
		}
		String reason = "z/VM Guest transfer failed due to: \n";
		TSEGraph targetGraph = null;
		if( targetObject instanceof TSEGraph ) {
			targetGraph = ( TSEGraph ) targetObject;
		}
		// A highlighted group overrides whatever object the library reported under the drop point.
		if(compoundJustHighlighted != null){
			targetGraph = (TSEGraph)compoundJustHighlighted.getChildGraph();
		}
		// Freeze mode aborts without counting any node, so the plain message dialog is shown.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			reason += "* Cannot transfer z/VM Guests while in freeze mode\n";
			abortAction = true;
			shouldNotMove = true;
		}
		//Source and destination graphs are the same: nothing is transferred.
		 if(sourceGraphList.size()==1 && sourceGraphList.get(0).equals(targetGraph)){
			 finalNodeList.clear();
			 Iterator<TSENode> remI=nodes.iterator();
			 while(remI.hasNext()){
				 TSENode tmpNode=remI.next();
				 remI.remove();
			 }
			TSETransferGroupCommand command = new TSETransferGroupCommand(graphs, nodes, connectors, pathNodes, edgeLabels, nodeLabels, 
					connectorLabels, targetGraph, startPoint, endPoint);
			return command;

		 }
		if(!abortAction){
			// The target must be a child graph; a drop on the root graph is rejected as a whole.
			if(targetGraph != null && targetGraph.getParent() != null){
				Iterator<?> ni = nodes.iterator();
				while (ni.hasNext()) {
					// Reset for each node, while abortAction accumulates across all nodes.
					shouldNotMove = false;
					TSENode tmpNode = ((TSENode)ni.next());
					if(targetGraph.getParent() instanceof TSENode){
						TSENode tmpGrNode = (TSENode)targetGraph.getParent();
						if(tmpGrNode.getUserObject() instanceof zVMuserGroup){
							zVMuserGroup targetGroup = (zVMuserGroup)tmpGrNode.getUserObject();
							zVMuser tmpUser = (zVMuser)tmpNode.getUserObject();
							if(!targetGroup.getSystem().equals(tmpUser.getSystem())){
								// Each failed check adds one to notMovedNodes, so a guest failing
								// two checks is counted twice.
								reason += "* Cannot transfer z/VM Guest " + tmpNode.getAttributeValue("Name") + ". The source SDG and target SDG do not belong to the same z/VM System "+"\n";
								shouldNotMove = true;
								notMovedNodes++;
							}
							if(zVMuserGroup.isSpecialGroup(tmpGrNode.getName().toString())){
								reason += "* Cannot transfer z/VM Guest " + tmpNode.getAttributeValue("Name") + " into locked group "+tmpGrNode.getAttributeValue("Name") +"\n";
								shouldNotMove = true;
								notMovedNodes++;
							}
							if(targetGroup.isLocked()){
								reason += "* Cannot transfer z/VM Guest " + tmpNode.getAttributeValue("Name") + " into locked group "+tmpGrNode.getAttributeValue("Name") +"\n";
								shouldNotMove = true;
								notMovedNodes++;
							}
						}
						else if(tmpGrNode.getUserObject() instanceof WAVEProject){
							WAVEProject tmpProj = (WAVEProject)tmpGrNode.getUserObject();
							if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()
									&& ((tmpGrNode.getName().toString().split("\n")[0]).equals("No Project Assigned"))) {
								reason += "* Cannot unassign project from z/VM Guest " + tmpNode.getAttributeValue("Name") +"\n";
								shouldNotMove = true;
								notMovedNodes++;
							}
							if(tmpProj.isLocked()){
								reason += "* Cannot transfer z/VM Guest " + tmpNode.getAttributeValue("Name") + " into locked project "+tmpGrNode.getAttributeValue("Name") +"\n";
								shouldNotMove = true;
								notMovedNodes++;
							}				
						}		
					}
					// The remaining checks run only if the group-level checks passed.
					if(!shouldNotMove){
						if(tmpNode.hasChildGraph()){
							// Group nodes are rejected without adding to notMovedNodes.
							reason += "* Cannot transfer Group " + tmpNode.getAttributeValue("Name") + " into group "+targetGraph.getParent().getAttributeValue("Name") +" \n";
							shouldNotMove=true;
						}
						else if(tmpNode.getUserObject() instanceof zVMuser){

							/*This check is for the NON-SLA enabled WAVE Admin not being "able" to move
							 * the guests into a regular group if there is no project assigned to that 
							 * guest. This way ensures that users have project dependent admin 
							 * privileges over the guests belonging to that project (namely, parent-
							 * child type of relationship between a project and the guests, administrators
							 * should have rights the children of the parent project).
							 */
							zVMuser tmpUser = (zVMuser)tmpNode.getUserObject();

							// A guest needs a project other than "NULL" or "No Project Assigned",
							// unless the current user is a site-level admin.
							if ((!"NULL".equals(tmpUser.getProject()) && !"No Project Assigned".equals(tmpUser.getProject()))
									|| WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
							{
								// This is an else-if chain, so only the first failing reason is
								// reported for each guest.
								if(tmpUser.isSystemUser()){
									reason += "* Cannot transfer system z/VM Guest " + tmpNode.getAttributeValue("Name") +" \n";
									shouldNotMove=true;
									notMovedNodes++;
								}
								else if(tmpUser.isWAVEInternalUser()){
									reason += "* Cannot transfer " + GlobalProductName.productShortName + " Internal guest " + tmpNode.getAttributeValue("Name") + " into group " +targetGraph.getParent().getAttributeValue("Name") +" \n";
									shouldNotMove=true;
									notMovedNodes++;
								}
								else if(!doPermissionCheck(tmpNode, (TSENode)targetGraph.getParent())){
									reason += "* Permission denied to move guest " + tmpNode.getAttributeValue("Name") + "\n";
									shouldNotMove = true;
									notMovedNodes++;
								}

								else if(tmpUser.isLocked()){
									reason += "* Cannot transfer locked guest " + tmpNode.getAttributeValue("Name") + "\n";
									shouldNotMove = true;
									notMovedNodes++;
								}

								else if(!tmpUser.isEligable()){
									reason += "* Cannot transfer ineligible guest " + tmpNode.getAttributeValue("Name") + "\n";
									shouldNotMove = true;
									notMovedNodes++;
								}
							}
							else{
								reason += "* Non SLA " + GlobalProductName.productShortName + " user cannot transfer z/VM Guest " + tmpNode.getAttributeValue("Name") + " without project assigned to the guest.\n";
								shouldNotMove = true;
								notMovedNodes++;
							}
						}
					}
					if(!shouldNotMove){
						if(tmpNode.hasChildGraph()){
							if(((TSEGraph)tmpNode.getOwnerGraph()).equals(targetGraph)){
								ni.remove();
								shouldNotMove=false;
							}
						}		
						// A node already in the target graph is dropped from the move without
						// aborting.
						if(((TSEGraph)tmpNode.getOwnerGraph()).equals(targetGraph)){
							ni.remove();
							shouldNotMove=false;
						}	
					}
					else if(shouldNotMove){

						ni.remove();
					}
					// A single rejected node aborts the whole transfer.
					if(shouldNotMove)
						abortAction = true;

				}
			}
			else{
				reason += "* z/VM Guests can only be transferred between groups \n";
				shouldNotMove = true;
				abortAction = true;
			}
		}
		finalNodeList.clear();
		// On abort nodes is emptied, so the returned command moves nothing.
		if(abortAction){
			Iterator<?> nodeI=nodes.iterator();
			while(nodeI.hasNext()){
				nodeI.next();
				nodeI.remove();
			}

			// A count of zero means only general reasons apply, so the plain dialog is used.
			if(notMovedNodes>0){
				String userOrUsers = "Guests";
				if(notMovedNodes==1)
					userOrUsers = "Guest";
				WAVEModalDialogs.showDetailedMsgDialog(""+notMovedNodes +" z/VM "+ userOrUsers +" could not be moved. Action aborted.",
						reason, "Transfer Guests", JOptionPane.ERROR_MESSAGE);
			}
			else{
				WAVEapplication.showMsgDialog(reason, "Transfer Guests", JOptionPane.ERROR_MESSAGE);
			}
		}//if can do
		else if (nodes.size()>0){
			// The confirmation dialog and doDBUpdate both work from this copy, not from nodes.
			finalNodeList.addAll(nodes);
			openUserConfirmationDialog(finalNodeList);
		}
		// Receives the same list instance that is then passed to the command.
		doBTSRelatedIssues(nodes);
		TSETransferGroupCommand command = new TSETransferGroupCommand(graphs, nodes, connectors, pathNodes, edgeLabels, nodeLabels, 
				connectorLabels, targetGraph, startPoint, endPoint);
		return command;
	}
	
	/**
	 * Implement this method in order to call the necessary actions for subclasses.
	 * <br/> In this class, this method does nothing.
	 * @param userList - the list of guests for which actions will be performed on.
	 */
	protected void openUserConfirmationDialog(List<TSENode> userList){
	}

	/**
	 * This method is used in order to handle BTS related issues in children classes. 
	 * @param nodes
	 */
	protected abstract void doBTSRelatedIssues(List<?> nodes);

	/**
	 * Not currently in use!
	 * Runnable that displays a message dialog.
	 *
	 */
	static class MsgShower implements Runnable{

		String msg;
		String baseMsg;
		int msgType;

		public MsgShower(String shortMsg, String detailedMsg, int msgType){
			this.msg = detailedMsg;
			this.baseMsg = shortMsg;
			this.msgType = msgType;
		}

		public void run(){
			// The detailed dialog is used when there is detail text, the plain one when only the
			// short text is set, and nothing is shown when both are empty. msg must not be null.
			if(msg.trim().length()>0){
				WAVEModalDialogs.showDetailedMsgDialog(baseMsg, msg, "Move z/VM Users", msgType);
			}
			else if(baseMsg.length()>0){
				JOptionPane.showMessageDialog(null, baseMsg, "Move z/VM Users", msgType);
			}
		}
	}
	/**
	 * See {@link #isSourceGroupValidForDrag(TSENode)}. This method is used to determine
	 * whether the target group the user tried to move guests to is valid.
	 * @param groupNode the TSENode that is the target on a drag and drop 
	 * action. (the group we're attempting to move users to)
	 * @return whether the drag and drop action is a go or not.
	 */
	protected boolean isGroupValidForDrag(TSENode groupNode){
		// With the default, every group accepts drops.
		return true;
	}
}
