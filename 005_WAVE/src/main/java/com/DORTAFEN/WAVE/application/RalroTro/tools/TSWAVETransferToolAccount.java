/*
 * Applies the account-specific rules of the guest transfer tool. When a drag passes the base
 * checks, the approved nodes arrive in openUserConfirmationDialog, which turns them into one
 * account remove or assign action aimed at the highlighted target. Permission is decided per guest
 * by the same action classes. When PARM_USE_AGC is on, the target account must have AGC entries
 * both while hovering and before the action runs. doBTSRelatedIssues then empties the node list,
 * so the account change comes from the actions rather than from the graph command.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAccountAssignAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAccountRemoveAction;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * See {@link TSWAVETransferTool} class.
 * <br/> This subclass mostly deals with handling account related operations for transfer.
 * 
 * 1) It handles DB edit invocation for transferring vm users
 * 2) Handles the anomalies and BTS data calls related to drag and drop.
 * 
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class TSWAVETransferToolAccount extends TSWAVETransferTool{
	/**
	 * A target whose "Name" attribute equals this text is treated as removing the account, not
	 * assigning one.
	 */
	private static final String STR_NO_ACCOUNT_ASSIGNED = "No Account Assigned";

	@Override
	public void doDBUpdate(List<?> nodes) {
	}

	@Override
	public boolean doPermissionCheck(TSENode source, TSENode targetNode) {
		// The action classes take a list, so the single dragged guest is wrapped in one.
		ArrayList<zVMuser> lst = new ArrayList<zVMuser>(); lst.add(
				(zVMuser)source.getUserObject());
		String targetAccountName = targetNode.getAttributeValue("Name").toString();

		if(targetAccountName.equals(STR_NO_ACCOUNT_ASSIGNED)){
			WAVEzVMUserAccountRemoveAction action = new WAVEzVMUserAccountRemoveAction(lst);
			return action.isActionPermitted();
		}
		WAVEzVMUserAccountAssignAction action = 
				new WAVEzVMUserAccountAssignAction(lst, targetAccountName);
		return action.isActionPermitted();
	}

	protected void init() {
		super.init();
	}

	@Override
	protected void openUserConfirmationDialog(List<TSENode> userList) {
		// Nodes whose user object is not a zVMuser are skipped, so this list can be shorter than
		// userList.
		List<zVMuser> vmusers = new ArrayList<zVMuser>();
		Iterator<TSENode> nodeI = userList.iterator();
		while(nodeI.hasNext()){
			TSENode tmpNode = nodeI.next();
			Object tmpObj = tmpNode.getUserObject();
			if(tmpObj instanceof zVMuser){
				vmusers.add((zVMuser)tmpObj);
			}
		}
		
		// Get the target Account.
		// CompoundJustHighlighted is an attribute of the superclass TSWAVETransferTool
		// that represents the target account where we are actually going to do the transfer to.
		String newAttributeValue = (String) compoundJustHighlighted.getAttributeValue("Name");

		
	    /*  DO THE FOLLOWING CHECK ONLY IF AGC IS TURNED ON... 
	     *  NEEDED FOR SAFETY CHECK!
	     */
	    if (((Boolean)WAVEParametersManager.getInstance().getParameterBoolean(
				"PARM_USE_AGC")).booleanValue())
	    {
	      // With AGC on, the target descriptor's DBID is looked up as a "VM_User_Acct" change. A
	      // null descriptor or an empty result shows an error and returns before either action
	      // runs.
	      ZVMAccountDescriptor desc = (ZVMAccountDescriptor)compoundJustHighlighted.getUserObject();

	      if (desc == null)
	      {
	    	WAVEapplication.showMsgDialog(
	          "No AGC entry found for the selected metadata. Action failed.", 
	          "User update", JOptionPane.ERROR_MESSAGE);
	        return;
	      }

	      HashMap<String,Object> changes = new HashMap<String,Object>();
	      changes.put("VM_User_Acct", desc.getDBID());

	      List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
	      if (AGClist.isEmpty())
	      {
	    	  WAVEapplication.showMsgDialog(
	          "No AGC entry found for the selected metadata. Action failed.", 
	          "User update", JOptionPane.ERROR_MESSAGE);
	        return;
	      }
	    }    

	    // For example, a target named "No Account Assigned" removes the account from every
	    // collected guest. Any other name is passed as the account to assign.
	    if(newAttributeValue.equals(STR_NO_ACCOUNT_ASSIGNED)){
	    	new WAVEzVMUserAccountRemoveAction(vmusers).doAction();
	    }
	    else{
	    	new WAVEzVMUserAccountAssignAction(vmusers, newAttributeValue).doAction();	
	    }
	}

	@Override
	protected void doBTSRelatedIssues(List<?> nodeList) {
		// Empties the list in place. The superclass passes this same list to the transfer command
		// afterwards, so that command receives no nodes.
		Iterator<?> nodeI=nodeList.iterator();
		while(nodeI.hasNext()){
			nodeI.next();
			nodeI.remove();
		}

	
	}
	
	@Override
	protected boolean isGroupValidForDrag(TSENode groupNode){
	    // With AGC off, this falls back to the base rule, which accepts any group.
	    if (!((Boolean)WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC")).booleanValue())
	    {
	    	return super.isGroupValidForDrag(groupNode);
	    }
	    HashMap<String,Object> changes = new HashMap<String,Object>();
	    // Reads compoundJustHighlighted instead of the parameter. drag passes that same node, so
	    // the two agree during hover.
	    ZVMAccountDescriptor desc = (ZVMAccountDescriptor)compoundJustHighlighted.getUserObject();

	    if (desc == null)
	    {
	      return false;
	    }

	    changes.put("VM_User_Acct", desc.getDBID());

	    List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
	    if (AGClist.isEmpty())
	    {
	      return false;
	    }
	    return true;
	}
	
	@Override 
	protected boolean isSourceGroupValidForDrag(TSENode groupNode){
		// Uses the base check rather than the AGC override, so source groups skip the AGC lookup.
		return super.isGroupValidForDrag(groupNode);
	}

}
