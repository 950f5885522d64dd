package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Queueable request that connects one guest on one system to a virtual network segment. All nine
 * values are stored as String parameters, and encodeRequest depends on that.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 "
		+ "(c) Copyright Examplesoft 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication "
		+ "or disclosure restricted by GSA ADP Schedule Contract with "
		+ "Examplesoft.")
public class BTSQueueableRequestGuestConnectToVNS extends BTSQueueableRequest {
    /* A key class parameters */
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_VNS_ID = "VNSid";
	public static final String PARM_VNS_NAME = "VNSname";
	public static final String PARM_VN_ID = "vnId";
	public static final String PARM_VN_NAME = "vnName";
	public static final String PARM_VN_TYPE = "vnType";
	public static final String PARM_PORT_TYPE = "connPortType";
	public static final String PARM_SELECTED_IP = "selectedIP";
	

    /**
     * Constructor. Sets up the request object as a workunit under the parent workunit.
     * @param systemName - system the guest to be connected belongs to
     * @param guestName - name of the guest
 	 * @param vnsName - name of the Virtual Network Segment the guest should be connected to
 	 * @param vnsID - ID of the Virtual Network Segment the guest should be connected to
 	 * @param vnID - ID of the virtual network
 	 * @param vnName - name of the virtual network
 	 * @param vnType - type of the virtual network
 	 * @param portType - type of connection port
 	 * @param selectedIP - IP associated with the selected port
     * @param parentWorkunit - the parent workunit this request should be attached to
	 */
	public BTSQueueableRequestGuestConnectToVNS(String systemName, String guestName, String vnsName, String vnsID, String vnID, String vnName, String vnType, String portType, String selectedIP, BTSWorkunit parentWorkunit) {
		// The fully qualified class name is passed as the request name, so renaming or moving this
		// class changes the name stored with the request.
		super(BTSQueueableRequestGuestConnectToVNS.class.getName(), parentWorkunit);
		this.putParameter(PARM_TVP_NAME, systemName);
		this.putParameter(PARM_GUEST_NAME, guestName);
		this.putParameter(PARM_VNS_NAME, vnsName);
		this.putParameter(PARM_VNS_ID, vnsID);
		this.putParameter(PARM_VN_ID, vnID);
		this.putParameter(PARM_VN_NAME, vnName);
		this.putParameter(PARM_VN_TYPE, vnType);
		this.putParameter(PARM_PORT_TYPE, portType);
		this.putParameter(PARM_SELECTED_IP, selectedIP);
	}

    /**
     * Constructor, used by the decoder to reconstruct the object from serialized XML
     * @param parameters - parameters to be added from the data read from the XML
     * @param parentWorkunit - the parent workunit the object is attached to
     * @param requestName - name of the request object
     */
    public BTSQueueableRequestGuestConnectToVNS(HashMap<String, Object> parameters,
    		                         BTSWorkunit parentWorkunit,
    		                         String requestName) {
        super(parameters, parentWorkunit, requestName);
    }

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		// Java string concatenation renders a null parameter value as the text null rather than
		// throwing.
		return "Connect "+this.getParameterValue(PARM_GUEST_NAME)+" to VNS "+this.getParameterValue(PARM_VNS_NAME);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
		return "Connect Guest to Virtual Network Segment";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
    @Override
	public WAVExml encodeRequest(WAVExml currXML) {
    	super.encodeRequest(currXML);
    	//encode parameters
    	for (Iterator<String> parmI = this.getRequestParameters().keySet().iterator(); parmI.hasNext();) {
    		String tmpParmName = parmI.next();
    		currXML.addChild("RequestParameters");
    		currXML.addAttr("ParameterName", tmpParmName);
    		// ParameterClass is always written as java.lang.String, and the cast below throws
    		// ClassCastException if a non-String value was ever stored under any key.
    		currXML.addAttr("ParameterClass", String.class.getName());
    		currXML.addAttr("ParameterValue", (String)this.getParameterValue(tmpParmName));
    		// Steps back out of the child just added, so each RequestParameters element sits at
    		// the same level instead of nesting inside the previous one.
    		currXML.setParent();
    	}
    	return currXML;
    }

    /* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
	 */
    @Override
	public WAVExml decodeRequest() {
    	WAVExml currXML = super.decodeRequest();
    	if(currXML != null) {
    		// If super returns null, nothing is read. Otherwise every RequestParameters child is
    		// stored under its name with its value as a String, which matches how encodeRequest
    		// wrote them.
    		currXML.setChildrenList("RequestParameters");
        	while(currXML.setNextChildinList() != null) {
        		this.putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
        	}    		
    	}
    	return currXML;
    }

    /* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#setObjectIDtoTypeMap()
	 */
    @Override
	public void setObjectIDtoTypeMap() {
    	String systemName = (String)(this.getParameterValue(PARM_TVP_NAME));
    	String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
	    // The guest key joins system and guest name with a dot. For example, SYS1 and LNX01 give
	    // SYS1.LNX01. The segment is keyed by its ID alone.
	    objectIDtoTypeMap.put(systemName+"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	    objectIDtoTypeMap.put((String)this.getParameterValue(PARM_VNS_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
	}
    
    /* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#maskDataFields()
	 */
	@Override
	public List<String> maskDataFields() {
		// Returns null rather than an empty list, so callers must handle null. No parameter of
		// this request is marked for masking.
		return null;
	}
}
