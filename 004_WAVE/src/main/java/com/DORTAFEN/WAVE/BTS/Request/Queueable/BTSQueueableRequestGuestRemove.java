package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Removes one guest, and only that guest on its own system is claimed.
 */
@Copyright("Licensed Materials - Property of Sample Vendor Inc. 5648-AE1 " +
           "(c) Copyright Sample Vendor Inc. 2014.  All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure " +
           "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
/**
 * This class defines the request for removing a z/VM guest.
 */
public class BTSQueueableRequestGuestRemove extends
		BTSQueueableRequest {

	// Guest(s) parameters
	public static final String PARM_GUEST_ID = "guestID";
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	/**
	 * Not a request parameter, so encodeRequest never writes it. A request rebuilt from a queue
	 * always starts with it false.
	 */
	public boolean hasDeletedGuest = false;


	
	/**
	 * A Primary operational constructor 
	 * 
	 * @param guestID
	 *            The ID of the Guest to be deleted.
	 * @param sourceSystemName
	 *            The name of the System that contains this object.
	 * @param guestName
	 *            The name of the Guest to be deleted.
	 * @param parentWorkunit
	 *            This is the parent Workunit that this request is associated with
	 */
	public BTSQueueableRequestGuestRemove( String guestID,
											String sourceSystemName,
											String guestName,
											BTSWorkunit parentWorkunit ){
		super( BTSQueueableRequestGuestRemove.class.getName(), parentWorkunit );
		//Add request parameters
		putParameter(PARM_TVP_NAME, sourceSystemName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_GUEST_ID, guestID);
	}

	/**
	 * This is a re-constructor for recreating an object via a queue
	 * @param requestParameters
	 * @param parentWorkunit
	 * @param discriminator
	 */
	public BTSQueueableRequestGuestRemove( HashMap<String, Object> requestParameters, BTSWorkunit parentWorkunit,
									String discriminator ){
		super( requestParameters, parentWorkunit, discriminator );
	}

	@Override
	/**
	 * Get a simplified name describing the request
	 * 
	 * @return
	 */
	public String getSimpleName(){
		return "Remove z/VM Guest "+getParameterValue(PARM_GUEST_NAME)+" ("+getParameterValue(PARM_TVP_NAME)+")";
	}

	@Override
	/**
	 * Get a generic non-long name describing the request
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Remove z/VM Guest";
	}

	@Override
	/**
	 * This method is used to build a map of the 'object ids' that this request
	 * will be exclusively operating on. It is important to list all the possible 
	 * objects that the subclass will need to perform its work.
	 * 
	 * An example of an objectID is TargetSys.Lpar or TARGETSYS.Guest
	 */
	public void setObjectIDtoTypeMap(){
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		String guestName = (String)getParameterValue(PARM_GUEST_NAME);
		// Example: system SYSA and guest LINUX01 give "SYSA.LINUX01". The guest ID is not part of
		// the key.
		objectIDtoTypeMap.put((sysName+"."+guestName), WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}
	
	@Override
	
	/**
	 * This is the method that encodes the request for persisting/transferring 
	 * to another JVM.
	 */
	public WAVExml encodeRequest(WAVExml currXML){
		super.encodeRequest(currXML);
		
		// Now add the request parameters.
		encode(currXML, PARM_GUEST_ID);
		encodeString(currXML, PARM_GUEST_NAME);
		encodeString(currXML, PARM_TVP_NAME);
		return currXML;
	}
	

	@Override
	
	/**
	 * This is the method that decodes the request for persisting/transferring 
	 * to another JVM.
	 */
	public WAVExml decodeRequest(){
		WAVExml currXML = super.decodeRequest();
		
		if( currXML != null ){
			// Restores every RequestParameters child by name. With no XML from the superclass,
			// nothing is set and null is returned.
			currXML.setChildrenList("RequestParameters");
			while( currXML.setNextChildinList() != null ){
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}	
		}

		return currXML;
	}

	@Override
	/**
	 * This method returns a list of fields that should be masked. 
	 * 
	 * If no field need be masked, a null is returned.
	 * 
	 * @return List<String>
	 */
	public List<String> maskDataFields() {
		// Null, since no parameter here is a credential.
		return null;
	}

}
