/*
 * Starts the background service. It sends debug output to the console and takes the database
 * address and an optional SSH port from the command line. It prints version details, then rebuilds
 * the TLS keystore, and starts the master service only if that rebuild succeeds. The rebuild
 * deletes any old keystore file, finds the JDK keytool beside the running Java and runs it as a
 * child process, answering its prompts by reading its output. The keystore password is the random
 * KEYSTORE_PASSWORD made once per start, and it reaches keytool through an environment variable.
 */
package com.DORTAFEN.WAVE.BTS.main;

import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.WAVEuserSecurity;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEIPAddress;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved.")
public class BTSMain
{
    /**
     * Major version string with a fixed ".45" suffix, built once when the class loads.
     */
    public static final String WAVEDB_VERSION = CommonsBuildStringGen.getMajorVersionString() + ".45";

    /** The keystore is regenerated at each start, so each start gives it a new random password. */
    public static final String KEYSTORE_PASSWORD = WAVEuserSecurity.getRandomPasswordForUser(16);

    public static void main(final String[] args)
    {
        // Set before anything else runs, so every later debug call in this start uses level 9.
        WAVEDebug.setDebugLevel(9);

        System.out.println("Setting initial debug level to " + WAVEDebug.getDebugLevelName(WAVEDebug.getDebugLevel()) + " (" + WAVEDebug.getDebugLevel() + ")...");

        // Debug text goes to standard out, and throwables go to standard error through
        // printStackTrace.
        WAVEDebug.registerOutputHandler(new DebugInterface() {
            
            public void writeOutput(final String content, final int debugLevel)
            {
                System.out.println(content);
            }
            
            public void writeOutput(final Throwable t, final int debugLevel)
            {
                t.printStackTrace();
            }
        });

        WAVEIPAddress dbIP = new WAVEIPAddress("127.0.0.1");  //default to localhost if nothing is supplied
        // The first argument, if given, is the DB address. An address the class cannot parse reads
        // back as null and is replaced by localhost.
        if (args.length > 0)
        {
            dbIP = new WAVEIPAddress(args[0]);
            if (dbIP.getCurrentIPAsString() == null)
            {
                System.out.println("Invalid DB IP address, assuming DB is local");
                dbIP.setCurrentIP("127.0.0.1");
            }
            
            // The SSH port is read only when exactly two arguments are passed; with three or more
            // it is ignored. A non-numeric value such as "abc" makes parseInt throw, and the port
            // setting is left as it was.
            if (args.length == 2)
            {
                final String sshPortStr = args[1];
                try
                {
                    final int sshPort = Integer.parseInt(sshPortStr);
                    WAVEvariables.getInstance().setWAVESRVSSHPort(sshPort);
                    System.out.println("Setting default WAVESRV SSH Port to " + WAVEvariables.getInstance().getWAVESRVSSHPort());
                }
                catch (final Exception e)
                {
                    System.out.println("Invalid SSH port specified, assuming 22...");
                }
            }
        }
        
        WAVEvariables.getInstance().setDBurl(dbIP.getCurrentIPAsString());
        
        String CommonsVersionInfo = "";
        String FixpackVersionInfo = "";
        
        // If either version lookup throws, both values become UNKNOWN, even one that was already
        // read.
        try
        {
            CommonsVersionInfo = CommonsBuildStringGen.getMajorVersion();
            FixpackVersionInfo = CommonsBuildStringGen.getFixpackString();
        }
        catch (final Exception e)
        {
            CommonsVersionInfo = "UNKNOWN";
            FixpackVersionInfo = "UNKNOWN";
        }
        
        System.out.println("WAVE Background started    ");
        System.out.println("WAVE Background DB address " + WAVEvariables.getInstance().getDBurl());
        System.out.println(GlobalProductName.productShortName + " Version:\t" + CommonsVersionInfo);
        System.out.println("Fixpack version:\t\t" + FixpackVersionInfo);
        System.out.println("Regenerating BTS TLS certificates...");
        
        // The returned instance is not kept; the call is made here so the SQL connection singleton
        // exists before the certificate work.
        connectionToSQL.getInstance();
        
        // The master service starts only after a successful keystore rebuild; on failure main
        // simply returns and nothing else is started.
        final boolean certRegenerationResult = regenerateCertificates();
        if (certRegenerationResult)
        {
            System.out.println("Starting BTS Master Service...");
            BTSMasterService.getInstance().start();
        }
    }

