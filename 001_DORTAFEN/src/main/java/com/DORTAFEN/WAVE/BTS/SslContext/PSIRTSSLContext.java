package com.DORTAFEN.WAVE.BTS.SslContext;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.TLSSocket;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.net.ssl.SSLContext;

/**
 * The sole purpose of this class is to filter out the containers default SSL/TLS configuration
 * such that the SSLContext object returned from this class is tailored to match WAVE's PSIRT requirements.
 * 
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PSIRTSSLContext     {
    
    /**
     * Constant array identifying the cipher algorithms  which are allowed in pkg_ssl.cipherSuite value.
     */
     public static final String[] ALLOWED_CIPHER_ALGORITHMS = {"AES","SCSV"};

     /**
      * Constant array identifying the cipher algorithms  which are not allowed in pkg_ssl.cipherSuite value.
      */
     public static final String[]  DENIED_CIPHER_ALGORITHMS = {"_DHE_","_DH_","_anon_"};
    
     /** String of accepted protocols */
     private String currentConnectionProtocolsString = null;
     
     /** String of accepted cipher suites which can be used for WAVE-PSIRT connection*/
     private String currentConnectionAcceptedCiphersString = null;
     
     /** String of rejected cipher suites */
     private String currentConnectionRejectedCiphersString = null;
    
     /** SSLContext object which is filtered to allow for PSIRT specific SSL/TLS requirements*/
     private SSLContext sslContext;
     
     /** Queue for prep msgs back to its calling Thread. */
     private Queue<String> msgQ = new LinkedList<String>();
     
     /**List of protocols which PSIRT accepts*/ 
     private ArrayList<String> connectionAcceptedProtocols = new ArrayList<String>();
     
     /** List of what cipherSuites which PSIRT accepts*/ 
     private ArrayList<String> connectionAcceptedCipherSuites = new ArrayList<String>();
     
     /** List of rejected cipherSuites */
     private ArrayList<String> connectionRejectedCipherSuites = new ArrayList<String>();

      /**
       * If SSLContext creation or init fails, sslContext stays null, the lists stay empty and the
       * strings stay null. The reason is only queued for extractLogMsgFromQ; nothing is thrown.
       */
      public PSIRTSSLContext() 
      {
        
          try 
          {
              sslContext = SSLContext.getInstance("TLS"); 
              // Default trust managers verify the server certificate chain
              sslContext.init(null, null, new SecureRandom());
          }
          catch (KeyManagementException e) 
          {       
                sslContext = null;
                // A detailed message carrying the exception is queued, then a short one.
                putLogMsgToQ("D FTPS SSL Context creation failed due to KeyManagementException " + e);                                         
                putLogMsgToQ(" LFTPS SSL Context creation failed");       
          }
          catch (NoSuchAlgorithmException e) 
          {       
                sslContext = null;
                putLogMsgToQ("D FTPS SSL Context creation failed due to NoSuchAlgorithmException " + e);                                     
                putLogMsgToQ(" LFTPS SSL Context creation failed ");    
          }
        
          if (sslContext != null)
          {
        	  StringBuilder acceptedProtocolSb = new StringBuilder ();
        	  StringBuilder acceptedcipherSb = new StringBuilder ();
        	  StringBuilder rejectedCipherSb = new StringBuilder ();
        	  // Protocol order follows the list from TLSSocket, and the joined string keeps that
        	  // order.
        	  connectionAcceptedProtocols = TLSSocket.createAllAllowedProtocols(sslContext);
	          for (String tmpProtocol:connectionAcceptedProtocols)
	          {
	        	  // Every entry is followed by two spaces, so two protocols give "TLSv1.2  TLSv1.3
	        	  // " with trailing spaces. An empty list gives "".
	        	  acceptedProtocolSb.append(tmpProtocol + "  ");
	          }
        	  currentConnectionProtocolsString = acceptedProtocolSb.toString();
	          // This reads the context's default suites, so it must run after init has succeeded.
	          final CipherSuitesGroups cipherSuitesGroup  = evaluateAllowableCiphers();
	          connectionAcceptedCipherSuites =  cipherSuitesGroup.getAcceptedCipherSuites();
	          for (String acceptedCipher:connectionAcceptedCipherSuites)
	          {
	        	  acceptedcipherSb.append(acceptedCipher + "  ");
	          }
	          currentConnectionAcceptedCiphersString = acceptedcipherSb.toString();
	          
	          connectionRejectedCipherSuites = cipherSuitesGroup.getRejectedCipherSuites();
	          for (String rejectedCipher:connectionRejectedCipherSuites)
	          {
	        	  rejectedCipherSb.append(rejectedCipher + "  ");
	          }
	          currentConnectionRejectedCiphersString = rejectedCipherSb.toString();
	          
	          // The three strings are already built before these checks, so an early return still
	          // leaves them readable through the getters.
	          if (connectionAcceptedProtocols == null || connectionAcceptedProtocols.size() <= 0) 
	          {
	        	  putLogMsgToQ("DLSSL/TLS protocols could not be enabled");
	        	  sslContext.getDefaultSSLParameters().setProtocols(new String [0]);
	        	  sslContext.getDefaultSSLParameters().setCipherSuites(new String [0]);
	        	  return;
	          }
	          else
	          {
	        	  putLogMsgToQ("D SSL/TLS protocols are successfully selected");
	        	  WAVEDebug.debugMsg(getClass().getName(), "Enabled Protocols after filtering are : " + 
	                      WAVEstr.listStringToStringNoChainStart(connectionAcceptedProtocols, ","), WAVEDebug.DEBUG_LVL_DEBUG);
	        	  sslContext.getDefaultSSLParameters().setProtocols(connectionAcceptedProtocols.toArray(new String[0]));
	          }
	          

	          
	          if (connectionAcceptedCipherSuites == null || connectionAcceptedCipherSuites.size() <= 0) 
	          {
	        	  putLogMsgToQ("DLCiphers suites could not be enabled");  
	        	  sslContext.getDefaultSSLParameters().setCipherSuites(new String [0]);
	        	  return;
	          }
	          else
	          {
	        	  putLogMsgToQ("D SSL/TLS ciphers are successfully selected");
	        	  WAVEDebug.debugMsg(getClass().getName(), "Enabled Cipher Suites after filtering are : " + 
	                      WAVEstr.listStringToStringNoChainStart(connectionAcceptedCipherSuites, ","), WAVEDebug.DEBUG_LVL_DEBUG);
	        	  sslContext.getDefaultSSLParameters().setCipherSuites(connectionAcceptedCipherSuites.toArray(new String[0]));
	          }
          }
     }
	   
      public boolean isArrayOfProtocols() 
      { 
    	  // True when the default parameters report at least one protocol.
    	  return !(sslContext.getDefaultSSLParameters().getProtocols().length == 0); 
      }
     
     public boolean isArrayOfCiphers() 
     { 
    	  return !(sslContext.getDefaultSSLParameters().getCipherSuites().length == 0); 
      }
     
     /**
      * 
      * @return The protocols left after the weak ones have been removed.
      */
    public String [] getAvailableProtocolsArray()
    {
    	// Each call returns a new array, so changing it does not change the stored list.
    	return connectionAcceptedProtocols.toArray(new String[connectionAcceptedProtocols.size()]);
    }
    
    /**
     * 
     * @return The cipher suites left after the weak ones have been removed.
     */
   public String [] getAvailableCipherSuitesArray()
   {
	   return connectionAcceptedCipherSuites.toArray(new String[connectionAcceptedCipherSuites.size()]);
   }
   
   public String [] getRejectedCipherSuitesArray()
   {
       return connectionRejectedCipherSuites.toArray(new String[connectionRejectedCipherSuites.size()]);
   }
   
    
    public String getAvailableProtocols()
    {
    	return currentConnectionProtocolsString;
    }
    
    public String getAvailableCiphers()
    {
    	return currentConnectionAcceptedCiphersString;
    }
    
    public String getRejectedCiphers()
    {
    	return currentConnectionRejectedCiphersString;
    }
    
    /**
     * A suite is accepted only if its name contains "AES" or "SCSV" and none of "_DHE_", "_DH_" or
     * "_anon_". Matching is a case-sensitive substring test. For example,
     * TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 is accepted because "_ECDHE_" has no "_DHE_".
     * TLS_DHE_RSA_WITH_AES_128_CBC_SHA is rejected, and a CHACHA20 suite is rejected for lacking
     * AES. Returns null when the context reports no default suites.
     */
    public CipherSuitesGroups evaluateAllowableCiphers()
    {
    	ArrayList<String> acceptedCipherAlgorithms = new ArrayList<String>();
    	ArrayList<String> rejectedCipherAlgorithms = new ArrayList<String>();
    	String[] ciphers = sslContext.getDefaultSSLParameters().getCipherSuites();
    	if ((ciphers == null) || (ciphers.length <= 0))
    	{
    		 return null;
    	}
    	else
    	{
		    for (String defaultCipher : sslContext.getDefaultSSLParameters().getCipherSuites()) 
		    {
			// Entries spelled "null" in any case are skipped and land in neither list.
			if(defaultCipher.equalsIgnoreCase("null") || defaultCipher == null)
				continue;
				if (isValueContainArrayItem(defaultCipher, ALLOWED_CIPHER_ALGORITHMS))
				{
					boolean isCipherAccepted = true;
					for (String deniedCiphers:DENIED_CIPHER_ALGORITHMS)
					{
						if (defaultCipher.contains(deniedCiphers))
						{
							isCipherAccepted = false;
							break;
						}
					}
					if (isCipherAccepted)
					{
						acceptedCipherAlgorithms.add(defaultCipher);
					}
					else
					{
						rejectedCipherAlgorithms.add(defaultCipher); 
					}
				}
				else
				{
					rejectedCipherAlgorithms.add(defaultCipher); 
				}
		    }
        return new CipherSuitesGroups(acceptedCipherAlgorithms, rejectedCipherAlgorithms);
    	}
    }
     
    /**
     * <p>Method responsible for finding an intersection of between two String objects, if a substring
     * of value matches items in the array true is returned.</p>
     * 
     * @param value String of values which change from container to container
     * @param array String array of fixed algorithm sets which do not change from container to container 
     * @return true if the value contains items within the provided array, false otherwise.
     */
    private boolean isValueContainArrayItem (String value, String[] array)
    {
    	
    		for (String item: array)
    		{
    			// The first matching item returns true. An empty array gives false.
    			if (value.contains(item)) return true;
    		}
    		
    	return false;
    }
    /**
     * 
     * @return the ssl context 
     */
    
    public SSLContext getSSLContext()
    {
        return sslContext;
    }

    
    /** Helper method to put log msg into the queue.
   * 
   * @param s String capturing the message.
   */
    private void putLogMsgToQ(String s) {msgQ.add(s);}
  
    /** Method that return list of log msg String in queue.
     * 
     * @return List - Status/log messages for calling thread. 
     */
    protected List<String>  extractLogMsgFromQ()
    {
        List<String> ls = new ArrayList<String>();
        // The queue is copied, not drained, so repeated calls return all messages logged so far
        // again.
        for(String element: msgQ) {ls.add(element);}
         return ls;
    }
     
    /**
     * This class is responsible for grouping the accepted and rejected cipherSuites
     *
     */
    private class CipherSuitesGroups
    {
    	private ArrayList<String> acceptedCipherSuites =  new ArrayList<String>();
    	private ArrayList<String> rejectedCipherSuites = new ArrayList<String>();
    	public CipherSuitesGroups(ArrayList<String> accepted, ArrayList<String> rejected )
    	{
    		// The given lists are stored as is, so the getters return the same instances the
    		// caller built.
    		this.acceptedCipherSuites = accepted;
    		this.rejectedCipherSuites = rejected;
    	}
    	
    	public ArrayList<String> getAcceptedCipherSuites()
    	{
    		return this.acceptedCipherSuites;
    	}
    	
    	public ArrayList<String> getRejectedCipherSuites()
    	{
    		return this.rejectedCipherSuites;
    	}
    }

}
