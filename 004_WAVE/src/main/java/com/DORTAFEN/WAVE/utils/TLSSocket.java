package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * <p>
 * <strong>Creates an SSL or TLS socket</strong>
 * </p>
 */
@Copyright(
		value="Licensed Materials - Property of Example Vendor "				
				+"5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2016.  All Rights Reserved. "
				+"US Government Users Restricted Rights - Use, duplication or disclosure "
				+"restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
@SuppressWarnings("nls")
public class TLSSocket {

	// Protocol schemes to be used for secure connections
	public static final String ALL_TLS_PROTOCOLS = "TLS";

	// Cipher schemes to be used for secure connections
	public static final String[] ALLOWED_CIPHER_ALGORITHMS ={"AES", "SCSV"};
	// Cipher schemes to be denied for secure connections
	public static final String[] DENIED_CIPHER_ALGORITHMS ={"_DHE_"};
	// TLS protocols that are supported for secure connections
	public static final String[] WAVE_ALLOWED_PROTOCOLS ={"TLSv1", "TLSv1.1", "TLSv1.2"};

	
	
  /**
   * <p>
   * This method is for creating a server SSL
   * socket for use by the callee.
   * <p>
   *
   * @param portNumber the port number the user wants to connect to
   */
  public ServerSocket createServerTLSSocket(int portNumber)
    throws IOException {

    // SSL socket pointer
    ServerSocket serverSocket;
    // factory
    SSLServerSocketFactory ssf;

    ssf = (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();

    serverSocket = ssf.createServerSocket(portNumber);
    
    // create list of protcols
    ArrayList<String> protocols = new ArrayList<String>();
    protocols = createAllAllowedProtocols(serverSocket);
    if(protocols.isEmpty()) {
    	throw new IOException("No protocols available.");
    }

    WAVEDebug.debugMsg(getClass().getName(), "Enabled Protocols are : "+WAVEstr.rebuild(((SSLServerSocket)serverSocket).getEnabledProtocols(), ","), WAVEDebug.DEBUG_LVL_DEBUG);
    ((SSLServerSocket)serverSocket).setEnabledProtocols(protocols.toArray(new String[protocols.size()]));    
    WAVEDebug.debugMsg(getClass().getName(), "Enabled After filtering WAVE supported Protocols are : "+WAVEstr.rebuild(((SSLServerSocket)serverSocket).getEnabledProtocols(), ","), WAVEDebug.DEBUG_LVL_DEBUG);
    
    ArrayList<String> ciphers = new ArrayList<String>();
    ciphers = createAllAllowedCiphers(serverSocket);
    
    if(ciphers.isEmpty()) {
    	throw new IOException("No cipher suites available.");
    }
    
    ((SSLServerSocket)serverSocket).setEnabledCipherSuites(ciphers.toArray(new String[ciphers.size()]));    
    

    return serverSocket;
  }

  /**
   * <p>
   * This method is for creating a client SSL
   * socket for use by the callee.
   * <p>
   *
   * @param address the IP address the user wants to connect to
   * @param portNumber the port number the user wants to connect to
   */
  public SSLSocket createClientTLSSocket(String address,
      int portNumber) throws KeyManagementException, NoSuchAlgorithmException, IOException {

	  return createClientTLSSocket(this.trustManager, address, portNumber);
  }
  
  /**
   * <p>
   * This method is for creating a client SSL
   * socket for use by the callee.
   * <p>
   *
   * @param address the IP address the user wants to connect to
   * @param portNumber the port number the user wants to connect to
   */
  public SSLSocket createClientTLSSocket(TrustManager[] trustManager, String address,
      int portNumber) throws NoSuchAlgorithmException, KeyManagementException,
				IOException {
    
		SSLContext sc = SSLContext.getInstance(ALL_TLS_PROTOCOLS);
		sc.init(null, trustManager, new java.security.SecureRandom());

		// factory
		SSLSocketFactory factory = sc.getSocketFactory();
		SSLSocket tlssocket = (SSLSocket) factory.createSocket();

		// set keep-alive option
		tlssocket.setKeepAlive(true);

		// set buffer size
		tlssocket.setReceiveBufferSize(32768);
		tlssocket.setSendBufferSize(32768);
		
		
		WAVEDebug.debugMsg(getClass().getName(), "Java enabled protocols are: "+WAVEstr.rebuild(tlssocket.getEnabledProtocols(), ","), WAVEDebug.DEBUG_LVL_DEBUG);
		ArrayList<String> TLSProtocols = new ArrayList<String>();
		TLSProtocols = createAllAllowedProtocols(tlssocket);
	    if(TLSProtocols.isEmpty()) {
	    	throw new IOException("No protocols available.");
	    }
	    WAVEDebug.debugMsg(getClass().getName(), "Java supported protocols are: "+WAVEstr.rebuild(tlssocket.getSupportedProtocols(), ","), WAVEDebug.DEBUG_LVL_DEBUG);
	    tlssocket.setEnabledProtocols(TLSProtocols.toArray(new String[TLSProtocols.size()]));
	    WAVEDebug.debugMsg(getClass().getName(),"WAVE enabled protocols for secure connections, after filtering supported protocols are: "+WAVEstr.rebuild(tlssocket.getEnabledProtocols(), ","), WAVEDebug.DEBUG_LVL_DEBUG);

	    
	    ArrayList<String> CipherAlgorithms = new ArrayList<String>();
	    CipherAlgorithms = createAllAllowedCiphers(tlssocket);
		if (CipherAlgorithms.isEmpty()) {
			throw new IOException("No cipher suites available.");
		}
		tlssocket.setEnabledCipherSuites(CipherAlgorithms.toArray(new String[0]));
		tlssocket.connect(new InetSocketAddress(address, portNumber));

		return tlssocket;    
  }

  public static ArrayList<String> createAllAllowedProtocols(Object socket) {
	ArrayList<String> allowedProtocols = new ArrayList<String>();
  	String[] listOfSupportedProtocols = new String[0] ;
  	
  	if(socket==null) {
  		return allowedProtocols;  		
  	}
  	
  	if(socket instanceof SSLServerSocket) {
  		SSLServerSocket sslsocket = (SSLServerSocket)socket;
  		listOfSupportedProtocols = sslsocket.getSupportedProtocols();
  	}
  	else if ( socket instanceof SSLSocket )  {
  		SSLSocket sslSocket = (SSLSocket) socket;
  		listOfSupportedProtocols = sslSocket.getSupportedProtocols();
  	}
  	else if(socket instanceof SSLContext) {
  		SSLContext context = (SSLContext) socket;
  		listOfSupportedProtocols =  context.getSupportedSSLParameters().getProtocols();
  	}
  	
  	for(String protocol : listOfSupportedProtocols) {
  		if(protocol==null) {
  			continue;
  		}
  		if("null".equalsIgnoreCase(protocol)) {
  			continue;
  		}
  		if(isProtocolInWAVEAllowedList(protocol)) { // allowed protocols are only those in the allowed list
  			allowedProtocols.add(protocol);
  		}  		
  	}
  	return allowedProtocols;
  }

  public static boolean isProtocolInWAVEAllowedList(String protocolName) {
	  boolean result = false;
	  if(protocolName==null) {
		return result;  
	  }
	  
	  for(String tempProtocol : WAVE_ALLOWED_PROTOCOLS) {
		  if(tempProtocol.equals(protocolName)) {
			  result = true;
			  break;
		  }
	  }
	  
	  return result;
  }
    
  public static ArrayList<String> createAllAllowedCiphers(Object socket) {
	ArrayList<String> allowedCiphers = new ArrayList<String>();
  	String[] listOfSupportedCiphers = new String[0] ;
  	
  	if(socket==null) {
  		return allowedCiphers;  		
  	}
  	
  	if ( socket instanceof SSLSocket )  {
  		SSLSocket sslSocket = (SSLSocket) socket;
  		listOfSupportedCiphers = sslSocket.getEnabledCipherSuites();
  	}
  	else if(socket instanceof SSLServerSocket) {
  		SSLServerSocket sslServerSocket = (SSLServerSocket) socket;
  		listOfSupportedCiphers = sslServerSocket.getEnabledCipherSuites();
  	}
  	else if(socket instanceof SSLContext) {
  		SSLContext context = (SSLContext) socket;
  		listOfSupportedCiphers =  context.getDefaultSSLParameters().getCipherSuites();
  	}
  	
  	for(String cipher : listOfSupportedCiphers) {
  		if(cipher==null) {
  			continue;
  		}
  		if("null".equalsIgnoreCase(cipher)) {
  			continue;
  		}
  		boolean allowed = isCipherInAllowedList(cipher);
  		if(allowed) { // allowed ciphers are those in allowed list and must NOT be in denied list
  			boolean denied = isCipherNotInDeniedList(cipher);
  			if(denied) {
  				allowedCiphers.add(cipher);
  			}
  		} 
  		
  	}
  	return allowedCiphers;  
  }
  
  public static boolean isCipherInAllowedList(String cipherName) {
	  boolean result = false;
	  if(cipherName==null) {
		return result;  
	  }
	  
	  for(String tempCipher : ALLOWED_CIPHER_ALGORITHMS) {
		  if(cipherName.contains(tempCipher)) {
			  result = true;
			  break;
		  }
	  }
	  
	  return result;
  }
 
  public static boolean isCipherNotInDeniedList(String cipherName) {
	  boolean result = true;
	  if(cipherName==null) {
		return result;  
	  }
	  
	  for(String tempCipher : DENIED_CIPHER_ALGORITHMS) {
		  if(cipherName.contains(tempCipher)) {
			  result = false;
			  break;
		  }
	  }
	  
	  return result;
  }
    
  // Trust managers for client connections; null selects the platform's default trust managers
	private TrustManager[] trustManager = null;
    
}
