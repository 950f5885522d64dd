package com.DORTAFEN.DBUpdate.Listeners;

import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.DBconnectionError;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class adheres to the Interface DBconnectionError and should be registered
 * as a listener for connection problems to the DB.
 *
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class DBconnectionErrorListener implements DBconnectionError {

	/**
	 * When the connection is lost the application will try to reconnect inside this method.
	 * After 10 failed tries (Total approx 20sec.) the program will exit.
	 */
	@Override
	public void connectionError() {
		// Stays false if every attempt fails, so the check after the loop sees the status left by
		// this method's own reconnects.
		int i = 0;

		WAVEDebug.debugMsg("SQL", "Failed to connect to mysql server.", WAVEDebug.DEBUG_LVL_ERROR);

		for (; i < 10; i++) { // Max 10 tries to connect to DB.

			// The counter is 0-based, so the log reads "try 0/10" through "try 9/10".
			WAVEDebug.debugMsg("SQL", "Trying to reconnect to DB, try " + i + "/10", WAVEDebug.DEBUG_LVL_ERROR);

			boolean didReconnect = connectionToSQL.getInstance().reconnectToDB();

			if (didReconnect) { // Connection restored.

				connectionToSQL.getInstance().setDBStatus(true);
				break; // Exit the loop successfully.

			} else {

				try {

					// It also sleeps after the tenth failure, so ten failures wait 10 x 2 s = 20 s
					// plus the reconnect calls.
					Thread.sleep(2000); // sleep for 2 sec between attempts.

				} catch (Exception e) {

					WAVEDebug.debugMsg(e);
				}
			}
		}

		// Only a successful reconnect sets the status to true; otherwise the process ends with
		// exit code 20.
		if (!connectionToSQL.getInstance().getDBStatus()) {

			WAVEDebug.debugMsg("SQL", "Connection failed to mysql server, application will exit", WAVEDebug.DEBUG_LVL_ERROR);
			System.exit(20);
		}
	}
}
