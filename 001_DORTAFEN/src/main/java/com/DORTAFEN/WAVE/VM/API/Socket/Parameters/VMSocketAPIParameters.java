/*
 * Base for request builders that serialize one socket API call. It holds the caller's parameter
 * map by reference, the function name, and the password taken from the map's "userPass" entry, and
 * it writes the common header that subclasses send first. A subclass starts its body length from
 * getBaseTVPParmsLength, then passes that total to writeBaseTVPParmsToSocket and appends its own
 * fields. setFunctionName must run before either helper, because both read the name's length.
 * Strings go out as a 4-byte big-endian length followed by their bytes.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.VM.API.Socket.VMSocketAPIIO;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.SecureStringAccessException;
import com.DORTAFEN.WAVE.utils.SecureStringByteAccessor;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public abstract class VMSocketAPIParameters extends VMSocketAPIIO{

	public static final char PARM_NULL = (char)0;
	private HashMap<String, Object> parms;
	protected String functionName;
	
	public static final String PARM_USER_NAME = "userName";
	private final SecureStringDB tvpApiPassword;
	
	public VMSocketAPIParameters(HashMap<String, Object> parms){
		this.parms = parms;
		// Null when the map has no "userPass" entry; a value of another type makes this cast
		// throw.
		tvpApiPassword =  (SecureStringDB) parms.get("userPass");
	}
	
	public Object getParmsByName(String name){
		return parms.get(name);
	}
	
	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String name) {
		this.functionName = name;
	}

	public abstract void writeParametersToSocket(DataOutputStream out) ;

	public void writeSecurePasswordParameterToSocket(final DataOutputStream out, SecureString password) throws IOException {
		try {
			// The clear bytes are reachable only inside accessString, so the stream is passed in
			// as the context argument and cast back there.
			password.workWithString(new SecureStringByteAccessor() {
				
				@Override
				public void accessString(byte[] clearTextBytes, Object context) throws SecureStringAccessException {
					DataOutputStream outputStream = (DataOutputStream) context;
					try {
						outputStream.writeInt(clearTextBytes.length);
						outputStream.write(clearTextBytes);
					} catch (IOException e) {
						// accessString may only throw SecureStringAccessException, so the
						// IOException is wrapped here and unwrapped below to reach the caller as
						// an IOException.
						throw new SecureStringAccessException(e);
					}					
				}
			}, out);
		} catch (SecureStringAccessException e) {
			Exception originalException = e.getOriginalException();
			if(originalException instanceof IOException)
				throw (IOException)e.getOriginalException();
			else{
				// Any other failure is logged and the method returns normally.
				WAVEDebug.debugMsg(this.getClass().getName(), "Unexpected exception during SecureString Access", WAVEDebug.DEBUG_LVL_ERROR);
				WAVEDebug.debugMsg(originalException);
			}
				
		}
	}
	
	protected int getTvpApiPasswordLength(){
		if (tvpApiPassword != null)
			return tvpApiPassword.getStringLength();
		/* A missing password is sent with a length of zero. */
		return 0;
	}
	
	public void printDebug(){
		StringBuilder message = new StringBuilder();
		for (String key: parms.keySet() ){
			// Values whose key is in passwordKeys are printed as asterisks.
			if(!passwordKeys.contains(key)){
				message.append("  " + key + " = " + parms.get(key) + "\n");	
			} else{
				message.append("  " + key + " = ********" + "\n");
			}
		}
		WAVEDebug.debugMsg("TVP-API call "+ functionName, "\n" + message.toString(), WAVEDebug.DEBUG_LVL_DEBUG);
	}

	protected int getBaseTVPParmsLength() {
		// Example: a 10-character function name, a 6-character user name and an 8-character
		// password give 4+10+4+6+4+8 = 36; the leading length field itself is not counted.
		return 4 + getFunctionName().length() + /* function name */ 
				4 + ((String) getParmsByName(PARM_USER_NAME)).length() + /* user name */
				4 + getTvpApiPasswordLength()  /* user password */;
	}
	protected void writeBaseTVPParmsToSocket(int inputParmLen, final DataOutputStream out) throws IOException {
		// The total comes first, then the name, the user and the password, each as a length and
		// its bytes; a missing password is sent as a zero length with no bytes, matching the 0
		// from getTvpApiPasswordLength.
		out.writeInt(inputParmLen);  								
		out.writeInt(getFunctionName().length());
		out.write(getFunctionName().getBytes());					
		out.writeInt(((String) getParmsByName(PARM_USER_NAME)).length());
		out.write(((String) getParmsByName(PARM_USER_NAME)).getBytes());
		if (tvpApiPassword != null)
			writeSecurePasswordParameterToSocket(out, tvpApiPassword);
		else
			out.writeInt(0);
	}
}
