package com.DORTAFEN.WAVE.BTS.CommonUtils;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 *This class is used in order to parse the message that was returned from the SM regarding the shutdown time of the system.
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class ShutdownTimeParser {

	public ShutdownTimeParser() {
	}

	/**
	 * This method parses the received message from the SM with regards to the shutdown of the system.
	 * It extracts the time that is set for a shutdown after the pattern "System shutdown time:".
	 * (This time is returned from the SM if the shutdown is scheduled or "-1" if it is canceled).
	 * It than checks if the extracted time is a number, or equals to -1
	 * As expected the method returns the result as an array list of strings with size of 2:
	 * 1st place will hold the extracted time, and 2nd place will hold Error Message.
	 *
	 * @param ls list of String returned from the SM
	 * @return the ArrayList<String> result as described above
	 */

	public ArrayList<String> parseShutdownTime(List<String> ls) {

		// Lower case because each message is lowered before searching, so the prefix matches in
		// any case.
		String pfx = "system shutdown time:";
		String time = "";
		String errorMsg = null;
		int ixPfx;

		for (String msg : ls) {

			ixPfx = msg.toLowerCase().indexOf(pfx);

			if (ixPfx > -1) {

				// Skips a message that ends right at the prefix, leaving nothing to parse.
				if (msg.length() > ixPfx + pfx.length()) {

					Scanner scanner = new Scanner(msg.substring(ixPfx + pfx.length()));

					// Only the first whitespace-separated token is taken, e.g. "System shutdown
					// time: 300 sec" gives "300".
					time = scanner.hasNext() ? scanner.next().trim() : "";
					scanner.close();

					// Accepts digits only or exactly "-1"; "-5", "+3" or "3.5" fall through to the
					// error text.
					if (time.matches("[0-9]+") || (time.equals("-1"))) {

						final String fTime = time;
						// The first valid message wins: result is [time, null].
						return new ArrayList<String>() { // If we got here, it means we succeeded to parse an int/-1.

					{
							add(fTime);
							add(null);

						}
					};

					} else {

						if (errorMsg == null) { // If we have error message, we'll just return the first one we got.
							errorMsg = "cant properly parse returned message from SM  -  expected number of seconds not found";
						}
					}
				}
			}

			// Runs for every message, so any non-empty list leaves an error set here. Only an
			// empty list reaches the fallback below.
			if (errorMsg == null) {

				errorMsg = "cant properly parse returned message from SM - the returned message is too short  ";
			}
		}

		if (errorMsg == null) {

			errorMsg = "expected message has not been returned from SM";
		}

		final String fErrorMsg = errorMsg;

		// On failure the result is [null, error message], so callers test index 0 for null.
		return new ArrayList<String>() {

			{
				add(null);
				add(fErrorMsg);
			}
		};

	}

}
