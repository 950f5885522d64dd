package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A class which represents the query-response for the status of the requests. 
 */
@Copyright("Licensed Materials - Property of Examplesoft "+
        "5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. "+
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSRequestDescriptor implements Serializable {
	
	/**
	 * Fixed serial version so serialized descriptors stay compatible; change it only when the
	 * serialized form changes on purpose.
	 */
	private static final long serialVersionUID = 2132581230296039448L;

    /** The request being asked for. */
	private String requestName;
	
	/** The status of the request. */
	private String requestStatus;
	
	/** The progress of the request. */
	private String requestProgress;
	
	/** The returncode from BTS after the request is finished */
	private int requestRC;
	
	/** Internally assigned id for request identification. */
	private String requestID;
	
	/** specific information deemed pertinent to the request.*/
	private String requestParmeters;
	
	/** The CORData entries related to the request. */
	private List<String> corTypes;
	
	/** This flag indicates if the request descriptor is restricted and holds no real data. */
	protected boolean isRestricted = false;
	
	/** Key = objectID, Value = type */
	private ConcurrentHashMap<String, Short> objectIDtoTypeMap = new ConcurrentHashMap<String, Short>();
        	
	/**
	 * Instantiates a new restricted BTS request descriptor. 
	 * This should not be used, as it is only used as a return when a 
	 * restricted status is queried. 
	 */
	public BTSRequestDescriptor(){
	    // A restricted descriptor leaves every other field null or zero; getRequestID and
	    // getRequestName return "Restricted Request" in place of the empty values.
	    this.isRestricted = true;
	}
	
	/**
	 * Instantiates a new BTS request descriptor.
	 *
	 * @param requestID the assigned request id
	 */
    public BTSRequestDescriptor(ConcurrentHashMap<String, Short> currObjectIDtoTypeMap, String requestID, String requestName, String requestParameters, String requestStatus, String requestProgress, List<String> corTypes, Integer requestRC){
		this.isRestricted = false;
		
		// The caller's map is kept by reference, not copied, so its later changes show through
		// getObjectIDtoTypeMap; passing null replaces the default empty map with null.
		this.objectIDtoTypeMap = currObjectIDtoTypeMap;
		
	    this.requestID = requestID;
		this.requestName = requestName;
		this.requestParmeters = requestParameters;
		this.requestStatus = requestStatus;
		this.requestProgress = requestProgress;
		
		this.corTypes = corTypes;
		// requestRC is unboxed here, so a null Integer throws NullPointerException.
		this.requestRC = requestRC;
		this.isRestricted = false;
	}
	


	/**
	 * Checks if the following request is restricted.
	 *
	 * @return true, if the following request is restricted
	 */
	public boolean isRestricted(){
	    return this.isRestricted;
	}
	
	
	
	/**
     * Gets the request ID.
     *
     * @return the request ID
     */
    public String getRequestID(){
	    // Only the ID and name are masked; status, progress, parameters, RC and COR types are
	    // returned as stored even when restricted.
	    if(this.isRestricted){
	        return "Restricted Request";
	    }
        return this.requestID;
	}
	
	/**
     * Gets the request name.
     *
     * @return the request name
     */
    public String getRequestName(){
	    if(this.isRestricted){
	        return "Restricted Request";
	    }
        return this.requestName;
	}
	
	/**
     * Gets the request parameters.
     *
     * @return the request parameter string
     */
    public String getRequestParameters(){
	    return this.requestParmeters;
	}
	
	/**
	 * Copies the name, status, RC and progress of the request into this descriptor
	 * @param request the descriptor to copy from
	 */
	public void updateRequest(BTSRequestDescriptor request){
		// Reads the name through the masking getter, so copying from a restricted descriptor sets
		// the name to "Restricted Request". ID, parameters, COR types and the map are left
		// unchanged.
		this.requestName = request.getRequestName();
		this.requestStatus = request.getStatus();
		this.requestRC = request.getRC();
		this.requestProgress = request.getProgress();
	}
	
	/**
     * Gets the request progress.
     *
     * @return the request progress
     */
    private String getProgress(){
        return this.requestProgress;
    }

	/**
     * Gets the request RC.
     *
     * @return the request RC
     */
	private int getRC(){
        return this.requestRC;
    }


	/**
     * Gets the request Status.
     *
     * @return the request Status
     */
	private String getStatus(){
        return this.requestStatus;
    }


	public String getRequestStatus(){
		return this.requestStatus;
	}
	
	/**
	 * Gets the cORs for request.
	 *
	 * @return the COR entries available
	 */
	public List<String> getCorEntryTypes(){
		// Returns the list given to the constructor, not a copy; null for a restricted descriptor.
		return this.corTypes;
	}
	
	/**
     * Gets the progress of a request.
     *
     * @return the progress of a request
     */
    public String getRequestProgress(){
        return this.requestProgress;
    }

	/**
	 * Gets the reuqest rc.
	 *
	 * @return the return code of the entire request
	 */
	public int getReuqestRC(){
		return this.requestRC;
	}
	
	/**
	 * Get corid.
	 *
	 * @param corType the cor type
	 * @return the COR id for the corType
	 */
	public String getCorID(String corType){
		return getCORId(corType);
	}
	
	

    /**
     * Gets the cor id format.
     *
     * @param corType the cor type
     * @return the cor id in the DB format
     */
    private String getCORId(String corType) {
        // Uses the raw field, not the masked getter. For example, requestID "R1" and corType "LOG"
        // give "R1#LOG"; a null ID gives "null#LOG".
        return requestID+"#"+corType;
    }
    
    /**
     * Gets the object id-to-type map.
     *
     * @return the object id-to-type map
     */
    public ConcurrentHashMap<String, Short> getObjectIDtoTypeMap(){
        return objectIDtoTypeMap;
    }
}
