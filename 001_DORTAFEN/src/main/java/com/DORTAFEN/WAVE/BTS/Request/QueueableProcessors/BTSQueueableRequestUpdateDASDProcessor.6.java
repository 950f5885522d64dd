package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.utils.WAVEObjectChangedMap;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestUpdateDASDProcessor extends BTSRequestProcessor {
	private WAVEObjectChangedMap dasdVolumeChangesMap = new WAVEObjectChangedMap("zVMDASDVolume",true);

	/**
	 * Per-system volume data keyed by 4-digit rdev.
	 */
	static class VolumePerSystemRecord{
		public HashMap<String, HashMap<String, Object>> dasdVolDetails = new HashMap<String, HashMap<String, Object>>(); //key is 4 digit rdev. VALUES: <information type ex: Volume_Status> <info value>
		public HashMap<String, List<String>> dasdVolumeRegionsMap		= new HashMap<String, List<String>>(); //key is 4 digit rdev value is a list of regions that belong to that volume
		public HashMap<String, String> dasdVolRdevToOwnerMap = new HashMap<String, String>();
		public HashMap<String, String> dasdVolRdevToOnlineMap = new HashMap<String, String>();
		HashMap<String, String> dasdVolRdevToModelVMMap = new HashMap<String, String>();
		HashMap<String, String> dasdVolRdevToVolserMap = new HashMap<String, String>();	//key is 4 digit rdev. VALUES: VOLSER
		HashMap<String, String> uniqueIDMap = new HashMap<String, String>();
		HashMap<String, String> dasdVolRdevToSizeVMmap = new HashMap<String, String>();               //key is 4 digit rdev. VALUES: SIZE_VM
		public String dummyRegionName;
		public String systemName;
	};
	static class DASDRegionsDataMaps{
		List<String> dasdRegionsInGroups = new ArrayList<String>(); 		//list of regions which are part of DASD groups
		HashMap<String, String> regionToGroupMapDM = new HashMap<String, String>();
		HashMap<String, HashMap<String,Object>>  regionFromDBDetailsMap = new HashMap<String, HashMap<String,Object>>(); //key is region name value is hashmap of <attribute> to value
		HashMap<String, List<String> > regionGroupMapDM = new HashMap<String, List<String> >();
		HashMap<String, String> regionSizeMapDM = new HashMap<String, String>(); //Key is region name value is the size of the region
		HashMap<String, Integer> regionStartCylMapDM = new HashMap<String, Integer>(); //Key is region name value is the start cylinder of the region
		HashMap<String, String> regionVOLSERMapDM = new HashMap<String, String>(); //key is region. value is VOLSER
		HashMap<String, Integer> regionFreeMapDM = new HashMap<String, Integer>();
		HashMap<String, Integer> regionMaxFreeMapDM = new HashMap<String, Integer>();
	};
	/**
	 * Works out the status a region's DASD volume should have from group membership and the
	 * volume's other regions, and stores it if it changed.
	 */
	private void updateDASDvolumeStatusByRegion(VolumePerSystemRecord volumesRecord,String volIDForSystem,DASDRegionsDataMaps regionRecord,String tmpDASDRegionName,String regionVOLOwners,String regionVOLName)
	{
		// volIDForSystem is expected as "<system>.<rdev>", so "SYS1.0A12" gives "0A12"; with no
		// dot, indexOf returns -1 and the whole string is used as the rdev.
		String regionVolRdev = volIDForSystem.substring( volIDForSystem.indexOf(".") + 1);// get rdev
		if ("N/A".equals(regionVolRdev)) return;
		HashMap<String,Object> tmpVolMap = volumesRecord.dasdVolDetails.get(regionVolRdev);
		// Stays empty when the volume has no details or no Volume_Status entry.
		String currVolStatus = "";
		if(tmpVolMap != null && tmpVolMap.containsKey("Volume_Status"))
		{
			currVolStatus = (String) tmpVolMap.get("Volume_Status");
		}
		
		String newVolStatus = "";
		//a region in a DASD group sets its SYSTEM-owned volume to Assigned
		if(regionRecord.dasdRegionsInGroups.contains(tmpDASDRegionName) && !tmpDASDRegionName.equalsIgnoreCase(volumesRecord.dummyRegionName))
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Found DASD region: " + tmpDASDRegionName + " in a DASD group at z/VM system " + volumesRecord.systemName,9);
			// Outside SYSTEM ownership a grouped region leaves the status unchanged.
			if( "SYSTEM".equals( volumesRecord.dasdVolRdevToOwnerMap.get(regionVOLOwners)))
			{
				newVolStatus = "Assigned";
			}

		}
		else
		{
			List<String> volRegionList = volumesRecord.dasdVolumeRegionsMap.get(regionVolRdev);

			//count the volume's regions other than the dummy one, and how many of them are in a group
			int extraRegions = 0;
			int extraRegionWhichAreInGroup = 0;
			if(volRegionList != null){
				Iterator<String> regI = volRegionList.iterator();
				while(regI.hasNext()){
					String tmpReg = regI.next();
					if(!tmpReg.equalsIgnoreCase(volumesRecord.dummyRegionName))
						extraRegions++;
					if(regionRecord.dasdRegionsInGroups.contains(tmpReg) && !tmpReg.equalsIgnoreCase(volumesRecord.dummyRegionName))
					{
						extraRegionWhichAreInGroup++;
					}
				}
			}
			// A missing region list also lands here, so a volume holding only the dummy region, or
			// none, becomes Enabled whatever its current status.
			if(extraRegions == 0)
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Found DASD region: " + tmpDASDRegionName + " As the dummy region",9);
				newVolStatus = "Enabled";
			}
			else if (currVolStatus.equals("Enabled") || currVolStatus.equals("Assigned") || currVolStatus.equals("Defined"))
			{
				if(extraRegionWhichAreInGroup > 0)
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Found DASD region: " + tmpDASDRegionName + " to be on a volume with another region which is a part of a group; updating the region's DASD volume to status: " + "Assigned",9);
					newVolStatus = "Assigned";
				}
				else
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Found DASD region: " + tmpDASDRegionName + " to be on a volume with another region which is not part of a group; updating the region's DASD volume to status: " + "Defined",9);
					newVolStatus = "Defined";
				}
			}

		}
		
		// The database is touched only when a status was chosen and it differs from the current
		// one, so repeated calls for regions on the same volume do not rewrite it.
		if(!currVolStatus.equals(newVolStatus) && newVolStatus.length()>0)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Updating the region's DASD volume " + regionVOLName + " with ID " + volIDForSystem + " to status: " + newVolStatus,9);
			if( (Boolean) ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeStatus(
							volumesRecord.systemName, volIDForSystem, newVolStatus, getRequestor()).getReturnData())
			{
				// The volume is recorded as changed only when the database update reports success;
				// a null return data would fail on unboxing.
				dasdVolumeChangesMap.insertUpdateChange(volIDForSystem);//update cache
			}
		}
	}
}
