/*
 * Parses the reply to a guest relocation status query into a list of per-guest maps.
 * continueParsing reads all remaining output bytes at once, splits them on NUL characters into
 * entries, splits each cleaned entry on single spaces, and maps the first six tokens to the PROP_*
 * keys in a fixed order. The resulting list is stored in the inherited responseMap under
 * RESP_WORK_LIST, even when it is empty. Both error hooks are empty, so no return or reason code
 * produces an error string here.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM " +
                     "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
                     "US Government Users Restricted Rights - Use, duplication or disclosure " +
                     "restricted by GSA ADP Schedule Contract with IBM Corp."
        )
public class VMSocketAPIResponseParserGuestRelocateStatusQuery extends VMSocketAPIResponseParser {
	public static final String RESP_WORK_LIST = "workList";
	/**
	 * Named status strings; continueParsing copies the status token exactly as it arrives and does
	 * not compare it with these.
	 */
	public static final String STATUS_CONNECTING = "CONNECTING";
	public static final String STATUS_CHECK_ELIGIBILITY = "ELIG_CHECKS";
	public static final String STATUS_CREATING_GUEST = "CREATING_GUEST";
	public static final String STATUS_MOVING_MEM = "MOVING_MEMORY";
	public static final String STATUS_STOPPING_GUEST = "STOPPING_GUEST";
	public static final String STATUS_MOVING_GUEST = "MOVING_GUEST";
	public static final String STATUS_FINAL_MEM_COPY = "FINAL_MEM_COPY";
	public static final String STATUS_FINAL_IO_CHECK = "FINAL_I/O_CHECK";
	public static final String STATUS_RESUME_GUEST = "RESUME_GUEST";
	public static final String STATUS_CLEANING_UP = "CLEANING_UP";
	public static final String STATUS_TERMINATING = "TERMINATING";
	public static final String STATUS_TEST = "TEST";
	public static final String STATUS_COMM_ERR = "COMM_ERROR";
	
	/**
	 * Keys of each entry map, in the same order as token positions 0 to 5 of an entry.
	 */
	public static final String PROP_IMAGE_NAME = "ImageName";
	public static final String PROP_SOURCE_SYSTEM_NAME = "SourceSysName";
	public static final String PROP_TARGET_SYSTEM_NAME = "TargetSysName";
	public static final String PROP_BY = "by";
	public static final String PROP_ELAPSED = "elapsed";
	public static final String PROP_STATUS = "status";

	public VMSocketAPIResponseParserGuestRelocateStatusQuery() {
		super();
	}
	
	@Override
	protected void handleAPIError(int rc, int rs) {
		
	}
	
	@Override
	@SuppressWarnings({ "null", "unchecked", "rawtypes" })
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		// The list is created before the length check, so a zero or negative remaining length
		// still puts an empty list under RESP_WORK_LIST rather than leaving the key absent.
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		if(remainingOuputLength > 0){
			byte[] record = new byte[remainingOuputLength];
			// readFully blocks until all remainingOuputLength bytes arrive and throws EOFException
			// if the stream ends first, so the whole body is consumed in one step.
			in.readFully(record);
			// Decoded with the platform default charset.
			String listStr = new String(record);
			if(listStr.length() > 0){
				// Entries are separated by NUL characters; String.split drops trailing empty
				// strings, so a body ending in a NUL adds no empty entry at the end.
				String[] listParts = listStr.split("\0");
				for(int i = 0; i < listParts.length; i++){
					String tmpWorkEntry = listParts[i];
					tmpWorkEntry = WAVEstr.clean(tmpWorkEntry);
					// Tokens are split on a single space, so each entry must carry six tokens in
					// the order image, source, target, by, elapsed, status; tokens after the sixth
					// are ignored.
					String[] workParts = tmpWorkEntry.split(" ");
					HashMap<String, String> tmpWorkMap = new HashMap<String, String>();
					tmpWorkMap.put(PROP_IMAGE_NAME, workParts[0]);
					tmpWorkMap.put(PROP_SOURCE_SYSTEM_NAME, workParts[1]);
					tmpWorkMap.put(PROP_TARGET_SYSTEM_NAME, workParts[2]);
					tmpWorkMap.put(PROP_BY, workParts[3]);
					tmpWorkMap.put(PROP_ELAPSED, workParts[4]);
					tmpWorkMap.put(PROP_STATUS, workParts[5]);
					retList.add(tmpWorkMap);
				}
			}
		}
		responseMap.put(RESP_WORK_LIST, retList);
	}
	
	@Override
	protected void parseError(DataInputStream in, int remainingLength)
			throws IOException {
	}
}
