package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

/**
 * The BTSQueueableRequestManagedEntityUpdateProcessor class contains the code 
 * necessary to update an IBM Wave Managed Entity.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright " +
           "IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted " +
           "Rights - Use, duplication or disclosure restricted by GSA ADP " +
           "Schedule Contract with IBM Corp.")
public class BTSQueueableRequestManagedEntityUpdateProcessor extends
                                                                                              BTSRequestProcessor {
	
	/**
	 * Kept in fields, not locals, so the audit parameter methods can read them after process() has
	 * set them; newEntityName stays null when the request lacks a name.
	 */
	private String entityID = null;
	private String newEntityName = null;

  // ----------------------------------------------------------------------------
  // Public methods
  // ----------------------------------------------------------------------------

  //----------------------------------------------------------------------------
  /**
   * Processes this queueable request.
   * 
   * @throws BTSExceptionRequestProcessor if this method throws an exception.
   */
  @Override
  protected void process() throws BTSExceptionRequestProcessor
  {
	  String newEntityType = (String) getRequest().getParameterValue(
		      "EntityType");
	  String newEntityDescription = (String) getRequest().getParameterValue(
			      "EntityDesc");
	  
	      entityID  = (String) getRequest().getParameterValue(
	        "EntityID");

	      newEntityName = (String) getRequest().getParameterValue(
		        "EntityName");
	      // The name is the only required parameter because it forms the lock key and names the
	      // entity in every log and audit message; ID, type and description pass through
	      // unchecked, even when null.
	      if (newEntityName == null) {
	        throw new BTSExceptionRequestProcessor("Failed to Update, Invalid Managed Entity name");
	      }
	      
	  //add exsisting lock
	      addExsistingVolatileENQ("EXTERNAL_ENTITY_UPDATE_ENQ_" + newEntityName);
	      
	      WAVECORManager.getInstance().updateCOREntryLog(
		        getRequest(),
		        this.getClass().getName(),
		        "Updating " + GlobalProductName.productShortName + " managed entity " +
		          newEntityName + " (" + entityID + ")...",
		        WAVEDebug.DEBUG_LVL_INFORMATION);
	
	// Send the message out to update the managed entity in the database...
	
	UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLManagedEntity.getInstance().updateWAVEManagedEntity(
			entityID, newEntityName, newEntityType,newEntityDescription);

	        // The database row is already updated at this point, but the audits read the old
	        // values from the in-memory entity, so they must run before updateManagedEntity
	        // overwrites that entity.
	        if (updateRet.isEndedOK()) {
	        	//Adds the audits
	        	writeAudit("entity Name", ManagedEntityManager.getInstance().getEntityByID(entityID).getEntityName(), newEntityName) ;
	        	writeAudit("entity Type", ManagedEntityManager.getInstance().getEntityByID(entityID).getEntityType(), newEntityType);
	            writeAudit("entity Description", ManagedEntityManager.getInstance().getEntityByID(entityID).getEntityDescription(), newEntityDescription) ;

	        	// Updates the manged entity in the collection.
	        	
	        	ManagedEntityManager.getInstance().updateManagedEntity(entityID,newEntityName, newEntityType, newEntityDescription);
	          
	          WAVECORManager.getInstance().updateCOREntryLog(
	            getRequest(), 
	            this.getClass().getName(),
	            "Successfully updated " + GlobalProductName.productShortName + " managed entity " + newEntityName + ".", 
	            WAVEDebug.DEBUG_LVL_INFORMATION);

	          // Message out that things have changed to all clients...
	  
	          BTSMessagezVMObjectChanged addedMsg = new BTSMessagezVMObjectChanged(
	                getRequest().getBTSWorkunit().getClient(), 
	                getClass().getName(),
	                "ManagedEntity",
	                entityID,
	                false);
	          
	          // Queued only after the in-memory collection holds the new values.
	          BTSMasterService.getInstance().queueMessage(addedMsg);

	    	    // Write entry in the request log.
	    	    
	          String finalMsg = "Successfully updated entity " + entityID + 
	        "." + '\t' + "The specified IBM Wave Managed entity was updated successfully.";
	    	   
	    	    WAVECORManager.getInstance().updateCOREntryLog(
	    	        getRequest(),
	    	        this.getClass().getName(),
	    	        finalMsg,
	    	        WAVEDebug.DEBUG_LVL_INFORMATION);
	    	    // Releases the lock taken under the same name at the start; the key string must
	    	    // match that one exactly, and the failure branch releases it too before throwing.
	    	    WRS.getInstance().DEQForce("EXTERNAL_ENTITY_UPDATE_ENQ_" + newEntityName);
	        } else {  
	    // Write entry in the request log.

	    String finalMsg = "Failed to update entityt " + entityID + 
	      "." + '\t' + "The specified IBM Wave Managed entity was not updated.";
	   
	    WAVECORManager.getInstance().updateCOREntryLog(
	        getRequest(),
	        this.getClass().getName(),
	        finalMsg,
	        WAVEDebug.DEBUG_LVL_INFORMATION);

        WRS.getInstance().DEQForce("EXTERNAL_ENTITY_UPDATE_ENQ_" + newEntityName);
        throw new BTSExceptionRequestProcessor("Failed to update " + GlobalProductName.productShortName +
            " managed entity " + newEntityName + " in the " +
          GlobalProductName.productShortName + " database. " +
          "RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
	        }
 }
  
	  //------------------------------------------------------------------------------
	  /**
	   * Gets the system name for the system associated with the audit message.
	   */

	  @Override
	  protected String getSystemForAuditMessage()
	  {
	    WAVEAuditManager.getInstance();
	    // A managed entity is not bound to one system, so audit messages carry "N/A" rather than a
	    // system name.
	    return "N/A";
	  }

	  //--------------------------------------------------------------------------
	  /**
	   * Gets an audit message code indicating whether a successful audit entry
	   * indicating whether the request was successful.
	   * 
	   * @return The success message code.
	   */

	  @Override
	  protected String getAuditSuccessCode()
	  {
	    // There will not be an audit message on a successful request.
	    return null;
	  }

	  //--------------------------------------------------------------------------
	  /**
	   * Gets audit message parameters indicating whether a successful audit entry
	   * indicating whether the request was successful.
	   * 
	   * @return A linked list containing success audit entry parameters.
	   */

	  @Override
	  protected LinkedList<String> getAuditSuccessParms()
	  {
	    // There will not be an audit message on a successful request.
	    return null;
	  }

	  //--------------------------------------------------------------------------
	  /**
	   * Gets an audit message code indicating whether a successful audit entry
	   * indicating whether the request was unsuccessful.
	   * 
	   * @return The error message code.
	   */

	  @Override
	  protected String getAuditErrorCode()
	  {
	    // Failure audit code, filled by getAuditErrorParms with the requested new name and the
	    // reason.
	    return "HWVB5367E";
	  }

	  //--------------------------------------------------------------------------
	  /**
	   * Gets audit message parameters indicating whether a successful audit entry
	   * indicating whether the request was unsuccessful.
	   * 
	   * @param reason The reason as to why the request was unsuccessful.
	   * 
	   * @return A linked list containing error audit entry parameters.
	   */

	  @Override
	  protected LinkedList<String> getAuditErrorParms(String reason)
	  {
	    return WAVEstr.convertStringsToLinkedList(
	      new String[] {
	        newEntityName, reason
	      });
	  }
	  //--------------------------------------------------------------------------
	  /**
	   * Writes an audit message for a changed field of the managed entity.
	   */
	  protected void writeAudit(String fieldName, String oldVal, String newVal) {

			// Per-field change audit code; its parameters are entity name, field label, old value
			// and new value, in that order.
			String msgCode = "HWVB0367I";

			// Check to see if there is a change first.  If not there is nothing to audit...
			if (!WAVEstr.isEqualWithNullValues(oldVal, newVal)) {
				// A null on either side is audited as an empty string; for example, clearing a
				// description of "Test" logs "Test" to "". Two nulls compare equal, so nothing is
				// written.
				String oldValStr = oldVal == null ? "" : oldVal.toString();
				String newValStr = newVal == null ? "" : newVal.toString();

				// Log the change.
				writeAuditMessage(
						msgCode,
						WAVEstr.convertStringsToLinkedList(
								new String[] {
										newEntityName,fieldName,oldValStr,newValStr
								}));
			}
		}
}
