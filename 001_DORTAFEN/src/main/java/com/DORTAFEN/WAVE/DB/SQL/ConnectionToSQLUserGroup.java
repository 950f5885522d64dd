/*
 * Reads and writes user group rows in VM_User_Group_Table for one system at a time, going through
 * the shared connectionToSQL singleton for every statement. Each public method builds a
 * parameterised SQL string and an ordered parameter list, runs it, and wraps the outcome in a
 * UnifiedExternalReturnObject holding data plus a return-code/reason-code pair. The group key is
 * always built as system name, a dot, then the short group name, so add, lookup, lock and IAN
 * updates must agree on that format. Query methods close their result set after the try block, so
 * cleanup runs after both success and caught failure.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Connections to/from SQL for user group maintenance
 * 
 * <BR/>
 * 
 */
@Copyright("Licensed Materials - Property of Example Vendor "
+ "5648-AE1 (c) Copyright Example Vendor 2014, 2015.  All Rights Reserved. US Government "
+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
+ "ADP Schedule Contract with Example Vendor.")
public final class ConnectionToSQLUserGroup {
	/**
	 * Reason codes paired with the return codes below. Each one names the kind of statement that
	 * produced a warning or error, in steps of four: 0, 4, 8, 12. GENERAL_RS_OK shares the value 0
	 * with GENERAL_RS_SELECT.
	 */
	protected static final int GENERAL_RS_SELECT=0x0;  // SELECT
	protected static final int GENERAL_RS_INSERT=0x4;  // INSERT
	protected static final int GENERAL_RS_UPDATE=0x8; // UPDATE
	protected static final int GENERAL_RS_DELETE=0xC;  // DELETE
	protected static final int GENERAL_RS_OK=0x0;
	
	/**
	 * Return-code severity ladder set on every result object: 0 means the statement did what was
	 * asked, 4 means it ran but matched or changed nothing, 8 means an exception was caught or no
	 * result set came back.
	 */
	protected static final int GENERAL_RC_OK         = 0x0;
	protected static final int GENERAL_RC_WARNING    = 0x4;
	protected static final int GENERAL_RC_ERROR      = 0x8;

   /**
    * Pointer to the single instance of this java class
    */
	private volatile static ConnectionToSQLUserGroup me=null;

	
	
	/**
	 * Sole constructor.
	 */
	private ConnectionToSQLUserGroup() {
		// Touches the connectionToSQL singleton once so that it is created before the first group
		// call, and the instance is not kept. Every method fetches it again through getInstance().
		connectionToSQL.getInstance();
		return;
	}
	

	/**
	 * 
	 * @return The instance of this class.
	 */
	public static ConnectionToSQLUserGroup getInstance() {		
		// Double-checked locking: the first test skips the lock once the instance exists, and the
		// second, inside the lock, stops two threads that both saw null from each creating one.
		// The field is volatile, so a thread that sees a non-null value also sees the finished
		// constructor.
		if (me == null){
			synchronized (ConnectionToSQLUserGroup.class) {
				if (me == null){
					me = new ConnectionToSQLUserGroup();
				}
			}
		}
		return me;
	}
	

