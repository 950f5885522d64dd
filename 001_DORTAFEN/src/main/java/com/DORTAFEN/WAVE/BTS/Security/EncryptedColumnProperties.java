/*
 * Names one encrypted column of one table, with an optional list of its primary-key columns. It
 * reads or writes that column through the ConnectionToSQLWAVESecurity singleton, always on a
 * connection the caller supplies. fetchEncryptedCells sends a one-element key list holding the key
 * column names with null values and no row values. updateEncryptedCells forwards the caller's data
 * unchanged. EncryptedCellProperties extends this class to add specific row keys before fetching.
 */
package com.DORTAFEN.WAVE.BTS.Security;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVESecurity;
import com.DORTAFEN.WAVE.DB.SQL.PrimaryKeyDataHolder;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Object containing the column names used and encrypted information.
 */
@Copyright(value = "Licensed Materials - Property of IBM " +
		"5648-AE1 " +
		"(c) Copyright IBM Corp. 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with IBM Corp.")
/**
 This class is used to wrap the table name, column name and list containing
 the primary key set to fetch the encrypted columns from WAVE Security database.
 */
public class EncryptedColumnProperties {

  // attributes
  private final String encryptedColumnName;
  private final String tableName;
  /**
   * May be null and is stored as passed, without copying.
   */
  protected final List<String> primaryKeyColumns;

  /**
   * Return code and reason values set on UnifiedExternalReturnObject: 0 means success, 4 a warning
   * and 8 an error.
   */
  protected final static int GENERAL_RS_OK = 0;
  protected final static int GENERAL_RC_OK = 0;
  protected final static int GENERAL_RC_WARNING = 4;
  protected final static int GENERAL_RC_ERROR = 8;

  public EncryptedColumnProperties(String tableName, String encryptedColumnName,
                                   List<String> primaryKeyColumns) {
    super();
    this.encryptedColumnName = encryptedColumnName;
    this.tableName = tableName;
    this.primaryKeyColumns = primaryKeyColumns;
  }

  public UnifiedExternalReturnObject<List<PrimaryKeyDataHolder>> fetchEncryptedCells(Connection transactionConnection) {
    // When primaryKeyColumns is null the map stays empty but is still sent. For example,
    // ["ID","SEQ"] gives {ID=null, SEQ=null}.
    HashMap<String, String> returnColumns = new HashMap<>();
    if (getPrimaryKeyColumns() != null) {
      for (String primaryKeyColumnName : getPrimaryKeyColumns()) {
        returnColumns.put(primaryKeyColumnName, null);
      }
    }

    ArrayList<HashMap<String, String>> keyList = new ArrayList<>();
    // keyList therefore always has exactly one element here.
    keyList.add(returnColumns);

    try {
      // The connection is only passed through. This method neither commits nor closes it.
      return ConnectionToSQLWAVESecurity.getInstance().fetchEncryptedCells(getTableName(), getEncryptedColumnName(), keyList, transactionConnection);
    } catch (SQLException e) {
      // The error path mirrors the subclass: code 8, reason 0, with the exception written to the
      // debug log.
      UnifiedExternalReturnObject<List<PrimaryKeyDataHolder>> encryptedCells = new UnifiedExternalReturnObject<>();
      encryptedCells.setReturnCodeNoMessage(GENERAL_RC_ERROR, GENERAL_RS_OK);
      WAVEDebug.debugMsg(e);
      return encryptedCells;
    }
  }

  public UnifiedExternalReturnObject<String> updateEncryptedCells(List<PrimaryKeyDataHolder> encryptedData,
                                                                  Connection transactionConn) {
    // The SQL layer's result object is returned as is, with no mapping of return codes here.
    return ConnectionToSQLWAVESecurity.getInstance().updateEncryptedCells(getTableName(),
            getEncryptedColumnName(), encryptedData, transactionConn);
  }

  /**
   * @return the primaryKeyColumns
   */
  public List<String> getPrimaryKeyColumns() {
    return primaryKeyColumns;
  }

  /**
   * @return the tableName
   */
  public String getTableName() {
    return tableName;
  }

  /**
   * @return the encryptedColumnName
   */
  public String getEncryptedColumnName() {
    return encryptedColumnName;
  }

}
