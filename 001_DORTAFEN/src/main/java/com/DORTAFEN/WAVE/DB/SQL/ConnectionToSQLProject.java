package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public final class ConnectionToSQLProject {

	/**
	 * Constants for use internally
	 */
	protected static final int GENERAL_RS_SELECT = 0x0;
	/**
	 * Reason codes name the operation: 0 select, 4 insert, 8 update, 12 delete. Combined with a
	 * return code they give pairs such as 8-12 for an exception during a delete.
	 */
	protected static final int GENERAL_RS_INSERT = 0x4;
	protected static final int GENERAL_RS_UPDATE = 0x8;
	protected static final int GENERAL_RS_DELETE = 0xC;

	/**
	 * Equal to GENERAL_RS_SELECT (0), so a reason code of 0 cannot tell success apart from a
	 * select problem. The return code must be checked as well.
	 */
	protected static final int GENERAL_RS_OK = 0;

	/**
	 * Constants for return and reason code classes
	 */
	protected static final int GENERAL_RC_OK = 0x0;
	/**
	 * Return-code classes: 0 ok, 4 warning (statement ran but matched or returned nothing), 8
	 * error (exception).
	 */
	protected static final int GENERAL_RC_WARNING = 0x4;
	protected static final int GENERAL_RC_ERROR = 0x8;
	/**
	 * Double-checked locking: volatile makes sure a thread that sees a non-null instance without
	 * taking the lock also sees it fully constructed.
	 */
	private static volatile ConnectionToSQLProject me = null;


	private ConnectionToSQLProject() {
		// Calls connectionToSQL.getInstance() once while this singleton is built and discards the
		// result.
		connectionToSQL.getInstance();
	}

	public static ConnectionToSQLProject getInstance() {

		if (me == null) {
			synchronized (ConnectionToSQLProject.class) {
				if (me == null) {
					me = new ConnectionToSQLProject();
				}
			}
		}
		return me;
	}

	/**
	 * This method will add the passed in WAVEProject object to the data store
	 * <p>
	 * 
	 * @return UnifiedExternalReturnObject, Boolean Data which indicates success or failure. Return & Reason Codes as follows.
	 * 
	 *         0 - 0 (success)
	 * 
	 *         4 - 4 (WAVEProject not added)
	 * 
	 *         8 - 4 (other errors)
	 *         <p>
	 * @see com.DORTAFEN.WAVE.UnifiedReturnObject
	 */

	public UnifiedExternalReturnObject<Boolean> addProject(WAVEProject proj, String requestor) {
		// Positional VALUES depend on the table's column order: 11 placeholders plus 2 NOW() fill
		// 13 columns. These are name, description, contact name, phone, email, team, department,
		// create user, create time, update user, update time, locker and Ian, the same order the
		// SELECT * readers map by index.
		String insertSQL = "INSERT INTO Site_Project_Table VALUES (?,?,?,?,?,?,?,?,NOW(),?,NOW(),?,?)";

		List<Object> parmList = new ArrayList<Object>();

		parmList.add(proj.getName());
		parmList.add(proj.getDescription());
		parmList.add(proj.getContactName());
		parmList.add(proj.getContactPhone());
		parmList.add(proj.getContactEMail());
		parmList.add(proj.getTeam());
		parmList.add(proj.getDepartment());
		parmList.add(requestor);
		parmList.add(requestor);
		// Locker and Ian both start as empty strings, and only lockProject and ianProject change
		// them later.
		parmList.add("");
		parmList.add("");

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				// Zero affected rows counts as a warning, not an error, and only a positive count
				// is success.
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(false);

		}

		return (retObject);

	}

	/**
	 * This method will delete the passed in WAVEProject from the data store
	 * <p>
	 * 
	 * @return UnifiedExternalReturnObject, Boolean Data which indicates success or failure. Return & Reason Codes as follows.
	 * 
	 *         0 - 0 (success)
	 * 
	 *         4 - 12 (WAVEProject not found)
	 * 
	 *         8 - 12 (no database connection or exception)
	 *         <p>
	 * @see com.DORTAFEN.WAVE.UnifiedReturnObject
	 */
	public UnifiedExternalReturnObject<Boolean> deleteWAVEProject(WAVEProject proj) {

		// Deletes every row with this exact name. The count is not checked against 1.
		String updateSQL = "DELETE FROM Site_Project_Table WHERE Site_Project_Name = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(proj.getName());
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				// Zero rows deleted means no project had this name.
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}

		return (retObject);

	}

	/**
	 * This method will change the passed in objects lock indicator to the designated name
	 * <p>
	 * 
	 * @return UnifiedExternalReturnObject, Integer Data which indicates success or failure. Return & Reason Codes as follows.
	 * 
	 *         0 - 0 (success, integer indicates number of rows changed)
	 * 
	 *         4 - 8 (WAVEProject not found, Integer indicates zero)
	 * 
	 *         8 - 8 (no database connection, Integer indicates -1)
	 *         <p>
	 * @see com.DORTAFEN.WAVE.UnifiedReturnObject
	 */
	public UnifiedExternalReturnObject<Integer> lockProject(String projectName, String locker, String modifyUser) {

		// The WHERE matches on name only, so the current locker value has no effect on whether the
		// update applies.
		String updateSQL = "UPDATE Site_Project_Table SET Site_Project_Locker = ?, Site_Project_Update_User = ?,Site_Project_Update_Time =NOW() WHERE Site_Project_Name= ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(locker);
		parmList.add(modifyUser);

		parmList.add(projectName);
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(res);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(res);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			// -1 separates an exception from 0, which means no row matched.
			retObject.setReturnData(-1);
		}

		return (retObject);

	}

	/**
	 * This method will change the passed in projects Ian value
	 * <p>
	 * 
	 * @return UnifiedExternalReturnObject, Boolean Data which indicates success or failure. Return & Reason Codes as follows.
	 * 
	 *         0 - 0 (success)
	 * 
	 *         4 - 8 (WAVEProject not found)
	 * 
	 *         8 - 8 (no database connection or exception)
	 *         <p>
	 * @see com.DORTAFEN.WAVE.UnifiedReturnObject
	 */
	public UnifiedExternalReturnObject<Boolean> ianProject(String projectName, String projectIan, String requestor) {

		// Like lockProject, this matches on name only and stamps the update user and time along
		// with the new Ian value.
		String updateSQL = "UPDATE Site_Project_Table SET Site_Project_Ian = ?, Site_Project_Update_User = ?,Site_Project_Update_Time =NOW() WHERE Site_Project_Name= ?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(projectIan);
		parmList.add(requestor);
		parmList.add(projectName);
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);

		}

		return (retObject);

	}

	/**
	 * This method will check whether a project with the passed in name exists in the underlying physical data store
	 * <p>
	 * 
	 * 
	 * @return UnifiedExternalReturnObject, Boolean Data which indicates whether the project exists. Return & Reason Codes as follows.
	 * 
	 *         0 - 0 (success)
	 * 
	 *         4 - 0 (no result set, data indicates true)
	 * 
	 *         8 - 0 (other errors, data indicates true)
	 *         <p>
	 * @see com.DORTAFEN.WAVE.UnifiedReturnObject
	 */
	public UnifiedExternalReturnObject<Boolean> checkIfProjectExists(String projName) {

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		ResultSet result = null;
		try {

			List<Object> parmList = new ArrayList<Object>();
			// Exact match, unlike the LIKE match used for scope names.
			String selectSQL = "SELECT Site_Project_Name  FROM Site_Project_Table  WHERE Site_Project_Name = ? ";

			parmList.add(projName);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);

				// The OK code is set before next(). If next() throws, the catch replaces it with
				// 8-0 and data true.
				if (result.next())
					retObject.setReturnData(true);
				else
					retObject.setReturnData(false);

			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				// A missing result set and an exception both report the project as existing, never
				// as absent.
				retObject.setReturnData(true); // if no result set assume we had a hit
			}

		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(true); // if exception assume we had a hit
		}

		// Runs on every path after the try, with result still null when the query threw or
		// returned nothing.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return (retObject);

	}

	/**
	 * This method will return an array list of hashmaps of all projects that match the scope passed in.
	 * <p>
	 * 
	 * @return UnifiedExternalReturnObject, List of project property maps. Return & Reason Codes as follows.
	 * 
	 *         0 - 0 (success, empty list if nothing in scope)
	 * 
	 *         4 - 0 (no result set, empty list)
	 * 
	 *         8 - 0 (other errors)
	 *         <p>
	 * @see com.DORTAFEN.WAVE.UnifiedReturnObject
	 */

	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllProjectsInScope(WaveUser user) {

		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		List<HashMap<String, String>> retbuf = new ArrayList<HashMap<String, String>>();
		List<Object> parmList = new ArrayList<Object>();
		// Initialize buffer for where clause, this is built from the project names in the user's scope.

		StringBuffer whereClause = new StringBuffer();
		List<String> effectiveProjectsInScopeList = user.getEffectiveScopeObjectNamesForType("Project");

		// An empty scope returns before the SQL is built, because an empty where clause would
		// leave "WHERE" with nothing after it.
		if (effectiveProjectsInScopeList.size() == 0) { //Nothing in scope, get out of here
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retbuf);
			return (retObject);
		}

		// Build the where clause from the effective scope elements and set parm list as the elemnts are added
		Iterator<String> projNameI = effectiveProjectsInScopeList.iterator();
		boolean isFirst = true;
		while (projNameI.hasNext()) {
			String projName = projNameI.next();
			if (!isFirst) {
				// Terms are joined with ||, which the database must read as logical OR. For scope
				// {"A*", "B"} the clause is " Site_Project_Name LIKE ?  ||  Site_Project_Name LIKE
				// ? " with parameters "A%" and "B".
				whereClause.append(" || ");
			}
			whereClause.append(" ").append("Site_Project_Name").append(" LIKE ? ");
			// Only '*' is turned into the SQL wildcard '%'. Any other LIKE metacharacter in a
			// scope name, such as '_', passes through unchanged.
			parmList.add(projName.replace('*', '%'));
			isFirst = false;
		}

		String selectSQL = "SELECT * FROM Site_Project_Table WHERE " + whereClause.toString();
		ResultSet result = null;

		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				while (result.next()) {
					// Metadata is fetched again for each row, and its column count only sizes the
					// map.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// Capacity is columns + 1 with load factor 1.0. For 13 columns that asks for
					// 14 (HashMap rounds it to 16), so the 13 puts never trigger a resize.
					HashMap<String, String> map = new HashMap<String, String>(columnsNumber + 1, 1.0f);
					// Columns are read by position 1 to 13, in the order the INSERT in addProject
					// writes them. Extra columns are ignored, and fewer than 13 make getString
					// throw, which lands in the error path.
					map.put("Site_Project_Name", connectionToSQL.getStringIntern(result.getString(1)));
					map.put("Site_Project_Description", connectionToSQL.getStringIntern(result.getString(2)));
					map.put("Site_Project_Contact_Name", connectionToSQL.getStringIntern(result.getString(3)));
					map.put("Site_Project_Phone", connectionToSQL.getStringIntern(result.getString(4)));
					map.put("Site_Project_Email", connectionToSQL.getStringIntern(result.getString(5)));
					map.put("Site_Project_Team", connectionToSQL.getStringIntern(result.getString(6)));
					map.put("Site_Project_Department", connectionToSQL.getStringIntern(result.getString(7)));
					map.put("Site_Project_Create_User", connectionToSQL.getStringIntern(result.getString(8)));
					map.put("Site_Project_Create_Time", connectionToSQL.getStringIntern(result.getString(9)));
					map.put("Site_Project_Update_User", connectionToSQL.getStringIntern(result.getString(10)));
					map.put("Site_Project_Update_Time", connectionToSQL.getStringIntern(result.getString(11)));
					map.put("Site_Project_Locker", connectionToSQL.getStringIntern(result.getString(12)));
					map.put("Site_Project_Ian", connectionToSQL.getStringIntern(result.getString(13)));

					retbuf.add(map);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retbuf);
			} else {
				// A missing result set still returns the empty list, never null.
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retbuf);

			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(retbuf);

		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return (retObject);

	}

	/**
	 * This method will return an array list of hashmaps of ALL projects
	 * 
	 * <p>
	 * 
	 * @return UnifiedExternalReturnObject, List of project property maps. Return & Reason Codes as follows.
	 * 
	 *         0 - 0 (success)
	 * 
	 *         4 - 0 (no result set, null list)
	 * 
	 *         8 - 0 (other errors, null list)
	 *         <p>
	 * @see com.DORTAFEN.WAVE.UnifiedReturnObject
	 */

	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllProjects() {

		List<HashMap<String, String>> retbuf = new ArrayList<HashMap<String, String>>();

		String selectSQL = "SELECT * FROM Site_Project_Table;";

		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		ResultSet result = null;
		try {
			// An empty parameter list is passed because this statement has no placeholders.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
			if (result != null) {
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, String> map = new HashMap<String, String>(columnsNumber + 1, 1.0f);
					map.put("Site_Project_Name", connectionToSQL.getStringIntern(result.getString(1)));
					map.put("Site_Project_Description", connectionToSQL.getStringIntern(result.getString(2)));
					map.put("Site_Project_Contact_Name", connectionToSQL.getStringIntern(result.getString(3)));
					map.put("Site_Project_Phone", connectionToSQL.getStringIntern(result.getString(4)));
					map.put("Site_Project_Email", connectionToSQL.getStringIntern(result.getString(5)));
					map.put("Site_Project_Team", connectionToSQL.getStringIntern(result.getString(6)));
					map.put("Site_Project_Department", connectionToSQL.getStringIntern(result.getString(7)));
					map.put("Site_Project_Create_User", connectionToSQL.getStringIntern(result.getString(8)));
					map.put("Site_Project_Create_Time", connectionToSQL.getStringIntern(result.getString(9)));
					map.put("Site_Project_Update_User", connectionToSQL.getStringIntern(result.getString(10)));
					map.put("Site_Project_Update_Time", connectionToSQL.getStringIntern(result.getString(11)));
					map.put("Site_Project_Locker", connectionToSQL.getStringIntern(result.getString(12)));
					map.put("Site_Project_Ian", connectionToSQL.getStringIntern(result.getString(13)));

					retbuf.add(map);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retbuf);
			} else {
				// We actually want to flag a warning
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				// Unlike getAllProjectsInScope, the warning and error paths here return null data,
				// not an empty list.
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);

		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return (retObject);

	}

	/**
	 * This method will update the passed in WAVEProject object to the data store
	 * <p>
	 * 
	 * @return UnifiedExternalReturnObject, Boolean Data which indicates success or failure. Return & Reason Codes as follows.
	 * 
	 *         0 - 0 (success)
	 * 
	 *         4 - 8 (WAVEProject not found)
	 * 
	 *         8 - 8 (other errors)
	 *         <p>
	 * @see com.DORTAFEN.WAVE.UnifiedReturnObject
	 */

	public UnifiedExternalReturnObject<Boolean> updateProject(WAVEProject proj, String requestor) {
		String updateSQL = "UPDATE Site_Project_Table"
				+ " SET Site_Project_Name = ?,Site_Project_Description = ?,Site_Project_Contact_Name = ?,Site_Project_Phone = ?,Site_Project_Email = ?,Site_Project_Team = ?,Site_Project_Department = ?,Site_Project_Update_User = ?,Site_Project_Update_Time =NOW() WHERE Site_Project_Name= ?";

		List<Object> parmList = new ArrayList<Object>();

		parmList.add(proj.getName());
		parmList.add(proj.getDescription());
		parmList.add(proj.getContactName());
		parmList.add(proj.getContactPhone());
		parmList.add(proj.getContactEMail());
		parmList.add(proj.getTeam());
		parmList.add(proj.getDepartment());
		parmList.add(requestor);
		// The name is bound twice, once for SET and once for WHERE, from the same getName(). The
		// row's name therefore never changes through this method.
		parmList.add(proj.getName());

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return (retObject);

	}

	/**
	 * This method will get ALL properties for the passed in WAVEProject from the data store
	 * <p>
	 * 
	 * 
	 * 
	 * @return UnifiedExternalReturnObject, HashMap indicating field ID keys and result data
	 * 
	 *         0 - 0 (success)
	 * 
	 *         4 - 0 (WAVEProject not found, null map)
	 * 
	 *         8 - 0 (other errors, null map)
	 *         <p>
	 * @see com.DORTAFEN.WAVE.UnifiedReturnObject
	 */

	public UnifiedExternalReturnObject<HashMap<String, String>> getAllPropertiesForProject(String projName) {
		String selectSQL = "SELECT * FROM Site_Project_Table WHERE Site_Project_Name = ?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(projName);
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				// Only the first matching row is read. Any further rows with the same name are
				// ignored.
				if (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, String> map = new HashMap<String, String>(columnsNumber + 1, 1.0f);
					map.put("Site_Project_Name", connectionToSQL.getStringIntern(result.getString(1)));
					map.put("Site_Project_Description", connectionToSQL.getStringIntern(result.getString(2)));
					map.put("Site_Project_Contact_Name", connectionToSQL.getStringIntern(result.getString(3)));
					map.put("Site_Project_Phone", connectionToSQL.getStringIntern(result.getString(4)));
					map.put("Site_Project_Email", connectionToSQL.getStringIntern(result.getString(5)));
					map.put("Site_Project_Team", connectionToSQL.getStringIntern(result.getString(6)));
					map.put("Site_Project_Department", connectionToSQL.getStringIntern(result.getString(7)));
					map.put("Site_Project_Create_User", connectionToSQL.getStringIntern(result.getString(8)));
					map.put("Site_Project_Create_Time", connectionToSQL.getStringIntern(result.getString(9)));
					map.put("Site_Project_Update_User", connectionToSQL.getStringIntern(result.getString(10)));
					map.put("Site_Project_Update_Time", connectionToSQL.getStringIntern(result.getString(11)));
					map.put("Site_Project_Locker", connectionToSQL.getStringIntern(result.getString(12)));
					map.put("Site_Project_Ian", connectionToSQL.getStringIntern(result.getString(13)));

					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(map);
					// only get the first one, should always be only one
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
					retObject.setReturnData(null);
				}
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return (retObject);

	}
}
