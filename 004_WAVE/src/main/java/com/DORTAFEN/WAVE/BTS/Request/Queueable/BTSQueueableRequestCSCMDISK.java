/*
 * Describes a minidisk clone between two systems as a queueable request made only of string
 * parameters. Its two main constructors differ by whether the disk is given as a virtual address
 * or as real devices. Both keep the source address under VDEV, but only the second adds
 * RDevTarget, and it sets IsDedicateClone to "true" where the first sets "false". encodeRequest
 * writes every stored parameter, whatever its key, as a RequestParameters child, and decodeRequest
 * reads every such child back, so added parameters round-trip without changes here.
 * setObjectIDtoTypeMap records both systems and both guests.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestCSCMDISK extends BTSQueueableRequest {
    public static final String PARM_SOURCE_SYSTEM_NAME = "SrcSystemName";
	public static final String PARM_DEST_SYSTEM_NAME = "DstSystemName";
	public static final String PARM_CSC_PORT_NUMBER = "PortNumber";
	public static final String PARM_SOURCE_USER_NAME = "SourceUserName";
	public static final String PARM_DEST_USER_NAME = "DestUserName";
	public static final String PARM_VDEV = "VDEV";
	public static final String PARM_RDEV_TARGET = "RDevTarget";
	public static final String PARM_DISK_SIZE = "DiskSizeCyls";	
    public static final String PARM_WAVE_WORKUNIT_ID = "WAVEWorkUnitID";
    public static final String PARM_TOTAL_NUMBER_OF_DISKS = "TotalNumberOfDisks";
	public static final String PARM_IS_DEDICATE_CLONE = "IsDedicateClone";
	public static final String LAST_WORKUNIT_YES = "Yes";
	public static final String LAST_WORKUNIT_NO = "No";

	//CSC clone work-Virtual Address
    public BTSQueueableRequestCSCMDISK (String srcSysName, 
                                        String srcUserName, 
                                        String dstSysName, 
                                        String destUserName, 
                                        String portNumber, 
                                        String vdev, 
                                        String diskSize, 
                                        String WAVEWorkunitID, 
                                        String totalNumberOfDisksToClone, 
                                        BTSWorkunit workunit) {
        // Ten arguments select this overload; the eleven-argument one below takes the real source
        // and target devices.
        super (BTSQueueableRequestCSCMDISK.class.getName(), workunit);
        this.putParameter(PARM_SOURCE_SYSTEM_NAME, srcSysName);
        this.putParameter(PARM_SOURCE_USER_NAME, srcUserName);
        this.putParameter(PARM_DEST_SYSTEM_NAME, dstSysName);
        this.putParameter(PARM_DEST_USER_NAME, destUserName);
        this.putParameter(PARM_CSC_PORT_NUMBER, portNumber);
        this.putParameter(PARM_VDEV, vdev);
        this.putParameter(PARM_DISK_SIZE, diskSize);
        this.putParameter(PARM_WAVE_WORKUNIT_ID, WAVEWorkunitID);
        this.putParameter(PARM_TOTAL_NUMBER_OF_DISKS, totalNumberOfDisksToClone);
        // Stored as the string "false" so that every parameter stays a String for the cast in
        // encodeRequest.
        this.putParameter(PARM_IS_DEDICATE_CLONE, Boolean.FALSE.toString());
    }
    
    //CSC clone work-Real Address
    public BTSQueueableRequestCSCMDISK (String srcSysName, 
                                        String srcUserName, 
                                        String dstSysName, 
                                        String destUserName, 
                                        String portNumber, 
                                        String rdevSource,
                                        String rdevDest,
                                        String diskSize,
                                        String WAVEWorkunitID, 
                                        String totalNumberOfDisksToClone, 
										BTSWorkunit workunit) {
        super(BTSQueueableRequestCSCMDISK.class.getName(), workunit);
        this.putParameter(PARM_SOURCE_SYSTEM_NAME, srcSysName);
        this.putParameter(PARM_SOURCE_USER_NAME, srcUserName);
        this.putParameter(PARM_DEST_SYSTEM_NAME, dstSysName);
        this.putParameter(PARM_DEST_USER_NAME, destUserName);
        this.putParameter(PARM_CSC_PORT_NUMBER, portNumber);
        // The real source device goes under the same VDEV key as the virtual address, so
        // getSimpleName shows it after "vdev".
        this.putParameter(PARM_VDEV, rdevSource);
        this.putParameter(PARM_RDEV_TARGET, rdevDest);
        this.putParameter(PARM_DISK_SIZE, diskSize);
        this.putParameter(PARM_WAVE_WORKUNIT_ID, WAVEWorkunitID);
        this.putParameter(PARM_TOTAL_NUMBER_OF_DISKS, totalNumberOfDisksToClone);
        // Stored as "true"; RDevTarget is set only by this constructor, so requests built with the
        // other one lack that parameter.
        this.putParameter(PARM_IS_DEDICATE_CLONE, Boolean.TRUE.toString());
    }

    public BTSQueueableRequestCSCMDISK(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
            super (map, workunit, className);
    }
    
    @Override
    public String getSimpleName() {
        // Example: users USERA on SYS1 and USERB on SYS2, vdev 0191 and size 100 give "Clone MDISK
        // from USERA( SYS1) to USERB( SYS2) vdev 0191 Size: 100 Cyls".
        return ("Clone MDISK from "
                +getParameterValue(PARM_SOURCE_USER_NAME)+"( "+getParameterValue(PARM_SOURCE_SYSTEM_NAME)+") "
                +"to "
                +getParameterValue(PARM_DEST_USER_NAME)+"( "+getParameterValue(PARM_DEST_SYSTEM_NAME)+") "
                +"vdev "+getParameterValue(PARM_VDEV)+" "
                +"Size: "+getParameterValue(PARM_DISK_SIZE)+" Cyls");
    }

    @Override
    public String getGenericName() {
        return("Clone Minidisk (CSC)");
    }

    @Override
    public void setObjectIDtoTypeMap() {
    	String sourceSys = (String)getParameterValue(PARM_SOURCE_SYSTEM_NAME);
    	String destSys = (String)getParameterValue(PARM_DEST_SYSTEM_NAME);
    	String sourceUser = (String)getParameterValue(PARM_SOURCE_USER_NAME);
    	String destUser = (String)getParameterValue(PARM_DEST_USER_NAME);
    	// Keys are the bare system names; when source and destination systems are equal, the
    	// second put replaces the first with the same type, which leaves one entry.
    	objectIDtoTypeMap.put(sourceSys, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    	objectIDtoTypeMap.put(destSys, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    	// Guest keys join system and user with a dot, so SYS1 and USERA give "SYS1.USERA".
    	objectIDtoTypeMap.put(sourceSys+"."+sourceUser, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
    	objectIDtoTypeMap.put(destSys+"."+destUser, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
    }
    
    @Override
	public WAVExml encodeRequest(WAVExml xml) {
    	super.encodeRequest(xml);
		// Walks the key set of the parameter map, so every stored parameter is written, in
		// whatever order that map yields.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		while (parmsI.hasNext()) {
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue(tmpParmName);
			// Every parameter value must be non-null here because getClass is called on it, and it
			// must be a String for the cast below.
			String tmpParmClassName = tmpParmValue.getClass().getName();
			xml.addChild("RequestParameters");
			xml.addAttr("ParameterName", tmpParmName);
			xml.addAttr("ParameterClass", tmpParmClassName);
			xml.addAttr("ParameterValue", (String)tmpParmValue);
			// setParent closes each child before the next addChild, so the parameters are written
			// as sibling children.
			xml.setParent();
		}
		return xml;
	}
    
    @Override
    public WAVExml decodeRequest() {
    	WAVExml currXML = super.decodeRequest();
    	// A null from the base decode skips reading and is returned unchanged.
    	if (currXML != null) {
    		currXML.setChildrenList("RequestParameters");
    		while (currXML.setNextChildinList() != null) {
    			this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
    		}
    		
    	}
        return currXML;
    }

    @Override
    public List<String> maskDataFields() {
        return null;
    }
}
