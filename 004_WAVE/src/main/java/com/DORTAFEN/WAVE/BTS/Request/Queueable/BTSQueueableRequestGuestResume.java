package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Acts on one guest on one system, keeping its inputs only as named parameters.
 */
@Copyright("Licensed Materials - Property of Sample Vendor Inc. 5648-AE1 " +
           "(c) Copyright Sample Vendor Inc. 2014.  All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure " +
           "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
/**
 * This class defines the request for resuming a z/VM guest.
 */
public class BTSQueueableRequestGuestResume extends
		BTSQueueableRequest {

	// Guest parameters
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";


	
	/**
	 * A Primary operational constructor 
	 * 
	 * @param sourceSystemName
	 *            The name of the System that contains this object.
	 * @param guestName
	 *            The name of the guest being resumed.
	 * @param parentWorkunit
	 *            This is the parent Workunit that this request is associated with
	 */
	public BTSQueueableRequestGuestResume( String sourceSystemName,
											String guestName,
											BTSWorkunit parentWorkunit ){
		// Both values are stored unchecked.
		super( BTSQueueableRequestGuestResume.class.getName(), parentWorkunit );
		//Add request parameters
		putParameter(PARM_TVP_NAME, sourceSystemName);
		putParameter(PARM_GUEST_NAME, guestName);
	}

	/**
	 * This is a re-constructor for recreating an object via a queue
	 * @param requestParameters
	 * @param parentWorkunit
	 * @param discriminator
	 */
	public BTSQueueableRequestGuestResume( HashMap<String, Object> requestParameters, BTSWorkunit parentWorkunit,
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
		// Example: LINUX01 on SYSA gives "Resume z/VM Guest LINUX01 (SYSA)". A missing value
		// prints as "null".
		return "Resume z/VM Guest "+getParameterValue(PARM_GUEST_NAME)+" ("+getParameterValue(PARM_TVP_NAME)+")";
	}

	@Override
	/**
	 * Get a generic non-long name describing the request
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Resume z/VM Guest";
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
		String sourceSystemName = (String)getParameterValue(PARM_TVP_NAME);
		String guestName = (String)getParameterValue(PARM_GUEST_NAME);
		// Single key, e.g. "SYSA.LINUX01", since the guest stays on its own system.
		objectIDtoTypeMap.put((sourceSystemName+"."+guestName), WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	@Override
	
	/**
	 * This is the method that encodes the request for persisting/transferring 
	 * to another JVM.
	 */
	public WAVExml encodeRequest(WAVExml currXML){
		// Superclass output comes first. Each block adds one sibling RequestParameters child, with
		// setParent returning to the enclosing element. Both values are cast to String, so a
		// non-String stored value throws ClassCastException. A new parameter needs its own block
		// here to survive persisting.
		super.encodeRequest(currXML);
		
		// Now add the request parameters.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_TVP_NAME );
		currXML.addAttr("ParameterClass" , String.class.getName() );
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_TVP_NAME) );
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_GUEST_NAME );
		currXML.addAttr("ParameterClass" , String.class.getName() );
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_GUEST_NAME) );
		currXML.setParent();
		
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
			// Restores by name, so block order above does not matter. With no XML from the
			// superclass, nothing is set and null is returned.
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
		// Null, since neither parameter is a credential.
		return null;
	}

}
