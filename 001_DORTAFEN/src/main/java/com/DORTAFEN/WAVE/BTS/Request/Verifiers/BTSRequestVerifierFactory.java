package com.DORTAFEN.WAVE.BTS.Request.Verifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.lang.reflect.Constructor;

/********************************************************************************/
/*                                     									    */
/*         Definition of class BTSRequestVerifierFactory            		  */
/*                                                                              */
/********************************************************************************/
@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor 2014.  All Rights Reserved.")
public class BTSRequestVerifierFactory {

	/**
	 * Return a request verifier for the specified request. The verifier class is
	 * looked up by name in the request's package with "Verifiers" appended, and
	 * the request's class name with "Verifier" appended. Return null if no
	 * such verifier can be created.
	 * 
	 * @param request
	 * @param user
	 * @return the verifier, or null
	 */
	public static final BTSRequestVerifier getVerfierForRequest(BTSRequest request, 
																WaveUser user) {
		String requestPackage = request.getClass().getPackage().getName();
		
		requestPackage=requestPackage+"Verifiers";

		String requestClassName = request.getClass().getSimpleName();
		requestClassName=requestClassName+"Verifier";

		String verifierClassName = requestPackage+
								 "."+
								 requestClassName;
		
		try {
            Class<?> verifierClass = Class.forName(verifierClassName);
            Constructor<?> verifierConstructor = verifierClass.getDeclaredConstructor(request.getClass(),
                    																  WaveUser.class);
             
            return (BTSRequestVerifier)verifierConstructor.newInstance(request, user);
        }catch(Exception e){
        	WAVEDebug.debugMsg(e);
        	return null;
        }
       
	}
		
	
}
