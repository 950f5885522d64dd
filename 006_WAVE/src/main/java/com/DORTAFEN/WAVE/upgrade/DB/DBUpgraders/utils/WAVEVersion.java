package com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2016. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class WAVEVersion implements Comparable<WAVEVersion>{

	private static final String VERSION_STRING_INPUT_ERROR = "Version string input error";
	private static final String VERSION_STRING_EMPTY = "Version string can't be null or empty";

	private ArrayList<Integer> version = new ArrayList<Integer>();
	
	public WAVEVersion(String version) {
		setVersion(version);
	}

	public void setVersion(String version) throws IllegalArgumentException {
		if (version != null){
			// The limit of 10 keeps at most ten parts, so in "1.2.3.4.5.6.7.8.9.10.11" the tenth
			// part is "10.11", which fails to parse and throws; trailing empty parts are kept, so
			// "1.2." also throws.
			String [] splitVersion = version.split("\\.",10);
			if(splitVersion.length > 0){
				
				for (String currStr : splitVersion) {
					Integer currInt = null;
					
					// An empty part, as in "1..2", is rejected here, and so is an empty string,
					// which gets the input error rather than the empty message.
					if (currStr.length()>0)	{
						try{
							currInt = Integer.parseInt(currStr);
						} catch(NumberFormatException e) {
							WAVEDebug.debugMsg(e);
						}
						// A part that is not an integer is logged and then rejected here, as is a
						// negative one such as "-1"; accepted parts are added after any already
						// held.
						if(currInt == null || currInt.intValue() < 0){
							throw new IllegalArgumentException(VERSION_STRING_INPUT_ERROR+" <"+version+">"+" current <"+currStr+">");
						}else {
							this.version.add(currInt);
						}
					}else{
						throw new IllegalArgumentException(VERSION_STRING_INPUT_ERROR+" <"+version+">");
					}
				}
			}else{
				throw new IllegalArgumentException(VERSION_STRING_EMPTY);
			}
		}else{
			throw new IllegalArgumentException(VERSION_STRING_EMPTY);
		}
	}
	
	@Override
	public boolean equals(Object cmpVersion) {
		if(cmpVersion instanceof WAVEVersion)
			return (compareTo((WAVEVersion)cmpVersion)==0);
		else
			return false;
	}
	
	// return if this is greater then cmpVersion
	public boolean isBigger(WAVEVersion cmpVersion){
		if(compareTo(cmpVersion)>0)
			return true;
		else // equal or smaller
			return false;
	}

	// return if this is smaller then cmpVersion
	public boolean isSmaller(WAVEVersion cmpVersion){
		if(compareTo(cmpVersion)<0)
			return true;
		else
			// equal or bigger
			return false;
	}
	
	// return if this is smaller -1 then cmpVersion, bigger 1, or equal 0
	@Override
	public int compareTo(WAVEVersion cmpToVersion) {
		Iterator<Integer> mainI = this.version.iterator();
		Iterator<Integer> cmpI = cmpToVersion.getVersionArray().iterator();

		// Parts are compared pairwise and the first difference decides, so "1.10" is bigger than
		// "1.9".
		while(mainI.hasNext())
		{
			if(!cmpI.hasNext())
				return 1; // if cmpIterator reach end before main iterator then main iterator bigger
			
			Integer mainInt = mainI.next();
			Integer cmpInt  = cmpI.next();
			
			// main bigger > cmp
			if(mainInt.intValue() > cmpInt.intValue())
				return 1;
			// main smaller < cmp
			else if(mainInt.intValue() < cmpInt.intValue())
				return -1;
		}
		// With an equal prefix the longer version is bigger: "1.2" compared with "1.2.0" gives -1,
		// so the two are not equal.
		if(cmpI.hasNext())// this reach end before cmpI, this smaller
			return -1;
		
		return 0; // all value equal & length equal
	}
	
	@Override
	public String toString(){
		 // Rebuilds the dotted form from the parsed integers, so "01.2" prints as "1.2".
		 StringBuffer buff = new StringBuffer();
		 for(Iterator<Integer> iterator = this.getVersionArray().iterator(); iterator.hasNext();){
			 buff.append(iterator.next());
			 if(iterator.hasNext()){
				 buff.append(".");
			 }
		 }
		 return buff.toString();
	}

	/**
	 * Returns the held list itself, not a copy; compareTo reads the other side through it.
	 */
	public ArrayList<Integer> getVersionArray() {
		return version;
	}
}
