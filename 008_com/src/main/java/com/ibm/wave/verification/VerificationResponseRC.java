/*
 * Maps numeric verification return codes to constants that carry a user message. A static map,
 * built once from every constant except DEFAULT_ERROR, serves lookups by code. Codes with no entry
 * come back as the single DEFAULT_ERROR constant, whose code and message are rewritten on each
 * such lookup, so that state is shared by all callers.
 */
package com.ibm.wave.verification;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Copyright("Licensed Materials - Property of Acme Systems Ltd. 5648-AE1 (c) Copyright Acme Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public enum VerificationResponseRC implements Serializable {
	VERIFIED(0,"Request has been verified"), 
	INQUEUE(1,"All of the submitted requests are already queued for processing by another " + GlobalProductName.productShortName + " User"),
	SHUTTING_DOWN(2, "The BTS is shutting down and not accepting new Workunits"),
	NOT_ACCEPTING(3, "Permission or Scope error"),
	UNSUPPOERTED(4,"Unsupported BTS request"),
	NO_REQUESTS(5,"Empty BTS Workunit"),
	IO_ERROR(6, "I/O Error while processing workunit"),
	INTERNAL_ERROR(7,"Internal Error while processing workunit"),
	GENERIC_VERIFIER_FAILED(3,"Verification failed for request; check parameters"),
	VERIFIER_NOT_FOUND(3, "Verifier not found for request"),
	DEFAULT_ERROR();
	
	private int	verificationRC;
	private String	userMessage;
	
	private static Map<Integer,VerificationResponseRC> intToResponseMap;
	static {
       // A later put replaces an earlier one with the same code, so code 3 resolves to
       // VERIFIER_NOT_FOUND, the last constant declared with 3.
       intToResponseMap = new HashMap<Integer,VerificationResponseRC>();
        for (VerificationResponseRC verifyResp : VerificationResponseRC.values()) {
        	// DEFAULT_ERROR is the fallback and must not shadow VERIFIED under code 0
        	if (verifyResp == DEFAULT_ERROR)
        		continue;
        	VerificationResponseRC.intToResponseMap.put(verifyResp.verificationRC, verifyResp);
        }
	}
	
	public static VerificationResponseRC getResponseFromRc(int rc) {
		VerificationResponseRC vResp = VerificationResponseRC.intToResponseMap.get(rc); 
		// Example: rc 42 has no entry, so DEFAULT_ERROR comes back with code 42 and a message
		// ending in "return code: 42".
		if(null == vResp){
			vResp = VerificationResponseRC.DEFAULT_ERROR;
			vResp.setVerificationRC(rc);
			vResp.setUserMessage("BTS request failed with return code: " + rc);
		}
		
		return vResp;
	}
	
	/**
	 * Only DEFAULT_ERROR uses this; it starts with code 0 and a null message until a lookup fills
	 * them in.
	 */
	private VerificationResponseRC() {
		
	}
	
	public String getUserMessage(){
		return this.userMessage;
	}
	
	private VerificationResponseRC(int verificationRC, String userMessage) {
		this.verificationRC = verificationRC;
		this.userMessage = userMessage;
	}
	
	public void setUserMessage(String message) {
		this.userMessage = message;
	}
	
	public int getVerificationRC() {
		return this.verificationRC;
	}
	
	/**
	 * Keeps the message in step with the code: 0 gives the VERIFIED text, 3 takes
	 * VERIFIER_NOT_FOUND's message from the map, and an unmapped code gets the failure text with
	 * the number appended.
	 */
	public void setVerificationRC(int rc) {
		
		this.verificationRC = rc;
		if(rc == 0)
			this.userMessage = "Request has been verified";
		else {
			VerificationResponseRC vResp = VerificationResponseRC.intToResponseMap.get(rc);
			if(null != vResp)
				this.userMessage = vResp.getUserMessage();
			else
				this.userMessage = "BTS request failed with return code: " + rc;
		}
	}

}
