package com.ralrotro.licensing;

/**
 * Licensing check result class that holds the value as well as message from the checkers
 *
 */
public class TSLicenseCheckResult {

	/**
	 * A new result is invalid with an empty message, so a checker must set valid itself.
	 */
	public TSLicenseCheckResult() {
		//defaults to false
		valid = false;
		checkServerCopyIfFails = false;
		message = "";
	}



	public String getMessage() {
		return message;
	}



	public void setMessage(String message) {
		this.message = message;
	}



	public boolean isValid() {
		return valid;
	}



	public void setValid(boolean valid) {
		this.valid = valid;
	}


	
	
	public String toString() {
		return isValid() + ":" + getMessage();
	} 
	public static String convertMessageToParameter(String errorMessage) {
		// For example, "License expired" becomes
		// "TSLicenseErrorPage.jsp?errorMessage=License_expired". A null message throws
		// NullPointerException.
		return errorPagePrefix + errorMessage.replaceAll(" ", "_");
	}



	/**
	 * Return if this should check the server copy if this one is false.
	 * @return true if the server copy should be checked
	 */
	public boolean isCheckServerCopyIfFails() {
		return checkServerCopyIfFails;
	}



	public void setCheckServerCopyIfFails(boolean checkServerCopyIfFails) {
		this.checkServerCopyIfFails = checkServerCopyIfFails;
	}



	private boolean checkServerCopyIfFails = false;
	//default error message
	private String message = "";
	private boolean valid;
	private static String errorPagePrefix = "TSLicenseErrorPage.jsp?errorMessage=";
}
