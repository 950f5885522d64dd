package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.AbstractWaveServerData;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEIPAddress;

import java.io.BufferedReader;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *                A abstract superclass for the specific Retrievers
 *                Retriever is an object that obtains certain data and should
 *                write that data to a file so that it may be parsed later
 * 
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public abstract class SQLRetriever extends AbstractWaveServerData
{
    /**
     * Holds the SQL query
     */
    private final String sqlQuery;
    /**
     * List of Object in the SQL query
     */
    private final ArrayList<Object> queryParams;

    /**
     * File instance of output file
     */
    private final File outputFile;

    /**
     * States if we include table headers for the table users are trying to
     * retrieve
     */
    protected final boolean includeHeaderColumn;

    /**
     * The label title for this table
     */
    protected final String logTitleName;

    /**
     * Instantiates a new SQL retriever.
     * 
     * @param outputFile the output file
     * @param logTitleName the log title name
     * @param sqlQuery the sql query
     * @param queryParams the query params
     * @param includeHeaderColumn whether or not we include a header column
     */
    public SQLRetriever(final File outputFile, final String logTitleName, final String sqlQuery,
            final ArrayList<Object> queryParams, final boolean includeHeaderColumn)
    {
        // The database URL lives on the shared WAVEvariables instance, so every new retriever
        // resets it before any query runs.
        defineDBAdress();
        this.sqlQuery = sqlQuery;
        this.queryParams = queryParams;
        this.logTitleName = logTitleName;
        this.outputFile = outputFile;
        this.includeHeaderColumn = includeHeaderColumn;

    }

    /**
     * Sets the correct IP address to access the DB
     */
    private static void defineDBAdress()
    {
        // The address is built from the loopback address; the URL is set from whatever
        // getCurrentIPAsString returns for it.
        final WAVEIPAddress dbIP = new WAVEIPAddress("127.0.0.1");
        WAVEvariables.getInstance().setDBurl(dbIP.getCurrentIPAsString());
    }

    /**
     * Instantiates a new SQL retriever. Will use default query parameters
     * 
     * @param outputFile the output file
     * @param logTitleName the log title name
     * @param sqlQuery the sql query
     * @param includeHeaderColumn whether or not we include a header column
     */
    public SQLRetriever(final File outputFile, final String logTitleName, final String sqlQuery,
            final boolean includeHeaderColumn)
    {
        // Each instance gets its own empty list, so no two retrievers share query parameters.
        this(outputFile, logTitleName, sqlQuery, new ArrayList<Object>(), includeHeaderColumn);
    }

    /**
     * returns the log file for the parsed data to be written inf tabular format
     */
    @Override
    public File getOutputFile()
    {
        // The path is resolved against the working directory at call time; null is passed through
        // when there is no output file.
        return outputFile != null ? outputFile.getAbsoluteFile() : null;
    }

    /**
     * states if the data we retrieve should be appended to the file before it
     */
    @Override
    public boolean shouldAppend()
    {
        return true;
    }

    /**
     * Parses a query's results. Series of checks run in this method
     * 
     * @param resultSet - The results that come from a queryData
     * @exception DataCaptureException if there is an error parsing the query
     *            results
     * @return a buffered reader to read the data
     */
    protected abstract BufferedReader parseQueryResult(final ResultSet resultSet)
            throws DataCaptureException;

    /**
     * Final, so subclasses change only how rows are parsed, never how the query is run or closed.
     */
    @Override
    public final BufferedReader getData() throws DataCaptureException
    {
        final ResultSet resultSet = connectionToSQL.getInstance().executeGeneralQueryNoCache(sqlQuery,
            queryParams, true);
        if (resultSet != null)
        {
            try
            {
                return parseQueryResult(resultSet);
            }
            finally
            {
                // The result set, statement and connection are closed on every path, including
                // after a successful parse. So parseQueryResult must copy everything it needs
                // before it returns.
                connectionToSQL.getInstance().closeResultSetStatementAndConnection(resultSet);
            }
        }
        else
        {
            // A null result set is reported with the concrete class name, which tells apart which
            // retriever failed.
            throw new DataCaptureException("Error occurred while parsing query at"
                    + this.getClass().getName());
        }
    }

    @Override
    public void cleanUp() throws DataCaptureException
    { // Nothing to cleanup

    }

    /**
     * Runs the queryData and either returns a list or a single object (like a
     * count)
     * 
     * @param sqlQuery - the queryData to run
     * @param parmList - list of object for the queryData
     * @param isArray - whether the result is to be returned as a list or single
     *            object
     * @return the result set that is parsed so user can read data
     * @throws DataCaptureException if there is an Sql error related to data
     *             access
     */
    public final static Object executeScalarQuery(final String sqlQuery, final List<Object> parmList,
            final boolean isArray) throws DataCaptureException
    {
        // A static call runs no constructor, so the database URL has to be set here too.
        defineDBAdress();
        final ResultSet resultSet = connectionToSQL.getInstance().executeGeneralQueryNoCache(sqlQuery,
            parmList, true);
        if (resultSet == null)
        {
            // Callers such as a row count treat this null as "no result".
            return null;
        }
        try
        {
            // List mode collects column 1 of every row and gives an empty list when there are no
            // rows. Scalar mode reads column 1 of the first row only.
            if (isArray)
            {
                final List<Object> objectArray = new ArrayList<Object>();
                while (resultSet.next())
                {
                    objectArray.add(resultSet.getObject(1));
                }
                return objectArray;
            }
            else
            {
                resultSet.next();
                return resultSet.getObject(1);
            }
        }
        catch (final SQLException e)
        {
            // Only this fixed message reaches the caller; the SQLException itself is not kept.
            throw new DataCaptureException("Error accessing database. Please be sure MySQL is enabled.");
        }
        finally
        {
            connectionToSQL.getInstance().closeResultSetStatementAndConnection(resultSet);
        }
    }

    /**
     * Retrieves a single result for queryData
     * 
     * @param sqlQuery - the query
     * @param isArray - whether the result is to be returned as a list or single
     *            object
     * @return the resulting object
     * @throws DataCaptureException if there is an Sql error related to data
     *             access
     */
    public final static Object executeScalarQuery(final String sqlQuery, final boolean isArray)
            throws DataCaptureException
    {
        return executeScalarQuery(sqlQuery, new ArrayList<Object>(), isArray);
    }
}
