/*
 * Describes specific rows, each given as a map of primary-key column names to values, whose single
 * encrypted column is read from the security database. The constructor stores the first key map
 * and addKeyNamesAndValues appends more. fetchEncryptedCells copies those maps into a fresh list,
 * may append a map of primary-key column names with null values, and hands the list to the
 * ConnectionToSQLWAVESecurity singleton on the caller's connection. Update and getters come from
 * the parent class.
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
 * Object containing the key names/values used and encrypted information.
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
public class EncryptedCellProperties extends EncryptedColumnProperties {

  /**
   * Each element is one row's key map, held by reference in insertion order.
   */
  protected ArrayList<HashMap<String, String>> primarykeyNamesAndValuesList = new ArrayList<>();

  public EncryptedCellProperties(String tableName, String encryptedColumnName,
                                 HashMap<String, String> primarykeyNamesAndValues) {
    // Passing null means the inherited primaryKeyColumns field is null for this class.
    super(tableName, encryptedColumnName, null);

    addKeyNamesAndValues(primarykeyNamesAndValues);
  }

  @Override
  public UnifiedExternalReturnObject<List<PrimaryKeyDataHolder>> fetchEncryptedCells(Connection transactionConnection) {
    // Copying into a new list keeps the appended column map below from growing the field on every
    // call.
    ArrayList<HashMap<String, String>> keyList = new ArrayList<>();
    for (HashMap<String, String> key : primarykeyNamesAndValuesList) {
      keyList.add(key);
    }

    // With the null passed to the parent constructor, this holds only if a subclass overrides
    // getPrimaryKeyColumns.
    if (getPrimaryKeyColumns() != null) {
      HashMap<String, String> returnColumns = new HashMap<>();
      for (String primaryKeyColumnName : getPrimaryKeyColumns()) {
        returnColumns.put(primaryKeyColumnName, null);
      }

      // The column map goes last, after every row key map.
      keyList.add(returnColumns);
    }

    UnifiedExternalReturnObject<List<PrimaryKeyDataHolder>> encryptedCells;
    try {
      encryptedCells = ConnectionToSQLWAVESecurity.getInstance().fetchEncryptedCells(getTableName(), getEncryptedColumnName(),
              keyList, transactionConnection);
    } catch (SQLException e) {
      encryptedCells = new UnifiedExternalReturnObject<>();
      encryptedCells.setReturnCodeNoMessage(GENERAL_RC_ERROR, GENERAL_RS_OK);
      WAVEDebug.debugMsg(e);
    }

    return encryptedCells;
  }

  /**
   * No duplicate or null check is made, and later changes the caller makes to the map are seen by
   * fetchEncryptedCells.
   */
  public void addKeyNamesAndValues(HashMap<String, String> key) {
    primarykeyNamesAndValuesList.add(key);
  }

}
