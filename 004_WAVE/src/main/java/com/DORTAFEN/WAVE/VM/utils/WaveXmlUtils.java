package com.DORTAFEN.WAVE.VM.utils;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**This is a utils class to convert parameters in specific wave format for xml
 * 
 */
@Copyright (value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014,2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class WaveXmlUtils {

	public enum EListEncode{
		
		listName,
		listEncodedValue,
		listEncodedValueClass,
		;
	}
	/**Adds a child node holding the list name, the value class and the list values joined by "\n",
	 * then returns to the parent node. Does nothing if any argument is null.
	 * @param currXML
	 * @param nodeName
	 * @param parmName
	 * @param listParm
	 */
	public static void encodeList(WAVExml currXML,String nodeName,String parmName,List<?> listParm){
		// A null argument adds nothing, so the XML position is left unchanged.
		if(currXML ==null||nodeName==null||parmName==null||listParm==null)
			return;
		currXML.addChild(nodeName);
			currXML.addAttr(EListEncode.listName.name(), parmName);
			currXML.addAttr(EListEncode.listEncodedValueClass.name(), String.class.getName());
			Iterator<?> iList=listParm.iterator();
			// Every value, including the last, is followed by "\n": ["a","b"] gives "a\nb\n" and
			// an empty list gives "".
			StringBuffer parmValue=new StringBuffer();
			while (iList.hasNext()) {
				// Each element must be a String. Any other type throws ClassCastException after
				// the child node and two attributes were added, so setParent is not reached.
				parmValue.append((String)iList.next());
				parmValue.append("\n");
			}
			currXML.addAttr(EListEncode.listEncodedValue.name(), parmValue.toString());
		currXML.setParent();
	}
	
	/**Splits a list encoded by encodeList back into its values
	 * @param parmList
	 * @return
	 */
	public static List<String> decodeList(final String parmList){
		List<String> listToRet=new ArrayList<String>();
		// split drops trailing empty strings, so the final "\n" adds no entry: "a\nb\n" gives [a,
		// b]. Empty values at the end are lost, values that contain "\n" come back split, "" gives
		// one empty entry, and null throws.
		String[] divideList=parmList.split("\n");
		for(int count=0;count<=divideList.length-1;count++){
			listToRet.add(divideList[count]);
		}
		return listToRet;
	}
}
