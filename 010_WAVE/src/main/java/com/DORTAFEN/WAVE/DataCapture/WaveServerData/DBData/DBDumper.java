/*
 * Builds a SQL dump of the WAVE database as one stream and names the file it is written to.
 * getDataInInputStream asks getTables for the table list, with a fixed set of tables excluded. It
 * wraps one ResultSetInputStream per table, each with a scrubber chosen by table name, between a
 * header that saves and changes session settings and a trailer that restores them. getData exposes
 * that stream as a reader, and getOutputFile joins the working directory with the fixed file name;
 * the file is never appended to.
 */
package com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData;

import com.DORTAFEN.WAVE.DB.SQL.ResultSetInputStream;
import com.DORTAFEN.WAVE.DB.SQL.SQLRetriever;
import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.AbstractWaveServerData;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData.DataScrubbers.FullColumnScrubber;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData.DataScrubbers.WaveParameterKeyScrubber;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to DataCapture the database contents and write to a file
 */

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")

public class DBDumper extends AbstractWaveServerData {
	/*
	 * The working directory the capture file is placed in
	 */
	private String dataCapDir;

	/*
	 * The name of the database Wave DataCapture File
	 */
	private String dataCapSqlFileName;

	/**
	 * Create a new DBDumper with the given parameters
	 * 
	 * @param dataCapDir
	 *            The Working Directory to place the generated DataCapture stream in
	 * 
	 * @param flags
	 *            values of flags to enable
	 * 
	 */

	public DBDumper(String dataCapDir, String[] flags) {
		this.dataCapDir = dataCapDir;
		// Starts with a slash so it can be joined directly onto dataCapDir in getOutputFile.
		this.dataCapSqlFileName = "/database.wavedb";
		if (flags != null) {
			// A null flags array leaves the inherited flag collection as it is; otherwise every
			// given entry is added.
			this.flags.addAll(Arrays.asList(flags));
		}
	}

	/**
	 * returns the DataCapture from the DB in an inputStream
	 * 
	 * @return An InputStream of the database dump, wrapped in the session
	 *         setup and restore statements
	 * 
	 * @throws DataCaptureException
	 *             if the table names cannot be retrieved
	 */
	public InputStream getDataInInputStream() throws DataCaptureException {
		List<InputStream> streams = new ArrayList<InputStream>();

		// The header saves each session setting into an @OLD_ variable before changing it (utf8
		// names, UTC time zone, unique and foreign key checks off, SQL notes off), so the trailer
		// can put each one back; it has to come before any table data so the rows load under these
		// settings.
		streams.add(new ByteArrayInputStream(
				new String("/*!40101 SET @OLD_CHARACTER_SET_CLIENT=@@CHARACTER_SET_CLIENT */;" + "\n"
						+ "/*!40101 SET @OLD_CHARACTER_SET_RESULTS=@@CHARACTER_SET_RESULTS */;" + "\n"
						+ "/*!40101 SET @OLD_COLLATION_CONNECTION=@@COLLATION_CONNECTION */;" + "\n"
						+ "/*!40101 SET NAMES utf8 */;" + "\n" + "/*!40103 SET @OLD_TIME_ZONE=@@TIME_ZONE */;" + "\n"
						+ "/*!40103 SET TIME_ZONE='+00:00' */;" + "\n"
						+ "/*!40014 SET @OLD_UNIQUE_CHECKS=@@UNIQUE_CHECKS, UNIQUE_CHECKS=0 */;" + "\n"
						+ "/*!40014 SET @OLD_FOREIGN_KEY_CHECKS=@@FOREIGN_KEY_CHECKS, FOREIGN_KEY_CHECKS=0 */;" + "\n"
						+ "/*!40101 SET @OLD_SQL_MODE=@@SQL_MODE, SQL_MODE='NO_AUTO_VALUE_ON_ZERO' */;" + "\n"
						+ "/*!40111 SET @OLD_SQL_NOTES=@@SQL_NOTES, SQL_NOTES=0 */;" + "\n" + "\n").getBytes()));

		// The contents; sensitive columns are scrubbed per table
		for (String table : getTables()) {
			// Tables are matched by exact, case-sensitive name; a match gets a FullColumnScrubber
			// listing that table's user name and password columns.
			if (table.equals("WAVE_User_Table")) {
				streams.add(new ResultSetInputStream(table, new FullColumnScrubber(
						Arrays.asList("WAVE_User_Name", "WAVE_User_Password"))));
			} else if (table.equals("VM_System_Table")) {
				streams.add(new ResultSetInputStream(table, new FullColumnScrubber(Arrays.asList("VM_System_Name",
						"VM_System_API_User", "VM_System_MAINT_Pass", "VM_System_Minidisk_Read_Pass",
						"VM_System_Minidisk_Write_Pass", "VM_System_Minidisk_Multi_Pass"))));
			} else if (table.equals("Linux_Repository_Table")) {
				streams.add(new ResultSetInputStream(table, new FullColumnScrubber(Arrays
						.asList("Repository_Protocol_Username", "Repository_Protocol_Password"))));
			} else if (table.equals("WAVE_Parameter_Table")) {
				// These four tables use WaveParameterKeyScrubber, given the same table name,
				// instead of a column list.
				streams.add(new ResultSetInputStream(table, new WaveParameterKeyScrubber("WAVE_Parameter_Table")));
			} else if (table.equals("COR_Entry_Table")) {
				streams.add(new ResultSetInputStream(table, new WaveParameterKeyScrubber("COR_Entry_Table")));
			} else if (table.equals("BTS_Request_Table")) {
				streams.add(new ResultSetInputStream(table, new WaveParameterKeyScrubber("BTS_Request_Table")));
			}

			else if (table.equals("COR_Entry_Log_Active_Table")) {
				streams.add(new ResultSetInputStream(table, new WaveParameterKeyScrubber("COR_Entry_Log_Active_Table")));
			}

			else {
				// Any table not named above still passes through a FullColumnScrubber, built with
				// a null column list.
				streams.add(new ResultSetInputStream(table, new FullColumnScrubber(null)));
			}
		}

		// The trailer reads back the same @OLD_ variables the header set, so it must stay last in
		// the list.
		streams.add(
				new ByteArrayInputStream(
						new String(
								"/*!40103 SET TIME_ZONE=@OLD_TIME_ZONE */;" + "\n"
										+ "/*!40101 SET SQL_MODE=@OLD_SQL_MODE */;" + "\n"
										+ "/*!40014 SET FOREIGN_KEY_CHECKS=@OLD_FOREIGN_KEY_CHECKS */;" + "\n"
										+ "/*!40014 SET UNIQUE_CHECKS=@OLD_UNIQUE_CHECKS */;" + "\n"
										+ "/*!40101 SET CHARACTER_SET_CLIENT=@OLD_CHARACTER_SET_CLIENT */;" + "\n"
										+ "/*!40101 SET CHARACTER_SET_RESULTS=@OLD_CHARACTER_SET_RESULTS */;" + "\n"
										+ "/*!40101 SET COLLATION_CONNECTION=@OLD_COLLATION_CONNECTION */;" + "\n"
										+ "/*!40111 SET SQL_NOTES=@OLD_SQL_NOTES */;" + "\n" + "\n").getBytes()));

		// SequenceInputStream reads the streams one after another in list order, moving on when
		// the current one reaches end of stream.
		return new SequenceInputStream(Collections.enumeration(streams));
	}

