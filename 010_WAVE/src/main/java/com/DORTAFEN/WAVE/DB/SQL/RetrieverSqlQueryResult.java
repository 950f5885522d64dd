package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 *       Parses a given query, returning data in a tabular format.
 * 
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class RetrieverSqlQueryResult extends SQLRetriever
{
    /** Defines the gap between columns */
    private static final int MAX_GAP_BETWEEN_COLUMNS = 22;

    /**
     * Constructor for SQLRetrieverSqlQueryResult.
     * 
     * @param outputFile - the output file
     * @param logTitleName - for parsing the data for the summary
     * @param sqlQuery - inputted query
     * @param includeHeaderColumn - whether or not to include the header column
     */
    public RetrieverSqlQueryResult(File outputFile, String logTitleName, String sqlQuery,
            boolean includeHeaderColumn)
    {
        super(outputFile, logTitleName, sqlQuery, includeHeaderColumn);
    }

    /**
     * @return a reader over the query result laid out as a table
     * @exception DataCaptureException database error.
     */
    @Override
    protected BufferedReader parseQueryResult(ResultSet resultSet) throws DataCaptureException
    {
        StringBuilder stringBuilder = new StringBuilder();
        // The title is followed by one blank line before the header or the data.
        stringBuilder.append(logTitleName + "\n\n");
        try
        {
            // Reading metadata does not move the cursor, so the loop below still sees every row.
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData(); // result
                                                                           // of
                                                                           // the
                                                                           // queryData
            int columnCount = resultSetMetaData.getColumnCount(); // "columns",
                                                                  // for 2D
                                                                  // table

            // Adds Table Headers
            if (includeHeaderColumn)
            {
                for (int i = 1; i <= columnCount; i++)
                {
                    final String columnName = resultSetMetaData.getColumnName(i);

                    stringBuilder.append(columnName);
                    // separates columns of data with white space
                    WAVEstr.addBlankSeparator(stringBuilder, MAX_GAP_BETWEEN_COLUMNS - columnName.length());
                }
                stringBuilder.append("\n");
            }

            // Stores data in log file.
            while (resultSet.next())
            {
                for (int i = 1; i <= columnCount; i++)
                {
                    String value = resultSet.getString(i);
                    // Null and empty values print as "---", padded with 19 blanks. Values longer
                    // than 21 characters are cut to 21 so each column keeps at least one blank: a
                    // 30-character value prints its first 21 characters, then 1 blank.
                    if (value == null || value.isEmpty()) value = "---"; // If
                                                                         // the
                                                                         // value
                                                                         // is
                                                                         // missing,
                                                                         // it
                                                                         // shows
                                                                         // ---
                    if (value.length() > MAX_GAP_BETWEEN_COLUMNS - 1) value = value.substring(0,
                        MAX_GAP_BETWEEN_COLUMNS - 1); // if the value is
                                                      // larger than max gap
                    stringBuilder.append(value);
                    // separates columns of data with white space
                    WAVEstr.addBlankSeparator(stringBuilder, MAX_GAP_BETWEEN_COLUMNS - value.length());
                }
                stringBuilder.append("\n");
            }

            // The whole table is built in memory, so the reader no longer depends on the result
            // set, which getData() closes as soon as this returns. Encoding and decoding both use
            // UTF-8, so the text round-trips whatever the platform default charset is.
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(stringBuilder
                .toString().getBytes("UTF-8"));

            return new BufferedReader(new InputStreamReader(byteArrayInputStream, "UTF-8"));
        }
        catch (SQLException e)
        {
            // The SQL error is logged before it is replaced, because the new exception does not
            // carry it.
            WAVEDebug.debugMsg(e);
            throw new DataCaptureException("Error accessing database. Please be sure MySQL is enabled");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new DataCaptureException("Error parsing query result from database");
        }
    }

    /**
     * @return Always true
     */
    @Override
    public boolean isFlagEnabled(String flag)
    {
        return true;
    }

    /**
     * @return Always false
     * @param arg The argument to be parsed.
     */
    @Override
    public boolean isCommandArgumentValid(String arg)
    {
        return false;
    }
}
