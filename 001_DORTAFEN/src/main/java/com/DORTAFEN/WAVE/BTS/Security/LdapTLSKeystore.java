/*
 * Keeps a JKS truststore file at a fixed path, filled with X.509 certificates read from a single
 * file or from the regular files directly inside a directory. updateKeystore is the entry point:
 * it builds the store when the file is absent, and otherwise checks that every given certificate
 * is already stored, deleting and rebuilding the store when one is missing. Methods report
 * outcomes as message strings, with "pass" meaning success, and most also copy that status into
 * the shared field result, which updateKeystore reads after calling the others.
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

@Copyright(value = "Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class LdapTLSKeystore {

    /**
     * Status messages handed back to callers; only the success value is public, so callers can
     * compare a returned string against it.
     */
    private static String TRUSTSTORE_ERROR_GENERAL = "Error accessing Wave TLS Truststore";
    private static String TRUSTSTORE_INVALID_CERT_FILE = "Error one or more certificates in specified directory are invalid";
    private static String TRUSTORE_NO_CERTIFICATE_FOUND = "Error no TLS certificate found";
	public static final String TRUSTSTORE_ALL_OK = "pass";
	private static String TRUSTSTORE_COULD_NOT_REMOVE = "Unable to delete old TLS Truststore";
	private static String TRUSTORE_NOT_FOUND = "Wave Truststore was not located";
	private static String TRUSTSTORE_EMPTY_CERT_DIRECTORY = "Supplied directory contains no files";
	private String keystoreLoc = "/usr/wave/install/waveLdap.jks";
	/**
	 * Last status set by the methods below; isCertInKeystore writes it only for an unparseable
	 * certificate, so updateKeystore clears it before that call.
	 */
	private String result = "";
	private String keystorePass = "<keystore-password>";
	/**
	 * Base alias; createKeystore appends to this field itself, so the name keeps growing across
	 * entries and across calls on the same instance.
	 */
	private String alias = "waveCert";

		/**
		 * Builds a fresh in-memory store, adds each certificate, then writes it over keystoreLoc;
		 * the status is both returned and kept in result.
		 */
		private String createKeystore(String certPath){
			try{
				FileInputStream fis = null;
				BufferedInputStream bis = null;
				KeyStore keystore = KeyStore.getInstance("JKS");
				// Loading with a null stream initialises an empty store, which KeyStore requires
				// before entries can be set.
				keystore.load(null, null);
				
				List<String> filesToAdd = new ArrayList<String>();
				
				// Subdirectories are skipped; an empty directory returns before any file is
				// written.
				if(isPathDirectory(certPath)){
					File folder = new File(certPath);
					File[] listOfFiles = folder.listFiles();
					
					for(File file : listOfFiles){
						if(file.isFile()){
							filesToAdd.add(file.getAbsolutePath());
						}
					}
					if(filesToAdd.isEmpty()){
						result = TRUSTSTORE_EMPTY_CERT_DIRECTORY;
						return result;
					}
				}else{
					filesToAdd.add(certPath);
				}
				int i = 0;
				for(String fileName : filesToAdd){
					
					fis = new FileInputStream(fileName);
					bis = new BufferedInputStream(fis);
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					Certificate cert = cf.generateCertificate(bis);
				
					// With three files on a fresh instance the aliases become waveCert0,
					// waveCert01 and waveCert012, so no entry replaces another.
					alias += i;
					i++;
					keystore.setCertificateEntry(alias, cert);
				}
				FileOutputStream fos = new FileOutputStream(keystoreLoc);
				keystore.store(fos, keystorePass.toCharArray());
				fos.flush();
				fos.close();
				fos = null;
				fis.close();
				bis.close();
				
				System.gc();
			}catch (KeyStoreException e) {
				result = TRUSTSTORE_ERROR_GENERAL;
				return result;
			} catch (NoSuchAlgorithmException e) {
				result = TRUSTSTORE_ERROR_GENERAL;
				return result;
			} catch (CertificateException e) {
				result = TRUSTSTORE_INVALID_CERT_FILE;
				return result;
			} catch (IOException e) {
				result = TRUSTORE_NO_CERTIFICATE_FOUND + " at " + certPath;
				return result;
			}
			result = TRUSTSTORE_ALL_OK;
			return result;
		}

		private boolean filePathExists(String filePath){
			File storeFile = new File(filePath);
			if(storeFile.exists()) {
				return true;
			}
			return false;	
		}
		
		private boolean isPathDirectory(String filePath){
			File path = new File(filePath);
			if(path.isDirectory()){
				return true;
			}
			return false;
		}
		
		public String removeOldKeystore(){
			File f = new File(keystoreLoc);
			if(f.exists()){
				if(!f.delete()){
					result = TRUSTSTORE_COULD_NOT_REMOVE;
					return result;
				}
				result = TRUSTSTORE_ALL_OK;
				return result;
			}
			result = TRUSTSTORE_ALL_OK;
			return result;
		}
		
		/**
		 * Returns true only when every certificate under certPath has an alias in the existing
		 * store; any failure, including an empty directory, yields false.
		 */
		private boolean isCertInKeystore(String certPath){
			boolean exists = false;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			
			List<Certificate> certsList = new ArrayList<Certificate>();
			try {
				List<String> filesToCheck = new ArrayList<String>();
				
				if(isPathDirectory(certPath)){
					File folder = new File(certPath);
					File[] listOfFiles = folder.listFiles();
					
					for(File file : listOfFiles){
						if(file.isFile()){
							filesToCheck.add(file.getAbsolutePath());
						}
					}
					if(filesToCheck.isEmpty()){
						return false;
					}
				}else{
					filesToCheck.add(certPath);
				}
				
				for(String fileName : filesToCheck){
					fis = new FileInputStream(fileName);
					bis = new BufferedInputStream(fis);
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					Certificate cert = cf.generateCertificate(bis);
					
					certsList.add(cert);
					
				}
				FileInputStream keystoreStream = new FileInputStream(keystoreLoc);
				KeyStore keystore = KeyStore.getInstance("JKS");
				keystore.load(keystoreStream, keystorePass.toCharArray());
				// Every certificate has to be present in the keystore
				for(Certificate certCheck : certsList){
					String alias = keystore.getCertificateAlias(certCheck);
					if(alias != null){
						exists = true;
					}else{
						exists = false;
						break;
					}
				}
				// The loaded store is written back to the same file, unchanged, before the result
				// is returned.
				fos = new FileOutputStream(keystoreLoc);
				keystoreStream.close();
				keystore.store(fos, keystorePass.toCharArray());
				fos.flush();
				fos.close();
				fos = null;
				fis.close();
				bis.close();
				System.gc();
				
				return exists;
				
			} catch (FileNotFoundException e1) {
				return false;
			} catch (KeyStoreException e) {
				return false;
			} catch (NoSuchAlgorithmException e) {
				return false;
			} catch (CertificateException e) {
				result = TRUSTSTORE_INVALID_CERT_FILE;
				return false;
			} catch (IOException e) {
				return false;
			}
		}
		
		/**
		 * Returns "pass" or a message; the path must exist before anything is touched.
		 */
		public String updateKeystore(String certPath){
			String resultMessage = "";
			
			if(filePathExists(certPath) || isPathDirectory(certPath)){
				if(!filePathExists(keystoreLoc)){
					resultMessage = createKeystore(certPath);
					return resultMessage;
				}else if(filePathExists(keystoreLoc)){
						result = "";
						if(!isCertInKeystore(certPath)){
							// An invalid certificate stops here and leaves the existing store in
							// place, instead of deleting it and failing to rebuild.
							if(result.equals(TRUSTSTORE_INVALID_CERT_FILE)){
								return result;
							}
							// The rebuilt store holds only the certificates from certPath, so
							// earlier entries not present there are dropped.
							resultMessage = removeOldKeystore();
							if(!resultMessage.equals(TRUSTSTORE_ALL_OK)){
								return resultMessage;
							}
							resultMessage = createKeystore(certPath);
							if(!result.equals(TRUSTSTORE_ALL_OK)){
								return resultMessage;		
							}
						}else{
						result = TRUSTSTORE_ALL_OK;
						}
						
				}
				
				
			}else{
				resultMessage = TRUSTORE_NO_CERTIFICATE_FOUND + " at " + certPath;
				return resultMessage;
			}
			// Both remaining branches leave result set to the success value.
			return result;
		}
		
		public String getKeystorePath(){
			return keystoreLoc;
		}
		
		/**
		 * The same password is used to write and to load the store.
		 */
		public String getKeyStorePass(){
			return keystorePass;
		}
		/**
		 * Checks existence only, so a directory also passes; the failure message puts a newline
		 * before the path.
		 */
		public String checkPaths(String certPath){
			String resultMessage = "";
			
			if(!filePathExists(certPath)){
				resultMessage = TRUSTORE_NO_CERTIFICATE_FOUND + " at \n" + certPath;
				return resultMessage;
			}else { 
				resultMessage = TRUSTSTORE_ALL_OK;
			}
			return resultMessage;
		}
		
		
}