	@Override
	public BufferedReader getData() throws DataCaptureException {
		// InputStreamReader decodes with the platform default charset, the same charset getBytes
		// used for the header and trailer.
		return new BufferedReader(new InputStreamReader(getDataInInputStream()));
	}

	@Override
	public File getOutputFile() {
		// Example: dataCapDir "/tmp/cap" gives "/tmp/cap/database.wavedb"; a relative directory is
		// resolved against the current working directory.
		return new File(dataCapDir + dataCapSqlFileName).getAbsoluteFile();
	}

	public String getDataCapSqlFileName() {
		return dataCapSqlFileName;
	}

	@Override
	public boolean shouldAppend() {
		return false;
	}

	@Override
	public void cleanUp() throws DataCaptureException {
	}

	/**
	 * Reassigned on each getTables call, so it holds the iterator of the most recent table list.
	 */
	private Iterator<?> iterator = null;

	private List<String> getTables() throws DataCaptureException {
		// The result must be an ArrayList; anything else, null included, becomes a
		// DataCaptureException.
		Object resultObject = SQLRetriever.executeScalarQuery("show tables;", true);
		if (resultObject == null | !(resultObject instanceof ArrayList<?>)) {
			throw new DataCaptureException("Error retrieving name of tables");
		}

		// Excluded tables here
		ArrayList<?> tableObjects = (ArrayList<?>) resultObject;
		// removeAll compares with equals, so every occurrence of these names is dropped and names
		// that are absent are ignored.
		tableObjects.removeAll(Arrays.asList("OS_Distribution_Table", "WAVE_Audit_Messages_Templates",
				"WAVE_External_Call_Messages", "WAVE_External_Resource_Messages_Detailed_US",
				"WAVE_External_Resource_Messages_Short_US"));
		iterator = tableObjects.iterator();
		ArrayList<String> tablesArray = new ArrayList<String>();
		while (iterator.hasNext()) {
			Object tableObject = iterator.next();
			// Entries that are not Strings are skipped without error.
			if (tableObject instanceof String) {
				tablesArray.add((String) tableObject);
			}
		}
		return tablesArray;
	}

	@Override
	public boolean isFlagEnabled(String flag) {
		// Only the exact flag "-dumpDB" reports enabled; the flags passed to the constructor are
		// not consulted here.
		return "-dumpDB".equals(flag);
	}
}
