package com.DORTAFEN.WAVE.upgrader.main;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.upgrade.Upgrader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * This class is the upgrade main class.
 * @todo Externalize strings
 */
public class RunUpgrade {
    // Version to upgrade from and to.
    public static final String MAJOR_DB_OLD_VERSION = "1.2.0.0";
    public static final String MAJOR_DB_NEW_VERSION = "1.2.0.0";
    // Start upgrade states
    /** Full clean install */
    public static final int START_STATE_FULL_INSTALL = 0;
    /** Upgrade only DB */
    public static final int START_STATE_UPGRADE_DB = 1;
    /** Upgrade only Service Machine */
    public static final int START_STATE_UPGRADE_SM = 2;
    // Allowed arguments
    /** Flag to state the knowledgeBase IP */
    public static final String knwoledgeBaseIPFlag          = "-DBIP";
    /** Only upgrade SM and skip DB */
    public static final String upgradeSMFlag                = "-SMUpgrade";
    /** Flag to state the upgrade working directory */
    public static final String upgradeWorkDirFlag           = "-upgradeWorkDir";
    /*
     * Flags to input the required help parameter
     */
    public static final String helpFlag1                    = "--help";
    public static final String helpFlag2                    = "-help";
    public static final String helpFlag3                    = "?";
    public static final String upgradeDBFlag                = "-DBUpgrade";
    public static final String checkDBFlag                  = "-DBCheck";
    public static final String rpmNextFlag                  = "-rpmFile";
    public static final String installLogFlag               = "-LogFile";
    /** Quiet flag, takes no value */
    public static final String quietFlag                    = "-quiet";
    /** Flag to state where to place the backupDir directory */
    public static final String backupDirFlag                = "-backupDir";
    /** Migration flag, takes no value */
    public static final String migrationFlag                = "-migration";
    /** Flag used to set the distribution */
    public static final String distributionFlag             = "-distro";
    /** Flag used to set temp directory */
    public static final String tmpDirFlag                   = "-tmpDir";
    // Hash to store the arguments required for upgrade process
    static HashMap<String, Object> upgradeProperties = new HashMap<>();

