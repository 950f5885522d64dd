package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * SQL access for FCP connections, WWPN to storage controller assignments and FCP disks.
 * Singleton; all statements are executed through connectionToSQL.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class ConnectionToSQLFCP {

	// GENERAL RETURN codes!
	protected final static int GENERAL_RS_SELECT = 0;
	/**
	 * Reason codes name the operation that produced the result, and RC gives its severity: 0 OK, 4
	 * warning, 8 error. GENERAL_RS_SELECT and GENERAL_RS_OK are both 0, so a reason of 0 cannot
	 * tell a select from success.
	 */
	protected final static int GENERAL_RS_INSERT = 4;
	protected final static int GENERAL_RS_UPDATE = 8;
	protected final static int GENERAL_RS_DELETE = 12;
	protected final static int GENERAL_RS_OK = 0;
	protected final static int GENERAL_RC_OK = 0;
	protected final static int GENERAL_RC_WARNING = 4;
	protected final static int GENERAL_RC_ERROR = 8;
	
	// ** IMPORTANT variables for singleton
	private volatile static ConnectionToSQLFCP me;																								// myself (for singleton)...

	
	/**
	 * hidden constructor
	 */
	private ConnectionToSQLFCP(){
		// request the SQL Connection class -> to ensure it is configured before...
		connectionToSQL.getInstance();
	}
	

	/**
	 * return self instance !
	 * @return the singleton
	 */
	public static ConnectionToSQLFCP getInstance(){
		// Double-checked locking. The first check avoids taking the lock once the instance exists,
		// and volatile on me makes the fully built instance visible to other threads.
		if (me== null) {
			synchronized (ConnectionToSQLFCP.class) {
				// This second check is needed inside the lock because another thread may have
				// created the instance while this one waited.
				if (me== null) {
					me= new ConnectionToSQLFCP();
				}
			}
		}
		return me;
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// FCP connections
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * insert a FCP connection described by a connection descriptor (duplicates are ignored)
	 * @param: connDesc: descriptor holding owner type, owner ID, device, WWPN, LUN, unique disk ID, system name and EDEV id
	 * 
	 * @return: set when inserted by me: the PK of the FCP connection: inserted connection OK
	 *          -1 if nothing was inserted
	 */
	public UnifiedExternalReturnObject<Integer> insertFCPconnection( FCPconnectionDescriptor connDesc){
		// connDesc is dereferenced outside any try, so a null descriptor throws
		// NullPointerException to the caller instead of returning an error code. Arguments must
		// keep the positional order of the overload below.
		return insertFCPconnection(connDesc.getOwnerType(), connDesc.getOwnerID(), 
				                connDesc.getDevice(), connDesc.getWWPN(),
				                connDesc.getLUN(), connDesc.getUniqueDiskID(), 
				                connDesc.getSystemName(), connDesc.getEDEVid());		
	}
	
	/**
	 * insert a FCP connection (duplicates are ignored)
	 * @param: ownerType: {VolID or EdevID or VirdID or HostSystemID}
	 * @param: ownerID
	 * @param: device
	 * @param: WWPN: the target WWPN
	 * @param: LUN: the LUN on the target WWPN
	 * @param: uniqueID : the unique disk ID
	 * @param: sysName : System name for SC
	 * @param: EDEVid : EDEV id or null
	 * 
	 * @return: set when inserted by me: the PK of the FCP connection: inserted connection OK
	 *          -1 if nothing was inserted
	 */
	public UnifiedExternalReturnObject<Integer> insertFCPconnection( String ownerType, String ownerID, 
			                 String device, String WWPN, 
			                 String LUN, String uniqueID, 
			                 String sysName, String EDEVid){
		UnifiedExternalReturnObject<Integer> retObject = new  UnifiedExternalReturnObject<Integer>();
		try {
			// INSERT IGNORE skips a row whose key already exists without raising an error. A
			// duplicate therefore yields no generated key and ends in the warning branch, not the
			// catch.
			String insertSQL = "INSERT IGNORE INTO FCP_Connection_Table "
					+ "(FCP_Connection_Owner_Type "
					+ ",FCP_Connection_Owner_ID "
					+ ",FCP_Connection_Device"
					+ ",FCP_Connection_WWPN"
					+ ",FCP_Connection_LUN"
					+ ",FCP_Connection_UniqueDiskID"
					+ ", FCP_System"
					+ ", FCP_EDEV_DASD_ID"
					+ ") VALUES (?,?,?,?,?,?,?,?) ";
			
			// The values are bound by position, so this add order must stay in step with the
			// column list above.
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(ownerType);
			parmList.add(ownerID);
			parmList.add(device);
			parmList.add(WWPN);
			parmList.add(LUN);
			parmList.add(uniqueID);
			parmList.add(sysName);
			parmList.add(EDEVid);
			
			// shortcut the execute !!!
			List<Integer> insRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement( insertSQL, parmList, true);
			
			// An empty key list means the row was a duplicate and was ignored. Only the first
			// generated key is used because a single row is inserted.
			if (insRes.size()>0) {
				retObject.setReturnData(insRes.get(0));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
			};		
		} catch (Exception e) {
			// Every exception is logged and turned into RC 8 with -1 as data; the caller never
			// sees the exception itself.
			WAVEDebug.debugMsg( e );
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}
		return retObject;
	}
	
	/**
	 * delete FCP connection
	 * 
	 * @param connectionID
	 * @return (integer)
	 *           greater than zero: the connection is deleted!
	 */
	public UnifiedExternalReturnObject<Integer> deleteFCPconnection( Integer connectionID){
		UnifiedExternalReturnObject<Integer> retObject = new  UnifiedExternalReturnObject<Integer>();
		try {
			String deleteSQL = "DELETE FROM FCP_Connection_Table WHERE FCP_Connection_ID = ?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(connectionID);
		
			// shortcut the execute !!!
			int result = connectionToSQL.getInstance().executeGeneralUpdate( deleteSQL, parmList, true);
			
			if (result>0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
				// The warning carries the row count (0) as data, while the catch path returns -1.
				retObject.setReturnData(result);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}     
		return retObject;
	}
	
	
	
	/**
	 * return all FCP_ID of a connection
	 * 
	 * @param: ownerType: {vm_id or vm_name or EDEVid or VIRDevId}
	 * @param: ownerID: owner data
	 * @param: fcpDevice
	 * @return: list of FCP Connection
	 */
	public UnifiedExternalReturnObject<List<Integer>> getFCPconnectionIDs( String ownerType, String ownerID, String fcpDevice){
		UnifiedExternalReturnObject<List<Integer>> retObject = new  UnifiedExternalReturnObject<List<Integer>>();   

		// fetch the data
		ResultSet result = null;
		try {
			// && is MySQL's synonym for AND, so all three columns must match.
			String selectSQL = "SELECT FCP_Connection_ID FROM FCP_Connection_Table"
							+ " WHERE FCP_Connection_Owner_Type  = ? &&"
							+ " FCP_Connection_Owner_ID  = ? &&"
							+ " FCP_Connection_Device = ? ";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(ownerType);			
			parmList.add(ownerID);
			parmList.add(fcpDevice);
			
			// shortcut the execute !!! --> NO cache because we need always fresh rows here...
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectSQL, parmList );
			
			// control the RC and retrieve the data
			if (result !=null) {					
				// No matching rows give an empty list with RC OK, not a warning.
				List<Integer> retBuf = new ArrayList<Integer>();
				// fill the entire result buffer
				while(result.next()){
					retBuf.add(result.getInt(1));
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
			} else {
				// should not occur
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		// --------------------------------------------------------------          	                      

		return retObject;
	}
	
	/**
	 * 
	 * @param connID: the connection ID to fetch data for
	 * @return: the HashMap containing the connection data
	 *          FCP_Connection_ID
	 *          FCP_Connection_Owner_Type 
	 *          FCP_Connection_Owner_ID 
	 *          FCP_Connection_Device
	 *          FCP_Connection_WWPN
	 *          FCP_Connection_Lun
	 *          FCP_Connection_UniqueDiskID
	 *          FCP_Connection_Sysname
	 *          FCP_Connection_Edev_ID
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForFCPConnection( String connID) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();

		// This list is without any legend
		ResultSet result = null;
		try {
			// The SELECT order fixes the column index that ++i walks through below. Inserting a
			// column in the middle shifts every later key onto the wrong value.
			String selectString = "SELECT FCP_Connection_ID,FCP_Connection_Owner_Type " +
					               ",FCP_Connection_Owner_ID " +
					               ",FCP_Connection_Device" +
					               ",FCP_Connection_WWPN" +
					               ",FCP_Connection_LUN" +
					               ",FCP_Connection_UniqueDiskID" +
					               ",FCP_System" +
					               ",FCP_EDEV_DASD_ID "
        					+ " FROM FCP_Connection_Table WHERE FCP_Connection_ID=?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(connID);
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			if (result !=null) {
				// add the data we got here!				
				if (result.next()) { // use if here no while (no multiple data)
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

				    // The requested capacity is columns+1 with load factor 1.0. For 9 columns that
				    // is 10, which HashMap rounds up to 16 buckets with a threshold of 16, so all
				    // 9 puts fit without a resize.
				    HashMap<String,Object> currConn = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				    int i=0;
				    // i starts at 0 and is pre-incremented because JDBC column indexes start at 1.
				    currConn.put("FCP_Connection_ID", result.getInt(++i));
				    currConn.put("FCP_Connection_Owner_Type", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Owner_ID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Device", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_WWPN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Lun", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_UniqueDiskID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Sysname", connectionToSQL.getStringIntern(result.getString(++i)));
				    // JDBC getString returns null for SQL NULL; the EDEV id is null for
				    // connections inserted without one.
				    currConn.put("FCP_Connection_Edev_ID", connectionToSQL.getStringIntern(result.getString(++i)));

				    retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
					retObject.setReturnData(currConn);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
					retObject.setReturnData(null);
				}
			} else { 
				// should therefore not occur since no results also gives a result but not next!
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);							
			}			
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
		
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
		
		return retObject;
	}
	
	/**
	 * fetch data of a list of connections 
	 * 
	 * @param connIDs
	 * @return: list of hash map to ID --> contains the data:
	 *          FCP_Connection_ID
	 *          FCP_Connection_Owner_Type 
	 *          FCP_Connection_Owner_ID 
	 *          FCP_Connection_Device
	 *          FCP_Connection_WWPN
	 *          FCP_Connection_Lun
	 *          FCP_Connection_UniqueDiskID
	 *          FCP_Connection_Sysname
	 *          FCP_Connection_Edev_ID              
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllPropertiesForFCPConnectionList( List<String> connIDs) {
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();      

		// This list is without any legend
		ResultSet result = null;
		try {
			StringBuffer selectString = new StringBuffer("SELECT FCP_Connection_ID,FCP_Connection_Owner_Type " +
					                                     ",FCP_Connection_Owner_ID " +
					                                     ",FCP_Connection_Device" +
					                                     ",FCP_Connection_WWPN" +
					                                     ",FCP_Connection_LUN" +
					                                     ",FCP_Connection_UniqueDiskID" +
					                                     ",FCP_System" +
					                                     ",FCP_EDEV_DASD_ID "
					           					       + " FROM FCP_Connection_Table WHERE FCP_Connection_ID IN (");

			List<Object> parmList = new ArrayList<Object>(); 
			// Only a non-empty ID list runs a query. For a null or empty list result stays null
			// and the method returns a warning with null data. Three IDs produce "IN (?,?,?)".
			if (connIDs!=null &&  connIDs.size()>0) {
				Iterator<String> connIt = connIDs.iterator();
				while (connIt.hasNext()) {
					String connID = connIt.next();
					parmList.add(connID);
					selectString.append("?");
					// A comma is appended only while more IDs follow, so the list never ends in
					// ",".
					if (connIt.hasNext()) {
						selectString.append(",");
					}
				}
				selectString.append(")");

				// shortcut the execute !!!
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString.toString(), parmList);
			}
			if (result !=null) {
				
				// add the data we got here!
				List<HashMap<String,Object>> retLst = new ArrayList<HashMap<String,Object>>();
				
				while(result.next()){
					// Metadata is read for every row but only sizes the map; the column count is
					// the same for each row.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

				    HashMap<String,Object> currConn = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				    int i=0;
				    currConn.put("FCP_Connection_ID", result.getInt(++i));
				    currConn.put("FCP_Connection_Owner_Type", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Owner_ID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Device", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_WWPN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Lun", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_UniqueDiskID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Sysname", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Edev_ID", connectionToSQL.getStringIntern(result.getString(++i)));

					retLst.add(currConn);
				}	
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retLst);
			} else { 
				// no IDs given or no result set
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);							
			}			
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
		
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      

		return retObject;
	}
	
	/**
	 * return all FCP connection information for owners whose ID starts with the system name
	 * 
	 * @param sysName System to retrieve the connections for
	 * @return list of connection HashMaps --> for the map: see getAllPropertiesForFCPConnection()
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllFCPConnectionsForOwnerSystem(String sysName){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		// The list is created before the query, so the warning branch returns an empty list rather
		// than null. In the catch path no data is set.
		List<HashMap<String,Object>> connList = new ArrayList<HashMap<String,Object>>();

		// This list is without any legend
		ResultSet result = null;
		try {
			String selectString = "SELECT FCP_Connection_ID,FCP_Connection_Owner_Type " +
					                                     ",FCP_Connection_Owner_ID " +
					                                     ",FCP_Connection_Device" +
					                                     ",FCP_Connection_WWPN" +
					                                     ",FCP_Connection_LUN" +
					                                     ",FCP_Connection_UniqueDiskID" +
					                                     ",FCP_System" +
					                                     ",FCP_EDEV_DASD_ID "
					                     			  + " FROM FCP_Connection_Table WHERE FCP_Connection_Owner_ID  LIKE ?";
							
			List<Object> parmList = new ArrayList<Object>(); 
			// LIKE with a trailing % makes this a prefix match on the owner ID. Any % or _ inside
			// sysName also acts as a wildcard, and a null sysName becomes the literal prefix
			// "null".
			parmList.add(sysName+"%");
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			
			if (result !=null) {
				
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

				    HashMap<String,Object> currConn = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				    int i=0;
				    currConn.put("FCP_Connection_ID", result.getInt(++i));
				    currConn.put("FCP_Connection_Owner_Type", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Owner_ID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Device", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_WWPN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Lun", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_UniqueDiskID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Sysname", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("FCP_Connection_Edev_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					connList.add(currConn);
				}
				
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
		
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
		
		return retObject;
		
	}

	/**
	 * return all FCP connection information for a specific system
	 * 
	 * @param sysName System to retrieve the connections for
	 * @return FCP connection map
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllFCPConnectionsForSystem(String sysName){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		List<HashMap<String,Object>> connList = new ArrayList<HashMap<String,Object>>();

		// This list is without any legend
		ResultSet result = null;
		try {
			String selectString = "SELECT FCP_Connection_ID,FCP_Connection_Owner_Type " +
					                                     ",FCP_Connection_Owner_ID " +
					                                     ",FCP_Connection_Device" +
					                                     ",FCP_Connection_WWPN" +
					                                     ",FCP_Connection_LUN" +
					                                     ",FCP_Connection_UniqueDiskID" +
					                                     ",FCP_System" +
					                                     ",FCP_EDEV_DASD_ID "
					                     			  + " FROM FCP_Connection_Table WHERE FCP_System = ?";
							
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(sysName);
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			
			if (result !=null) {
				
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

				    HashMap<String,Object> currConn = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				    int i=0;
				    // These camelCase keys differ from the FCP_Connection_* keys used by
				    // getAllPropertiesForFCPConnection and getAllFCPConnectionsForOwnerSystem.
				    // Callers must read the key set of the method they called.
				    currConn.put("FCPconnectionID", result.getInt(++i));
				    currConn.put("ownerType", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerDevice", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetWWPN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetLUN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("uniqueDiskID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetSysName", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetEdevID", connectionToSQL.getStringIntern(result.getString(++i)));
					connList.add(currConn);
				}
				
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
		
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
		
		return retObject;
	}

	/**
	 * fetch the connection for one specific owner(VM)
	 * 
	 * @param ownerType
	 * @param ownerID ownername
	 * @return list of FCP connection HashMaps
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllFCPConnectionForOwner(String ownerType, String ownerID){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		List<HashMap<String,Object>> connList = new ArrayList<HashMap<String,Object>>();

		// This list is without any legend
		ResultSet result = null;
		try {
			String selectString = "SELECT FCP_Connection_ID,FCP_Connection_Owner_Type " +
					                                     ",FCP_Connection_Owner_ID " +
					                                     ",FCP_Connection_Device" +
					                                     ",FCP_Connection_WWPN" +
					                                     ",FCP_Connection_LUN" +
					                                     ",FCP_Connection_UniqueDiskID" +
					                                     ",FCP_System" +
					                                     ",FCP_EDEV_DASD_ID "
					                     			  + " FROM FCP_Connection_Table WHERE FCP_Connection_Owner_Type = ? && FCP_Connection_Owner_ID = ?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(ownerType);
			parmList.add(ownerID);
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			
			if (result !=null) {
				
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

				    HashMap<String,Object> currConn = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				    int i=0;
				    currConn.put("FCPconnectionID", result.getInt(++i));
				    currConn.put("ownerType", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerDevice", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetWWPN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetLUN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("uniqueDiskID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetSysName", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetEdevID", connectionToSQL.getStringIntern(result.getString(++i)));
					connList.add(currConn);
				}
				
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
		
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
		
		return retObject;

	}

	
	/**
	 * only for one device !
	 * 
	 * fetch the connection for one specific owner(VM)
	 * @param ownerType: VM, VIRD, EDEV,Storage Controller
	 * @param ownerID: ownername
	 * @param device
	 * @return the list of connections (HashMap)
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllFCPConnectionForOwnerAndDevice(String ownerType, String ownerID, String device){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		List<HashMap<String,Object>> connList = new ArrayList<HashMap<String,Object>>();

		// This list is without any legend
		ResultSet result = null;
		try {
			String selectString = "SELECT FCP_Connection_ID,FCP_Connection_Owner_Type " +
					                                     ",FCP_Connection_Owner_ID " +
					                                     ",FCP_Connection_Device" +
					                                     ",FCP_Connection_WWPN" +
					                                     ",FCP_Connection_LUN" +
					                                     ",FCP_Connection_UniqueDiskID" +
					                                     ",FCP_System" +
					                                     ",FCP_EDEV_DASD_ID "
			   			  + " FROM FCP_Connection_Table WHERE FCP_Connection_Owner_Type = ? && FCP_Connection_Owner_ID = ? && FCP_Connection_Device= ?";
	
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(ownerType);
			parmList.add(ownerID);
			parmList.add(device);
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList);
			
			if (result !=null) {
				
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
			
				    HashMap<String,Object> currConn = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				    int i=0;
				    currConn.put("FCPconnectionID", result.getInt(++i));
				    currConn.put("ownerType", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerDevice", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetWWPN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetLUN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("uniqueDiskID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetSysName", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetEdevID", connectionToSQL.getStringIntern(result.getString(++i)));
					connList.add(currConn);
				}
				
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
			
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
			
		return retObject;
	}	
	
	
	/**
	 * get all the FCP connection which use one specified wwpn
	 *  
	 * @param wwpn
	 * @return the list of FCP connection (hashMap)
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllFCPConnectionsUsingWWPN( String wwpn){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		List<HashMap<String,Object>> connList = new ArrayList<HashMap<String,Object>>();

		// This list is without any legend
		ResultSet result = null;
		try {
			String selectString = "SELECT FCP_Connection_ID,FCP_Connection_Owner_Type " +
					                                     ",FCP_Connection_Owner_ID " +
					                                     ",FCP_Connection_Device" +
					                                     ",FCP_Connection_WWPN" +
					                                     ",FCP_Connection_LUN" +
					                                     ",FCP_Connection_UniqueDiskID" +
					                                     ",FCP_System" +
					                                     ",FCP_EDEV_DASD_ID "
			   			  		 + " FROM FCP_Connection_Table WHERE FCP_Connection_WWPN= ?";
	
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(wwpn);
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			
			if (result !=null) {
				
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

				    HashMap<String,Object> currConn = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				    int i=0;
				    currConn.put("FCPconnectionID", result.getInt(++i));
				    currConn.put("ownerType", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerDevice", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetWWPN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetLUN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("uniqueDiskID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetSysName", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetEdevID", connectionToSQL.getStringIntern(result.getString(++i)));
					connList.add(currConn);
				}
					
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
				
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
				
		return retObject;		
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	//                  SCSI + FCP                                                                   //
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	* fetch all SC ids for all WWPNs known in the database
	* @return: the map of storage controller IDs indexed by the WWPN
	*/
	public UnifiedExternalReturnObject<HashMap<String,Integer>> getAllFCPstorageControllerForWWPN(){
		UnifiedExternalReturnObject<HashMap<String,Integer>> retObject = new  UnifiedExternalReturnObject<HashMap<String,Integer>>();

		// fetch the data
		ResultSet result = null;
		try {
			// An empty parameter list is passed because the statement has no placeholders.
			String selectSQL = "SELECT targetWWPN,StorageControllerID FROM FCP_WWPN_SC_Table";

			// shortcut the execute !!! --> NO cache because we need always fresh rows here...
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectSQL, new ArrayList <Object>() );
			
			// control the RC and retrieve the data
			if (result !=null) {					
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();

				// This map is sized from the column count, not the row count. Two columns give a
				// capacity of 3, and the map grows as WWPN rows are added.
				HashMap<String,Integer> retData = new HashMap<String,Integer>( columnsNumber+1, 1.0f);
				// fill the entire result buffer
				while(result.next()){
					String wwpn = connectionToSQL.getStringIntern(result.getString(1));
					// JDBC getInt returns 0 for SQL NULL. A WWPN inserted by insertFCPWWPN also
					// carries 0 until updateFCPStorageControllerForWWPN sets a real controller, so
					// 0 here means no controller assigned.
					Integer sc = (Integer) result.getInt(2);
					// If the same WWPN were read twice, the later row would overwrite the earlier
					// one in the map.
					retData.put(wwpn, sc);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retData);

			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				// The warning returns an empty map so callers can iterate it. Only the error path
				// returns null.
				retObject.setReturnData(new HashMap<String,Integer>(1));
			}
			
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
				
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
				
		return retObject;		
	}
	
	/**
	 * return all WWPNs assigned to a specific storage controller
	 * 
	 * @param: storageControllerID : the storage controller to fetch the WWPNs for
	 * @return: list of WWPNs
	 */
	public UnifiedExternalReturnObject<List<String>> getallFCPWWPNsForSC( String storageControllerID){
		UnifiedExternalReturnObject<List<String>> retObject = new  UnifiedExternalReturnObject<List<String>>();

		// fetch the data
		ResultSet result = null;
		try {
			String selectSQL = "SELECT targetWWPN FROM FCP_WWPN_SC_Table WHERE StorageControllerID = ?";
			List<Object> parmList = new ArrayList<Object>();
            parmList.add(storageControllerID);
			
			// shortcut the execute !!! --> NO cache because we need always fresh rows here...
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectSQL, parmList );
			
			// control the RC and retrieve the data
			List<String> retList = new ArrayList<String>();
			if (result !=null) {					
				// fill the entire result buffer
				while(result.next()){
					String wwpn = connectionToSQL.getStringIntern(result.getString(1));
					retList.add(wwpn);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);

			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}
			
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
				
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
				
		return retObject;		
	}

	/**
	 * fetch the storage controller of a WWPN
	 * 
	 * @param: WWPN
	 * @return: the SC - WAVENumbersDC.ZERO with a warning if not found
	 */
	public UnifiedExternalReturnObject<Integer> getFCPstorageControllerForWWPN( String WWPN ){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// The result is preset to a warning with ZERO. It only changes when a row is read, so "not
		// found" and a caught exception both keep ZERO as data.
		retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
		retObject.setReturnData(WAVENumbersDC.ZERO);

		// fetch the data
		ResultSet result = null;
		try {
			String insertSQL = "SELECT StorageControllerID FROM FCP_WWPN_SC_Table WHERE targetWWPN= ?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(WWPN);
			
			// shortcut the execute !!! --> NO cache because we need always fresh rows here...
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( insertSQL, parmList );
			
			// control the RC and retrieve the data
			if (result !=null) {					
				// fill the entire result buffer
				while(result.next()){
					// With several matching rows the last one read wins.
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);	
					retObject.setReturnData(result.getInt(1));
				}
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
		
		return retObject;
	}
	
	
	/**
	 * insert a WWPN (duplicates are ignored)
	 * the SC  is inserted =0, because it is unknown
	 * 
	 * @param: WWPN: the WWPN
	 * 
	 * @return: true= is inserted by me
	 *          false = cannot insert
	 */
	public UnifiedExternalReturnObject<Boolean> insertFCPWWPN( String WWPN ){
		UnifiedExternalReturnObject<Boolean> retObject = new  UnifiedExternalReturnObject<Boolean>();
		try {
			// The controller ID is stored as ZERO because it is unknown at this point. A duplicate
			// WWPN affects 0 rows, returns false with a warning, and leaves the existing
			// controller mapping untouched.
			String insertSQL = "INSERT IGNORE INTO FCP_WWPN_SC_Table (targetWWPN,StorageControllerID) VALUES (?,?) ";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(WWPN);
			parmList.add(WAVENumbersDC.ZERO);
			
			// shortcut the execute !!!
			int insRes = connectionToSQL.getInstance().executeGeneralUpdate( insertSQL, parmList); 
			
			if (insRes>0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
			};		
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}
		return retObject;
	}
    	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	//  FCP mDisk                                                                                    //
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * fetch the fcp disk id (system wide unique disk id)
	 * 
	 * @param: uniqueID:unique ID on the disk system 
	 * @param: SCid: storage controller the disk belongs to
	 * @return: the diskID - WAVENumbersDC.ZERO with a warning if not found
	 */
	public UnifiedExternalReturnObject<Integer> getFCPdiskIDandSC(String uniqueID, int SCid){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// This uses the same preset pattern as getFCPstorageControllerForWWPN: a warning with ZERO
		// stays in place unless a row is read.
		retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
		retObject.setReturnData(WAVENumbersDC.ZERO);
		
		// fetch the data
		ResultSet result = null;
		try {
			// Both the unique ID and the controller must match. The same unique ID under another
			// controller is not found and yields ZERO.
			String insertSQL = "SELECT FCP_Disk_ID FROM FCP_Disk_Table WHERE FCP_Disk_DiskUniqueID= ? &&FCP_Disk_StorageController_ID= ? ";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(uniqueID);
			parmList.add(SCid);
			
			// shortcut the execute !!! --> NO cache because we need always fresh rows here...
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( insertSQL, parmList );
			
			// control the RC and retrieve the data
			if (result !=null) {					
				// fill the entire result buffer
				while(result.next()){
					// With several matching rows the last disk ID read wins.
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);	
					retObject.setReturnData(result.getInt(1));
				}
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
		
		return retObject;
	}

	
	
	
	/**
	 * insert a FCP disk (duplicates are ignored)
	 * 
	 * @param: uniqueID:unique ID on the disk system 
	 * @param: SCid: storage controller the disk belongs to
	 * @param: size: disk size
	 * @param: createUser: user written as create and update user
	 * 
	 * @return: automatically generated diskID (needed for the connections).
	 *          -1 if cannot insert
	 */
	public UnifiedExternalReturnObject<Integer> insertFCPdisk( String uniqueID, int SCid, double size, String createUser){
		UnifiedExternalReturnObject<Integer> retObject = new  UnifiedExternalReturnObject<Integer>();
		try {
			// Both timestamps are set by the database with NOW(). Five placeholders remain, and
			// they match the five values added below, with createUser bound twice.
			String insertSQL = "INSERT IGNORE INTO FCP_Disk_Table "
					+ "(FCP_Disk_DiskUniqueID"
					+ ",FCP_Disk_StorageController_ID"
					+ ",FCP_Disk_Size"
					+ ",FCP_Disk_Created_User"
					+ ",FCP_Disk_Create_TimeStamp"
					+ ",FCP_Disk_Update_User"
					+ ",FCP_Disk_Update_TimeStamp"
					+ ") VALUES (?,?,?,?,NOW(),?,NOW()) ";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(uniqueID);
			parmList.add(SCid);
			parmList.add(size);
			parmList.add(createUser);
			parmList.add(createUser);
			
			// returns the generated keys
			List<Integer> insRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement( insertSQL, parmList, true); 
			// A duplicate unique ID and controller pair is ignored, and -1 is returned with a
			// warning. The existing disk ID is not returned here and has to be fetched separately,
			// for example with getFCPdiskIDandSC.
			if (insRes.size()>0){ 
				retObject.setReturnData(insRes.get(0));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
			};		
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}
		return retObject;
	}

	
	/**
	 *  fcp Disk 
	 *  updateFCPdiskLocker
	 *  @param: tmpID: the disk matched against FCP_Disk_DiskUniqueID
	 *  @param: locker: who locked the disk (or null if unlocked) - also written as update user
	 *  
	 */
	public UnifiedExternalReturnObject<Boolean> updateFCPdiskLocker( Integer tmpID, String locker){
		UnifiedExternalReturnObject<Boolean> retObject = new  UnifiedExternalReturnObject<Boolean>();
		try {
			// The locker is bound twice, once as the lock holder and once as update user. Passing
			// null clears the lock and also writes null as update user. The WHERE matches on the
			// unique ID only, so every row with that unique ID is updated, whatever its storage
			// controller.
			String updateSQL = "UPDATE FCP_Disk_Table SET FCP_Disk_Update_Locker = ?, FCP_Disk_Update_User = ?, FCP_Disk_Update_TimeStamp = NOW() "
					+ " WHERE FCP_Disk_DiskUniqueID=  ?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(locker);
			parmList.add(locker);
			parmList.add(tmpID);
		
			// shortcut the execute !!!
			int result = connectionToSQL.getInstance().executeGeneralUpdate( updateSQL, parmList );
			
			// true means at least one row was updated. An unknown unique ID returns false with a
			// warning.
			if (result>0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}     
		return retObject;
	}

	
	/**
	 *  fcp Disk 
	 *  updateFCPdiskIAN
	 *  @param: tmpID: the disk matched against FCP_Disk_DiskUniqueID
	 *  @param: IAN: the new IAN value
	 *  @param: requestor: written as update user
	 *  
	 */
	public UnifiedExternalReturnObject<Boolean> updateFCPdiskIAN( Integer tmpID, String IAN, String requestor){
		UnifiedExternalReturnObject<Boolean> retObject = new  UnifiedExternalReturnObject<Boolean>();
		try {
			// requestor is written as update user. As with the locker update, the WHERE matches
			// every row carrying this unique ID.
			String updateSQL = "UPDATE FCP_Disk_Table SET FCP_Disk_IAN = ?, FCP_Disk_Update_User = ?, FCP_Disk_Update_TimeStamp = NOW() "
					+ " WHERE FCP_Disk_DiskUniqueID=  ?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(IAN);
			parmList.add(requestor);
			parmList.add(tmpID);
		
			// shortcut the execute !!!
			int result = connectionToSQL.getInstance().executeGeneralUpdate( updateSQL, parmList );
			
			if (result>0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}     
		return retObject;
	}
	
	
	/**
	 * update the storage controller id for a WWPN
	 * 
	 * @param: wwpn: the WWPN
	 * @param: newSCID: ptr of the new storage controller
	 * 
	 * @return: rows updated (1 = OK)
	 *          -1 if nothing was updated
	 */
	public UnifiedExternalReturnObject<Integer> updateFCPStorageControllerForWWPN( String wwpn, String newSCID){
		UnifiedExternalReturnObject<Integer> retObject = new  UnifiedExternalReturnObject<Integer>();
		try {
			// Updating an unknown WWPN affects 0 rows and returns -1 with a warning; no row is
			// inserted.
			String updateSQL = "UPDATE FCP_WWPN_SC_Table SET StorageControllerID = ? WHERE targetWWPN=  ?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(newSCID);
			parmList.add(wwpn);
		
			// shortcut the execute !!!
			int result = connectionToSQL.getInstance().executeGeneralUpdate( updateSQL, parmList );
			
			if (result>0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(-1);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(-1);
		}     
		return retObject;
	}

	
	/**
	 * get the list of fcpVolIDs for given fcp disk unique IDs
	 * 
	 * @param uniqueIDList
	 * @return list of fcp disk IDs
	 */
	public UnifiedExternalReturnObject<List<String>> getAllFCPVolumeIDsForUniqueIDs( List<String> uniqueIDList) {
		UnifiedExternalReturnObject<List<String>> retObject = new  UnifiedExternalReturnObject<List<String>>();      
		List<Object> parmList = new ArrayList<Object>();	
		
		ResultSet result = null;
		try {
			// preparing IN clause for SQL statement
			StringBuffer inClause =new StringBuffer(300);
			// A null list throws NullPointerException here, which the catch turns into RC 8 with
			// null data.
			Iterator<String> uniqueI =  uniqueIDList.iterator();
			while(uniqueI.hasNext()){
				String tmpUniqueID=uniqueI.next();
				parmList.add(tmpUniqueID);
				inClause.append("?");
				if(uniqueI.hasNext()){
					inClause.append(",");
				}
			}
			// The placeholders in inClause are in the same order as the values added to parmList
			// above.
			String selectString =	"SELECT FCP_Disk_ID FROM FCP_Disk_Table WHERE FCP_Disk_DiskUniqueID IN (" + inClause + ")";
			List<String> retBuf = new ArrayList<String>();		
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			
			if (result !=null) { 
				// we got the map
				while(result.next()){
					String tmpID = connectionToSQL.getStringIntern(result.getString(1));
					retBuf.add(tmpID);
				}								
			} 
			// else means no result
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retBuf);
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);						
		}							

		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	           	                      

		return retObject;
	}
	
	
	
	/**
	 * update the storage controller id for given list of disks (unique IDs) 
	 * 
	 * @param: uniqueIDList: list of disk unique IDs
	 * @param: newSCID
	 * 
	 * @return: rows updated 
	 *          error if -1
	 */
	public UnifiedExternalReturnObject<Integer> updateFCPStorageControllerforDisks( List<String> uniqueIDList, String newSCID){
		UnifiedExternalReturnObject<Integer> retObject = new  UnifiedExternalReturnObject<Integer>();
		try {
			List<Object> parmList = new ArrayList<Object>(); 
			// The new controller ID is added before the unique IDs because its placeholder comes
			// before the IN list. With two IDs the values are [newSCID, id1, id2] for "... = ?
			// WHERE ... IN (?,?)", and swapping the order would bind an ID to the controller
			// column.
			parmList.add(newSCID);
			// Build the IN clause for the bulk update
			StringBuffer inClause = new StringBuffer(uniqueIDList.size() * 2);
			for (Iterator<String> uniqueI = uniqueIDList.iterator(); uniqueI.hasNext();) {
				String tmpUniqueID = uniqueI.next();
				parmList.add(tmpUniqueID);
				inClause.append('?');
				if (uniqueI.hasNext()) {
					inClause.append(',');
				}
			}
			
			String updateSQL = "UPDATE FCP_Disk_Table SET FCP_Disk_StorageController_ID = ? WHERE FCP_Disk_DiskUniqueID IN (" + inClause.toString() + ")";
			
			// shortcut the execute !!!
			int result = connectionToSQL.getInstance().executeGeneralUpdate( updateSQL, parmList );
			
			// The result counts the disks actually updated. Unique IDs not in the table are
			// skipped silently, so it can be lower than the list size.
			if (result>0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(-1);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(-1);
		}     
		return retObject;
	}

	
	/**
	 * Returns a HashMap containing key= column, Value= value
	 * mapping based on the give column name
	 * 
	 * @param fcpVolID: the fcp Disk ID to fetch data for
	 * @return FCP_Disk_ID FCP disk ID
	 *         FCP_Disk_DiskUniqueID  FCP disk uID
	 *         FCP_Disk_StorageController_ID the storage controller ID this FCP disk belongs to
	 *         FCP_Disk_Size
	 *         FCP_Disk_Created_User the user/daemon who has created it
	 *         FCP_Disk_Create_TimeStamp the create time stamp
	 *         FCP_Disk_Update_User the user/daemon who last updated it
	 *         FCP_Disk_Update_TimeStamp the update time stamp
	 *         FCP_Disk_Update_Locker (key) equal null if the DB is not locked for this record
	 *         FCP_Disk_Update_IAN (key) the FCP_Disk_IAN column
	 *         FCP_Disk_Inconsist
	 */
	public UnifiedExternalReturnObject<HashMap <String, Object>> getAllPropertiesForFCPVolume( String fcpVolID) {
		UnifiedExternalReturnObject<HashMap <String, Object>> retObject = new UnifiedExternalReturnObject<HashMap <String, Object>>();      
		List<Object> parmList = new ArrayList<Object>();	
		
		// This list is without any legend
		ResultSet result = null;
		try {
			// Inconsist is the fifth column here, not last as in the Javadoc. The index numbers
			// below follow this SELECT order, so columns cannot be reordered without renumbering
			// the getters.
			String selectString = "SELECT FCP_Disk_ID," +
								"FCP_Disk_DiskUniqueID," +
								"FCP_Disk_StorageController_ID," +
								"FCP_Disk_Size," +
								"FCP_Disk_Inconsist," +
								"FCP_Disk_Created_User," +
								"FCP_Disk_Create_TimeStamp," +
								"FCP_Disk_Update_User," +
								"FCP_Disk_Update_TimeStamp," +
								"FCP_Disk_Update_Locker," +
								"FCP_Disk_IAN " +
								"FROM FCP_Disk_Table WHERE FCP_Disk_ID = ?";
			parmList.add(fcpVolID);
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			
			if (result !=null) { 
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();

				// The map is created before next(), so a missing disk returns an empty map with a
				// warning rather than null.
				HashMap<String,Object> map = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				
				if(result.next()){
					map.put("FCP_Disk_ID", result.getInt(1));
					map.put("FCP_Disk_DiskUniqueID", connectionToSQL.getStringIntern(result.getString(2)));
					map.put("FCP_Disk_StorageController_ID", result.getInt(3));
					map.put("FCP_Disk_Size", result.getDouble(4));
					// JDBC getBoolean returns false for SQL NULL.
					map.put("FCP_Disk_Inconsist", result.getBoolean(5));
					map.put("FCP_Disk_Created_User", connectionToSQL.getStringIntern(result.getString(6)));
					// The timestamps are read as strings, not as Timestamp objects.
					map.put("FCP_Disk_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(7)));
					map.put("FCP_Disk_Update_User", connectionToSQL.getStringIntern(result.getString(8)));
					map.put("FCP_Disk_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(9)));
					map.put("FCP_Disk_Update_Locker", connectionToSQL.getStringIntern(result.getString(10)));
					// The key FCP_Disk_Update_IAN holds the FCP_Disk_IAN column.
					map.put("FCP_Disk_Update_IAN", connectionToSQL.getStringIntern(result.getString(11)));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				}
				retObject.setReturnData(map);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);										
		}						

		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	           	                      
		
		return retObject;
	}
	
	/**
	 * get all properties for a list of fcp disk ids
	 * 
	 * @param fcpVolIDs
	 * @return list of HashMap which includes all properties of one disk
	 */
	public UnifiedExternalReturnObject<List<HashMap <String, Object>>> getAllPropertiesForFCPVolumeList ( List<String> fcpVolIDs) {
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();     
		List<Object> parmList = new ArrayList<Object>();	
		
		ResultSet result = null;
		try {
			StringBuffer selectString = new StringBuffer("SELECT FCP_Disk_ID,FCP_Disk_DiskUniqueID,FCP_Disk_StorageController_ID,FCP_Disk_Size,"
					                                    + "FCP_Disk_Inconsist,FCP_Disk_Created_User,FCP_Disk_Create_TimeStamp,FCP_Disk_Update_User,FCP_Disk_Update_TimeStamp,"
					                                    + "FCP_Disk_Update_Locker,FCP_Disk_IAN FROM FCP_Disk_Table WHERE FCP_Disk_ID IN (");

			// Only a non-empty list builds and runs the query. A null or empty list leaves result
			// null and takes the warning branch with null data.
			if (fcpVolIDs!=null &&  fcpVolIDs.size()>0) {
				Iterator<String> fcpvolIt = fcpVolIDs.iterator();
				while (fcpvolIt.hasNext()) {
					String fcpVolID = fcpvolIt.next();
					parmList.add(fcpVolID);
					selectString.append("?");
					if (fcpvolIt.hasNext()) {
						selectString.append(",");
					}
				}
				selectString.append(")");

				// shortcut the execute !!!
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString.toString(), parmList );
			}
			if (result !=null) {
				// add the data we got here!
				List< HashMap<String,Object> > retLst = new ArrayList<HashMap<String,Object> >();
				
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

				    HashMap<String,Object> map = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				    int i=0;
				    map.put("FCP_Disk_ID", result.getInt(++i));
				    map.put("FCP_Disk_DiskUniqueID", connectionToSQL.getStringIntern(result.getString(++i)));
				    map.put("FCP_Disk_StorageController_ID", result.getInt(++i));
				    map.put("FCP_Disk_Size", result.getDouble(++i));
					map.put("FCP_Disk_Inconsist", result.getBoolean(++i));
					map.put("FCP_Disk_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("FCP_Disk_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("FCP_Disk_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("FCP_Disk_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("FCP_Disk_Update_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("FCP_Disk_Update_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					
					retLst.add(map);
				}	
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retLst);
			} else { 
				// A null or empty ID list ends here as a warning with null data.
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);							
			}			
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      

		return retObject;
	}
	
	
	/**
	 * 
	 *get all FCP disk information for the given disk unique IDs
	 * 
	 * @param uniqueIDList
	 * @return list of hashmaps for each device which includes all information 
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllFCPVolumesForUniqueIDs( List<String> uniqueIDList) {
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();      
		List<HashMap<String,Object>> retBuf = new ArrayList<HashMap<String,Object>>();
		
		// A null or empty list returns OK with an empty list before any SQL is built. No statement
		// with an empty IN list ever reaches the database.
		if(uniqueIDList == null || uniqueIDList.isEmpty()){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retBuf);
			return retObject;
		}
		
		List<Object> parmList = new ArrayList<Object>();	
		
		ResultSet result = null;
		try {
			// preparing IN clause for SQL statement
			StringBuffer inClause =new StringBuffer(uniqueIDList.size() * 2);
			Iterator<String> uniqueI =  uniqueIDList.iterator();
			while(uniqueI.hasNext()){
				String tmpUniqueID=uniqueI.next();
				parmList.add(tmpUniqueID);
				inClause.append("?");
				if(uniqueI.hasNext()){
					inClause.append(",");
				}
			}
			String selectString =	"SELECT FCP_Disk_ID,FCP_Disk_DiskUniqueID,FCP_Disk_StorageController_ID,FCP_Disk_Size,"
                                + "FCP_Disk_Inconsist,FCP_Disk_Created_User,FCP_Disk_Create_TimeStamp,FCP_Disk_Update_User,FCP_Disk_Update_TimeStamp,"
                                + "FCP_Disk_Update_Locker,FCP_Disk_IAN FROM FCP_Disk_Table WHERE FCP_Disk_DiskUniqueID IN (" + inClause + ")";			
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			
			if (result !=null) { 
				// we got the map
				while(result.next()){
				    ResultSetMetaData rsmd = result.getMetaData();
				    int columnsNumber = rsmd.getColumnCount();

					HashMap<String,Object> map = new HashMap<String,Object>(columnsNumber+1,1.0f); 
						
				    // Fixed indexes 1 to 11 follow the SELECT column order above.
				    map.put("FCP_Disk_ID", result.getInt(1));
				    map.put("FCP_Disk_DiskUniqueID", connectionToSQL.getStringIntern(result.getString(2)));
				    map.put("FCP_Disk_StorageController_ID", result.getInt(3));
				    map.put("FCP_Disk_Size", result.getDouble(4));
				    map.put("FCP_Disk_Inconsist", result.getBoolean(5));
				    map.put("FCP_Disk_Created_User", connectionToSQL.getStringIntern(result.getString(6)));
				    map.put("FCP_Disk_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(7)));
				    map.put("FCP_Disk_Update_User", connectionToSQL.getStringIntern(result.getString(8)));
				    map.put("FCP_Disk_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(9)));
				    map.put("FCP_Disk_Update_Locker", connectionToSQL.getStringIntern(result.getString(10)));
				    map.put("FCP_Disk_Update_IAN", connectionToSQL.getStringIntern(result.getString(11)));
				    
				    retBuf.add(map);
				}								
			} 
			// else means no result=null
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retBuf);
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);						
		}							

		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	           	                      

		return retObject;
	}
	
	/**
	 * fetch the connection for one specific EDEV
	 * 
	 * @param EDEVid
	 * @return all fcp connection data for a EDEV 
	 */
	public  UnifiedExternalReturnObject<List<HashMap<String,Object>>> getFCPConnectionsForEdevByEdevID(String EDEVid){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		List<HashMap<String,Object>> connList = new ArrayList<HashMap<String,Object>>();

		// This list is without any legend
		ResultSet result = null;
		try {
			String selectString = "SELECT FCP_Connection_ID,FCP_Connection_Owner_Type " +
					                                     ",FCP_Connection_Owner_ID " +
					                                     ",FCP_Connection_Device" +
					                                     ",FCP_Connection_WWPN" +
					                                     ",FCP_Connection_LUN" +
					                                     ",FCP_Connection_UniqueDiskID" +
					                                     ",FCP_System" +
					                                     ",FCP_EDEV_DASD_ID "
			   			  		 + " FROM FCP_Connection_Table WHERE FCP_EDEV_DASD_ID= ?";
	
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(EDEVid);
			
			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			
			// No match gives an empty list with RC OK. A null result gives the same empty list
			// with a warning.
			if (result !=null) { 
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

				    HashMap<String,Object> currConn = new HashMap<String,Object>(columnsNumber+1,1.0f);
				    int i=0;
				    currConn.put("FCPconnectionID", result.getInt(++i));
				    currConn.put("ownerType", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerDevice", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetWWPN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetLUN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("uniqueDiskID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetSysName", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetEdevID", connectionToSQL.getStringIntern(result.getString(++i)));
					connList.add(currConn);
				}
					
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(connList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
				
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
					
		return retObject;		
	}
	
	/**
	 *  returns a list of hashMaps which contain connection information of a system 
	 * @param sysName
	 * @return: list of hashMaps: each map contains a connection
	 *          HashMap Keys:
	 *            FCPconnectionID
	 *            ownerType
	 *            ownerID
	 *            ownerDevice
	 *            targetWWPN
	 *            targetLUN
	 *            uniqueDiskID
	 *            targetSysName
	 *            targetEdevID
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllFCPConnectionForEDEVForSystem( String sysName){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new  UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		List<HashMap<String,Object>> connMap = new ArrayList<HashMap<String,Object>>();

		// This list is without any legend
		ResultSet result = null;
		try {
			// The filter is FCP_System only, the same as getAllFCPConnectionsForSystem. Rows with
			// a null EDEV id are returned as well.
			String selectString = "SELECT FCP_Connection_ID,FCP_Connection_Owner_Type " +
					                                     ",FCP_Connection_Owner_ID " +
					                                     ",FCP_Connection_Device" +
					                                     ",FCP_Connection_WWPN" +
					                                     ",FCP_Connection_LUN" +
					                                     ",FCP_Connection_UniqueDiskID" +
					                                     ",FCP_System" +
					                                     ",FCP_EDEV_DASD_ID "
					                     			  + " FROM FCP_Connection_Table WHERE FCP_System= ?";
							
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(sysName);

			// shortcut the execute !!!
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache( selectString, parmList );
			
			if (result !=null) { 
				// we could have multiple results -->
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

				    HashMap<String,Object> currConn = new HashMap<String,Object>(columnsNumber+1,1.0f); 
				    int i=0;
				    currConn.put("FCPconnectionID", result.getInt(++i));
				    currConn.put("ownerType", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("ownerDevice", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetWWPN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetLUN", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("uniqueDiskID", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetSysName", connectionToSQL.getStringIntern(result.getString(++i)));
				    currConn.put("targetEdevID", connectionToSQL.getStringIntern(result.getString(++i)));
				    connMap.add(currConn);
				}
					
				// GENERAL_RS_OK and GENERAL_RS_SELECT are both 0, so this returns the same reason
				// code as the sibling methods.
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(connMap);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(connMap);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e );
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
					
		// make sure to free the mysql result set and connection immediately
		connectionToSQL.getInstance().closeResultSetStatementAndConnection( result );
		// --------------------------------------------------------------	                      
						
		return retObject;		
	}

}
