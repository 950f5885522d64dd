package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Each instance keeps its inputs only as named request parameters, so it can be queued, written to
 * XML and rebuilt in another JVM from that map alone.
 */
@Copyright("Licensed Materials - Property of Sample Vendor Inc. 5648-AE1 " +
           "(c) Copyright Sample Vendor Inc. 2014.  All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure " +
           "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
/**
 * This class defines the requesting for relocate a guest from one z/VM system to another z/VM system.
 */
public class BTSQueueableRequestGuestRelocate extends
		BTSQueueableRequest {

	// z/VM Relocation parameters
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_TARGET_SYSTEM_NAME = "targetSystem";
	/**
	 * action, immed, maxTotal and maxQuiesce are plain strings. The constants below list their
	 * option values, but nothing in this class checks them.
	 */
	public static final String PARM_ACTION = "action";	
	public static final String PARM_FORCE_KEYWORDS = "forceKeywords";
	public static final String PARM_IMMED = "immed";
	public static final String PARM_MAX_TOTAL = "maxTotal";
	public static final String PARM_MAX_QUIESCE = "maxQuiesce";
	
	//action option values
	public static final String ACTION_TEST = "TEST";	
	public static final String ACTION_MOVE = "MOVE";	
	public static final String ACTION_CANCEL = "CANCEL";	
	
	//force keyword option values
	public static final String FORCE_ARCH = "ARCHITECTURE";
	public static final String FORCE_DOMAIN = "DOMAIN";
	public static final String FORCE_STORAGE = "STORAGE";
	
	//immed option option values
	public static final String IMMED_YES = "YES";
	public static final String IMMED_NO = "NO";
	//maxTotal default
	public static final String MAX_TOTAL_NOLIMIT = "NOLIMIT";
	//maxQuiesce default
	public static final String MAX_QUIESCE_NOLIMIT = "NOLIMIT";

	/**
	 * A Primary operational constructor 
	 * 
	 * @param sourceSystemName
	 *            The name of the System that contains this object.
	 * @param guestName
	 *            The name of the guest to be relocated
	 * @param targetSystemName
	 *            The name of the target system that the guest will be moved to
	 * @param action
	 *            The action types that can be performed  
	 * @param forceKeywords
	 *            The keywords that will force the relocation of a guest
	 * @param parentWorkunit
	 *            This is the parent Workunit that this request is associated with
	 */
	public BTSQueueableRequestGuestRelocate( String sourceSystemName,
											String guestName,
											String targetSystemName,
											String action, 
											String forceKeywords,
											String immed, 
											String maxTotal,
											String maxQuiesce, 
											BTSWorkunit parentWorkunit ){
		// Stores all eight values with no validation or defaulting here.
		super( BTSQueueableRequestGuestRelocate.class.getName(), parentWorkunit );
		//Add request parameters
		putParameter(PARM_TVP_NAME, sourceSystemName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_TARGET_SYSTEM_NAME, targetSystemName);
		putParameter(PARM_ACTION, action);
		putParameter(PARM_FORCE_KEYWORDS, forceKeywords);
		putParameter(PARM_IMMED, immed);
		putParameter(PARM_MAX_TOTAL, maxTotal);
		putParameter(PARM_MAX_QUIESCE, maxQuiesce);

	}

	/**
	 * This is a re-constructor for recreating an object via a queue
	 * @param requestParameters
	 * @param parentWorkunit
	 * @param discriminator
	 */
	public BTSQueueableRequestGuestRelocate( HashMap<String, Object> requestParameters, BTSWorkunit parentWorkunit,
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
		// A missing parameter prints as "null". Example: guest LINUX01 on SYSA to SYSB gives
		// "Relocate z/VM Guest LINUX01 (SYSA) to z/VM System SYSB".
		return "Relocate z/VM Guest "+getParameterValue(PARM_GUEST_NAME)+" ("+getParameterValue(PARM_TVP_NAME)+")"+" to z/VM System "+getParameterValue(PARM_TARGET_SYSTEM_NAME);
	}

	@Override
	/**
	 * Get a generic non-long name describing the request
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Relocate z/VM Guest";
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
		String targetSystemName = (String)getParameterValue(PARM_TARGET_SYSTEM_NAME);
		String guestName = (String)getParameterValue(PARM_GUEST_NAME);
		// The guest is claimed under both system names because the move touches it on each side.
		// Example: SYSA, SYSB and LINUX01 give "SYSA.LINUX01" and "SYSB.LINUX01". Both use type 8,
		// the same value the other guest requests use.
		objectIDtoTypeMap.put(sourceSystemName+"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		objectIDtoTypeMap.put(targetSystemName+"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	@Override
	
	/**
	 * This is the method that encodes the request for persisting/transferring 
	 * to another JVM.
	 */
	public WAVExml encodeRequest(WAVExml currXML){
		// Superclass output comes first. Each block below adds one RequestParameters child, and
		// setParent returns to the enclosing element so the next child is a sibling.
		super.encodeRequest(currXML);
		
		// Now add the request parameters.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_TVP_NAME );
		currXML.addAttr("ParameterClass" , String.class.getName() );
		// Every value is cast to String, so a non-String stored under any key throws
		// ClassCastException. A new parameter needs its own block here, or it is lost on
		// persisting.
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_TVP_NAME) );
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_GUEST_NAME );
		currXML.addAttr("ParameterClass" , String.class.getName() );
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_GUEST_NAME) );
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_TARGET_SYSTEM_NAME );
		currXML.addAttr("ParameterClass" , String.class.getName() );
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_TARGET_SYSTEM_NAME) );
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_ACTION );
		currXML.addAttr("ParameterClass" , String.class.getName() );
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_ACTION) );
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_FORCE_KEYWORDS );
		currXML.addAttr("ParameterClass" , String.class.getName() );
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_FORCE_KEYWORDS) );
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_IMMED);
		currXML.addAttr("ParameterClass" , String.class.getName() );
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_IMMED) );
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_MAX_TOTAL );
		currXML.addAttr("ParameterClass" , String.class.getName() );
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_MAX_TOTAL) );
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName" , PARM_MAX_QUIESCE );
		currXML.addAttr("ParameterClass" , String.class.getName() );
		currXML.addAttr("ParameterValue" , (String)getParameterValue(PARM_MAX_QUIESCE) );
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
			// Children are restored by ParameterName, so block order in encodeRequest does not
			// matter, and ParameterClass is not read. With no XML from the superclass, nothing is
			// set and null is returned.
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
		// Null, since none of the relocation parameters is a credential.
		return null;
	}

}
