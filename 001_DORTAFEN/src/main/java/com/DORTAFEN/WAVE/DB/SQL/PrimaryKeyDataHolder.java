package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Set;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
/**
 * this object will hold a list of primary keys and their data.
 * it will represent a single record
 */
public class PrimaryKeyDataHolder {
	private HashMap<String,String> primarykeyNamesAndValues = new HashMap<>();//initialize for later
	private String tableName;
	private String cellValue;
	/**
	 * The primary key is represented by this hash map
	 * this constructor will force you to fill the primary key data!
	 * @param tableName The name of the table
	 * @param primarykeyNamesAndValues An hashMap with <Primary key column name, data in that column> representing the primary key
	 */
	public PrimaryKeyDataHolder(String tableName,HashMap<String,String> primarykeyNamesAndValues) {
		this(tableName);
		// The map is copied, so later changes by the caller do not reach this holder. A null map
		// leaves the empty one.
		if(primarykeyNamesAndValues!=null){
			this.setPrimarykeyNamesAndValues((HashMap<String, String>) primarykeyNamesAndValues.clone());
		}
	}

	/**
	 * this constructor will leave you to set the value yourself later
	 * @param tableName
	 */
	public PrimaryKeyDataHolder(String tableName) {
		this.setTableName(tableName);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}

	public String getTableName() {
		return tableName;
	}
	public void setTableName(String TableName) {
		this.tableName	= TableName;
	}

	/**
	 * Returns the held map itself, not a copy, so changes made through it change this record's
	 * key.
	 */
	public HashMap<String, String> getPrimarykeyNamesAndValues() {
		return primarykeyNamesAndValues;
	}
	
	/**
	 * Stores a shallow copy. A null argument throws NullPointerException.
	 */
	public void setPrimarykeyNamesAndValues(HashMap<String, String> primarykeyNamesAndValues) {
		this.primarykeyNamesAndValues = (HashMap<String, String>) primarykeyNamesAndValues.clone();
	}

	/**
	 * The key set is a view of the held map. Removing a name from it removes that column and its
	 * value.
	 */
	public Set<String> getPrimaryKeyColumnNames() {
		return primarykeyNamesAndValues.keySet();
	}
	
}
