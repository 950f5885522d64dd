package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData.DataScrubbers.ISQLRowFormatter;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Streams the contents of a table as SQL dump statements.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class ResultSetInputStream extends InputStream
{
    /**
     * The string to display when there is a SQLException.
     */
    private static final String SQL_EXCEPTION = "Error accessing database. Please be sure MySQL is enabled.";

    private ResultSet rs;
    private List<String> columnNames;
    private byte[] buffer;
    private int rowNumber = 0;
    private int currentIndex = 0;
    private boolean eof = false;
    private String tableName;
    private ISQLRowFormatter rowformatter;
    private int rowCount = 0;

    /**
     * Constructor for taking in the tableName and a rowFormatter
     *
     * @param tableName - the table name
     * @param rowFormatter - the row formatter
     */
    public ResultSetInputStream(String tableName, ISQLRowFormatter rowFormatter) {
        // The buffer starts out holding the dump header (lock, disable keys, INSERT prefix), so
        // read() emits it before any row; each later buffer holds one formatted row.
        buffer = ("LOCK TABLES `" + tableName + "` WRITE;\n" +
                " /*! ALTER TABLE `" + tableName + "` DISABLE KEYS */;\n" +
                "INSERT INTO `" + tableName + "` VALUES  ").getBytes();
        this.rowformatter = rowFormatter;
        this.tableName = tableName;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        // An empty table or a null result set sets eof here, so nothing at all is emitted, not
        // even the header.
        if (rs == null) initialize();
        if (eof) return -1;
        if (currentIndex >= buffer.length) {
            updateBuffer();
            currentIndex = 0;
        }
        if (eof) return -1;
        // Masking maps a signed byte to 0..255, which keeps -1 free to mean end of stream.
        return buffer[currentIndex++] & 0xFF;
    }

    /**
     * Initializes the result set by executing a query on the table
     * @throws IOException - database error.
     */
    private void initialize() throws IOException {
        try {
            rowCount = getRowCount();
            if (rowCount == 0) {
                eof = true;
                return;
            }
            rs = connectionToSQL.getInstance().executeGeneralQueryNoCache(
                    "SELECT * FROM " + tableName + ";", new ArrayList<Object>(), true);
            if (rs != null) {
                columnNames = getColumnNames();
            } else {
                eof = true;
            }
        } catch (DataCaptureException e) {
            throw new IOException(e);
        }
    }

    /**
     * Runs through one row of results at a time and adds that into the buffer for writing to a file
     * @throws IOException - database error.
     */
    private void updateBuffer() throws IOException {
        try {
            String row ="";
            rowNumber++;
            // Rows are capped at the COUNT(*) taken in initialize(); the call after the last row
            // only sets eof.
            if (rowNumber > rowCount) {
                eof = true;
                return;
            }
            row = "(";
            row += rowformatter.formatRow(rs, rowNumber, columnNames);
            // Removes a single trailing comma left by the formatter.
            row = row.replaceAll(",$", "");

            // Short-circuit order matters: rs.next() is not called once the counted rows are done.
            // The cursor is advanced only after the current row has been formatted.
            if (rowNumber < rowCount && rs.next()) {
                row += "),\n";
            } else {
                row += ");\n/*! ALTER TABLE `" + tableName + "` ENABLE KEYS */;\nUNLOCK TABLES;\n\n";
                rowCount = rowNumber;
            }
            // NUL characters become the text <NULL>, e.g. a\0b is written as a<NULL>b.
            row = row.replaceAll("\0", "<NULL>");
            buffer = row.getBytes();
        } catch (SQLException e) {
            // An error occurred accessing the database
            throw new IOException("Error accessing database.  Please be sure MySQL is enabled.");
        }
    }

    /**
     * Gets the number of rows in the table from table.count(*)
     * @return- the number of rows in the table
     * @throws DataCaptureException- database error.
     */
    private int getRowCount() throws DataCaptureException {
        Object result = SQLRetriever.executeScalarQuery("SELECT COUNT(*) FROM " + tableName + ";", false);
        // A null result set from the scalar query counts as an empty table.
        if (result == null) return 0;
        // The value must come back as a Long; narrowing to int keeps only its low 32 bits.
        return (int) (long) result;
    }

    /**
     * Gets the column labels of the result set
     * @return - the column labels as a List.
     * @throws DataCaptureException - database error.
     */
    private List<String> getColumnNames() throws DataCaptureException {
        // The first next() puts the cursor on row 1, which is the row formatRow reads for
        // rowNumber 1.
        try {
            // Moved the cursor to the next (first) row
            rs.next();
            List<String> columnNames = new ArrayList<String>();
            int numColumns = rs.getMetaData().getColumnCount();
            // getColumnLabel
            for (int i = 1; i <= numColumns; i++) {
                // Column indexes are 1-based, and labels reflect any aliases rather than
                // underlying column names.
                columnNames.add(rs.getMetaData().getColumnLabel(i));
            }
            return columnNames;
        } catch (SQLException e) {
            throw new DataCaptureException(SQL_EXCEPTION);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.io.InputStream#close()
     */
    @Override
    public void close() throws IOException {
        // rs stays null for an empty table or a failed query, so there is nothing to release then.
        if (rs != null) {
            connectionToSQL.getInstance().closeResultSetStatementAndConnection(rs);
        }
    }

}
