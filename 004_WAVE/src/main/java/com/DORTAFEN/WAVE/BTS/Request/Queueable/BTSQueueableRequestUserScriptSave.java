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
 * Saves a user script
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  " + 
           "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
		   "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUserScriptSave extends BTSQueueableRequest {

    final static public String PARM_SCRIPT_ENQ_NAME = "enqName";
    final static public String PARM_SCRIPT_FILE_NAME = "scrFileName";
    final static public String PARM_SCRIPT_DESC = "scrDesc";
    final static public String PARM_SCRIPT_CATEGORY = "scrCat";
    final static public String PARM_IS_GLOBAL = "scrGlob";
    final static public String PARM_SCRIPT_CONTENTS = "scrContent";

    /**
     * Create the request object
     * 
     * @param enqName the Enqueued name of the script
     * @param scrFileName the script file name
     * @param scrDesc the script description
     * @param scrCategory the script category
     * @param isGlobalScript whether the script is global
     * @param scrContent the script contents
     * @param workunit the WorkUnit to assign this Request to
     * 
     */
    public BTSQueueableRequestUserScriptSave(String enqName, String scrFileName, String scrDesc, String scrCategory, 
            boolean isGlobalScript, 
            String scrContent, BTSWorkunit workunit) {

        // Neither constructor calls setAsGlobal or setNotificationLevel, so this request keeps
        // whatever the superclass sets.
        super(BTSQueueableRequestUserScriptSave.class.getName(), workunit);

        putParameter(PARM_SCRIPT_ENQ_NAME, enqName);
        putParameter(PARM_SCRIPT_FILE_NAME, scrFileName);
        putParameter(PARM_SCRIPT_DESC, scrDesc);
        putParameter(PARM_SCRIPT_CATEGORY, scrCategory);
        // The flag is stored as the text "true" or "false". The encoder casts every value to
        // String, so a Boolean would fail there, and readers must parse the text back.
        putParameter(PARM_IS_GLOBAL, "" + isGlobalScript);
        // The whole script text is a parameter, so it is written into the request XML along with
        // the other fields.
        putParameter(PARM_SCRIPT_CONTENTS, scrContent);
    }

    /**
     * Create the request object from a request map
     *      
     * @param reqMap The request map
     * @param workunit the workunit to which this request belongs 
     * @param requestClassString the request's class name
     * 
     */
    public BTSQueueableRequestUserScriptSave(HashMap<String, Object> reqMap, 
            BTSWorkunit workunit,
            String requestClassString){
        super(reqMap,workunit,requestClassString);
    }

    /**
     * Nothing is mapped here, unlike the delete request, which maps the file name.
     */
    @Override
    public void setObjectIDtoTypeMap(){
        
    	// No objects
    }

    @Override
    public String getSimpleName() {
    	
    	// A null file name throws NullPointerException here.
    	String scrNameDisplay = getParameterValue(PARM_SCRIPT_FILE_NAME).toString();
    	// stripUserName drops everything up to and including the first dot. "A.B" gives "B",
    	// "A.B.C" gives "B.C", and a name with no dot is returned whole because indexOf gives -1.
    	String fileName = stripUserName(scrNameDisplay);
        return "Save " + GlobalProductName.productShortName + " User Script " + fileName;
    }

    @Override
    public String getGenericName() {
        return "Save " + GlobalProductName.productShortName + " User Script";
    }

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML){

        super.encodeRequest(currXML);

        // Each parameter, including the script contents, becomes one RequestParameters child.
        // Values must be Strings because of the cast.
        Iterator<String> parmI = getRequestParameters().keySet().iterator();
        String tmpParmName;

        while(parmI.hasNext()){
            tmpParmName = parmI.next();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName",  tmpParmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) this.getParameterValue(tmpParmName));
            currXML.setParent();
        }

        return(currXML);
    }    

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
     */
    @Override
    public WAVExml decodeRequest(){

        WAVExml currXML = super.decodeRequest();

        if(currXML != null){

            // Every RequestParameters child is restored by name. The global flag comes back as
            // text, not as a boolean.
            currXML.setChildrenList("RequestParameters");

            while(currXML.setNextChildinList() != null){

                this.putParameter(currXML.getAttr("ParameterName"), 
                        currXML.getAttr("ParameterValue"));

            }
        }
        return(currXML);
    }	

	/**
	 * No field names are supplied for masking, so the script contents are not listed here.
	 */
	@Override
	public List<String> maskDataFields() {
		return null;
	}
	
    /**
     * This routine strips the userid off the fully qualified script file name.
     * 
     * @param scrName
     *            - the fully qualified script file name
     * 
     * @return - the script name without the userid prefix.
     */
    public static String stripUserName(String scrName) {

        // Remove the userid prefix if there is one
        return (scrName.substring(scrName.indexOf(".") + 1));

    }
}
