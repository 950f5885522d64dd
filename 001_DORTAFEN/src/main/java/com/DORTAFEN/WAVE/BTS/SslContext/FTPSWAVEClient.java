package com.DORTAFEN.WAVE.BTS.SslContext;

import com.DORTAFEN.WAVE.utils.Copyright;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * The main purpose of this class is to provide an SSL/TLS connection 
 * and the ability to switch to a non-ssl connection. 
 * 
 * <p>The client object is initialized as an FTPSClient. 
 * This changes when a switch to non-ssl is requested.</p>
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class FTPSWAVEClient{
	
	private FTPClient pureFTPClient = null;
	private PSIRTSSLContext psirtSslContext;
	private FTPSClient ftpsClient;
	
	/**
	 * False selects explicit mode, so TLS is negotiated on the normal control connection rather
	 * than from the first byte. The protocol and suite lists are read once, here; later changes to
	 * the context do not reach this client.
	 */
	public FTPSWAVEClient (PSIRTSSLContext psc)
	{
		psirtSslContext = psc;
		this.ftpsClient = new FTPSClient(false, psc.getSSLContext());
		/*Filtering out the protocols and ciphersuites that are weak.*/
		this.ftpsClient.setEnabledProtocols(psc.getAvailableProtocolsArray());
		this.ftpsClient.setEnabledCipherSuites(psc.getAvailableCipherSuitesArray());
	}

	/**
	 * Once switched to plain FTP this reports true, so callers do not treat the lack of TLS
	 * protocols as a failure.
	 */
	public boolean isArrayOfProtocols() 
	{ 
		if (pureFTPClient != null) return true;
		return this.psirtSslContext.isArrayOfProtocols();		
	}
	
	public String getAvailableProtocols()
	{
		// Null while in plain mode, since no TLS settings apply then.
		if (pureFTPClient != null) return null;
		else return this.psirtSslContext.getAvailableProtocols();
	}
	
	public boolean isArrayOfCiphers() 
	{ 
		if (pureFTPClient != null) return true;
		return this.psirtSslContext.isArrayOfCiphers();		
	}
	
	public String getAvailableCiphers()
	{
		if (pureFTPClient != null) return null;
		else return this.psirtSslContext.getAvailableCiphers();
	}

	public String getRejectedCiphers()
	{
		if (pureFTPClient != null) return null;
		else return this.psirtSslContext.getRejectedCiphers();
	}	
	
	public PSIRTSSLContext getPSIRTSSLContext()
	{
		return psirtSslContext;
	}
	
	/**
	 * One-way: nothing resets pureFTPClient to null. Calling it again replaces any earlier plain
	 * client and its connection state with a fresh one.
	 */
	public void switchToNonSsecure () 
	{
		pureFTPClient = new FTPClient();
	}
	
	public FTPClient getValidFtp()
	{
		if (pureFTPClient == null) return ftpsClient;
		return pureFTPClient;
	}
	
}
