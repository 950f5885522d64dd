/*
 * Applies database upgrade scripts one target version at a time, in ascending numeric order.
 * setFileMap merges in a map from version to script name. doUpgrade then reads each script, splits
 * it into SQL statements and runs them as one transaction through the shared upgrade connection.
 * The loop stops after the first empty script or failed transaction, so later versions never run.
 * Reaching version 1102 also sets the waveuser account password through an external command before
 * that version's SQL runs, and ends the process if that step fails.
 */
package com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUpgrade;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.SQLFileReader;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor " +
			"5648-AE1 (c) Copyright Example Vendor Ltd. 2014." +
			"  All Rights Reserved. US Government Users Restricted Rights" +
			" - Use, duplication or disclosure restricted by GSA ADP Schedule" +
			" Contract with Example Vendor Ltd.")
public class UpgradeUsingFilesInJAR {
	/**
	 * Keys are target versions ordered by length and then in String order, so upgrades run in
	 * numeric order. For example, "999" sorts before "1102".
	 */
	TreeMap<String,String> fileMap = new TreeMap<String,String>(new Comparator<String>() {
		public int compare(String a, String b) {
			if (a.length() != b.length()) {
				return a.length() - b.length();
			}
			return a.compareTo(b);
		}
	});

	/**
	 * Copies the entries into the existing map instead of replacing it, so the length-then-text
	 * comparator still orders them; a key already present takes the new file name.
	 */
	public void setFileMap(TreeMap<String,String> fileMap) {
		this.fileMap.putAll(fileMap);
	}


	public void doUpgrade() {
		// Upgrade each of the files sequentially
		Iterator<String> fileI = fileMap.keySet().iterator();
		boolean foundError = false;

		while(fileI.hasNext() && !foundError){
			String targetVersion = fileI.next();
			String fileName = fileMap.get(targetVersion);
			System.out.println("Upgrading to "+GlobalProductName.productShortName+" DB Version "+targetVersion+"...");

			fileName = "/"+fileName;
			SQLFileReader reader = new SQLFileReader(fileName);

			String inStr = reader.readFile();
			List<String> sqlList = reader.generateSQLStatements(inStr);
			if(targetVersion.equals("1102")){
				String sBase= "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ~!@#$%^&*()_-+=][{}';:?/>.<,\\|";
				String key="";
				key="<WAVEUSER_PASSWORD>";


				try{
					// The command reads the new password from standard input, so key is printed
					// and flushed to the process before waitFor blocks until it exits.
					Process runCom = Runtime.getRuntime().exec("passwd --stdin waveuser");
					BufferedReader Oreader = new BufferedReader(new InputStreamReader(runCom.getInputStream()));
					OutputStream os = runCom.getOutputStream();

					PrintWriter pw = new PrintWriter(os);
		
					pw.println(key);
					pw.flush();
					runCom.waitFor();
		
					Oreader.close();
					os.close();
					// A nonzero exit status, an IOException or an interruption each stop the JVM
					// with status 10, so no later version is applied.
					if(runCom.exitValue()!=0){
						System.out.println("Unable to change waveuser password, will not proceed");
						System.exit(10);
					}
				} catch (IOException e){
					System.out.println("Unable to change waveuser password, will not proceed");
					System.exit(10);
				} catch (InterruptedException e){
					System.out.println("Error waiting for command response");
					System.exit(10);
				}
				
			}
			// An empty statement list counts as a read failure and ends the loop before the
			// database is touched for this version, even though the 1102 password step has already
			// run.
			if(sqlList.size() == 0){
				System.out.println("Error reading file "+fileName);
				foundError = true;
				break;
			}

			// A false result sets foundError, which fails the while condition before the next
			// version starts.
			boolean isOK = ConnectionToSQLUpgrade.getInstance().executeTransaction(sqlList);
			if(!isOK){
				System.out.println("Error upgrading to version "+targetVersion);
				foundError = true;
			}
		}
	}
}