	/**
	 * Add a group on the specified system
	 * @param sysName
	 * @param grName
	 * @param description
	 * @return the ID of the new group, or null
	 */
	public UnifiedExternalReturnObject<String> addzVMUserGroup(String sysName, String grName, String fullName,
			String description, String creWAVEuser) {
		
		final UnifiedExternalReturnObject<String>  retObject=new UnifiedExternalReturnObject<>();
		// Builds the group key, for example sysName "SYS1" and grName "DEV" give "SYS1.DEV". This
		// same ID is returned to the caller on success.
		final String ID=sysName+"."+grName;
		try {
			// The nine question marks bind in order to the nine parmList entries below. Both
			// timestamps come from the database NOW(), not from the Java clock.
			final String insertSQL = "INSERT INTO VM_User_Group_Table (VM_User_Group_ID,VM_User_Group_Short_Name,"+
			              "VM_User_Group_Full_Name,VM_User_Group_System_Name,VM_User_Group_Discription,"+
					      "VM_User_Group_Create_User,VM_User_Group_Create_TimeStamp,"+
			              "VM_User_Group_Update_User,VM_User_Group_Update_TimeStamp,VM_User_Group_Locker,VM_User_Group_Ian) "+
					      "VALUES (?,?,?,?,?,?,NOW(),?,NOW(),?,?)";
			final List< Object> parmList = new ArrayList<>();
			parmList.add(ID);
			parmList.add(grName);
			parmList.add(fullName);
			parmList.add(sysName);
			parmList.add(description);
			parmList.add(creWAVEuser);
			// The creator is also recorded as the first update user, so a new row starts with
			// matching create and update fields.
			parmList.add(creWAVEuser);
			// The locker and IAN columns start as empty strings rather than SQL NULL.
			parmList.add("");
			parmList.add("");  // Initially not noted for IAN
			
		
			final int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
			// A positive count is treated as success. Zero gives a warning with null data, so
			// callers must check the return code before using the ID.
			if ( res > 0 ) {
				retObject.setReturnData(ID);
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			}  else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT);
			}

		} catch ( Exception e ) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
		}
		return retObject;
	}
	

	/**
	 * Delete a zVM user group
	 * @param grpID 
	 * @return true if successful. 
	 */
	public UnifiedExternalReturnObject<Boolean> deletezVMUserGroup(String grpID) {	
		final UnifiedExternalReturnObject<Boolean>  retObject=new UnifiedExternalReturnObject<>();		
		try {	
			final String deleteSQL="DELETE FROM VM_User_Group_Table WHERE VM_User_Group_ID= ?";
			final List< Object> parmList=new ArrayList<>();
			parmList.add(grpID);
			// Deletes by the full "system.name" key. A count of zero, meaning no such ID, becomes
			// a warning with false rather than an error.
			final int res=connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList);
			if ( res > 0 ) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_DELETE);
			}
		}  catch ( Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
		}
		return retObject;
	}

	
	/**
	 * Get all Groups 
	 * @return list of user group records as name/value pairs in a HashMap.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object> > > getAllUserGroups(String sysName) {
		
		final UnifiedExternalReturnObject<List<HashMap<String,Object> > > retObject=new UnifiedExternalReturnObject<>();
		
        ResultSet result=null;
		
		try {
			final List<HashMap<String,Object>>  retBuf=new ArrayList<>();
			final List<Object> parmList=new ArrayList<>();
			
			// Selects the eleven columns in a fixed order. The getString(1) to getString(11) calls
			// below depend on that order, so adding or reordering a column means changing both
			// lists.
			final String selectSQL="SELECT  "+
			                        "VM_User_Group_ID, "+
					                "VM_User_Group_Short_Name, "+
			                        "VM_User_Group_Full_Name, "+
					                "VM_User_Group_System_Name, "+
			                        "VM_User_Group_Discription, "+
					                "VM_User_Group_Create_User, "+
			                        "VM_User_Group_Create_TimeStamp, "+
                                    "VM_User_Group_Update_User, "+
                                    "VM_User_Group_Update_TimeStamp, "+
                                    "VM_User_Group_Locker, "+
                                    "VM_User_Group_Ian "+
                                    "FROM VM_User_Group_Table "+
			                        "WHERE VM_User_Group_System_Name = ? "+ 
                                    "ORDER BY VM_User_Group_Short_Name";
			
			parmList.add(sysName);
			
			// The result set stays open until the close call after the catch block, and that close
			// runs whether or not the loop threw.
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if ( result != null ) {				
				HashMap<String,Object> tmpMap;
				while ( result.next() ) {	
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// Sizes the map to the column count plus one, with load factor 1.0. For eleven
					// columns that gives capacity 12, so eleven entries fit without a resize.
					tmpMap=new HashMap<>(columnsNumber+1,(float)(1.0));
					tmpMap.put("VM_User_Group_ID",connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("VM_User_Group_Short_Name",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("VM_User_Group_Full_Name",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("VM_User_Group_System_Name",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("VM_User_Group_Discription",connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("VM_User_Group_Create_User",connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("VM_User_Group_Create_TimeStamp",connectionToSQL.getStringIntern(result.getString(7)));
					tmpMap.put("VM_User_Group_Update_User",connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("VM_User_Group_Update_TimeStamp",connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put("VM_User_Group_Locker",connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("VM_User_Group_Ian",connectionToSQL.getStringIntern(result.getString(11)));
					
					// Groups whose short name starts with "IBM" are only listed for administrators
					if ( connectionToSQL.getStringIntern(result.getString(2)).startsWith("IBM") ) {
						// The administrator check reads the current user from WAVEvariables once
						// for each matching row. Hidden rows are skipped without notice, so a
						// non-administrator gets a shorter list with the same OK code.
						if ( WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator() ) {
							retBuf.add(tmpMap);
						}
					} else {
						retBuf.add(tmpMap);
					}

					
				}
				// The OK code is set even when no rows matched, so an empty list with RC 0 means
				// the system has no visible groups.
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
				retObject.setReturnData(retBuf);
			} else { // query returned no result set
				// A null result set gives a warning with an empty, non-null list. This differs
				// from the exception path, which returns null data.
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_OK);
				retObject.setReturnData(retBuf); // empty buf
			}
			
		} catch ( Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
        // Called outside try/catch so it also runs after a caught exception. If the query failed
        // before assignment, result is null here.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	
	
	/**
	 * Get the SiteDefineGroups from the table
	 * 
	 * @param sdgID id of Site Define Group
	 * 
	 * @return Details of the group, null if nothing found
	 */
    public UnifiedExternalReturnObject< HashMap<String,Object> > getSiteDefineGroupByID(String sdgID) {
		final UnifiedExternalReturnObject<HashMap<String,Object> > retObject=new UnifiedExternalReturnObject<>();
		ResultSet result=null;
		try {		
			final List<Object> parmList=new ArrayList<>();		
			final String selectSQL="SELECT  "+
									"VM_User_Group_ID,"+
									"VM_User_Group_Short_Name,"+
									"VM_User_Group_Full_Name,"+
									"VM_User_Group_System_Name,"+
                                    "VM_User_Group_Discription,"+
									"VM_User_Group_Create_User,"+
                                    "VM_User_Group_Create_TimeStamp,"+
                                    "VM_User_Group_Update_User,"+
                                    "VM_User_Group_Update_TimeStamp,"+
                                    "VM_User_Group_Locker,"+
                                    "VM_User_Group_Ian "+
                                " FROM VM_User_Group_Table "+
                                "WHERE VM_User_Group_ID = ?";
			
			parmList.add(sdgID);
			
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if ( result != null){				
				// Only the first row is read. The WHERE clause matches on the ID, so at most one
				// row is expected.
				if ( result.next() ){	
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> retBuf=new HashMap<>(columnsNumber+1,(float)(1.0));						
					retBuf.put("VM_User_Group_ID",connectionToSQL.getStringIntern(result.getString(1)));
					retBuf.put("VM_User_Group_Short_Name",connectionToSQL.getStringIntern(result.getString(2)));
					retBuf.put("VM_User_Group_Full_Name",connectionToSQL.getStringIntern(result.getString(3)));
					retBuf.put("VM_User_Group_System_Name",connectionToSQL.getStringIntern(result.getString(4)));
					retBuf.put("VM_User_Group_Discription",connectionToSQL.getStringIntern(result.getString(5)));
					retBuf.put("VM_User_Group_Create_User",connectionToSQL.getStringIntern(result.getString(6)));
					retBuf.put("VM_User_Group_Create_TimeStamp",connectionToSQL.getStringIntern(result.getString(7)));
					retBuf.put("VM_User_Group_Update_User",connectionToSQL.getStringIntern(result.getString(8)));
					retBuf.put("VM_User_Group_Update_TimeStamp",connectionToSQL.getStringIntern(result.getString(9)));
					retBuf.put("VM_User_Group_Locker",connectionToSQL.getStringIntern(result.getString(10)));
					retBuf.put("VM_User_Group_Ian",connectionToSQL.getStringIntern(result.getString(11)));
					

					retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
					retObject.setReturnData(retBuf);
				} else { // Didn't find any
					// No matching row gives a warning, while a null result set below gives an
					// error. Callers can tell "not found" apart from "query failed" by the return
					// code.
					retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			} else { // result was null
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
				retObject.setReturnData(null);
			}	
		} catch ( Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
				
		return retObject;
		
	} 
	
	
	
	/**
	 * Get a groups within a system 
	 * @param sysName
	 *   the name of the CMS system
	 * @param groupName
	 *   the name of the group
	 * @return id of the group, or null if not found
	 */
	public UnifiedExternalReturnObject<String> getUserGroupByName(String sysName, String groupName) {
		final UnifiedExternalReturnObject<String>  retObject=new UnifiedExternalReturnObject<>();
        ResultSet result=null;
		try {
			// Builds the same "system.name" key that addzVMUserGroup stores, so lookups by name
			// depend on that format being kept.
			final String groupID=sysName+"."+groupName;
			final List<Object> parmList=new ArrayList<>();			
			final String selectSQL="SELECT  VM_User_Group_ID "+
					                "FROM VM_User_Group_Table "+ 
					                " WHERE VM_User_Group_ID = ? ";			
			parmList.add(groupID);
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			
			// The short-circuit && means next() is only called on a non-null result set. Both the
			// null case and the empty case fall into the warning branch.
			if ( result != null && result.next() ) {					
				retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			} else { // no group found
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_OK);
				retObject.setReturnData(null); // empty buf
			}
		} catch ( Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		
		return retObject;
	} 
	

	/**
	 * @param groupID
	 * @param sysName
	 * @param CMSGroupName
	 * @param newGroupName
	 * @param newFullName
	 * @param newDesc
	 * @param updWAVEuser
	 * @return True if successful, false if the update failed or an error occurred.
	 */
	public UnifiedExternalReturnObject<Boolean> updateCMSGroupDetails(String groupID,     
			String sysName, String CMSGroupName, 
			String newGroupName, String newFullName, String newDesc, String updWAVEuser) {
		final UnifiedExternalReturnObject<Boolean>  retObject=new UnifiedExternalReturnObject<>();

		// The primary key is rebuilt from sysName and CMSGroupName and written over the old ID.
		// Passing a different name renames the row's key, while groupID in the WHERE clause still
		// locates the current row.
		final String newGroupID=sysName+"."+CMSGroupName;
		final String newGroupNameString;
		final String newDescString;
		
		// A null short name or description is stored as the four-character text "null" rather than
		// SQL NULL. newFullName is passed through unchanged.
		if ( null == newGroupName ) {
			newGroupNameString="null";
		} else {
			newGroupNameString=newGroupName;
		}
		
		if ( null == newDesc ) {
			newDescString="null";
		} else {
			newDescString=newDesc;
		}
				
		try {
			// Six placeholders: five SET values, then the old ID for the WHERE clause, matching
			// the parmList order below.
			final String updateSQL="UPDATE VM_User_Group_Table SET VM_User_Group_ID = ?,"+
					"VM_User_Group_Short_Name = ?,"+
					"VM_User_Group_Full_Name = ?,"+
					"VM_User_Group_Discription = ?,"+
					"VM_User_Group_Update_User = ?,"+
					"VM_User_Group_Update_TimeStamp = NOW() "+
			                " WHERE VM_User_Group_ID = ?";
				
			final List<Object> parmList=new ArrayList<>();			
			parmList.add(newGroupID);
			parmList.add(newGroupNameString);
			parmList.add(newFullName);
			parmList.add(newDescString);
			parmList.add(updWAVEuser);	
			parmList.add(groupID);
			
			// Zero rows updated, meaning the old groupID was not found, gives a warning with
			// false.
			final int result=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if ( result > 0 ) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			}
			
		} catch ( Exception e ) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}
		
		return retObject;
	}

	/**
	 * Lock or unlock a CMS group
	 * 
	 * @param sysName
	 * @param groupName
	 * @param locker
	 * @param modifyUser
	 * @return Integer.  
	 * 		getReturnData() returns number of rows updated.  
	 *      1 for success, -1 we think there was an error, but 0 we know there was an error 
	 */
	public UnifiedExternalReturnObject<Integer> lockCMSuserGroup(String sysName, String groupName, String locker,
			String modifyUser) {
		final UnifiedExternalReturnObject<Integer>  retObject=new UnifiedExternalReturnObject<>();
		// Callers pass the system and short name separately, and the key is assembled here in the
		// same "system.name" form as the other methods.
		final String groupID=sysName+"."+groupName;
		
		try {
			final String updateSQL="UPDATE VM_User_Group_Table SET VM_User_Group_Locker= ?,"+
					                     "VM_User_Group_Update_User = ?,"+
					                     "VM_User_Group_Update_TimeStamp = NOW() "+
					                     " WHERE VM_User_Group_ID= ?";
					
		    final List<Object> parmList=new ArrayList<>();
		    parmList.add(locker);
		    parmList.add(modifyUser);
		    parmList.add(groupID);
		
		    // The raw update count is returned as data in both branches, so callers see 0 when no
		    // row matched and the count otherwise. The exception path uses -1 instead.
		    final int result=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
			if ( result > 0 ) {
				retObject.setReturnData(result);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			}  else { 
				retObject.setReturnData(result);
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
			}
			
		} catch ( Exception e ) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1); // Can't be sure if error happened before or after setting locker
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}	
		return retObject;
	}
	
	/**
	 * Sets the IAN column of one group and stamps the requestor and time as the latest update. It
	 * returns true only when at least one row changed, and a missing group gives a warning with
	 * false.
	 */
	public UnifiedExternalReturnObject<Boolean> IANCMSuserGroup(String sysName, String groupName, String IAN,
			String requestor) {
	    final UnifiedExternalReturnObject<Boolean>  retObject=new UnifiedExternalReturnObject<>();
		final String groupID=sysName+"."+groupName;
		
		try {
			final String updateSQL="UPDATE VM_User_Group_Table SET VM_User_Group_Ian= ?,"+
					                     "VM_User_Group_Update_User = ?,"+
					                     "VM_User_Group_Update_TimeStamp = NOW() "+
					                     " WHERE VM_User_Group_ID = ?";
			
		    final List<Object> parmList=new ArrayList<>();
		    parmList.add(IAN);
		    parmList.add(requestor);
		    parmList.add(groupID);
		
		    final int result=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
			if ( result > 0 ) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			}  else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
			}
			
		} catch ( Exception e ) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
		}	
		return retObject;
	}
	
	
	/**
	 * Insert all the groups that are new to WAVE if groups do not already exist.
	 * 
	 * @param groupIDList a List of Strings containing all group Ids
	 * 
	 * @return number of groups added
	 */
	public UnifiedExternalReturnObject<Integer>  insertGroupOfGroups(List<String> groupIDList) {
		// The buffer starts with one million characters of capacity so that long multi-row VALUES
		// lists grow without reallocation. Rows are sent in batches of at most MAX_FOR_INSERT.
		final int capacity = 1000000;
		final int MAX_FOR_INSERT = 4000;
		int num_inserted = 0;
	
		final UnifiedExternalReturnObject<Integer>  retObject=new UnifiedExternalReturnObject<>();
		final StringBuffer insertUserGroupSQL=new StringBuffer(capacity);
		// INSERT IGNORE makes IDs that already exist be skipped instead of failing the whole
		// batch. Only ID, short name and system name come from the caller, and full name,
		// description, locker and IAN are not set.
		final String insertHeader= 
				"INSERT IGNORE INTO VM_User_Group_Table (VM_User_Group_ID,VM_User_Group_Short_Name,"+
				              "VM_User_Group_System_Name,"+
						      "VM_User_Group_Create_User,VM_User_Group_Create_TimeStamp,"+
				              "VM_User_Group_Update_User,VM_User_Group_Update_TimeStamp) "+
						      " VALUES ";
		
		insertUserGroupSQL.append(insertHeader);
		final List<Object> parmList=new ArrayList<>();

		
		// Each ID must contain a dot. Without one, indexOf returns -1 and substring(0, -1) throws,
		// and this loop is not inside a try, so the exception reaches the caller.
		final Iterator<String> newGroupi=groupIDList.iterator();
		int grpCnt = 0;
		while ( newGroupi.hasNext() ) {
			// get name and system name
			final String tmpNewGroupID= newGroupi.next(); 
			// Splits at the first dot, for example "SYS1.DEV" gives name "DEV" and system "SYS1".
			// A name that itself contains dots keeps them, so "SYS1.A.B" gives name "A.B".
			final String tmpNewGroupName=tmpNewGroupID.substring(tmpNewGroupID.indexOf('.')+1);
			final String tmpNewGroupSysName=tmpNewGroupID.substring(0,tmpNewGroupID.indexOf('.'));
			// The ID and system name are trimmed and the short name is not, so a trailing blank on
			// the input stays in the stored short name.
			parmList.add(tmpNewGroupID.trim());
			parmList.add(tmpNewGroupName);
			parmList.add(tmpNewGroupSysName.trim());
			// Three placeholders per row, with the creator and updater written into the SQL as a
			// fixed literal rather than bound. The parmList therefore grows by three entries per
			// row, for example 12000 for a full batch of 4000.
			insertUserGroupSQL.append("(?,"+ // VM_User_Group_ID
					        "?,"+      // VM_User_Group_Short_Name
					        "?,"+ // VM_User_Group_System_Name
					        "'"+"WAVE Daemon Updater"+"',"+       // VM_User_Group_Create_User
					        "NOW(),"+                     // VM_User_Group_Create_TimeStamp
					        "'"+"WAVE Daemon Updater"+"',"+       // VM_User_Group_Update_User
					        "NOW())");                 // VM_User_Group_Update_TimeStamp
			String continuation=";";
			// Rows are joined by commas, and the row that fills a batch (grpCnt 3999 before the
			// increment) or the last input ID ends with a semicolon instead, so each statement
			// sent is closed.
			if ( ( ( grpCnt<MAX_FOR_INSERT- 1) && ( newGroupi.hasNext() ) ) ) {
				continuation=",";
			}
			insertUserGroupSQL.append(continuation);
						
			// Make sure we don't put too many rows in this insert
			if ( ++grpCnt == MAX_FOR_INSERT ) {
				// The full batch is sent here. For example, 9000 IDs are sent as 4000, then 4000,
				// then 1000 in the final block after the loop.
				try {
					WAVEDebug.debugMsg("SQL","Group add SQL " + insertUserGroupSQL.toString(),WAVEDebug.DEBUG_LVL_DEBUG);
					int InsertUserResult=connectionToSQL.getInstance().executeGeneralUpdate(insertUserGroupSQL.toString(), parmList);
					// INSERT IGNORE skips rows whose ID already exists, so a batch of only known
					// IDs returns 0 and the remaining IDs are still processed. A negative count
					// ends the method with a warning. Rows from earlier batches stay inserted, and
					// the return data is the running total from those batches.
					if ( InsertUserResult < 0) {
						WAVEDebug.debugMsg("SQL","Group add error in SQL SQL " + insertUserGroupSQL,WAVEDebug.DEBUG_LVL_ERROR);
						retObject.setReturnData(num_inserted);
						retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT);							
						return retObject;
					}	
					else
					{
						num_inserted += InsertUserResult; 
					}
					WAVEDebug.debugMsg("SQL","Group add Inserted " + InsertUserResult +" new rows",WAVEDebug.DEBUG_LVL_DEBUG);
					
					WAVEDebug.debugMsg("SQL","z/VM User Update Complete. Insereted " + InsertUserResult +" new rows.",WAVEDebug.DEBUG_LVL_DEBUG);
				} catch ( Exception e ) {
					WAVEDebug.debugMsg(e);
					retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);		
					return retObject;
				}
				// Resets the buffer, parameters and counter so the next batch starts again from
				// the INSERT header. Leaving any of them uncleared would mix rows from two
				// batches.
				insertUserGroupSQL.delete(0,insertUserGroupSQL.length());
				insertUserGroupSQL.append(insertHeader);
				parmList.clear();
				grpCnt = 0;
			}
		}
		
		// Handles the partial last batch. When the input size is an exact multiple of 4000, grpCnt
		// is 0 here and the else branch returns the running total.
		if ( grpCnt > 0 ) {
			try {
				WAVEDebug.debugMsg("SQL","Group add SQL " + insertUserGroupSQL.toString(),WAVEDebug.DEBUG_LVL_DEBUG);
				int InsertUserResult=connectionToSQL.getInstance().executeGeneralUpdate(insertUserGroupSQL.toString(), parmList);
				// A result of zero or less is only logged here. The method still goes on to set
				// the OK code.
				if ( InsertUserResult <= 0) {
					WAVEDebug.debugMsg("SQL","Group add error in SQL SQL " + insertUserGroupSQL,WAVEDebug.DEBUG_LVL_ERROR);
				}
				WAVEDebug.debugMsg("SQL","Group add Inserted " + InsertUserResult +" new rows",WAVEDebug.DEBUG_LVL_DEBUG);
				
				WAVEDebug.debugMsg("SQL","z/VM User Update Complete. Inserted " + InsertUserResult +" new rows.",WAVEDebug.DEBUG_LVL_DEBUG);
				// The returned count adds the final batch's result to the totals of the full
				// batches before it. Skipped duplicates are not counted.
				retObject.setReturnData(num_inserted+InsertUserResult);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);	
			} catch ( Exception e ) {
				WAVEDebug.debugMsg(e);
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);		
			}
		} else {
			retObject.setReturnData(num_inserted);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);	
		}
		
		return retObject;
		
	}


	/**
	 * getSiteDefineGroupsByIDs 
	 * @param idList
	 * 		A list of Strings that are the keys to the groups required 
	 * @return
	 * 		A list with the data from the groups as name/value pairs, null in case of an error
	 */
	public UnifiedExternalReturnObject< List< HashMap<String,Object> > > getSiteDefineGroupByIDs(List<String> idList) {
		
		final UnifiedExternalReturnObject<List< HashMap<String,Object> > > retObject=new UnifiedExternalReturnObject<>();
		ResultSet result=null;
		try {		
			final List<Object> parmList=new ArrayList<>();		
			// The IN list is built with one placeholder per ID, for example three IDs give "IN
			// (?,?,?)", so each value is bound rather than pasted into the SQL.
			final StringBuffer selectSQL=new StringBuffer("SELECT  "+
									"VM_User_Group_ID,"+
									"VM_User_Group_Short_Name,"+
									"VM_User_Group_Full_Name,"+
									"VM_User_Group_System_Name,"+
                                    "VM_User_Group_Discription,"+
									"VM_User_Group_Create_User,"+
                                    "VM_User_Group_Create_TimeStamp,"+
                                    "VM_User_Group_Update_User,"+
                                    "VM_User_Group_Update_TimeStamp,"+
                                    "VM_User_Group_Locker,"+
                                    "VM_User_Group_Ian "+
                                " FROM VM_User_Group_Table "+
                                "WHERE VM_User_Group_ID IN (");
			
			// For a null or empty list no query runs, result stays null, and the method returns
			// the error code with null data.
			if ( null != idList && idList.size() > 0 ) {
				final Iterator<String> it=idList.iterator();
				while ( it.hasNext() ) {
					parmList.add(it.next());
					selectSQL.append("?");
					if ( it.hasNext() ) {
						selectSQL.append(",");
					}
				}
				selectSQL.append(")");
				result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
				
			if ( result != null ) {
				final List<HashMap<String,Object>> retList=new ArrayList<>();
				HashMap<String,Object> retMap;
				while (result.next()) {
					// The counter is reset for each row and pre-incremented, so the columns are
					// read from 1 to 11 in select order.
					int i = 0;
					// Rows are returned in whatever order the database yields, since the query has
					// no ORDER BY, and IDs with no matching row simply do not appear.
					retMap=new HashMap<>(12);						
					retMap.put("VM_User_Group_ID",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_Short_Name",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_Full_Name",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_System_Name",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_Discription",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_Create_User",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_Create_TimeStamp",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_Update_User",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_Update_TimeStamp",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_Locker",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("VM_User_Group_Ian",connectionToSQL.getStringIntern(result.getString(++i)));	
					retList.add(retMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			} else { // no ids given or result was null
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
				retObject.setReturnData(null);
			} 	
		} catch ( Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
				
		return retObject;
	}
	
	
	/**
	 * Get a list of all user group names 
	 * @return List of group Names
	 */
	public UnifiedExternalReturnObject<List<String> > getAllGroupNames() {
		final UnifiedExternalReturnObject<List<String> > retObject=new UnifiedExternalReturnObject<>();
		final List<String>  retList=new ArrayList<>();
		// Reads short names across all systems, so the same name from two systems appears twice.
		final String selectSQL="SELECT VM_User_Group_Short_Name FROM VM_User_Group_Table";
		ResultSet result=null;
		try {
			// An empty parameter list is passed because the statement has no placeholders.
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<>());
			if ( result != null ) {
				while (result.next()) {
					final String tmpGroupName=connectionToSQL.getStringIntern(result.getString(1));
					retList.add(tmpGroupName);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			} else { // query returned no result set
				// Unlike getAllUserGroups, a null result set here yields null data rather than an
				// empty list, so callers must check for null.
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_OK);
				retObject.setReturnData(null); 
			}
		} catch ( Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
				
		return retObject;
	} // getAllGroupNames
	



}
