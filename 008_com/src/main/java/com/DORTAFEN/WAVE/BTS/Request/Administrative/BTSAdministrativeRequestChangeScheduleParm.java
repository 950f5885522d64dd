/*
 * Carries five string parameters for an administrative request that changes a schedule entry's
 * parameters: an entry class name, the entry's parameters, its schedule type, its current schedule
 * parameters and the new schedule parameters. The first constructor puts all five into the
 * parameter map. encodeRequest emits one RequestParameters child per key, in a fixed order, after
 * the base content. decodeRequest walks those children and restores each name/value pair as
 * Strings. The map-based constructor skips the per-field setup and relies on the map it is given.
 * No objects are registered for locking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSAdministrativeRequestChangeScheduleParm extends BTSAdministrativeRequest {
	
	/**
	 * Each literal serves as both the parameter-map key and the ParameterName written to XML. A
	 * value renamed here no longer matches requests encoded under the old name.
	 */
	public static final String PARM_ENTRY_CLASS_NAME      			= "ClassName";        
	public static final String PARM_ENTRY_PARAMETERS      			= "EntryParameters";       
	public static final String PARM_ENTRY_SCHED_TYPE     		 	= "SchedType";  
	public static final String PARM_ENTRY_SCHED_PARMS     			= "SchedParms";        
	public static final String PARM_ENTRY_NEW_SCHED_PAMRS     		= "NewSchedParms";  
	
	@SuppressWarnings("unchecked")
    public BTSAdministrativeRequestChangeScheduleParm(String entryClassName, String entryParameters, String entrySchedType, 
    		String entrySchedParms, String newParm, BTSWorkunit bwu) {
        // Passing the class literal's getName keeps the request name in step with the class if it
        // is renamed or moved.
        super(BTSAdministrativeRequestChangeScheduleParm.class.getName(), bwu);
        
        this.putParameter(PARM_ENTRY_CLASS_NAME, entryClassName);
        this.putParameter(PARM_ENTRY_PARAMETERS, entryParameters);
        this.putParameter(PARM_ENTRY_SCHED_TYPE, entrySchedType);
        this.putParameter(PARM_ENTRY_SCHED_PARMS, entrySchedParms);
        this.putParameter(PARM_ENTRY_NEW_SCHED_PAMRS, newParm);
    }
    
    @SuppressWarnings("unchecked")
	public BTSAdministrativeRequestChangeScheduleParm(HashMap<String,Object> parameters, 
    		BTSWorkunit bwu, String requestorName) {
        super(parameters, bwu, requestorName);
    }
    
    @Override
	protected WAVExml encodeRequest(WAVExml currXML) {
        // The five blocks below follow one pattern: open a child with addChild, set ParameterName,
        // ParameterClass and ParameterValue, then call setParent before the next child. For
        // example, newParm "X" ends up as ParameterName=NewSchedParms, ParameterValue=X.
        super.encodeRequest(currXML);
        
    	currXML.addChild("RequestParameters");
    	currXML.addAttr("ParameterName", PARM_ENTRY_CLASS_NAME);
    	currXML.addAttr("ParameterClass", String.class.getName());
    	// Each cast requires the stored value to be a String or null. A different type placed
    	// under the key through the map constructor throws ClassCastException here.
    	currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_ENTRY_CLASS_NAME));
    	currXML.setParent();
    	
    	currXML.addChild("RequestParameters");
    	currXML.addAttr("ParameterName", PARM_ENTRY_PARAMETERS);
    	currXML.addAttr("ParameterClass", String.class.getName());
    	currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_ENTRY_PARAMETERS));
    	currXML.setParent();
    	
    	currXML.addChild("RequestParameters");
    	currXML.addAttr("ParameterName", PARM_ENTRY_SCHED_TYPE);
    	currXML.addAttr("ParameterClass", String.class.getName());
    	currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_ENTRY_SCHED_TYPE));
    	currXML.setParent();
    	
    	currXML.addChild("RequestParameters");
    	currXML.addAttr("ParameterName", PARM_ENTRY_SCHED_PARMS);
    	currXML.addAttr("ParameterClass", String.class.getName());
    	currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_ENTRY_SCHED_PARMS));
    	currXML.setParent();
    	
    	currXML.addChild("RequestParameters");
    	currXML.addAttr("ParameterName", PARM_ENTRY_NEW_SCHED_PAMRS);
    	currXML.addAttr("ParameterClass", String.class.getName());
    	currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_ENTRY_NEW_SCHED_PAMRS));
    	currXML.setParent();
    	
		return currXML;
	}
    
    @Override
	public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();

        if (currXML != null) {
            // Decoding does not check names against the five keys. Any RequestParameters child is
            // put into the map, and values stay Strings because ParameterClass is ignored.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {

                this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

	@Override
	public String getSimpleName() {
		return "Change Scheudle Parameters";
	}

	/**
	 * Empty body: this request adds nothing to the object ID to type map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
	}

}
