/*
 * Parses an image activation reply into two counts and a list of images that failed.
 * continueParsing reads two 4-byte big-endian counts, then a byte length for the failure array. It
 * walks that array entry by entry, building a failingImage from a length-prefixed name and two
 * ints. The list goes into responseMap under RESP_IMAGE_FAILED_LIST, and handleAPIError maps rc
 * 200 reason codes to error strings.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM " +
                       "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
                       "US Government Users Restricted Rights - Use, duplication or disclosure " +
                       "restricted by GSA ADP Schedule Contract with IBM Corp."
        )
public class VMSocketAPIResponseParserImageActivate extends VMSocketAPIResponseParser {
	public static final String RESP_NUM_USERS_ACTIVATED = "Users activated";
	public static final String RESP_NUM_USERS_NOT_ACTIVATED = "Users not activated";
	public static final String RESP_IMAGE_FAILED_LIST = "Image failed list";

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		responseMap.put(RESP_NUM_USERS_ACTIVATED, in.readInt());
		responseMap.put(RESP_NUM_USERS_NOT_ACTIVATED, in.readInt());
		int failingArrayLength = in.readInt();
		List<failingImage> retBuf = new ArrayList<failingImage>();
		// Stores an empty string under a separate "Failed images" key; the parsed entries go under
		// RESP_IMAGE_FAILED_LIST.
		responseMap.put("Failed images", "");
		
		// failingArrayLength counts bytes, not entries: each entry takes 4 bytes of name length,
		// the name itself, and 8 bytes for rc and rs. Example: a 7-byte name consumes 4 + 7 + 8 =
		// 19 bytes, so a length of 38 yields two such entries.
		while(failingArrayLength > 0){
			int imageNameLen = in.readInt();
			// Bounds the buffer size by the remaining output length; a negative or larger value
			// stops parsing with an IOException.
			if(imageNameLen < 0 || imageNameLen > remainingOuputLength){
				throw new IOException("Invalid image name length: " + imageNameLen);
			}
			byte[] record = new byte[imageNameLen];
			in.readFully(record);
			
			String imageName = new String(record);
			int imageRC = in.readInt();
			int imageRS = in.readInt();
			retBuf.add(new failingImage(imageName, imageRC, imageRS));
			failingArrayLength -= (4 + record.length + 8);
		}
		responseMap.put(RESP_IMAGE_FAILED_LIST, retBuf);
	}
    
    protected void handleAPIError(int rc, int rs) {
   	 if (rc == 200) {
   		 if (rs == 4){
   			 errString = RCERR_IMAGEOP_RS_NOT_FOUND;
   		 } else if (rs == 8){
   			 errString = RCERR_IMAGEOP_RS_ALREADY_ACTIVE;
   		 } else if (rs == 16){
   			 errString = RCERR_IMAGEOP_RS_BEING_DEACT;
   		 } else if (rs == 24){
   			 errString = RCERR_IMAGEOP_RS_NOT_ALL;
   		 }
   	 }
    }
    
    /**
     * Holds one failed image with its own return and reason codes; toString renders them for
     * display.
     */
    static class failingImage {
    	String imageName;
    	int rc;
    	int rs;
    	
    	public failingImage(String imageName, int rc, int rs){
    		this.imageName = imageName;
    		this.rc = rc;
    		this.rs = rs;
    	}

		@Override
		public String toString() {
			return "Image failed " + imageName + " RC: " + rc + ",RS: " + rs;
		}
    }
}
