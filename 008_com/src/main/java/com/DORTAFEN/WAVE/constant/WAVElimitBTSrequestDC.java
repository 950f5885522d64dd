package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCheckServiceMachines;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCleanWorkunit;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateConnectableUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWAVESRVStatus;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWAVEUsers;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily creates the lists of back-ground task request class names only once
 * 
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVElimitBTSrequestDC {
	
		// Back-ground task configuration
		public static final int BTS_MAX_LIMIT_IN_SECONDS 				= 300; // allowing up to 5 minutes
		/**
		 * The default is a String and the maximum is an int, so the default must be parsed before
		 * comparing; 60 lies within the 300 second maximum.
		 */
		public static final String BTS_DEFAULT_LIMIT_IN_SECONDS 		= "60"; // each 1 minute (60 seconds). You shouldn't change this!
		
		// Lists
		private static volatile List<String> RequestClassNameAlwaysActive = null; 
		/**
		 * volatile makes a list reference assigned by one thread visible to threads that read the
		 * field without holding the lock.
		 */
		private static volatile List<String> limitRequestClassName = null; 
		
		// for all kind of back-ground tasks that always will be running should get added to this list!
		// This tasks will run until the server stop for any reason
		public static List<String> getAlwaysActiveClassNameList() {
		    // The unsynchronized check lets callers skip the lock once the list exists. The check
		    // inside the lock ensures only one thread creates the list.
		    if (RequestClassNameAlwaysActive == null) {
		        synchronized (WAVElimitBTSrequestDC.class) {
		        	if (RequestClassNameAlwaysActive == null) {
		        		synchronized (WAVElimitBTSrequestDC.class) {
			    			if (RequestClassNameAlwaysActive == null) {
			    				
			    				RequestClassNameAlwaysActive = new ArrayList<String>(); // create new list only once!
			    	        	
			    				// always active requests
			    				RequestClassNameAlwaysActive.add(BTSQueueableRequestCleanWorkunit.class.getName());
			    				// Entries come from Class.getName, so they are fully qualified
			    				// names that follow a class automatically when it is renamed or
			    				// moved.
			    				RequestClassNameAlwaysActive.add(BTSQueueableRequestUpdateWAVEUsers.class.getName());				
			    	    		
			    			}
			    		}
		        	}
		        }
		    }
		    // Every call returns the same mutable ArrayList, so anything a caller adds or removes
		    // is seen by all later callers.
		    return RequestClassNameAlwaysActive;
		}
		
		// for all kind of back-ground tasks that will be running when appropriate
		public static List<String> getlimitRequestClassNameList() {
		    // This uses the same lazy pattern and the same class lock as the always-active list,
		    // so creating one list waits while the other is being created.
		    if (limitRequestClassName == null) {
		        synchronized (WAVElimitBTSrequestDC.class) {
		        	if (limitRequestClassName == null) {
		        		synchronized (WAVElimitBTSrequestDC.class) {
			    			if (limitRequestClassName == null) {
			    				
			    				limitRequestClassName = new ArrayList<String>(); // create new list only once!
			    	        	
			    				// limited requests
			    				limitRequestClassName.add(BTSQueueableRequestUpdateSystemStatus.class.getName());
			    				limitRequestClassName.add(BTSQueueableRequestCheckServiceMachines.class.getName());		
			    				limitRequestClassName.add(BTSQueueableRequestUpdateActiveUsers.class.getName());
			    				limitRequestClassName.add(BTSQueueableRequestUpdateConnectableUsers.class.getName());
			    				limitRequestClassName.add(BTSQueueableRequestUpdateWAVESRVStatus.class.getName());
			    	    		
			    			}
			    		}
		        	}
		        }
		    }
		    return limitRequestClassName;
		}
		
}
