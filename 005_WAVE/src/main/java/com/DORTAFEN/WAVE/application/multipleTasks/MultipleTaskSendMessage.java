/*
 * Screens one z/VM guest before a send-message request is queued for it. performPreActionChecks
 * runs its checks in a fixed order, and the first one that fails sets a "Skipped - ..." status and
 * returns false. The order is: the local locked and eligible flags, then a blocking status query
 * sent through WAVEBTSConnectionManager, then the guest's active state, OS support for the action,
 * and whether it can be connected to. performActualAction does not send anything itself; it only
 * marks the row done at 100 percent.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetUserStatusVM;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright(value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.")
public class MultipleTaskSendMessage extends AbstractMultipleTask 
{
	public MultipleTaskSendMessage(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) 
	{
		super(taskName, obj, model);
	}
	
	@Override
	protected void performActualAction()
	{
		setStatusString("Done - Request added");
		setProgressValue(100);
	}
	
	@Override
	public boolean performPreActionChecks() 
	{
		// The cast assumes the task object is always a zVMuser; any other AbstractZVMObject would
		// throw ClassCastException here.
		zVMuser tmpUser = (zVMuser) getTaskObject();
		if(tmpUser.isLocked()) 
		{
			setStatusString("Skipped - User is locked");
			return false;
		}
		
		if(!tmpUser.isEligable()) 
		{
			setStatusString("Skipped - z/VM Guest is not eligible");
			return false;
		}
		
		
		//Need to request if selected user is active in VM
		this.setStatusString("Verifying active status in z/VM...");
		// A new work unit, under a fresh client ID, carries a single status query that names the
		// guest and its system.
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Guest Status");
		BTSSRFRequestQueryGetUserStatusVM reqStatusVM = new BTSSRFRequestQueryGetUserStatusVM(tmpUser.getName(), tmpUser.getSystem().getName(), workunitSRF);
		workunitSRF.addRequest(reqStatusVM);
		
		// submitAndWait blocks the calling thread until the query answers, so this check costs a
		// round trip for every selected guest.
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		@SuppressWarnings("unchecked")
		List<String> retData = (List<String>) retObj.getReturnData();

		// If the query returns no data, the active-in-z/VM test is skipped and the outcome rests
		// on the checks that follow.
		if(retData != null) 
		{
			// Each returned line is followed by a tab, so ["A", "B"] becomes "A\tB\t", and
			// isActiveVM tests that single string.
			StringBuilder sb = new StringBuilder();
			for(String s : retData) 
			{
				sb.append(s);
				sb.append("\t");
			}

			if(!tmpUser.isActiveVM(sb.toString())) 
			{
				setStatusString("Skipped - z/VM User not active in z/VM");
				return false;
			}
		}
		
		// Only the exact string "Active" continues; any other value ends with "Skipped - User is
		// not active".
		if(tmpUser.isActive().equals("Active")) 
		{
			if(!tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_SENDMESSAGE_ACTION)) 
			{
				setStatusString("Skipped - OS distribution is not supported for this action");
				return false;
			}
			// This is the only path that returns true, so it needs a connectable, active,
			// supported and eligible guest that is not locked.
			if(tmpUser.isConnectable()) 
			{
				return true;
			}
			setStatusString("Skipped - User is not connectable");
			return false;
		}
		setStatusString("Skipped - User is not active");
		return false;
	}
}