    /**
     * @param args the command line arguments. User can give options as described
     * in the {@link #printUsage() usage info}.
     * Note that the working directory must not be under /usr/wave or /var/log/WAVE.
     */
    public static void main(String[] args) {
        // set outputStream so that WAVEDebug will not try to write to file.
        WAVEDebug.registerOutputHandler(new DebugInterface() {
            @Override
            public void writeOutput(String content, int debugLevel) {
                System.out.println(content);
            }

            @Override
            public void writeOutput(Throwable t, int debugLevel) {
                t.printStackTrace();
            }
        });
        // initially we set the log to get more info than will be present in the logged file.
        // the actual debug level used for logging after the install will begin will be determined accordingly.
        WAVEDebug.setDebugLevel(WAVEDebug.DEBUG_LVL_DEBUG);

        // A false result exits with code 8. A true result with help requested ends main without
        // running the upgrade.
        if (checkInput(args)){
            // continue only if user did not ask for help
            if (!upgradeProperties.containsKey(helpFlag1)){
                // Only reached with a fully populated map: checkInput has filled the work dir, log
                // file, backup dir, database IP and every switch.
                try {
                    // Run the actual installation
                    Upgrader up = new Upgrader(upgradeProperties);
                    // register the SRF messages and parameters SQL logic
                    ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
                    // Both SQL handlers are set after the Upgrader is built but before doUpgrade
                    // is called.
                    WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());

                    // get the output status to see what to print and
                    // close output stream
                    int rc = up.doUpgrade();
                    // System.exit ends the JVM at once, so the output stream is closed before it.
                    up.closeOutputStream();
                    // Return status
                    System.exit(rc);
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is a subclass of IOException, so this catch must stay
                    // above the next one.
                    WAVEDebug.debugMsg("Main", "Could not find log file.", WAVEDebug.DEBUG_LVL_ALWAYS);
                } catch (IOException e) {
                    WAVEDebug.debugMsg("Main", "Unable to open logfile", WAVEDebug.DEBUG_LVL_ALWAYS);
                }
                System.exit(8);
            }
        }
        else {
            WAVEDebug.debugMsg("Main", "Input Errors found. See messages above for details.", WAVEDebug.DEBUG_LVL_ALWAYS);
            // Exit code 8 marks invalid arguments or a failed directory or log file check.
            System.exit(8);
        }
    }


    /**
     * Check input parameters.
     * <p>Returns false if there is any nonexistent directory</p>
     * @param args passed to upgrade on startup
     * @return true if upgrader should continue, otherwise false and causes program to exit
     */
    private static boolean checkInput(String[] args){
        // Parse input
        for (int i = 0; i < args.length; i++) {
            // Switches without a value are stored as Boolean true. Repeating one has no further
            // effect.
            if (args[i].equals(upgradeSMFlag)){
                upgradeProperties.put(upgradeSMFlag, true);
            }
            else if (args[i].equals(upgradeDBFlag)){
                upgradeProperties.put(upgradeDBFlag, true);
            }
            else if (args[i].equals(checkDBFlag)){
                upgradeProperties.put(checkDBFlag, true);
            }
            else if (args[i].equals(helpFlag1)
                    || args[i].equals(helpFlag2)
                    || args[i].equals(helpFlag3)){
                // All three help spellings are stored under helpFlag1, so callers only check that
                // one key.
                upgradeProperties.put(helpFlag1, true);
            }
            /*
             * Quiet flag does not require parameter so we
             * add it as boolean
             */
            else if (args[i].equals(quietFlag)){
                upgradeProperties.put(quietFlag, true);
            }
            /*
             * migration flag does not require parameter so we
             * add it as boolean
             */
            else if (args[i].equals(migrationFlag)){
                upgradeProperties.put(migrationFlag, true);
            }
            else {
                /*
                 * There might be a parameter - try to split:
                 */
                String[] argParts = args[i].split("=");
                // Exactly one '=' with text on both sides is required. "-tmpDir=" splits to one
                // part and "a=b=c" to three, and both are rejected. "=x" passes here but fails
                // below as an unknown flag.
                if (argParts.length != 2){
                    WAVEDebug.debugMsg("Main", "Error parsing argument " + args[i],
                            0);
                    return false;
                }
                String flag = argParts[0];
                String value = argParts[1];
                // find the matching flag:
                if (flag.equals(upgradeWorkDirFlag)){
                    // A trailing slash is added so that later code can append a file name
                    // directly, as the default log path does.
                    if (value.endsWith("/")){
                        upgradeProperties.put(upgradeWorkDirFlag, value);
                    }
                    else {
                        upgradeProperties.put(upgradeWorkDirFlag, value + "/");
                    }
                }
                else if (flag.equals(rpmNextFlag)){
                    // Value flags overwrite earlier ones, so the last occurrence on the command
                    // line wins.
                    upgradeProperties.put(rpmNextFlag, value);
                }
                else if (flag.equals(backupDirFlag)){
                    upgradeProperties.put(backupDirFlag, value);
                }
                else if (flag.equals(installLogFlag)){
                    upgradeProperties.put(installLogFlag, value);
                }
                else if (flag.equals(knwoledgeBaseIPFlag)){
                    upgradeProperties.put(knwoledgeBaseIPFlag, value);
                }
                else if (flag.equals(distributionFlag)){
                    upgradeProperties.put(distributionFlag, value);
                }
                else if (flag.equals(tmpDirFlag)){
                    upgradeProperties.put(tmpDirFlag, value);
                }
                else{
                    // unknown flag - stop with an error
                    WAVEDebug.debugMsg("Main", "Invalid Parameter " + flag, WAVEDebug.DEBUG_LVL_ALWAYS);
                    return false;
                }
            }
        }
        // done with command line arguments - now check directories
        boolean errorFound = false;

        /*
         * If user asked for help we only print the help message.
         * Otherwise we check the work directory
         */
        if (upgradeProperties.containsKey(helpFlag1)){
            // Help stops here, so nothing is checked, created or defaulted.
            printUsage();
            return true;
        }
        else {
            // check the upgradeWorkDir
            if (upgradeProperties.containsKey(upgradeWorkDirFlag)){
                // Only existence is tested. A regular file at this path also passes.
                File f = new File((String)upgradeProperties.get(upgradeWorkDirFlag));
                if (!f.exists()){
                    WAVEDebug.debugMsg("Main", "Could not find upgrade working directory", WAVEDebug.DEBUG_LVL_ALWAYS);
                    errorFound = true;
                }
            }
            else {
                // if not set on command line, we set it ourselves
                String workDir = System.getProperty("user.dir");
                // the current working directory must not be under /usr/wave or /var/log/WAVE
                if (workDir.equals("/usr/wave")
                        || workDir.equals("/var/log/WAVE")
                        || workDir.startsWith("/usr/wave/")
                        || workDir.startsWith("/var/log/WAVE/")){
                    // An exact match or a prefix ending in '/' rejects the directory itself and
                    // anything below it, while a sibling such as /usr/wave2 is not rejected.
                    // errorFound is set, but the directory is still stored below.
                    WAVEDebug.debugMsg("Main", "working directory must not be under /usr/wave or /var/log/WAVE please move upgrader files to a different directory and rerun it.",
                            0);
                    errorFound = true;
                }
                WAVEDebug.debugMsg("Main", "Setting upgrade directory to " + workDir,
                        0);

                if (!workDir.endsWith("/")){
                    workDir += "/";
                }
                // Stored with a trailing slash, because the default log file name is concatenated
                // onto it.
                upgradeProperties.put(upgradeWorkDirFlag, workDir);
            }
            /*
             * Now check the rpm
             */
            if (upgradeProperties.containsKey(rpmNextFlag)){
                // The rpm path is optional and is only checked when given.
                File f = new File((String)upgradeProperties.get(rpmNextFlag));
                if (!f.exists()){
                    WAVEDebug.debugMsg("Main", "Could not find old rpm at specified location.",
                            0);
                    errorFound = true;
                }
            }

            /*
             * check the log File
             */
            if (!upgradeProperties.containsKey(installLogFlag)){
                // Hour, minute and second are not zero-padded: 09:07:03 gives "-9-7-3". Two runs
                // in the same second get the same name, and the second run reuses the existing
                // file.
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy-H-m-s");
                String timeForFile = format.format(Calendar.getInstance().getTime());
                String logFile = "WAVE-Upgrade-" + timeForFile + ".log";
                WAVEDebug.debugMsg("Main", "Setting log file to " + upgradeProperties.get(upgradeWorkDirFlag) + logFile,
                        0);
                // This depends on the work directory already being set above, either from the flag
                // or from user.dir.
                upgradeProperties.put(installLogFlag, upgradeProperties.get(upgradeWorkDirFlag) + logFile);
            }
            // A log file given on the command line may already exist and is then used as is.
            File f = new File ((String)upgradeProperties.get(installLogFlag));
            if (!f.exists()){
                WAVEDebug.debugMsg("Main", "Could not find log file. Trying to create...",
                        0);
                try {
                    // createNewFile returns false if the file appeared in the meantime. It throws
                    // IOException if the parent directory is missing.
                    if (!f.createNewFile()){
                        WAVEDebug.debugMsg("Main", "Error creating new log file for upgrade.",
                                0);
                        errorFound = true;
                    }
                } catch (IOException e) {
                    WAVEDebug.debugMsg("Main", "Error creating new log file for upgrade, see details below:",
                            0);
                    WAVEDebug.debugMsg(e);
                    errorFound = true;
                }
            }

            /*
             * check the backup dir
             */
            if (!upgradeProperties.containsKey(backupDirFlag)){
                // The default is built under /usr/wave with ':' separators, e.g. "-9:7:3" for
                // 09:07:03.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-H:m:s");
                String timeForFile = sdf.format(Calendar.getInstance().getTime());
                String bkDirectory = "/usr/wave/backup-" + timeForFile;
                upgradeProperties.put(backupDirFlag, bkDirectory);
            }
            f = new File ((String) upgradeProperties.get(backupDirFlag));
            if (!f.exists()){
                WAVEDebug.debugMsg("Main", "Could not find backup directory. Trying to create...",
                        0);
                // mkdir creates only the last path element, so a backup path whose parent is
                // missing fails here.
                if(!f.mkdir()){

                    WAVEDebug.debugMsg("Main", "Error creating new backupDir for upgrade.",
                            0);
                    errorFound = true;
                }
            }
            // check the database dir as well
            f = new File ((String) upgradeProperties.get(backupDirFlag) + "/Database");
            // Database is created inside the backup directory. If that directory could not be
            // made, this mkdir also fails and adds a second error.
            if (!f.exists()){
                WAVEDebug.debugMsg("Main", "Could not find the Database directory. Trying to create" +
                        " \n" + upgradeProperties.get(backupDirFlag) + "/Database",
                        0);
                if(!f.mkdir()){

                    WAVEDebug.debugMsg("Main", "Error creating new Database dir for upgrade.",
                            0);
                    errorFound = true;
                }
            }

            // default the database ip, if it was not explicitly entered:
            if (!upgradeProperties.containsKey(knwoledgeBaseIPFlag)){
                // Without -DBIP the database is assumed to be on the local host.
                upgradeProperties.put(knwoledgeBaseIPFlag, "127.0.0.1");
            }

            // all flags below do not require further action: we just make sure they are set to their default values
            if (!upgradeProperties.containsKey(upgradeSMFlag)){
                // Every switch gets a Boolean, so downstream code reading these keys never gets
                // null.
                upgradeProperties.put(upgradeSMFlag, false);
            }
            if (!upgradeProperties.containsKey(checkDBFlag)){
                upgradeProperties.put(checkDBFlag, false);
            }
            if (!upgradeProperties.containsKey(upgradeDBFlag)){
                upgradeProperties.put(upgradeDBFlag, false);
            }
            if (!upgradeProperties.containsKey(quietFlag)){
                upgradeProperties.put(quietFlag, false);
            }
            if (!upgradeProperties.containsKey(migrationFlag)){
                upgradeProperties.put(migrationFlag, false);
            }

            // errorFound collects every failure, so all problems are logged before false is
            // returned.
            return !errorFound;
        }
    }

    /**
     * Print usage message to screen
     */
    private static void printUsage (){
        // Written straight to stdout instead of through WAVEDebug.
        System.out.println("WAVE upgrader usage:");
        System.out.println("to upgrade the current version with default options run:");
        System.out.println("\t./upgrade");
        System.out.println("the upgrade can receive the following arguments:");
        System.out.println(upgradeSMFlag + "\t\t\t\t\t\t\t will skip to " +
                "WAVE service machine update without performing database upgrade.");
        System.out.println(rpmNextFlag + "=<full path to WAVE 1.2.0 rpm>" +
                "\t\t path to rpm file. Default is search for file in the working directory");
        System.out.println(installLogFlag + "=<path to log file>" +
                "\t\t\t\t will log all actions into specified log file. If not specified" +
                ", log file 'WaveUpgradeLog.log' will be created in the working directory");
        System.out.println(checkDBFlag + "\t\t\t\t\t\t\t will only check and output current database" +
                " version level");
        System.out.println(upgradeDBFlag + "\t\t\t\t\t\t\t will skip to " +
                "WAVE database update without performing service machine updates");
        System.out.println();
        System.out.println(helpFlag1 + ", " + helpFlag2 + ", " + helpFlag3 + "\t\t\t\t\t" +
                " will show this usage message");
    }

}
