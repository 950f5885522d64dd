/*
 * Holds the outcome of verifying one work unit: a return-code constant from
 * VerificationResponseRC, a list of field-level errors and an optional work unit ID. Callers build
 * it empty or from a numeric code, add errors as checks fail, then ask whether any error exists or
 * read the user message of the current code.
 */
package com.ibm.wave.verification;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.ArrayList;

@Copyright("Licensed Materials - Property of Acme Systems Ltd. 5648-AE1 (c) Copyright Acme Systems Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class VerificationResponse implements Serializable {

	private static final long		serialVersionUID		= 1L;
	public static final String		ERROR_GENERAL			= "General error message";

	/**
	 * Each constructor fills this with an empty list; after setErrorList(null), addError,
	 * numErrors and isErrorExists throw NullPointerException.
	 */
	protected ArrayList<ErrorItem> errorList				= null;
	
	// initial value.
	protected VerificationResponseRC verificationResponseRC 	= VerificationResponseRC.GENERIC_VERIFIER_FAILED;
	

	protected String workunitID;


	public VerificationResponse() {
		this.errorList = new ArrayList<ErrorItem>();
	}
	
	/**
	 * The code goes through VerificationResponseRC lookup, so 0 gives VERIFIED and a code with no
	 * constant, such as 99, gives DEFAULT_ERROR carrying 99.
	 */
	public VerificationResponse(int rc) {
		this.errorList = new ArrayList<ErrorItem>();
		this.verificationResponseRC = VerificationResponseRC.getResponseFromRc(rc);
	}

	public void addError (String field, String details){
		errorList.add(new ErrorItem(field, details));
	}
	
	/**
	 * The ValueErrorItem keeps valueOptions beside the field and message, but the list still hands
	 * it back typed as an ErrorItem.
	 */
	public void addError (String field, String message, Object valueOptions){
		errorList.add(new ValueErrorItem(field, message, valueOptions));
	}
	
	public int numErrors(){
		return this.errorList.size();
	}
	
	public boolean isErrorExists() {
		// A response made without a code counts as failed because its RC starts at
		// GENERIC_VERIFIER_FAILED. It reports no error only when the RC is VERIFIED and the list is
		// empty.
		return !this.errorList.isEmpty() || this.verificationResponseRC != VerificationResponseRC.VERIFIED;
	}


	public void setVerificationResponseRC(VerificationResponseRC verificationResponseRC) {
		this.verificationResponseRC = verificationResponseRC;
	}

	public ArrayList<ErrorItem> getErrorList() {
		return this.errorList;
	}

	public void setErrorList(ArrayList<ErrorItem> errorList) {
		this.errorList = errorList;
	}
	
	/**
	 * As an inner class, each item holds a reference to its enclosing response, which is
	 * serialized along with it.
	 */
	public class ErrorItem implements Serializable {

		private static final long	serialVersionUID	= 1L;
	    protected String 			field;
	    protected String 			message;
	    
		public ErrorItem(String field, String details) {
			this.field = field;
			this.message = details;
		}
	    
	    public String getField() {
			return this.field;
		}
	    
		public void setField(String field) {
			this.field = field;
		}
		
		public String getMessage() {
			return this.message;
		}


	}
	
	public class ValueErrorItem extends ErrorItem {
		private static final long	serialVersionUID	= 1L;
	    protected Object details;
	    
		protected ValueErrorItem (String field, String message, Object dets ){
			super(field, message);
	    	this.details = dets;
	    }
	}


	public VerificationResponseRC getVerificationResponseRC() {
		return this.verificationResponseRC;
	}

	public String getWorkunitID() {
		return this.workunitID;
	}

	public void setWorkunitID(String workunitID) {
		this.workunitID = workunitID;
	}


	/**
	 * With no code ever set, this is the GENERIC_VERIFIER_FAILED text.
	 */
	public String getSubmitRCMessage(){
		return this.verificationResponseRC.getUserMessage();
	}

}
