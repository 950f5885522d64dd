package com.DORTAFEN.WAVE.DataCapture;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.DB.SQL.RetrieverSqlQueryResult;
import com.DORTAFEN.WAVE.DB.SQL.SQLRetriever;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.ArchiveLogFile;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.CLIUtilityData;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.CLIUtilityDataHeapDump;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData.DBDumper;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.IWaveServerData;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.OSVersion;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.crypto.NoSuchPaddingException;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class DataCapture {
	// Static Directory info
	// Leaves extra white space to ensure data collection completes
	private static final long SYS_INFO_SIZE = 5*1000000;
	private static String destDir = "/tmp";
	private static String dataCapDir = destDir+"/IBMWave/dataCapture";
	private static String systemInfoPath = dataCapDir + "/sys_info.txt";
	private static String dataCapLogPath = dataCapDir +  "/dataCaptureLog.txt";
	private static String waveLogDir = "/var/log/WAVE";
	private static String waveLogFilesPath = "/var/log/WAVE/*.log";
	static String dbVersionQuery = "select Parameter_Value from WAVE_Parameter_Table WHERE Parameter_Name = 'WAVEDB_Version'";
	public static final String DUMP_DB_FLAG = "-dumpDB";
	public static final String DUMP_HEAP_FLAG = "-dumpHEAP";
	public static final String DUMP_HEAP_GRACE_TIME_PREFIX_ARG = "-dumpWAITHEAP=";

	final static String[] heapDumpFlags = {DUMP_HEAP_FLAG};
	final static String[] dbDumpFlags = {DUMP_DB_FLAG};
	/**
	 * Computed at class load from the default destDir, so destDir must stay declared above this
	 * line. parseArgs recomputes it once a target directory is known.
	 */
	static String outputTarPath = calculateOutputTarPath();

	// User Settings
	private HashMap<String,Boolean> flagsEnabled = new HashMap<String,Boolean>();
	/**
	 * Membership is by exact string, so "-dumpWAITHEAP=30" never sets the prefix entry here. Such
	 * values are accepted only through isArgumentValidForAnyDataCapture.
	 */
	private static final String[] flags = {DUMP_DB_FLAG , DUMP_HEAP_FLAG, DUMP_HEAP_GRACE_TIME_PREFIX_ARG};
	private String[] args = null;

	public static String getOutputTarPath() {
		return outputTarPath;
	}

	private static IWaveServerData[] dataToCapture;

	public DataCapture(String[] args) {
		this.args = args;
		// The DB layer looks up the message of every return code it sets, through this back end.
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		for (String flag : flags) {
			flagsEnabled.put(flag, false);
		}
		// Must run before the array below is built, because each entry captures systemInfoPath and
		// the tar path at construction time.
		parseArgs(args);
		// Static and replaced by every new instance. main reads it in validateArgs, so construct
		// first.
		dataToCapture = new IWaveServerData[] {
				new OSVersion(systemInfoPath),
				new CLIUtilityData("/usr/bin/java -version 2>&1", new File(systemInfoPath), true, "Java Version:"),
				new CLIUtilityData("/usr/bin/mysql --version", new File(systemInfoPath), true, "MySQL Version:"),
				new CLIUtilityData("/usr/sbin/apache2ctl -v || /usr/sbin/apachectl -v", new File(systemInfoPath), true, "Apache Version:"),
				new CLIUtilityData("/bin/ps -ef | /bin/grep java || /bin/echo 'No Java process running'", new File(systemInfoPath), true, "Running Java Process:"),
				new RetrieverSqlQueryResult(new File(systemInfoPath), "WAVE DB Version:", dbVersionQuery,false),
				new CLIUtilityData("/usr/wave/install/IBM-Wave-Ver.scr", new File(systemInfoPath), true ,"Wave Build Information:"),
				new RetrieverSqlQueryResult(new File(systemInfoPath), "Charset variables in DB:", "SHOW VARIABLES LIKE 'character_set%';",true),
				new RetrieverSqlQueryResult(new File(systemInfoPath), "Running processes in DB:", "SHOW FULL PROCESSLIST;",true),
				new CLIUtilityData("/bin/df -ha", new File(systemInfoPath), true,"Storage info:"),
				new CLIUtilityData("/usr/sbin/sshd -o 2>&1", new File(systemInfoPath), true,"SSHD version:"),
				new CLIUtilityData("/bin/netstat -nlp", new File(systemInfoPath), true,"Listening ports <netstat>:"),
				new CLIUtilityData("/usr/sbin/ss -nlp", new File(systemInfoPath), true,"Listening ports <ss>:"),
				new ArchiveLogFile("/var/lib/mysql/","*.err", getOutputTarPath()),
				new ArchiveLogFile("/var/log/","mysqld.log", getOutputTarPath()),
				new ArchiveLogFile("/var/log/mysql/","mariadb.log", getOutputTarPath()),
				new ArchiveLogFile("/var/log/mariadb/","mariadb.log", getOutputTarPath()),
				new CLIUtilityDataHeapDump("/etc/init.d/WAVEBackgroundServices dump", new File(systemInfoPath), true, "BTS JVM DUMP Generation:", heapDumpFlags),
				new ArchiveLogFile("/usr/wave/WAVEBackground","*.phd", getOutputTarPath(), heapDumpFlags),
				new ArchiveLogFile("/usr/wave/WAVEBackground","*.dmp", getOutputTarPath(), heapDumpFlags),
				new ArchiveLogFile("/usr/wave/WAVEBackground","javacore*.txt", getOutputTarPath(), heapDumpFlags),
				new DBDumper(dataCapDir,dbDumpFlags)
		};
	}

	/**
	 * Captures data, compresses it, and writes it to the output tar file.
	 * @throws DataCaptureException
	 */
	public void captureData() throws DataCaptureException {
		try {
			// Create and prepare files as needed
			executeCommand("rm -rf "+shellQuote(dataCapDir), false);
			// The directory must exist before the log file is opened and before df measures free
			// space on it in promptIfNecessary.
			executeCommand("mkdir -p "+shellQuote(dataCapDir), true);
			Logger.setFileToLogTo(new File(dataCapLogPath));
			if (!promptIfNecessary()) {
				System.exit(1);
			}
			Logger.log(getClass(), (flagsEnabled.get(DUMP_DB_FLAG) ? "Database data will be dumped" : "Database data will NOT be dumped" ));
			Logger.log(getClass(),(flagsEnabled.get(DUMP_HEAP_FLAG) ? "JVM Heap will be dumped":"JVM Heap will NOT be dumped"));
			Logger.log(getClass(),"Collecting diagnostic data. This may take a few minutes....");
			for (IWaveServerData data : dataToCapture) {
				if (isDataEnabledBySelectedFlags(data,flagsEnabled)) {
					// Every enabled capture receives the full argument list, so a capture can read
					// its own options such as the heap wait time.
					data.getCliOptions().addAll(Arrays.asList(args));
					if (data instanceof DBDumper){
						try {
							SecurityContext.compressAndEncrypt(null,((DBDumper)data).getDataInInputStream(),dataCapDir,((DBDumper)data).getDataCapSqlFileName());
						} catch (InvalidKeyException e) {
							throw new DataCaptureException(e);
						} catch (NoSuchAlgorithmException e) {
							throw new DataCaptureException(e);
						} catch (NoSuchPaddingException e) {
							throw new DataCaptureException(e);
						} catch (InvalidAlgorithmParameterException e) {
							throw new DataCaptureException(e);
						}
					}
					else {
						File outputFile = data.getOutputFile();
						BufferedReader diagDataReader = data.getData();
						// Captures that produce no file or no reader write nothing, but cleanUp
						// still runs for them.
						if (outputFile != null && diagDataReader != null) {
							PrintWriter pw = new PrintWriter(new FileWriter(data.getOutputFile(), data.shouldAppend()));
							char[] charBuf = new char[1000];
							int charsRead;
							while ((charsRead = diagDataReader.read(charBuf)) != -1) {
								String strBuf = new String(charBuf, 0, charsRead);
								pw.print(strBuf);
							}
							// Many captures append to the shared sys_info.txt, so a separator
							// keeps their sections apart.
							if (data.shouldAppend()) {
								pw.println("----------------------------------------------------");
								pw.println();
							}
							// Cleanup
							diagDataReader.close();
							pw.close();
						}
					}
                    data.cleanUp();
				}
			}
			// Closed before archiving so the log copied into the tar is complete.
			Logger.closeFileOutputter();

			Logger.log(getClass(), "Compressing data...");
			// append the logs
			executeCommand("cp -a " + waveLogFilesPath + " " + shellQuote(dataCapDir), false);
			// ArchiveLogFile entries were given the same tar path and may already have created it.
			// In that case tar updates it with -u rather than overwriting it with -c.
			if (new File(outputTarPath).exists()){
				executeCommand("cd " + shellQuote(dataCapDir) + " && "
						+ "tar --atime-preserve -uf "
						+ shellQuote(outputTarPath) + " *", true);
			}
			else {
				executeCommand("cd " + shellQuote(dataCapDir) + " && "
						+ "tar --atime-preserve -cf "
						+ shellQuote(outputTarPath) + " *", true);
			}
			// Rotated compressed logs are added from their own directory so they go into the tar
			// under bare names.
			if (executeCommand("ls "+waveLogDir+" | grep .log.*.gz",false)){
				executeCommand("cd " + waveLogDir + " && "
						+ "tar --atime-preserve -uf "
						+ shellQuote(outputTarPath) +" " +
						"*.log.*.gz "
						 +"", true);
			}
			// gzip replaces the .tar with .tar.gz. The path is updated so the finally block keeps
			// the result.
			executeCommand("gzip " + shellQuote(outputTarPath), true);
			// Change to gz
			outputTarPath += ".gz";
		} catch (IOException e) {
			throw new DataCaptureException(e);
		} finally {
			try {
				// Cleanup
				executeCommand("rm -rf " + shellQuote(dataCapDir), true);
				// Reached with a plain .tar only when a step failed before gzip. The partial
				// archive is then removed.
				if (!outputTarPath.contains(".tar.gz"))
					executeCommand("rm " + shellQuote(outputTarPath),true);
			} catch (DataCaptureException e) {
				Logger.logErr(getClass(), e.getLocalizedMessage());
			}
		}
		Logger.log(getClass(), "Data capture successful!");
		Logger.log(getClass(), "Please send the "+getOutputTarPath() +" file to IBM.");
		// destDir has already been made absolute, so this matches only the default or an explicit
		// "/tmp".
		if (destDir.equals("/tmp")) {
			Logger.log(getClass(), "Since this file is in /tmp/, please be sure to copy it to a more permanent location.");
		}
	}

	/**
	 * Main of DataCapture
	 *
	 * @param args
	 *            Flags and an optional destination directory.
	 * @throws DataCaptureException
	 */
	public static void main(String[] args) throws DataCaptureException {

		// Make sure we're in Linux
		if (!System.getProperty("os.name").equals("Linux")) {
			Logger.logErr(DataCapture.class,"This program must be run on Linux IBM Wave Server");
			System.exit(1);
		}
		// Make sure IBM-Wave is installed
		if (!(executeCommand("/bin/rpm -q IBM-Wave",false))) {
			Logger.logErr(DataCapture.class,"IBM Wave is not installed! This program must be run on Linux IBM Wave Server.");
			System.exit(1);
		}

		// Builds dataToCapture, which validateArgs needs to check capture-specific flags.
		DataCapture dc = new DataCapture(args);

		validateArgs(args,dataToCapture);
		try {
			dc.captureData();
		}
		catch(DataCaptureException e)
		{
			Logger.logErr(DataCapture.class,"ERROR: Failed to gather required data to send to IBM.");
			throw e;
		}
	}

	private static String calculateOutputTarPath() {
		// "hh" is the 12-hour field, and the pattern has no AM/PM marker.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
		return destDir + "/sendToIBM-" + format.format(Calendar.getInstance().getTime()) + ".tar";
	}

	private void parseArgs(String[] args) {
		// Reviews flags and sets the destination directory and output tar file.
		destDir = "/tmp";
		for (String arg : args) {
			if (this.flagsEnabled.containsKey(arg)) {
				this.flagsEnabled.put(arg, true);
			} else if (!arg.matches("-.*")) {
				// Not a flag. Change output to this.
				destDir = arg;
			}
		}

		// Recalculate
		destDir = new File(destDir).getAbsolutePath();
		dataCapDir = destDir+"/IBMWave/dataCapture";
		systemInfoPath = dataCapDir + "/sys_info.txt";
		dataCapLogPath = dataCapDir + "/dataCaptureLog.txt";
		waveLogDir = "/var/log/WAVE";
		waveLogFilesPath = "/var/log/WAVE/*.log";
		outputTarPath = calculateOutputTarPath();
	}

	/**
	 * Simply checks current space and estimated DB dump filesize against estimation, and then prompts user if there may not be enough space.
	 * @returns true if the user wants to continue or there's enough space. False otherwise.
	 * @throws DataCaptureException
	 */
	private boolean promptIfNecessary() throws DataCaptureException {
		long mBFree = getBytesFree()/1000000;
		// Bytes are cut to whole MB before the 25% margin. For example, 1,999,999 bytes gives 1
		// MB, then 1.25, then 1.
		long estimatedMBNeeded = (long)( (getEstimatedBytesOfDump()/1000000) * 1.25 ); // Plus a little bit extra room to be safe
		if (estimatedMBNeeded > mBFree) {
			Logger.logCleanly("WARNING: "+estimatedMBNeeded+"MB is the estimated space needed to run this utility.\n"+
			"There are "+mBFree+"MB left in "+dataCapDir+".\n"+
			"Do you still want to continue? [y/N]");
			Scanner kb = new Scanner(System.in);
			while(true) {
				String answer = kb.nextLine();
				// An empty line means no.
				if (answer.length() == 0) {
					// Closing the Scanner also closes System.in. At end of input, nextLine throws
					// NoSuchElementException.
					kb.close();
					return false;
				}
				switch (answer.charAt(0)) {
					case 'Y':
					case 'y':
						kb.close();
						return true;
					case 'N':
					case 'n':
						kb.close();
						return false;
					default:
						Logger.logCleanly("Please enter yes or no.");
				}
			}
		}
		return true;
	}

	private long getEstimatedBytesOfDump() throws DataCaptureException {
		// Estimate = 5,000,000 + du blocks × 1024 + DB size. For example, du 2048 with no DB dump
		// gives 5,000,000 + 2,097,152 = 7,097,152 bytes.
		long total = SYS_INFO_SIZE;
		CLIUtilityData du = new CLIUtilityData("/usr/bin/du "+waveLogDir);
		BufferedReader br = du.getData();
		String outputDu = null;
		try {
			String line = br.readLine();
			// Takes the first column of the first du line.
			outputDu = line.split("\\s+")[0];
			total += Long.parseLong(outputDu)*1024; // du returns in 1k blocks. We need Bytes.
			if (flagsEnabled.get(DUMP_DB_FLAG)) {
				total += getDBDumpSize();
			}
		} catch (IOException e) {
			throw new DataCaptureException(e);
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				// Ignore as we're not writing to it.
			}
			du.cleanUp();
		}

		return total;
	}

	private long getDBDumpSize() throws DataCaptureException {
		long total = 0;
		String sqlQuery = 	" SELECT size from (SELECT table_schema , Round(Sum(data_length + index_length), 1) size "+
							" FROM   information_schema.tables "+
							" GROUP  BY table_schema) q where q.table_schema = 'WAVE';" ;
		// Returns null when no row exists for the WAVE schema, which is treated as an error.
		Object resultObject = SQLRetriever.executeScalarQuery(sqlQuery, false);
		if (resultObject == null){
			throw new DataCaptureException("Error occurred while retrieve DB dump size");
		}
		// Non-BigDecimal results leave the size at 0.
		if (resultObject instanceof BigDecimal){total = ((BigDecimal)resultObject).longValue();}
		return total;
	}

	/**
	 * @return bytes free on the current mount using <code>df -P</code>
	 * @throws DataCaptureException	in the case the result can't be retrieved
	 */
	private long getBytesFree() throws DataCaptureException {
		CLIUtilityData df = new CLIUtilityData("/bin/df -P "+shellQuote(dataCapDir));
		BufferedReader br = df.getData();
		String outputDF = null;
		try {
			String line;
			while ((line = br.readLine()) != null) {
				//Skip over lines that don't contain statistics
				String tmpLine = WAVEstr.clean(line);
				String[] parts = tmpLine.split(" ");
				// "df -P" columns are Filesystem, blocks, Used, Available, Capacity, Mounted on.
				// Index 3 is Available. The header line is skipped by the text check.
				if (parts.length > 3) {
					if (!parts[3].equals("Available")) {
						outputDF = parts[3];
						break;
					}
				}
			}
		} catch (IOException e) {
			throw new DataCaptureException(e);
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				// Ignore as we're not writing to it.
			}
			df.cleanUp();
		}

		// If no data line was found, outputDF is null and parseLong throws NumberFormatException.
		return Long.parseLong(outputDF)*1024; // 'df -P' by default returns in 1k blocks
	}

	private boolean isDataEnabledBySelectedFlags(IWaveServerData data, HashMap<String,Boolean> selectedFlags){
		// Check always on tag
		if (data.isFlagEnabled(null)){return true;}

		// Check each input flag - return true if true
		for (Map.Entry<String, Boolean> e : selectedFlags.entrySet()){
			if (e.getValue() && data.isFlagEnabled(e.getKey())){
				return true;
			}
		}

		return false;
	}

	private static void validateArgs(String[] args, IWaveServerData[] dataCaptures) {
		boolean hasCapturePath = false;
		for (String arg : args) {
			// Anything not starting with '-' counts as the destination directory, and at most one
			// is allowed.
			if (!arg.matches("-.*")) {
				if (!hasCapturePath) {
					hasCapturePath = true;
				} else {
					printUsage("Multiple destination directories supplied.\nWe currently only support one destination directory.");
					System.exit(1);
				}
			} else if (!Arrays.asList(flags).contains(arg)
					&& !isArgumentValidForAnyDataCapture(dataCaptures, arg)) {
				printUsage("Invalid flag '" + arg + "'");
				System.exit(1);
			}
		}
	}

	private static String shellQuote(String value) {
		// Wraps the value in single quotes and turns each embedded quote into '\''. For example,
		// a'b becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private static boolean isArgumentValidForAnyDataCapture(IWaveServerData[] dataToCapture, String arg) {
		for (IWaveServerData iWaveServerData : dataToCapture) {
			if (iWaveServerData.isCommandArgumentValid(arg)) {
				return true;
			}
		}
		return false;
	}

	private static void printUsage(String error) {
		Logger.logErrCleanly(error);
		Logger.logErrCleanly("Usage: /usr/wave/WAVEBackground/WAVEDataCapture [-dumpDB]" +
				"[-dumpHEAP]" +
		"[-dumpWAITHEAP=<grace time in seconds before heap dump collecting>] [DIRECTORY]");
	}

	/**
	 * Utility method to execute a command-line command.
	 *
	 * @param command
	 *            The shell command to execute
	 * @param throwExceptionOnFailureToRun
	 *            <code>true</code> if a {@link DataCaptureException} should be
	 *            thrown if the command returns a status other than 0. <br />
	 *            <br />
	 *            <code>false</code> if no exception should be thrown even if the
	 *            exit status is non 0.
	 * @return the success of CLI command <code>true</code> if a command's exit status = 0,
	 * and <code>false</code>  otherwise
	 * @throws DataCaptureException
	 *             if a <code>true</code> value is given and the command returns
	 *             an exit status other than zero.
	 */
	private static boolean executeCommand(String command, boolean throwExceptionOnFailureToRun) throws DataCaptureException {
		CLIUtilityRunner cli = new CLIUtilityRunner(command);
		cli.run();
		if (throwExceptionOnFailureToRun && cli.getExitStatus() != 0) {
			// The message is built before cleanUp because it includes the command output.
			DataCaptureException e = new DataCaptureException("\"" + command
					+ "\" exited with a status of " + cli.getExitStatus() + "\n"
					+ cli.getOutputAsString());
			cli.cleanUp();
			throw e;
		}
		cli.cleanUp();
		return (cli.getExitStatus() == 0);
	}



	public enum WaitForFilesMode{FullWait,WaitForAlreadyExistedFreshFileToBeFinished;}
	/**
	 * Polls every 5 s until the matching files stop growing or the timeout passes. Returns false
	 * only when the folder is not a directory. Timing out still returns true.
	 */
	public static boolean waitForFilesReady(long createdAfterThisTime,String folderName,
			final String[] patterns,long timeout,WaitForFilesMode mode){
		final long PAUSE_FOR_MODIFY_CHECK = 5*1000;

		// Find out the end time as per the given timeout
		long startTime = System.currentTimeMillis();
		// With timeout Long.MAX_VALUE the sum wraps negative, so the deadline becomes
		// Long.MAX_VALUE.
		long deadLine = (startTime + timeout) < 0? Long.MAX_VALUE:startTime + timeout; // guard against overflow

		boolean allReady = false;
		HashMap<String,Long> fileToLastSize = new HashMap<String,Long>();
		Logger.log(DataCapture.class,"Searching fresh dump files in " +folderName + ", matched to patterns: " + Arrays.toString(patterns) + " ...");
		while (!allReady && System.currentTimeMillis() < deadLine){

			//Find if new diagnostic files were found
			File folder = new File(folderName);
			if (!folder.isDirectory()){return false;}
			// Filter on names only
			FileFilter patternMatchFilter = new FileFilter(){
				@Override
				public boolean accept(File fName) {
					String stringToCheck = fName.getName();
					for (String pat: patterns){
						// Patterns are plain substrings, not globs.
						if (stringToCheck.contains(pat)){
							return true;
						}
					}
					return false;
				}
			};
			File[] matchedByNamesFiles = folder.listFiles(patternMatchFilter);

			for (File file : matchedByNamesFiles){
				// Each path is recorded once, when its modification time is at or after the start
				// time given.
				if (file.lastModified() >= createdAfterThisTime && !fileToLastSize.containsKey(file.getPath())){
					Logger.log(DataCapture.class,"Fresh file found: " + file.getAbsolutePath()+", last modified time: "+new Date(file.lastModified()));
					fileToLastSize.put(file.getPath(), file.length());
				}
			}

			try {
				Thread.sleep(PAUSE_FOR_MODIFY_CHECK);
			} catch (InterruptedException e) {/* ignored */}

			//check for every discovered file if the size was changed since the last check
			for (Map.Entry<String,Long> e : fileToLastSize.entrySet()){
				if (e.getValue() < 0){continue;} // Completed file - negative value as an indicator
				File refreshedFile = new File(e.getKey());
				// A file whose size is unchanged across one pause is marked complete with -1.
				e.setValue(refreshedFile.length() == e.getValue()? -1 :refreshedFile.length());
				String statusMessage = e.getValue() < 0 ?
						e.getKey() + " is completed" :
							e.getKey() + " is not completed, current size:"+e.getValue() + "...";
						Logger.log(DataCapture.class,statusMessage);
			}

			// If we want full wait then all the mandatory file patterns should be found, othewise just break when got non-zero files
			allReady = (mode == WaitForFilesMode.FullWait) ?
					fileToLastSize.size() >= patterns.length:
						true;
					for (Map.Entry<String,Long> e : fileToLastSize.entrySet()){ // Reset to false if any of files not complete yet
						if (e.getValue() > 0){allReady = false;break;}
					}
		}
		if (fileToLastSize.size() < patterns.length) {Logger.log(DataCapture.class, "Not all files from the reqired match were found.");}
		return true;
	}

	public static void main2(String[] args){
		waitForFilesReady(System.currentTimeMillis(),
				"c:\\JAVA\\WAVE",new String[]{"xxx","yyy"},Long.MAX_VALUE,WaitForFilesMode.FullWait);
	}
}
