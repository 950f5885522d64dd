/*
 * Carries out a queued request that deletes a user prototype from a z/VM system. It reads the
 * system and prototype names from the request, then resolves the system and an API connection. It
 * takes volatile ENQs on the prototype and its linked guest and loads the prototype from the
 * knowledgebase. It then deletes the prototype first through the z/VM API and then from the
 * knowledgebase, and queues client notifications. The audit methods build their messages from the
 * sysName and prototypeName fields that process fills in.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGuestAssociationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/** Request processor: Delete User Prototype */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestPrototypeDeleteProcessor extends BTSRequestProcessor
{
	//the name of the system that the activity took place on.
	private String sysName = null;
	
	//the name of the user prototype that is to be deleted
	private String prototypeName = null;

	/**
	 * Runs the whole deletion in order and signals every failure by throwing
	 * BTSExceptionRequestProcessor. Progress moves through 25, 50, 75, 90 and 100.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor 
	{
		//read the request parameters
		this.sysName = (String) getRequest().getParameterValue("tvpName");
        // Only the prototype name is checked here; a system name that the manager cannot resolve
        // is caught by the null check below.
        this.prototypeName = (String) getRequest().getParameterValue("protoName");
       
        //verify mandatory parameters
        if(this.prototypeName == null || this.prototypeName.length() == 0)
        {
        	// Thrown before any lookup, so an empty or missing name never reaches the system or
        	// the knowledgebase.
        	throw new BTSExceptionRequestProcessor("Invalid z/VM prototype name: " + this.prototypeName);
        }
		
		//Check if the system is valid
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(this.sysName);
		if (currSys == null)
		{
			throw new BTSExceptionRequestProcessor("Could not get z/VM system " + this.sysName + " for z/VM prototype " + this.prototypeName);
		}
		
        ConnectionTozVMAPI apiConn = null;
		try
		{
			// A BTSNoSuchElementException from the connection lookup is rethrown with only its
			// message kept.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e1)
		{
			//could not get an API connection.
			throw new BTSExceptionRequestProcessor(e1.getMessage());
		}
        
		//the prototype ID is made of the system name and the prototype name
		String protoypeID = this.sysName + "." + this.prototypeName;
		
		//add the selected prototype as an existing ENQ
		String enqName = "PROTO_UPDATE_ENQ_";
		// With directory ID D1 and prototype P the name is PROTO_UPDATE_ENQ_D1.P; without one, on
		// system SYS1, it is PROTO_UPDATE_ENQ_SYS1.P. The disassociate processor builds the same
		// name, so both requests on one prototype use one ENQ.
		if (currSys.getDirectoryID() == null)
		{
			enqName = enqName + protoypeID;
		}
		else
		{
			enqName = enqName + currSys.getDirectoryID() + "." + this.prototypeName;
		}		
		// Registered before the knowledgebase read, so it is in place for every later step.
		addExsistingVolatileENQ(enqName);
        
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM prototype " + this.prototypeName + " in z/VM system " + this.sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Looked up by the system-qualified ID, while the knowledgebase delete below uses the
		// prototype name with the directory ID.
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoypeID);
		updateProgress(25);
		if(!currData.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("z/VM prototype " + this.prototypeName + " does not exist in z/VM system " + this.sysName);
		}
		else
		{
			// Only an empty map is rejected here; a null return data on a successful call passes
			// on to the zVMPrototype constructor.
			if(currData.getReturnData() != null && currData.getReturnData().size() == 0)
			{
				throw new BTSExceptionRequestProcessor("z/VM prototype " + this.prototypeName + " does not exist in z/VM system " + this.sysName);
			}
		}
		
		HashMap<String, Object> currMap = currData.getReturnData();
		zVMPrototype proto = new zVMPrototype(currMap, currSys);
		
		// VMUserID
		zVMuser protoVMUser= proto.getProtoUser();
		// The linked guest gets its own ENQ as well, under the name its zVMuser object supplies.
		if(protoVMUser != null)
		{
			// protected against delete
			addExsistingVolatileENQ(protoVMUser.getENQname());
		}

		
		String protoUser = proto.getProtoUserAsString();	
		boolean isGuestDisassociated = false;
		
		if (protoUser != null)
		{
			
			// Read before the delete, while this prototype is still counted. A guest linked only
			// to P gives a list of size 1 and sets the flag; one linked to P and Q gives 2 and
			// does not.
			List<String> lst = (List) ConnectionToSQLPrototypes.getInstance().getAllPrototypesForGuestID(protoUser).getReturnData();
			//if there's one prototype linked to the user and the current prototype is this prototype,
			//the delete will disassociate the guest from any prototypes. 
			if( lst != null && lst.size() == 1)
			{ 
				isGuestDisassociated = true;
			}
			
		}
		//delete prototype from the system		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Deleting z/VM prototype " + this.prototypeName + " from z/VM system " + this.sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The z/VM side is deleted first; if it fails, the RC and RS go into the message and the
		// knowledgebase is left untouched.
		UnifiedExternalReturnObject<Integer> retDel = apiConn.prototypeDelete(getAuditToken(), getRequestor(), proto.getName());
        if(!retDel.isEndedOK())
        {
        	throw new BTSExceptionRequestProcessor("Error while deleting z/VM prototype " + proto.getName() + " from z/VM system." + "RC: " + retDel.getRC() + ", RS: " + retDel.getRS());
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"z/VM prototype " + this.prototypeName + " successfully deleted from z/VM system " + this.sysName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        updateProgress(50);

        //remove prototype from the database
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"Deleting z/VM prototype " + this.prototypeName + " from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // By this point the prototype is already gone from z/VM, and a failure here does not
        // restore it.
        UnifiedExternalReturnObject<Boolean> retRem = ConnectionToSQLPrototypes.getInstance().deletePrototype(proto.getName(), currSys.getDirectoryID());

        if(!retRem.isEndedOK())
        {
        	throw new BTSExceptionRequestProcessor("Error while removing z/VM prototype " + proto.getName() + " from knowledgebase. " + "RC: " + retRem.getRC() + ", RS: " + retRem.getRS());
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				"z/VM prototype " + this.prototypeName + " successfully deleted from knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
        updateProgress(75);
		
        updateProgress(90);
		
		// send active clients notification
		BTSMessagezVMObjectRemoved del = 
				new BTSMessagezVMObjectRemoved(getRequest().getCurrWorkunit().getClient(), 
						getClass().getName(),			
						"zVMPrototype",
						protoypeID,
						false);
		
		// Specific properties go in first and common ones second, so on a shared key the common
		// value wins in putAll.
		HashMap<String, Object> userPropties = new HashMap<String, Object>();
		if(proto.getAllProperties() != null)
		{
			userPropties.putAll(proto.getAllProperties());
		}
		else
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Could not retrieve user Property, for the deleted Prototype: "+ protoypeID, WAVEDebug.DEBUG_LVL_WARNING);
		}
		// Both notifications are sent only when common properties exist; otherwise the request
		// fails at the else branch after both deletions have completed.
		if(proto.getAllCommonProperties()!= null){
		userPropties.putAll(proto.getAllCommonProperties()); 
		del.setRemovedObjectProperties(userPropties);
		BTSMasterService.getInstance().queueMessage(del);
		
		//Notify to all clients the guest Assoc has changed!
		if(isGuestDisassociated)
		{			
			
			// The guest association message uses the prototype's directory ID and the guest name
			// captured before the delete.
			BTSMessageGuestAssociationChanged assocChangedMsg =
					new BTSMessageGuestAssociationChanged(getRequest().getCurrWorkunit().getClient(), 
							proto.getDirectoryID(), protoUser, false);
			BTSMasterService.getInstance().queueMessage(assocChangedMsg);
			
			
		}
		updateProgress(100);		
		}
		else
		{
			// Neither the z/VM nor the knowledgebase deletion is undone here.
			throw new BTSExceptionRequestProcessor("Failed to retrive Common Property Failed to send Prototype delete notification");
		}
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		// Returns the system name as read from the request, which may be null if process stopped
		// before reading it.
		return this.sysName;
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0152I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		// Success parameters are the prototype name followed by the system name.
		return WAVEstr.convertStringsToLinkedList(new String[]{this.prototypeName, this.sysName});
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5152E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// Error parameters repeat the success order and append the failure reason.
		return WAVEstr.convertStringsToLinkedList(new String[]{this.prototypeName, this.sysName, reason});
	}


}
