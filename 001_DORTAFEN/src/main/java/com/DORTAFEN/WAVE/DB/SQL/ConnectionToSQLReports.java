/*
 * Stores, changes and reads report templates in one database table and wraps each outcome in a
 * UnifiedExternalReturnObject, with a return code and a sub-code chosen from the constants below.
 * Each method builds a SQL string with "?" placeholders and fills a parameter list in the same
 * order. It then hands both to the connectionToSQL instance, fetched anew on every call. Reads
 * turn each row into a HashMap with fixed keys, decoding column, filter and sort data on the way.
 * Writes turn the same kinds of values into stored form. The single shared instance is created
 * lazily through getInstance; the class keeps no other state.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.objects.descriptors.ReportTemplateColumnDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SortOrder;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class ConnectionToSQLReports {
	
	/**
	 * Sub-codes name the kind of statement that produced a result; OK and SELECT are both 0, so a
	 * select result cannot be told apart from a plain success by sub-code alone.
	 */
	protected static final int GENERAL_RS_OK=0;
	protected static final int GENERAL_RS_SELECT=0;
	protected static final int GENERAL_RS_INSERT=4;
	protected static final int GENERAL_RS_UPDATE=8;
	protected static final int GENERAL_RS_DELETE=12;
	
	/**
	 * Severity codes passed as the first argument of setReturnCode; a larger number is more
	 * severe.
	 */
	protected static final int GENERAL_RC_OK=0;
	protected static final int GENERAL_RC_WARNING=4;
	protected static final int GENERAL_RC_ERROR=8;
	
	/**
	 * Privacy value that marks a template as visible to everyone, not only its creator; scoped
	 * queries bind it against Report_Template_Privacy.
	 */
	private static final int REPORT_GLOBAL=1;
	
	/**
	 * Volatile so the double-checked lock in getInstance never lets another thread see a reference
	 * to a partly built instance.
	 */
	private static volatile ConnectionToSQLReports me=null;

	/**
	 * Obtains connectionToSQL's instance once when the singleton is built; every method below
	 * fetches it again on each call.
	 */
	private ConnectionToSQLReports(){
		connectionToSQL.getInstance();
	}

	/**
	 * Reads the field without locking on the fast path and locks only while it is still null.
	 */
	public static ConnectionToSQLReports getInstance(){
		if(me==null)
			synchronized(ConnectionToSQLReports.class){
				// Checked a second time inside the lock, because two threads can both pass the
				// first check before either builds the instance.
				if(me==null)
					me=new ConnectionToSQLReports();
			}
		return me;
	}

	//DB interfaces
	public UnifiedExternalReturnObject<Integer> insertNewReportTemplate(String reportName, String reportType,String reportDesc,int reportWidth,int reportHeight,boolean reportPrivacy,String creator,List<ReportTemplateColumnDescriptor> colsDesc,int sortColumn,SortOrder order,String filterProperties){
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		// Twelve placeholders; the two NOW() calls stamp creation and modification time on the
		// database side. The parameter list below must follow this column order exactly.
		String insertSQL="INSERT INTO WAVE_Report_Template_Table  (Report_Template_Name,Report_Template_Type,Report_Template_Description,Report_Template_Width, Report_Template_Height,Report_Template_Privacy,Report_Template_Create_By,Report_Template_Create_On,Report_Template_Modified_By,Report_Template_Modified_On,Report_Template_Column_Properties,Report_Template_Sort_Column,Report_Template_Sort_Order,Report_Template_Filter_Properties) VALUES (?,?,?,?,?,?,?,NOW(),?,NOW(),?,?,?,?)";
		List<Object> parmList=new ArrayList<Object>();
		// reportName must be non-null: trim() runs before the try block, so a null name throws out
		// of the method instead of returning an error code.
		parmList.add(reportName.trim());
		parmList.add(reportType);
		parmList.add(reportDesc);
		parmList.add(reportWidth);
		parmList.add(reportHeight);
		parmList.add(reportPrivacy);
		// The creator is added twice, as Create_By and as Modified_By, so a new template starts
		// out as last modified by its creator.
		parmList.add(creator);
		parmList.add(creator);
		// Column descriptors are stored as one encoded string; getAllReportsInScope and
		// getReportByDBID decode it with decodeColumnProperties.
		parmList.add(ReportTemplateColumnDescriptor.encodeColumns(colsDesc));
		parmList.add(sortColumn);
		// The sort order is stored as a boolean, see encodeSortOrder.
		parmList.add(encodeSortOrder(order));
		parmList.add(filterProperties);
		try {
			// Asks for the auto-increment keys; the first key in the list is taken as the new
			// Report_DB_ID.
			List<Integer> reportInsertRes=connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL,parmList,true);
			// An empty key list counts as a failed insert: the data is -1 with ERROR/INSERT, the
			// same result as a caught exception.
			if(reportInsertRes.size()>0){
				retObject.setReturnData(reportInsertRes.get(0));//report id here
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			}else{
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg( e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}
		return retObject;
	}
	
	/**
	 * Overwrites every editable column of one template matched by reportDBId. Unlike the insert,
	 * this method catches no exceptions, so database failures propagate to the caller.
	 */
	public UnifiedExternalReturnObject<Integer> UpdateReportTemplate(int reportDBId,String reportName, String reportType,String reportDesc,int reportWidth,int reportHeight,boolean reportPrivacy,String creator,String locker,String ian,List<ReportTemplateColumnDescriptor> colsDesc,int sortColumn,SortOrder order,String filterProperties){
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		String updateSQL="UPDATE WAVE_Report_Template_Table  SET Report_Template_Name = ?,Report_Template_Type= ?,Report_Template_Description= ?,Report_Template_Width= ?,Report_Template_Height = ?,Report_Template_Privacy = ?,Report_Template_Modified_By = ?,Report_Template_Modified_On = NOW(),Report_Template_Locker = ?,Report_Template_IAN = ?,Report_Template_Column_Properties = ?,Report_Template_Sort_Column = ?,Report_Template_Sort_Order = ?,Report_Template_Filter_Properties = ? WHERE Report_DB_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add( reportName.trim());
		parmList.add( reportType);
		parmList.add( reportDesc);
		parmList.add( reportWidth);
		parmList.add( reportHeight);
		parmList.add( reportPrivacy);
		// The creator argument is written to Modified_By here; Create_By and Create_On are left as
		// they were.
		parmList.add( creator);
		parmList.add( locker);
		parmList.add( ian);
		parmList.add( ReportTemplateColumnDescriptor.encodeColumns(colsDesc));
		parmList.add( sortColumn);
		parmList.add(  encodeSortOrder(order));
		parmList.add( filterProperties);
		// The id goes last because its placeholder is in the WHERE clause, after the fourteen SET
		// values.
		parmList.add( reportDBId);
		int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		// A result of zero, meaning no row matched, gives WARNING/UPDATE, not ERROR, and the raw
		// count is still returned as data.
		if(res> 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(res);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(res);
		}
		return retObject;
	}
	
	/**
	 * Deletes one template by id. The data is the affected count on success and -1 otherwise.
	 */
	public UnifiedExternalReturnObject<Integer> removeReportTemplate(Integer reportID){
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		String updateSQL="DELETE FROM WAVE_Report_Template_Table WHERE Report_DB_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(reportID);
		Integer res=connectionToSQL.getInstance().executeGeneralUpdate( updateSQL,  parmList);
		// Both a null and a non-positive result give WARNING/DELETE.
		if(res!=null && res> 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(res);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
		}
		return retObject;
	}

	/**
	 * Returns every template when creator is null. Otherwise it returns only the creator's own
	 * templates and the global ones, and non-admins lose the limited-scope types as well.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllReportsInScope(boolean isAdmin,String creator){
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject=new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		StringBuffer selectSQL = new StringBuffer("SELECT Report_DB_ID,Report_Template_Name,Report_Template_Type,Report_Template_Description,Report_Template_Width, Report_Template_Height,Report_Template_Privacy,Report_Template_Create_By,Report_Template_Create_On,Report_Template_Modified_By,Report_Template_Modified_On,Report_Template_Locker,Report_Template_IAN,Report_Template_Column_Properties,Report_Template_Sort_Column,Report_Template_Sort_Order,Report_Template_Filter_Properties FROM WAVE_Report_Template_Table");
		
		List<Object> parmList= new ArrayList<Object>();
		if(creator!=null){
			// Example: creator "bob", not an admin, with limited types A and B, gives WHERE (
			// Create_By=? || Privacy=? ) && Type != ? && Type != ? with parameters [bob, 1, A, B].
			// The parentheses keep the OR from absorbing the type exclusions.
			selectSQL.append(" WHERE ( Report_Template_Create_By= ? || Report_Template_Privacy= ? )");
			parmList.add(creator);
			parmList.add(REPORT_GLOBAL);
			// The type exclusions are only ever added inside the creator branch, so a null creator
			// skips them even for non-admins.
			if(!isAdmin){
				List<String> limitedScopeReports=ReportManager.getLimitedScopeReports();
				if(limitedScopeReports!=null && limitedScopeReports.size()>0){
					Iterator<String> it=limitedScopeReports.iterator();
					while(it.hasNext()){
						String reportType=it.next();
						selectSQL.append(" && Report_Template_Type != ? ");
						parmList.add(reportType);
					}
				}
			}
		}
		ResultSet result=null;
		List<HashMap<String, Object>> retList=new ArrayList<HashMap<String, Object>>();
		try {
			// The parameter list grows with the appended conditions, one value per "?", in the
			// same order they were added.
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(),parmList);
			if(result!=null){
				while (result.next()) {
					// Metadata is read again for every row; it only sizes the map below.
					ResultSetMetaData rsmd = result.getMetaData(); 
					int columnsNumber = rsmd.getColumnCount();
					// A capacity of one more than the 17 selected columns, with load factor 1,
					// holds all 17 keys without a resize.
					HashMap<String, Object> tmpMap=new HashMap<String, Object>(1+columnsNumber, 1);
					// The index is pre-incremented, so the reads run from column 1 to 17 in the
					// SELECT list's order; adding or moving a column means changing both in step.
					int i=0;
					tmpMap.put("ID",result.getInt(++i));
					tmpMap.put("ReportName",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("ReportType",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Description",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("WindowWidth",result.getInt(++i));
					tmpMap.put("WindowHeight",result.getInt(++i));
					tmpMap.put("Privacy",result.getBoolean(++i));
					tmpMap.put("CreateBy",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("CreateOn",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("UpdateBy",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("UpdateOn",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Locker",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("IAN",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("ReportProperties",ReportTemplateColumnDescriptor.decodeColumnProperties(connectionToSQL.getStringIntern(result.getString(++i))));
					tmpMap.put("SortKeyColumn",result.getInt(++i));
					// The stored boolean is turned back into a SortOrder, so the key holds an enum
					// and not a number despite its name.
					tmpMap.put("SortKeyOrderOrdinal",decodeSortOrder(result.getBoolean(++i)));
					tmpMap.put("FiltersProperties",WAVEReportTemplate.decodeFilters(connectionToSQL.getStringIntern(result.getString(++i))));
					retList.add(tmpMap);		
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		} catch (SQLException e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		// Runs after both the success and the exception paths, so the result set and its statement
		// and connection are handed back for closing either way.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Reads a single template by id with the same scope rules as getAllReportsInScope. The id is
	 * always the first parameter, and the scope conditions are joined onto it with &&.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getReportByDBID(int dbID,boolean isAdmin,String creator){
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject=new UnifiedExternalReturnObject<HashMap<String, Object>>();
		StringBuffer selectSQL = new StringBuffer("SELECT Report_DB_ID,Report_Template_Name,Report_Template_Type,Report_Template_Description,Report_Template_Width, Report_Template_Height,Report_Template_Privacy,Report_Template_Create_By,Report_Template_Create_On,Report_Template_Modified_By,Report_Template_Modified_On,Report_Template_Locker,Report_Template_IAN,Report_Template_Column_Properties,Report_Template_Sort_Column,Report_Template_Sort_Order,Report_Template_Filter_Properties FROM WAVE_Report_Template_Table WHERE Report_DB_ID = ?");
		
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(dbID);
		if(creator!=null){
			selectSQL.append(" && ( Report_Template_Create_By= ? || Report_Template_Privacy= ? )");
			parmList.add(creator);
			parmList.add(REPORT_GLOBAL);
			if(!isAdmin){
				List<String> limitedScopeReports=ReportManager.getLimitedScopeReports();
				if(limitedScopeReports!=null && limitedScopeReports.size()>0){
					Iterator<String> it=limitedScopeReports.iterator();
					while(it.hasNext()){
						String reportType=it.next();
						selectSQL.append(" && Report_Template_Type != ? ");
						parmList.add(reportType);
					}
				}
			}
		}		
		ResultSet result=null;
		try {
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(),parmList);
			// A WARNING/SELECT result carries an empty map, and an SQLException carries null data.
			if(result!=null){
				ResultSetMetaData rsmd = result.getMetaData(); 
				int columnsNumber = rsmd.getColumnCount();
				HashMap<String, Object> retMap=new HashMap<String, Object>(1+columnsNumber, 1);
				// Only the first row is read; the id is matched by equality, and any further rows
				// are not looked at.
				if (result.next()) {
					int i=0;
					retMap.put("ID",result.getInt(++i));
					retMap.put("ReportName",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("ReportType",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Description",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("WindowWidth",result.getInt(++i));
					retMap.put("WindowHeight",result.getInt(++i));
					retMap.put("Privacy",result.getBoolean(++i));
					retMap.put("CreateBy",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("CreateOn",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("UpdateBy",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("UpdateOn",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Locker",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("IAN",connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("ReportProperties",ReportTemplateColumnDescriptor.decodeColumnProperties(connectionToSQL.getStringIntern(result.getString(++i))));
					retMap.put("SortKeyColumn",result.getInt(++i));
					retMap.put("SortKeyOrderOrdinal",decodeSortOrder(result.getBoolean(++i)));
					retMap.put("FiltersProperties",WAVEReportTemplate.decodeFilters(connectionToSQL.getStringIntern(result.getString(++i))));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
					retObject.setReturnData(retMap);	
				}
			}else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(new HashMap<String, Object>(1, 1));
			}
		} catch (SQLException e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		// The result set is closed on every path, including when no row matched.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Counts the templates whose name matches ignoring case, by upper-casing both the stored name
	 * and the argument. A null name throws before any query runs.
	 */
	public UnifiedExternalReturnObject<Boolean> isReportExistsByName(String name){
		UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<Boolean>();
	
		String selectSQL = "SELECT COUNT(Report_DB_ID) FROM WAVE_Report_Template_Table WHERE  UPPER( Report_Template_Name ) = ?";
		List<Object> parmList=new ArrayList<Object>();
		// Trimming after upper-casing matches the trim done on insert, so "  Sales " and "SALES"
		// find the same row.
		parmList.add(name.toUpperCase().trim());
		
		ResultSet result=null;
		try {
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if(result!=null){
					if (result.next()) {
						// Any count above zero means the name exists; the return code is only set
						// on the warning and error paths.
						retObject.setReturnData((result.getInt(1)>0));
					}
			}else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(false);
			}
		} catch (SQLException e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Overwrites the modifier and both timestamps with values supplied by the caller instead of
	 * NOW(). The id and times are bound as strings, and exceptions are not caught.
	 */
	public UnifiedExternalReturnObject<Integer> updateReportModifies(String reportID,String modifyUser,String modifyTime,String createTime){
		String updateSQL="UPDATE WAVE_Report_Template_Table SET Report_Template_Modified_By = ?,Report_Template_Modified_On = ?,Report_Template_Create_On = ? WHERE Report_DB_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(modifyUser);
		parmList.add(modifyTime);
		parmList.add(createTime);
		parmList.add( reportID);
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if(res> 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(res);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(res);
		}
		return retObject;
	}
	
	/**
	 * Records a locker on one template and stamps who changed it and when. It returns the affected
	 * count with OK when the count is positive, and WARNING/UPDATE otherwise.
	 */
	public UnifiedExternalReturnObject<Integer> lockReportTemplate(String reportID,String locker,String modifyUser){
		String updateSQL="UPDATE WAVE_Report_Template_Table SET Report_Template_Locker = ?,Report_Template_Modified_By = ?,Report_Template_Modified_On = NOW() WHERE Report_DB_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(locker);
		parmList.add(modifyUser);
		parmList.add( reportID);
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if(res> 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(res);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(res);
		}
		return retObject;
	}
	
	/**
	 * Sets the IAN column on one template and records the requestor as modifier at NOW(). The
	 * result is reduced to true or false by whether any row was affected.
	 */
	public UnifiedExternalReturnObject<Boolean> ianWAVEReportTemplate(String reportDBID,String ian,String requestor){
		String updateSQL="UPDATE WAVE_Report_Template_Table SET Report_Template_IAN = ?,Report_Template_Modified_By = ?,Report_Template_Modified_On = NOW() WHERE Report_DB_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(ian);
		parmList.add(requestor);
		parmList.add(reportDBID);
		UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<Boolean>();
		int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if(res>0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * Maps DESCENDING to true and anything else to false: null, ASCENDING, and any other SortOrder
	 * value.
	 */
	private boolean encodeSortOrder(SortOrder order){
		if(order==null)
			return false;
		if(SortOrder.ASCENDING.equals(order))
			return false;
		else if(SortOrder.DESCENDING.equals(order))
			return true;
		// Reached for values other than ASCENDING and DESCENDING, so such an order is read back as
		// ASCENDING after a round trip.
		return false;
	}
	
	/**
	 * The reverse of encodeSortOrder: true becomes DESCENDING, and false or null becomes
	 * ASCENDING.
	 */
	private SortOrder decodeSortOrder(Boolean order){
		if(order==null)
			return SortOrder.ASCENDING;
		if(order)
			return SortOrder.DESCENDING;
		return SortOrder.ASCENDING;
	}	

}
