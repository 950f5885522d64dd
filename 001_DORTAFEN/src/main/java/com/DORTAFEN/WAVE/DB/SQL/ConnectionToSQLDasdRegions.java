/*
 * Keeps DASD region records in three SQL tables and reads them back. The common table has one row
 * per region and directory. The specific table has one row per system, pointing back to a common
 * row through Region_ID. The relation table links regions to groups by dotted system.region and
 * system.group strings. Most public methods build a parameterised statement, run it through the
 * connectionToSQL singleton, and wrap the outcome in a UnifiedExternalReturnObject carrying an OK,
 * WARNING or ERROR code plus a reason code naming the statement kind. Writes to the specific table
 * reuse Region_ID values generated by common inserts, so the common rows must exist first.
 * Likewise, moveSpecificRegionsToNewDirectory only passes its check once the new directory holds
 * matching common rows, such as those copyCommonRegionsToNewDirectory creates.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The Class ConnectionToSQLDasdRegions is the DB connector for DASD region queries.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ConnectionToSQLDasdRegions
{
    // reason codes
    protected static final int GENERAL_RS_SELECT = 0;
    /**
     * Reason codes go as the second argument of setReturnCode. GENERAL_RS_SELECT shares the value
     * 0 with GENERAL_RS_OK, so a reason of 0 by itself does not separate a select outcome from a
     * plain success.
     */
    protected static final int GENERAL_RS_INSERT = 4;
    protected static final int GENERAL_RS_UPDATE = 8;
    protected static final int GENERAL_RS_DELETE = 12;
    
    // results
    protected static final int GENERAL_RS_OK = 0;
    
    // return codes
    protected static final int GENERAL_RC_OK = 0;
    /**
     * Return codes step by 4 and are always the first argument of setReturnCode. Callers such as
     * getAllDASDRegionsByGroup read them back through isEndedOK and isEndedError.
     */
    protected static final int GENERAL_RC_WARNING = 4;
    protected static final int GENERAL_RC_ERROR = 8;
    
    
    /*
     * Singleton implementation
     */
    /** The single, real instance of the class. */
    private static volatile ConnectionToSQLDasdRegions me = null;
    
    /** Get the single ConnectionToSQLDasdRegions instance. */
    public static ConnectionToSQLDasdRegions getInstance()
    {
        // The outer null check avoids taking the class lock once the instance exists. The volatile
        // field makes the instance built under the lock visible to threads that skip the lock.
        if (me == null)
        {
            synchronized (ConnectionToSQLDasdRegions.class)
            {
                // Rechecked under the lock because two threads can both pass the outer check;
                // without this second test each would build and publish its own instance.
                if(me == null) {
                    me = new ConnectionToSQLDasdRegions();
                }
            }
        }
        return me;
    }
    
    /**
     * Private constructor - for singleton usage.
     * also, gets the connection resource once
     */
    private ConnectionToSQLDasdRegions()
    {
        // The returned instance is discarded; the call matters only for what getInstance does on
        // first use. Every method still calls connectionToSQL.getInstance() again rather than
        // keeping a field.
        connectionToSQL.getInstance();
    }
 
    /**
     * Gets a list of all the dasd regions / volumes configurations 
     *
     * @return the dasd region/volume property set
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDASDRegions(String sysName )
    {   
        List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
        List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        ResultSet result=null;
        try  
        {				
            // The system name is the only bound value and fills the single ? at the end of the
            // WHERE clause. Rows therefore come from the common/specific join restricted to that
            // one system.
            parmList.add(sysName);
            // no caching here!
            String selectSQL = "SELECT t1.Region_ID,t1.Region_Name,t1.Region_Vol_ID,t1.Region_Group,t1.Region_Start_Cyl,t1.Region_Size,t1.Region_Free_Cyl,t1.Region_Max_Free,t1.Region_Inconsist,t1.Region_Created_User,t1.Region_Created_TimeStamp,t1.Region_Update_User,t1.Region_Update_TimeStamp,t1.Region_Directory_ID,t2.Region_Sysname,t2.Region_Full_Name "
            		+ "FROM VM_DASD_Region_Common_Table as t1,VM_DASD_Region_Specific_Table as t2 "
            		+ "WHERE t1.Region_ID=t2.Region_ID"
            		+ "&& t2.Region_Sysname= ?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList );

            // A null result set is treated like an empty one: the loop is skipped and the method
            // still reports OK with an empty list.
            if (result != null){
                while(result.next())
                {				
                    // Metadata is fetched only to size the map. Column count plus one leaves room
                    // for the REGION_GROUP_NAMES entry that populateDasdRegionGroupList adds, and
                    // load factor 1 keeps the map from resizing while those seventeen entries go
                    // in.
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                    // Columns are read strictly by position with a pre-incremented index, so the
                    // puts must follow the SELECT list order. Adding or reordering a selected
                    // column shifts every later value under the wrong key.
                    int i = 0;
                    map.put("Region_ID", result.getInt(++i));
                    map.put("Region_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    // Vol IDs are stored as ; separated string
                    String volidStr =   connectionToSQL.getStringIntern(result.getString(++i));
                    // The stored volume string goes through WAVEstr.stringToListString with the
                    // same ; separator addDASDRegion uses when joining. Callers therefore get the
                    // converted value rather than the raw column text.
                    map.put("Region_Vol_ID", WAVEstr.stringToListString(volidStr,";"));
                    map.put("Region_Group", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Start_Cyl", result.getInt(++i));
                    map.put("Region_Size", result.getInt(++i));
                    map.put("Region_Free_Cyl", result.getInt(++i));
                    map.put("Region_Max_Free", result.getInt(++i));
                    map.put("Region_Inconsist", result.getBoolean(++i));
                    map.put("Region_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    // Both timestamp columns are read with getString, so the map holds them as
                    // Strings, not as date or Timestamp objects.
                    map.put("Region_Created_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Update_User",  connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Update_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                    // Here Region_Directory_ID is read as a String, while
                    // getAllCommonPropertiesForDASDRegions, getAllCommonPropertiesForRegion and
                    // getAllCommonPropertiesForDASDRegionList store it as an Integer. Code reading
                    // this key must know which method built the map.
                    map.put("Region_Directory_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    // The specific table's Region_Sysname and Region_Full_Name land under
                    // Region_System and Region_Full_NAme. addDASDRegion and
                    // insertDASDRegionsSepcificData read back exactly these keys, so their
                    // spelling must not change.
                    map.put("Region_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Full_NAme", connectionToSQL.getStringIntern(result.getString(++i)));
                    // add actual group names (multi-valued)
					map=populateDasdRegionGroupList(map);
                    retBuf.add(map);
                }             
            }
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
            retObject.setReturnData(retBuf);
           
        }catch(Exception e){
            // Any exception, including one raised inside the per-row group lookup, discards the
            // rows gathered so far: data becomes null and the code is ERROR with the SELECT
            // reason.
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        // Placed after the try/catch so it is reached on both success and failure. The result may
        // still be null here if the query threw or returned nothing.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

	/**
     * Populates the regions map with the group's names (used for multi group regions)
     *
     * @param map the map with the data of the region including the group ID
     * @return the updated map 
     */
	private HashMap<String,Object> populateDasdRegionGroupList(HashMap<String, Object> map) {
		// Non-MULTI rows get a one-element list holding the Region_Group value itself. *MULTI*
		// rows get the Group_ID strings from the relation table, looked up by the Integer
		// Region_ID every reader here stores. That cast depends on Region_ID having been read with
		// getInt.
		List<String> regionGroups=new ArrayList<>();
		// add actual group names (multi-valued)
		if ("*MULTI*".equals((String)map.get("Region_Group"))){
			// multi valued
			UnifiedExternalReturnObject<List<String>> retObjectRegionGroups=getAllDasdGroupsForRegion((Integer) map.get("Region_ID"));
			// A failed lookup or null data falls back to an empty list instead of an error, so one
			// bad relation query does not fail the surrounding read.
			if (retObjectRegionGroups.isEndedOK() && null!=retObjectRegionGroups.getReturnData()){
				regionGroups= retObjectRegionGroups.getReturnData();
			}else{
				regionGroups = new ArrayList<>();
			}
		}else{
			// Example: Region_Group G1 gives REGION_GROUP_NAMES [G1]. A group stored as an empty
			// string, as addDASDRegion writes for a missing group, gives a list with one empty
			// string, not an empty list.
			regionGroups.add((String) map.get("Region_Group"));
		}
		// The map is changed in place and also returned. Callers reassign their variable to the
		// result, which is the same object.
		map.put("REGION_GROUP_NAMES", regionGroups);
		return map;
	}
 
    /**
     * Adds the DASD region to the common and specific tables 
     *
     * @param commonRegionProperties region common properties
     * @param specificRegionProperties region specific properties
     * @return true if success
     */
    public UnifiedExternalReturnObject<Boolean> addDASDRegion(HashMap<String,Object> commonRegionProperties,
    		List<HashMap<String, Object>> specificRegionProperties)  {
    	UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

    	// An empty common map or an empty per-system list ends the call before any SQL runs,
    	// reported as ERROR with the INSERT reason. This check sits outside the try, so a null
    	// argument throws to the caller instead.
    	if (commonRegionProperties.isEmpty() || specificRegionProperties.isEmpty()) {
    		retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
    		retObject.setReturnData(false);
    		return retObject;
    	}
    	try {
        	//insert common region details
            String insertSQL1="INSERT INTO VM_DASD_Region_Common_Table "
            		+ "(Region_Name,Region_Vol_ID,Region_Group,Region_Start_Cyl,Region_Size,"
            		+ "Region_Free_Cyl,Region_Max_Free,Region_Inconsist,Region_Created_User,"
            		+ "Region_Created_TimeStamp,Region_Update_User,Region_Update_TimeStamp,"
            		+ "Region_Directory_ID)"
            		+ "VALUES (?,?,?,?,?,?,?,?,?,NOW(),?,NOW(),?) ";
            // Parameter order matches the statement: nine ? before the first NOW(), ending with
            // Created_User, then Update_User and Region_Directory_ID. Both timestamps come from
            // NOW() on the server, so the map's timestamp entries are never read.
            List<Object> parmList1 = new ArrayList<>();
            parmList1.add(commonRegionProperties.get("Region_Name"));
            // The List<String> of volumes is joined with ; for storage. If the map entry holds
            // another type, the cast throws and the catch reports ERROR.
            parmList1.add(WAVEstr.listStringToStringNoChainStart((List<String>)commonRegionProperties.get("Region_Vol_ID"), ";"));//volids
            // A missing group is stored as an empty string, so this path never writes a null
            // Region_Group.
            if (commonRegionProperties.get("Region_Group")!=null){ 
            	parmList1.add(commonRegionProperties.get("Region_Group"));
            } else { 
            	parmList1.add("");
            }
            parmList1.add(commonRegionProperties.get("Region_Start_Cyl"));
            parmList1.add(commonRegionProperties.get("Region_Size"));
            parmList1.add(commonRegionProperties.get("Region_Free_Cyl"));
            parmList1.add(commonRegionProperties.get("Region_Max_Free"));
            parmList1.add(commonRegionProperties.get("Region_Inconsist"));
            parmList1.add(commonRegionProperties.get("Region_Created_User"));
            parmList1.add( commonRegionProperties.get("Region_Update_User"));
            parmList1.add( commonRegionProperties.get("Region_Directory_ID"));
        	
        	// The list returned by the auto-increment update is used as the generated keys. Only
        	// the first entry is used below, so every per-system row shares the one new common
        	// row.
        	List<Integer> insRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL1, parmList1, false);
			// An empty key list means the common insert produced no row. That is reported as
			// WARNING with false, and no specific rows are written.
			if (insRes.size()>0) {
				//if Insert was successful
				//add specific data
		    	List<Object> parmList2 = new ArrayList<>();
		        String insertSQL2= "INSERT INTO VM_DASD_Region_Specific_Table (Region_ID,Region_Sysname,Region_Full_Name) VALUES ";
		        String valuesChunkNoSep = "(?,?,?)";
		        String valuesChunkWithSep = "(?,?,?),";
		        // Builds one multi-row INSERT: each element appends a (?,?,?) group, with a
		        // trailing comma only when another element follows. For three systems the SQL ends
		        // VALUES (?,?,?),(?,?,?),(?,?,?), and parmList2 holds nine values in the same
		        // order.
		        Iterator<HashMap<String, Object>> regionPerSystemIt = specificRegionProperties.iterator();
		        while(regionPerSystemIt.hasNext())
		        {
		        	HashMap<String, Object> perSystemProps=regionPerSystemIt.next();
		        	// Read on every pass but always the same first key, since the common insert
		        	// creates one row.
		        	Integer regionID=insRes.get(0);
		        	String sysName=(String) perSystemProps.get("Region_System");
		        	// The keys Region_System and Region_Full_NAme are read exactly as spelled. A
		        	// map using other spellings yields null parameters rather than an exception.
		        	String fullName=(String) perSystemProps.get("Region_Full_NAme");
		        	if(regionPerSystemIt.hasNext()) {
		        		insertSQL2 += valuesChunkWithSep;
		        	} else {
		        		insertSQL2 += valuesChunkNoSep;
		        	}
		        	parmList2.add(regionID);
		        	parmList2.add(sysName);
		        	parmList2.add(fullName);
		        	
		        }
		        // Success needs a positive result from this second insert. A non-positive result
		        // gives false with ERROR even though the common insert above already ran.
		        int insRes2 = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2, parmList2);
		        if (insRes2>0) {
		        	retObject.setReturnData(true);
		        	retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		        } else {
		        	retObject.setReturnData(false);
		        	retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		        }
			} else {
				retObject.setReturnData(false);
	        	retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
	    	}
    	}catch(Exception e){
            // Exceptions from either insert, or from the casts above, all end up as ERROR with
            // false and the INSERT reason.
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(false);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
        }


		return retObject;
    	
    }

    /**
     * Removes the DASD region from the common table 
     *
     * @param regionSys the system the region belongs to
     * @param regionName the region name
     * @return true if success
     */
    public UnifiedExternalReturnObject<Boolean> removeDASDRegion(String regionSys , String regionName) {
    	UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
    	// The directory ID comes from the zVM system found by name, so the delete targets the
    	// region of that name across the whole directory, not just this one system. This lookup
    	// runs before the try, so an exception from it reaches the caller instead of becoming an
    	// ERROR return object.
    	Integer dirID = zVMsystemManager.getInstance().getSystemByName(regionSys).getDirectoryID();
    	
    	try {
	        List<Object> parmList = new ArrayList<>();
	        // Only the common table is changed here; specific and relation rows are left as they
	        // are.
	        String deleteSQL="DELETE FROM VM_DASD_Region_Common_Table WHERE Region_Name= ? && Region_Directory_ID= ?";
            parmList.add(regionName);
            parmList.add(dirID);
    		int delRes = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
            // Zero deleted rows, meaning no region of that name in the directory, is a WARNING
            // with the DELETE reason rather than an error.
            if (delRes>0){
            	retObject.setReturnData(true);
            	retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            }else {
            	retObject.setReturnData(false);
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
            }
            
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
        	retObject.setReturnData(false);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
        }

		return retObject;
    	
    }
    
    /**
     * compares the local SQL data with the provided input data and if needed - updates the SQL 
     *
     * @param region the region name
     * @param volids list of volumes
     * @param groupName DASD region group's name
     * @param startCyl start cylinder of region
     * @param requestor user performing the canonizer's scan
     * @return true if update was performed 
     */
    public UnifiedExternalReturnObject<Boolean> updateDASDRegionDetails(String region, List<String> volids, String groupName, Integer startCyl,
    		Integer size, Integer free, Integer maxFree, Boolean Inconsist,
    		int directoryID, String requestor) 
    {
    	UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
    	ResultSet result = null;
    	
    	try
    	{
        	// Looks up the current row by directory and name. The seven selected columns are read
        	// back below by position in exactly this order.
        	String selectSQL = "SELECT Region_Vol_ID,Region_Start_Cyl,Region_Size,Region_Free_Cyl,Region_Max_Free,Region_Group,Region_Inconsist FROM VM_DASD_Region_Common_Table WHERE Region_Directory_ID= ? && Region_Name= ?";
        	List<Object> selectParmList = new ArrayList<>();
        	selectParmList.add(directoryID);
        	selectParmList.add(region);

			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);
			boolean shouldPerformUpdate = false;
			// No matching row means nothing to compare or update: false with WARNING and the
			// SELECT reason. If several rows match, only the first is compared.
			if (result !=null && result.next()) {
				int idx = 0;
				//same region found - compare properties
				String oldVolid = connectionToSQL.getStringIntern(result.getString(++idx));
				// The new volume list is joined with the same ; format used when storing, so the
				// comparison is string against string.
				String newVolid = WAVEstr.listStringToStringNoChainStart(volids, ";");
				int oldStartCyl = result.getInt(++idx);
				int oldSize = result.getInt(++idx);
				int oldFree = result.getInt(++idx);
				int oldMaxFree = result.getInt(++idx);
				String oldGroup = connectionToSQL.getStringIntern(result.getString(++idx)) ;
				Boolean oldInconsist = result.getBoolean(++idx);
				
				// Unboxing here throws NullPointerException when startCyl, size, free or maxFree
				// is null. The catch turns that into ERROR with false.
				int newStartCyl = startCyl;
				int newSize = size;
				int newFree = free;
				int newMaxFree =maxFree;
				String newGroup = groupName;
				Boolean newInconsist = Inconsist;

				// Any single difference triggers the update. A null groupName never equals the
				// stored group, so it always forces an update, which then writes an empty string.
				// A null Inconsist likewise makes equals false and forces an update.
				if(! oldVolid.equals(newVolid)||					
						oldStartCyl != newStartCyl || 
						oldSize != newSize || 
						oldFree != newFree ||
						oldMaxFree != newMaxFree
						|| ! oldGroup.equals(newGroup) || 
						! oldInconsist.equals(newInconsist) ) 
				{
					shouldPerformUpdate=true;
				}
				
				if (shouldPerformUpdate) {
					// Rewrites every compared column plus Region_Update_User and a server-side
					// update timestamp. The creation user and timestamp are left untouched.
					String updateSQL = "UPDATE VM_DASD_Region_Common_Table "
							+ "SET Region_Vol_ID =?,Region_Group =?,Region_Start_Cyl =?,"
							+ "Region_Size =?,Region_Free_Cyl =?,Region_Max_Free =?,"
							+ "Region_Inconsist =?,Region_Update_User =?,Region_Update_TimeStamp =NOW() "
	        					+ "WHERE Region_Directory_ID= ? && Region_Name= ?";
					// Parameter order follows the SET list (volumes, group, start, size, free, max
					// free, inconsistency flag, requestor), then the two WHERE values: directory,
					// then region name.
					List<Object> updateParmList = new ArrayList<>();
					updateParmList.add(newVolid);
					//empty is OK - so map a possible null value
					if (groupName==null) { groupName="";};
					// This writes groupName, normalised to an empty string just above, not
					// newGroup, which still holds the caller's original value.
					updateParmList.add(groupName);
					updateParmList.add(startCyl);
					updateParmList.add(size);
					updateParmList.add(free);
					updateParmList.add(maxFree);
					updateParmList.add(newInconsist);
					updateParmList.add(requestor);
					updateParmList.add(directoryID);
					updateParmList.add(region);
					int updRes = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, updateParmList);
					// If a difference was found but the update reports no rows, the result is
					// false with WARNING and the literal reason 1. None of the reason constants
					// has that value, so it stays distinct from the other outcomes here.
					if (updRes>0) {
						retObject.setReturnData(true);
						retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					}else {
						//no change was made
						retObject.setReturnData(false);
						retObject.setReturnCode(GENERAL_RC_WARNING, 1);
					}
					
				}else {
					//no change was needed - return false and OK code
					retObject.setReturnData(false);
					// A row that already matches gives false with OK. The Boolean therefore means
					// an update was written, not whether the call succeeded.
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				}
			} else {
				//Unified bad return object
            	retObject.setReturnData(false);
            	retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
			}
        	
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(false);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
        }

    	// Reached on every path, including the no-row and exception paths, with result possibly
    	// still null.
    	connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;

    }
    
    /**
     * Adds the DASD region-group relation to the relation table, 
     * on all systems of the directory
     *
     * @param directoryID Discovery directory ID
     * @param region the region name
     * @param group the group name
     * @param requestor user performing the change
     * @return true if success
     */
    public UnifiedExternalReturnObject<Boolean> addDasdRegionGroupRelation(
    		Integer directoryID, String region, String group, String requestor)
    {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try
        {
			// Fetches every system of the directory. The relation is recorded once per system
			// because all three IDs embed the system name.
			List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
        	//one relation row per system of the directory
			String insertSQL="INSERT IGNORE INTO VM_DASD_Region_Group_Relation_Table"
	        		+ "(Region_Group_ID,System_ID,Region_ID,Group_ID,"
					+ "Created_User,Created_TimeStamp,"
					+ "Update_User,Update_TimeStamp)"
					+ " VALUES ";
			String chunkWithSep = "(?,?,?,?,?,NOW(),?,NOW()),";
			String chunkNoSep = "(?,?,?,?,?,NOW(),?,NOW())";
			List<Object> parmList = new ArrayList<>();
			Iterator<zVMsystem> sysIt = sysLst.iterator();
			while (sysIt.hasNext()) {
				zVMsystem sys = sysIt.next();
				String sysName = sys.getName();
				// Example: system SYSA, region R1 and group G1 give Region_Group_ID SYSA.R1.G1,
				// Region_ID SYSA.R1 and Group_ID SYSA.G1. getAllDasdGroupsForRegion and
				// getAllDASDRegionsNameByGroupMulti later match on these same dotted strings.
				String regionGroupID = sysName+"."+region+"."+group;
				String regionID = sysName+"."+region;
				String groupID = sysName+"."+group;
				parmList.add(regionGroupID);
				parmList.add(sysName);
				parmList.add(regionID);
				parmList.add(groupID);
				// The requestor is added twice, once for Created_User and once for Update_User.
				// Both timestamps are NOW() inside the chunk, leaving six ? per row.
				parmList.add(requestor);
				parmList.add(requestor);
				// A comma follows each chunk except the last, so two systems give VALUES
				// (...),(...) with twelve parameters.
				if(sysIt.hasNext()) {
					insertSQL += chunkWithSep;
				} else {
					insertSQL += chunkNoSep;
				}
				
			}
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
			
			if(InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				/*
				 * INSERT IGNORE skips duplicate primary keys, so nothing new may have been inserted
				 */
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
				retObject.setReturnData(false);
			}
        	
        }catch(Exception e){
        	WAVEDebug.debugMsg(e);
        	retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
        	retObject.setReturnData(false);
        }
      
        return retObject;
    
    }
    
    /**
     * Adds the DASD region's properties to the SQL DB 
     * on all systems of the directory
     *
     * @param newDASDRegionList list of full region names that should be added
     * @param regionNameToDASDVolumeIDMap map region ID to its volume list
     * @param regionStartCylMap map of regions to their start Cylinder
     * @param regionSizeMap map of region ID to its size in cylinders 
     * @param regionFreeMap map of region ID to its free size in cylinders
     * @param regionMaxFreeMap map of region ID to discontinued free size
     * @param regionToGroupMap map of region ID to its user group. Note: if the region is not part of a group - no group will be set
     * @param directoryID Discovery directory ID
     * @return amount of entries added
     */
    public UnifiedExternalReturnObject<Integer> insertRegionOfDASD(List<String> newDASDRegionList,
    		HashMap<String, List<String>> regionNameToDASDVolumeIDMap,
    		HashMap<String, Integer> regionStartCylMap,
    		HashMap<String, String> regionSizeMap,
    		HashMap<String, Integer> regionFreeMap,
    		HashMap<String, Integer> regionMaxFreeMap,
    		HashMap<String, String> regionToGroupMap,
    		Integer directoryID )
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

        // Collects all qualifying regions into one multi-row INSERT IGNORE for the common table,
        // then builds a second one for the per-system rows. Each statement is fully assembled
        // before it is sent.
        String insertRegionSQL = "INSERT IGNORE INTO VM_DASD_Region_Common_Table "
        		+ "(Region_Name,Region_Vol_ID,Region_Group,Region_Start_Cyl,Region_Size,"
        		+ "Region_Free_Cyl,Region_Max_Free,Region_Created_User,"
        		+ "Region_Created_TimeStamp,Region_Update_User,Region_Update_TimeStamp,"
        		+ "Region_Directory_ID)"
        		+ " VALUES ";
        // regionAdd decides whether a comma precedes the next values group, and shouldADD marks
        // whether the current name qualifies. wasRegionAdded and regionAdd both turn true at the
        // first qualifying region.
        boolean regionAdd = false;
        boolean shouldADD = true;
        Iterator<String> newDASDRegionI = newDASDRegionList.iterator();
        boolean wasRegionAdded = false;
        List<Object> parmList1 = new ArrayList<>();
        List<String> addedDASDRegionList = new ArrayList<>();
		while(newDASDRegionI.hasNext()) {
			String tmpDASDRegionName=newDASDRegionI.next();	
			shouldADD=true;
			
			// A region whose joined volume string comes back null is skipped entirely. N/A is
			// assigned, but it is never bound because shouldADD turns false, so such names produce
			// no row and no generated key.
			String regionVOLIDsAsString=WAVEstr.listStringToStringNoChainStart(regionNameToDASDVolumeIDMap.get(tmpDASDRegionName),";");
			if( null==regionVOLIDsAsString){
				regionVOLIDsAsString = "N/A";
				shouldADD=false;
			}
			
			// Missing values fall back to defaults: an empty group, -1 for start cylinder, the
			// String "-1" for size (the size map holds Strings), and WAVENumbersDC.MINUS_ONE for
			// both free values.
			String regionGroupName=regionToGroupMap.get(tmpDASDRegionName);
			if(regionGroupName == null){
				regionGroupName = "";
			}
			
			Integer regionStartCyl=regionStartCylMap.get(tmpDASDRegionName);
			if(regionStartCyl == null){
				regionStartCyl = -1;
			}
			
			String regionSize=regionSizeMap.get(tmpDASDRegionName);
			if( null==regionSize){
				regionSize = "-1";
			}
			
			Integer regionFree=regionFreeMap.get(tmpDASDRegionName);
			if( regionFree==null){
				regionFree = WAVENumbersDC.MINUS_ONE;
			}
			
			Integer regionMaxFree=regionMaxFreeMap.get(tmpDASDRegionName);
			if( regionMaxFree==null){
				regionMaxFree = WAVENumbersDC.MINUS_ONE;
			}

			if(shouldADD) {
				if(regionAdd) {
					//prevent the first record from having CSV seperator
					insertRegionSQL+=",";
				}
				regionAdd=true;
				// Ten ? per region: name, volumes, group, start, size, free, max free, created
				// user, update user, directory. Region_Inconsist is not in the column list, so
				// these rows take the table's default for it.
				insertRegionSQL+="(?,?,?,?,?,?,?,?,NOW(),?,NOW(),?)";
				parmList1.add(tmpDASDRegionName);
				parmList1.add(regionVOLIDsAsString);
				parmList1.add(regionGroupName);
				parmList1.add(regionStartCyl);
				parmList1.add(regionSize);
				parmList1.add(regionFree);
				parmList1.add(regionMaxFree);
				// Both user columns get the fixed text WAVE Daemon Updater, not a caller-supplied
				// requestor.
				parmList1.add("WAVE Daemon Updater");
				parmList1.add("WAVE Daemon Updater");
				parmList1.add(directoryID);
				// addedDASDRegionList keeps qualifying names in the same order as their values
				// groups in the SQL. The generated keys are later paired with names by that order.
				addedDASDRegionList.add(tmpDASDRegionName);
				wasRegionAdded = true;
			}
		}
		// When no region qualifies, no SQL is sent at all and the result is OK with 0.
		if(wasRegionAdded==false) {
			WAVEDebug.debugMsg("SQL", "No regions should be added. Didn't insert new regions to DB.", WAVEDebug.DEBUG_LVL_RESULT);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(0);
		} else {
			insertRegionSQL+=";";
			try {
				WAVEDebug.debugMsg("SQL", "DASD Vols insert SQL is: "+ insertRegionSQL,WAVEDebug.DEBUG_LVL_RESULT);
				// Replaces the object created at the top, which has not been filled in on this
				// path, so nothing set earlier is lost.
				retObject=new UnifiedExternalReturnObject<Integer>();
				// the AutoIncrement is needed for the region -> regions relations
				List<Integer> insertResult = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertRegionSQL, parmList1,false);
				/*
				* Add the new DASD regions to the per-system DASD regions table which maps systems to their regions
				*/
				if (insertResult.size()>0){
					// Every system of the directory gets one specific row for each newly keyed
					// region, with Region_Full_Name built as system.region, for example SYSA.R1.
					List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
					Iterator<String> regIt = addedDASDRegionList.iterator();
					Iterator<Integer> regIdxIt = insertResult.iterator();
				    String insertRegionSQL2= "INSERT IGNORE INTO VM_DASD_Region_Specific_Table "
				    		+ "(Region_ID,Region_Full_Name,Region_Sysname)"
			        		+ " VALUES ";
				    List<Object> parmList2 = new ArrayList<>(); 
				    String chunkNoSep = "(?,?,?)";
					String chunkWithSep = "(?,?,?),";
					// Generated keys are paired with names by position. The n-th key from the
					// common insert goes with the n-th name added to that insert, and the loop
					// stops as soon as either iterator runs out.
					while ( regIt.hasNext() && regIdxIt.hasNext()) {
			        	Integer regionID=regIdxIt.next();
			        	String regionName=regIt.next();
						Iterator<zVMsystem> sysIt = sysLst.iterator();
						while (sysIt.hasNext()) {
							zVMsystem system = sysIt.next();
							String sysName = system.getName();
							String regionFullName=sysName+"."+regionName;
				        	parmList2.add(regionID);
				        	parmList2.add(regionFullName);
				        	parmList2.add(sysName);
							// A comma follows unless this is the last system of the last pair the
							// outer loop will visit, tested with the same two-iterator condition
							// as the outer while. For regions R1, R2 and systems A, B the groups
							// come out A.R1, B.R1, A.R2, B.R2, with commas after the first three.
							if(sysIt.hasNext() || (regIt.hasNext() && regIdxIt.hasNext())) {
								insertRegionSQL2 += chunkWithSep;
							} else {
								insertRegionSQL2 += chunkNoSep;
							}
						}
					}		        
				    
				    int insertResult2 = connectionToSQL.getInstance().executeGeneralUpdate(insertRegionSQL2, parmList2);
				    // A non-positive result from the specific insert is only a WARNING, since the
				    // common rows are already written by then.
				    if(insertResult2 > 0) {
						retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				    } else {
						retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				    }
				    
	    		} else { //the insert failed for all data
		        	// No generated keys means the common insert added nothing, so the specific
		        	// insert is not attempted and the result is a WARNING.
		        	retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
		    	}
				// The returned count is the number of generated keys, that is common rows
				// inserted, not the number of per-system rows written.
				retObject.setReturnData(insertResult.size());
			}catch(Exception e){
	            // On an exception the return data is never set, and the code is ERROR paired with
	            // the RS_OK reason used throughout this method.
	            WAVEDebug.debugMsg(e);
	            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
	        }

		}
		return retObject;
	}
    
    /**
     * Gets the group IDs related to the given region
     *
     * @param regionID the region ID
     * @return the list of group IDs
     */
    public UnifiedExternalReturnObject<List<String>> getAllDasdGroupsForRegion(int regionID )
    {
    	UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		ResultSet result=null;
		try {
			//no caching
			List<Object> parmList = new ArrayList<>();
			parmList.add(regionID);
			// The relation table stores Region_ID as the dotted system.region string, so the join
			// matches it against the full names of all specific rows that carry this numeric ID.
			// The result is one Group_ID, such as SYSA.G1, per matching relation row, across all
			// systems.
			String selectSQL="SELECT t1.Group_ID FROM VM_DASD_Region_Group_Relation_Table as t1, VM_DASD_Region_Specific_Table as t2 WHERE t1.Region_ID = t2.Region_Full_NAme and  t2.Region_ID= ?";

			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// A null result set gives WARNING with null data, which populateDasdRegionGroupList
			// turns into an empty list.
			if (result !=null) {
				List<String> dasdGroupList = new ArrayList<String>();
				while(result.next()) {
					dasdGroupList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
			    retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
			    retObj.setReturnData(dasdGroupList);
			} else {
				//Unified bad return object
			    retObj.setReturnCode(GENERAL_RC_WARNING ,GENERAL_RS_SELECT);
			    retObj.setReturnData(null);
			}
			
	    } catch(Exception e) {
	        WAVEDebug.debugMsg(e);
		    retObj.setReturnCode(GENERAL_RC_ERROR ,GENERAL_RS_SELECT);
		    retObj.setReturnData(null);
	    }
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObj;
    }

    /**
     * Returns the raw Region_Group column of the common row behind one specific full name, so a
     * multi-group region yields *MULTI* rather than its group names. Only the first row is read. A
     * missing row gives OK with null data, while a null result set gives WARNING with null data,
     * so callers must check the code to tell the two apart.
     */
    public UnifiedExternalReturnObject<String> getDASDGroupForRegion(String regionFullName )
    {
    	UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		ResultSet result=null;
		try {
			//no caching
			List<Object> parmList = new ArrayList<>();
			parmList.add(regionFullName);
			// we return always a single group
			String selectSQL="SELECT t1.Region_Group FROM VM_DASD_Region_Common_Table as t1,VM_DASD_Region_Specific_Table as t2  WHERE t1.Region_ID=t2.Region_ID && t2.Region_Full_Name = ?";

			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result !=null) {
				if (result.next()) {
			    retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
			    retObj.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
				} else {
				    retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				    retObj.setReturnData(null);
				}
			} else {
				//Unified bad return object
			    retObj.setReturnCode(GENERAL_RC_WARNING ,GENERAL_RS_SELECT);
			    retObj.setReturnData(null);
			}
			
	    } catch(Exception e) {
	        WAVEDebug.debugMsg(e);
		    retObj.setReturnCode(GENERAL_RC_ERROR ,GENERAL_RS_SELECT);
		    retObj.setReturnData(null);
	    }
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObj;
    }
    /**
     * Gets the common properties of all the dasd regions of a directory
     *
     * @param directoryID Discovery directory id
     * @return map of region ID to the region's common properties
     */
    public UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> getAllCommonPropertiesForDASDRegions(Integer directoryID)
    {
    	// The result is keyed by Region_ID in String form, so Region_ID 42 is stored under the key
    	// "42", not under the Integer 42.
    	HashMap<String, HashMap<String, Object>> retBuf = new HashMap<String, HashMap<String, Object>>();
        List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>>();
        ResultSet result=null;
        try  
        {				
            parmList.add(directoryID);
            // no caching here!
            String selectSQL = "SELECT Region_ID,Region_Name,Region_Vol_ID,Region_Group,Region_Start_Cyl,Region_Size,Region_Free_Cyl,Region_Max_Free,Region_Inconsist,Region_Created_User,Region_Created_TimeStamp,Region_Update_User,Region_Update_TimeStamp,Region_Directory_ID "
            				 + "FROM VM_DASD_Region_Common_Table "
            				 + "WHERE Region_Directory_ID= ?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList );

            // As in getAllDASDRegions, a null result set yields OK with an empty map.
            if (result != null){
                while(result.next())
                {				
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                    int i = 0;
                    map.put("Region_ID", result.getInt(++i));
                    map.put("Region_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    // Vol IDs are stored as ; separated string
                    String volidStr =   connectionToSQL.getStringIntern(result.getString(++i));
                    map.put("Region_Vol_ID", WAVEstr.stringToListString(volidStr,";"));
                    map.put("Region_Group", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Start_Cyl", result.getInt(++i));
                    map.put("Region_Size", result.getInt(++i));
                    map.put("Region_Free_Cyl", result.getInt(++i));
                    map.put("Region_Max_Free", result.getInt(++i));
                    map.put("Region_Inconsist", result.getBoolean(++i));
                    map.put("Region_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Created_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Update_User",  connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Update_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                    // In this method Region_Directory_ID is stored as an Integer via getInt.
                    map.put("Region_Directory_ID", result.getInt(++i));
                 // add actual group names (multi-valued)
					map=populateDasdRegionGroupList(map);
                    // A later row with the same Region_ID string would replace the earlier entry
                    // in the map.
                    retBuf.put(map.get("Region_ID").toString(),map);
                }             
            }
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
            retObject.setReturnData(retBuf);
           
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * Reads one common row by directory and name, with the same positional layout as
     * getAllCommonPropertiesForDASDRegions and Region_Directory_ID as an Integer. No row and a
     * null result set both give WARNING with null data.
     */
    public UnifiedExternalReturnObject<HashMap<String, Object>> getAllCommonPropertiesForRegion(Integer directoryID, String objectName) 
    {
        List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
        ResultSet result=null;
        try  
        {				
            parmList.add(directoryID);
            parmList.add(objectName);
            // no caching here!
            String selectSQL = "SELECT Region_ID,Region_Name,Region_Vol_ID,Region_Group,Region_Start_Cyl,Region_Size,Region_Free_Cyl,Region_Max_Free,Region_Inconsist,Region_Created_User,Region_Created_TimeStamp,Region_Update_User,Region_Update_TimeStamp,Region_Directory_ID "
            				 + "FROM VM_DASD_Region_Common_Table "
            				 + "WHERE Region_Directory_ID= ? && Region_Name= ?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList );

            if (result != null){
            	 // Metadata is read before next(), so the map is sized even when no row comes
            	 // back; in that case the map is simply discarded.
            	 ResultSetMetaData rsmd = result.getMetaData();
                 int columnsNumber = rsmd.getColumnCount();
                 HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                 // Only the first matching row is used; any further rows for the same directory
                 // and name are ignored.
                 if (result.next()){
                    int i = 0;
                    map.put("Region_ID", result.getInt(++i));
                    map.put("Region_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    // Vol IDs are stored as ; separated string
                    String volidStr =   connectionToSQL.getStringIntern(result.getString(++i));
                    map.put("Region_Vol_ID", WAVEstr.stringToListString(volidStr,";"));
                    map.put("Region_Group", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Start_Cyl", result.getInt(++i));
                    map.put("Region_Size", result.getInt(++i));
                    map.put("Region_Free_Cyl", result.getInt(++i));
                    map.put("Region_Max_Free", result.getInt(++i));
                    map.put("Region_Inconsist", result.getBoolean(++i));
                    map.put("Region_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Created_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Update_User",  connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Update_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Directory_ID", result.getInt(++i));
                    // add actual group names (multi-valued)
					map=populateDasdRegionGroupList(map);
                    retObject.setReturnData(map);
                    retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
                 }else {
                	 retObject.setReturnData(null);
                     retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                 }
                   
            }else {
            	retObject.setReturnData(null);
            	retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
            }
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    
    }

    /**
     * Adds to the DB the given DASD regions specific properties
     * Note: the common properties in the table must be initialized before calling this function
     * @param defaultPropsLst the list of per-system dasd region properties to be inserted to the DB
     * @return true if success
     */
    public UnifiedExternalReturnObject<Boolean> insertDASDRegionsSepcificData(List<HashMap<String, Object>> defaultPropsLst)
    {
    	// Unlike the other writers this method has no try/catch, so an exception from the casts or
    	// the update reaches the caller directly.
    	UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

    	List<Object> parmList2 = new ArrayList<>();
        String insertSQL2= "INSERT IGNORE INTO VM_DASD_Region_Specific_Table (Region_ID,Region_Sysname,Region_Full_Name) VALUES ";
    	String valuesChunkNoSep = "(?,?,?)";
        String valuesChunkWithSep = "(?,?,?),";
        Iterator<HashMap<String, Object>> perSystemIt = defaultPropsLst.iterator();
        while(perSystemIt.hasNext())
        {
        	HashMap<String, Object> perSystemProp = perSystemIt.next();
        	// Each element must hold an Integer Region_ID and String Region_System and
        	// Region_Full_NAme. Maps built by getAllSpecificDASDRegionProperties and its list
        	// variants use exactly these keys and types.
        	Integer regionID=(Integer) perSystemProp.get("Region_ID");
        	String sysName=(String) perSystemProp.get("Region_System");
        	String fullName=(String) perSystemProp.get("Region_Full_NAme");
        	// The same comma-only-between-groups rule as addDASDRegion: n elements give n (?,?,?)
        	// groups and 3n parameters.
        	if(perSystemIt.hasNext()) {
        		insertSQL2 += valuesChunkWithSep;
        	} else {
        		insertSQL2 += valuesChunkNoSep;
        	}
        	parmList2.add(regionID);
        	parmList2.add(sysName);
        	parmList2.add(fullName);
        }
        
        // INSERT IGNORE skips rows that already exist. If every row is skipped, the non-positive
        // result is reported as ERROR with false.
        int insRes2 = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2, parmList2);
        if (insRes2>0) {
        	retObject.setReturnData(true);
        	retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
        } else {
        	retObject.setReturnData(false);
        	retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
        }

        return retObject;
    
    }

    /**
     * Gets the specific properties of a DASD region from its full name  
     *
     * @param fullName the region full name - sysName.regionName
     * @return a detail map with the entries
     */
    public UnifiedExternalReturnObject<HashMap<String, Object>> getAllSpecificDASDRegionProperties(String fullName) 
    {
        List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
        ResultSet result=null;
        try  
        {				
            parmList.add(fullName);
            // no caching here!
            String selectSQL = "SELECT Region_ID,Region_Full_Name,Region_Sysname "
            				 + "FROM VM_DASD_Region_Specific_Table "
            				 + "WHERE Region_Full_Name= ?";
            // Looks up a single specific row by its full name, which has the form
            // sysName.regionName.
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList );

            if (result != null){
            	 ResultSetMetaData rsmd = result.getMetaData();
                 int columnsNumber = rsmd.getColumnCount();
                 HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                 // Only the first row is used. The resulting three-key map matches what
                 // insertDASDRegionsSepcificData expects for one element.
                 if (result.next()){
                    int i = 0;
                    map.put("Region_ID", result.getInt(++i));
                    map.put("Region_Full_NAme", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
                    retObject.setReturnData(map);
                 }else {
                	 //Unified bad return object
                     retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                     retObject.setReturnData(null);
                 }
                   
            }else {
            	//Unified bad return object
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    
    }

    /**
     * Gets the list of specific properties of DASD regions from system name
     *
     * @param sysName zvm system full name
     * @return the list of region specific properties
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificDASDRegionsProperties(String sysName)
    {
    	List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        ResultSet result=null;
        try  
        {				
        	parmList.add(sysName);
            String selectSQL = "SELECT Region_ID,Region_Full_Name,Region_Sysname "
					 + "FROM VM_DASD_Region_Specific_Table "
					 + "WHERE Region_Sysname= ?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList );
            
            // The list is created before the null check, so both the OK and WARNING outcomes
            // return a list. Only an exception yields null data.
            List<HashMap<String, Object>> retLst = new ArrayList<HashMap<String, Object>>();
            if (result != null){
            	while(result.next()){
            		ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                    int i = 0;
                    map.put("Region_ID", result.getInt(++i));
                    map.put("Region_Full_NAme", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    retLst.add(map);
                }
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
            }else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
            }
            retObject.setReturnData(retLst);
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    
    }
    
    /**
     * Gets the number of specific properties of DASD regions from system name
     *
     * @param sysName zvm system full name
     * @return the count of region names
     */
    public UnifiedExternalReturnObject<Integer> getSpecificDASDRegionsCountForSystem(String sysName) {
    	List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
        ResultSet result=null;
        try  
        {				
        	parmList.add(sysName);
            String selectSQL = "SELECT COUNT(*) "
					 + "FROM VM_DASD_Region_Specific_Table "
					 + "WHERE Region_Sysname= ?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList );
            
            // -1 is returned when no count row could be read, which keeps it apart from a real
            // count of 0.
            if (result != null && result.next()){
            	int countRegions = result.getInt(1);
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(countRegions);
            }else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(-1);
            }
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(-1);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    
    }

    /**
     * Returns the per-system rows of one system whose common Region_Group falls inside the user's
     * DASDGroup scope. Site-level admins additionally see regions with a NULL group and those
     * marked *MULTI*.
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificDASDRegionsPropertiesInScope(String sysName, WaveUser user)
    {
    	List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        ResultSet result=null;
        try  
        {				
        	parmList.add(sysName);
            String selectSQL = "SELECT t2.Region_ID,t2.Region_Full_Name,t2.Region_Sysname FROM "
            		+ "VM_DASD_Region_Common_Table as t1, VM_DASD_Region_Specific_Table as t2 "
            		+ "WHERE t1.Region_ID = t2.Region_ID && t2.Region_Sysname= ?";
            List<HashMap<String, Object>> retLst = new ArrayList<HashMap<String, Object>>();
            // handle security group scoping - permission levels
            List<String> effectiveDasdGroupPermissionsList = user.getEffectiveScopeObjectNamesForType(sysName, "DASDGroup");
            // A non-admin with no DASDGroup scope sees nothing. The method returns OK with an
            // empty list before any query runs.
            if (effectiveDasdGroupPermissionsList.size()==0 && ! user.isSiteLevelAdmin()) {
            	retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
            	retObject.setReturnData(retLst);
            	return retObject;
            }
            // Example for a non-admin with scopes PROD* and TEST: the appended text is && (
            // t1.Region_Group LIKE ? || t1.Region_Group LIKE ? ), and parmList becomes [sysName,
            // PROD%, TEST].
            StringBuffer whereClause = new StringBuffer(" && (");
            boolean isFirst = true;
            // For an admin the clause starts with the NULL test and a LIKE bound to *MULTI*. Since
            // * is not a LIKE wildcard, that term matches only the literal *MULTI* marker.
            if (user.isSiteLevelAdmin()) {
            	whereClause.append(" t1.Region_Group is NULL ");
            	whereClause.append(" || ");
            	parmList.add("*MULTI*");
            	whereClause.append(" t1.Region_Group LIKE ? ");
            	isFirst=false;;
            }
            Iterator<String> dasdGroupNameI = effectiveDasdGroupPermissionsList.iterator();
            while(dasdGroupNameI.hasNext()) {
            	// isFirst keeps the first term from getting a leading ||, whether that term comes
            	// from the admin branch or from the list.
            	if(! isFirst) {
            		whereClause.append(" || ");
            	}
            	String dasdGroupName=dasdGroupNameI.next();
            	whereClause.append(" t1.Region_Group LIKE ? ");
            	//scope group names use * as wildcard, SQL LIKE uses %
				parmList.add(dasdGroupName.replace('*', '%')) ;
				isFirst=false;
			}
            //ending
            whereClause.append(")");
            
            
            // Parameters line up with placeholders in order: the system name for the base WHERE,
            // then one value per LIKE term as appended.
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL + whereClause.toString(), parmList );
            
            if (result != null){
            	ResultSetMetaData rsmd = result.getMetaData();
                int columnsNumber = rsmd.getColumnCount();
            	while(result.next()){
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                    int i = 0;
                    map.put("Region_ID", result.getInt(++i));
                    map.put("Region_Full_NAme", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    retLst.add(map);
                }
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
            }else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
            }
            retObject.setReturnData(retLst);
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    
    }

    /**
     * Gets the list of region names from system name and volume ID
     *
     * @param volumeID the volume ID to look for in the DASD regions
     * @param sysName zvm system full name
     * @return the list of region names
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificDASDRegionsPropertiesForVolumeID(String sysName, String volumeID)
    {
    	List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        ResultSet result=null;
        try  
        {				
        	// Wraps the ID in % so LIKE finds it anywhere in the stored ;-joined volume string.
        	// The parameter order (pattern, then system) follows the ? order in the WHERE clause.
        	parmList.add("%" + volumeID + "%");
        	parmList.add(sysName);
            // Here T1 is the specific table and T2 the common table, the reverse of the t1/t2
            // aliases used elsewhere in this class.
            String selectSQL = "SELECT T1.Region_ID,T1.Region_Full_Name,T1.Region_Sysname "
            				 + "FROM VM_DASD_Region_Specific_Table AS T1, VM_DASD_Region_Common_Table AS T2 "
            				 + " WHERE T1.Region_ID = T2.Region_ID &&  T2.Region_Vol_ID like ? && T1.Region_Sysname= ?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList );
            
            List<HashMap<String, Object>> retLst = new ArrayList<HashMap<String, Object>>();
            if (result != null){
            	while(result.next()){
            		ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                    int i = 0;
                    map.put("Region_ID", result.getInt(++i));
                    map.put("Region_Full_NAme", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    retLst.add(map);
                }
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
            }else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
            }
            retObject.setReturnData(retLst);
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

	/**
	 * Repoints one system's specific rows to the common rows of another directory, using the
	 * caller's transaction connection for both the check and the update.
	 */
	public UnifiedExternalReturnObject<Integer> moveSpecificRegionsToNewDirectory(String systemName,
			Integer newDirectoryId, Connection transactionConn) {
	    UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// verify all regions of the system are found in new dir
		String verifySQL = ""
				+ "SELECT SPEC.Region_ID, SPEC.Region_Full_Name FROM VM_DASD_Region_Specific_Table AS SPEC "
				+ "WHERE SPEC.Region_Sysname LIKE ? and SPEC.Region_Full_Name NOT IN (SELECT CONCAT(?,COMM.Region_Name) "
				+ "FROM VM_DASD_Region_Common_Table AS COMM "
				+ "WHERE COMM.Region_Directory_ID= ?)";
		// The check query lists the system's specific rows whose full name is not system. followed
		// by a region name in the new directory; an empty result means every row has a target.
		// Example: SYSA with rows SYSA.R1 and SYSA.R2 passes only if the new directory has common
		// rows named R1 and R2.
		boolean verifyOK = false;
		List<Object> verifyParmList = new ArrayList<>();
		// systemName is bound to a LIKE, so any % or _ in it act as wildcards. The second value is
		// the prefix, such as SYSA., which CONCAT joins to each region name.
		verifyParmList.add(systemName);
		verifyParmList.add(systemName+".");
		verifyParmList.add(newDirectoryId);
		ResultSet extraObjects = connectionToSQL.getInstance().executeGeneralQueryNoCache(verifySQL, verifyParmList, transactionConn);
		try {
			// The check fails on a null result set or when any row is found. An SQLException while
			// reading is also treated as a failure rather than passed on.
			if (extraObjects!=null  && ! extraObjects.next()) {
				verifyOK=true;
			}else {
				verifyOK=false;
			}
		} catch (SQLException e) {
			//sql exception or error found -verify as false
			verifyOK=false;
		}
		
		if (verifyOK) {
			// update all  specific entries
			String updateSQL = ""
					+ "UPDATE VM_DASD_Region_Specific_Table AS SPEC "
					+ "INNER JOIN VM_DASD_Region_Common_Table AS COMM ON COMM.Region_Directory_ID = ? and SPEC.Region_Full_Name LIKE CONCAT(?,COMM.Region_Name) "
					+ "SET SPEC.Region_ID = COMM.Region_ID";
			// The join pairs each specific row with the common row in the new directory whose
			// prefixed name matches its full name, then copies that row's Region_ID over. Rows of
			// other systems do not match the prefix.
			List<Object> parmList = new ArrayList<>();
			parmList.add(newDirectoryId);
			//full names are prefixed with "systemName."
			parmList.add(systemName+".");
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList,transactionConn);
	        retObject.setReturnData(res);
			// A result of 0 is a WARNING, a positive count is OK, and a negative value is an
			// ERROR. The raw number is returned as data in all three cases.
			if(res==0) {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			} else if (res>0) {
		        retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
		        retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			} 
		} else {
			// On a failed check nothing is updated, and the data is -1 with ERROR and the UPDATE
			// reason.
			WAVEDebug.debugMsg(this.getClass().getName(), "Found more objects on system then destination directory. aborting...", WAVEDebug.DEBUG_LVL_DEBUG);
	        retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
	        retObject.setReturnData(-1);
		}
		return retObject;
	}

	/**
	 * Duplicates every common row of the old directory under the new directory ID, inside the
	 * caller's transaction. Names, volumes, groups, sizes, users and timestamps are kept as they
	 * were, while the new rows get new auto-increment Region_IDs.
	 */
	public UnifiedExternalReturnObject<List<Integer>> copyCommonRegionsToNewDirectory(Integer oldDirectoryId,
			Integer newDirectoryId, Connection transactionConn) {
	    UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<List<Integer>>();
		String updateSQL = ""
				+ "INSERT INTO VM_DASD_Region_Common_Table "
				+ "(Region_Name, Region_Vol_ID, Region_Group, Region_Start_Cyl, Region_Size, "
				+ "Region_Free_Cyl, Region_Max_Free, Region_Inconsist, Region_Created_User, "
				+ "Region_Created_TimeStamp, Region_Update_User, Region_Update_TimeStamp, Region_Directory_ID) "
				+ "SELECT Region_Name, Region_Vol_ID, Region_Group, Region_Start_Cyl, Region_Size, "
				+ "Region_Free_Cyl, Region_Max_Free, Region_Inconsist, Region_Created_User, "
				+ "Region_Created_TimeStamp, Region_Update_User, Region_Update_TimeStamp, ? AS Region_Directory_ID "
				+ "FROM VM_DASD_Region_Common_Table WHERE Region_Directory_ID = ?";
		List<Object> parmList = new ArrayList<>();
		parmList.add(newDirectoryId);
		parmList.add(oldDirectoryId);
		// The generated-key list is returned as data. A single key of 0 gives a WARNING, and a
		// null or empty list gives an ERROR.
		List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(updateSQL,parmList,false,transactionConn);
		retObject.setReturnData(res);
		if(res!=null && res.size()>0) {
			if (res.size()==1 && res.get(0)==0) {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
			}else {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			}
		} else (retObject).setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			
		return retObject;
	}

	/**
	 * Returns a plain int instead of a return object: the number of common rows in any directory
	 * whose volume string contains a ; directly followed by the ID. It returns -1 when no count
	 * row is read or an SQLException occurs.
	 */
	public int getAllDASDRegionsCountForVolume(String volumeID)
	{
		int rc = -1;
		ResultSet result = null;
		try
		{
			List<Object> parmList = new ArrayList<>();
			// Example: volume AB1 gives the pattern %;AB1%. That matches a stored string
			// containing ;AB1, but not one where AB1 is the first entry with no ; in front of it.
			parmList.add("%;"+volumeID + "%");
			// no caching here!
			String selectSQL = "SELECT COUNT(Region_ID) "
							 + "FROM VM_DASD_Region_Common_Table "
							 + "WHERE Region_Vol_ID like ?";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			
			if (result != null && result.next())
			{
				rc = result.getInt(1);
			}
		}
		catch (SQLException e)
		{
			WAVEDebug.debugMsg(e);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return rc;
	}
	
	
    /**
     * Uses the same ;-prefixed LIKE as getAllDASDRegionsCountForVolume but returns full common-row
     * maps. SELECT * is read by position, so this relies on the table's first fourteen columns
     * being in the order the other readers select explicitly.
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDASDRegionsForVolume(String fullVolumeID) {
        ResultSet result=null;
        List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        try  
        {	
    		List<Object> parmList = new ArrayList<>();
            parmList.add("%;"+fullVolumeID+"%");
            // no caching here!
            String selectSQL = "SELECT * FROM VM_DASD_Region_Common_Table WHERE Region_Vol_ID LIKE ?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList );

            while(result.next())
            {				
                ResultSetMetaData rsmd = result.getMetaData();
                int columnsNumber = rsmd.getColumnCount();
                HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                int i = 0;
                map.put("Region_ID", result.getInt(++i));
                map.put("Region_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                // Vol IDs are stored as ; separated string
                String volidStr =   connectionToSQL.getStringIntern(result.getString(++i));
                map.put("Region_Vol_ID", WAVEstr.stringToListString(volidStr,";"));
                map.put("Region_Group", connectionToSQL.getStringIntern(result.getString(++i)));
                map.put("Region_Start_Cyl", result.getInt(++i));
                map.put("Region_Size", result.getInt(++i));
                map.put("Region_Free_Cyl", result.getInt(++i));
                map.put("Region_Max_Free", result.getInt(++i));
                map.put("Region_Inconsist", result.getBoolean(++i));
                map.put("Region_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                map.put("Region_Created_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                map.put("Region_Update_User",  connectionToSQL.getStringIntern(result.getString(++i)));
                map.put("Region_Update_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                // In this method Region_Directory_ID is stored as a String.
                map.put("Region_Directory_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                // add actual group names (multi-valued)
				map=populateDasdRegionGroupList(map);
                retBuf.add(map);
            }             
        
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
            retObject.setReturnData(retBuf);
           
       } catch(SQLException e){
          // Only SQLException is caught here, so other exceptions from the read or the group
          // lookup reach the caller.
          WAVEDebug.debugMsg(e);
          retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
          retObject.setReturnData(null);
      }
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

    /**
     * Returns per-system rows for the named regions of one system. Null or empty names skip the
     * query and leave result null, so the method returns WARNING with an empty list.
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificPropertiesForDasdRegions(String sysName, List<String> objectNames)
    {
    	List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        ResultSet result=null;
        try  
        {				
        	parmList.add(sysName);
            StringBuffer selectSQL = new StringBuffer("SELECT t1.Region_ID,t1.Region_Full_Name,t1.Region_Sysname "
			+ "FROM VM_DASD_Region_Specific_Table as t1,VM_DASD_Region_Common_Table as t2  "
			+ "WHERE t1.Region_ID=t2.Region_ID&& t1.Region_Sysname= ? && t2.Region_Name IN (");
            if(objectNames!=null && ! objectNames.isEmpty())
            {
            	Iterator<String> objectNamesIt = objectNames.iterator();
            	while (objectNamesIt.hasNext())
            	{
            		parmList.add(objectNamesIt.next());
            		// One ? per name, separated by ", ". Names R1, R2, R3 give IN (?, ?, ?), and
            		// parmList becomes [sysName, R1, R2, R3].
            		selectSQL.append("?");
            		if (objectNamesIt.hasNext())
            		{
            			selectSQL.append(", ");
            		}
            	}
                selectSQL.append(")");
            	result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList );
            }

            List<HashMap<String, Object>> retLst = new ArrayList<HashMap<String, Object>>();
            if (result != null){
            	while(result.next()){
            		ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                    int i = 0;
                    map.put("Region_ID", result.getInt(++i));
                    map.put("Region_Full_NAme", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    retLst.add(map);
                }
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
            }else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
            }
            retObject.setReturnData(retLst);
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    
    }

    /**
     * Returns common rows of one directory for the listed names, keyed by Region_ID as a String.
     * Unlike getAllSpecificPropertiesForDasdRegions, null or empty names give OK with an empty
     * map, since the skipped query leaves result null.
     */
    public UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> getAllCommonPropertiesForDASDRegionList(int dirID, List<String> objectNames)
    {
    	HashMap<String, HashMap<String, Object>> retBuf = new HashMap<String, HashMap<String, Object>>();
        List<Object> parmList = new ArrayList<>();
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>>();
        ResultSet result=null;
        try  
        {				
            StringBuffer selectSQL = new StringBuffer("SELECT Region_ID,Region_Name,Region_Vol_ID,Region_Group,"
            		+ "Region_Start_Cyl,Region_Size,Region_Free_Cyl,Region_Max_Free,"
            		+ "Region_Inconsist,Region_Created_User,Region_Created_TimeStamp,"
            		+ "Region_Update_User,Region_Update_TimeStamp,Region_Directory_ID "
            		+ "FROM VM_DASD_Region_Common_Table "
            		+ "WHERE Region_Directory_ID= ? "
            		+ "&& Region_Name IN (");
		    // The directory ID is bound first because its ? precedes the IN list in the SQL text.
		    parmList.add(dirID);
		    				
            if(objectNames!=null && ! objectNames.isEmpty())
            {
            	Iterator<String> objectNamesIt = objectNames.iterator();
            	while (objectNamesIt.hasNext())
            	{
            		parmList.add(objectNamesIt.next());
            		selectSQL.append("?");
            		if (objectNamesIt.hasNext())
            		{
            			selectSQL.append(", ");
            		}
            	}
                selectSQL.append(")");
            	result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList );
            }

            if (result != null){
            	while(result.next()){
            		ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
                    int i = 0;
                    map.put("Region_ID", result.getInt(++i));
                    map.put("Region_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    // Vol IDs are stored as ; separated string
                    String volidStr =   result.getString(++i);
                    map.put("Region_Vol_ID", WAVEstr.stringToListString(volidStr,";"));
                    map.put("Region_Group", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Start_Cyl", result.getInt(++i));
                    map.put("Region_Size", result.getInt(++i));
                    map.put("Region_Free_Cyl", result.getInt(++i));
                    map.put("Region_Max_Free", result.getInt(++i));
                    map.put("Region_Inconsist", result.getBoolean(++i));
                    map.put("Region_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Created_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Update_User",  connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Region_Update_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                    // Region_Directory_ID is stored as an Integer in this method.
                    map.put("Region_Directory_ID",  result.getInt(++i));
                    // add actual group names (multi-valued)
					map=populateDasdRegionGroupList(map);
                    retBuf.put(map.get("Region_ID").toString(), map);
                }
            }
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
            retObject.setReturnData(retBuf);
           
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDASDRegionsByGroup(String sysName, String groupName)
    {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>>  retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		// step 1 - get all single group "old type" regions
		UnifiedExternalReturnObject<List<String>>  retSingleObj = getAllDASDRegionsNameByGroupSingle(sysName, groupName);
		// Only an error from either lookup aborts. A WARNING still carries an empty list, which is
		// merged like any other result.
		if(retSingleObj.isEndedError()) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
			return retObject;
		}
		// step 2 - get all multi group  regions (table is built with system name inside)
		UnifiedExternalReturnObject<List<String>>  retMultiObj = getAllDASDRegionsNameByGroupMulti(sysName, groupName);
		if(retMultiObj.isEndedError()) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
			return retObject;
		}
		// step 3- place all regions to a single list
		List<String> regionList = new ArrayList<String>();
		// A name found by both lookups appears twice in the list. A duplicate value in the IN list
		// does not duplicate result rows.
		regionList.addAll(retSingleObj.getReturnData());
		regionList.addAll(retMultiObj.getReturnData());
		// step 4- get the region details by name for the system
		return getAllDASDRegionsByName(sysName, regionList);

    }
	
	
    private UnifiedExternalReturnObject<List<String>> getAllDASDRegionsNameByGroupMulti(String sysName, String groupName) {
        UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		ResultSet result=null;
        // we will retrieve from the multi group table:VM_DASD_Region_Group_Relation_Table
		try {
			//no caching
			List<Object> parmList = new ArrayList<>();
			// Group_ID is stored as system.group, so the lookup key is built the same way, for
			// example SYSA.G1.
			parmList.add(sysName+"."+groupName);
			String selectSQL="SELECT Region_ID FROM VM_DASD_Region_Group_Relation_Table "
					+ "WHERE Group_ID = ?";

			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// result here is the List of systemName.regionName - strip the system name
			List<String> regionNameList = new ArrayList<String>();
			if (result !=null) {
				while(result.next()) {
					String regionName = connectionToSQL.getStringIntern(result.getString(1));
					// Keeps the text after the first dot, so SYSA.R1 becomes R1. A value with no
					// dot is kept whole, because indexOf returns -1 and substring(0) leaves it
					// unchanged.
					regionName= regionName.substring(regionName.indexOf(".") + 1);
					regionNameList.add(regionName);
				}
				retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObj.setReturnData(regionNameList);
			} else {
				//Unified bad return object
				retObj.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObj.setReturnData(regionNameList);
			}
			
	    } catch(Exception e) {
	        WAVEDebug.debugMsg(e);
		    retObj.setReturnCode(GENERAL_RC_ERROR ,GENERAL_RS_SELECT);
		    retObj.setReturnData(null);
	    }
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObj;
    }

	private UnifiedExternalReturnObject<List<String>> getAllDASDRegionsNameByGroupSingle(String sysName, String groupName) {

        UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
        List<Object> parmList = new ArrayList<>();
        ResultSet result=null;
        try  
        {				
            parmList.add(groupName);
            parmList.add(sysName);
            // Matches regions whose common Region_Group equals the group exactly, without LIKE,
            // joined to this system's specific rows. Regions marked *MULTI* are found by the multi
            // lookup instead.
            String selectSQL = "SELECT t1.Region_Name "
            		+ "FROM VM_DASD_Region_Common_Table as t1,VM_DASD_Region_Specific_Table as t2 "
            		+ "WHERE t1.Region_ID=t2.Region_ID && t1.Region_Group= ? && t2.Region_Sysname= ?";
        	result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            List<String> regionNamelist = new ArrayList<String>();
            if (result != null){
            	while(result.next()){
                    regionNamelist.add(connectionToSQL.getStringIntern(result.getString(1)));
                }
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(regionNamelist);
            }else {
               //Unified bad return object
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                // A null result set still returns an empty list, so getAllDASDRegionsByGroup can
                // merge it without a null check.
                retObject.setReturnData(regionNamelist);
            }
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    
    }

	/**
     * Gets a list of all the dasd region details for the provided region names 
     *
     * @return the dasd region property sets for the provided names
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDASDRegionsByName(String sysName, List<String> region)
    {   
    	
    	 UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
    	 List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
         List<Object> parmList = new ArrayList<>();
         // The SQL text buffer is preallocated at 1,000,000 characters, so a long IN list can be
         // appended without the buffer growing.
         StringBuffer selectSQL = new StringBuffer(1000000);
         // no caching here!
         ResultSet result=null;
         try  
         {	
     		parmList.add(sysName);
             selectSQL.append("SELECT t1.Region_ID,t1.Region_Name,t1.Region_Vol_ID,t1.Region_Group,t1.Region_Start_Cyl,t1.Region_Size,t1.Region_Free_Cyl,"
             		+ "t1.Region_Max_Free,t1.Region_Inconsist,t1.Region_Created_User,t1.Region_Created_TimeStamp,t1.Region_Update_User,"
             		+ "t1.Region_Update_TimeStamp,t1.Region_Directory_ID,t2.Region_Sysname,t2.Region_Full_Name "
             		+ "FROM VM_DASD_Region_Common_Table as t1,VM_DASD_Region_Specific_Table as t2 "
             		+ "WHERE t1.Region_ID=t2.Region_ID&& t2.Region_Sysname= ? && t1.Region_Name IN (");
       		
             // Null or empty names skip the query. The method then returns WARNING with an empty
             // list, which is also what getAllDASDRegionsByGroup returns when neither lookup finds
             // a region.
             if(region!=null && ! region.isEmpty())
             {     
             	Iterator<String> it = region.iterator();
             	while (it.hasNext())
             	{
             		parmList.add(it.next());
             		selectSQL.append("?");
             		if (it.hasNext())
             		{
             			// The names are separated by a bare comma here, so R1, R2 give IN (?,?)
             			// after the sysName parameter.
             			selectSQL.append(",");
             		}
             	}
                 selectSQL.append(")");
             	result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList );
             }
     		
             if (result != null){
	             while(result.next())
	             {				
	                 ResultSetMetaData rsmd = result.getMetaData();
	                 int columnsNumber = rsmd.getColumnCount();
	                 HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1, 1);
	                 int i = 0;
	                 map.put("Region_ID", result.getInt(++i));
	                 map.put("Region_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    // Vol IDs are stored as ; separated string
                    String volidStr =   connectionToSQL.getStringIntern(result.getString(++i));
                    map.put("Region_Vol_ID", WAVEstr.stringToListString(volidStr,";"));
                     map.put("Region_Group", connectionToSQL.getStringIntern(result.getString(++i)));
                     map.put("Region_Start_Cyl", result.getInt(++i));
                     map.put("Region_Size", result.getInt(++i));
                     map.put("Region_Free_Cyl", result.getInt(++i));
                     map.put("Region_Max_Free", result.getInt(++i));
                     map.put("Region_Inconsist", result.getBoolean(++i));
                     map.put("Region_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                     map.put("Region_Created_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                     map.put("Region_Update_User",  connectionToSQL.getStringIntern(result.getString(++i)));
                     map.put("Region_Update_TimeStamp",  connectionToSQL.getStringIntern(result.getString(++i)));
                     // Region_Directory_ID is stored as a String here, followed by the two
                     // specific-table columns under Region_System and Region_Full_NAme, the same
                     // keys getAllDASDRegions uses.
                     map.put("Region_Directory_ID", connectionToSQL.getStringIntern(result.getString(++i)));
	                 map.put("Region_System", connectionToSQL.getStringIntern(result.getString(++i)));
	                 map.put("Region_Full_NAme", connectionToSQL.getStringIntern(result.getString(++i)));
	                 // add actual group names (multi-valued)
 					map=populateDasdRegionGroupList(map);
	                 retBuf.add(map);
	             }             
	             retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
	             retObject.setReturnData(retBuf);
             } else {
	             retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
	             retObject.setReturnData(retBuf);
             }
            
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }
    
    
}
