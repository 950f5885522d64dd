/*
 * Carries out a queued request that removes the guest association from a user prototype. Only the
 * knowledgebase is changed, so no z/VM API connection is opened. After resolving the system, it
 * takes volatile ENQs on the prototype and on the currently linked guest. It then clears the
 * prototype's VM user and queues an object-changed message carrying the old and new values. When
 * the guest has no prototypes left, it also queues a guest association message. The guest name
 * captured during process also feeds the audit parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGuestAssociationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/** Request processor: Disassociate Guest from Prototype */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestPrototypeDisassociateProcessor extends
		BTSRequestProcessor
{
	//the name of the system that the activity took place on.
	private String sysName = null;
	
	//the name of the user prototype that is to be updated
	private String prototypeName = null;
	
	//the current associated guest on the prototype
	private String currAssociatedGuestName = null;

	/**
	 * Steps run in a fixed order: validate, lock, load, update, notify. Any failure throws
	 * BTSExceptionRequestProcessor.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor 
	{
		//read the request parameters
		this.sysName = (String) getRequest().getParameterValue("tvpName");
        this.prototypeName = (String) getRequest().getParameterValue("protoName");
       
        //verify mandatory parameters
        if(this.prototypeName == null || this.prototypeName.length() == 0)
        {
        	throw new BTSExceptionRequestProcessor("Invalid z/VM prototype name: " + this.prototypeName);
        }
		
		//Check if the system is valid
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(this.sysName);
		if (currSys == null)
		{
			throw new BTSExceptionRequestProcessor("Could not get z/VM system " + this.sysName + " for z/VM prototype " + this.prototypeName);
		}
		
		//the prototype ID is made of the system name and the prototype name
		String protoypeID = this.sysName + "." + this.prototypeName;
		
		//add the selected prototype as an existing ENQ
		String enqName = "PROTO_UPDATE_ENQ_";
		// Same ENQ naming as the delete processor, for example PROTO_UPDATE_ENQ_D1.P with
		// directory ID D1, so delete and disassociate on one prototype share the name.
		if (currSys.getDirectoryID() == null)
		{
			enqName = enqName + protoypeID;
		}
		else
		{
			enqName = enqName + currSys.getDirectoryID() + "." + this.prototypeName;
		}		
		addExsistingVolatileENQ(enqName);
        
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM prototype " + this.prototypeName + " in z/VM system " + this.sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Returns the prototype's properties keyed by the system-qualified ID built above.
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoypeID);
		updateProgress(25);
		if(!currData.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("z/VM prototype " + this.prototypeName + " does not exist in z/VM system " + this.sysName);
		}
		else
		{
			// Only an empty map counts as a missing prototype; a null return data passes this
			// check.
			if(currData.getReturnData() != null && currData.getReturnData().size() == 0)
			{
				throw new BTSExceptionRequestProcessor("z/VM prototype " + this.prototypeName + " does not exist in z/VM system " + this.sysName);
			}
		}
		
		HashMap<String, Object> currMap = currData.getReturnData();
		// The guest name must be read here, before the update clears it in the knowledgebase.
		zVMPrototype proto = new zVMPrototype(currMap, currSys);
		
		//capture the current user
		this.currAssociatedGuestName = proto.getProtoUserAsString();
		
		//add the current guest as an existing ENQ
		enqName = "USER_UPDATE_ENQ_";
		// With directory ID D1 and guest G1 the name is USER_UPDATE_ENQ_D1.G1; without one it uses
		// the system name instead of the directory ID.
		if (currSys.getDirectoryID() == null)
		{
			enqName = enqName + currSys.getName() + "." + this.currAssociatedGuestName;
		}
		else
		{
			enqName = enqName + currSys.getDirectoryID() + "." + this.currAssociatedGuestName;
		}		
		addExsistingVolatileENQ(enqName);
		
		//perform the update, removing the user from the prototype in the database
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Dissociating z/VM guest " + this.currAssociatedGuestName + " from z/VM prototype " + this.prototypeName + " in z/VM system " + this.sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Passing null as the VM user clears the association; the requestor is passed along with
		// the update.
		UnifiedExternalReturnObject<Boolean> updRet =
				ConnectionToSQLPrototypes.getInstance().updatePrototypeVMUserForPrototype(proto.getDirectoryID(), proto.getName(), null, getRequestor());
		if(updRet.isEndedOK())
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"z/VM guest " + this.currAssociatedGuestName + " successfully dissociated from z/VM prototype " + this.prototypeName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		else
		{
			// The RC and RS from the update are carried in the message.
			throw new BTSExceptionRequestProcessor("Error while dissociating z/VM prototype " + proto.getName() + ". " + "RC: " + updRet.getRC() + ", RS: " + updRet.getRS());
		}
		updateProgress(75);
		
        updateProgress(90);
		
		// send active clients notification
		HashMap<String, Vector<Object>> fullChanges = new HashMap<String, Vector<Object>>();
		Vector<Object> changedValues = new Vector<Object>();
		// Position 0 holds the old value and position 1 the new one, here null because the guest
		// was removed.
		changedValues.add(0, this.currAssociatedGuestName);
		changedValues.add(1, null);
				
		// The key names the property that changed, so clients can match the pair to that field.
		fullChanges.put("VM_User_Prototype_VM_User_ID", changedValues);
		
		// Uses the same system-qualified prototype ID as the knowledgebase lookup.
		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMPrototype", protoypeID, true, fullChanges);		
		BTSMasterService.getInstance().queueMessage(chg);
		//Notify to all clients the guest Assoc has changed!
		List<String> lst = (List) ConnectionToSQLPrototypes.getInstance().getAllPrototypesForGuestID(this.currAssociatedGuestName).getReturnData();

		//if there are no other prototypes tied to the guest anymore
		//a changed message must be fired for the related directory change.
		if( lst != null && lst.isEmpty())
		{
			// The guest's prototype list is read after the update, so this prototype is no longer
			// in it. An empty list means no other prototype still uses the guest, unlike the
			// delete processor, which counts before deleting and checks for size 1.
			BTSMessageGuestAssociationChanged assocChangedMsg =
					new BTSMessageGuestAssociationChanged(getRequest().getCurrWorkunit().getClient(), 
							(Integer) proto.getProperty("VM_User_Prototype_Directory"),
							this.currAssociatedGuestName, false);
			BTSMasterService.getInstance().queueMessage(assocChangedMsg);
		}		
		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		return this.sysName;
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0155I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		// The guest name is null here if process stopped before the prototype was loaded.
		return WAVEstr.convertStringsToLinkedList(new String[]{this.prototypeName, this.sysName, this.currAssociatedGuestName});
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5155E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// Error parameters follow the success order and append the failure reason last.
		return WAVEstr.convertStringsToLinkedList(new String[]{this.prototypeName, this.sysName, this.currAssociatedGuestName, reason});
	}

}
