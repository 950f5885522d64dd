package com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class SQLFileReader {

	
	/**
	 * relative path to file with all qualifying extension
	 */
	String fileName ;
	public SQLFileReader(String fileName)
	{
		this.fileName = fileName;
	}
	
	public List<String> readFile(){

		InputStream is = null;
		BufferedReader br = null;
		ArrayList<String> sqlList = new ArrayList<String>();
		try{
			is = SQLFileReader.class.getResourceAsStream(fileName);    
			br = new BufferedReader(new InputStreamReader(is)); 
			String line;	
			while(null != (line = br.readLine())){   
				// The header test uses the untrimmed line, so an indented header line is kept.
				if (line.trim().length() > 0 && !line.startsWith("BaseVersion") && !line.startsWith("@BaseVersion") && !line.startsWith("TargetVersion")){  
					sqlList.add(line);		
				}  
			}    
		} catch(Exception e){ 
			e.printStackTrace();   
			sqlList.clear(); // callers take an empty list as a read failure
		}finally{   
			try{    
				if(br != null)    
					br.close();    
				if(is != null)    
					is.close();    
			} catch (IOException e){    
				e.printStackTrace();   
			}   
			
		}
		return sqlList;
	}
	
	// This function assumes that the statements ends with ; and line termination alone is not a reliable indicator for end of sql statement
	public List<String> generateSQLStatements(List<String> lineList)
	{
		ArrayList<String> sqlList = new ArrayList<String>();
		
		StringBuffer currSQL = new StringBuffer();
		Iterator<String> lineI = lineList.iterator();
		while(lineI.hasNext())
		{
			String tmpLine = lineI.next();
			//ignore lines with comment
			if(tmpLine.startsWith("#"))
				continue;
			// Lines are joined with one space, and a statement ends only at a line whose last
			// character is ';'. For example, "SELECT a" then "FROM t;" give "SELECT a FROM t; ".
			// Lines after the last ';' are dropped, and only a '#' in column one marks a comment.
			currSQL.append(tmpLine);
			currSQL.append(" ");
			if(tmpLine.endsWith(";"))
			{
				sqlList.add(currSQL.toString());
				currSQL.delete(0, currSQL.length());
			}
		}
		return sqlList;
	}
}
