package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes a user script
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " + 
           "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
		   "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUserScriptDelete extends BTSQueueableRequest {

    final static public String PARM_SCRIPT_ENQ_NAME = "enqName";
    final static public String PARM_SCRIPT_FILE_NAME = "scrFileName";
    final static public String PARM_SCRIPT_NAME = "scrName";
    

    /**
     * Create the request object
     * 
     * @param enqName the Enqueued name of the script
     * @param scrFileName the script file name
     * @param scrName the script name
     * @param workunit the WorkUnit to assign this Request to
     * 
     */
    public BTSQueueableRequestUserScriptDelete(String enqName, String scrFileName, String scrName, 
            BTSWorkunit workunit) {

        // Neither constructor calls setAsGlobal or setNotificationLevel, so this request keeps
        // whatever the superclass sets.
        super(BTSQueueableRequestUserScriptDelete.class.getName(), workunit);

        // All three names are stored as given. The encoder casts each one to String.
        putParameter(PARM_SCRIPT_ENQ_NAME, enqName);
        putParameter(PARM_SCRIPT_FILE_NAME, scrFileName);
        putParameter(PARM_SCRIPT_NAME, scrName);
    }

    /**
     * Create the request object from a request map
     * 
     * @param reqMap The request map
     * @param workunit the workunit to which this request belongs 
     * @param requestClassString the request's class name
     * 
     */
    public BTSQueueableRequestUserScriptDelete(HashMap<String, Object> reqMap, 
            BTSWorkunit workunit,
            String requestClassString){
        super(reqMap,workunit,requestClassString);
    }

    /**
     * Only the file name becomes an object ID. enqName and scrName travel as plain parameters.
     */
    @Override
    public void setObjectIDtoTypeMap(){        
        // Use the file name as the object ID
        objectIDtoTypeMap.put((String) getParameterValue(PARM_SCRIPT_FILE_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
    }

    @Override
    public String getSimpleName() {
        // The script name is shown unchanged, and a null name prints as "null".
        return "Delete " + GlobalProductName.productShortName + " User Script " + getParameterValue(PARM_SCRIPT_NAME); 
    }

    @Override
    public String getGenericName() {
        return "Delete " + GlobalProductName.productShortName + " User Script";
    }

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML){

        super.encodeRequest(currXML);

        // Each parameter becomes one RequestParameters child, so all three names are serialized.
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

            // Every RequestParameters child is put back by name, restoring the same three
            // parameters.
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
		return null;
	}
}
