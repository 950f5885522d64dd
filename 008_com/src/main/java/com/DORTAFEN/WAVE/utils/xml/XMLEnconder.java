/*
 * Two-way conversion between a value of type E and a WAVExml tree. decodeXML should read back the
 * element layout that encodeXML writes.
 */
package com.DORTAFEN.WAVE.utils.xml;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

@Copyright(
		value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public interface XMLEnconder<E>{

	public E decodeXML(WAVExml xml);

	public WAVExml encodeXML(E source);

}
