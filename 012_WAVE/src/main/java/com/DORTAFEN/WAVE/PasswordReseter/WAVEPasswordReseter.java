/*
 * Command-line tool that, run as root from a terminal, resets the stored password, security
 * question and answer of one database-backed user. main checks for a console and root rights, then
 * the constructor does all the work: it validates the user name and database host, opens the
 * shared SQL connection, registers SQL backends on the singletons, offers to force off a logged-in
 * session, confirms the user exists and is not an LDAP user, prompts for the new values and calls
 * resetPassword. Once connected, each return path closes the shared connection before leaving.
 */
package com.DORTAFEN.WAVE.PasswordReseter;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFlogSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFwrsSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRVFactory;
import com.DORTAFEN.WAVE.logging.WAVElog;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEPasswordReseter {
	/**
	 * Limits mismatched verification rounds: failCounter starts at 1 and is checked before it is
	 * raised, so the first three mismatches take it to 4 and the abort comes on the fourth,
	 * meaning at most four password pairs are read.
	 */
	private final static int MAX_TRIES = 3;
	
	/**
	 * Host and user name are set once by the constructor from its arguments, and the later steps
	 * read them from here.
	 */
	private String DB_IP = "";
	private String user = "";
	
	public WAVEPasswordReseter(String in_DB_IP,String in_user){
		// Collects both checks below so that a bad user and a bad host are each reported before
		// the usage text is printed.
		boolean errFound = false;
		System.out.println("WAVE Password Reseter");
		System.out.println("Checking input...");
		
		//Set user and DB_IP according to inputs
		if(in_user != null){
			this.user = in_user;
			this.DB_IP = in_DB_IP;
		}
		else{
			this.user = in_DB_IP;
			this.DB_IP = "127.0.0.1";
		}
		
		//check user
		if (this.user.trim().length() == 0 ){
			System.out.println("Invalid user name.");
			errFound = true;
		}
		
		//check DB_IP
		if(!Network.isHost(this.DB_IP)){
			System.out.println("Invalid "+ GlobalProductName.productShortName+" DB IP");
			errFound = true;
		}
		//echo problems
		if(errFound){
			printusage();
			return;
		}
		
		System.out.println("Connecting to DB...");
		// The host is stored before the first connectionToSQL.getInstance call, which takes no
		// address of its own; if connecting fails, the constructor reports it and returns with
		// nothing else set up.
		WAVEvariables.getInstance().setDBurl(this.DB_IP);
		try{
			connectionToSQL.getInstance();
		}
		catch(Exception e){
			System.out.println("Error connecting to DB.");
			System.out.println("Please verify the provided IP is correct and you have the appropriate grants in the mysql for connection using this IP address");
			System.out.println("If the DB is local , try running without specifying a "+ GlobalProductName.productShortName+" DB IP.");
			return;
		}
		
		// Registers the SQL backends on the shared singletons before anything below queries them:
		// isLoggedIn reads WRS entries and resetPassword writes to the log, and parameters are
		// loaded only after their SQL source is set. The result of checkKeys is not used here;
		// resetPassword calls it again and acts on it.
		WRS.getInstance().setWRSsql(new SRFwrsSQLBTS());
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		WAVEParametersManager.getInstance().loadParametersFromDB();
		WAVElog.setLogSQL(new SRFlogSQLBTS());
		SecurityContext.getInstance().checkKeys();		
		
		// A live session is found by scanning lock entries; only a reply of yes, ye or y, in any
		// case, forces it off, and any other reply aborts.
		if(this.isLoggedIn(this.user)){
			System.out.println("Warning: WAVE User "+this.user+" already logged in. Are you sure you want to continue?(Enter yes to force logoff "+this.user+" )");
			String answer = System.console().readLine();
			if(answer.compareToIgnoreCase("yes") != 0 && answer.compareToIgnoreCase("ye") != 0 && answer.compareToIgnoreCase("y") != 0){
				System.out.println("Aborting.");
				connectionToSQL.getInstance().closeConnectionToDB();
				return;
			}
			else{
				this.forceLogoff(this.user);
			}
		}
		
		WaveUser inputUser = new WaveUser(this.user);
		
		
		// Existence is checked through the database lookup, while inputUser, built from the name
		// alone, supplies the LDAP test; only database users go on.
		if(ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(this.user).getReturnData() == null){
			System.out.println("Error: Couldn't find user, Aborting!");
			connectionToSQL.getInstance().closeConnectionToDB();
			return;
		}
		else if(inputUser.isActiveDirectoryUser()){
			System.out.println("Error: User is an LDAP user. Password reseter supports only DB users!");
			connectionToSQL.getInstance().closeConnectionToDB();
			return;
		}
		// A second confirmation, with the same accepted replies, comes before anything is written.
		System.out.println("Are you sure you want to reset password for WAVE user "+ this.user + "? (Enter yes to continue) ");
		String answer = System.console().readLine();
		if(answer.compareToIgnoreCase("yes") != 0 && answer.compareToIgnoreCase("ye") != 0 && answer.compareToIgnoreCase("y") != 0){
			System.out.println("Aborting.");
			connectionToSQL.getInstance().closeConnectionToDB();
			return;
		}
		//Get password from user
		char[] password;
		char[] passwordVer;
		int failCounter = 1;
		boolean isFirst=true;
		// isFirst suppresses the mismatch message on the first pass; the loop repeats until the
		// two readPassword results match character for character.
		do{
			if(!isFirst){
				System.out.println("Password verification failed");
				if(failCounter > MAX_TRIES){
					System.out.println("Error: Exceeded maximum tries (" + MAX_TRIES +"), aborting!");
					connectionToSQL.getInstance().closeConnectionToDB();
					return;
				}
				else{
					failCounter++;
				}
			}
			isFirst = false;
			System.out.println("Enter new password for user " + this.user + ":");
			password = System.console().readPassword();		
			System.out.println("Verify password :");
			passwordVer = System.console().readPassword();
		}while(!isCharArrayEqual(password,passwordVer));
		
		//Get security question for user
		System.out.println("Enter security question:");
		isFirst=true;
		String question;
		// Prompts again while WAVEstr.clean leaves nothing of the question; the question is read
		// with echo, unlike the answer below.
		do{
			if(!isFirst){
				System.out.println("Question must contain alphanumeric characters");
				System.out.println("Enter security question:");
			}
			question = System.console().readLine();
			isFirst = false;		
		}while(WAVEstr.clean(question).length() == 0 );
		
		//Get answer to security question from user
		String q_answer;
		System.out.println("Enter answer for security question:");
		isFirst=true;		
		do{
			if(!isFirst){
				System.out.println("Answer must contain alphanumeric characters");
				System.out.println("Enter answer for security question:");
			}
			// The answer is read without echo and turned into a String for the update.
			q_answer = new String(System.console().readPassword());
			isFirst = false;		
		}while(WAVEstr.clean(q_answer).length() == 0 );
		
		
		//Do reset of password
		resetPassword(this.user, new String(password), question,q_answer);
		
		
		//finish
		connectionToSQL.getInstance().closeConnectionToDB();
		
	}
	/**
	 * Ends an existing session by releasing the GUI login lock entry, whose code is
	 * LOGIN_ENQ_FOR_GUI followed by the user name.
	 */
	private void forceLogoff(String user){
		System.out.println("Forcing logoff of user "+ user + "...");
		WRS.getInstance().DEQForce("LOGIN_ENQ_FOR_GUI" + user);
	}
	/**
	 * Returns true at the first WRS entry whose ENQ code starts with LOGIN_ENQ_FOR_ and ends with
	 * the user name, so it matches the GUI entry that forceLogoff releases as well as any other
	 * entry of that shape; with no entries it returns false.
	 */
	private boolean isLoggedIn(String user){
		//Get all current WRS entries
		List<HashMap<String,String>> entries = WRS.getInstance().getAllWRSEntries();
		for (Iterator<HashMap<String,String>> it = entries.iterator();it.hasNext();){
			WRSElement currentRecord = new WRSElement(it.next());
			String enqCode = currentRecord.getENQCode();
			if(enqCode.startsWith("LOGIN_ENQ_FOR_") && enqCode.endsWith(user)){
				return true;
			}	
		}
		return false;				
	}
	
	/**
	 * Reloads the user's details, then, only when checkKeys succeeds, stores the encrypted
	 * password with the new question and answer. It keeps the stored description and sets the
	 * status to Active, so a locked or inactive account becomes usable again. Success writes
	 * WAVWIN003I and a failed key check writes WAVWIN406E, each with the user name as its single
	 * message parameter.
	 */
	private void resetPassword(String user, String strPass,String question,String answer){
		
		String [] msgParms = new String[1];
		msgParms[0] = user;
		
		UnifiedExternalReturnObject<HashMap<String, Object>> waveUserDetRet = ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(user);
		if (!waveUserDetRet.isEndedOK()){
			System.out.println("Failed to get user details from knowledgebase ");
			return ;
		}
		
		WaveUser waveUser = new WaveUser(waveUserDetRet.getReturnData());		
		// This only reports the old status; the status itself is changed by the update below,
		// which always passes Active.
		if(!waveUser.getStatus().equals("Active")){
			System.out.println("User status was "+waveUser.getStatus()+ " changing to active.");
		}
		
			
		if(SecurityContext.getInstance().checkKeys()){
			//status should be active in case locked.
			if(!ConnectionToSQLWAVEUser.getInstance().updateWAVEuser(user,
						new SecureStringDB(strPass.getBytes()).getEncryptionStringAndIV(),
						question, 
						answer, 
						"Active", 
						"", 
						waveUser.getDescription(), 
						-1, 
						false,
						null,
						0).isEndedOK()){
				System.out.println("Error: Failed to update "+ GlobalProductName.productShortName+" user Password.");
				return;
			}
			WAVElog.writeMessageToLog("WAVE", user,  "I","WAVWIN003I",msgParms);
			System.out.println("Updated "+ GlobalProductName.productShortName+" user Password.");
		}
		else{
			WAVElog.writeMessageToLog("WAVE", user,  "E","WAVWIN406E",msgParms);
			System.out.println("Problem Loading "+ GlobalProductName.productShortName+" Encryption keys.");
			// The connection is closed here, and the constructor closes it again after this method
			// returns.
			connectionToSQL.getInstance().closeConnectionToDB();
			
		}
		
	}
	
	/**
	 * Null arrays or arrays of different lengths are never equal; otherwise every character is
	 * compared in order, so two empty entries count as equal.
	 */
	private boolean isCharArrayEqual(char[] password, char[] passwordVer) {
		if ((password == null) || (passwordVer== null) || (password.length != passwordVer.length)){
			return false;
		}
		for(int i=0; i<password.length;i++){
			if(password[i] != passwordVer[i]){
				return false;
			}
		}
		return true;
	}
	/**
	 * A console is required because every prompt goes through System.console(). The root check
	 * runs before the arguments are read, and only one or two arguments start the tool.
	 */
	public static void main(String[] args) {
		
		if(System.console() == null){
			System.err.println("Couldn't connect to console. please run from terminal");
			return;
		}
		
		if(!testSuperUser()){
			return;
		}
		switch(args.length){ 
			case 1:
				new WAVEPasswordReseter(args[0],null);
				break;
			case 2:
				new WAVEPasswordReseter(args[0],args[1]);
				break;
			default:
				printusage();
				break;
		}
	}
	private static boolean testSuperUser() {
		// The user ID is asked of the system (id -u), as the current password tool does. The USER
		// and USERNAME variables are set by whoever starts the tool, so they prove nothing.
		// No DB is connected yet, so the messages of these calls are not looked up in it.
		ExternalResourcesMessageManager.setShouldLoadMessages(false);
		UnifiedExternalReturnObject<Boolean> isUID0 = ConnectionToWAVESRVFactory.getInstance().getConnectionInstanceToWAVESRVorGeneric("N/A", null).isUserUID0();
		ExternalResourcesMessageManager.setShouldLoadMessages(true);
		// A call that did not end OK is treated the same as a non-root user.
		if(isUID0.isEndedOK() && isUID0.getReturnData().booleanValue()){
			return true;
		}
		else{
			System.out.println("Program only runs using root credentials");
			return false;
		}
		
	}
	/**
	 * Used by main for a wrong argument count and by the constructor after failed input checks.
	 */
	private static void printusage() {
		System.out.println("WAVE Password Reseter");
		System.out.println("Resets the password of a DB wave user");
		System.out.println("Usage:");
		System.out.println("WAVEPasswordReseter username");
		System.out.println("");
		
	}
}
