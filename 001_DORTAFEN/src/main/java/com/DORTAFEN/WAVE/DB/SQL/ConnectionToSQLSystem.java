/*
 * Reads and writes the rows of VM_System_Table, one row per system keyed by VM_System_Name,
 * through a lazily created singleton that callers reach via getInstance. Most methods build a
 * parameterized SQL statement with a parameter list in placeholder order, pass both to
 * connectionToSQL (executeGeneralQueryNoCache for reads, executeGeneralUpdate for writes), and
 * wrap the outcome in a UnifiedExternalReturnObject whose return code is GENERAL_RC_OK,
 * GENERAL_RC_WARNING or GENERAL_RC_ERROR. Read methods copy columns by position into HashMaps,
 * lists or single values, then hand the ResultSet to closeResultSetStatementAndConnection. The
 * static systemFieldToDB map is filled when the singleton is built. It translates property keys to
 * column names for updateChangesForSystem and limits which column names
 * updatezVMSystemServiceMachine may splice into SQL text. Minidisk and API passwords are written
 * as SecureStringDB encryption strings, and the minidisk ones are decrypted again on read.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Final, with a private constructor, so getInstance is the only way to get an instance. The only
 * state shared between calls is the singleton reference and systemFieldToDB, which is read-only
 * once it is filled. Every other value lives in locals of each method.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp. All Rights Reserved.")
public final class ConnectionToSQLSystem {

	/**
	 * The GENERAL_RS_* values are numerically equal to the second argument passed to setReturnCode
	 * by addZVMSystem (4), by most update methods (8) and by deleteZVMSystem (12).
	 */
	protected static final int GENERAL_RS_SELECT = 0;
	protected static final int GENERAL_RS_INSERT = 4;
	protected static final int GENERAL_RS_UPDATE = 8;
	protected static final int GENERAL_RS_DELETE = 12;

	protected static final int GENERAL_RS_OK = 0;

	/**
	 * These codes are the first argument to setReturnCode. OK means a row was found or changed. In
	 * most methods WARNING means a query returned no row or an update touched none. ERROR means an
	 * exception was caught. getallSystemsForNFSServer, getallSystemNamesForDirectory and
	 * getAllzVMSystemIPAddresses use ERROR for a null ResultSet as well.
	 */
	protected static final int GENERAL_RC_OK = 0;
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;

	/**
	 * Holds the single instance. It is volatile so that a thread taking the unsynchronized path in
	 * getInstance sees a fully built object, including the systemFieldToDB entries the constructor
	 * put before the reference was published.
	 */
	private static volatile ConnectionToSQLSystem me = null;

	// maps system property names to VM_System_Table column names
	private static HashMap<String, String> systemFieldToDB = new HashMap();

	/**
	 * Runs once, under the class lock taken in getInstance. systemFieldToDB is filled here, before
	 * the instance becomes visible, so every method that reads the map finds all its entries. The
	 * connectionToSQL.getInstance() call obtains that singleton at construction time; the returned
	 * reference is not kept, and each method asks for it again.
	 */
	private ConnectionToSQLSystem() {

		initilazeSystemFiledToDB();

		connectionToSQL.getInstance();
	}

	/**
	 * Double-checked locking. The first null test keeps later calls free of the lock. The second
	 * test, inside the synchronized block, stops two threads that both saw null from building two
	 * instances.
	 */
	public static ConnectionToSQLSystem getInstance() {
		if (me == null) {
			synchronized (ConnectionToSQLSystem.class) {
				if (me == null) {
					me = new ConnectionToSQLSystem();
				}
			}
		}
		return me;
	}

	/**
	 * Clears the map first, so after a call it holds exactly these 47 entries. Most keys equal
	 * their column names, but three differ: VM_System_3270_Tunnel maps to
	 * VM_System_3270_Is_SSL_Tunnel, VM_System_Dir_ID to VM_System_Directory, and isTLSEnc to
	 * VM_System_IsEncrypted. These are the same 47 keys that getAllPropertiesForzVMSystem puts in
	 * its result map. VM_System_API_User, VM_System_MAINT_Pass and the three minidisk password
	 * columns have no entry, so the map-driven update paths cannot write them.
	 */
	private static void initilazeSystemFiledToDB() {
		systemFieldToDB.clear();
		systemFieldToDB.put("VM_System_Name", "VM_System_Name");
		systemFieldToDB.put("VM_CPC_ID", "VM_CPC_ID");
		systemFieldToDB.put("VM_System_Version", "VM_System_Version");
		systemFieldToDB.put("VM_System_Service_Level", "VM_System_Service_Level");
		systemFieldToDB.put("VM_System_Arch", "VM_System_Arch");
		systemFieldToDB.put("VM_System_IP", "VM_System_IP");
		systemFieldToDB.put("VM_System_IPv6", "VM_System_IPv6");
		systemFieldToDB.put("VM_System_HOSTNAME", "VM_System_HOSTNAME");
		systemFieldToDB.put("VM_System_Type", "VM_System_Type");
		systemFieldToDB.put("VM_system_Description", "VM_system_Description");
		systemFieldToDB.put("VM_System_Status", "VM_System_Status");
		systemFieldToDB.put("VM_System_CPU_no", "VM_System_CPU_no");
		systemFieldToDB.put("VM_System_CPU_Serial", "VM_System_CPU_Serial");
		systemFieldToDB.put("VM_System_Machine_ID", "VM_System_Machine_ID");
		systemFieldToDB.put("VM_System_Created_User", "VM_System_Created_User");
		systemFieldToDB.put("VM_System_Created_TimeStamp", "VM_System_Created_TimeStamp");
		systemFieldToDB.put("VM_System_Update_User", "VM_System_Update_User");
		systemFieldToDB.put("VM_System_Update_TimeStamp", "VM_System_Update_TimeStamp");
		systemFieldToDB.put("VM_System_CLC_Server_IP_Address", "VM_System_CLC_Server_IP_Address");
		systemFieldToDB.put("VM_System_CLC_Server_Port", "VM_System_CLC_Server_Port");
		systemFieldToDB.put("VM_System_DIRMAINT_Read_Pass", "VM_System_DIRMAINT_Read_Pass");
		systemFieldToDB.put("VM_System_DASD_Dummy_Region_Name", "VM_System_DASD_Dummy_Region_Name");
		systemFieldToDB.put("VM_System_DASD_Dummy_Region_VOLID", "VM_System_DASD_Dummy_Region_VOLID");
		systemFieldToDB.put("VM_System_API_Port", "VM_System_API_Port");
		systemFieldToDB.put("VM_System_IPL_Time", "VM_System_IPL_Time");
		systemFieldToDB.put("VM_System_Ian", "VM_System_Ian");
		systemFieldToDB.put("VM_System_Locker", "VM_System_Locker");
		systemFieldToDB.put("VM_System_AUTOLOG_Name", "VM_System_AUTOLOG_Name");
		systemFieldToDB.put("VM_System_AUTOLOG_Pass", "VM_System_AUTOLOG_Pass");
		systemFieldToDB.put("VM_System_New_Dev_Pool_DASD", "VM_System_New_Dev_Pool_DASD");
		systemFieldToDB.put("VM_System_New_Dev_Pool_OSA", "VM_System_New_Dev_Pool_OSA");
		systemFieldToDB.put("VM_System_New_Dev_Pool_HIPER", "VM_System_New_Dev_Pool_HIPER");
		systemFieldToDB.put("VM_System_New_Dev_Pool_FCP", "VM_System_New_Dev_Pool_FCP");
		systemFieldToDB.put("VM_System_Short_Service_Machine", "VM_System_Short_Service_Machine");
		systemFieldToDB.put("VM_System_Long_Service_Machine", "VM_System_Long_Service_Machine");
		systemFieldToDB.put("VM_System_CSC_Service_Machine", "VM_System_CSC_Service_Machine");
		systemFieldToDB.put("VM_System_Performance_Machine", "VM_System_Performance_Machine");
		systemFieldToDB.put("VM_System_Service_Machine_Logonby_Access",
				"VM_System_Service_Machine_Logonby_Access");
		systemFieldToDB.put("VM_System_NFS_Server_Name", "VM_System_NFS_Server_Name");
		systemFieldToDB.put("VM_System_3270_Port", "VM_System_3270_Port");
		systemFieldToDB.put("VM_System_3270_Tunnel", "VM_System_3270_Is_SSL_Tunnel");
		systemFieldToDB.put("VM_System_VM_Name", "VM_System_VM_Name");
		systemFieldToDB.put("VM_System_Dir_ID", "VM_System_Directory");
		systemFieldToDB.put("isTLSEnc", "VM_System_IsEncrypted");
		systemFieldToDB.put("VM_System_EDEV_Range_Low", "VM_System_EDEV_Range_Low");
		systemFieldToDB.put("VM_System_EDEV_Range_High", "VM_System_EDEV_Range_High");
		systemFieldToDB.put("VM_System_Signal_Shutdowntime", "VM_System_Signal_Shutdowntime");
	}

	/**
	 * Returns one map per row of the whole table, ordered by VM_System_Name. The 48 selected
	 * columns are read strictly by position, so the put calls below must follow the SELECT list
	 * exactly; adding a column means editing both. Unlike the other bulk reads, this query also
	 * selects VM_System_API_User and VM_System_MAINT_Pass. It leaves out VM_System_IPL_Time and
	 * returns the two timestamps unformatted.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSystems() {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			// The statement has no placeholders, so an empty parameter list is passed.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_Name,VM_CPC_ID,VM_System_Version,VM_System_Service_Level,VM_System_Arch,VM_System_IP,VM_System_IPv6,VM_System_HOSTNAME,VM_System_Type,VM_system_Description,VM_System_Status,VM_System_CPU_no,VM_System_CPU_Serial,VM_System_Machine_ID,VM_System_CLC_Server_IP_Address,VM_System_CLC_Server_Port,VM_System_DASD_Dummy_Region_Name,VM_System_DASD_Dummy_Region_VOLID,VM_System_DIRMAINT_Read_Pass,VM_System_API_Port,VM_System_Created_User,VM_System_Created_TimeStamp,VM_System_Update_User,VM_System_Update_TimeStamp,VM_System_Locker,VM_System_Ian,VM_System_AUTOLOG_Name,VM_System_AUTOLOG_Pass,"
							+ "VM_System_Short_Service_Machine,VM_System_Long_Service_Machine,VM_System_CSC_Service_Machine,VM_System_New_Dev_Pool_DASD,VM_System_New_Dev_Pool_OSA,VM_System_New_Dev_Pool_HIPER,VM_System_New_Dev_Pool_FCP,VM_System_Performance_Machine,VM_System_Service_Machine_Logonby_Access,VM_System_NFS_Server_Name "
							+ ",VM_System_3270_Port "
							+ ",VM_System_3270_Is_SSL_Tunnel,VM_System_VM_Name,VM_System_Directory,VM_System_IsEncrypted,VM_System_API_User,VM_System_MAINT_Pass,VM_System_EDEV_Range_Low,VM_System_EDEV_Range_High,VM_System_Signal_Shutdowntime FROM VM_System_Table ORDER BY VM_System_Name",
					new ArrayList());
			// Gets one HashMap per row. It is set as return data only when the ResultSet is
			// non-null, so zero rows give OK with an empty list.
			List retBuf = new ArrayList();
			if (result != null) {
				while (result.next()) {
					int i = 0;
					// The metadata is fetched again for every row, although only its column count
					// is used, to size the map.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// The capacity is the column count plus one, with load factor 1.0. For 48
					// columns the requested capacity is 49, which HashMap rounds up to a table of
					// 64. With load factor 1.0 the threshold is 64, so the 48 entries never cause
					// a resize.
					HashMap map = new HashMap(columnsNumber + 1, 1.0F);

					// i starts at 0 and ++i runs before each read, so the first read uses column 1
					// as JDBC requires and each put consumes exactly one column. getInt and
					// getBoolean return 0 and false for SQL NULL, so numeric and flag entries are
					// never null, while string entries can be.
					map.put("VM_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_CPC_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Version", connectionToSQL.getStringIntern(result.getString(++i)));
					// Columns 4, 12, 14, 42 and 48 are read as ints and boxed. Callers get Integer
					// objects under these keys, while every other scalar is a String.
					map.put("VM_System_Service_Level", Integer.valueOf(result.getInt(++i)));
					map.put("VM_System_Arch", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_IP", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_IPv6", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_HOSTNAME", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_system_Description", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_CPU_no", Integer.valueOf(result.getInt(++i)));
					map.put("VM_System_CPU_Serial", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Machine_ID", Integer.valueOf(result.getInt(++i)));
					map.put("VM_System_CLC_Server_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_CLC_Server_Port", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_DASD_Dummy_Region_Name",
							connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_DASD_Dummy_Region_VOLID",
							connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_DIRMAINT_Read_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_API_Port", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_AUTOLOG_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_AUTOLOG_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Short_Service_Machine",
							connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Long_Service_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_CSC_Service_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_New_Dev_Pool_DASD", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_New_Dev_Pool_OSA", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_New_Dev_Pool_HIPER", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_New_Dev_Pool_FCP", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Performance_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Service_Machine_Logonby_Access", Boolean.valueOf(result.getBoolean(++i)));
					map.put("VM_System_NFS_Server_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_3270_Port", connectionToSQL.getStringIntern(result.getString(++i)));
					// Column 40, VM_System_3270_Is_SSL_Tunnel, is stored under the key
					// VM_System_3270_Tunnel. Likewise VM_System_Directory (column 42) goes under
					// VM_System_Dir_ID and VM_System_IsEncrypted (column 43) under isTLSEnc,
					// matching systemFieldToDB.
					map.put("VM_System_3270_Tunnel", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_VM_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Dir_ID", Integer.valueOf(result.getInt(++i)));
					map.put("isTLSEnc", Boolean.valueOf(result.getBoolean(++i)));

					// Columns 44 and 45 are selected only by this bulk read. Maps from
					// getAllPropertiesForzVMSystem and getAllSystemsInScope lack these two keys.
					map.put("VM_System_API_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_MAINT_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_EDEV_Range_Low", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_EDEV_Range_High", connectionToSQL.getStringIntern(result.getString(++i)));

					// Column 48 is the last. i equals 48 after this read, the length of the SELECT
					// list.
					map.put("VM_System_Signal_Shutdowntime", Integer.valueOf(result.getInt(++i)));

					retBuf.add(map);
				}
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				// A null ResultSet yields WARNING with no data set.
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			// Any exception, including one thrown partway through the rows, is logged and becomes
			// ERROR. Rows already read are dropped, because retBuf is only attached on the success
			// path.
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}

		// Called after the try/catch, so the ResultSet is handed back both after success and after
		// a caught exception. result is still null here if the query call itself threw.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/**
	 * Reads one system by exact name into a single map of 47 entries. Its column list differs from
	 * getAllSystems in three ways: the timestamps are formatted in SQL, VM_System_IPL_Time sits
	 * between the NFS server name and the 3270 port, and the API user and MAINT password are not
	 * selected. Only the first row is read; any further rows with the same name are ignored.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForzVMSystem(String sysName) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			// DATE_FORMAT with '%Y-%m-%d %k:%i' renders year-month-day, then the hour without zero
			// padding, then two-digit minutes. The CAST to CHAR(16) limits the result to 16
			// characters, so the map holds a display string rather than the raw column value.
			String selectSQL = "SELECT VM_System_Name,VM_CPC_ID,VM_System_Version,VM_System_Service_Level,VM_System_Arch,VM_System_IP,VM_System_IPv6,VM_System_HOSTNAME,VM_System_Type,VM_system_Description,VM_System_Status,VM_System_CPU_no,VM_System_CPU_Serial,VM_System_Machine_ID,VM_System_CLC_Server_IP_Address,VM_System_CLC_Server_Port,VM_System_DASD_Dummy_Region_Name,VM_System_DASD_Dummy_Region_VOLID,VM_System_DIRMAINT_Read_Pass,VM_System_API_Port,VM_System_Created_User,CAST(DATE_FORMAT(VM_System_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),VM_System_Update_User,CAST(DATE_FORMAT(VM_System_Update_TimeStamp,'%Y-%m-%d %k:%i')  AS CHAR(16)),VM_System_Locker,VM_System_Ian,VM_System_AUTOLOG_Name,VM_System_AUTOLOG_Pass,"
					+ "VM_System_Short_Service_Machine,VM_System_Long_Service_Machine,VM_System_CSC_Service_Machine,VM_System_New_Dev_Pool_DASD,VM_System_New_Dev_Pool_OSA,VM_System_New_Dev_Pool_HIPER,VM_System_New_Dev_Pool_FCP,VM_System_Performance_Machine,VM_System_Service_Machine_Logonby_Access,VM_System_NFS_Server_Name,VM_System_IPL_Time,VM_System_3270_Port,VM_System_3270_Is_SSL_Tunnel,VM_System_VM_Name,VM_System_Directory,VM_System_IsEncrypted,VM_System_EDEV_Range_Low,VM_System_EDEV_Range_High,VM_System_Signal_Shutdowntime FROM VM_System_Table WHERE VM_System_Name = ? ";

			List parmList = new ArrayList();

			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			// && short-circuits, so next() is never called on a null ResultSet. A null ResultSet
			// and an empty one both lead to WARNING with no data.
			if ((result != null) && (result.next())) {
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				// 47 columns plus one gives a requested capacity of 48, which is rounded up to a
				// table of 64. The 47 entries stay below the threshold at load factor 1.0.
				HashMap map = new HashMap(columnsNumber + 1, 1.0F);
				int i = 0;
				map.put("VM_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_CPC_ID", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Version", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Service_Level", Integer.valueOf(result.getInt(++i)));
				map.put("VM_System_Arch", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_IP", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_IPv6", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_HOSTNAME", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Type", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_system_Description", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Status", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_CPU_no", Integer.valueOf(result.getInt(++i)));
				map.put("VM_System_CPU_Serial", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Machine_ID", Integer.valueOf(result.getInt(++i)));
				map.put("VM_System_CLC_Server_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_CLC_Server_Port", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_DASD_Dummy_Region_Name", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_DASD_Dummy_Region_VOLID", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_DIRMAINT_Read_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_API_Port", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_AUTOLOG_Name", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_AUTOLOG_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Short_Service_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Long_Service_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_CSC_Service_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_New_Dev_Pool_DASD", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_New_Dev_Pool_OSA", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_New_Dev_Pool_HIPER", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_New_Dev_Pool_FCP", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Performance_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_Service_Machine_Logonby_Access", Boolean.valueOf(result.getBoolean(++i)));
				map.put("VM_System_NFS_Server_Name", connectionToSQL.getStringIntern(result.getString(++i)));
				// Column 39 holds the IPL time, which only this per-system read and getSystemIPL
				// return. From here on, each column index is one higher than in
				// getAllSystemsInScope.
				map.put("VM_System_IPL_Time", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_3270_Port", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_3270_Tunnel", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_VM_Name", connectionToSQL.getStringIntern(result.getString(++i)));

				// Column 43, VM_System_Directory, is stored as an int under VM_System_Dir_ID; a
				// NULL column becomes 0.
				map.put("VM_System_Dir_ID", Integer.valueOf(result.getInt(++i)));

				map.put("isTLSEnc", Boolean.valueOf(result.getBoolean(++i)));

				map.put("VM_System_EDEV_Range_Low", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_System_EDEV_Range_High", connectionToSQL.getStringIntern(result.getString(++i)));

				// Column 47 is the last of this SELECT.
				map.put("VM_System_Signal_Shutdowntime", Integer.valueOf(result.getInt(++i)));

				retObject.setReturnData(map);

				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			WAVEDebug.debugMsg(e);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Lists the names of systems whose VM_System_NFS_Server_Name equals the argument exactly.
	 * There is no ORDER BY, so the list follows the order in which the database returns rows. No
	 * match gives OK with an empty list, while a null ResultSet gives ERROR rather than WARNING.
	 */
	public UnifiedExternalReturnObject<List<String>> getallSystemsForNFSServer(String nfsServerName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			String selectSQL = "SELECT VM_System_Name FROM VM_System_Table WHERE VM_System_NFS_Server_Name = ?";

			List parmList = new ArrayList();

			parmList.add(nfsServerName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				List retList = new ArrayList();
				while (result.next()) {
					// Column 1 is the only selected column.
					String tmpSysName = connectionToSQL.getStringIntern(result.getString(1));

					retList.add(tmpSysName);
				}
				retObject.setReturnData(retList);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			WAVEDebug.debugMsg(e);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Same pattern as getallSystemsForNFSServer, keyed on the directory id. An empty match is OK
	 * with an empty list, and a null ResultSet is ERROR.
	 */
	public UnifiedExternalReturnObject<List<String>> getallSystemNamesForDirectory(int directoryID) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			String selectSQL = "SELECT VM_System_Name FROM VM_System_Table WHERE VM_System_Directory = ?";

			List parmList = new ArrayList();

			// Boxed, because the parameter list carries Objects.
			parmList.add(Integer.valueOf(directoryID));

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				List retList = new ArrayList();
				while (result.next()) {
					String tmpSysName = connectionToSQL.getStringIntern(result.getString(1));

					retList.add(tmpSysName);
				}
				retObject.setReturnData(retList);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			WAVEDebug.debugMsg(e);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Returns the maps of the systems the user may see, with each scope entry used as a LIKE
	 * pattern on VM_System_Name. The patterns are ORed inside one WHERE clause, so a system
	 * matched by several patterns still appears once, ordered by name with the rest.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSystemsInScope(WaveUser user) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject();

		// Created before any checks, so the early return for an empty scope can hand back an empty
		// list.
		List<HashMap<String, Object>> retBuf = new ArrayList();

		StringBuffer whereClause = new StringBuffer();
		List parmList = new ArrayList();

		// A null user is replaced by a WaveUser named WAVEinit, and that user's scope list is
		// used.
		if (user == null) {
			user = new WaveUser("WAVEinit");
		}

		List effectiveSystemsInScopeList = user.getSystemNameForType();

		// An empty scope returns OK with an empty list and runs no SQL. This also keeps the
		// statement from being built with an empty WHERE ().
		if (effectiveSystemsInScopeList.size() == 0) {
			retObject.setReturnData(retBuf);
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			return retObject;
		}

		// Builds one LIKE term per scope entry, in list order, and adds its bind value in the same
		// step, so the nth placeholder lines up with the nth parameter. For a scope of SYS* and
		// PROD1, the clause becomes "VM_System_Name LIKE ?  || VM_System_Name LIKE ? " with
		// parameters SYS% and PROD1. Under MySQL's default SQL mode, || is read as OR.
		Iterator sysNameIt = effectiveSystemsInScopeList.iterator();
		while (sysNameIt.hasNext()) {
			String tmpSysName = (String) sysNameIt.next();

			if (whereClause.length() > 0) {
				whereClause.append(" || ");
			}
			whereClause.append("VM_System_Name LIKE ? ");

			// scope entries use '*' as wildcard, SQL LIKE uses '%'
			parmList.add(tmpSysName.replace('*', '%'));
		}

		ResultSet result = null;
		try {
			// Selects 46 columns: the same first 38 as getAllSystems, then the 3270, VM name,
			// directory, encryption, EDEV and shutdown columns. Timestamps are formatted as in
			// getAllPropertiesForzVMSystem, and the IPL time and API credentials are not selected.
			// The whereClause is wrapped in parentheses so its ORed terms form one condition. The
			// patterns travel as bind values, so a literal % or _ in a scope entry also acts as a
			// wildcard.
			String selectSQL = "SELECT VM_System_Name,VM_CPC_ID,VM_System_Version,VM_System_Service_Level,VM_System_Arch,VM_System_IP,VM_System_IPv6,VM_System_HOSTNAME,VM_System_Type,VM_system_Description,VM_System_Status,VM_System_CPU_no,VM_System_CPU_Serial,VM_System_Machine_ID,VM_System_CLC_Server_IP_Address,VM_System_CLC_Server_Port,VM_System_DASD_Dummy_Region_Name,VM_System_DASD_Dummy_Region_VOLID,VM_System_DIRMAINT_Read_Pass,VM_System_API_Port,VM_System_Created_User,CAST(DATE_FORMAT(VM_System_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),VM_System_Update_User,CAST(DATE_FORMAT(VM_System_Update_TimeStamp,'%Y-%m-%d %k:%i')  AS CHAR(16)),VM_System_Locker,VM_System_Ian,VM_System_AUTOLOG_Name,VM_System_AUTOLOG_Pass,"
					+ "VM_System_Short_Service_Machine,VM_System_Long_Service_Machine,VM_System_CSC_Service_Machine,VM_System_New_Dev_Pool_DASD,VM_System_New_Dev_Pool_OSA,VM_System_New_Dev_Pool_HIPER,VM_System_New_Dev_Pool_FCP,VM_System_Performance_Machine,VM_System_Service_Machine_Logonby_Access,VM_System_NFS_Server_Name,VM_System_3270_Port,VM_System_3270_Is_SSL_Tunnel,VM_System_VM_Name,VM_System_Directory,VM_System_IsEncrypted,VM_System_EDEV_Range_Low,VM_System_EDEV_Range_High,VM_System_Signal_Shutdowntime FROM VM_System_Table WHERE (" + whereClause.toString() + ") " + " ORDER BY VM_System_Name ";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				// Each row is copied by position exactly as in getAllSystems, with metadata read
				// per row to size the map.
				while (result.next()) {
					int i = 0;
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap map = new HashMap(columnsNumber + 1, 1.0F);

					map.put("VM_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_CPC_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Version", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Service_Level", Integer.valueOf(result.getInt(++i)));
					map.put("VM_System_Arch", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_IP", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_IPv6", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_HOSTNAME", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_system_Description", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_CPU_no", Integer.valueOf(result.getInt(++i)));
					map.put("VM_System_CPU_Serial", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Machine_ID", Integer.valueOf(result.getInt(++i)));
					map.put("VM_System_CLC_Server_IP_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_CLC_Server_Port", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_DASD_Dummy_Region_Name",
							connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_DASD_Dummy_Region_VOLID",
							connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_DIRMAINT_Read_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_API_Port", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_AUTOLOG_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_AUTOLOG_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Short_Service_Machine",
							connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Long_Service_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_CSC_Service_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_New_Dev_Pool_DASD", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_New_Dev_Pool_OSA", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_New_Dev_Pool_HIPER", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_New_Dev_Pool_FCP", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Performance_Machine", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Service_Machine_Logonby_Access", Boolean.valueOf(result.getBoolean(++i)));
					map.put("VM_System_NFS_Server_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					// From column 39 on, each index is one lower than in
					// getAllPropertiesForzVMSystem, because the IPL time is absent.
					map.put("VM_System_3270_Port", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_3270_Tunnel", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_VM_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_Dir_ID", Integer.valueOf(result.getInt(++i)));
					map.put("isTLSEnc", Boolean.valueOf(result.getBoolean(++i)));
					map.put("VM_System_EDEV_Range_Low", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_System_EDEV_Range_High", connectionToSQL.getStringIntern(result.getString(++i)));

					// Column 46 is the last of this SELECT.
					map.put("VM_System_Signal_Shutdowntime", Integer.valueOf(result.getInt(++i)));

					retBuf.add(map);
				}
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retBuf);
			} else {
				// A null ResultSet gives WARNING. Its data stays unset, so the empty retBuf is not
				// returned on this path.
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Encrypts the three minidisk passwords and stores them, together with the modifying user, for
	 * one system. VM_System_Update_TimeStamp is not changed here. The Integer data is the affected
	 * row count: 0 when no row has that name, or -1 after an exception.
	 */
	public UnifiedExternalReturnObject<Integer> updateMinidiskPasswordsForSystem(String sysName,
			String minidiskReadPass, String minidiskWritePass, String minidiskMultiPass, String modifyingUser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject();

		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_Minidisk_Read_Pass = ?, VM_System_Minidisk_Write_Pass = ?,VM_System_Minidisk_Multi_Pass = ?,VM_System_Update_User = ? WHERE VM_System_Name = ?";

			List parmList = new ArrayList();
			// Each password is turned into bytes with the platform default charset and wrapped in
			// a SecureStringDB. The stored value is the string from getEncryptionStringAndIV,
			// which getMinidiskPasswordsForSystem later validates and decrypts. A null password
			// throws NullPointerException here, which the catch turns into ERROR with -1 before
			// anything is written.
			parmList.add(new SecureStringDB(minidiskReadPass.getBytes()).getEncryptionStringAndIV());
			parmList.add(new SecureStringDB(minidiskWritePass.getBytes()).getEncryptionStringAndIV());
			parmList.add(new SecureStringDB(minidiskMultiPass.getBytes()).getEncryptionStringAndIV());

			parmList.add(modifyingUser);

			parmList.add(sysName);

			// The parameter order must follow the placeholders: the three passwords, then the
			// user, then the name for the WHERE clause.
			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Integer.valueOf(result));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(Integer.valueOf(result));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(Integer.valueOf(-1));
		}

		return retObject;
	}

	/**
	 * Returns the three minidisk passwords under their column names. Each column goes through the
	 * same steps. An empty value becomes "". The keyword READ, WRITE or MULTI for its own column,
	 * in any case, passes through unchanged. An encrypted string accepted by
	 * SecureString.validateEncryptedStringAndIV is decrypted. Anything else becomes "".
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> getMinidiskPasswordsForSystem(String systemName) {
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			List parmList = new ArrayList();
			parmList.add(systemName);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_Minidisk_Read_Pass,VM_System_Minidisk_Write_Pass,VM_System_Minidisk_Multi_Pass FROM VM_System_Table WHERE VM_System_Name = ? ",
					parmList);
			if ((result != null) && (result.next())) {
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				// Three columns plus one gives a requested capacity of four for the three entries.
				HashMap retBuf = new HashMap(columnsNumber + 1, 1.0F);

				String readPassword = connectionToSQL.getStringIntern(result.getString(1));
				String writePassword = connectionToSQL.getStringIntern(result.getString(2));
				String multiPassword = connectionToSQL.getStringIntern(result.getString(3));
				// Worked cases for the read column: a stored "read" is returned as "read", a value
				// written by updateMinidiskPasswordsForSystem comes back decrypted, and a value
				// that fails validation comes back as "". Callers therefore cannot tell a rejected
				// value from an empty column.
				if (readPassword.length() > 0) {
					// Only READ is exempt for this column. A read column holding WRITE or MULTI
					// goes on to validation and, if it fails, becomes "".
					if (!readPassword.equalsIgnoreCase("READ")) {
						if (SecureString.validateEncryptedStringAndIV(readPassword)) {
							// Here SecureStringDB is built from the stored encrypted string, not
							// from bytes as on the write path.
							readPassword = new SecureStringDB(readPassword).revealClearText();
						} else {
							readPassword = "";
						}
					}
					retBuf.put("VM_System_Minidisk_Read_Pass", readPassword);
				} else {
					retBuf.put("VM_System_Minidisk_Read_Pass", "");
				}

				if (writePassword.length() > 0) {
					// Same steps as the read column, with WRITE as the keyword that passes through
					// unchanged.
					if (!writePassword.equalsIgnoreCase("WRITE")) {
						if (SecureString.validateEncryptedStringAndIV(writePassword)) {
							writePassword = new SecureStringDB(writePassword).revealClearText();
						} else {
							writePassword = "";
						}
					}
					retBuf.put("VM_System_Minidisk_Write_Pass", writePassword);
				} else {
					retBuf.put("VM_System_Minidisk_Write_Pass", "");
				}

				if (multiPassword.length() > 0) {
					// Same steps again, with MULTI as the keyword that passes through unchanged.
					if (!multiPassword.equalsIgnoreCase("MULTI")) {
						if (SecureString.validateEncryptedStringAndIV(multiPassword)) {
							multiPassword = new SecureStringDB(multiPassword).revealClearText();
						} else {
							multiPassword = "";
						}
					}
					retBuf.put("VM_System_Minidisk_Multi_Pass", multiPassword);
				} else {
					retBuf.put("VM_System_Minidisk_Multi_Pass", "");
				}

				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Stores a username and a password that arrives already wrapped as SecureStringDB; the
	 * database receives its getEncryptionStringAndIV string. Like the minidisk update, it sets
	 * VM_System_Update_User but not the update timestamp. The Integer data is the row count, or -1
	 * after an exception.
	 */
	public UnifiedExternalReturnObject<Integer> updateTVPAPICredentialsForSystem(String sysName,
			String newTVPAPIUsername, SecureStringDB newTVPAPIUserPass, String modifyingUser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_API_User = ?, VM_System_MAINT_Pass = ?,VM_System_Update_User = ? WHERE VM_System_Name = ?";

			List parmList = new ArrayList();
			parmList.add(newTVPAPIUsername);
			// A null newTVPAPIUserPass throws NullPointerException here, which is reported as
			// ERROR with -1.
			parmList.add(newTVPAPIUserPass.getEncryptionStringAndIV());

			parmList.add(modifyingUser);

			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Integer.valueOf(result));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(Integer.valueOf(result));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(Integer.valueOf(-1));
		}

		return retObject;
	}

	/**
	 * Returns the username upper-cased and VM_System_MAINT_Pass as stored. There is no decryption
	 * step here, unlike getMinidiskPasswordsForSystem.
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> getTVPAPICredentialsForSystem(String sysName) {
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			List parmList = new ArrayList();
			parmList.add(sysName);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_API_User,VM_System_MAINT_Pass FROM VM_System_Table WHERE VM_System_Name = ? ",
					parmList);
			if ((result != null) && (result.next())) {
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				HashMap retBuf = new HashMap(columnsNumber + 1, 1.0F);

				String tvpAPIUserName = connectionToSQL.getStringIntern(result.getString(1));
				String tvpAPIUserPass = connectionToSQL.getStringIntern(result.getString(2));

				// toUpperCase() with no argument follows the JVM's default locale. The password
				// below is not changed.
				retBuf.put("VM_System_API_User", tvpAPIUserName.toUpperCase());

				retBuf.put("VM_System_MAINT_Pass", tvpAPIUserPass);

				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * The single-column lookups from here on share one shape. They bind the name, read column 1 of
	 * the first row, and return OK with that value. No matching row gives WARNING with no data,
	 * and an exception gives ERROR.
	 */
	public UnifiedExternalReturnObject<String> getIPforzVMSystem(String sysName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			List parmList = new ArrayList();
			parmList.add(sysName);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_IP FROM VM_System_Table WHERE VM_System_Name = ? ", parmList);
			if ((result != null) && (result.next())) {
				String retIP = connectionToSQL.getStringIntern(result.getString(1));
				retObject.setReturnData(retIP);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * The parameter is named sysID, but it is compared with VM_System_Name.
	 */
	public UnifiedExternalReturnObject<String> getServiceMachineIPforzVMSystem(String sysID) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			List parmList = new ArrayList();
			parmList.add(sysID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_CLC_Server_IP_Address FROM VM_System_Table WHERE VM_System_Name = ? ",
					parmList);
			if ((result != null) && (result.next())) {
				String retBuf = connectionToSQL.getStringIntern(result.getString(1));
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * The port is read as a String, as in the bulk reads, not as a number.
	 */
	public UnifiedExternalReturnObject<String> getServiceMachinePortForSystem(String sysID) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			List parmList = new ArrayList();
			parmList.add(sysID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_CLC_Server_Port FROM VM_System_Table WHERE VM_System_Name = ? ", parmList);
			if ((result != null) && (result.next())) {
				String retBuf = connectionToSQL.getStringIntern(result.getString(1));
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Runs the same query as getSystemStatus; the two differ only in the order in which they set
	 * the code and the data.
	 */
	public UnifiedExternalReturnObject<String> getStatusForzVMsystem(String zVMName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			List parmList = new ArrayList();
			parmList.add(zVMName);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_Status FROM VM_System_Table WHERE VM_System_Name = ? ", parmList);
			if ((result != null) && (result.next())) {
				String retBuf = connectionToSQL.getStringIntern(result.getString(1));

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retBuf);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * The parameter list is built before the try, so building it cannot produce an ERROR result.
	 */
	public UnifiedExternalReturnObject<String> getSystemIPL(String zVMName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

		List parmList = new ArrayList();

		parmList.add(zVMName);

		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_IPL_Time FROM VM_System_Table WHERE VM_System_Name = ? ", parmList);
			if ((result != null) && (result.next())) {
				String retBuf = connectionToSQL.getStringIntern(result.getString(1));

				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Same query and outcomes as getStatusForzVMsystem.
	 */
	public UnifiedExternalReturnObject<String> getSystemStatus(String zVMName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

		List parmList = new ArrayList();

		parmList.add(zVMName);

		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_Status FROM VM_System_Table WHERE VM_System_Name = ? ", parmList);
			if ((result != null) && (result.next())) {
				String retBuf = connectionToSQL.getStringIntern(result.getString(1));

				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Returns VM_System_Update_TimeStamp as getString renders it, not in the DATE_FORMAT form used
	 * by the bulk reads.
	 */
	public UnifiedExternalReturnObject<String> getLastModifyForzVMsystem(String zVMName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();

		ResultSet result = null;
		try {
			List parmList = new ArrayList();
			parmList.add(zVMName);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_System_Update_TimeStamp FROM VM_System_Table WHERE VM_System_Name = ? ", parmList);
			if ((result != null) && (result.next())) {
				String retBuf = connectionToSQL.getStringIntern(result.getString(1));

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retBuf);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Overwrites 25 columns of one system: 24 bound values plus NOW() for the update timestamp,
	 * with requestor as the update user. The map must hold every key read below, using the
	 * read-side names such as VM_System_3270_Tunnel. A missing key makes toString throw
	 * NullPointerException, which ends as ERROR with nothing written. The Boolean data is true in
	 * every branch, so only the return code tells success from failure.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMSystemDetails(HashMap<String, Object> map,
			String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_system_Description = ?,VM_System_HOSTNAME = ?,VM_System_IP = ?,VM_System_IPv6 = ?,VM_System_Status = ?,VM_System_Type = ?,VM_System_Version = ?,VM_System_Service_Level = ?,VM_System_CLC_Server_IP_Address = ?,VM_System_CLC_Server_Port = ?,VM_System_API_Port = ?,VM_System_DASD_Dummy_Region_Name = ?,VM_System_DASD_Dummy_Region_VOLID = ?,VM_System_DIRMAINT_Read_Pass = ?,VM_System_Update_User= ?,VM_System_Update_TimeStamp = NOW(),VM_System_Short_Service_Machine = ?,VM_System_Long_Service_Machine = ?,VM_System_CSC_Service_Machine = ?,VM_System_Performance_Machine = ?,VM_System_Service_Machine_Logonby_Access = ?,VM_System_NFS_Server_Name = ?,VM_System_3270_Port = ?,VM_System_3270_Is_SSL_Tunnel = ?,VM_System_VM_Name = ? WHERE VM_System_Name = ?;";

			List parmList = new ArrayList();
			// Every value except VM_System_VM_Name goes through toString, so an Integer or Boolean
			// taken from a read map is sent as its text, for example "true" or "3".
			parmList.add(map.get("VM_system_Description").toString());
			parmList.add(map.get("VM_System_HOSTNAME").toString());
			parmList.add(map.get("VM_System_IP").toString());
			parmList.add(map.get("VM_System_IPv6").toString());
			parmList.add(map.get("VM_System_Status").toString());
			parmList.add(map.get("VM_System_Type").toString());
			parmList.add(map.get("VM_System_Version").toString());
			parmList.add(map.get("VM_System_Service_Level").toString());
			parmList.add(map.get("VM_System_CLC_Server_IP_Address").toString());
			parmList.add(map.get("VM_System_CLC_Server_Port").toString());
			parmList.add(map.get("VM_System_API_Port").toString());
			parmList.add(map.get("VM_System_DASD_Dummy_Region_Name").toString());
			parmList.add(map.get("VM_System_DASD_Dummy_Region_VOLID").toString());
			parmList.add(map.get("VM_System_DIRMAINT_Read_Pass").toString());

			// requestor takes the 15th position, matching VM_System_Update_User. NOW() between it
			// and the service machine names takes no parameter.
			parmList.add(requestor);

			parmList.add(map.get("VM_System_Short_Service_Machine").toString());
			parmList.add(map.get("VM_System_Long_Service_Machine").toString());
			parmList.add(map.get("VM_System_CSC_Service_Machine").toString());
			parmList.add(map.get("VM_System_Performance_Machine").toString());
			parmList.add(map.get("VM_System_Service_Machine_Logonby_Access").toString());
			parmList.add(map.get("VM_System_NFS_Server_Name").toString());
			parmList.add(map.get("VM_System_3270_Port").toString());
			parmList.add(map.get("VM_System_3270_Tunnel").toString());
			// Added without toString, so a null VM name is bound as it is instead of throwing.
			parmList.add(map.get("VM_System_VM_Name"));

			// The last parameter fills the WHERE placeholder, so this key selects the row rather
			// than changing it.
			parmList.add(map.get("VM_System_Name").toString());

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(true));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(true));
		}
		return retObject;
	}

	/**
	 * Uses the current user name from WAVEvariables as the requestor.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMSystemStatus(String sysName, String status) {
		return updatezVMSystemStatus(sysName, status,
				WAVEvariables.getInstance().getCurrWAVEUserName());
	}

	/**
	 * Sets the status, update user and NOW() for one system. The data is true only when a row
	 * changed; a miss gives WARNING, subcode 8, with false.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMSystemStatus(String sysName, String status,
			String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_Status = ?,VM_System_Update_User= ?,VM_System_Update_TimeStamp= NOW() WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(status);
			parmList.add(requestor);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * Stores the IPL time as the given string, which getSystemIPL reads back, together with the
	 * requestor and NOW().
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemIPL(String sysName, String systemIPL,
			String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_IPL_Time = ?,VM_System_Update_User= ?,VM_System_Update_TimeStamp= NOW() WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(systemIPL);
			parmList.add(requestor);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * The Integer data is the affected row count (0 on a miss) or -1 after an exception.
	 */
	public UnifiedExternalReturnObject<Integer> updateSystemLocker(String sysName, String locker,
			String modifier) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject();

		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_Locker = ?,VM_System_Update_User= ?,VM_System_Update_TimeStamp= NOW() WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(locker);
			parmList.add(modifier);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Integer.valueOf(result));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Integer.valueOf(result));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Integer.valueOf(-1));
		}
		return retObject;
	}

	/**
	 * Same shape as updatezVMSystemStatus, writing VM_System_Ian.
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemIAN(String sysName, String ian,
			String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();

		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_Ian = ?,VM_System_Update_User= ?,VM_System_Update_TimeStamp= NOW() WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(ian);
			parmList.add(requestor);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * The null checks run before any SQL and use distinct subcodes: 1 for a missing system name
	 * and 2 for a missing manager. The manager value is upper-cased and written to
	 * VM_System_DIRMAINT_Read_Pass along with the update user and timestamp.
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemDirectoryManager(String sysName,
			String directoryManager, String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();

		if (sysName == null) {
			retObject.setReturnCode(GENERAL_RC_WARNING, 1);
			retObject.setReturnData(Boolean.valueOf(false));
			return retObject;
		}
		if (directoryManager == null) {
			retObject.setReturnCode(GENERAL_RC_WARNING, 2);
			retObject.setReturnData(Boolean.valueOf(false));
			return retObject;
		}

		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_DIRMAINT_Read_Pass = ?,VM_System_Update_User= ?,VM_System_Update_TimeStamp= NOW() WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(directoryManager.toUpperCase());
			parmList.add(requestor);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * The int is boxed for the parameter list. The Boolean data is true in all three branches, so
	 * callers must read the return code to learn the outcome.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMSystemCPUnum(String sysName, int newCPUnum,
			String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();

		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_CPU_no = ?,VM_System_Update_User= ?,VM_System_Update_TimeStamp= NOW() WHERE VM_System_Name = ?";

			List parmList = new ArrayList();
			parmList.add(Integer.valueOf(newCPUnum));
			parmList.add(requestor);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(true));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(true));
		}
		return retObject;
	}

	/**
	 * Same shape as the other single-column setters that record requestor and NOW(), writing
	 * VM_System_DASD_Dummy_Region_VOLID.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMSystemDummyRegionVOLID(String sysName,
			String dummyVolid, String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_DASD_Dummy_Region_VOLID = ?,VM_System_Update_User= ?,VM_System_Update_TimeStamp= NOW() WHERE VM_System_Name = ?";

			List parmList = new ArrayList();
			parmList.add(dummyVolid);
			parmList.add(requestor);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * ServiceName must be a column name, that is, one of systemFieldToDB's values rather than its
	 * keys. VM_System_3270_Is_SSL_Tunnel passes the check, while VM_System_3270_Tunnel and null
	 * are refused with ERROR. For VM_System_Short_Service_Machine the statement becomes "UPDATE
	 * VM_System_Table SET VM_System_Short_Service_Machine= ? WHERE VM_System_Name = ?". Only the
	 * value and the name are bound. The update user and timestamp are left unchanged.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMSystemServiceMachine(String sysName,
			String ServiceName, String newMac) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();

		// the column name is put into the SQL text, so only known columns are accepted
		if (!systemFieldToDB.containsValue(ServiceName)) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
			return retObject;
		}

		try {
			String updateSQL = new StringBuilder().append("UPDATE VM_System_Table SET ").append(ServiceName)
					.append("= ? ").append("WHERE ").append("VM_System_Name")
					.append(" = ?").toString();

			List parmList = new ArrayList();
			parmList.add(newMac);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * Inserts a new row with 51 columns: 49 bound values plus NOW() for both the created and the
	 * update timestamp, with requestor as both users. Some columns get constants instead of tmpSys
	 * values. VM_System_Machine_ID gets "0", which getzVMSystemWarningField later reads.
	 * VM_System_MAINT_Pass, VM_System_API_User and the three minidisk passwords get empty strings
	 * until their own update methods write them.
	 */
	public UnifiedExternalReturnObject<Boolean> addZVMSystem(zVMsystem tmpSys, String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			// The VALUES list is built in groups. Counting the ? marks gives 20, then 9 around the
			// two NOW() calls, then 5, 5, 5, 2 and 3, for 49 in all. This must equal the size of
			// parmList and follow the order of the column list.
			String insertSQL = "INSERT INTO VM_System_Table (VM_System_Name,VM_CPC_ID,VM_System_Version,VM_System_Service_Level,VM_System_Arch,VM_System_IP,VM_System_IPv6,VM_System_HOSTNAME,VM_System_Type,VM_system_Description,VM_System_Status,VM_System_CPU_no,VM_System_CPU_Serial,VM_System_Machine_ID,VM_System_CLC_Server_IP_Address,VM_System_CLC_Server_Port,VM_System_DASD_Dummy_Region_Name,VM_System_DASD_Dummy_Region_VOLID,VM_System_DIRMAINT_Read_Pass,VM_System_MAINT_Pass,VM_System_API_Port,VM_System_Created_User,VM_System_Created_TimeStamp,VM_System_Update_User,VM_System_Update_TimeStamp,VM_System_IPL_Time,VM_System_Locker,VM_System_Ian,VM_System_AUTOLOG_Name,VM_System_AUTOLOG_Pass,VM_System_API_User,"
					+ "VM_System_Short_Service_Machine,VM_System_Long_Service_Machine,VM_System_CSC_Service_Machine,VM_System_New_Dev_Pool_DASD,VM_System_New_Dev_Pool_OSA,VM_System_New_Dev_Pool_HIPER,VM_System_New_Dev_Pool_FCP,VM_System_Performance_Machine,VM_System_Service_Machine_Logonby_Access,VM_System_NFS_Server_Name,VM_System_3270_Port,VM_System_3270_Is_SSL_Tunnel,VM_System_VM_Name,VM_System_Directory,VM_System_IsEncrypted"
					+ ",VM_System_Minidisk_Read_Pass,VM_System_Minidisk_Write_Pass,VM_System_Minidisk_Multi_Pass,VM_System_EDEV_Range_Low,VM_System_EDEV_Range_High) " + "VALUES("
					+ "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?"
					+ "," + "?,?,NOW(),?,NOW(),?,?,?,?,?,?" + ",?,?,?,?,?" + ",?,?,?,?,?" + ","
					+ "?,?,?,?,?" + ",?,?" + ",?,?,?)";

			List parmList = new ArrayList();

			// Properties read through toString throw NullPointerException when missing, which
			// turns the whole insert into ERROR with subcode 4. The raw properties added further
			// down may be null and are bound as they are.
			parmList.add(tmpSys.getName());
			parmList.add(tmpSys.getCPCID());
			parmList.add(tmpSys.getProperty("VM_System_Version").toString());
			parmList.add(tmpSys.getProperty("VM_System_Service_Level").toString());
			parmList.add(tmpSys.getProperty("VM_System_Arch").toString());
			parmList.add(tmpSys.getProperty("VM_System_IP").toString());
			parmList.add(tmpSys.getProperty("VM_System_IPv6").toString());
			parmList.add(tmpSys.getProperty("VM_System_HOSTNAME").toString());
			parmList.add(tmpSys.getProperty("VM_System_Type").toString());
			parmList.add(tmpSys.getProperty("VM_system_Description").toString());

			parmList.add(tmpSys.getProperty("VM_System_Status").toString());
			parmList.add(tmpSys.getProperty("VM_System_CPU_no").toString());
			parmList.add(tmpSys.getProperty("VM_System_CPU_Serial").toString());
			// VM_System_Machine_ID starts at "0" for every new system.
			parmList.add("0");
			parmList.add(tmpSys.getProperty("VM_System_CLC_Server_IP_Address").toString());
			parmList.add(tmpSys.getProperty("VM_System_CLC_Server_Port").toString());
			parmList.add(tmpSys.getProperty("VM_System_DASD_Dummy_Region_Name").toString());
			parmList.add(tmpSys.getProperty("VM_System_DASD_Dummy_Region_VOLID").toString());
			parmList.add(tmpSys.getProperty("VM_System_DIRMAINT_Read_Pass").toString());
			// VM_System_MAINT_Pass starts empty; updateTVPAPICredentialsForSystem fills it later.
			parmList.add("");
			parmList.add(tmpSys.getProperty("VM_System_API_Port").toString());

			// requestor is added twice: once as the created user and once as the update user. The
			// NOW() placeholders between them take no parameter.
			parmList.add(requestor);

			parmList.add(requestor);

			parmList.add(tmpSys.getProperty("VM_System_IPL_Time").toString());

			parmList.add(tmpSys.getProperty("VM_System_Locker").toString());

			parmList.add(tmpSys.getProperty("VM_System_Ian").toString());
			parmList.add(tmpSys.getProperty("VM_System_AUTOLOG_Name").toString());
			parmList.add(tmpSys.getProperty("VM_System_AUTOLOG_Pass").toString());
			// VM_System_API_User starts empty, beside the MAINT password.
			parmList.add("");

			parmList.add(tmpSys.getProperty("VM_System_Short_Service_Machine").toString());
			parmList.add(tmpSys.getProperty("VM_System_Long_Service_Machine").toString());
			parmList.add(tmpSys.getProperty("VM_System_CSC_Service_Machine").toString());
			// The device pools, performance machine, logon-by flag, NFS server and 3270 port are
			// bound as raw property objects, not as their toString text.
			parmList.add(tmpSys.getProperty("VM_System_New_Dev_Pool_DASD"));
			parmList.add(tmpSys.getProperty("VM_System_New_Dev_Pool_OSA"));
			parmList.add(tmpSys.getProperty("VM_System_New_Dev_Pool_HIPER"));
			parmList.add(tmpSys.getProperty("VM_System_New_Dev_Pool_FCP"));
			parmList.add(tmpSys.getProperty("VM_System_Performance_Machine"));
			parmList.add(tmpSys.getProperty("VM_System_Service_Machine_Logonby_Access"));
			parmList.add(tmpSys.getProperty("VM_System_NFS_Server_Name"));
			parmList.add(tmpSys.getProperty("VM_System_3270_Port"));
			parmList.add(tmpSys.getProperty("VM_System_3270_Tunnel").toString());
			parmList.add(tmpSys.getProperty("VM_System_VM_Name").toString());

			// The directory id and the encryption flag are also bound raw, under their read-side
			// keys VM_System_Dir_ID and isTLSEnc.
			parmList.add(tmpSys.getProperty("VM_System_Dir_ID"));
			parmList.add(tmpSys.getProperty("isTLSEnc"));

			// The three minidisk password columns start empty. getMinidiskPasswordsForSystem
			// returns "" for them until updateMinidiskPasswordsForSystem runs.
			parmList.add("");
			parmList.add("");
			parmList.add("");

			parmList.add(tmpSys.getProperty("VM_System_EDEV_Range_Low").toString());
			parmList.add(tmpSys.getProperty("VM_System_EDEV_Range_High").toString());

			int result = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 4);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 4);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * Deletes every row with exactly that name. A miss gives WARNING with subcode 12, and an
	 * exception gives ERROR with subcode 12.
	 */
	public UnifiedExternalReturnObject<Boolean> deleteZVMSystem(String tmpSys) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String deleteSQL = "DELETE FROM VM_System_Table WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(tmpSys);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 12);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 12);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * The value comes first and the system name second, the reverse of most setters here. The
	 * catch does not call WAVEDebug, so a failure shows only as ERROR with false. The update user
	 * and timestamp are left unchanged.
	 */
	public UnifiedExternalReturnObject<Boolean> updateCLCServerIPForSystem(String CLCIPAddress, String tmpSys) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_CLC_Server_IP_Address = ? WHERE VM_System_Name = ?";

			List parmList = new ArrayList();
			parmList.add(CLCIPAddress);
			parmList.add(tmpSys);

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * Same shape as updateCLCServerIPForSystem: the value comes first, and the catch does not log.
	 */
	public UnifiedExternalReturnObject<Boolean> updateCLCServerPortForSystem(String CLCServerPort, String tmpSys) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_CLC_Server_Port = ? WHERE VM_System_Name = ?";

			List parmList = new ArrayList();
			parmList.add(CLCServerPort);
			parmList.add(tmpSys);

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * The argument is upper-cased in SQL before the comparison, so "abc" matches a stored "ABC".
	 * Whether it also matches a stored lower-case name depends on the column's collation. Not
	 * found gives OK with false. After an exception the data is true with ERROR, so a caller
	 * reading only the Boolean treats the name as present.
	 */
	public UnifiedExternalReturnObject<Boolean> checkIfzVMSystemExistByName(String name) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT UPPER(VM_System_Name) FROM VM_System_Table WHERE VM_System_Name = UPPER(?)";
			List parmList = new ArrayList();
			parmList.add(name);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if ((result != null) && (result.next())) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(Boolean.valueOf(true));
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Exact match on VM_System_IP, with the same outcomes as the name check, including true with
	 * ERROR after an exception.
	 */
	public UnifiedExternalReturnObject<Boolean> checkIfzVMSystemExistByIP(String IP) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT VM_System_IP FROM VM_System_Table WHERE VM_System_IP = ?";
			List parmList = new ArrayList();
			parmList.add(IP);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if ((result != null) && (result.next())) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(Boolean.valueOf(true));
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Returns the first matching system name. With several systems on one IP the rest are ignored,
	 * and without ORDER BY the database decides which comes first. No match gives WARNING with "",
	 * and an exception gives ERROR with null, so the data also tells the two cases apart.
	 */
	public UnifiedExternalReturnObject<String> getSystemNameForIP(String ip) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT VM_System_Name FROM VM_System_Table WHERE VM_System_IP = ?";
			List parmList = new ArrayList();
			parmList.add(ip);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if ((result != null) && (result.next())) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData("");
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Same as getSystemNameForIP, but matched against the service machine address column.
	 */
	public UnifiedExternalReturnObject<String> getServiceMachineSystemForIP(String ip) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT VM_System_Name FROM VM_System_Table WHERE VM_System_CLC_Server_IP_Address = ?";
			List parmList = new ArrayList();
			parmList.add(ip);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if ((result != null) && (result.next())) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData("");
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Reads VM_System_Machine_ID, which addZVMSystem seeds with 0 and updatezVMSystemWarningField
	 * overwrites. The getObject null test is needed because getInt returns 0 for SQL NULL; without
	 * it, a NULL column would look like a stored 0. No row, a NULL value and an exception all give
	 * -1, told apart by WARNING versus ERROR.
	 */
	public UnifiedExternalReturnObject<Integer> getzVMSystemWarningField(String name) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try {
			String getFieldSQL = "SELECT VM_System_Machine_ID FROM VM_System_Table WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(name);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(getFieldSQL, parmList);
			if ((result != null) && (result.next()) && (result.getObject(1) != null)) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Integer.valueOf(result.getInt(1)));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(Integer.valueOf(-1));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(Integer.valueOf(-1));
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/**
	 * Writes VM_System_Machine_ID, the column getzVMSystemWarningField reads. A miss and an
	 * exception both give WARNING with subcode 8 and false, so the return code does not separate
	 * the two.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMSystemWarningField(String name, Integer Value) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateFieldSQL = "UPDATE VM_System_Table SET VM_System_Machine_ID = ? WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(Value);
			parmList.add(name);

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateFieldSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * The two-argument form passes a null Connection to the three-argument one.
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemDirectory(String sysName, Integer directoryID) {
		return updateSystemDirectory(sysName, directoryID, null);
	}

	/**
	 * Passes transactionConn through to the executeGeneralUpdate overload that takes a Connection.
	 * Success is reported with subcode 8, unlike the 0 used by most setters.
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemDirectory(String sysName, Integer directoryID,
			Connection transactionConn) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateFieldSQL = "UPDATE VM_System_Table SET VM_System_Directory = ? WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(directoryID);
			parmList.add(sysName);

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateFieldSQL, parmList,
					transactionConn);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 8);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * Sets VM_System_VM_Name with requestor and NOW(). A miss gives WARNING with subcode 8.
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemVMname(String sysName, String vmName,
			String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_VM_Name = ?,VM_System_Update_User= ?,VM_System_Update_TimeStamp= NOW() WHERE VM_System_Name = ?";

			List parmList = new ArrayList();
			parmList.add(vmName);
			parmList.add(requestor);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * Only VM_CPC_ID changes; the update user and timestamp stay as they were. The Integer data is
	 * the row count, or -1 after an exception.
	 */
	public UnifiedExternalReturnObject<Integer> updateSystemCPC(String sysName, String cpc_ID) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_CPC_ID = ? WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			parmList.add(cpc_ID);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Integer.valueOf(result));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(Integer.valueOf(result));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(Integer.valueOf(-1));
		}
		return retObject;
	}

	/**
	 * Collects both the system IP and the service machine IP of every row into one list without
	 * duplicates, in first-seen order. For example, rows (A, B) and (C, B) give [A, B, C].
	 * List.contains is a linear scan, so the work grows with the square of the number of distinct
	 * addresses. A null column is added once, because ArrayList.contains matches null.
	 */
	public UnifiedExternalReturnObject<List<String>> getAllzVMSystemIPAddresses() {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject();
		List<String> retList = new ArrayList();

		ResultSet result = null;
		try {
			String selectSQL = "SELECT VM_System_IP,VM_System_CLC_Server_IP_Address FROM VM_System_Table";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList());

			if (result != null) {
				while (result.next()) {
					String systemIP = connectionToSQL.getStringIntern(result.getString(1));
					String systemSMIP = connectionToSQL.getStringIntern(result.getString(2));

					if (!retList.contains(systemIP)) {
						retList.add(systemIP);
					}
					if (!retList.contains(systemSMIP)) {
						retList.add(systemSMIP);
					}
				}
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retList);
			} else {
				// A null ResultSet gives ERROR with the empty list. An exception gives ERROR with
				// no data set.
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(retList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Writes only VM_System_AUTOLOG_Name; the update user and timestamp are left unchanged.
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemAutologName(String sysName,
			String autologMachineName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_AUTOLOG_Name = ? WHERE VM_System_Name = ?";

			List parmList = new ArrayList();
			parmList.add(autologMachineName);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * The password is stored exactly as given, with no SecureStringDB step, unlike the minidisk
	 * and API passwords.
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemAutologPass(String sysName,
			String autologMachinePass) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_AUTOLOG_Pass = ? WHERE VM_System_Name = ?";

			List parmList = new ArrayList();
			parmList.add(autologMachinePass);
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * Maps the pool type to its column with case-sensitive equals, so "dasd" is refused. An
	 * unknown type gives ERROR with no data and runs no SQL. The type test runs before the try, so
	 * a null type throws NullPointerException to the caller. For OSA the statement is "UPDATE
	 * VM_System_Table SET VM_System_New_Dev_Pool_OSA = ? WHERE VM_System_Name = ?"; the column
	 * name comes only from the four literals.
	 */
	public UnifiedExternalReturnObject<Integer> updateDevicePoolForNewDevicesForSystem(String sysName,
			String newDevPoolID, String newDevPoolType) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject();

		String fieldToUpdateInSystemTable = null;
		if (newDevPoolType.equals("DASD")) {
			fieldToUpdateInSystemTable = "VM_System_New_Dev_Pool_DASD";
		} else if (newDevPoolType.equals("OSA")) {
			fieldToUpdateInSystemTable = "VM_System_New_Dev_Pool_OSA";
		} else if (newDevPoolType.equals("HIPER")) {
			fieldToUpdateInSystemTable = "VM_System_New_Dev_Pool_HIPER";
		} else if (newDevPoolType.equals("FCP")) {
			fieldToUpdateInSystemTable = "VM_System_New_Dev_Pool_FCP";
		}
		if (fieldToUpdateInSystemTable == null) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			return retObject;
		}
		String updateSQL = new StringBuilder().append("UPDATE VM_System_Table SET ")
				.append(fieldToUpdateInSystemTable).append(" = ? ").append("WHERE ")
				.append("VM_System_Name").append(" = ?").toString();

		List parmList = new ArrayList();
		parmList.add(newDevPoolID);
		parmList.add(sysName);
		try {
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
			// The row count is returned as data for both OK and WARNING. After an exception the
			// data stays unset.
			retObject.setReturnData(Integer.valueOf(InsertResult));
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		return retObject;
	}

	/**
	 * Builds an UPDATE from the entries whose keys systemFieldToDB knows, translating each key to
	 * its column; unknown keys are skipped without notice. An empty input map returns OK with 0
	 * and runs no SQL. A non-empty map with no known key returns WARNING with -1. Every outcome
	 * uses subcode 8. The update user and timestamp change only if the map contains them.
	 */
	public UnifiedExternalReturnObject<Integer> updateChangesForSystem(String sysName,
			HashMap<String, Object> newMetaDataMap) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject();
		try {
			List parmList = new ArrayList();
			boolean updateValue = false;
			StringBuffer updateSQL = new StringBuffer(
					"UPDATE VM_System_Table SET ");

			Iterator<Map.Entry<String, Object>> entryI = newMetaDataMap.entrySet().iterator();

			// Checked after the iterator is created but before it is used, so nothing is appended
			// for an empty map.
			if (newMetaDataMap.size() == 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 8);
				retObject.setReturnData(Integer.valueOf(0));
				return retObject;
			}

			// Each placeholder and its parameter are added in the same loop step, so their order
			// follows the HashMap's iteration order and still lines up. For
			// {VM_System_Status=ACTIVE, isTLSEnc=true, other=1}, one possible result is "UPDATE
			// VM_System_Table SET VM_System_Status= ?,VM_System_IsEncrypted= ?" with parameters
			// ACTIVE and true; other is dropped.
			while (entryI.hasNext()) {
				Map.Entry<String, Object> attribEntry = (Map.Entry) entryI.next();
				String tmpKey = systemFieldToDB.get(attribEntry.getKey());
				Object value = attribEntry.getValue();
				if (tmpKey != null) {
					// updateValue also records that a column is already listed, so the comma goes
					// before every column except the first.
					if (updateValue) {
						updateSQL.append(",");
					}
					// timestamp columns given as "NOW()" are set by the database
					if (((tmpKey.indexOf("VM_System_Update_TimeStamp") > -1)
							|| (tmpKey.indexOf("VM_System_Created_TimeStamp") > -1))
							&& ("NOW()".equals((String) value))) {
						// The (String) cast in the test above throws ClassCastException when a
						// timestamp key carries a non-String value; the catch turns that into
						// ERROR. Any timestamp value other than NOW() is bound as an ordinary
						// parameter below.
						updateSQL.append(tmpKey + "= NOW()");
						updateValue = true;
					} else {
						updateSQL.append(tmpKey + "= ?");
						// A HashMap value is encoded to an XML string with WAVEXMLEncoderHashMap
						// and waveXMLwrite before binding. An empty HashMap becomes "" rather than
						// an empty XML document. Values of other types are bound unchanged.
						if ((value instanceof HashMap)) {
							HashMap<String, String> newAttribtues = (HashMap) new UnCheckedObjectCaster()
									.cast(value);
							String attribXMLStr = "";
							if (newAttribtues.size() > 0) {
								WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
								WAVExml xml = encoder.encodeXML(newAttribtues);
								attribXMLStr = xml.waveXMLwrite();
								value = attribXMLStr;
							} else {
								value = "";
							}
						}
						parmList.add(value);
						updateValue = true;
					}
				}
			}
			if (updateValue) {
				// sysName is added last to match the WHERE placeholder appended here.
				updateSQL.append(" WHERE VM_System_Name = ?");
				parmList.add(sysName);

				int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL.toString(), parmList);

				if (res > 0) {
					// Success also carries subcode 8, and the row count is returned as data.
					retObject.setReturnCode(GENERAL_RC_OK, 8);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				}

				retObject.setReturnData(Integer.valueOf(res));
				return retObject;
			}
			retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			retObject.setReturnData(Integer.valueOf(-1));
			return retObject;
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Integer.valueOf(-1));
		}
		return retObject;
	}

	/**
	 * Stores the flag as the integer 1 or 0. Unboxing a null isEncrypted throws
	 * NullPointerException inside the try, which gives ERROR with false. The update user and
	 * timestamp are not changed.
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemTLSEncryption(String sysName, Boolean isEncrypted) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();
		try {
			String updateSQL = "UPDATE VM_System_Table SET VM_System_IsEncrypted = ? WHERE VM_System_Name = ?";
			List parmList = new ArrayList();
			if (isEncrypted) {
				parmList.add(Integer.valueOf(1));
			} else {
				parmList.add(Integer.valueOf(0));
			}
			parmList.add(sysName);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(Boolean.valueOf(true));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(Boolean.valueOf(false));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}

	/**
	 * This method has no try/catch, so anything executeGeneralUpdate throws reaches the caller
	 * instead of becoming ERROR. A miss is reported as ERROR with subcode 8, not the WARNING most
	 * setters use. The Integer is added to the parameter list as it is, even when null.
	 */
	public UnifiedExternalReturnObject<Boolean> updateSystemSignalShutdowntime(String sysName,
			Integer signalShutdowntime) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject();

		String updateSQL = "UPDATE VM_System_Table SET VM_System_Signal_Shutdowntime = ? WHERE VM_System_Name = ?";

		List parmList = new ArrayList();
		parmList.add(signalShutdowntime);
		parmList.add(sysName);

		int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

		if (result > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(Boolean.valueOf(true));
		} else {
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.valueOf(false));
		}
		return retObject;
	}
}
