/*
 * Extends TSCMSUserView into an enterprise-wide guest view. It uses the enterprise users table and
 * puts CPC and system grouping populators and filters ahead of the inherited ones. A system status
 * update refreshes every top-level group node. A prototype change marks the linked or
 * disassociated user through setUserAsPrototype. When a system is deleted, its nodes (top level
 * and one level of child graphs) and its users are removed before the base class handles the
 * delete.
 */
package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorCPC;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorSystem;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByCPC;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestBySystem;
import com.DORTAFEN.WAVE.application.frames.TableView.TableEnterpriseUsersView;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.WAVEComboBoxSeparator;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSENode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JToolBar;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEGuestsAndGroupsViewerEnterprise extends TSCMSUserView {

	public WAVEGuestsAndGroupsViewerEnterprise(List<zVMuser> userList) {
		super(userList);
	}
	
	/**
	 * Calls the base no-argument constructor implicitly and passes no user list.
	 */
	public WAVEGuestsAndGroupsViewerEnterprise(){
		
	}
	
	@Override
	protected void initTableView() {
		// Replaces the inherited table with the enterprise users table inside a fixed,
		// non-floatable toolbar.
		tableView=new TableEnterpriseUsersView();
		tableViewToolbar=new JToolBar();
		tableViewToolbar.setLayout(new BorderLayout());
		tableViewToolbar.setFloatable(false);
	}



	/**
	 * The populator order is CPC, system, a separator, then the base populators.
	 */
	protected Vector<Object> getPopulatorListForView(){
		Vector<Object> groupByGraphVector=new Vector<Object>();
		groupByGraphVector.add(new WAVEGraphPopulatorCPC());
		groupByGraphVector.add(new WAVEGraphPopulatorSystem());
		groupByGraphVector.add(new WAVEComboBoxSeparator());
		groupByGraphVector.addAll(super.getPopulatorListForView());
		return groupByGraphVector;
	}
	
	protected void initCanvas(){
		// Only names the canvas; it sets no preferred size and no processor.
		canvas.setName("z/VM Guest View (Enterprise)");
	}
	
	@Override
	public void objectChangedToView(WAVEObjectChangeDescriptor change){
		super.objectChangedToView(change);
		if(change.getObjectType().equals("zVMSystem")){
			if(change.isPropertyUpdated("VM_System_Status")){
				// a system status has changed, need to update the group node
				int expandedCount=0;
				Iterator<?> nodeI=graph.nodes().iterator();
				while(nodeI.hasNext()){
					TSENode tmpNode=(TSENode)nodeI.next();
					// Refreshes every top-level node and counts the expanded ones. The graph is
					// drawn again only if some node is expanded or the graph is invalid, so when
					// all nodes are collapsed and the graph is valid nothing is redrawn.
					refreshGroupNode(tmpNode,true,true);
					if(tmpNode.isExpanded()) expandedCount++;
				}
				if(expandedCount>0 || canvas.isGraphInvalid()){
					canvas.drawGraph();
					canvas.repaint();
				}
			}
			
		}
		else if(change.getObjectType().equals("zVMPrototype")){
			boolean shouldUpdateTable=false;
			for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				zVMPrototype proto=(zVMPrototype)changedObject;
				// A prototype with a user marks that user. Otherwise the user named by the
				// DISASSOCIATED_USER_ID property is looked up in the prototype's system. Nothing
				// happens when that property is absent or no user matches.
				if(proto.getProtoUser()!=null){
					setUserAsPrototype(proto.getProtoUser());
					shouldUpdateTable=true;
				}
				else{
					// it could have been disassociated, need to add it to list
					String userID=change.getObjectProperty("DISASSOCIATED_USER_ID");
					if(userID!=null){
						zVMuser user=proto.getSystem().getzVMUserByID(userID);
						if(user!=null){
							setUserAsPrototype(user);
							shouldUpdateTable=true;
						}
					}
				}
			}
			if(canvas.isGraphInvalid())
				canvas.redrawGraph();
			// The table is notified only if at least one user was passed to setUserAsPrototype.
			if(shouldUpdateTable){
				if(tableView!=null) tableView.getModel().objectChanged(change);
			}
		}
		
		if(canvas.isGraphInvalid())
			canvas.redrawGraph();
		
	}
	
	@Override
	public void objectDeletedToView(WAVEObjectChangeDescriptor change){
		if(change.getObjectType().equals("zVMSystem")){
			for(WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				List<TSENode> nodesToRemove=new ArrayList<TSENode>();
				Iterator<?> nodeI=graph.nodes().iterator();
				while(nodeI.hasNext()){
					TSENode tmpNode=(TSENode)nodeI.next();
					// Only nodes whose user object is an AbstractZVMObject are checked. Matching
					// users among the top-level nodes are also taken out of userList right away.
					if(tmpNode.getUserObject() instanceof AbstractZVMObject){
						AbstractZVMObject tmpObj=(AbstractZVMObject)tmpNode.getUserObject();
						if(tmpObj.getSystem()!=null && tmpObj.getSystem().equals(changedObject)){
							nodesToRemove.add(tmpNode);
							if(tmpObj instanceof zVMuser){
								userList.remove(tmpObj);
							}
						}
					}
					// also need to check the children
					if(tmpNode.hasChildGraph()){
						Iterator<?> nodeI2=tmpNode.getChildGraph().nodes().iterator();
						while(nodeI2.hasNext()){
							TSENode tmpNode2=(TSENode)nodeI2.next();
							if(tmpNode2.getUserObject() instanceof AbstractZVMObject){
								AbstractZVMObject tmpObj=(AbstractZVMObject)tmpNode2.getUserObject();
								if(tmpObj.getSystem().equals(changedObject)){
									nodesToRemove.add(tmpNode2);
								}
							}
						}
						
					}
				}
				if(nodesToRemove.size()>0){
					Iterator<TSENode> remI=nodesToRemove.iterator();
					while(remI.hasNext()){
						TSENode tmpNode=remI.next();
						// Each node is removed from its own owner graph, which is either the main
						// graph or a child graph. Any child graph it owns is removed from the
						// graph manager as well.
						tmpNode.getOwnerGraph().remove(tmpNode);
						if(tmpNode.hasChildGraph()) graphManager.remove(tmpNode.getChildGraph());
					}
					// re-calculate values for the group nodes
					Iterator<?> updateI=graph.nodes().iterator();
					while(updateI.hasNext()){
						TSENode tmpNode=(TSENode)updateI.next();
						// Group values are recomputed only after the removals, so the counts leave
						// out the deleted system.
						refreshGroupNode(tmpNode,true,false);
					}
					canvas.redrawGraph();
				}
				// remove from the user list
				Iterator<zVMuser> userI=userList.iterator();
				// Removing through the iterator avoids a ConcurrentModificationException while the
				// loop walks userList.
				while(userI.hasNext()){
					zVMuser tmpUser=userI.next();
					if(tmpUser.getSystem().equals(changedObject))
						userI.remove();
				}
			}
		
		}
		super.objectDeletedToView(change);
	}		

	@Override
	protected List<WAVEFilter> getFiltersForView() {
		List<WAVEFilter> filterList=super.getFiltersForView();
		filterList.add(0,new WAVEFilterGuestByCPC());
		filterList.add(1, new WAVEFilterGuestBySystem());
		return filterList;
	}
	
	
}
