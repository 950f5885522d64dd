package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Global request that refreshes the prototype aspect of one z/VM directory, optionally through a
 * named z/VM system. Every parameter is held as a String.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " + 
           "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
		   "restricted by GSA ADP Schedule Contract with IBM Corp.")
		  
public class BTSQueueableRequestUpdatePrototypes extends BTSQueueableRequest{

	final public static String PARM_SYSTEM_NAME = "SystemName";

	final public static String PARM_DIRECTORY_ID = "DirectoryID";

	/**
	 * Create the request object
	 * 
	 * @param directoryID The ID of the z/VM Directory whose Prototypes
	 *                      are being updated
	 * @param sysName The z/VM system that should be used to update the prototypes
	 * @param workunit the workunit to which this request belongs
	 * 
	 */
	public BTSQueueableRequestUpdatePrototypes(
			String directoryID, 
			String sysName, 
			BTSWorkunit workunit) {

		super(BTSQueueableRequestUpdatePrototypes.class.getName(), workunit);

		// sysName may be null. setObjectIDtoTypeMap and getSimpleName both check for that before
		// using it.
		putParameter(BTSQueueableRequestUpdatePrototypes.PARM_SYSTEM_NAME, sysName);

		// A null directoryID throws NullPointerException here, before anything is queued.
		putParameter(BTSQueueableRequestUpdatePrototypes.PARM_DIRECTORY_ID,directoryID.toString());

		this.setAsGlobal(true);
		this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
	
	/**
	 * Create the request object
	 * 
	 * @param directoryID The ID of the z/VM Directory whose Prototypes
	 *                      are being updated
	 * @param workunit the workunit to which this request belongs
	 * 
	 */
	public BTSQueueableRequestUpdatePrototypes(
			Integer directoryID, 
			BTSWorkunit workunit) {

		super(BTSQueueableRequestUpdatePrototypes.class.getName(), workunit);
		
		// This form never sets SystemName, so only the directory is mapped and the display name
		// has no system suffix.
		putParameter(BTSQueueableRequestUpdatePrototypes.PARM_DIRECTORY_ID,directoryID.toString());

		this.setAsGlobal(true);
		this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
	
	
	
	
    /**
     * Create the request object from a request map
     *      
     * @param reqMap The request map
     * @param workunit the workunit to which this request belongs 
     * @param requestClassString the request's class name
     * 
     */
    public BTSQueueableRequestUpdatePrototypes(HashMap<String, Object> reqMap, 
			                                   BTSWorkunit workunit,
			                                   String requestClassString){
	               // Parameters come back from the map through the superclass. The global flag and
	               // notification level are set again so rebuilt requests match ones built
	               // directly.
	               super(reqMap,workunit,requestClassString);
	                
	               this.setAsGlobal(true);
	               
	               this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }

	@Override
	public void setObjectIDtoTypeMap(){
		// The directory ID is always mapped. The system is mapped only when a SystemName parameter
		// exists.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_DIRECTORY_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
		
		if (getParameterValue(PARM_SYSTEM_NAME) != null) objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	public String getSimpleName() {
		
		String directoryIDstr = (String) getParameterValue(PARM_DIRECTORY_ID);
		
		if (directoryIDstr == null) {
			return "Update z/VM Prototype Aspect";
		}
		
		// The ID must be numeric text, or parseInt throws NumberFormatException. An unknown ID
		// falls through to the plain label. For example, directory "DIR1" with system "SYS1" gives
		// "...Directory DIR1(SYS1)", with no space before the parenthesis.
		zVMDirectory directory =  zVMDirectoryManager.getInstance().getDirectoryByID(Integer.parseInt(directoryIDstr));
		if (directory != null) {
			String sysName = (String) getParameterValue(PARM_SYSTEM_NAME);
			// An empty system name is treated the same as an absent one.
			if (sysName != null && sysName.length() > 0) {
				return "Update z/VM Prototype Aspect for z/VM Directory " + directory.getName() + "(" + sysName + ")";
			}
			return "Update z/VM Prototype Aspect for z/VM Directory " + directory.getName();
		}
		
		return "Update z/VM Prototype Aspect";
	}

	@Override
	public String getGenericName() {
		
		return "Update z/VM Prototype Aspect for z/VM System";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
	@Override
	public WAVExml encodeRequest(WAVExml xml){
		
		super.encodeRequest(xml);
		
		// Each parameter becomes one RequestParameters child. The value is cast to String, so
		// storing any non-String parameter would throw ClassCastException here. setParent steps
		// back up so the next child is a sibling.
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		String tmpParmName;
		
		while(parmI.hasNext()){
			tmpParmName = parmI.next();
			xml.addChild("RequestParameters");
			xml.addAttr("ParameterName", tmpParmName);
			xml.addAttr("ParameterClass", String.class.getName());
			xml.addAttr("ParameterValue", (String) this.getParameterValue(tmpParmName));
			xml.setParent();
		}
		
		return(xml);
		
	}
	
    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
     */
    @Override
	public WAVExml decodeRequest(){
	
	    WAVExml currXML = super.decodeRequest();
	
	    if(currXML != null){
		
		// Every RequestParameters child is read back by name, so decoding restores exactly the set
		// that encodeRequest wrote. A parameter that was never set stays absent.
		currXML.setChildrenList("RequestParameters");
		
		while(currXML.setNextChildinList() != null){
		    
		    this.putParameter(currXML.getAttr("ParameterName"), 
		    		          currXML.getAttr("ParameterValue"));
		    
		}
		
	    }
	    
	    return(currXML);
	    
	}
    
	@Override
	public List<String> maskDataFields() {
		// No field names are supplied for masking.
		return null;
	}
}
