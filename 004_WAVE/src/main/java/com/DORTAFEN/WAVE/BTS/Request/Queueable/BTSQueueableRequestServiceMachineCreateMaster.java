/*
 * Carries a request to create a master service machine on a system and converts it to and from
 * WAVExml. Its parameters are a TCP/IP guest name and minidisk address, a storage object type and
 * name, and four passwords. As in the activate request, encodeRequest writes every stored
 * parameter as a String-tagged RequestParameters child, and decodeRequest restores each child by
 * name. maskDataFields returns the four password keys, while setObjectIDtoTypeMap adds no entry.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestServiceMachineCreateMaster extends BTSQueueableRequest {

    public final static String PARM_TVP_NAME = "tvpName";
    public final static String PARM_SM_NAME = "smName";
    public final static String PARM_TCPIP_GUEST_NAME = "tcpipGuestName";
    public final static String PARM_TCPIP_MDISK_ADDR = "tcpipMdiskAddr";
    public final static String PARM_STORAGE_OBJECT_TYPE = "storObjType";
    public final static String PARM_STORAGE_OBJECT_NAME = "storObjName";
    /**
     * These four keys hold passwords and are exactly the ones maskDataFields returns; a new secret
     * parameter must also be added there to be listed.
     */
    public final static String PARM_SM_PASS = "smPass";
    public final static String PARM_MINIDISK_READ_PASS = "minidiskReadPass";
    public final static String PARM_MINIDISK_WRITE_PASS = "minidiskWritePass";
    public final static String PARM_MINIDISK_MULTI_PASS = "minidiskMultiPass";

    /**
     * Argument order matters: the workunit sits between the storage object name and the passwords,
     * and all ten strings share one type, so swapped arguments compile without error.
     */
    public BTSQueueableRequestServiceMachineCreateMaster(
            String systemName,
            String smName,
            String tcpipGuestName,
            String tcpipMDISKAddr,
            String storageObjectType,
            String storageObjectName,
            BTSWorkunit workunit,
            String serviceMachinePass,
            String minidiskReadPass,
            String minidiskWritePass,
            String minidiskMultiPass) {
        super(BTSQueueableRequestServiceMachineCreateMaster.class.getName(), workunit);
        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_SM_NAME, smName);
        this.putParameter(PARM_TCPIP_GUEST_NAME, tcpipGuestName);
        this.putParameter(PARM_TCPIP_MDISK_ADDR, tcpipMDISKAddr);
        this.putParameter(PARM_STORAGE_OBJECT_TYPE, storageObjectType);
        this.putParameter(PARM_STORAGE_OBJECT_NAME, storageObjectName);
        this.putParameter(PARM_SM_PASS, serviceMachinePass);
        this.putParameter(PARM_MINIDISK_READ_PASS, minidiskReadPass);
        this.putParameter(PARM_MINIDISK_WRITE_PASS, minidiskWritePass);
        this.putParameter(PARM_MINIDISK_MULTI_PASS, minidiskMultiPass);
    }

    public BTSQueueableRequestServiceMachineCreateMaster(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);

    }

    /**
     * Falls back to the generic text when no machine name is stored; with SM1 it returns "Create
     * Master Service Machine SM1".
     */
    public String getSimpleName() {
        String smName = (String) getParameterValue(PARM_SM_NAME);
        if (smName != null) {
            return "Create Master Service Machine " + smName;
        } else {
            return "Create Master Service Machine";
        }
    }

    /**
     * Return a generic name of this request.
     * 
     * @return	A generic name of this request
     */
    public String getGenericName() {
        return "Create Master Service Machine";
    }

    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);

        // All entries, passwords included, are written with their toString text; if putParameter
        // keeps a null value, toString throws NullPointerException here.
        Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
        while (entryI.hasNext()) {
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            String parmValue = tmpEntry.getValue().toString();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", parmValue);
            currXML.setParent();
        }

        return currXML;

    }

    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {

            // Copies every RequestParameters child into the store under its ParameterName, so all
            // ten parameters, passwords included, come back from the XML.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

            }

        }
        return currXML;
    }

    /**
     * Left empty, so no object entry is recorded for this request.
     */
    public void setObjectIDtoTypeMap() {
    }

    @Override
    public List<String> maskDataFields() {
        // A new list is built on each call, holding the write, multi, service machine and read
        // password keys in that order, so each caller gets its own list to change.
        List<String> maskList = new ArrayList<String>();

        maskList.add(PARM_MINIDISK_WRITE_PASS);
        maskList.add(PARM_MINIDISK_MULTI_PASS);
        maskList.add(PARM_SM_PASS);
        maskList.add(PARM_MINIDISK_READ_PASS);
        return maskList;
    }

}
