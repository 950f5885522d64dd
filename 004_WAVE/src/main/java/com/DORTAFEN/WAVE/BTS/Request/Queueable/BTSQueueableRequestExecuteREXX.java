package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class defines the input parameters required for an REXX to be executed.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestExecuteREXX extends BTSQueueableRequest {

	// parameter names -----------------------------------------------------
	/**
	 * the system name parameter for this queuable request.
	 */
	public static final String PARM_TVP_NAME = "tvpName";

	/**
	 * the object type parameter for this request. used to execute AGAINST the
	 * object.
	 */
	public static final String PARM_OBJECT_TYPE = "objectType";
	/**
	 * the object ID parameter of this queuable request. used to execute AGAINST
	 * the object.
	 */
	public static final String PARM_OBJECT_ID = "objectID";
	/**
	 * This constant has no documented meaning. It is stored and encoded like the other String
	 * parameters. The constructor takes it as the fourth argument, ahead of the REXX name.
	 */
	public static final String PARM_ENQ_NAME = "enqName";
	/**
	 * the name of the REXX as seen by WAVE
	 */
	public static final String PARM_REXX_NAME = "rexxName";
	/**
	 * the name of the guest where the REXX is run.
	 */
	public static final String PARM_REXX_MACHINE_NAME = "rexxMachineName";
	/**
	 * the minidisk address on the guest where the REXX is run.
	 */
	public static final String PARM_REXX_MINIDISK_ADDRESS = "rexxMinidiskAddress";
	/**
	 * the name of the parameter passed to the REXX.
	 */
	public static final String PARM_REXX_PARAMETERS = "rexxParameters";

	/**
	 * Constructor of a REXX Execution request. sysName Name of the system where
	 * REXX is executed.
	 * 
	 * @param sysName
	 *            the name of the system to perform the REXX executed in.
	 * @param objectType
	 *            The type of object that the REXX is executed upon.
	 * @param objectID
	 *            name of object (object id) that the REXX is executed upon.
	 * @param REXXName
	 *            the name of the REXX to use to perform the change.
	 * @param enqName
	 *            unknown - pass an empty string.
	 * @param REXXMachineName
	 *            the name of the guest where executed REXX resides.
	 * @param REXXMinidiskAddress
	 *            address of disk where REXX image resides.
	 * @param REXXParameters
	 *            parameters to pass to the REXX as a single string.
	 * @param workunit
	 *            the workunit this request is associated with.
	 */
	public BTSQueueableRequestExecuteREXX(String sysName, String objectType,
			String objectID, String enqName, String REXXName,
			String REXXMachineName, String REXXMinidiskAddress,
			String REXXParameters, BTSWorkunit workunit) {

		// call the super constructor
		super(BTSQueueableRequestExecuteREXX.class.getName(), workunit);
		// store the input parameters
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_OBJECT_TYPE, objectType);
		putParameter(PARM_OBJECT_ID, objectID);
		// The argument order here is enqName, then REXXName, which differs from the order of the
		// constructor's javadoc. Callers must follow the signature.
		putParameter(PARM_ENQ_NAME, enqName);
		putParameter(PARM_REXX_NAME, REXXName);
		putParameter(PARM_REXX_MACHINE_NAME, REXXMachineName);
		putParameter(PARM_REXX_MINIDISK_ADDRESS, REXXMinidiskAddress);
		putParameter(PARM_REXX_PARAMETERS, REXXParameters);

	}

	/**
	 * This constructor instantiates a REXX execution request from a HashMap
	 * containing the parameter names and their values.
	 * 
	 * @param attrStrMap
	 *            the input Hashmap
	 * @param workunit
	 *            the work unit this request is associated with
	 * @param requestResultClass
	 *            the name of the class to receive the results of the request
	 */
	public BTSQueueableRequestExecuteREXX(HashMap<String, Object> attrStrMap,
			BTSWorkunit workunit, String requestResultClass) {
		// call the super constructor
		super(attrStrMap, workunit, requestResultClass);
	}

	/**
	 * Returns a simple name for the request.
	 * 
	 * @return a simple name of the request.
	 */
	@Override
	public String getSimpleName() {
		return "Execute REXX " + getParameterValue(PARM_REXX_NAME) + " using "
				+ getParameterValue(PARM_OBJECT_TYPE) + " "
				+ getParameterValue(PARM_OBJECT_ID);
	}

	/**
	 * Returns a generic name for a request of this type.
	 * 
	 * @return a generic name for a request of this type.
	 */
	@Override
	public String getGenericName() {
		return "Execute REXX on Object";
	}

	/**
	 * Returns a list of strings defining type of COR Entry that is output from
	 * this request.
	 * 
	 * @return a list of strings defining type of COR Entry that is returned.
	 */
	@Override
	public List<String> getCOREntryTypes() {
		// The superclass types are extended rather than replaced, so the list returned by super
		// must accept add().
		List<String> CORtypes = super.getCOREntryTypes();
		CORtypes.add("REXX");
		return CORtypes;
	}

	/**
	 * Sets the connection between the object ID used in a WAVE management
	 * request to the object type - used by WAVE to register the relationship
	 * between this Request and the object to be managed.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		// Both values are cast to String. The object type is converted by
		// WAVEObjectChangeDescriptor rather than hard-coded, because REXX can run against any
		// object type.
		String objectType = (String) getParameterValue(PARM_OBJECT_TYPE);
		String objectID = (String) getParameterValue(PARM_OBJECT_ID);
		// map the BTS object type to its change descriptor object type
		objectIDtoTypeMap
				.put(objectID, WAVEObjectChangeDescriptor
						.convertBTSObjectTypeToCDObjectType(objectType));
	}

	/**
	 * Encodes this request into the Request Parameters XML of the input XML.
	 * 
	 * @param currXML
	 *            the XML into which to encode this object and its data.
	 * @return the XML with added information about this request object.
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// call the super class
		super.encodeRequest(currXML);

		// add the parameters of this object
		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters()
				.entrySet().iterator();
		// Every entry in the parameter map is written, not only the constants declared above. Each
		// one becomes a child with its name, class and value.
		while (entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// Every stored value must be a String, or this cast throws ClassCastException. A null
			// value passes the cast.
			String parmValue = (String) tmpEntry.getValue();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			// This returns to the parent node so that the next parameter is added as a sibling and
			// not nested inside this child.
			currXML.setParent();
		}

		// return the XML
		return currXML;
	}

	/**
	 * Retrieves the data from all parameters in this request.
	 */
	@Override
	public WAVExml decodeRequest() {
		// decode request XML from super class
		WAVExml currXML = super.decodeRequest();
		// When the superclass returns null, nothing is decoded and null is returned.
		if (currXML != null) {
			// decode parameters from XML
			// set name as the root of parameters
			currXML.setChildrenList("RequestParameters");
			// iterate over all nodes underneath that parent representing the
			// parameter values
			while (currXML.setNextChildinList() != null) {
				// get the attribute value and store the parameter value
				putParameter(currXML.getAttr("ParameterName"),
						currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	/**
	 * Returns the list of data fields in this request that are to be masked.
	 * 
	 * @return List of data fields in this request that are to be masked.
	 */
	@Override
	public List<String> maskDataFields() {
		// no parameter needs masking
		return null;
	}

}
