/*
 * Lists the entries of the archive this class was loaded from whose names start with relativePath
 * and end in "." plus the given type. setRelativePath must be called first, since a null
 * relativePath makes startsWith throw and the result is an empty list.
 */
package com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class FileSearcher {

	String relativePath;
	
	public void setRelativePath(String newPath){
		this.relativePath=newPath;
	}
	
	public List<String> getFilesOfType(String type){
		ArrayList<String> fileList = new ArrayList<String>();
		try{
			CodeSource src = FileSearcher.class.getProtectionDomain().getCodeSource();
			// Without a code source the empty list is returned.
			if( src != null ) {
				URL jar = src.getLocation();
				// The code location is read as a zip stream, and any exception is printed, leaving
				// the list with the entries found so far.
				ZipInputStream zip = new ZipInputStream( jar.openStream());
				ZipEntry ze = null;

				while( ( ze = zip.getNextEntry() ) != null ) {
					String entryName = ze.getName();
					if( entryName.startsWith(relativePath) && entryName.endsWith("."+type) ) {					
						fileList.add(entryName);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return fileList;
	}
}
