package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")

public class BTSSRFRequestDASDVolumeGetDirectoryDevTypeProcessor extends BTSSRFRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		// Retrieve the ID of the volume
		String volumeID = (String)getRequest().getParameterValue("volumeID");
		
		// Check the volume
		if((volumeID == null) || (volumeID.trim().length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("No DASD volume name found");
		}
		
		// Get the system (this assumes the first part of the volumeID always is a system ID, followed by a '.')
		String sysName = volumeID.substring(0, volumeID.indexOf("."));
		
		// Get the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		// Check the system
		if(currSys == null)
		{
			throw new BTSExceptionSRFRequestProcessor("Could not get z/VM system");
		}
		
		// Get the data from the DB
		UnifiedExternalReturnObject<HashMap<String,Object>> volData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
		
		// Check the return code
		if(volData.isEndedOK() == false)
		{
			throw new BTSExceptionSRFRequestProcessor("Could not get volume information");
		}
		
		// Create the volume object
		DASDVolume volume = new DASDVolume(volData.getReturnData(), currSys);

		String devType;
		if(currSys.isDIRMAINT())
		{
			// Get the directory
			zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(currSys.getDirectoryID());
					
			// Check the directory
			if(currDir == null)
			{
				throw new BTSExceptionSRFRequestProcessor("Could not get Direcotry for z/VM system " + 
				                                          currSys.getName());
			}
			
			String deviceType = volume.getVolumeVMDevType();
			if(deviceType == null)
				deviceType = "";
			// Get the data
			devType = currDir.getDevType(volume.getVolumeVMSizeInUnits(), 
			                             volume.isEDEV() || (deviceType.startsWith("9336")));
		}
		else
		{
			if(volume.isEDEV())
			{
				devType = "9336";
			}
			else
			{
				devType = "3390";
			}
		}
		
		// Pass the device type back to the client
		// Initialize the return object
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();

		// Load the return data
		if((devType != null) && (devType.trim().length() > 0))
		{
			retObj.setReturnCode(0, 0);
			retObj.setReturnData(devType);
		}
		else
		{
			retObj.setReturnCode(4, 0);
			retObj.setReturnData("");
		}
			
		// Load the object that will be transmitted to the client
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
