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
 * Global request that refreshes the guest aspect of one z/VM directory, optionally through a named
 * z/VM system.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " + 
           "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
		   "restricted by GSA ADP Schedule Contract with IBM Corp.")
		  
public class BTSQueueableRequestUpdateUsers extends BTSQueueableRequest{

	final public static String PARM_SYSTEM_NAME = "SystemName";

	final public static String PARM_DIRECTORY_ID = "DirectoryID";
	
	final public static int RETRIEVE_DIR_FROM_SYSTEM = -99;
	

	/**
	 * Create the request object
	 * 
	 * @param directoryID The ID of the z/VM Directory whose guests should be updated
	 * @param sysName The z/VM system that should be used to update the info
	 * @param workunit the workunit to which this request belongs
	 * 
	 */
	public BTSQueueableRequestUpdateUsers(
			String directoryID, 
			String sysName, 
			BTSWorkunit workunit) {

		super(BTSQueueableRequestUpdateUsers.class.getName(), workunit);

		putParameter(BTSQueueableRequestUpdateUsers.PARM_SYSTEM_NAME, sysName);

		// The ID is stored without conversion. getSimpleName later parses it as an integer, so it
		// must be numeric text.
		putParameter(BTSQueueableRequestUpdateUsers.PARM_DIRECTORY_ID,directoryID);

		this.setAsGlobal(true);
		this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
	
	
	/**
	 * Create the request object, using the specified directoryID
	 * and no system
	 * 
	 * @param directoryID
	 * @param workunit
	 */
	public BTSQueueableRequestUpdateUsers(
			String directoryID, 
			BTSWorkunit workunit) {

		super(BTSQueueableRequestUpdateUsers.class.getName(), workunit);
		
		// SystemName is stored as an empty string rather than left out. It is then serialized and
		// passes the null check in setObjectIDtoTypeMap, while getSimpleName treats it as no
		// system.
		putParameter(BTSQueueableRequestUpdateUsers.PARM_DIRECTORY_ID,directoryID);
		
		// If a directory id is specified, we don't have a system
		putParameter(BTSQueueableRequestUpdateUsers.PARM_SYSTEM_NAME,""); 
        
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
    public BTSQueueableRequestUpdateUsers(HashMap<String, Object> reqMap, 
			                              BTSWorkunit workunit,
			                              String requestClassString){
	               // Rebuilt requests get the same global flag and notification level as ones
	               // built directly.
	               super(reqMap,workunit,requestClassString);
	              
	               this.setAsGlobal(true);
	             
	               this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }


	@Override
	public void setObjectIDtoTypeMap(){
		// The directory ID is always mapped. The system is mapped whenever SystemName is non-null,
		// including the empty string.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_DIRECTORY_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);

		if (getParameterValue(PARM_SYSTEM_NAME) != null) objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	public String getSimpleName() {
		
		String directoryIDstr = (String) getParameterValue(PARM_DIRECTORY_ID);
		
		if (directoryIDstr == null) {
			return "Update z/VM Guest Aspect";
		}
		
		
		// parseInt throws NumberFormatException on non-numeric text. For example, "7" looks up
		// directory 7. An unknown ID falls back to the plain label.
		zVMDirectory directory =  zVMDirectoryManager.getInstance().getDirectoryByID(Integer.parseInt(directoryIDstr));
		if (directory != null) {
			String sysName = (String) getParameterValue(PARM_SYSTEM_NAME);
			// An empty name leaves out the "(system)" suffix, so directory "DIR1" shows as
			// "...Directory DIR1".
			if (sysName != null && sysName.length() > 0) {
				return "Update z/VM Guest Aspect for z/VM Directory " + directory.getName() + "(" + sysName + ")";
			}
			return "Update z/VM Guest Aspect for z/VM Directory " + directory.getName(); 
		}
		
		return "Update z/VM Guest Aspect";
	}

	@Override
	public String getGenericName() {
		
		return "Update z/VM Guest Aspect for z/VM System";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
	@Override
	public WAVExml encodeRequest(WAVExml xml){
		
		super.encodeRequest(xml);
		
		// Each parameter becomes one RequestParameters child. Values are cast to String, so every
		// stored parameter must be a String.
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
		
		// Every RequestParameters child is restored by name. An empty SystemName comes back as an
		// empty string, not as absent.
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
