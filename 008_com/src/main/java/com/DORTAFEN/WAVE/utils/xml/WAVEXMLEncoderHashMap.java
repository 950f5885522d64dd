/*
 * Converts a String-to-String HashMap to and from a WAVExml tree, with each pair held as one Entry
 * element carrying Key and Value attributes. The two methods share these names through the
 * constants below, so a rename must stay in step.
 */
package com.DORTAFEN.WAVE.utils.xml;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Copyright(
		value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class WAVEXMLEncoderHashMap implements XMLEnconder<HashMap<String,String>> {

	public static final String XML_ENTYR_NAME = "Entry";
	public static final String XML_KEY_NAME = "Key";
	public static final String XML_VALUE_NAME = "Value";

	public HashMap<String,String> decodeXML(WAVExml xml) {

		HashMap<String,String> retMap = new HashMap<String,String>();

		xml.setChildrenList(XML_ENTYR_NAME);
		String key;
		String value;
		while(xml.setNextChildinList() != null){
			key = xml.getAttr(XML_KEY_NAME);
			value = xml.getAttr(XML_VALUE_NAME);
			// If two Entry elements share a Key, HashMap.put keeps only the later value.
			retMap.put(key, value);
		} 

		return retMap;
	}

	public WAVExml encodeXML(HashMap<String,String> source) {

		WAVExml xml = new WAVExml();

		Map.Entry<String, String> keyMap;
		String key;
		String value;
		// HashMap order is unspecified, so Entry order in the output is not fixed. An empty map
		// yields a bare WAVExml, and a null map throws NullPointerException.
		for(Iterator<Map.Entry<String, String>> keyI = source.entrySet().iterator(); keyI.hasNext();){
			keyMap = keyI.next();
			key = keyMap.getKey();
			value = keyMap.getValue();

			xml.addChild(XML_ENTYR_NAME);
			xml.addAttr(XML_KEY_NAME, key);
			xml.addAttr(XML_VALUE_NAME, value);
			// Called once per entry, after that entry's addChild and addAttr calls.
			xml.setParent();
		}

		return xml;
	}

}
