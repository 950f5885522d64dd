/*
 * Makes a guest the owning user of a prototype on a named system. process stores the system,
 * prototype and guest names in fields that the audit hooks read as well, resolves the system, and
 * adds two enqueues, one on the guest and one on the prototype, each keyed by the system's
 * directory ID, or by the system name when it has none. It loads the prototype and the guest from
 * the knowledge base, remembers the prototype's previous user, writes the new one, then queues an
 * object-changed message with the old and new user and a guest-association message. Audit
 * parameters are guest, prototype and system, with the reason added on error.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGuestAssociationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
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
import java.util.Vector;

/**
 * Assign a guest ID to a prototype to make it the owner
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSQueueableRequestPrototypeAssociateProcessor extends BTSRequestProcessor {

	/**
	 * Set at the start of process and read by the audit getters; they stay null until process has
	 * run.
	 */
	private String						sysName = null;
	private String						prototypeName = null;
	private String						guestName = null;
	

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		UnifiedExternalReturnObject<HashMap<String, Object>>  currData = null;
		UnifiedExternalReturnObject<Boolean>					delRet = null;
		HashMap<String, Object>							currMap = null;
		zVMPrototype proto = null;
		zVMsystem currSys = null;
		UnifiedExternalReturnObject<HashMap<String, Object>>  currUserData = null;
		HashMap<String, Object>							currGuestMap = null;
		zVMuser currGuest = null;
		String	oldProtoUser = null;

		
		this.sysName = (String) getRequest().getParameterValue("tvpName");
		this.prototypeName = (String) getRequest().getParameterValue("protoName");
		this.guestName = (String) getRequest().getParameterValue("guestName");
		// Prototype and guest names must be non-empty; the system name is checked only by the
		// lookup below.
		if (this.prototypeName==null || this.prototypeName.length()==0) throw new BTSExceptionRequestProcessor("Invalid z/VM prototype name: "+this.prototypeName);
		if (this.guestName==null || this.guestName.length()==0) throw new BTSExceptionRequestProcessor("Invalid z/VM guest name: "+this.guestName);

		// A system name the manager does not know gives null and ends the request.
		currSys = zVMsystemManager.getInstance().getSystemByName(this.sysName);
		if (currSys==null) throw new BTSExceptionRequestProcessor("Could not get z/VM system "+this.sysName+" for z/VM prototype "+this.prototypeName);
		
		// The knowledge-base ID joins system name and prototype with a dot, for example "SYS1" and
		// "PROTO1" give "SYS1.PROTO1"; it uses the system name, not the directory ID.
		String protoypeID = sysName+"."+this.prototypeName;
		String enqName = "USER_UPDATE_ENQ_";
		// Example: directory ID "DIR1" and guest "LINUX01" give "USER_UPDATE_ENQ_DIR1.LINUX01";
		// with no directory ID on system "SYS1" it is "USER_UPDATE_ENQ_SYS1.LINUX01".
		if (currSys.getDirectoryID()==null) enqName = enqName+sysName+"."+this.guestName;
		else enqName = enqName+currSys.getDirectoryID()+ "."+this.guestName; 
		addExsistingVolatileENQ(enqName);
		
		// The same variable is reused for the prototype enqueue, built the same way with the
		// prototype name.
		enqName = "PROTO_UPDATE_ENQ_";
		if (currSys.getDirectoryID()==null) enqName = enqName+sysName+"."+this.prototypeName;
		else enqName = enqName+currSys.getDirectoryID()+ "."+this.prototypeName; 
		addExsistingVolatileENQ(enqName);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving data from "+GlobalProductName.productShortName+" knowledgebase for z/VM prototype "+this.prototypeName+" in z/VM system "+this.sysName+"...",WAVEDebug.DEBUG_LVL_INFORMATION);

		currData = ConnectionToSQLPrototypes.getInstance().getAllSpecificPropertiesForPrototype(protoypeID);
		// Both a failed lookup and an empty property map are reported as a missing prototype.
		if (!currData.isEndedOK()) throw new BTSExceptionRequestProcessor("Prototype "+this.prototypeName+" does not exist in z/VM system "+this.sysName);
		if (currData.getReturnData()!=null && currData.getReturnData().size()==0) throw new BTSExceptionRequestProcessor("Prototype "+this.prototypeName+" does not exist in z/VM system "+this.sysName);
		currMap = currData.getReturnData();
		proto = new zVMPrototype(currMap, currSys);
		// Captured before the update so the change message can carry the previous owner.
		oldProtoUser = proto.getProtoUserAsString();
		
		updateProgress(15);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving data from "+GlobalProductName.productShortName+" knowledgebase for z/VM guest "+this.guestName+" in z/VM system "+this.sysName+"...",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The guest is looked up under the resolved system's name; a failed lookup or an empty map
		// ends the request as a missing guest.
		currUserData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(currSys.getName(), this.guestName);
		if (!currUserData.isEndedOK()) throw new BTSExceptionRequestProcessor("z/VM guest "+this.guestName+" does not exist in z/VM system "+this.sysName);
		if (currUserData.getReturnData()!=null && currUserData.getReturnData().size()==0) throw new BTSExceptionRequestProcessor("z/VM guest "+this.guestName+" does not exist in z/VM system "+this.sysName);
		currGuestMap = currUserData.getReturnData();
		currGuest = new zVMuser(currGuestMap, currSys);

		updateProgress(25);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Associating z/VM guest "+currGuest.getName()+" with z/VM prototype "+ this.prototypeName+" in z/VM system "+this.sysName+"...",WAVEDebug.DEBUG_LVL_INFORMATION);

		// Assign the guest to the prototype in the SQL DB.
		delRet = ConnectionToSQLPrototypes.getInstance().updatePrototypeVMUserForPrototype(proto.getDirectoryID(), proto.getName(), currGuest.getName(), getRequestor());
		// The update is keyed by the prototype's directory ID and name; on failure the return and
		// reason codes go into the message.
		if( !delRet.isEndedOK() ){
			throw new BTSExceptionRequestProcessor("Knowledgebase error while associating z/VM prototype "+proto.getName()+". RC: "+delRet.getRC()+", RS: "+delRet.getRS());
		}

		updateProgress(75);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "z/VM guest "+currGuest.getName()+" successfully associated with z/VM prototype "+this.prototypeName+" in z/VM system "+this.sysName+".",WAVEDebug.DEBUG_LVL_INFORMATION);

		updateProgress(90);
		
		/**
		 * Notify other WAVEs in the pool of the change
		 */
		HashMap<String, Vector<Object>> fullChanges = new HashMap<String, Vector<Object>>();
		// Index 0 holds the previous user and index 1 the new guest name, under the
		// "VM_User_Prototype_VM_User_ID" key.
		Vector<Object> changedValues = new Vector<Object>();
		changedValues.add(0,oldProtoUser);
		changedValues.add(1,this.guestName);
		fullChanges.put("VM_User_Prototype_VM_User_ID",changedValues);
		// The message uses the system-qualified prototype ID built earlier.
		BTSMessagezVMObjectChanged chgProto = new BTSMessagezVMObjectChanged(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMPrototype", protoypeID, true, fullChanges);
		BTSMasterService.getInstance().queueMessage(chgProto);
		
		// A second message reports the association change for the guest under the prototype's
		// directory ID.
		BTSMessageGuestAssociationChanged assocChangedMsg = new BTSMessageGuestAssociationChanged(this.getRequest().getCurrWorkunit().getClient(), proto.getDirectoryID(), currGuest.getName(), true);
		BTSMasterService.getInstance().queueMessage(assocChangedMsg);
		
		updateProgress(100);

		return;

	}
	
	/**
	 * Get the system name for audit messages.
	 */
	@Override
	protected String getSystemForAuditMessage(){
		// Returns the field set by process, so it is null if process did not reach that point.
		return sysName;
	}
	
	/**
	 * Get the success code.
	 * @return The success code value.
	 */
	@Override
	protected String getAuditSuccessCode(){
		return "HWVB0154I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms(){
		// Guest, prototype and system, in that order; the error list below adds the reason as a
		// fourth entry.
		return WAVEstr.convertStringsToLinkedList(new String[]{guestName, prototypeName, sysName});
	}

	@Override
	protected String getAuditErrorCode(){
		return "HWVB5154E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason){
		// Values not yet set by process appear as null entries.
		return WAVEstr.convertStringsToLinkedList(new String[]{guestName, prototypeName, sysName, reason});
	}

}
