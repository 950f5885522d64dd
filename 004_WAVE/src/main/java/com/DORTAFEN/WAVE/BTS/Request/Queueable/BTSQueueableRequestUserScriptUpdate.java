package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a Request to update a user script. Parameters allow the user to set the
 * script file name, description, category, visibility and contents.
 * 
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUserScriptUpdate extends BTSQueueableRequest{
	
	public static final String PARM_SCRIPT_ENQ_NAME			= "enqName";
	public static final String PARM_SCRIPT_FILE_NAME		= "scrFileName";
	public static final String PARM_SCRIPT_DESC				= "scrDesc";
	public static final String PARM_SCRIPT_CATEGORY			= "scrCat";
	public static final String PARM_IS_GLOBAL				= "scrGlob";
	public static final String PARM_SCRIPT_CONTENTS			= "scrContent";
	
	/**
	 * Constructs a new request for a script to be modified.
	 * @param enqName is the enqueue name of the script.
	 * @param scrFileName is the file name of the script.
	 * @param scrDesc is the description of the script.
	 * @param scrCategory is the name of the category this script will reside in.
	 * @param isGlobalScript is whether the script will be globally or locally visible.
	 * @param scrContent is the contents of the script.
	 * @param workunit is the BTSWorkunit this BTSQueueableRequest will be added to after it is generated.
	 */
	
	
	public BTSQueueableRequestUserScriptUpdate(String enqName, String scrFileName, String scrDesc, String scrCategory, boolean isGlobalScript, String scrContent, BTSWorkunit workunit){
		// The fully qualified class name goes to the superclass. The HashMap constructor instead
		// passes on whatever className the caller supplies.
		super(BTSQueueableRequestUserScriptUpdate.class.getName(), workunit);
		
		putParameter(PARM_SCRIPT_ENQ_NAME, enqName);
		putParameter(PARM_SCRIPT_FILE_NAME, scrFileName);
		putParameter(PARM_SCRIPT_DESC, scrDesc);
		putParameter(PARM_SCRIPT_CATEGORY, scrCategory);
		// The flag is stored as the text "true" or "false", because encodeRequest casts every
		// parameter value to String.
		putParameter(PARM_IS_GLOBAL, ""+isGlobalScript);
		putParameter(PARM_SCRIPT_CONTENTS, scrContent);
		
	}
	
	/**
	 * Constructs a script to be modified from a HashMap
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestUserScriptUpdate(HashMap<String, Object> map, BTSWorkunit workunit,
		     String className){
		super(map, workunit, className);
	}
	

	@Override
	public String getSimpleName() {
		// Only the part after the first dot is shown, so "owner.setup.sh" displays as "setup.sh".
		// This throws NullPointerException if no file name was stored.
		return "Update "+GlobalProductName.productShortName+" User Script "+stripUserName(getParameterValue(PARM_SCRIPT_FILE_NAME).toString());
	}

	@Override
	public String getGenericName() {
		return "Update "+GlobalProductName.productShortName+" User Script";
	}

	@Override
	public void setObjectIDtoTypeMap() {
		//No object IDs are mapped for this request.
		return;		
	}
	

	@Override
	public WAVExml encodeRequest(WAVExml currXML){

		String tmpParmName;
		// The superclass content is written first, then one RequestParameters child for each
		// parameter.
		super.encodeRequest(currXML);
		
		//Create encoded entries for each of the input parameters.
		for(Iterator<String> parmI = getRequestParameters().keySet().iterator(); parmI.hasNext();){
			tmpParmName = parmI.next();
			
			currXML.addChild("RequestParameters");
			
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			// This cast throws ClassCastException for any value that is not a String, which is why
			// ParameterClass is always recorded as String.
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
	
			// Stepping back to the request node makes the next parameter a sibling, not a child of
			// this one.
			currXML.setParent();
		}
		
		return currXML;
	}
	
	@Override
	/**
	 * Restores the request parameters of this BTSQueueableRequest from its XML equivalent.
	 * @return the XML node this request was restored from, or null if there is none.
	 */
	public WAVExml decodeRequest(){

		String tmpParmName, tmpParmValue;
		// This is null when there is nothing to restore. No parameters are set then, and null is
		// returned.
		WAVExml currXML = super.decodeRequest();
		
		if(currXML != null){		
			currXML.setChildrenList("RequestParameters");
			
			while(currXML.setNextChildinList() != null){
				tmpParmName = currXML.getAttr("ParameterName");
				tmpParmValue = currXML.getAttr("ParameterValue");
				// Every value comes back as a string, the same form encodeRequest wrote.
				putParameter(tmpParmName, tmpParmValue);
			}
		}
		
		return currXML;
	}
	
	/**
	 * Returns a list of the attribute names which should be masked prior to inclusion in logs,
	 * displays, or any other user visible area.
	 * @return List of Strings representing the attribute keys for attributes which contain
	 * masking-sensitive data, or null if no data should be masked.
	 */
	public List<String> maskDataFields(){
		// Returning null means no field is masked, so the script contents are shown as they are.
		return null;
	}
	
	/**
	 * Returns the script file name without the part up to and including the first dot.
	 */
	public static String stripUserName(String scriptFileName){
		// indexOf gives -1 when there is no dot, so the whole name is returned. "a.b.c" gives
		// "b.c". A null name throws NullPointerException.
		return scriptFileName.substring(scriptFileName.indexOf(".")+1);
	}
	
}
