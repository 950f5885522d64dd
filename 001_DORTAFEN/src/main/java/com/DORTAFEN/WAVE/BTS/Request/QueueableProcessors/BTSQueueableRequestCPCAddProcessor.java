/*
 * Adds a new CPC to the knowledgebase. process() takes the general CPC update ENQ and reads the
 * name, model, CPUID and description parameters. It requires the first three to be non-empty and
 * rejects a duplicate name. It then cuts the model to its first word and rejects a duplicate CPUID
 * and model pair. Only after these checks does it take a per-CPC ENQ, store the CPC as Active, add
 * its name to CPCManager's list and queue an object-added message. newName is kept as a field
 * because the audit parameters report it.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCPC;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright ( "Licensed Materials - Property of Example Corp 5648-AE1 "  + 
 "(c) Copyright Example Corp. 2014.  All Rights Reserved. " + 
 "US Government Users Restricted Rights - Use, duplication or " + 
 "disclosure restricted by GSA ADP Schedule Contract with Example Corp." ) 
public class BTSQueueableRequestCPCAddProcessor extends BTSRequestProcessor {

	
	// Null until process() reads the parameter, so the audit parameters carry null if the request
	// fails before that point.
	private String		newName = null ;
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		// Add the general CPC update Volatile ENQ.
		this.addExsistingVolatileENQ( "CPC_UPDATE_ENQ_" );

		newName = (String)getRequest().getParameterValue( "cpcName" ) ;
		String newModel = (String)getRequest().getParameterValue( "cpcModel" ) ;
		String newCPUID = (String)getRequest().getParameterValue( "cpcCPUID" ) ;
		String newDesc = (String)getRequest().getParameterValue( "cpcDescription" ) ; 

		// Name, model and CPUID must be non-empty; the description is not checked.
		if ( newName.length() == 0 )
			throw new BTSExceptionRequestProcessor( "Invalid new CPC name" ) ;

		if ( newModel.length() == 0 )
			throw new BTSExceptionRequestProcessor( "Invalid new CPC model" ) ;

		if ( newCPUID.length() == 0 )
			throw new BTSExceptionRequestProcessor( "Invalid new CPC CPUid" ) ;

		updateProgress( 25 );

		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), 
				getClass().getName(), "Validating information in the knowledgebase...",
				WAVEDebug.DEBUG_LVL_INFORMATION ) ;

		// check if new name is new
		if ( ConnectionToSQLCPC.getInstance().doesCPCExistByName( newName ).getReturnData() )
				throw new BTSExceptionRequestProcessor( "A CPC with the same name already exists. It is possible that it is not in your scope." ) ; //$NON-NLS-1$

		// Keep only the first word of the model; the appended space makes sure a space is always found.
		newModel = newModel.trim() + " ";
		// indexOf runs on the string before the second trim, but the first trim already removed
		// any leading spaces, so the positions match. For example, " 2964 N63 " becomes "2964 N63
		// ", indexOf gives 4 and the result is "2964".
		newModel = newModel.trim().substring( 0, newModel.indexOf(" ") );

		// check uniqueness of CPUID + model
		if ( ConnectionToSQLCPC.getInstance().doesCPCExistByCPUIDandModel(
				newCPUID, newModel).getReturnData() )
			throw new BTSExceptionRequestProcessor( "A CPC with the same CPUid already exists. It is possible that it is not in your scope." ) ; //$NON-NLS-1$
		
		// Add a Volatile ENQ for this CPC.
		this.addExsistingVolatileENQ( "CPC_UPDATE_ENQ_" + newName );

		updateProgress( 30 );		

		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), 
				getClass().getName(), "Adding new CPC to the knowledgebase...",
				WAVEDebug.DEBUG_LVL_INFORMATION ) ;

		// All is good, add it

		HashMap<String, Object>		newMap = new HashMap<String, Object>() ;
		// The keys name the fields that zVMCPC reads from the map; status is always "Active" for a
		// new CPC.
		newMap.put("VM_CPC_ID", newName) ;
		newMap.put("VM_CPC_Status", "Active") ;
		newMap.put("VM_CPC_Model", newModel) ;
		newMap.put("VM_CPC_CPUID", newCPUID) ;
		newMap.put("VM_CPC_Desc", newDesc) ;

		zVMCPC tmpCPC = new zVMCPC(newMap) ;

		UnifiedExternalReturnObject<Boolean> addRes = ConnectionToSQLCPC.getInstance()
				.addNewZVMCPC(tmpCPC, getRequestor());
		// A failed insert throws before the CPC is added to CPCManager's list or any message is
		// queued.
		if ( addRes.isEndedOK() == false )
			throw new BTSExceptionRequestProcessor( "Error while adding CPC to knowledgebase." ) ;

		// Add CPC to list
		CPCManager.getInstance().addCPCToList( tmpCPC.getName() ) ;

		updateProgress( 40 );		
			
		updateProgress( 60 ) ;
		
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), 
				getClass().getName(), "CPC added ...",
				WAVEDebug.DEBUG_LVL_INFORMATION ) ;

		// Queue an update message
		BTSMessagezVMObjectAdded		addMsg = new BTSMessagezVMObjectAdded( getRequest().getBTSWorkunit().getClient(), getClass().getName(),
																				"zVMCPC", tmpCPC.getName(), false ) ;
		BTSMasterService.getInstance().queueMessage( addMsg ) ;

		updateProgress( 100 );		

		
	}

	@Override
	protected String getSystemForAuditMessage() {
		
		WAVEAuditManager.getInstance() ;
		
		return ( "N/A" ) ;
		
	}

	@Override
	protected String getAuditSuccessCode() {
		
		return ( "HWVB0101I" ) ;
		
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		
		return ( WAVEstr.convertStringsToLinkedList( new String[] { newName } ) ) ;
		
	}

	@Override
	protected String getAuditErrorCode() {
		
		return ( "HWVB5101E" ) ;
		
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		
		// The error parameters are [newName, reason].
		return (  WAVEstr.convertStringsToLinkedList( new String[] { newName, reason } ) ) ;
		
	}

}
