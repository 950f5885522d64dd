package com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData.DataScrubbers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.List;

/**
 * Interface which provides a mechanism for formatting certain types of data in
 * the MySQL database.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public interface ISQLRowFormatter {
    /**
     * Formats the row of the given resultset.
     * 
     * @param rs the resultset whose row needs to be formatted
     * @param rowNumber the number of the row
     * @param columnNames the list of column names
     * @return A formatted string containing a row of data as represented by the
     *         resultset's current row.
     * @throws IOException If there is an exception getting data from the resultset
     *                     row.
     */
    public String formatRow(ResultSet rs, int rowNumber, List<String> columnNames) throws IOException;
}
