/*
 * Builds and maintains a JKS truststore file at a fixed location from either one X.509 certificate
 * file or every regular file in a directory, reporting each outcome as a message string where
 * TRUSTSTORE_ALL_OK means success. updateKeystore is the entry point: it checks the source path,
 * creates the store if the file is absent, and otherwise asks isCertInKeystore whether every
 * source certificate is already present. If one is missing, it deletes the file and rebuilds it
 * with createKeystore. The steps share the mutable result field, which each overwrites and later
 * steps read, so calls on one instance must not interleave.
 */
package com.DORTAFEN.WAVE.BTS.Security;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

@Copyright
("Licensed Materials - Property of IBM 5648-AE1 "+
"(c) Copyright IBM Corp. 2014.  All Rights Reserved. "+
"US Government Users Restricted Rights - Use, duplication or disclosure "+
"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class LdapSSLKeystore {
	
	private static String TRUSTSTORE_ERROR_GENERAL = "Error accessing Wave SSL Truststore";
	private static String TRUSTSTORE_INVALID_CERT_FILE = "Error one or more certificates in specified directory are invalid";
	private static String TRUSTORE_NO_CERTIFICATE_FOUND = "Error no SSL certificate found";
	public static final String TRUSTSTORE_ALL_OK = "pass";
	private static String TRUSTSTORE_COULD_NOT_REMOVE = "Unable to delete old SSL Truststore";
	private static String TRUSTORE_NOT_FOUND = "Wave Truststore was not located";
	private static String TRUSTSTORE_EMPTY_CERT_DIRECTORY = "Supplied directory contains no files";
	
	private String keystoreLoc; 
	// Last outcome message. createKeystore, removeOldKeystore and isCertInKeystore write it, and
	// updateKeystore reads it after those calls.
	private String result;
	private String keystorePass;
	// Base alias that createKeystore appends its counter to. Because the field keeps each change,
	// suffixes accumulate: three files give waveCert0, waveCert01 and waveCert012, and a later
	// build on the same instance continues from the last value.
	private String alias ="waveCert";

	public LdapSSLKeystore() {
		keystoreLoc = "/usr/wave/install/waveLdap.jks";
		result = "";
		keystorePass = "<KEYSTORE_PASSWORD>";
	}
	
	private String createKeystore(String certPath) {
		try  {
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			
			// create input stream and store into 'java key store'
			KeyStore keystore = KeyStore.getInstance("JKS");
			// Loading with null initializes an empty in-memory store; setCertificateEntry throws
			// KeyStoreException on a store that was never loaded.
			keystore.load(null, null);
			
			List<String> filesToAdd = new ArrayList<String>();
			// Only regular files directly in the directory are collected, with no recursion. Any
			// file that is not a parsable certificate makes generateCertificate throw, and the
			// whole build fails with the invalid-certificate message.
			if(isPathDirectory(certPath)) {
				File folder = new File(certPath);
				File[] listOfFiles = folder.listFiles(); 
				for (File file : listOfFiles) {
		            if (file.isFile()) {
		                filesToAdd.add(file.getAbsolutePath());
		            }
		        }
				
				// An empty directory returns here, before any file is written, so no truststore is
				// created.
				if(filesToAdd.isEmpty()) {
					result = TRUSTSTORE_EMPTY_CERT_DIRECTORY;
					return result;
				}
			} else {
				filesToAdd.add(certPath);
			}
			
			int i = 0;
			for(String fileName : filesToAdd) {
				fis = new FileInputStream(fileName);
				bis = new BufferedInputStream(fis);
				
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate cert = cf.generateCertificate(bis);
				alias += i;
				i++;
				
				keystore.setCertificateEntry(alias, cert);
			}
			
			//store keystore in the provided location
			FileOutputStream fos = new FileOutputStream(keystoreLoc);
		    // The store is protected with keystorePass, the same password isCertInKeystore uses to
		    // load it; the two must stay equal.
		    keystore.store(fos, keystorePass.toCharArray());
		    
		    fos.flush();
		    fos.close();
		    fos = null;
	     	fis.close();							
	     	bis.close();							
	     	System.gc();							
			
		} catch (KeyStoreException e) {
			result = TRUSTSTORE_ERROR_GENERAL;
			return result;
		} catch (NoSuchAlgorithmException e) {
			result = TRUSTSTORE_ERROR_GENERAL;
			return result;
		} catch (CertificateException e) {
			result = TRUSTSTORE_INVALID_CERT_FILE;
			return result;
		}catch (IOException e) {
			// Every IOException lands here, including a failure to open the source or to write
			// keystoreLoc, and all are reported as a missing certificate at certPath.
			result = TRUSTORE_NO_CERTIFICATE_FOUND + " at " + certPath;
			return result;
		}
		
		result = TRUSTSTORE_ALL_OK;
		return result;
	}
	
	// File.exists is true for directories as well as files.
	private boolean filePathExists(String filePath) {
		File storeFile = new File(filePath);
		
		if(storeFile.exists()) {
			return true; 
		}
		
		return false;
	}
	
	private boolean isPathDirectory(String filePath) {
		File path = new File(filePath);
		
		if(path.isDirectory()) {
			return true;
		}
		
		return false;
	}
	
	// A keystore file that is already absent counts as success, so callers can call this
	// unconditionally before a rebuild.
	public String removeOldKeystore() {
		//removes old keystore file
		
		File f = new File(keystoreLoc);
		if (f.exists())	{ 
			if(!f.delete()) {
				result = TRUSTSTORE_COULD_NOT_REMOVE;
				return result;
			}
			
			result = TRUSTSTORE_ALL_OK;
			return result;
		} 
		
		result = TRUSTSTORE_ALL_OK;
     	return result;
	}	
	
	// True only if every certificate under certPath has an entry in the store. Extra entries in
	// the store do not count against it. Any read or parse failure gives false, which makes
	// updateKeystore rebuild, except an invalid certificate file, which keeps the old store.
	private boolean isCertInKeystore(String certPath) {
		boolean exists = false;
		
		FileInputStream fis = null; 
		FileOutputStream fos = null; 
		BufferedInputStream bis = null;
		
		// load all the certificates into a certificate class
		List<Certificate> certsList = new ArrayList<Certificate>();
		try {
			List<String> filesToCheck = new ArrayList<String>();
			if(isPathDirectory(certPath)) {
				File folder = new File(certPath);
				File[] listOfFiles = folder.listFiles(); 
				for (File file : listOfFiles) {
		            if (file.isFile()) {
		                filesToCheck.add(file.getAbsolutePath());
		            }
		        }
				
				if(filesToCheck.isEmpty()) {
					return false;
				}
			} else {
				filesToCheck.add(certPath);
			}
			
			for(String fileName : filesToCheck) {
				// Certificates are parsed and collected before the store is opened, so a bad
				// source file returns early without touching the keystore.
				fis = new FileInputStream(fileName);
				bis = new BufferedInputStream(fis);
				
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate cert = cf.generateCertificate(bis);
				certsList.add(cert);
			}
		} catch (FileNotFoundException e1) {
			return false;
		} catch (CertificateException e) {
			result = TRUSTSTORE_INVALID_CERT_FILE;
			return false;
		} 
				
		//get keystore
		FileInputStream keystoreStream;
		try {
			keystoreStream = new FileInputStream(keystoreLoc);
			KeyStore keystore = KeyStore.getInstance("JKS");
			keystore.load(keystoreStream,keystorePass.toCharArray());
			
			
			//search for each certificate in keystore
			for(Certificate certCheck : certsList) {
			//use certificate and search keystore for match
			String alias = keystore.getCertificateAlias(certCheck);
			
				if(alias != null) {
					exists = true;
				} else {
					// one missing certificate means the keystore must be rebuilt
					exists = false;
					break;
				}
			}
			
			//close streams
			fos = new FileOutputStream(keystoreLoc);
			keystoreStream.close();
		    keystore.store(fos, keystorePass.toCharArray());
		    
		    fos.flush();
		    fos.close();
		    fos = null;
	     	fis.close();							
	     	bis.close();							
	     	System.gc();
		} catch (KeyStoreException e) {
			return false;
		} catch (NoSuchAlgorithmException e) {
			return false;
		} catch (CertificateException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	     
		
		return exists;
	}

	public String updateKeystore(String certPath) {
		//updating trust store is done by three steps: check for old Ldap ssl keystore
		// compare to new certificate, if different replace keystore
		
		String resultMessage = "";								
		
		// A missing source returns before the existing store is checked or changed.
		if (!filePathExists(certPath) && !isPathDirectory(certPath))	{ 
			//source certificate file does not exist
			resultMessage = TRUSTORE_NO_CERTIFICATE_FOUND + " at " + certPath;
			return resultMessage;
		}
		
		//keystore document does not yet exist so creating keystore 
		if (!filePathExists(keystoreLoc)) {	
			// No store yet, so there is nothing to compare; the store is built directly.
			resultMessage = createKeystore(certPath);
			return resultMessage;
		}
		
		if (filePathExists(keystoreLoc)) {
			// Cleared so that the check below sees only what isCertInKeystore sets during this
			// call.
			result = "";
			if(!isCertInKeystore(certPath)) {
				// An unparsable source certificate keeps the existing store instead of deleting it
				// for a rebuild that would also fail.
				if(result.equals(TRUSTSTORE_INVALID_CERT_FILE)) {
					return result;
				}
				resultMessage = removeOldKeystore();
				
				if(!resultMessage.equals(TRUSTSTORE_ALL_OK)) {
					return resultMessage;
				}
				
				resultMessage = createKeystore(certPath);
				
				// createKeystore puts its return value into result, so this test matches one on
				// resultMessage.
				if(!result.equals(TRUSTSTORE_ALL_OK)) {
					return resultMessage;
				}
			} else {
				result = TRUSTSTORE_ALL_OK;
			}
		}
		
        // Reached with TRUSTSTORE_ALL_OK both when the certificates were already present and after
        // a successful rebuild.
        return result;
	}
	
	public String getKeystorePath() {
		return keystoreLoc;
	}
	
	// Callers that open the truststore file themselves need this password, since it is the one the
	// file is stored with.
	public String getKeyStorePass() {
		return keystorePass;
	}

	// Checks existence only and does not parse anything. Its failure message puts a newline before
	// the path, unlike the one from updateKeystore.
	public String checkPaths(String certPath) {
		String resultMessage = ""; 
		
		if(!filePathExists(certPath)) {
			resultMessage = TRUSTORE_NO_CERTIFICATE_FOUND+ " at \n" + certPath;
			return resultMessage;
		}
		
		resultMessage = TRUSTSTORE_ALL_OK; 
		return resultMessage;
	}
}
