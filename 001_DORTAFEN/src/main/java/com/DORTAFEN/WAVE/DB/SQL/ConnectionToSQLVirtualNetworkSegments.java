package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection.ConnLifespan;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton access layer for the segment table, the segment relation table and the connection
 * table. Each method binds its values as parameters, runs the SQL through connectionToSQL, and
 * wraps the outcome in a UnifiedExternalReturnObject with a return code and a sub index.
 * Exceptions raised inside a try are logged through WAVEDebug and mapped to GENERAL_RC_ERROR.
 * Methods that open a result set hand it back for closing together with its statement and
 * connection.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class ConnectionToSQLVirtualNetworkSegments {
	/** Return code table sub index for result set index */
	protected static final int GENERAL_RS_SELECT 		= 0x00;
	/**
	 * The sub indexes are multiples of 4: SELECT 0, INSERT 4, UPDATE 8, DELETE 12. GENERAL_RS_OK
	 * below is also 0, so it cannot be told apart from GENERAL_RS_SELECT.
	 */
	protected static final int GENERAL_RS_INSERT 		= 0x01 <<2;
	protected static final int GENERAL_RS_UPDATE 		= 0x02 <<2;
	protected static final int GENERAL_RS_DELETE 		= 0x03 <<2;
	/** Return code table sub index for general result */
	protected static final int GENERAL_RS_OK 			= 0x00 << 2;
	/** Return code for general operation **/
	protected static final int GENERAL_RC_OK		= 0x00;
	/**
	 * Return codes: OK 0, WARNING 4, ERROR 8.
	 */
	protected static final int GENERAL_RC_WARNING	= 0x01 << 2;
	protected static final int GENERAL_RC_ERROR		= 0x02 << 2;
	/** Internal singleton instance **/
	private static volatile ConnectionToSQLVirtualNetworkSegments me;

	/** Database table fields **/
	public static final String DB_FIELD_VN_ID 			= "VN_ID";
	/**
	 * Column names of the segment relation table. The SQL strings below spell these columns
	 * inline, sometimes in a different case, such as VN_Type; MySQL ignores case when matching
	 * column names.
	 */
	public static final String DB_FIELD_VNS_ID 			= "VNS_ID";
	public static final String DB_FIELD_VN_TYPE 		= "VN_TYPE";

	/**
	 * Creating this object first obtains the shared connectionToSQL instance, so later calls in
	 * every method reuse it; the returned reference is not kept.
	 */
	private ConnectionToSQLVirtualNetworkSegments(){connectionToSQL.getInstance();}
	/**
	 * Retrieve virtual network segment connection object instance. This method
	 * will make sure that only on instance of this from the entire program
	 * lifetime is created respecting the singleton concept in the java world.
	 * 
	 * @return A valid virtual network segment connection object
	 */
	public static ConnectionToSQLVirtualNetworkSegments getInstance(){
		// Double-checked locking. The outer test avoids the lock once the instance exists. The
		// inner test stops two threads that both saw null from each building an instance. The
		// field is volatile so that a thread seeing a non-null reference also sees the fully
		// constructed object.
		if(me == null){
			synchronized (ConnectionToSQLVirtualNetworkSegments.class) {
				if(me == null){
					me= new ConnectionToSQLVirtualNetworkSegments();
				}
			}
		}
		// Every caller receives this same instance for the rest of the program's life.
		return me;
	}
	/**
	 * Retrieves all virtual network segment from the corresponding database
	 * table.
	 * 
	 * @return A valid and linear iterable list containing the virtual network
	 *         segment from database as kay/value object
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllVirtualNetworkSegments(){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		// SELECT * is read by position 1 to 13 below, so the table's column order must match that
		// mapping. Extra trailing columns are ignored; fewer make getString throw, which is
		// reported as GENERAL_RC_ERROR.
		String selectSQL = "SELECT * FROM WAVE_Virtual_Network_Segment_Table ";
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try{
			List<HashMap<String,String>> retList = new ArrayList<HashMap<String,String>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if(result != null){
				while(result.next()){
					// The metadata is identical for every row and is only used for sizing. With
					// load factor 1, a capacity of columns + 1 rounds up to the next power of two:
					// 13 columns give 14, so 16 buckets hold all 13 entries without a resize.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,1);
					// VN Segment ID
					tmpMap.put("VNS_ID", connectionToSQL.getStringIntern(result.getString(1)));
					// VN Segment Name
					tmpMap.put("VNS_Name", connectionToSQL.getStringIntern(result.getString(2)));
					// VN Segment Network
					tmpMap.put("VNS_Network", connectionToSQL.getStringIntern(result.getString(3)));
					// VN Segment Netmask
					tmpMap.put("VNS_Netmask", connectionToSQL.getStringIntern(result.getString(4)));
					// VN Segment Broadcast
					tmpMap.put("VNS_Broadcast", connectionToSQL.getStringIntern(result.getString(5)));
					// VN Segment Gateway
					tmpMap.put("VNS_Default_GW", connectionToSQL.getStringIntern(result.getString(6)));
					// VN Segment VLAN Id
					tmpMap.put("VNS_VLAN_ID", connectionToSQL.getStringIntern(result.getString(7)));
					// VN Segment Description
					tmpMap.put("VNS_Description", connectionToSQL.getStringIntern(result.getString(8)));
					// VN Segment Creator
					tmpMap.put("VNS_Creator", connectionToSQL.getStringIntern(result.getString(9)));
					// VN Segment Creation Timestamp
					tmpMap.put("VNS_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(10)));
					// VN Segment Modifier
					tmpMap.put("VNS_Last_Modifer", connectionToSQL.getStringIntern(result.getString(11)));
					// VN Segment Modification Timestamp
					tmpMap.put("VNS_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(12)));
					// VN Segment Enable Flag
					tmpMap.put("VNS_Enabled", connectionToSQL.getStringIntern(Boolean.toString(result.getBoolean(13))));
					// The enabled flag put above is read with getBoolean, so it is always "true"
					// or "false"; SQL NULL becomes "false".
					retList.add(tmpMap);
				}
				// Zero rows still give GENERAL_RC_OK with an empty list; only a null result set or
				// an exception gives null data.
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// The close sits after the try/catch so it runs on success and on every caught failure,
		// including when result is still null.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Adds a new virtual network segment to the corresponding database table.
	 * 
	 * @param segmentName
	 *            Raw segment name for the new created segment (mandatory)
	 * @param segmentNetwork
	 *            Raw network address for the new created segment (optional)
	 * @param segmentNetmask
	 *            Raw netmask for the new created segment (optional)
	 * @param segmentBroadcast
	 *            Raw broadcast for the new created segment (optional)
	 * @param segmentDefaultGW
	 *            Raw default gateway address for the new created segment
	 *            (optional)
	 * @param segmentVLANID
	 *            Raw VLAN id for the new created segment (optional)
	 * @param segmentDescription
	 *            Raw description for the new created segment
	 * @param isEnabled
	 *            Raw enabled flag for the new created segment
	 * @param segmentCreator
	 *            Raw creator of the new created segment
	 * @return On success {@link #GENERAL_RC_OK} is returned, otherwise
	 *         {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Integer> addNewVirtualNetworkSegment(String segmentName,String segmentNetwork,String segmentNetmask,String segmentBroadcast,String segmentDefaultGW,String segmentVLANID,String segmentDescription,boolean isEnabled,String segmentCreator){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// VNS_Enabled comes before VNS_Description in this column list, so isEnabled is the
		// seventh parameter and the description the eighth; the update statement uses the opposite
		// order. Both timestamps come from NOW() and take no parameter, so the ten placeholders
		// pair with the ten adds below.
		String insertSQL = "INSERT INTO WAVE_Virtual_Network_Segment_Table (VNS_Name,VNS_Network,VNS_Netmask,VNS_Broadcast,VNS_Default_GW,VNS_VLAN_ID,VNS_Enabled,VNS_Description,VNS_Creator,VNS_Create_Timestamp,VNS_Last_Modifer,VNS_Modified_Timestamp) VALUES (?,?,?,?,?,?,?,?,?,NOW(),?,NOW())";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(segmentName);
		parmList.add(segmentNetwork);
		parmList.add(segmentNetmask);
		parmList.add(segmentBroadcast);
		parmList.add(segmentDefaultGW);
		parmList.add(segmentVLANID);
		parmList.add(isEnabled);
		parmList.add(segmentDescription);
		parmList.add(segmentCreator);
		// The creator is added twice, once for VNS_Creator and once for VNS_Last_Modifer, so a new
		// segment starts with its creator as its last modifier.
		parmList.add(segmentCreator);
		try{
			// The first list element decides the outcome: zero or more gives GENERAL_RC_OK, a
			// negative value GENERAL_RC_ERROR. An empty list makes get(0) throw, which is caught
			// and reported as GENERAL_RC_ERROR with null data.
			List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL, parmList, false);
			if(res.get(0)>=0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_INSERT);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			}
			// The first element is returned in both branches, so a negative value reaches the
			// caller as data too.
			retObject.setReturnData(res.get(0));
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	/**
	 * Updates an existing virtual network segment to the corresponding database
	 * table.
	 * 
	 * @param segmentID
	 *            Raw segment id for the modified segment (mandatory)
	 * @param segmentName
	 *            Raw segment name for the new created segment (mandatory)
	 * @param segmentNetwork
	 *            Raw network address for the modified segment (optional)
	 * @param segmentNetmask
	 *            Raw netmask for the modified segment (optional)
	 * @param segmentBroadcast
	 *            Raw broadcast for the modified segment (optional)
	 * @param segmentDefaultGW
	 *            Raw default gateway address for the modified segment
	 *            (optional)
	 * @param segmentVLANID
	 *            Raw VLAN id for the modified segment (optional)
	 * @param segmentDescription
	 *            Raw description for the modified segment
	 * @param isEnabled
	 *            Raw enabled flag for the modified segment
	 * @param segmentModifier
	 *            Raw modifier flag for the modified segment
	 * @return The number of updated rows; on success {@link #GENERAL_RC_OK},
	 *         otherwise {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Integer> updateVirtualNetworkSegment(String segmentID,String segmentName,String segmentNetwork,String segmentNetmask,String segmentBroadcast,String segmentDefaultGW,String segmentVLANID,String segmentDescription,boolean isEnabled,String segmentModifier){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// Here VNS_Description comes before VNS_Enabled, the reverse of the insert. segmentID
		// binds last because it fills the WHERE placeholder. Neither timestamp is set by this
		// statement.
		String updateSQL = "UPDATE WAVE_Virtual_Network_Segment_Table SET VNS_Name = ?,VNS_Network = ?,VNS_Netmask = ?,VNS_Broadcast = ?,VNS_Default_GW = ?,VNS_VLAN_ID = ?,VNS_Description = ?,VNS_Enabled = ?,VNS_Last_Modifer = ? WHERE VNS_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(segmentName);
		parmList.add(segmentNetwork);
		parmList.add(segmentNetmask);
		parmList.add(segmentBroadcast);
		parmList.add(segmentDefaultGW);
		parmList.add(segmentVLANID);
		parmList.add(segmentDescription);
		parmList.add(isEnabled);
		parmList.add(segmentModifier);
		parmList.add(segmentID);
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// Zero affected rows, for example from an unknown segmentID, is reported as
			// GENERAL_RC_ERROR with 0 as data.
			if(res>0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_UPDATE);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			}
			retObject.setReturnData(res);
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	/**
	 * Remove a given virtual network segment entry from the corresponding
	 * database table with the given segment id.
	 * 
	 * @param vnsID
	 *            Raw virtual network segment id for the segment critical
	 *            operation (mandatory)
	 * @return On success {@link #GENERAL_RC_OK} is returned, otherwise
	 *         {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Integer> removeVNS(String vnsID){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String deleteSQL = "DELETE FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnsID);
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			// Deleting no row, for example for an unknown id, gives GENERAL_RC_ERROR with 0 as
			// data.
			if(res>0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_DELETE);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			}
			retObject.setReturnData(res);
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	/**
	 * Returns the information for the last added segment.
	 * 
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<HashMap<String,String>> getLastAddedVNSInfo(){
		UnifiedExternalReturnObject<HashMap<String,String>> retObject = new UnifiedExternalReturnObject<HashMap<String,String>>();
		// MySQL keeps LAST_INSERT_ID() per connection, so this finds the new segment only when it
		// runs on the connection that did the insert. If no row matches, the result is an empty
		// map with GENERAL_RC_OK.
		String selectSQL = "SELECT VNS_ID,VNS_Create_Timestamp,VNS_Modified_Timestamp FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_ID = LAST_INSERT_ID()";
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if(result != null){
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				HashMap<String,String> retMap = new HashMap<String,String>(columnsNumber+1,1);
				// With no row the map stays empty while the code is still GENERAL_RC_OK, so
				// callers must check for the VNS_ID key rather than rely on the return code. With
				// several rows the last one wins.
				while(result.next()){
					// VN Segment ID
					retMap.put("VNS_ID", connectionToSQL.getStringIntern(result.getString(1)));
					// VN Segment Creation Timestamp
					retMap.put("VNS_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(2)));
					// VN Segment Modification Timestamp
					retMap.put("VNS_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(3)));
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retMap);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Retrieves the unknown segment id if possible.
	 * 
	 * @param vnType
	 *            Raw virtual network type to search on (mandatory)
	 * @param vnID
	 *            Raw virtual network id to search on (mandatory)
	 * @return On success it returns the unknown segment id, otherwise null with
	 *         {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<String> getUnknownVNSIDForVirtualNetwork(String vnType,String vnID){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		// The segment is matched by the fixed name "Unknown IP", not by id. The WHERE test on
		// t2.VNS_Name drops relation rows without a matching segment, so the LEFT JOIN behaves as
		// an inner join here. && is MySQL's AND.
		String selectSQL = "SELECT DISTINCT t1.VNS_ID,t1.VN_ID,t1.VN_Type,t2.VNS_Name FROM WAVE_Virtual_Network_Segment_Relation_Table as t1 LEFT JOIN WAVE_Virtual_Network_Segment_Table as t2 ON t1.VNS_ID=t2.VNS_ID WHERE t2.VNS_Name = ? && t1.VN_ID = ? && t1.VN_Type = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add("Unknown IP");
		parmList.add(vnID);
		parmList.add(vnType);
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if(result != null){
				// Only the first matching row is used; any further matches are ignored.
				if(result.next()){
					retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
				}else{
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns the properties for a given segment as key/value object, if
	 * possible.
	 * 
	 * @param vnsID
	 *            Raw virtual network segment id for the retrieval operation
	 *            (mandatory)
	 * @return On success a valid object is returned, otherwise null with
	 *         {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<HashMap<String,String>> getAllPropertiesForVNS(String vnsID){
		UnifiedExternalReturnObject<HashMap<String,String>> retObject = new UnifiedExternalReturnObject<HashMap<String,String>>();
		String selectSQL = "SELECT VNS_ID,VNS_Name,VNS_Network,VNS_Netmask,VNS_Broadcast,VNS_Default_GW,VNS_VLAN_ID,VNS_Description,VNS_Creator,VNS_Create_Timestamp,VNS_Last_Modifer,VNS_Modified_Timestamp,VNS_Enabled FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnsID);
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if(result != null){
				if(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,1);
					// VN Segment ID
					tmpMap.put("VNS_ID", connectionToSQL.getStringIntern(result.getString(1)));
					// VN Segment Name
					tmpMap.put("VNS_Name", connectionToSQL.getStringIntern(result.getString(2)));
					// VN Segment Network
					tmpMap.put("VNS_Network", connectionToSQL.getStringIntern(result.getString(3)));
					// VN Segment Netmask
					tmpMap.put("VNS_Netmask", connectionToSQL.getStringIntern(result.getString(4)));
					// VN Segment Broadcast
					tmpMap.put("VNS_Broadcast", connectionToSQL.getStringIntern(result.getString(5)));
					// VN Segment Gateway
					tmpMap.put("VNS_Default_GW", connectionToSQL.getStringIntern(result.getString(6)));
					// VN Segment VLAN Id
					tmpMap.put("VNS_VLAN_ID", connectionToSQL.getStringIntern(result.getString(7)));
					// VN Segment Description
					tmpMap.put("VNS_Description", connectionToSQL.getStringIntern(result.getString(8)));
					// VN Segment Creator
					tmpMap.put("VNS_Creator", connectionToSQL.getStringIntern(result.getString(9)));
					// VN Segment Creation Timestamp
					tmpMap.put("VNS_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(10)));
					// VN Segment Modifier
					tmpMap.put("VNS_Last_Modifer", connectionToSQL.getStringIntern(result.getString(11)));
					// VN Segment Modification Timestamp
					tmpMap.put("VNS_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(12)));
					// VN Segment Enabled
					tmpMap.put("VNS_Enabled", Boolean.toString(result.getBoolean(13)));
					// Unlike the other fields, the enabled flag is not interned here; getBoolean
					// turns SQL NULL into "false".
					retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
					retObject.setReturnData(tmpMap);					
				}else{
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Delete all relation entries in the corresponding database relation table
	 * with a given virtual network type whose virtual network no longer
	 * exists.
	 * 
	 * @param vnType
	 *            Raw virtual network type for the critical cleanup (mandatory)
	 * @return On success {@link #GENERAL_RC_OK} is returned, if no relation has
	 *         been removed {@link #GENERAL_RC_WARNING}, otherwise
	 *         {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Integer> deleteAllVNSrelationsToDeletedVNs(String vnType){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// vnType must be non-null. equals is called before the try, so null throws
		// NullPointerException to the caller.
		String vnTableToUse = "";
		// Determine which virtual network table to join against
		if(vnType.equals("zVMLAN")){
			// The table name is concatenated into the SQL text, so it comes only from these two
			// literals; vnType itself is always bound as a parameter.
			vnTableToUse = "zVM_Guest_LAN_Table";
		}else if(vnType.equals("zVMVSwitch")){
			vnTableToUse = "zVM_VSwitch_Table";
		}else{
			// Any other type returns here without touching the database. The data value -1
			// separates this case from an exception, which returns null.
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
			return retObject;
		}
		// The left join leaves t2.VN_ID null for relation rows whose network no longer has a row
		// in the chosen table. DELETE t1 removes only those relation rows, never rows of the
		// network table.
		String deleteSQL = new StringBuilder("DELETE t1 FROM WAVE_Virtual_Network_Segment_Relation_Table as t1 left join ").append(vnTableToUse).append(" as t2 on t1.VN_ID = t2.VN_ID ")
							.append("Where VN_Type = ? && t2.VN_ID is null").toString();
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnType);
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			// Deleting nothing is a warning, not an error, because there may simply be no orphaned
			// relations.
			if(res>0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_DELETE);
			}else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
			}
			retObject.setReturnData(res);
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	/**
	 * Retrieves all virtual network objects connected to the given virtual
	 * network segment id (it.can be a list of iterable objects).
	 * 
	 * @param vnsID
	 *            Raw virtual network segment id to search in the corresponding
	 *            database table (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllVnConnectedToVNS(String vnsID){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		String selectSQL = "SELECT VN_Type,VN_ID FROM WAVE_Virtual_Network_Segment_Relation_Table WHERE VNS_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnsID);
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if(result != null){
				List<HashMap<String,String>> retList = new ArrayList<HashMap<String,String>>();
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,1);
					// VN Type
					tmpMap.put("VN_Type", connectionToSQL.getStringIntern(result.getString(1)));
					// VN ID
					tmpMap.put("VN_ID", connectionToSQL.getStringIntern(result.getString(2)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns all virtual network objects connected to all virtual network
	 * segment id as linear iterable object.
	 * 
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>> getAllVNsConnectedToAllVNS(){
		UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>> retObject = new UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>>();
		String selectSQL = "SELECT VNS_ID,VN_Type,VN_ID FROM WAVE_Virtual_Network_Segment_Relation_Table ";
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if(result != null){
				HashMap<String,List<HashMap<String,String>>> retList = new HashMap<String,List<HashMap<String,String>>>();
				while(result.next()){
					// Rows are grouped by segment id, and each list keeps result set order.
					// Example: rows (1, zVMLAN, A), (1, zVMVSwitch, B), (2, zVMLAN, A) give {1=[A,
					// B], 2=[A]}. With no rows the map is empty and the code is GENERAL_RC_OK.
					String vnsID = connectionToSQL.getStringIntern(result.getString(1));
					String vnType = connectionToSQL.getStringIntern(result.getString(2));
					String vnID = connectionToSQL.getStringIntern(result.getString(3));
					List<HashMap<String,String>> tmpList = retList.get(vnsID);
					if(tmpList == null){
						tmpList = new ArrayList<HashMap<String,String>>();
					}
					// Capacity 3 with load factor 1 rounds up to 4 buckets, enough for the two
					// entries without a resize.
					HashMap<String,String> tmpMap = new HashMap<String,String>(3,1);
					tmpMap.put("VN_Type", vnType);
					tmpMap.put("VN_ID", vnID);
					tmpList.add(tmpMap);
					// put runs for every row: for an existing key it stores the same list again,
					// and for a new key it registers the fresh list.
					retList.put(vnsID,tmpList);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns a valid list of iterable string which refers to virtual network
	 * segment ids to the corresponding and respecting virtual network type.
	 * 
	 * @param vnType
	 *            Raw virtual network type for the query critical range
	 *            (mandatory)
	 * @param vnID
	 *            Raw virtual network int for the query critical range
	 *            (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<String>> getAllVNSConnectedToVN(String vnType,String vnID){
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		String selectSQL = "SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Relation_Table WHERE VN_ID = ? &&VN_Type = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnID);
		parmList.add(vnType);
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if(result != null){
				List<String> retList = new ArrayList<String>();
				while(result.next()){
					retList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Creates a new virtual network segment to virtual network type with a
	 * given id relation (added to the corresponding database table).
	 * 
	 * @param vnsID
	 *            Raw virtual network segment id to be added (mandatory)
	 * @param vnType
	 *            Raw virtual network type to be connected to the segment id
	 *            (mandatory)
	 * @param vnID
	 *            Raw virtual network int to be connected to the segment id and
	 *            type (mandatory)
	 * @return On success {@link #GENERAL_RC_OK} is returned, otherwise
	 *         {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Integer> connectVNSToVN(String vnsID,String vnType,String vnID){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// The insert names no columns, so values bind in the table's own column order, taken here
		// as VNS_ID, VN_ID, VN_Type. That is why vnID is added before vnType although the
		// signature lists vnType first; reordering either side alone swaps the two fields without
		// any error.
		String insertSQL = "INSERT INTO WAVE_Virtual_Network_Segment_Relation_Table VALUES (?,?,?)";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnsID);
		parmList.add(vnID);
		parmList.add(vnType);
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
			if(res>0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_INSERT);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			}
			retObject.setReturnData(res);
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	/**
	 * Verifies if a relation exists between virtual network segment id and
	 * virtual network id to the corresponding type.
	 * 
	 * @param vnsID
	 *            Raw virtual network segment id to check for the relation
	 *            (mandatory)
	 * @param vnID
	 *            Raw virtual network id to check for the relation (mandatory)
	 * @param vnType
	 *            Raw virtual network type to check for the relation (mandatory)
	 * @return If a given database set has been retrieved successfully, true is
	 *         returned if entries are available, otherwise false is returned,
	 *         if an error of any kind occurs, an {@link #GENERAL_RC_ERROR} is
	 *         returned
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<Boolean> checkSegmentRelationExist(String vnsID,String vnID,String vnType){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		ResultSet result = null;
		try{
			// COUNT(*) always returns exactly one row, so the else branch is reached only when no
			// result set exists. That case answers true with GENERAL_RC_WARNING, while an
			// exception answers null with GENERAL_RC_ERROR.
			String selectSQL = "SELECT COUNT(*) FROM WAVE_Virtual_Network_Segment_Relation_Table  WHERE VNS_ID=?  && VN_ID=? && VN_TYPE=?  ";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(vnsID);
			parmList.add(vnID);
			parmList.add(vnType);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result!=null&&result.next()){
				int numProto = result.getInt(1);
				if(numProto>0){
					retObject.setReturnData(true);
				}else{
					retObject.setReturnData(false);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			}else{
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_OK);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Deletes a relation entry between a given virtual network segment id and a
	 * virtual network entry from the corresponding database table.
	 * 
	 * @param vnsID
	 *            Raw virtual network segment id to remove the connection to
	 *            (mandatory)
	 * @param vnType
	 *            Raw virtual network type to remove the the connection to
	 *            (mandatory)
	 * @param vnID
	 *            Raw virtual network id to remove the the connection to
	 *            (mandatory)
	 * @return On success {@link #GENERAL_RC_OK} is returned, otherwise
	 *         {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Integer> disconnectVNSFromVN(String vnsID,String vnType,String vnID){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String deleteSQL = "DELETE FROM WAVE_Virtual_Network_Segment_Relation_Table WHERE VNS_ID = ? && VN_ID = ? && VN_Type = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnsID);
		parmList.add(vnID);
		parmList.add(vnType);
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			// Zero deleted rows still counts as GENERAL_RC_OK, so disconnecting a relation that
			// does not exist succeeds; only a negative count is an error.
			if(res>=0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_DELETE);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			}
			retObject.setReturnData(res);
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	/**
	 * Delivers all known virtual network model connection information to a
	 * given virtual network segment id.
	 * 
	 * @param vnsID
	 *            Raw virtual network segment id to search on the corresponding
	 *            connection table (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllVirtualNetworkConnectionsByVNSID(String vnsID){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		String selectSQL = "SELECT * FROM zVM_Virtual_Network_Connection_Table WHERE Connection_VNS_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnsID);
		ResultSet result = null;
		try{
			List<HashMap<String,Object>> retList = new ArrayList<HashMap<String,Object>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				while(result.next()){
					// The ++i reads rely on SELECT * returning the 18 columns in exactly this
					// order. Adding or moving a table column shifts every later key, and fewer
					// than 18 columns makes getString throw, which ends as GENERAL_RC_ERROR.
					int i=0;
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,1);
					tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					// The lifespan column goes through ConnLifespan.fromString, so this value is
					// an enum rather than a String. That is why the maps hold Object values, while
					// every other entry is an interned String.
					tmpMap.put("Connection_Lifespan", ConnLifespan.fromString(result.getString(++i)));
					tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(++i)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns the missing connection information, if a given guest of a given
	 * directory is not referred to a system instance of the given directory.
	 * Means, the same user connection infrastructure must be available with the
	 * same guest name on all virtual machines to a given directory.
	 * 
	 * @param currSysName
	 *            Raw virtual network system instance to search for the
	 *            directory identification (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<String>> getMissingConnectionforAllSystemIndirectory(zVMsystem currSysName){
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		// Placeholders appear in this order: one per system name inside IN, then the system count,
		// then the status, then the current system name. The adds below follow exactly that order.
		// Guest names are the part after the first '.', e.g. "SYS1.LINUX01" gives "LINUX01"; with
		// no '.', LOCATE returns 0 and SUBSTRING from position 1 keeps the whole id.
		String selectSQL = "SELECT distinct guestName FROM ( "+
				"select SUBSTRING(Connection_Guest_ID,LOCATE('.',Connection_Guest_ID)+1) as guestName,Connection_IP_Address as ipAddress , count(*) as count FROM zVM_Virtual_Network_Connection_Table "+
				"WHERE Connection_System_Name in ( ";
		List<Object> parmList = new ArrayList<Object>();
		// This runs before the try, so a null currSysName or an exception from the system manager
		// reaches the caller instead of becoming GENERAL_RC_ERROR. An empty system list leaves "IN
		// ( )" empty, which MySQL rejects. That failure is caught and gives null data with
		// GENERAL_RC_ERROR.
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSysName.getDirectoryID());
		Iterator<zVMsystem> sysI = sysList.iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys = sysI.next();
			selectSQL+=" ? ";
			parmList.add(tmpSys.getName());
			if(sysI.hasNext()){
				selectSQL+=",";
			}
		}
		selectSQL+=" ) group by guestName,ipAddress ";
		selectSQL+=" ) as t1 where t1.count < ? and t1.guestName in ( SELECT SUBSTRING(t2.VM_User_Full_Name,LOCATE('.',t2.VM_User_Full_Name)+1) "
				+" from VM_User_Specific_Table as t2 "
				+" where  VM_User_Status =  ? and VM_User_System_Name = ? ";
		selectSQL+=")";
		parmList.add(sysList.size());
		parmList.add("Active");
		parmList.add(currSysName.getName());
		ResultSet result = null;
		try{
			List<String> retGuestList = new ArrayList<String>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				while(result.next()){
					retGuestList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retGuestList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			// A failed query after the IN list was built still lands here, giving null data with
			// GENERAL_RC_ERROR.
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Retrieves all virtual network connections from the corresponding
	 * database connection table.
	 * 
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllVirtualNetworkConnections(){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		String selectSQL = "SELECT * FROM zVM_Virtual_Network_Connection_Table";
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try{
			List<HashMap<String,Object>> retList = new ArrayList<HashMap<String,Object>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				while(result.next()){
					int i=0;
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,1);
					tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Lifespan", ConnLifespan.fromString(result.getString(++i)));
					tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection port type
					tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(++i)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Refers all virtual network connections of a given virtual machine user
	 * identification / guest.
	 * 
	 * @param guestID
	 *            Raw virtual network guest identification to refer to
	 *            (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllVirtualNetworkConnectionsForGuestforSpecificSystem(String guestID){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		String selectSQL = "SELECT * FROM zVM_Virtual_Network_Connection_Table WHERE Connection_Guest_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(guestID);
		ResultSet result = null;
		try{
			List<HashMap<String,Object>> retList = new ArrayList<HashMap<String,Object>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				while(result.next()){
					int i=0;
					// Capacity without the extra slot still fits: 18 columns round up to 32
					// buckets at load factor 1.
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber,1);
					tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Lifespan", ConnLifespan.fromString(result.getString(++i)));
					tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection port type
					tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(++i)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Refers all virtual network connections of a given guest on every system
	 * sharing the directory of the guest's system.
	 * 
	 * @param guestID
	 *            Raw guest identification in the form system.guest
	 *            (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings({"resource", "unchecked"})
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllVirtualNetworkConnectionsForGuest(String guestID){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		String selectSQL = "SELECT * FROM zVM_Virtual_Network_Connection_Table WHERE Connection_Guest_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(guestID);
		// guestID must contain a '.'. Without one, indexOf returns -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException; this happens before the try, so the exception reaches
		// the caller. For "SYS1.LINUX01" the system is "SYS1" and the guest name "LINUX01"; only
		// the first '.' splits, matching the LOCATE rule used in the SQL above.
		String tmpSystem = guestID.substring(0, guestID.indexOf("."));
		String tmpGuestName = guestID.substring(guestID.indexOf(".")+1);
		// The casts and the unboxing to int run outside the try. A missing "VM_System_Dir_ID"
		// entry or null return data throws to the caller rather than giving GENERAL_RC_ERROR.
		int directoryID = (Integer)((HashMap<?,?>)ConnectionToSQLSystem.getInstance().getAllPropertiesForzVMSystem(tmpSystem).getReturnData()).get("VM_System_Dir_ID");
		List<String> clusterSystems = ConnectionToSQLSystem.getInstance().getallSystemNamesForDirectory(directoryID).getReturnData();
		// Include the same guest name on every system of the directory
		if(clusterSystems.size()>1){
			for(int i=0;i<clusterSystems.size();i++){
				selectSQL+=" OR Connection_Guest_ID = ?";
				parmList.add(clusterSystems.get(i)+"."+tmpGuestName);
			}
		}
		ResultSet result = null;
		try{
			List<HashMap<String,Object>> retList = new ArrayList<HashMap<String,Object>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				while(result.next()){
					int i=0;
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber,1);
					tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Lifespan", ConnLifespan.fromString(result.getString(++i)));
					tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection port type
					tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(++i)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns the virtual network connection of a guest on a system for a
	 * given segment and IP address (or without IP address, if none is given).
	 * 
	 * @param sys
	 *            Raw system name to refer to (mandatory)
	 * @param guestID
	 *            Raw guest identification to refer to (mandatory)
	 * @param vnsId
	 *            Raw virtual network segment id to refer to (mandatory)
	 * @param IP
	 *            Raw IP address to refer to (optional)
	 * @return The first matching connection; the return code is always
	 *         {@link #GENERAL_RC_OK}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<HashMap<String,Object>> getVirtualNetwrkConnectionsForGuestwithIP(String sys, String guestID, String vnsId, String IP){
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>();
		// Only these six columns are read, by position in this list. The result map carries no
		// NIC, lifespan, IP or other fields.
		String selectSQL = "SELECT Connection_ID , Connection_System_Name , Connection_Guest_ID , Connection_VN_Type , Connection_VN_ID , Connection_VNS_ID FROM zVM_Virtual_Network_Connection_Table WHERE Connection_System_Name = ?  and Connection_Guest_ID = ?  and Connection_VNS_ID = ? ";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sys);
		parmList.add(guestID);
		parmList.add(vnsId);
		// SQL "= NULL" never matches, so a null or empty IP switches to IS NULL; both select
		// connections stored without an address. The else text needs no leading space because the
		// base statement already ends with one.
		if(IP != null && !IP.isEmpty()){
			selectSQL+=" and Connection_IP_Address = ? ";
			parmList.add(IP);
		}else{
			selectSQL+="and Connection_IP_Address is null";
		}
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				// Only the first match is returned. With no match the data stays unset.
				if(result.next()){
					int i=0;
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber,1);
					tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					retObject.setReturnData(tmpMap);
					retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				}
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Retrieves all virtual network connections of a given system from the
	 * corresponding database connection table.
	 * 
	 * @param sysName
	 *            Raw system name to refer to (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllVirtualNetworkConnections(String sysName){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		String selectSQL = "SELECT * FROM zVM_Virtual_Network_Connection_Table WHERE Connection_System_Name = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sysName);
		ResultSet result = null;
		try{
			List<HashMap<String,Object>> retList = new ArrayList<HashMap<String,Object>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				while(result.next()){
					int i=0;
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,1);
					tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Lifespan", ConnLifespan.fromString(result.getString(++i)));
					tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection port type
					tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(++i)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns virtual network connections information with a given guest,
	 * network and given virtual machine instance.
	 * 
	 * @param guestID
	 *            Raw virtual network guest to refer to (mandatory)
	 * @param VNType
	 *            Raw virtual network type to refer to (mandatory)
	 * @param vnID
	 *            Raw virtual network if to refer to (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllPropertiesForVirtualNetworkConnectionByGuestAndVN(String guestID, String VNType, String vnID){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		List<HashMap<String,Object>> retData = new ArrayList<HashMap<String,Object>>();
		String selectSQL = "SELECT * FROM zVM_Virtual_Network_Connection_Table WHERE Connection_Guest_ID = ? && Connection_VN_Type = ? && Connection_VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(guestID);
		parmList.add(VNType);
		parmList.add(vnID);
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				while(result.next()){
					int i=0;
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,1);
					// Connection ID
					tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection System Name
					tmpMap.put("Connection_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Guest ID 
					tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection VN Type
					tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection VN ID 
					tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection NIC Address
					tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Lifespan
					tmpMap.put("Connection_Lifespan", ConnLifespan.fromString(result.getString(++i)));
					// Connection IP Address
					tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					// Conntection VNS ID
					tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Inconsistence
					tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Priority
					tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Locker
					tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection IAN
					tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Creator
					tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Create Timestamp
					tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Modifier
					tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Modifications Timestamp
					tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection port type
					tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(++i)));
					retData.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retData);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns virtual network connection properties by a given identification.
	 * 
	 * @param connID
	 *            Raw connection id to refer to (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<HashMap<String,Object>> getAllPropertiesForVirtualNetworkConnectionByID(String connID){
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>();
		String selectSQL = "SELECT * FROM zVM_Virtual_Network_Connection_Table WHERE Connection_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(connID);
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				// One map is reused for all rows, so with several rows the last overwrites earlier
				// values. With no row an empty map is returned with GENERAL_RC_OK.
				HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,1);
				while(result.next()){
					int i=0;
					// Connection ID
					tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection System Name
					tmpMap.put("Connection_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Guest ID 
					tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection VN Type
					tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection VN ID 
					tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection NIC Address
					tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Lifespan
					tmpMap.put("Connection_Lifespan", ConnLifespan.fromString(result.getString(++i)));
					// Connection IP Address
					tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					// Conntection VNS ID
					tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Inconsistence
					tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Priority
					tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Locker
					tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection IAN
					tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Creator
					tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Create Timestamp
					tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Modifier
					tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Modifications Timestamp
					tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection port type
					tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(++i)));
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(tmpMap);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns all virtual network connection properties by a given ids set.
	 * 
	 * @param idList
	 *            Raw list of connection ids to query for (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllPropertiesForVirtualNetworkConnectionByIDs(List<String> idList){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		// The explicit column list fixes the positions that the ++i reads below depend on,
		// whatever the table's physical column order is.
		StringBuffer selectSQL = new StringBuffer("SELECT Connection_ID,Connection_System_Name,Connection_Guest_ID,Connection_VN_Type,Connection_VN_ID,Connection_NIC_Address,Connection_Lifespan,Connection_IP_Address,Connection_VNS_ID,Connection_Inconsistent,Connection_Priority,Connection_Locker,Connection_IAN,Connection_Creator,Connection_Create_Timestamp,Connection_Modifier,Connection_Modified_Timestamp,Connection_portType")
				.append(" FROM zVM_Virtual_Network_Connection_Table WHERE Connection_ID IN (");
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try{
			// A null or empty list skips the query, because "IN (" with no placeholders is not
			// valid SQL. result stays null, and the else branch reports GENERAL_RC_ERROR with null
			// data.
			if(idList != null && idList.size()>0){
				Iterator<String> idListIt = idList.iterator();
				while(idListIt.hasNext()){
					selectSQL.append("?");
					parmList.add(idListIt.next());
					if(idListIt.hasNext()){
						selectSQL.append(",");
					}
				}
				selectSQL.append(")");
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			if(result != null){
				List<HashMap<String,Object>> retLst = new ArrayList<HashMap<String,Object>>();
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,1);
					int i=0;
					// Connection ID
					tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection System Name
					tmpMap.put("Connection_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Guest ID 
					tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection VN Type
					tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection VN ID 
					tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection NIC Address
					tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Lifespan
					tmpMap.put("Connection_Lifespan", ConnLifespan.fromString(result.getString(++i)));
					// Connection IP Address
					tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					// Conntection VNS ID
					tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Inconsistence
					tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Priority
					tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Locker
					tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection IAN
					tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Creator
					tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Create Timestamp
					tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Modifier
					tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection Modifications Timestamp
					tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					// Connection port type
					tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(++i)));
					retLst.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(retLst);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Adds a new virtual network connection record from a given resource object
	 * to a system instance and the respecting type/creator.
	 * 
	 * @param desc
	 *            Raw virtual network descriptor as resource object for retrieve
	 *            eligible record source (mandatory)
	 * @param sysName
	 *            Raw system instance to be associated with (mandatory)
	 * @param virtualNetworkType
	 *            Raw virtual network type for association (mandatory)
	 * @param creator
	 *            Raw virtual network creator for association (mandatory)
	 * @return The generated connection id; on success {@link #GENERAL_RC_OK},
	 *         otherwise {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Integer> addNewVirtualNetworkConnection(VirtualNetworkConnectionDescriptor desc,String sysName,String virtualNetworkType,String creator){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// Priority, locker, IAN, inconsistency and the modified timestamp are not listed, so their
		// values come from the table definition. NOW() fills the create timestamp, leaving eleven
		// placeholders for the eleven adds below.
		String insertSQL = "INSERT INTO zVM_Virtual_Network_Connection_Table (Connection_System_Name,Connection_Guest_ID,Connection_VN_Type,Connection_VN_ID,Connection_NIC_Address,Connection_Lifespan,Connection_IP_Address,Connection_VNS_ID,Connection_Creator,Connection_Create_Timestamp,Connection_Modifier,Connection_portType) "
						 +" VALUES (?,?,?,?,?,?,?,?,?,NOW(),?,?)";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sysName);
		parmList.add(desc.getGuestID());
		parmList.add(virtualNetworkType);
		parmList.add(desc.getVirtualNetworkID());
		parmList.add(desc.getNICAddress());
		// desc and its lifespan must be non-null. These calls run before the try, so null throws
		// to the caller.
		parmList.add(desc.getLifespan().toString());
		parmList.add(desc.getIpAddress());
		parmList.add(desc.getVnsID());
		parmList.add(creator);
		// The creator is bound twice, as creator and as modifier.
		parmList.add(creator);
		// A null or empty port type is stored as "UNKNOWN"; updateVirtualNetworkConnection applies
		// the same rule.
		if(desc.getPortType() != null && desc.getPortType().length()>0){
			parmList.add(desc.getPortType());
		}else{
			parmList.add("UNKNOWN");
		}
		try{
			// An empty list means no generated key was returned, reported as GENERAL_RC_ERROR with
			// -1. Otherwise the first key is written back into the descriptor as a string and also
			// returned.
			List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL, parmList,true);
			if(res.size() == 0){
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
				retObject.setReturnData(-1);
			}else{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_INSERT);
				desc.setVirtualNetworkConnectionID(Integer.toString(res.get(0)));
				retObject.setReturnData(res.get(0));
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	/**
	 * Modifies the virtual network connection descriptor in the corresponding
	 * database connection table.
	 * 
	 * @param virtualNetworkConnectionID
	 *            Raw connection identification for the update operation
	 *            (mandatory)
	 * @param newIPAddress
	 *            Raw new IP address to associate the virtual network connection
	 *            (optional)
	 * @param newNICAddress
	 *            Raw new simulated or driven hardware address for driving on a
	 *            virtual machine instance (optional)
	 * @param newLifespan
	 *            Raw new lifespan flag for changing the connection profile
	 *            (mandatory)
	 * @param newVNSID
	 *            Raw new virtual network segment id for updating connection
	 *            master record (mandatory)
	 * @param porttype
	 *            Raw new virtual network port connection type (optional)
	 * @return The number of updated rows; on success {@link #GENERAL_RC_OK},
	 *         otherwise {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Integer> updateVirtualNetworkConnection(String virtualNetworkConnectionID, String newIPAddress, String newNICAddress, ConnLifespan newLifespan,String newVNSID,String porttype){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE zVM_Virtual_Network_Connection_Table SET Connection_IP_Address = ?,Connection_NIC_Address = ?,Connection_Lifespan = ?,Connection_VNS_ID = ?,Connection_portType = ? WHERE Connection_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newIPAddress);
		parmList.add(newNICAddress);
		// newLifespan must be non-null; toString runs before the try, so null throws to the
		// caller.
		parmList.add(newLifespan.toString());
		parmList.add(newVNSID);
		// Same rule as on insert: a null or empty port type becomes "UNKNOWN", so the column is
		// always filled.
		if(porttype != null && porttype.length()>0){
			parmList.add(porttype);
		}else{
			parmList.add("UNKNOWN");
		}
		parmList.add(virtualNetworkConnectionID);
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// Zero affected rows, for example from an unknown connection id, gives
			// GENERAL_RC_ERROR with 0 as data.
			if(res>0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_UPDATE);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			}
			retObject.setReturnData(res);
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	/**
	 * Updates the priority for a given virtual network adapter connection.
	 * 
	 * @param connectionID
	 *            Raw connection identification for the update operation
	 *            (mandatory)
	 * @param newPriority
	 *            Raw new adapter priority for the respecting connection
	 *            (mandatory)
	 * @return True if the priority has been updated, otherwise false with
	 *         {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Boolean> updateVirtualNetworkConnectionPriority(String connectionID, String newPriority){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String updateSQL = "UPDATE zVM_Virtual_Network_Connection_Table SET Connection_Priority = ?  WHERE Connection_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newPriority);
		parmList.add(connectionID);
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// Success means at least one row changed. Data is true only in that case.
			if(res>0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			// Here an exception gives false as data rather than null, so the data is never null
			// for this method.
			retObject.setReturnData(false);
		}
		return retObject;
	}
	/**
	 * Deletes a virtual network connection record from the corresponding
	 * database table.
	 * 
	 * @param connID
	 *            Raw virtual network connection identification to remove with
	 *            (mandatory)
	 * @return On success {@link #GENERAL_RC_OK} is returned, otherwise
	 *         {@link #GENERAL_RC_ERROR}
	 */
	public UnifiedExternalReturnObject<Integer> deleteVirtualNetworkConnection(String connID){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String deleteSQL = "DELETE FROM zVM_Virtual_Network_Connection_Table WHERE Connection_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(connID);
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			// Deleting no row, for example for an unknown connection id, gives GENERAL_RC_ERROR
			// with 0 as data.
			if(res>0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_DELETE);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			}
			retObject.setReturnData(res);
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	/**
	 * Retrieves the system name of a virtual network connection by a given
	 * connection id.
	 * 
	 * @param connID
	 *            Raw connection id to query for system instance (mandatory)
	 * @return On failure null is returned, {@link #GENERAL_RC_ERROR}
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<String> getSystemNameForVirtualNetworkConnection(String connID){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String selectSQL = "SELECT Connection_System_Name FROM zVM_Virtual_Network_Connection_Table WHERE Connection_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(connID);
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				// No row for the id is an error with null data, not an empty name.
				if(result.next()){
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
					retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				}else{
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Verifies if a system members has the same ip address or not for a given
	 * system instance system name to a given ip to search.
	 * 
	 * @param sysName
	 *            Raw system name of the instance to search on (mandatory)
	 * @param ipAddress
	 *            Raw IP address to search on (mandatory)
	 * @return If a given database set has been retrieved successfully, true is
	 *         returned if entries are available, otherwise false is returned,
	 *         if an error of any kind occurs, an {@link #GENERAL_RC_ERROR} is
	 *         returned
	 */
	@SuppressWarnings("resource")
	public UnifiedExternalReturnObject<Boolean> checkIPExists(String sysName,String ipAddress){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		ResultSet result = null;
		try{
			// The match is limited to the given system name; the same IP on another system is not
			// found.
			String selectSQL = "SELECT Connection_IP_Address FROM zVM_Virtual_Network_Connection_Table WHERE Connection_System_Name = ? && Connection_IP_Address = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(sysName);
			parmList.add(ipAddress);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result!=null){
				if(result.next()){
					retObject.setReturnData(true);
					retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				}else{
					retObject.setReturnData(false);
					retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				}
			}else{
				// No result set answers true with GENERAL_RC_WARNING, while an exception answers
				// false with GENERAL_RC_ERROR. Callers must read the return code to tell these
				// cases from a real answer.
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_OK);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Updates only the connection IP address information for a given connection
	 * identification.
	 * 
	 * @param virtualNetworkConnectionID
	 *            Raw connection id for the update operation (mandatory)
	 * @param newIPAddress
	 *            Raw new IP address for the passed connection entry (mandatory)
	 * @return If a given database set has been updated successfully, true is
	 *         returned, otherwise false is returned, if an error of any kind
	 *         occurs, an {@link #GENERAL_RC_ERROR} is returned
	 */
	public UnifiedExternalReturnObject<Boolean> updateVirtualNetworkConnectionIP(String virtualNetworkConnectionID, String newIPAddress){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String updateSQL = "UPDATE zVM_Virtual_Network_Connection_Table SET Connection_IP_Address = ?  WHERE Connection_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newIPAddress);
		parmList.add(virtualNetworkConnectionID);
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// Zero affected rows gives false with GENERAL_RC_ERROR; an exception gives null data.
			if(res>0){
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_UPDATE);
				retObject.setReturnData(Boolean.TRUE);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
				retObject.setReturnData(Boolean.FALSE);
			}
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(null);
		}
		return retObject;
	}
}