    /**
     * Returns true once the old keystore is gone and keytool has run to the end of its output
     * without an IOException. Keytool's exit value is not read.
     */
    private static boolean regenerateCertificates()
    {
        System.out.println("Removing old certificate...");
        
        //Path for linux
        String certLoc = "/usr/wave/install/keystore.jks";
    
        //Path for windows
        if (System.getProperty("os.name").toLowerCase().startsWith("win"))
        {
            // On Windows the keystore sits in the user's home directory, formed by joining
            // HOMEDRIVE and HOMEPATH with a backslash.
            certLoc = System.getenv().get("HOMEDRIVE") + "\\" + System.getenv().get("HOMEPATH") + "\\keystore.jks";
        }
        
        File f = new File(certLoc);
        // A missing file is fine. Only an existing file that cannot be deleted aborts, so keytool
        // always starts with no keystore file present.
        if(f.exists() && !f.delete())
        {
            System.out.println("Failed deleting old keystore, aborting...");
            return false;
        }
        
        System.out.println("Generating new BTS certificate...");
        
        //Run keytool to generate new certificate
        System.out.println("Locating keytool...");
        File javaHome = new File(System.getProperty("java.home"));
        // This only prints a message and the run continues. If bin is not a directory, the list
        // call below returns null and the method fails there.
        if(!javaHome.isDirectory())
        {
            System.out.println("Failed to locate java keytool...");
        }
        
        File javaBin = new File(javaHome, "bin");
        
        // Any file name starting with keytool matches, for example keytool or keytool.exe.
        final String[] keyTools = javaBin.list(new FilenameFilter() {
            
            public boolean accept(File dir, String name)
            {
                if (name.startsWith("keytool"))
                {
                    return true;
                }
                return false;
            }
        });

        // Exactly one match is required. No match, several matches, or an unreadable directory
        // (null) all abort.
        if(keyTools == null || keyTools.length > 1 || keyTools.length == 0)
        {
            System.out.println("Failed locating java keytool...");
            return false;
        }
        
        final File keyTool = new File(javaBin, keyTools[0]);
        
        System.out.println("Generating selfsigned default certificate...");
        
        // Makes a self-signed 2048-bit RSA key under alias selfsigned, valid for 3650 days.
        // -storepass:env makes keytool read the store password from the named environment variable
        // instead of taking it on the command line.
        final String[] certKeyGen = new String[] {keyTool.getAbsolutePath(), "-genkey", "-keyalg", "RSA", "-alias", "selfsigned", "-keystore", certLoc, "-storepass:env", "WAVE_KEYSTORE_PASSWORD", "-validity", "3650", "-keysize", "2048" };
        
        try
        {
            final ProcessBuilder builder = new ProcessBuilder(certKeyGen);
            // keytool reads the password from its environment, which other users can't list.
            builder.environment().put("WAVE_KEYSTORE_PASSWORD", KEYSTORE_PASSWORD);
            // Merging stderr into stdout lets the single reader below see every line keytool
            // writes.
            builder.redirectErrorStream(true);
            final Process process = builder.start();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            final PrintWriter writer = new PrintWriter(process.getOutputStream());
            String line = null;
            //answer keytool's interactive prompts: confirm the details, accept defaults elsewhere
            while((line = reader.readLine()) != null)
            {
                // A line that starts with "[Unknown]:  Is" after trimming is answered yes. Lines
                // starting with [no] get no reply, and every other line gets an empty answer,
                // which takes keytool's default.
                if(line.trim().startsWith("[Unknown]:  Is"))
                {
                    writer.write("yes\r\n");
                }
                else if(!line.startsWith("[no]"))
                {
                    writer.write("\r\n");
                }
                
                // Flushed after each line so keytool receives the answer while it waits for input.
                writer.flush();
            }
            
            // The loop ends only when keytool closes its output; after that all three streams are
            // closed.
            reader.close();
            writer.close();
            process.getErrorStream().close();
        }
        catch (final IOException e)
        {
            System.out.println("Failed to generate certificates");
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
}
