package com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData.DataScrubbers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Formats the row of a resultset which represents WAVE key values. Omits the
 * key values but leaves their names.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WaveParameterKeyScrubber implements ISQLRowFormatter
{
    // Specify the header to look for in case a key is added without it being known.
    private static final String RSA_DSA_KEY_HEADER = "-----BEGIN";
    private static final String OMITTED            = "omitted";

    private final String              tableName;
    private final FullColumnScrubber  fullColumnScrubber;

    /**
     * Creates a wave parameter scrubber which is used to scrub anything which needs to not be exported.
     * 
     * @param tableName the table name of which the row is being scrubbed
     */
    public WaveParameterKeyScrubber(String tableName)
    {
        this.tableName = tableName;
        // A null list means rows without key markers are exported with no column hidden.
        fullColumnScrubber = new FullColumnScrubber(null);
    }

    @Override
    public String formatRow(ResultSet rs, int rowNum, List<String> columnNames) throws IOException
    {
        try
        {
            // Only these four table names are handled; any other ends in the IOException below.
            if (tableName.equals("WAVE_Parameter_Table")) // special processing for WAVE parameter table
            {
                String paramName = rs.getString("Parameter_Name");
                String paramValue;
                if (paramName.equals("PARAM_AES_CDATE") ||
                    paramName.equals("PARAM_AES_CREATED_BY") ||
                    paramName.equals("PARAM_CHECK_AES") ||
                    paramName.equals("PARAM_CLIENT_AES") ||
                    paramName.equals("PARAM_WAVE_AES") ||
                    paramName.equals("SECURITY_WAVEUSER_PRVKEY") ||
                    paramName.equals("SECURITY_WAVEUSER_PUBKEY") ||
                    paramName.equals("PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_RSA_KEY") ||
                    paramName.equals("PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_DSA_KEY")) // omit any keys
                {
                    // The row number keeps each replacement distinct, e.g. row 3 gives omitted3.
                    paramValue = OMITTED + rowNum;
                }
                else
                {
                    paramValue = rs.getString("Parameter_Value");
                }
                paramName = getParameterFormatted(paramName);
                paramValue = (paramValue == null) ? "NULL" : getParameterFormatted(paramValue);
                // The two quoted strings are the row's two columns, e.g.
                // 'PARAM_WAVE_AES','omitted3'.
                return paramName + "," + paramValue;
            }
            else if (tableName.equals("COR_Entry_Table"))
            {
                // The COR_Entry_Contents is what needs to be scrubbed.
                return getScrubbedKey(rs, columnNames,
                        rowNum,
                        "COREntry_ID", // The column that stores the name
                        "COR_Entry_Contents"); // The column that stores the value
            }
            else if (tableName.equals("BTS_Request_Table"))
            {
                // The Request_Parameters is what needs to be scrubbed.
                return getScrubbedKey(rs, columnNames,
                        rowNum,
                        "Request_Class", // The column that stores the name
                        "Request_Parameters"); // The column that stores the value
            }
            else if (tableName.equals("COR_Entry_Log_Active_Table"))
            {
                // This is an entry log so the COR_Entry_Contents is what needs to be scrubbed.
                return getScrubbedKey(rs, columnNames,
                        rowNum,
                        "COREntry_ID", // The column that stores the name
                        "COR_Entry_Contents"); // The column that stores the value
            }

            // Any other table is not supported by this scrubber.
            throw new SQLException();
        }
        catch (SQLException e)
        {
            // Every SQLException, including the one for an unsupported table, is reported with
            // this same message.
            throw new IOException("Invalid column names. Please report error to Example Corp.");
        }
    }

    private String getParameterFormatted(String parameter)
    {
        return "'" + parameter.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /**
     * Either the whole row goes through FullColumnScrubber, or only two fields are returned as
     * 'name':'omittedN'.
     */
    private String getScrubbedKey(ResultSet rs, List<String> columnNames, int rowNum, String nameField, String valueField) throws IOException,
            SQLException
    {
        String value = rs.getString(valueField);
        // Replace values that have any of the following headers or labels:
        String[] wordsToFind = new String[]
        {
         RSA_DSA_KEY_HEADER,
         "SECURITY_WAVEUSER_PRVKEY",
         "PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_RSA_KEY",
         "PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_DSA_KEY"
        };
        // A null value cannot hold a marker, so the row is exported as a normal full row.
        if (value != null)
        {
            for (String word : wordsToFind)
            {
                // A case-sensitive substring match, so any value containing a marker anywhere is
                // replaced.
                if (value.contains(word))
                {
                    // The first marker found ends the search; further matches change nothing.
                    value = OMITTED + rowNum;
                    String name = rs.getString(nameField);
                    String nameFormatted = getParameterFormatted(name);
                    String valueFormatter = getParameterFormatted(value);
                    return nameFormatted + ":" + valueFormatter;
                }
            }
        }
        // No key was found so carry on as normal.
        return fullColumnScrubber.formatRow(rs, rowNum, columnNames);
    }
}
