package com.DORTAFEN.WAVE.DB.Backup;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.Exceptions.WAVECommonException;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.NoSuchPaddingException;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public abstract class WaveDbBackuper {
    public static final String WAVE_DB_BACKUP_FILE_EXTENTION        = ".wavedb";
    
    /* Backup versions defined below as shortName and humanReadable version of 
     * current code. Versions comparison takes place on short name version.
     */
    public static final String WAVE_DB_ENCRYPTED_BACKUP_START_WAVE_VERSION_HUMAN = "version 1.2.0 fix pack 5.1";
    public static final String WAVE_DB_ENCRYPTED_BACKUP_START_WAVE_VERSION_SHORT = "120.5.1";
    public static final String WAVE_DB_ENCRYPTED_BACKUP_START_DB_VERSION_SHORT   = "1.2.0.38.3";
    
    
    private static final String     DB_NAME                     = "WAVE";
    private String                  currentWaveDbVersion;
    private String                  requestor;
    private String                  backupDirectory;
    private String                  startTimeStr;
    private String                  backupFileShortName;
    private String                  backupFileFullName;
    
    
    public WaveDbBackuper(String requestor, String currentWaveDbVersion, String backupDirectory){
        this.currentWaveDbVersion = currentWaveDbVersion;
        this.requestor = requestor;
        this.backupDirectory = backupDirectory;
      
        //Init backup file names - keep track to have the same name for each trial
        startTimeStr = getDateString();
        backupFileShortName =   getBackupFileName();
        // The short name starts with "/", so backupDirectory is expected without a trailing
        // separator.
        backupFileFullName  =   backupDirectory + backupFileShortName;
    } 
    
    /**
     * Write an information to required destination 
     * @param infoMsg
     */
    public abstract void writeMessageInfo(String infoMsg);
    
    /**
     * Write an error message to required destination 
     * @param errorMsg
     */
    public abstract void writeMessageError(String errorMsg);
    
    /**
     * returns a system dependant mysql dump command according to the local DB
     * context
     */
    public String getDumpCommand(){
        // The password is passed to the client through the environment. The trailing space lets
        // arguments be appended.
        return "mysqldump -u " + SecurityContext.getUserDBInternal()   + 
                               " -h 127.0.0.1 "          + DB_NAME    + " ";
    }

    /**
     * returns the current environment with the DB password set for the mysql clients
     */
    public static String[] getDbEnvironment(){
        Map<String, String> env = new HashMap<String, String>(System.getenv());
        env.put("MYSQL_PWD", SecurityContext.getPassWAVEDB());
        String[] envp = new String[env.size()];
        int i = 0;
        for (Map.Entry<String, String> e : env.entrySet()){
            envp[i++] = e.getKey() + "=" + e.getValue();
        }
        return envp;
    }
    
    //BEGIN GETTERS
    public String getStartTimeStr(){
    	return startTimeStr;
    }
    
    public String getBackupDirectory(){
    	return backupDirectory;
    }
    
    public String getBackupFileShortName(){
    	return backupFileShortName;
    }
    
    public String getBackupFileFullName(){
    	return backupFileFullName;
    }
    //END GETTER SECTION
    
    /**
     * get current date string
     * @return formatted current time/date string
     */
    private String getDateString(){
        SimpleDateFormat format =   new SimpleDateFormat("yyyy.MM.dd-HHmmss-z");
        return                      format.format(Calendar.getInstance().getTime());
    }
    
    /**
     * get backup filename according to format backupSQLDump-YEAR.MONTH.DAY-HOURMINUTESECOND-TIMEZONE.wavedb
     */
    private String getBackupFileName(){
        return "/backupSQLDump-" + startTimeStr + WAVE_DB_BACKUP_FILE_EXTENTION;
    }

    /**
     * get formatted backup comments for first lines of sql file
     */
    private List<String> getBackupHeader(){
    	List<String> header = new ArrayList<String>();
    	
        //Add some text to file so that administrator can know 
        //when/by whom/backup version this file was created
        header.add("--");
        header.add("-- Dump Created By " + requestor + " on " + startTimeStr);
        
        //erase irrelevant info from db version
        String waveDbVersion    = String.valueOf(currentWaveDbVersion).replaceAll("[^0-9?!\\.]", "");
        
        //add versions date, and database release command for last parts of file
        header.add("-- WAVE DB Version: " + waveDbVersion );
        header.add("--");
        // Restoring a backup runs these lines first, so the whole WAVE database is dropped and
        // recreated before the dumped tables load.
        header.add("DROP DATABASE IF EXISTS " + DB_NAME +";");
        header.add("CREATE DATABASE " + DB_NAME + ";");
        header.add("USE " + DB_NAME + ";");
        
        return header;
    }
	

    /**
     * Check that disk space is sufficient to perform complete backup
     * @throws IOException 
     * @throws BTSExceptionRequestProcessor 
     * @throws NoSuchPaddingException 
     * @throws NoSuchAlgorithmException 
     * @throws InvalidKeyException 
     * @throws InvalidAlgorithmParameterException 
     * @throws InterruptedException 
     */
    public boolean checkSufficientDiskSpace(File destDir) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, BTSExceptionRequestProcessor, IOException, InterruptedException{
        writeMessageInfo("Simulating dump and checking byte count...");
        // The full dump runs once here only to count its compressed bytes, so a backup reads the
        // database twice.
        long dumpBytesCount     =   checkOutputSize(getBackupHeader(), getDumpCommand());
        long partFreeSpace      =   destDir.getUsableSpace();
        // 5242880 is 5 x 1024 x 1024. For example, a 20,000,000-byte dump needs 25,242,880 free
        // bytes.
        long                        totalRequiredSize = dumpBytesCount + 5242880L; // plus a 5 MB margin
        writeMessageInfo("Estimated knowledgebase size is " + totalRequiredSize + 
                         " bytes. Free space on " + this.backupDirectory + " is " +
                         partFreeSpace + " bytes.");
        
        if (partFreeSpace  < totalRequiredSize){
           writeMessageError("Not enough space left on " + destDir.getAbsolutePath() + 
                             ". Knowledgebase dump requires " + totalRequiredSize    +
                             " bytes. Found only " + partFreeSpace + " bytes left.");
        
            return false;
        } else {
            return true;
        }
    }
	
    /**
     * Runs the provided os command and returns the compressed size of the
     * header together with the command output.
     * @param header
     * @param command
     * @throws BTSExceptionRequestProcessor
     * @throws InterruptedException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IOException
     */
    public long checkOutputSize(List<String> header, String command) throws BTSExceptionRequestProcessor, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InterruptedException{
        long size   = -1;
        Process p   = null;
        try {
               p               = Runtime.getRuntime().exec(command, getDbEnvironment());
               InputStream is  = p.getInputStream();
               // The output is read to its end before waitFor. Waiting first could leave the dump
               // blocked on a full pipe buffer.
               size            = SecurityContext.compressAndCount(header, is);
               p.waitFor();                 
               
        } finally {
               // Streams are closed and the process destroyed even when reading fails. Errors
               // while closing are ignored.
               try {
            	   if (p != null){
                       if (p.getInputStream () != null) p.getInputStream ().close();
                       if (p.getOutputStream() != null)	p.getOutputStream().close();
                       if (p.getErrorStream () != null) p.getErrorStream ().close();
                       p.destroy();
                       p = null;  
            	   }
               } catch( IOException e ) {
            	   //Unable to close operations on process input/outputs
            	   //Ignore exception we should be ok
               }
          }
        
        return size; 

    }
    
    /**
     * Generates a backup file using the dump command. The file is 
     * then compressed and encrypted.
     * @param outputFileName
     * @throws BTSExceptionRequestProcessor
     * @throws InterruptedException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IOException
     */
    public void backupToFile(String outputFileName) throws BTSExceptionRequestProcessor, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException{
        // outputFileName is appended directly to backupDirectory, so like the short name it should
        // begin with a separator.
        writeMessageInfo("Backing up to file " + backupDirectory + outputFileName);

        Process         p   = null;
        try{    
               p           = Runtime.getRuntime().exec( getDumpCommand(), getDbEnvironment() );
               InputStream is = p.getInputStream();
        
               //Encrypt and compress file 
               SecurityContext.compressAndEncrypt(getBackupHeader(), is, backupDirectory, outputFileName);
               int exitValue = p.waitFor();
               if (exitValue != 0){
                   new File(backupDirectory + outputFileName).delete();
                   throw new IOException("Dump command exited with status " + exitValue);
               }
        } finally {
            try {
             	if (p != null){
                       if (p.getInputStream() != null) p.getInputStream().close();
                       if (p.getOutputStream() != null) p.getOutputStream().close();
                       if (p.getErrorStream() != null) p.getErrorStream().close();
                       p.destroy();
                       p = null;  
             	   }
            } catch( IOException e ) {
             	   //Unable to close operations on process input/outputs
             	   //Ignore exception we should be ok
            }
               
        }

    }

    /**
     * Reads the WAVE DB version of a backup, either from the header comment
     * or from the WAVEDB_Version insert.
     * @param reader
     * @return the version, or null if none was found
     * @throws IOException 
     */
    public static String getDbVersionFromBackup(BufferedReader reader) throws IOException{
    	String waveDbVersionSqlFile = null;
    	String           line       = null;
    	
    	//Compile patterns required to parse DB version ->  INSERT INTO 
    	//APPLIED_CHANGES VALUES ('APPLIC4346380','WAVEDB_Version','1.2.0.10.13')
    	Pattern pattern = Pattern.compile("(WAVEDB_Version)','([^']*)'");
  		
    	// The reader is left open, and the caller owns and closes it.
    	line = reader.readLine();
      	// Scans line by line and stops at the first match of either form. The header comment is
      	// written first, so it normally wins. Returns null when the end is reached without a
      	// match.
      	while((line != null) ){
       		if (line.trim().startsWith("-- WAVE DB Version:")) {
       			// Uses the same filter as the header writer, so "-- WAVE DB Version: 1.2.0.38.3"
       			// gives "1.2.0.38.3".
       			waveDbVersionSqlFile =  line.replaceAll("[^0-9?!\\.]", "").trim();
       			break;
       		} else {
                //looks for INSERT INTO 
                //APPLIED_CHANGES VALUES ('APPLIC4346380','WAVEDB_Version','1.2.0.10.13')
				Matcher matcher = pattern.matcher(line);
				if (matcher.find()){
					// Group 2 is the quoted value after 'WAVEDB_Version', which is "1.2.0.10.13"
					// in the insert shown above.
					waveDbVersionSqlFile = matcher.group(2).trim();
					break;
				}
       		}
			line = reader.readLine();
     	}
      	
    	return waveDbVersionSqlFile;
    }
    
    /**
     * Feeds the SQL lines read from the reader into the mysql client.
     * @param reader
     * @throws InterruptedException
     * @throws IOException 
     */
    public static void restoreFromReader(BufferedReader reader) throws IOException, InterruptedException{
    	Process         p   = null;
        String          cmd = null;
        
        OutputStream    os  = null;
        PrintWriter     pw  = null;
        
        //Initialize proc and its stdin print writer
        try{
	        //Build mysql import command
			cmd         = "mysql -h 127.0.0.1  -u "  + SecurityContext.getUserDBInternal() + " " +
					      DB_NAME + " ";
			
	        p           = Runtime.getRuntime().exec(cmd, getDbEnvironment());
	        os          =  p.getOutputStream();
	        pw          =  new PrintWriter(os);
	        
	        String line = "";
	        // Each line is flushed as it is written, so mysql receives the file as it is read
	        // rather than when the buffer fills.
	        while ((line = reader.readLine()) != null) {
	          pw.println(line); 
	          pw.flush();
	        }
	               
	        // Closing stdin signals the end of input. Otherwise mysql waits for more input and
	        // waitFor does not return.
	        os.close();
	        pw.close();
	        int exitValue = p.waitFor();
	        if (exitValue != 0){
	            throw new IOException("mysql import exited with status " + exitValue);
	        }
        } finally {
           try {
             	if (os != null)	os.close();
             	if (pw != null)	pw.close();

             	
             	if (p != null){
                       if (p.getInputStream() != null) p.getInputStream().close();
                       if (p.getOutputStream() != null) p.getOutputStream().close();
                       if (p.getErrorStream() != null) p.getErrorStream().close();
                       p.destroy();
                       p = null;                     		
             	}
             } catch( IOException e ) {
            	   	//Unable to close operations on process input/outputs
            	   	//Ignore exception we should be ok
             }
		}
        
		//All streams are closed import is done
    }
    
    
    /**
     * Decrypts, decompresses and pipes the backup into mysql. The header's DROP DATABASE replaces
     * the current WAVE data.
     */
    public static void restoreDBFromFile(String compressedFileName) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException, WAVECommonException, InterruptedException{
    	//initialize input stream
    	InputStream         in       = SecurityContext.getDecryptedAndDecompressedStream(compressedFileName);
    	BufferedReader      reader   = null;
        try {
        	// InputStreamReader decodes the dump with the platform default charset.
        	reader  				= new BufferedReader(new InputStreamReader(in));
			restoreFromReader(reader);
       } finally {
            try {
            	if (reader != null){
            		reader.close();
            	}
			} catch (IOException e) {
				//Can't close buffered reader
				//Do nothing, we should be ok
			}
       }
    }

}
