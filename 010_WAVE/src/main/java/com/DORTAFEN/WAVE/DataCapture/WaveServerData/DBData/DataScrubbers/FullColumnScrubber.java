package com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData.DataScrubbers;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Class that does not omit whole rows of a table, instead desensitizing column
 * by column. (e.g. when you have some columns that should be omitted but not
 * others).
 */
public class FullColumnScrubber implements ISQLRowFormatter {
	/**
	 * When null, no column is omitted and every value is exported as read.
	 */
	private List<String> omittedColumns;

	/**
	 * Column scrubber that accepts a list of column names in which the data will be
	 * omitted. Other columns will have their data exported.
	 * 
	 * @param omittedColumns the list of column names in which the data will be
	 *                       omitted
	 */
	public FullColumnScrubber(List<String> omittedColumns) {
		this.omittedColumns = omittedColumns;
	}

	@Override
	public String formatRow(ResultSet rs, int rowNumber, List<String> columnNames) throws IOException {
		String row = "";
		try {
			// The column names also correspond with the elements in the return.
			for (String fieldName : columnNames) {
				// A null value becomes an unquoted NULL, even in an omitted column, because the
				// null check runs first.
				String fieldData = rs.getString(fieldName);
				if (fieldData == null) {
					// If there is no field data create a NULL column.
					row += "NULL,";
				} else {
					if (this.omittedColumns != null && this.omittedColumns.contains(fieldName)) {
						// If it is scrubbed data just get the row number in the data (to make every
						// field unique):
						fieldData = "omitted" + rowNumber;
					}

					// Backslashes are doubled before quotes are escaped, so the added backslash is
					// not doubled again: O'B becomes 'O\'B',. Every field ends with a comma.
					row += "'" + fieldData.replace("\\", "\\\\").replace("'", "\\'") + "',";
				}
			}
		} catch (SQLException e) {
			throw new IOException("Error accessing database.  Please be sure MySQL is enabled.");
		}

		return row;
	}

}
