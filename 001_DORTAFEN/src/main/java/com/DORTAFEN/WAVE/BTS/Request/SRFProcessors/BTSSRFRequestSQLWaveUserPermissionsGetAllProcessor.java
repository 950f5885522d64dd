package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Gets all the wave user permissions of the profiles matching the query type,
 * each flagged with whether it refers to existing objects.
 */
@Copyright(value="Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp Corp. 2014.  "
+ "All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp.")
public class BTSSRFRequestSQLWaveUserPermissionsGetAllProcessor extends BTSSRFRequestProcessor {

	/**
	 * Full system list for "*" management
	 */
	List<String> fullSysLst = new ArrayList<String>();
	
	/**
	 * Full DASD groups map for "*" management
	 */
	HashMap<String, List<String> > fulldasdGroupMap = new HashMap<String, List<String> >();
	
	/**
	 * Full device pool list for "*" management
	 */
	List<String> fulldevPoolLst = new ArrayList<String>();
	
	/**
	 * Full project list for "*" management
	 */
	List<String> fullprojectLst = new ArrayList<String>();

	public BTSSRFRequestSQLWaveUserPermissionsGetAllProcessor(){}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor, BTSExceptionSRFRequestProcessor {
		String queryType = (String) getRequest().getParameterValue("queryType");

		if(queryType == null || queryType.length() == 0){
			throw new BTSExceptionSRFRequestProcessor("Error parsing query type");			
		}
		
		List<WAVEUserPermissionDescriptor> fullPermLst = new ArrayList<WAVEUserPermissionDescriptor>();
		
		//harvest all system
		//harvest all DASD groups per system
		
		Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
		// Each system name is upper-cased and added to fullSysLst, and each system gets an entry
		// in fulldasdGroupMap even when it has no DASD groups. So a lookup there by any listed
		// system name returns a list, never null. These lists must be filled before the
		// cross-check below, which only reads them.
		while(sysIt.hasNext()){
			zVMsystem tmpSys = sysIt.next();
			
			String sysName = tmpSys.getName().toUpperCase();
			fullSysLst.add(sysName);
			List<String> groupsNames = fulldasdGroupMap.get(sysName);
			if(groupsNames == null){
				groupsNames = new ArrayList<String>();
				fulldasdGroupMap.put(sysName, groupsNames);				
			}
			// retrieve DASD group for currently selected system
			UnifiedExternalReturnObject<List<HashMap<String, Object>> > getDasdByUIDret =
					ConnectionToSQLDasdGroups.getInstance().getAllDASDGroups(sysName);

			List<HashMap<String, Object> > dasdGroupLst = getDasdByUIDret.getReturnData();

			Iterator<HashMap<String, Object> >dasdGroupIt = dasdGroupLst.iterator();
			while(dasdGroupIt.hasNext()){
				HashMap<String, Object> dasdGroupProps = dasdGroupIt.next();
				// Group names are upper-cased so they can be compared with upper-cased permission
				// values, which makes the match case-insensitive.
				groupsNames.add(dasdGroupProps.get("Group_Name").toString().toUpperCase());
			}
		}
		
		//harvest all device pool names
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDevPoolsRet =
				ConnectionToSQLDevices.getInstance().getAllDevicePools();
		List<HashMap<String, Object>> devPoolLst = getAllDevPoolsRet.getReturnData();
		
		// If the device pool result holds no list, fulldevPoolLst stays empty and no DevicePool
		// permission can match a pool.
		if(devPoolLst != null){
			Iterator<HashMap<String, Object>> devPoolsIt = devPoolLst.iterator();
			HashMap<String, Object> poolProps; 
			while(devPoolsIt.hasNext()){
				poolProps = devPoolsIt.next();
				fulldevPoolLst.add(poolProps.get("Device_Pool_ID").toString().toUpperCase());
			}
		}
		
		//harvest all projects
		UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllProjectsRet = 
				ConnectionToSQLProject.getInstance().getAllProjects();
		List<HashMap<String, String>> projLst = getAllProjectsRet.getReturnData(); 
		
		if(projLst != null){
			Iterator<HashMap<String, String>> projIt = projLst.iterator();
			HashMap<String, String> projProps;
			while(projIt.hasNext()){
				projProps = projIt.next();
				fullprojectLst.add(projProps.get("Site_Project_Name").toUpperCase());
			}
		}
		
		// get all profiles IDs where the profile type is equal to queryType
		List<Integer> profIDs = getAllProfileIDsByQueryType(queryType);
                
		WaveUserProfile currProf;
		for(Integer profID : profIDs){
			// extract permission details for each profile
			currProf = WAVEUserProfileManager.getInstance().getProfileByID(profID);
			if(currProf != null){
				currProf.initPermissions();
				Iterator<WAVEUserPermission> permI = currProf.getPermissionList().iterator();
				WAVEUserPermissionDescriptor tmpPermDesc;
				WAVEUserPermission tmpPerm;
				while(permI.hasNext()){
					tmpPerm = permI.next();
					tmpPermDesc = tmpPerm.buildWAVEUserPermissionDescriptor();
					fullPermLst.add(tmpPermDesc);
				}
			}
		}
		//clear duplicates and cross-check
		HashMap<WAVEUserPermissionDescriptor, Boolean> finalPermDescList = new HashMap<WAVEUserPermissionDescriptor, Boolean>();
		Iterator<WAVEUserPermissionDescriptor> permI = fullPermLst.iterator();
		WAVEUserPermissionDescriptor tmpPermDesc;
		while(permI.hasNext()){
			tmpPermDesc = permI.next();
			
			boolean isUsed = isPermissionUsed(tmpPermDesc);
			
			finalPermDescList.put(tmpPermDesc, isUsed);
		}
		
		UnifiedExternalReturnObject<HashMap<WAVEUserPermissionDescriptor, Boolean>> retObj =
				new UnifiedExternalReturnObject<HashMap<WAVEUserPermissionDescriptor, Boolean>>();
		this.setRetrunObjectRCRSGeneralOK(retObj);
		retObj.setReturnData(finalPermDescList);
		// The result goes into the work unit's common request data under "BTSMessageToSend", not
		// into a return value.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
	
	/**
	 * Returns the IDs of the profiles whose type column equals the type mapped from queryType.
	 * Throws if the profile query returns null or does not end OK. The list is empty when no
	 * profile has that type.
	 */
	private List<Integer> getAllProfileIDsByQueryType(String queryType) throws BTSExceptionSRFRequestProcessor{
		UnifiedExternalReturnObject<List<HashMap<String, Object> > > allProfiles = null;
		ArrayList<Integer> profileIDs = new ArrayList<Integer>();

		allProfiles = ConnectionToSQLWAVEUser.getInstance().geAlltWAVEUserProfile();

		if(allProfiles == null || !allProfiles.isEndedOK()){
			throw new BTSExceptionSRFRequestProcessor("Failed to retrieve list of profiles from knowledgebase");
		}

		// SQL DB will return profiles of type user AND/OR profile
		// depending on the usage of this query
		int profileType = getProfileTypeFromQueryType(queryType);
		
		// The column value is compared with a boxed Integer through equals, so it must itself be
		// an Integer of the same value to match.
		for(HashMap<String, Object> profile : allProfiles.getReturnData())
			if (profile.get("WAVE_User_Profile_Type").equals(profileType))
				profileIDs.add((Integer)profile.get("WAVE_User_Profile_ID"));
		
		return profileIDs;
	}

	/**
	 * Method that returns an int that represents the profile type.
	 * @param queryType "User" or "Profile"
	 * @return 1 for "User", 2 for "Profile"
	 */
	private int getProfileTypeFromQueryType(String queryType) {		
		// Only the exact strings "User" (1) and "Profile" (2) are mapped; the lookup is
		// case-sensitive.
		HashMap<String, Integer> queryTypeToProfileType = new HashMap<String, Integer>();
		queryTypeToProfileType.put("User", 1);
		queryTypeToProfileType.put("Profile", 2);
		return queryTypeToProfileType.get(queryType);
	}

	/**
	 * Method to check the usage of the permission
	 * @param tmpPermDesc the permission to check
	 * @return true if the permission matches at least one existing object
	 */
	private  boolean isPermissionUsed(WAVEUserPermissionDescriptor tmpPermDesc){
		String sysMatcher;
		
		sysMatcher = tmpPermDesc.getEntrySystemName()!=null ? 
				tmpPermDesc.getEntrySystemName().toUpperCase() : "";
		// A trailing "*" turns the system name into a prefix. For example, "LPAR*" matches "LPAR1"
		// and "LPAR22", and "*" alone matches every system.
		if(sysMatcher.endsWith("*")){
			//multi system matcher
			
			sysMatcher = sysMatcher.substring(0, sysMatcher.length() - 1);
			Iterator<String> it = fullSysLst.iterator();
			String sysName;
			// The method returns true at the first system where the entry matches; otherwise it
			// goes on to the next matching system.
			while(it.hasNext()){
				sysName = it.next().toUpperCase();
				if(sysName.startsWith(sysMatcher)){
					String permType = tmpPermDesc.getEntryType();
					
					//if the entry is a system then for sure used
					if("System".equals(permType))
						return true;
					
					//otherwise start the match
					String permValue = tmpPermDesc.getEntryValue().toUpperCase();
					
					//if last is star then startswith matcher
					if(permValue.endsWith("*")){
						// For example, "PROJ*" becomes the prefix "PROJ", which matches "PROJA"
						// and "PROJ".
						permValue = permValue.substring(0, permValue.length() - 1);
						
						
						if("Project".equals(permType)){
							Iterator<String> projIt = fullprojectLst.iterator();
							String projName;
							while(projIt.hasNext()){
								projName = projIt.next();
								if(projName.startsWith(permValue)){
									return true;

								}
							}
						}else if("DASDGroup".equals(permType)){
							// DASD groups are searched only on the system being matched, while
							// projects and device pools are searched across all systems.
							Iterator<String> dasdGroupIt = fulldasdGroupMap.get(sysName).iterator();
							String groupName;
							while(dasdGroupIt.hasNext()){
								groupName = dasdGroupIt.next();
								if(groupName.startsWith(permValue))
								{
									return true;
									
								}
							}
						}else if("DevicePool".equals(permType)){
							Iterator<String> devPoolIt = fulldevPoolLst.iterator();
							String devPoolName;
							while(devPoolIt.hasNext()){
								devPoolName = devPoolIt.next();
								if(devPoolName.startsWith(permValue))
								{
									return true;
									
								}
							}
						}						
					}else{
						//if it is not star matched then check if it is contained
						boolean objExists = false;
						
						// Without a star, the value must equal a whole upper-cased name.
						if("Project".equals(permType)){
							objExists = fullprojectLst.contains(permValue);
						}else if("DASDGroup".equals(permType)){
							objExists = fulldasdGroupMap.get(sysName).contains(permValue);
						}else if("DevicePool".equals(permType)){
							objExists = fulldevPoolLst.contains(permValue);
						}
						
						if(objExists)
							return true;						
					}
				}
			}
			// No system matching the prefix had a matching entry.
			return false;
		}else{
			//single system matcher
			
			if(! fullSysLst.contains(sysMatcher)){
				//if system does not exists then permission is not used
				return false;
			}

			String permType = tmpPermDesc.getEntryType();
			
			//if the entry is a system then for sure used
			if("System".equals(permType))
				return true;
			
			//otherwise start the match
			String permValue = tmpPermDesc.getEntryValue().toUpperCase();
			
			//if last is star then startswith matcher
			if(permValue.endsWith("*")){
				permValue = permValue.substring(0, permValue.length() - 1);

				if("Project".equals(permType)){
					Iterator<String> projIt = fullprojectLst.iterator();
					String projName;
					while(projIt.hasNext()){
						projName = projIt.next();
						if(projName.startsWith(permValue))
							return true;
					}
				}else if("DASDGroup".equals(permType)){
					// sysMatcher is in fullSysLst here, so this map entry exists.
					Iterator<String> dasdGroupIt = fulldasdGroupMap.get(sysMatcher).iterator();
					String groupName;
					while(dasdGroupIt.hasNext()){
						groupName = dasdGroupIt.next();
						if(groupName.startsWith(permValue))
							return true;
					}
				}else if("DevicePool".equals(permType)){
					Iterator<String> devPoolIt = fulldevPoolLst.iterator();
					String devPoolName;
					while(devPoolIt.hasNext()){
						devPoolName = devPoolIt.next();
						if(devPoolName.startsWith(permValue))
							return true;
					}
				}else if("GLAN".equals(permType)){
					// With a star, a GLAN entry counts as used as soon as its system exists,
					// without checking any names.
					return true;
				}
			}else{
				//if it is not star matched then check if it is contained
				boolean objMatch = false;
				
				if("Project".equals(permType)){
					objMatch = fullprojectLst.contains(permValue);
				}else if("DASDGroup".equals(permType)){
					objMatch = fulldasdGroupMap.get(sysMatcher).contains(permValue);
				}else if("DevicePool".equals(permType)){
					objMatch = fulldevPoolLst.contains(permValue);
				}
				
				if(objMatch)
					return true;
			}
			// This is reached when nothing matched, or when the entry type is none of the types
			// checked above.
			return false;
		}
	}

}
